/*
 * Shows a trust's correspondence address as one labelled address sub-panel inside a scrollable
 * form. The constructor builds the layout. init then sets up the sub-panel for address type 5 and,
 * when given an applicant element, refills it from the matching Address child. Callers read the
 * address through getCorrAddressView, and validateForm accepts every state.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.UIHelper;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelTrustContactView extends IFXPanelPM implements iPanelWithFormValidation {
    
    private JLabel lblCorrAddress = new JLabel("Correspondence Address*:");
    private PanelAddressView pavCorr = new PanelAddressView();
    
    private JPanel pnlDetails = new JPanel();
    
    public PanelTrustContactView() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        
        // Replaces the initialiser's panel; setupMainLayout adds this one.
        pnlDetails = new JPanel();
        GroupLayout layout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(false);        

        layout.setHorizontalGroup(layout.createSequentialGroup()

            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblCorrAddress)
            )
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pavCorr)
            )
        );
        
        // The label and the sub-panel share one row, aligned at their leading edges instead of
        // centred like the one-line rows.
        layout.setVerticalGroup(layout.createSequentialGroup()
    
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblCorrAddress)
                .addComponent(pavCorr)
            )
        );
        
        setupMainLayout();
    }
    
    @Override
    public void setupMainLayout() {

        setLayout(new BorderLayout());
        add(UIHelper.createScrollPane(pnlDetails), BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();
        
        // address type 5 is the correspondence address
        pavCorr.init(frame, controlMgr, 5);
    }

    /**
     * Scans every Address descendant, and each one of type 5 re-runs the sub-panel's init with
     * that node. With several matches the last one wins; with none, the blank address from the
     * first init stays. A missing or non-numeric nType makes Integer.parseInt throw.
     */
    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        init(frame, controlMgr);

        NodeList nl = elmApplicant.getElementsByTagName("Address");
                
        for (int i = 0; i < nl.getLength(); i++) {
            
            Element node = (Element) nl.item(i);            
            int nAddressType = Integer.parseInt(node.getAttribute("nType"));            
            
            if (nAddressType == 5)     
                pavCorr.init(frame, controlMgr, node);
        }
    }

    @Override
    public boolean validateForm() {

        return true;
    }
    
    /**
     * Returns the live sub-panel, so changes made through it show on screen.
     */
    public PanelAddressView getCorrAddressView() {
        return pavCorr;
    }
    
}
