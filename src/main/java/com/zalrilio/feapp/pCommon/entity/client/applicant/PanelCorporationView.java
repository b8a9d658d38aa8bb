/*
 * Wraps three corporate applicant panels in tabs (particulars, contact information, contact
 * person) and holds the correspondence flag they read. The constructor builds the children. Each
 * init overload initialises them either as blank with an index or from an applicant Element, names
 * this panel after the index, and gives this panel to the particular and contact views so they can
 * call isCorrespondence. validateForm checks the tabs in order and brings the first failing one to
 * the front.
 */
package com.zalrilio.feapp.pCommon.entity.client.applicant;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pCommon.entity.client.iPanelWithFormValidation;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.util.FXElement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JTabbedPane;

import org.w3c.dom.Element;

public class PanelCorporationView extends IFXPanelPM implements iPanelWithFormValidation, iPanelApplicantView {

    /**
     * Static, so each init call on any instance replaces the logger for all instances.
     */
    private static Logger log;
    private Frame frame;
    private ControlManager controlMgr;
    private boolean bCorrespondence = false;
    private PanelCorporationParticularView pnlParticularView;
    private PanelCorporationContactView pnlContactView;
    private PanelCorporationCPView pnlContactPersonView;
    private JTabbedPane tabMain = null;

    /**
     * Exceptions from jbInit are printed and swallowed, leaving a possibly incomplete tab set.
     */
    public PanelCorporationView(ControlManager controlMgr) {
        this.controlMgr = controlMgr;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        pnlParticularView = new PanelCorporationParticularView(controlMgr);
        // The contact panels are built without the manager and receive it later through init.
        pnlContactView = new PanelCorporationContactView();
        pnlContactPersonView = new PanelCorporationCPView();

        tabMain = new JTabbedPane();
        tabMain.add("Corporation Details",pnlParticularView );
        tabMain.add("Contact Information", pnlContactView);
        tabMain.add("Contact Person", pnlContactPersonView);
        setupMainLayout();
    }

    @Override
    public void setupMainLayout() {
        setLayout(new BorderLayout());
        add(tabMain, BorderLayout.CENTER);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame = frame;
        this.controlMgr = controlMgr;
        log = controlMgr.getApplet().getLogger();
    }

    public void init(Frame frame, ControlManager controlMgr, int nIndex) throws Exception {
        init(frame, controlMgr);
        // The panel's name becomes the index as text, so index 2 gives "2".
        setName(String.valueOf(nIndex));
        pnlParticularView.init(frame, controlMgr, nIndex);
        pnlContactView.init(frame, controlMgr);
        pnlContactPersonView.init(frame, controlMgr);
        // Back-references are set after the children's init, and both overloads do this.
        pnlContactView.setPanelCorporationView(this);
        pnlParticularView.setPanelCorporationView(this);
    }

    public void init(Frame frame, ControlManager controlMgr, Element elmApplicant) throws Exception {
        init(frame, controlMgr);
        FXElement fxElm = new FXElement(elmApplicant);
        // The index comes from the same nIndex attribute that the particular view reads.
        int nIndex = fxElm.getInt(PanelCorporationParticularView.FIELD_INDEX);
        setName(String.valueOf(nIndex));
        pnlParticularView.init(frame, controlMgr, elmApplicant);
        pnlContactView.init(frame, controlMgr, elmApplicant);
        pnlContactPersonView.init(frame, controlMgr, elmApplicant);
        pnlContactView.setPanelCorporationView(this);
        pnlParticularView.setPanelCorporationView(this);
    }

    public PanelCorporationContactView getContactView(){
        return pnlContactView;
    }

    public PanelCorporationCPView getContactPersonView() {
        return pnlContactPersonView;
    }

    public PanelCorporationParticularView getParticularView() {
        return pnlParticularView;
    }

    @Override
    public boolean validateForm() {
        // Validation stops at the first failing tab, which is selected so its message matches the
        // visible fields; later tabs are not checked.
        if (!pnlParticularView.validateForm()) {
            tabMain.setSelectedComponent(pnlParticularView);
            return false;
        }
        if (!pnlContactView.validateForm()) {
            tabMain.setSelectedComponent(pnlContactView);
            return false;
        }
        if (!pnlContactPersonView.validateForm()) {
            tabMain.setSelectedComponent(pnlContactPersonView);
            return false;
        }
        return true;
    }

    /**
     * Keeps the child's stored index and this panel's name in step.
     */
    private void setIndex(int nIndex) {
        pnlParticularView.setIndex(nIndex);
        setName(String.valueOf(nIndex));
    }

    @Override
    public void setCorrespondence(boolean bCorrespondence) {
        // Stores the flag that the particular view reads when the name loses focus, then has the
        // contact view update whether the address is mandatory.
        this.bCorrespondence = bCorrespondence;
        pnlContactView.setAddressMandatory();
    }

    @Override
    public boolean isCorrespondence() {
        return bCorrespondence;
    }
}
