/*
 * Gives each trustee its own tab in a PanelDynamicTab, with each tab holding a
 * PanelClientTrusteeView. The tab control allows at least 1 and at most 10 tabs. initCreate starts
 * with one empty trustee tab and allows adding more. The element-based init builds one locked tab
 * per "Trustee" element and turns off adding and removing. This class is the tab listener, so the
 * add button gets its new empty trustee panels from getTabPanel. validateForm walks the tabs in
 * order.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelClientTrusteesView extends IFXPanelPM implements iPanelWithFormValidation,iPanelDynamicTabListener {
    private PanelDynamicTab tabDynMain=new PanelDynamicTab();

    public PanelClientTrusteesView() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Registered before any tab exists, so the add button can ask this view for panels.
        tabDynMain.addTabListener(this);
        setupMainLayout();
    }

    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(tabDynMain,BorderLayout.CENTER);
    }

     public void init(Frame frame, ControlManager controlMgr) throws Exception {
         this.frame=frame;
         this.controlMgr=controlMgr;
         this.log=controlMgr.getApplet().getLogger();

         // Minimum 1 and maximum 10. With a minimum of 1, the first tab gets no remove cross and
         // the last remaining tab cannot be removed.
         tabDynMain.init(frame,controlMgr,1,10);
     }

     public void initCreate(Frame frame, ControlManager controlMgr) throws Exception {
         init(frame,controlMgr);

         // Enabled before addTab so the refresh inside addTab already draws the add tab.
         tabDynMain.setAddEnable(true);
         tabDynMain.addTab(createTrusteeView(null));
     }

    public void init(Frame frame, ControlManager controlMgr,Element elmClient) throws Exception {
        init(frame,controlMgr);

        // Both flags are set before any tab is added, so every refresh draws no cross and no add
        // tab.
        tabDynMain.setAddEnable(false);
        tabDynMain.setRemoveEnable(false);
        // getElementsByTagName matches "Trustee" elements at any depth below the client element.
        NodeList nl=elmClient.getElementsByTagName("Trustee");
        for (int i=0;i<nl.getLength();i++) {
            Element elmBeneficiary=(Element)nl.item(i);
            PanelClientTrusteeView pnlTrusteeView=createTrusteeView(elmBeneficiary);
            tabDynMain.addTab(pnlTrusteeView);
        }
        // Indexes are 1-based, so this selects the first trustee. It throws when the element held
        // no Trustee at all.
        tabDynMain.setSelected(1);
    }

     /**
      * Stops at the first panel that fails, switches to its tab and returns false.
      */
     public boolean validateForm() {
        Iterator it=tabDynMain.getTabbedPanel().iterator();
        while (it.hasNext()) {
            // The cast holds because every tab panel comes from createTrusteeView.
            iPanelWithFormValidation pnl=(iPanelWithFormValidation)it.next();
            if (!pnl.validateForm()) {
                tabDynMain.setSelectedComponent((JPanel)pnl);
                return false;
            }
        }
        return true;
    }

    /**
     * Uses this view's frame and control manager, so init must have run first.
     */
    public PanelClientTrusteeView createTrusteeView(Element elmTrustee) throws Exception {
        PanelClientTrusteeView pnlTrusteeView=new PanelClientTrusteeView();
        pnlTrusteeView.init(frame,controlMgr,elmTrustee);
        return pnlTrusteeView;
    }

    /**
     * Returns the tab control's own list, not a copy.
     */
    public LinkedList<JPanel> getTrusteeViews() {
        return tabDynMain.getTabbedPanel();
    }

    /**
     * Called by the add button. Returning null on failure makes the tab control skip the add.
     */
    public JPanel getTabPanel() {
        try {
            return createTrusteeView(null);
        } catch (Exception ex) {
            Helper.error(this,ex.getMessage(),ex,log);
            return null;
        }
    }
}
