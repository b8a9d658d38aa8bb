/*
 * Shows a grid of checkboxes, one per item, and reports the items' keys as delimiter-joined
 * strings. setData fills two parallel lists, listData and listJCheckBox, at the same indexes, so
 * the string methods read each key through the index of its checkbox. The string methods cope with
 * a null listData, but setSelectionEnabled needs setData to have built the checkbox list first.
 */
package com.zalrilio.feapp.util.selectionUI;

import com.zalrilio.feapp.util.KVPair;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GESselectionPanel extends JPanel implements GESselection {
    private List<KVPair> listData;
    private List<JCheckBox> listJCheckBox;
    
    public GESselectionPanel() {
        super();
    }
    
    /**
     * Rebuilds the grid with nColumns columns and as many rows as needed; a null list leaves both
     * the panel and listData empty.
     */
    public void setData(List listData,int nColumns) {
        this.listData=new ArrayList<KVPair>();
        removeAll();
        setLayout(new GridLayout(0, nColumns));
        
        if (listData==null) return;
        
        listJCheckBox=new ArrayList(listData.size());
        Iterator li=listData.iterator();
        while(li.hasNext()) {
            Object o=li.next();
            JCheckBox thisckb;
            if (o instanceof KVPair) {
                KVPair kvp=(KVPair)o;
                thisckb=new JCheckBox(kvp.getValue());
                thisckb.setToolTipText(kvp.getSKey() + " : " + kvp.getValue());
                this.listData.add(kvp);
            } else {
                thisckb=new JCheckBox(o.toString());
                thisckb.setToolTipText(o.toString());
                // Items other than KVPair use their toString as both key and label.
                this.listData.add(new KVPair(o.toString(),o.toString()));
            }
            
            // Every checkbox starts checked.
            thisckb.setSelected(true);
            listJCheckBox.add(thisckb);
            add(thisckb);
        }    
        
    }
    
    public String getStringOfSelected(String delm,boolean bEnclose) {
        boolean bHaveData=false;
        if ((listData == null) || listData.size()==0) return bEnclose?delm+delm:"";
        
        StringBuffer sb=new StringBuffer(bEnclose?delm:"");
        
        for (int i=0,n=listData.size(); i<n; i++) {
            if (listJCheckBox.get(i).isSelected()) {
                sb.append(listData.get(i).getSKey()).append(delm);
                bHaveData=true;
            }
        }
        // With delm "," and keys A, B, C where B is unchecked, enclosed output is ",A,C," and
        // plain output is "A,C"; with none checked it is ",," or the empty string.
        return bEnclose?(bHaveData?sb.toString():delm+delm):(bHaveData?sb.substring(0, sb.length()-delm.length()):"");
    }
    
    
    public String getStringOfList(String delm,boolean bEnclose){
        if (listData==null || listData.size()==0)return bEnclose?delm+delm:"";
        
        StringBuffer sb=new StringBuffer(bEnclose?delm:"");
        
        for(KVPair kvp:listData){
            sb.append(kvp.getSKey()).append(delm);
        }
        // Plain output drops the trailing delimiter, while enclosed output keeps both the leading
        // and the trailing one.
        return bEnclose?sb.toString():sb.substring(0, sb.length()-delm.length());      
    }
    
    public void setSelectionEnabled(boolean bEnable) {
        for (JCheckBox cbk:listJCheckBox) {
            cbk.setEnabled(bEnable);
        }
    }
    
}
