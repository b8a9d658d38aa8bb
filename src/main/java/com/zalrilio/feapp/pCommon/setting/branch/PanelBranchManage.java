/*
 * Edits one branch record in a form and saves it through the branch worker. The constructor only
 * builds the widgets. init(frame, controlMgr) must be called next: it binds the text fields to
 * branch table columns and loads the distribution channel choices. The three-argument init then
 * switches to EDIT mode and fills the form from the stored record. Save validates, asks for
 * confirmation and sends every field in one manageBranch call, storing the outcome in bSaved for
 * the caller to read with isSaved; Cancel disposes the enclosing dialog.
 */
package com.zalrilio.feapp.pCommon.setting.branch;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.GESScrollForm;
import com.zalrilio.feapp.ui.GESTextField;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.GenericSqlResultHandler;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelBranchManage extends IFXPanel implements FocusListener, ActionListener
{
    /**
     * Selects the operation code sent to the worker: manageBranch maps ADD to 1 and EDIT to 2.
     */
    public enum ACTION
    {
        ADD,
        EDIT
    };

    ;
    private Frame                 frame;
    private AssetManagementManager amMgr;
    /**
     * Stays ADD unless the three-argument init runs, so a form opened with the two-argument init
     * creates a new branch.
     */
    private ACTION action = ACTION.ADD;
    /**
     * Remains -1 in ADD mode and is still passed to the worker then; the three-argument init
     * replaces it with the code to edit, which refreshDetials also uses as its lookup key.
     */
    private int    nBranchCode = -1;
    /**
     * False until manageBranch gets a response; it stays false if the user cancels, validation
     * fails, the confirmation is declined or the worker call throws.
     */
    private boolean bSaved = false;
    private Logger  log;
    private JPanel           pnlControl;
    private GESScrollForm    scrForm;
    private JButton          btnSave, btnCancel;
    private GESTextField     gtfName = new GESTextField();
    private GESTextField     gtfDescription = new GESTextField();
    private GESTextField     gtfCompanyName = new GESTextField();
    private GESTextField     gtfAddressBuilding = new GESTextField();
    private GESTextField     gtfAddressStreet = new GESTextField();
    private GESTextField     gtfAddressCity = new GESTextField();
    private GESTextField     gtfCompanyNameCht = new GESTextField();
    private GESTextField     gtfAddressBuildingCht = new GESTextField();
    private GESTextField     gtfAddressStreetCht = new GESTextField();
    private GESTextField     gtfAddressCityCht = new GESTextField();
    private GESTextField     gtfPhone = new GESTextField();
    private GESTextField     gtfFax = new GESTextField();
    private GESTextField     gtfWebsite = new GESTextField();
    private GESTextField     gtfEmail = new GESTextField();
    private GESTextField     gtfLicense = new GESTextField();
    /**
     * Holds distribution channel codes as keys, with the italic text as its empty entry; validForm
     * rejects the form while isSelectedValid reports false.
     */
    private GESComboBox      cboDistChannelCode = new GESComboBox(false, "<html><i>-- Select --</i></html>", true);

    /**
     * Only builds and lays out the widgets; a failure is printed and leaves the panel partly
     * built, and nothing reaches the server until init is called.
     */
    public PanelBranchManage()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Both buttons get this panel as their action listener; form rows are added in display order,
     * and labels ending in * mark the fields validForm requires.
     */
    private void jbInit() throws Exception
    {
        // Button
        btnSave = new JButton();
        btnCancel = new JButton();
        // Config Button
        Helper.initAbstractButton(btnSave, "Save", "Save", this, Helper.getImageIconSave(getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(getClass()), null);
        // Control Panel
        pnlControl = new JPanel();
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);
        // Scrollable Form
        scrForm = new GESScrollForm();
        scrForm.setLabelFlowLayout(FlowLayout.LEFT);
        scrForm.setLabelWidth(200);
        scrForm.addRow(new JLabel("Name*"), gtfName);
        scrForm.addRow(new JLabel("Description*"), gtfDescription);
        scrForm.addRow(new JLabel("Company"), gtfCompanyName);
        scrForm.addRow(new JLabel("Address (Building)"), gtfAddressBuilding);
        scrForm.addRow(new JLabel("Address (Street)"), gtfAddressStreet);
        scrForm.addRow(new JLabel("Address (City)"), gtfAddressCity);
        scrForm.addRow(new JLabel("Company (Cht)"), gtfCompanyNameCht);
        scrForm.addRow(new JLabel("Address (Building) (Cht)"), gtfAddressBuildingCht);
        scrForm.addRow(new JLabel("Address (Street) (Cht)"), gtfAddressStreetCht);
        scrForm.addRow(new JLabel("Address (City) (Cht)"), gtfAddressCityCht);
        scrForm.addRow(new JLabel("Phone"), gtfPhone);
        scrForm.addRow(new JLabel("Fax"), gtfFax);
        scrForm.addRow(new JLabel("Website"), gtfWebsite);
        scrForm.addRow(new JLabel("Email"), gtfEmail);
        scrForm.addRow(new JLabel("License"), gtfLicense);
        scrForm.addRow(new JLabel("Distribution Channel*"), cboDistChannelCode);
        setupMainLayout();
    }

    @Override
    public void setupMainLayout()
    {
        this.setLayout(new BorderLayout());
        this.add(scrForm, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        // The cast requires an AssetManagementManager; any other manager throws ClassCastException
        // before any field is bound.
        this.amMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();
        // Each text field is initialized with a dbo_tblBranch definition built with its own index,
        // from 2 for the name up to 16 for the license, following the form row order.
        gtfName.init(controlMgr.getTableDefinition().new dbo_tblBranch(2), false, null, new Dimension(400, 26));
        gtfDescription.init(controlMgr.getTableDefinition().new dbo_tblBranch(3), false, null, new Dimension(400, 26));
        gtfCompanyName.init(controlMgr.getTableDefinition().new dbo_tblBranch(4), false, null, new Dimension(400, 26));
        gtfAddressBuilding.init(controlMgr.getTableDefinition().new dbo_tblBranch(5), false, null, new Dimension(400, 26));
        gtfAddressStreet.init(controlMgr.getTableDefinition().new dbo_tblBranch(6), false, null, new Dimension(400, 26));
        gtfAddressCity.init(controlMgr.getTableDefinition().new dbo_tblBranch(7), false, null, new Dimension(400, 26));
        gtfCompanyNameCht.init(controlMgr.getTableDefinition().new dbo_tblBranch(8), false, null, new Dimension(400, 26));
        gtfAddressBuildingCht.init(controlMgr.getTableDefinition().new dbo_tblBranch(9), false, null, new Dimension(400, 26));
        gtfAddressStreetCht.init(controlMgr.getTableDefinition().new dbo_tblBranch(10), false, null, new Dimension(400, 26));
        gtfAddressCityCht.init(controlMgr.getTableDefinition().new dbo_tblBranch(11), false, null, new Dimension(400, 26));
        gtfPhone.init(controlMgr.getTableDefinition().new dbo_tblBranch(12), false, null, new Dimension(400, 26));
        gtfFax.init(controlMgr.getTableDefinition().new dbo_tblBranch(13), false, null, new Dimension(400, 26));
        gtfWebsite.init(controlMgr.getTableDefinition().new dbo_tblBranch(14), false, null, new Dimension(400, 26));
        gtfEmail.init(controlMgr.getTableDefinition().new dbo_tblBranch(15), false, null, new Dimension(400, 26));
        gtfLicense.init(controlMgr.getTableDefinition().new dbo_tblBranch(16), false, null, new Dimension(400, 26));
        // Loaded here so that the combo already holds the codes when refreshDetials selects the
        // stored one in EDIT mode.
        refreshDistChannelList();
    }

    /**
     * Runs the plain init first because refreshDetials needs amMgr and the channel list; a missing
     * branch then surfaces as an exception from this call.
     */
    public void init(Frame frame, ControlManager controlMgr, int nBranchCode) throws Exception
    {
        init(frame, controlMgr);
        this.nBranchCode = nBranchCode;
        this.action = ACTION.EDIT;
        refreshDetials();
    }

    ;

    private void refreshDetials() throws Exception
    {
        // Queries by branch code with the three remaining filters null and reads only the first
        // returned row; with no row it throws "Branch does not exist", which propagates out of
        // init.
        FXResultSet rst = amMgr.getBranchWorker().getBranchList(amMgr.getSessionID(), this.nBranchCode, null, null, null);
        if(rst.next())
        {
            gtfName.setText(rst.getString("sBranchName"));
            gtfDescription.setText(rst.getString("sBranchDescription"));
            gtfCompanyName.setText(rst.getString("sBranchCompanyName"));
            gtfAddressBuilding.setText(rst.getString("sBranchAddressBuilding"));
            gtfAddressStreet.setText(rst.getString("sBranchAddressStreet"));
            gtfAddressCity.setText(rst.getString("sBranchAddressCity"));
            gtfCompanyNameCht.setText(rst.getString("sBranchCompanyNameCht"));
            gtfAddressBuildingCht.setText(rst.getString("sBranchAddressBuildingCht"));
            gtfAddressStreetCht.setText(rst.getString("sBranchAddressStreetCht"));
            gtfAddressCityCht.setText(rst.getString("sBranchAddressCityCht"));
            gtfPhone.setText(rst.getString("sPhone"));
            gtfFax.setText(rst.getString("sFax"));
            gtfWebsite.setText(rst.getString("sWWW"));
            gtfEmail.setText(rst.getString("sAdminEmail"));
            gtfLicense.setText(rst.getString("sLicense"));
            cboDistChannelCode.setSelectedKey(rst.getString("sDistChannelCode"));
        }
        else throw new Exception("Branch does not exist");
    }

    private void refreshDistChannelList() throws Exception
    {
        // The sDistChannelCode column is given for both setData column arguments, and
        // getSelectedKey later returns that code for the save.
        FXResultSet rst = amMgr.getTrailerFeeWorker().getDistChannelList(amMgr.getSessionID());
        cboDistChannelCode.setData(rst, "sDistChannelCode", "sDistChannelCode");
    }

    /**
     * Stops after validForm has shown its own message, or when the user answers anything but Yes;
     * otherwise it reads every field as typed and sends them in one call.
     */
    private void manageBranch()
    {
        if(!validForm())
        {
            return;
        }
        if(JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }

        String sBranchName = gtfName.getText();
        String sBranchDescription = gtfDescription.getText();
        String sBranchCompanyName = gtfCompanyName.getText();
        String sBranchAddressBuilding = gtfAddressBuilding.getText();
        String sBranchAddressStreet = gtfAddressStreet.getText();
        String sBranchAddressCity = gtfAddressCity.getText();
        String sBranchCompanyNameCht = gtfCompanyNameCht.getText();
        String sBranchAddressBuildingCht = gtfAddressBuildingCht.getText();
        String sBranchAddressStreetCht = gtfAddressStreetCht.getText();
        String sBranchAddressCityCht = gtfAddressCityCht.getText();
        String sPhone = gtfPhone.getText();
        String sFax = gtfFax.getText();
        String sWWW = gtfWebsite.getText();
        String sAdminEmail = gtfEmail.getText();
        String sLicense = gtfLicense.getText();

        // Not in use for now
        String sBranchCode = null;
        String sAgencyCode = null;
        String sCityCode = null;
        String sCountryCode = null;
        String sDistChannelCode = cboDistChannelCode.getSelectedKey();
        try
        {
            // Arguments follow the worker's parameter order; the four unused codes go as null, and
            // only the distribution channel comes from the combo.
            FXResultSet rst = amMgr.getBranchWorker().manageBranch(
                    amMgr.getSessionID(),
                    action == ACTION.ADD ? 1 : 2,
                    this.nBranchCode,
                    sBranchName,
                    sBranchDescription,
                    sBranchCompanyName,
                    sBranchAddressBuilding,
                    sBranchAddressStreet,
                    sBranchAddressCity,
                    sBranchCompanyNameCht,
                    sBranchAddressBuildingCht,
                    sBranchAddressStreetCht,
                    sBranchAddressCityCht,
                    sPhone,
                    sFax,
                    sWWW,
                    sAdminEmail,
                    sLicense,
                    sBranchCode,
                    sAgencyCode,
                    sCityCode,
                    sCountryCode,
                    sDistChannelCode
                                                                        );
            // The handler turns the returned result set into a boolean through response(this,
            // true), and that value becomes bSaved; an exception instead shows an error and leaves
            // bSaved unchanged.
            GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
            setSaveResult(rstHandler.response(this, true));
        }
        catch(Exception ex)
        {
            Helper.error(this, "Error Managing Branch", ex, log);
        }
    }

    ;

    /**
     * Checks the two required text fields, then the channel combo, and stops at the first failure
     * with a message titled after that field; isEmpty lets a value of only spaces pass.
     */
    private boolean validForm()
    {
        if(gtfName.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please enter the branch name", "Name", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if(gtfDescription.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please enter the branch description", "description", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Distribution Channel is a compulsory field
        if(!cboDistChannelCode.isSelectedValid())
        {
            JOptionPane.showMessageDialog(this, "Please select the distribution channel", "Distribution Channel", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void setSaveResult(boolean bSaved)
    {
        this.bSaved = bSaved;
    }

    ;

    /**
     * Read by the caller once Helper.show returns; PanelBranchSetting reloads its list only when
     * this is true.
     */
    public boolean isSaved()
    {
        return this.bSaved;
    }

    ;

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Cancel disposes the parent dialog without touching bSaved, so the caller sees false
        // unless an earlier save on this panel succeeded.
        if(e.getSource().equals(btnSave))
        {
            manageBranch();
        }
        else if(e.getSource().equals(btnCancel))
        {
            Helper.disposeParentDialog(this);
        }
    }

    @Override
    public void focusGained(FocusEvent e)
    {
    }

    @Override
    public void focusLost(FocusEvent e)
    {
    }
}
