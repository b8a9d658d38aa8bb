/*
 * Lays out a grid of checkboxes: a "select all" box first, then one box per item given to setup.
 * init must be called first; setup returns silently otherwise. Items may be strings or KVPairs.
 * For a pair, the key is shown and its value is kept so selections can be read back as keys or
 * values. The select-all box and the item boxes keep each other in step. After that internal
 * handling, each checkbox action is passed on to listeners added with addActionListener.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.util.FastArrayList;
import com.zalrilio.feapp.util.KVPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * create a list of JCheckbox with a SelectAll Checkbox first.
 * usage : 
 *  1. setup this object, init().
 *  2. add any actionListener if needed.
 *  3. do setup(), to set values.
 *  4. do getSelected/getSelectedKeyAsString/getSelectedValueAsString() to get selected values.
 */
public class PanelSelect extends JPanel {
	/**
	 * Created in init and set again by setup.
	 */
	private GridLayout lytMain = null;
	
	private FastArrayList keyChkBoxes = null;// list of KeyCheckBox objects
	/**
	 * Key to value for KVPair items, filled by setup and read by getSelectedValueAsString.
	 */
	private HashMap keyValueMap = null;
	/**
	 * Set by each item in setup, so it reflects the type of the last item passed. It decides
	 * whether values or keys are returned as values.
	 */
	private boolean isKVPairMode = false;
	/**
	 * Column count after init's adjustment.
	 */
	private int column = 0;
	/**
	 * Text colours for the select-all box, normal items and highlighted items.
	 */
	private Color ckbAllColor = Color.blue;
	private Color defaultColor = Color.black;
	private Color highLightColor = Color.red;
	
	/**
	 * Ties a checkbox to its key; the key also serves as the label text.
	 */
	private class KeyCheckBox{
		private String sKey = null;
		private JCheckBox chkBox = null;
		
		KeyCheckBox(String sKey){
			this.sKey = sKey;
			this.chkBox = new JCheckBox(sKey);
		}
		
		String getKey(){
			return this.sKey;
		}
		JCheckBox getCheckbox(){
			return this.chkBox;
		}
		
		/**
		 * Changes the stored key and the visible label together.
		 */
		void resetKey(String sKey){
			this.sKey = sKey;
			this.chkBox.setText(this.sKey);
		}
	}
	
	private KeyCheckBox chkSelectAll;// check box of SELECT ALL
	/**
	 * Set at the end of init; setup does nothing while it is false.
	 */
	private boolean bInit = false;
	
	/**
	 * Called after the internal select handlers for every select-all or item click.
	 */
	private ArrayList<ActionListener> actionListenerList = new ArrayList<ActionListener>();
    
    /**
     * Keeps the field defaults: blue select-all, black items, red highlight.
     */
    public PanelSelect(){
    }
    /**
     * Uses the same colour for the select-all box and the items.
     */
    public PanelSelect(Color defaultColor){
    	this(defaultColor, defaultColor, Color.red);
    }
    public PanelSelect(Color ckbAllColor, Color defaultColor){
    	this(ckbAllColor, defaultColor, Color.red);
    }
    public PanelSelect(Color ckbAllColor, Color defaultColor, Color highLightColor){
    	this.ckbAllColor = ckbAllColor;
    	this.defaultColor = defaultColor;
    	this.highLightColor = highLightColor;
    }
    /**
     * @param bReset: yes, to reset display after change the column.
     * @param column
     * @param sSelectAll: display text of SELECT ALL
     * @throws Exception
     */
    public void init(boolean bReset, int column, String sSelectAll) throws Exception{
    	// Fewer than 2 columns falls back to 7; for example, init(false, 1, null) gives 7 columns.
    	if(column < 2){// less than min, set to default instead
    		column = 7;
    	}
    	
    	// Zero rows lets GridLayout add rows as needed for the column count, with 5 px horizontal
    	// and 2 px vertical gaps.
    	this.lytMain = new GridLayout(0, column, 5, 2);
    	this.setLayout(this.lytMain);
    	this.column = column;
        
		// Walks the components from the end so removals don't shift the ones still to be visited.
		if (bReset) {// to reset display
			Component[] comp = this.getComponents();
			for (int i = comp.length; i-- > 0;) {
				Object obj = comp[i];
				if (this.chkSelectAll.equals(obj)) {
					continue;
				}
				if (obj instanceof JLabel || obj instanceof JCheckBox) {
					this.remove((Component) obj);
				}
			}
		}

		// to create check box of SELECT ALL
		this.keyChkBoxes = new FastArrayList();
		// Replaces the item list, value map and mode, so items from an earlier setup are no longer
		// tracked.
		this.keyValueMap = new HashMap();
		this.isKVPairMode = false;
		// The label is HTML bold and underlined; a null text gives "Select ALL".
		this.chkSelectAll = new KeyCheckBox("<html><b><u>"
				+ (sSelectAll == null ? "Select ALL" : sSelectAll)
				+ "</u></b></html>");
        this.chkSelectAll.getCheckbox().setForeground(this.ckbAllColor);
        this.chkSelectAll.getCheckbox().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
	            chkSelectAll_actionPerformed(e);
	            for(ActionListener al : actionListenerList){
	            	al.actionPerformed(e);
	            }
			}
        });        
        this.add(this.chkSelectAll.getCheckbox());
        this.setVisible(true);
        this.bInit = true;
    }
    
    /**
     * JCheckBox.setSelected fires no ActionEvent, so item handlers and listeners are not called
     * for each item here.
     */
    public void chkSelectAll_actionPerformed(ActionEvent e){
        boolean selected = this.chkSelectAll.getCheckbox().isSelected();
        KeyCheckBox kChkBox = null;
        for(int i = 0; i < this.keyChkBoxes.size(); i++){
            kChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
            kChkBox.getCheckbox().setSelected(selected);
        }
    }
    /**
     * Unchecking any item clears select-all. Checking an item sets select-all only when every item
     * is now checked.
     */
    public void chkSelect_actionPerformed(ActionEvent e){
    	boolean selected = ((JCheckBox) e.getSource()).isSelected();
    	if(!selected){
    		this.chkSelectAll.getCheckbox().setSelected(false);
    		return;
    	}
    	
        KeyCheckBox kChkBox = null;
        for(int i = 0; i < this.keyChkBoxes.size(); i++){
            kChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
            if(!kChkBox.getCheckbox().isSelected()){
            	return;
            }
        }
        this.chkSelectAll.getCheckbox().setSelected(true);
    }
    
    /**
     * @param selecteds : list of KVPair / String
     * @param bSelectAll : yes, set all check box to selected.
     */
    public void setup(FastArrayList selecteds, boolean bSelectAll){
        // Adds one checkbox per item to those already present, all starting in the bSelectAll
        // state.
        if (!this.bInit){
            return;
        }
        if(selecteds == null){
        	return;
        }
        this.setLayout(this.lytMain);
        this.chkSelectAll.getCheckbox().setSelected(bSelectAll);
        // Select-all is hidden when there are fewer than two items, since it would add nothing.
        this.chkSelectAll.getCheckbox().setVisible(selecteds.size() > 1);
        String display = "";
        for(int i = 0; i < selecteds.size(); i++){
        	display = "";
        	if(selecteds.get(i) instanceof KVPair){
        		display = ((KVPair)selecteds.get(i)).getSKey();
        		this.keyValueMap.put(display, ((KVPair)selecteds.get(i)).getValue());
        		this.isKVPairMode = true;
        	}else{
        		display = (String)selecteds.get(i);
        		this.isKVPairMode = false;
        	}
            KeyCheckBox keyChkBox = new KeyCheckBox(display);
            keyChkBox.getCheckbox().setSelected(bSelectAll);
            keyChkBox.getCheckbox().setToolTipText(display);
            keyChkBox.getCheckbox().setForeground(this.defaultColor);
            // Uses the panel's current font; a later setFont call updates existing boxes.
            keyChkBox.getCheckbox().setFont(this.getFont());
            this.add(keyChkBox.getCheckbox());
            this.keyChkBoxes.add(keyChkBox);
            keyChkBox.getCheckbox().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					chkSelect_actionPerformed(e);
					for(ActionListener al : actionListenerList){
						al.actionPerformed(e);
					}
				}
            });
        }
        // Lays out the newly added boxes.
        this.validate();
    }
    
    /**
     * Returns null before init, otherwise the keys of the checked boxes in display order.
     */
    public FastArrayList getSelected(){
        if (this.keyChkBoxes == null){
            return null;
        }
        KeyCheckBox kChkBox = null;
        FastArrayList selecteds = new FastArrayList(this.keyChkBoxes.size());
        for(int i = 0; i < this.keyChkBoxes.size(); i++){
            kChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
            if(kChkBox.getCheckbox().isSelected()){
                selecteds.add(kChkBox.getKey());
            }
        }
        return selecteds;
    }
    /**
     * return the selected/checked keys as a String, separated by a delimiter. 
     * For example : |AA|BB|CC|
     */
    public String getSelectedKeyAsString(char delim) {
        // The delimiter comes first, so with nothing checked the result is just the delimiter,
        // e.g. "|".
        KeyCheckBox kChkBox;
        StringBuffer buff = new StringBuffer(this.keyChkBoxes.size() * 3);
        buff.append(delim);
        for (int i = 0; i < this.keyChkBoxes.size(); i++) {
            kChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
            if (kChkBox.getCheckbox().isSelected()) {
                buff.append(kChkBox.getKey()).append(delim);
            }
        }
        return buff.toString();
    }
    /**
     * return the selected/checked values as a String, separated by a delimiter. 
     * For example : |AA|BB|CC|
     */
    public String getSelectedValueAsString(char delim) {
    	// Each checked key is replaced by the value stored for it in setup.
    	if(this.isKVPairMode){
	        KeyCheckBox kChkBox;
	        StringBuffer buff = new StringBuffer(this.keyChkBoxes.size() * 3);
	        buff.append(delim);
	        for (int i = 0; i < this.keyChkBoxes.size(); i++) {
	            kChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
	            if (kChkBox.getCheckbox().isSelected()) {
	                buff.append(this.keyValueMap.get(kChkBox.getKey())).append(delim);
	            }
	        }
	        return buff.toString();
    	}else{
    		return getSelectedKeyAsString(delim);
    	}
    }

    /**
     * Only checks boxes whose key is in the list and never unchecks others. Select-all ends
     * checked only when every key was found. Example: items AA, BB, CC with [AA, CC] checks AA and
     * CC, leaves BB as it was and clears select-all. A null list just clears select-all.
     */
    public void setSelected(FastArrayList selecteds){
        KeyCheckBox keyChkBox;
        boolean bAll = true;
        
        if (selecteds == null){
            bAll = false;
        }else{
	        for(int i = 0; i < this.keyChkBoxes.size(); i++){
	            keyChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
	            if (selecteds.contains(keyChkBox.getKey())){
	            	keyChkBox.getCheckbox().setSelected(true);
	            }else{
	                bAll = false;
	            }
	        }
        }
        this.chkSelectAll.getCheckbox().setSelected(bAll);
    }
    /**
     * Every box is reset to the default colour first, so highlights from an earlier call are
     * cleared.
     */
    public void setHighlight(FastArrayList selecteds){
        KeyCheckBox keyChkBox = null;
        
        for(int i = 0; i < this.keyChkBoxes.size(); i++){
            keyChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
            
            keyChkBox.getCheckbox().setForeground(this.defaultColor);
            if (selecteds.contains(keyChkBox.getKey())){
            	keyChkBox.getCheckbox().setForeground(this.highLightColor);
            }
        }
    }
	public int getColumnCount() {
		return this.column;
	}
	
	/**
	 * Swing can call this before init, while the item list is still null, hence the check.
	 */
	public void setFont(Font font){
		super.setFont(font);
		if(this.keyChkBoxes != null){
	        KeyCheckBox keyChkBox = null;
	        
	        for(int i = 0; i < this.keyChkBoxes.size(); i++){
	            keyChkBox = (KeyCheckBox) this.keyChkBoxes.get(i);
	            
	            keyChkBox.getCheckbox().setFont(font);
	        }
		}
	}
    
    /**
     * Listeners are called in the order they were added.
     */
    public void addActionListener(ActionListener aListener){
    	this.actionListenerList.add(aListener);
    }
    
    public void removeActionListener(ActionListener aListener){
    	this.actionListenerList.remove(aListener);
    }
}
