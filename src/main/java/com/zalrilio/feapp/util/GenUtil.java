/*
 * Static helpers for arrays and collections. They cover SQL quoting and list building, joining
 * with a delimiter (optionally mapping elements through a Decoder), searching and overlap tests,
 * intersection, sorting an object list by a parallel int key array, adding elements with or
 * without duplicate checks, and partial random shuffling. The object search and overlap methods
 * match by identity first, then equals. Most methods are nested loops whose cost grows with the
 * product of the input sizes.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.util.IntArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GenUtil {

  /**
   * Doubles every single quote for SQL string literals, e.g. it's becomes it''s. Skipping past the
   * inserted quote stops it being doubled again. The original instance is returned when nothing
   * changed.
   */
  public static String quote(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s);

    for (int i = 0; i < sb.length(); i++) {
      if (sb.charAt(i) == '\'') {
        sb.insert(i + 1, '\'');
        i++;
      }
    }
    if (s.length() == sb.length()) {
      return s;
    }
    else {
      return sb.toString();
    }

  }


  /**
   * Each element goes through StringBuffer.append, so null prints as "null"; the capacity is only
   * a size guess.
   */
  public static String join(Object[] ss, String delim) {
    if (ss == null || ss.length == 0) {
      return "";
    }else{
      StringBuffer buff = new StringBuffer(ss.length * 5 + 1);

      for(int i= 0; i<ss.length-1;i++){
          buff.append(ss[i]).append( delim );
      }
      buff.append(ss[ss.length-1]);

      return buff.toString();
    }
  }

  public static String join(Object[] ss) {
    return join(ss,",");
  }
  public static String join(Collection ss) {
    return join(ss,",");
  }
  public static String join(Collection ss, String delim) {
    if (ss == null || ss.size() == 0) {
      return "";
    }else{
      StringBuffer buff = new StringBuffer(ss.size() * 5 + 1);

      Iterator it = ss.iterator();
      // Stops one element short so the last one is appended without a trailing delimiter.
      for(int i= 0; i<ss.size()-1 && it.hasNext();i++){
          buff.append(it.next()).append( delim );
      }
      buff.append(it.next());

      return buff.toString();
    }
  }


  /**
   * The decoder sees each element with the same closure, and a delimiter follows every element
   * except the last.
   */
  public static String join(Object[] ss, String delim, Decoder decoder, Object closure) {
    if (ss == null || ss.length == 0) {
      return "";
    }else{
      StringBuffer buff = new StringBuffer(ss.length * 5 + 1);

      for(int i= 0; i<ss.length;i++){
          buff.append(decoder.decode(ss[i],closure));
          if(i<ss.length-1){
            buff.append( delim );
          }
      }

      return buff.toString();
    }
  }

  public static String join(Collection ss, String delim, Decoder decoder, Object closure) {
    if (ss == null || ss.isEmpty()) {
      return "";
    }else{
      StringBuffer buff = new StringBuffer(ss.size() * 5 + 1);

      int i = 0;
      for(Iterator it = ss.iterator(); it.hasNext(); i++){
          buff.append(decoder.decode(it.next(),closure));

          if(i<ss.size()-1){
              buff.append( delim );
          }
      }
      return buff.toString();
    }
  }


  /**
   * Maps an element, plus caller-supplied context, to the text used by the Decoder joins.
   */
  public interface Decoder {
    public String decode(Object obj, Object closure);
  }


  public static int indexOf(int[] data, int val) {
    for (int i=0; i<data.length;i++) {
      if (data[i]==val) return i;
    }
    return -1;
  }

  public static int lastIndexOf(int[] data, int val) {
    // Scans backward: the post-decrement visits data.length-1 down to 0.
    for (int i=data.length;i-- >0;) {
      if (data[i]==val) return i;
    }
    return -1;
  }

  public static int indexOf(Object[] objs, Object obj) {
    for (int i=0; i<objs.length;i++) {
      // Identity is checked first, then equals on the array element.
      if (objs[i]==obj || objs[i].equals(obj)) return i;
    }
    return -1;
  }

  public static int lastIndexOf(Object[] objs, Object obj) {
    for (int i=objs.length;i-- >0;) {
      if (objs[i]==obj || objs[i].equals(obj)) return i;
    }
    return -1;
  }

  public static boolean contains(Object[] objs, Object obj) {
    for (int i=objs.length;i-- >0;) {
      if (objs[i]==obj || objs[i].equals(obj)) return true;
    }
    return false;
  }

  /**
   * True when any element of one array matches any of the other by identity or equals.
   */
  public static boolean isOverlapped(Object[] obj1s, Object[] obj2s) {
    for (int i=obj1s.length;i-- >0;) {
      for (int j=obj2s.length;j-- >0;) {
        if (obj1s[i]==obj2s[j]||obj1s[i].equals(obj2s[j])) return true;
      }
    }
    return false;
  }

  public static boolean isOverlapped(IntArrayList obj1s, IntArrayList obj2s) {
    for (int i=obj1s.size();i-- >0;) {
      for (int j=obj2s.size();j-- >0;) {
        if (obj1s.get(i)==obj2s.get(j)) return true;
      }
    }
    return false;
  }

  public static boolean isOverlapped(List obj1s, List obj2s) {
    for (int i=obj1s.size();i-- >0;) {
      for (int j=obj2s.size();j-- >0;) {
        if (obj1s.get(i)==obj2s.get(j)||obj1s.get(i).equals(obj2s.get(j))) return true;
      }
    }
    return false;
  }

  /**
   * Like isOverlapped but by reference only, ignoring equals.
   */
  public static boolean isOverlappedIdentity(Object[] obj1s, Object[] obj2s) {
    for (int i=obj1s.length;i-- >0;) {
      for (int j=obj2s.length;j-- >0;) {
        if (obj1s[i]==obj2s[j]) return true;
      }
    }
    return false;
  }

  public static List intersect(Object[] obj1s, Object[] obj2s) {
    List list = new ArrayList(Math.min(obj1s.length, obj2s.length));
    return intersect(obj1s, obj2s, list);
  }

  /**
   * Walks obj1s from the end, so matches are added in reverse order of obj1s and appended to the
   * given list.
   */
  public static List intersect(Object[] obj1s, Object[] obj2s , List list) {
    for (int i=obj1s.length;i-- >0;) {
      if (contains(obj2s, obj1s[i])) list.add(obj1s[i]);
    }
    return list;
  }

  public static List intersect(List obj1s, List obj2s , List list) {
    for (int i=obj1s.size();i-- >0;) {
      if (obj2s.contains(obj1s.get(i))) list.add(obj1s.get(i));
    }
    return list;
  }

  /**
   * Checks equal lengths and that every element of a occurs somewhere in a2. Counts are not
   * compared, so {x,x,y} and {x,y,y} count as equal.
   */
  public static boolean unorderedEquals(Object[] a, Object[] a2) {
    if (a==a2) return true;
    if (a == null || a2==null) return false;

    int length = a.length;
    if (a2.length != length) return false;

    for (int i=0; i<length; i++) {
	      Object o1 = a[i];
        if (lastIndexOf(a2,o1)==-1) return false;
    }

    return true;
  }

  /**
   * Produces a comma-separated list such as 1,2,3 for an SQL IN clause.
   */
  public static String toSQLList(int[] ids) {
    StringBuffer idList = new StringBuffer(ids.length * 3);
    for (int j = 0; j < ids.length; j++) {
      idList.append(ids[j]);
      if (j < ids.length - 1) {
        idList.append(',');
      }
    }
    return idList.toString();
  }

  /**
   * Pairs elements by index into quoted "id:id2" items, e.g. '1:7','2:8'. ids2 needs at least
   * ids.length entries.
   */
  public static String toSQLList(int[] ids, int[] ids2) {
    StringBuffer idList = new StringBuffer(ids.length * 10);
    for (int j = 0; j < ids.length; j++) {
      idList.append("'");
      idList.append(ids[j]);
      idList.append(":");
      idList.append(ids2[j]);
      idList.append("'");
      if (j < ids.length - 1) {
        idList.append(',');
      }
    }
    return idList.toString();
  }

  /**
   * Each string is escaped with quote and wrapped in single quotes.
   */
  public static String toSQLList(String[] ids) {
    StringBuffer idList = new StringBuffer(ids.length * 3);
    for (int j = 0; j < ids.length; j++) {
      idList.append("'" + quote(ids[j]) + "'");
      if (j < ids.length - 1) {
        idList.append(',');
      }
    }
    return idList.toString();
  }

  public static void toString(int[] array, StringBuffer buff) {
    for (int i = 0; i < array.length; i++) {

      buff.append(array[i]);

      if (i != array.length - 1) {
        buff.append(',');
      }
    }

  }

  /**
   * Compares every pair; an empty or single-element array is unique.
   */
  public static boolean isUnique(String[] ids) {

    for (int i=0; i<ids.length-1; i++) {
      for (int j=i+1; j<ids.length; j++) {
        if (ids[i].equals(ids[j])) return false;
      }
    }

    return true;
  }

  /**
   * Each period covers len slots starting at its id. Example: 3,2 covers 3..4 and 4,3 covers 4..6;
   * since 6>=3 and 4<=4, they overlap.
   */
  public static boolean timeOverlapped(int periodid1, int len1, int periodid2, int len2) {
    return periodid2 + len2 - 1 >= periodid1 && periodid2 <= periodid1 + len1 - 1;
  }


  /**
   * Exchange sort that swaps sortVal in step with objArray, so the keys stay aligned and both
   * arrays end up reordered. Equal keys are not guaranteed to keep their order.
   */
  public static void sort(Object[] objArray, int[] sortVal, boolean isAscend) {

    for (int i = 0; i < objArray.length - 1; i++) {
      for (int j = i + 1; j < objArray.length; j++) {
        if ((isAscend && (sortVal[i] > sortVal[j])) || ((!isAscend) && (sortVal[i] < sortVal[j]))) {

          // swap array
          Object tempObj = objArray[i];
          objArray[i] = objArray[j];
          objArray[j] = tempObj;

		  // swap int array
	      int tempVal = sortVal[i];
	      sortVal[i] = sortVal[j];
	      sortVal[j] = tempVal;
        }
      }
    }

  }

  /**
   * Same exchange sort for a List; sortVal must have at least objList.size() entries.
   */
  public static void sort(List objList, int[] sortVal, boolean isAscend) {
    for (int i = 0; i < objList.size() - 1; i++) {
      for (int j = i + 1; j < objList.size(); j++) {
        if ((isAscend && (sortVal[i] > sortVal[j])) || ((!isAscend) && (sortVal[i] < sortVal[j]))) {

          // swap array
          Object tempObj = objList.get(i);
          objList.set(i, objList.get(j));
          objList.set(j, tempObj);

    		  // swap int array
    	    int tempVal = sortVal[i];
    	    sortVal[i] = sortVal[j];
    	    sortVal[j] = tempVal;
        }
      }
    }
  }


  /**
   * Same as above, with the keys held in an IntArrayList, which is reordered too.
   */
  public static void sort(List objList, IntArrayList sortVal, boolean isAscend) {
    for (int i = 0; i < objList.size() - 1; i++) {
      for (int j = i + 1; j < objList.size(); j++) {
        if ((isAscend && (sortVal.get(i) > sortVal.get(j))) || ((!isAscend) && (sortVal.get(i) < sortVal.get(j)))) {

          // swap array
          Object tempObj = objList.get(i);
          objList.set(i, objList.get(j));
          objList.set(j, tempObj);

    		  // swap int array
    	    int tempVal = sortVal.get(i);
    	    sortVal.set(i, sortVal.get(j));
    	    sortVal.set(j, tempVal);
        }
      }
    }
  }

  public static Collection addAll(Collection coll, List objList) {
    if (objList.isEmpty()) {
      return coll;
    }
    for (int i = 0; i < objList.size(); i++) {
      coll.add(objList.get(i));
    }
    return coll;
  }


  public static Collection addAll(Collection coll, Object[] objArray) {
    if (objArray == null) {
      return coll;
    }
    for (int i = 0; i < objArray.length; i++) {
      coll.add(objArray[i]);
    }
    return coll;
  }

  /**
   * Adds only elements the collection does not already contain, checked with contains on each
   * element.
   */
  public static Collection addAllSet(Collection coll, Object[] objArray) {
	  if (objArray == null) {
		  return coll;
	  }
	  for (int i = 0; i < objArray.length; i++) {
          if( !coll.contains(objArray[i]))
          	coll.add(objArray[i]);
	  }
	  return coll;
  }

  public static Collection addAllSet(Collection coll, List objList) {
	  if (objList == null) {
		  return coll;
	  }
	  for (int i = 0; i < objList.size(); i++) {
		  Object e = objList.get(i);
          if( !coll.contains(e) ){
		    coll.add(e);
          }
	  }
	  return coll;
  }

  public static ArrayList asArrayList(Object[] objArray) {
    ArrayList list = new ArrayList(objArray.length);
    for (int i = 0; i < objArray.length; i++) {
      list.add(objArray[i]);
    }
    return list;
  }

  public static List shuffle(List list, Random generator) {
    return shuffle(list, generator, 100);
  }

  /**
   * Performs swapCount random swaps, scaled by pct. A draw that picks the same index twice does
   * nothing, so fewer swaps may happen.
   */
  public static List shuffle(List list, Random generator, int pct) {
    int count = list.size();
    if(count<=1) return list;
    int swapCount = ((count / 2+1) * pct) / 100;   //0=>0 1=>1 2,3=>2 4,5=>3 6,7=>4

    for (int i = 0; i < swapCount; i++) {
      int idx1 = generator.nextInt(count);
      int idx2 = generator.nextInt(count);
      if (idx1 != idx2) {
        // List.set returns the old value at idx1, which then goes to idx2 to finish the swap.
        Object temp = list.set(idx1, list.get(idx2));
        list.set(idx2, temp);
      }
    }
    return list;
  }

}
