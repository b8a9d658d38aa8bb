/*
 * Groups selection widgets into tabs, and each tab header carries a tri-state checkbox that
 * decides how much of that tab goes into the output. A tab holds either a GESselectionPanel or
 * another GESselectionTabbedPane, so panes nest and their string methods recurse through
 * GESselection. Each tab's pack is stored under its title, so titles serve as keys.
 */
package com.zalrilio.feapp.util.selectionUI;

import com.zalrilio.feapp.util.TriStateCheckBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GESselectionTabbedPane extends JTabbedPane implements GESselection {
    /**
     * Maps each tab title to its pack; lookups through getTitleAt expect every tab to have been
     * added by addSelectionTab.
     */
    private HashMap<String,GESTabbedPanelSelectionPack> hmSelectionPack=new HashMap<String, GESTabbedPanelSelectionPack>();
    
    /** Creates a new instance of GESselectionTabbedPane */
    public GESselectionTabbedPane() {
        super();
    }
    
    public GESselectionTabbedPane(int tabPlacement) {
        super(tabPlacement);
    }
    
    /**
     * Builds the title part of each header; subclasses may override it.
     */
    protected Component prepareTabComponent(String title) {
        return new JLabel(title);
    }
    
    /**
     * Returns the tab's scroll pane, or null for an unknown title.
     */
    public Component getComponentAt(String title) {
        int m_index=indexOfTab(title);
        if (m_index == -1) return null;
        return getComponentAt(m_index);
    }
    
    /**
     * Builds a checkbox panel from list with nColumns columns and adds it as the tab named sTitle.
     */
    public void addSelectionTab(String sTitle,List list, int nColumns) {
        GESselectionPanel pnlSelect=new GESselectionPanel();
        pnlSelect.setData(list, nColumns);
        GESTabbedPanelSelectionPack selPack=new GESTabbedPanelSelectionPack(this,sTitle,pnlSelect);
        addSelectionTab(selPack);
    }
    
    public void addSelectionTab(String sTitle,GESselectionTabbedPane tbp) {
        GESTabbedPanelSelectionPack selPack=new GESTabbedPanelSelectionPack(this,sTitle,tbp);
        addSelectionTab(selPack);
    }
      
    private void addSelectionTab(GESTabbedPanelSelectionPack selPack) {
        JPanel pnlTab=new JPanel();
        pnlTab.setLayout(new BorderLayout());
        pnlTab.setOpaque(false);
        pnlTab.add(selPack.tabCheckBox,BorderLayout.WEST);
        pnlTab.add(selPack.tabComponent,BorderLayout.CENTER);
        
        //If tab already exist, remove it.
        int m_index=indexOfTab(selPack.title);
        if (m_index != -1 ) remove(m_index);
        
        // addTab appends at the end, so the lookup below finds the new tab, whose content is the
        // pack's scroll pane.
        addTab(selPack.title,selPack.getPaneComponent());
        setTabComponentAt(indexOfTab(selPack.title),pnlTab);
        
        hmSelectionPack.put(selPack.title,selPack);
    }
    
    
    /**
     * Joins every tab's full key list regardless of header state and skips tabs that give nothing.
     * Tabs are asked unenclosed so each join leaves a single delimiter: "A,B", "" and "C" give
     * "A,B,C" with delm ",".
     */
    public String getStringOfList(String delm,boolean bEnclose){
        StringBuffer sb=new StringBuffer(bEnclose?delm:"");
        boolean bHaveData=false;

        for(int i=0,n=getTabCount();i<n;i++){
            String s=getStringOfList(getTitleAt(i),delm,false);
            if (!"".equals(s)) {
                sb.append(s).append(delm);
                bHaveData=true;
            }
        }
        return bEnclose?(bHaveData?sb.toString():delm+delm):(bHaveData?sb.toString().substring(0, sb.length()-delm.length()):"");
    }
    
    public String getStringOfSelected(String delm,boolean bEnclose){
        StringBuffer sb=new StringBuffer(bEnclose?delm:"");
        boolean bHaveData=false;
        
        for(int i=0,n=getTabCount();i<n;i++){
            String sTitle=getTitleAt(i);
            TriStateCheckBox cbk=hmSelectionPack.get(sTitle).getTabCheckBox();
            // SELECTED takes the tab's whole list, PARTIAL only its checked items, and any other
            // state adds nothing. Tab X SELECTED over A and B, tab Y PARTIAL with C checked out of
            // C and D, and tab Z in another state give "A,B,C" unenclosed with delm ",".
            String s=(cbk.getState().equals(TriStateCheckBox.SELECTED))?getStringOfList(sTitle,delm,false):((cbk.getState().equals(TriStateCheckBox.PARTIAL))?getStringOfSelected(sTitle,delm, false):"");
            if (!"".equals(s)) {
                sb.append(s).append(delm);
                bHaveData=true;
            }
        }
        return bEnclose?(bHaveData?sb.toString():delm+delm):(bHaveData?sb.toString().substring(0, sb.length()-delm.length()):"");
    }
    
    /**
     * Returns one tab's share by the same state rule as above, but passes bEnclose through; sTitle
     * must name an added tab.
     */
    public String getStringOfSelected(String sTitle,String delm,boolean bEnclose){
        GESselection gs=hmSelectionPack.get(sTitle).getSelectionComponent();
        TriStateCheckBox cbk=hmSelectionPack.get(sTitle).getTabCheckBox();
        if (cbk.isStateSelected()) {
            return gs.getStringOfList(delm, bEnclose);
        } else {
            if (cbk.isStatePartial()) return gs.getStringOfSelected(delm, bEnclose);
        }
        return bEnclose?delm+delm:"";
    }
    
    public String getStringOfList(String sTitle,String delm,boolean bEnclose){
        GESselection gs=hmSelectionPack.get(sTitle).getSelectionComponent();
        return gs.getStringOfList(delm, bEnclose);
    }
    
    /**
     * Turns every header checkbox on or off. A tab's own checkboxes are enabled only when its
     * header is enabled and PARTIAL, because the other states take all items or none.
     */
    public void setSelectionEnabled(boolean bEnable) {
        for (int i=0,n=getTabCount();i<n;i++) {
            GESTabbedPanelSelectionPack pack=hmSelectionPack.get(getTitleAt(i));
            pack.getTabCheckBox().setEnabled(bEnable);
            boolean bSubSelection=(pack.getTabCheckBox().isEnabled() && pack.getTabCheckBox().isStatePartial());
            pack.getSelectionComponent().setSelectionEnabled(bSubSelection);
        }       
    }
    
    /**
     * Holds a tab's header checkbox, title component, scroll-wrapped content and selection widget,
     * and reacts when the header changes.
     */
    private class GESTabbedPanelSelectionPack implements ChangeListener {
        private TriStateCheckBox tabCheckBox;
        private Component tabComponent;
        private String title;
        private GESselectionTabbedPane tabbedPaneParent;
        private GESselection selectionComponent;
        private Component paneComponent;
        
        public GESTabbedPanelSelectionPack(GESselectionTabbedPane tbpParent, String sTitle, GESselection container) {
            // container must also be a Component, or the cast throws ClassCastException.
            setup(tbpParent, sTitle, (Component)container);
        }
        
        private void setup(GESselectionTabbedPane tbpParent, String sTitle, Component container) {
            selectionComponent=(GESselection)container;
            if (container instanceof GESselectionPanel) {
                JPanel pnlPad=new JPanel();
                pnlPad.setLayout(new BorderLayout());
                JPanel pnl=new JPanel();
                pnl.setLayout(new BoxLayout(pnl,BoxLayout.Y_AXIS));
                pnl.add(container);
                pnl.add(pnlPad);
                paneComponent=(Component)pnl;
            } else {
                paneComponent=container;
            }
            
            JScrollPane scr=new JScrollPane();
            scr.getViewport().add(paneComponent);
            paneComponent=scr;
            
            tabbedPaneParent=tbpParent;
            title=sTitle;
            tabComponent=tbpParent.prepareTabComponent(sTitle);
            // The header starts as PARTIAL, so a new tab contributes its checked items, which
            // setData leaves all checked.
            tabCheckBox=new TriStateCheckBox(null, TriStateCheckBox.PARTIAL, true);
            tabCheckBox.setOpaque(false);
            tabCheckBox.addChangeListener(this);
        }
        
        public Component getTabComponent() {
            return tabComponent;
        }
        
        public TriStateCheckBox getTabCheckBox() {
            return tabCheckBox;
        }
        
        public Component getPaneComponent() {
            return paneComponent;
        }
        
        public GESselection getSelectionComponent() {
            return selectionComponent;
        }
        
        @Override
        public void stateChanged(ChangeEvent e) {
            // On each header change, the tab's own checkboxes are enabled only in PARTIAL, and
            // then the tab is brought to the front.
            TriStateCheckBox.State s=((TriStateCheckBox)e.getSource()).getState();
            selectionComponent.setSelectionEnabled(TriStateCheckBox.PARTIAL.equals(s));
            tabbedPaneParent.setSelectedComponent(paneComponent);
        }
    }
}
