/*
 * Lookup entry for one coded value of a table column: a numeric type, a code, three description
 * variants, a sort number and an enabled flag. Items order by table, then column, then sort
 * number. equals reuses that ordering, so code, type and descriptions play no part in equality.
 * The fields can be set at once through the full constructor or one by one through the setters.
 */
package com.zalrilio.model;

public class TypeItem
        implements Comparable
{
    /**
     * Fields start as null, -1 and false. A default-constructed item needs its table and column
     * set before compareTo runs, because compareTo calls compareTo on both strings.
     */
    private String  sTable = null;
    private String  sColumn = null;
    private int     nType = -1;
    private String  sCode = null;
    private String  sDescription = null;
    private String  sDescriptionCht = null;
    private String  sDescriptionChs = null;
    private int     nSort = -1;
    private boolean bEnabled = false;

    public TypeItem()
    {
    }

    public TypeItem(String table, String column, int type, String code, String desc, String descCht, String descChs,  int sort, boolean enabled )
    {
        sTable = table;
        sColumn = column;
        nType = type;
        sCode = code;
        sDescription = desc;
        sDescriptionCht = descCht;
        sDescriptionChs = descChs;
        nSort= sort;
        bEnabled= enabled;
    }

    public boolean isEnabled()
    {
        return bEnabled;
    }

    public int getSort()
    {
        return nSort;
    }

    public int getType()
    {
        return nType;
    }

    public String getCode()
    {
        return sCode;
    }

    public String getColumn()
    {
        return sColumn;
    }

    public String getDescription()
    {
        return sDescription;
    }

    public String getTable()
    {
        return sTable;
    }

    public String getDescriptionChs()
    {
        return sDescriptionChs;
    }

    public String getDescriptionCht()
    {
        return sDescriptionCht;
    }

    public void setEnabled(boolean enabled)
    {
        bEnabled = enabled;
    }

    public void setSort(int sort)
    {
        nSort = sort;
    }

    public void setType(int type)
    {
        nType = type;
    }

    public void setCode(String code)
    {
        sCode = code;
    }

    public void setColumn(String column)
    {
        sColumn = column;
    }

    public void setDescription(String description)
    {
        sDescription = description;
    }

    public void setTable(String table)
    {
        sTable = table;
    }

    public void setDescriptionCht(String descriptionCht)
    {
        sDescriptionCht = descriptionCht;
    }


    public void setDescriptionChs(String descriptionChs)
    {
        sDescriptionChs = descriptionChs;
    }

    /**
     * Raw Comparable, so the argument arrives as Object. Example: two items with the same table
     * and column and sorts 2 and 5 return -1, and equal sorts return 0.
     */
    public int compareTo(Object o)
    {
        // Null and non-TypeItem arguments both give -1 instead of throwing.
        if (!(o instanceof TypeItem))
            return -1;
        TypeItem tmp = (TypeItem)o;
        int n1 = sTable.compareTo(tmp.getTable());
        if (n1 != 0)
            return n1;

        int n2 = sColumn.compareTo(tmp.getColumn());
        if (n2 != 0)
            return n2;

        // Explicit comparisons instead of subtracting avoid int overflow for extreme sort values,
        // such as a negative sort against a very large one.
        if (nSort < tmp.getSort())
            return -1;
        else if (nSort > tmp.getSort())
            return 1;
        else
            return 0;
    }

    /**
     * True exactly when table, column and sort number all match, whatever the codes or
     * descriptions are.
     */
    public boolean equals(Object o)
    {
        if (this.compareTo(o) == 0)
            return true;
        else
            return false;
    }

    /**
     * Every item gets the same hash, which stays consistent with equals but puts all items in one
     * bucket. With assertions enabled, calling this throws AssertionError.
     */
    public int hashCode()
    {
        assert (false) : "hashCode not designed";
        return 666; // any arbitrary constant will do
    }
}
