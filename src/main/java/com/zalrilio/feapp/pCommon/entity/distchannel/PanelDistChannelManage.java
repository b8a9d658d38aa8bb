/*
 * Form for adding or editing one distribution channel, with code, name, address and status fields
 * above Save and Cancel buttons. The two-argument init binds the fields and loads the status
 * choices, which leaves the panel in add mode. The three-argument init calls it first, then
 * switches to edit mode, loads the existing channel and locks the code. Save validates the form,
 * asks for confirmation and sends nAction with the field values to manageDistChanel. It then
 * stores the result handler's outcome in bSaved, which callers read through isSaved.
 */
package com.zalrilio.feapp.pCommon.entity.distchannel;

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

public class PanelDistChannelManage extends IFXPanel implements FocusListener, ActionListener
{
    /**
     * These action codes are sent unchanged to manageDistChanel as nAction.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_EDIT = 2;

    private Frame frame;
    private ControlManager controlMgr;
    private Logger log;
    /**
     * Add is the default; only the three-argument init switches to edit.
     */
    private int nAction = ACTION_ADD;
    private String sDistChannelCode;

    /**
     * Stays false until a save response is handled, so Cancel or a failed validation leaves it
     * false.
     */
    private boolean bSaved = false;
    private JPanel pnlControl;
    private GESScrollForm scrForm;

    private JButton btnSave;
    private JButton btnCancel;
    private GESTextField gtfCode = new GESTextField();
    private GESTextField gtfName = new GESTextField();
    private GESTextField gtfAddress = new GESTextField();
    /**
     * The combo starts on a placeholder prompt; validForm uses isSelectedValid to demand a real
     * status.
     */
    private GESComboBox cboStatus = new GESComboBox(false, "<html><i>-- Select --</i></html>");

    public PanelDistChannelManage()
    {
        try
        {
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        btnSave = new JButton();
        btnCancel = new JButton();

        Helper.initAbstractButton(btnSave, "Save", "Save", this, Helper.getImageIconSave(getClass()), null);
        Helper.initAbstractButton(btnCancel, "Cancel", "Cancel", this, Helper.getImageIconCancel(getClass()), null);

        pnlControl = new JPanel();
        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlControl.add(btnSave);
        pnlControl.add(btnCancel);

        scrForm = new GESScrollForm();
        scrForm.setLabelFlowLayout(FlowLayout.LEFT);
        scrForm.setLabelWidth(200);
        scrForm.addRow(new JLabel("Code*"), gtfCode);
        scrForm.addRow(new JLabel("Name*"), gtfName);
        scrForm.addRow(new JLabel("Address"), gtfAddress);
        scrForm.addRow(new JLabel("Status"), cboStatus);

        setupMainLayout();
    }

    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        add(scrForm, BorderLayout.CENTER);
        add(pnlControl, BorderLayout.SOUTH);
    }

    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        // The cast makes init fail with a ClassCastException unless the manager is an
        // AssetManagementManager.
        this.controlMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;
        this.log = controlMgr.getApplet().getLogger();

        // Column definitions 1, 2 and 3 of dbo_tblDistChannel back the code, name and address
        // fields, each 400 by 26 pixels.
        gtfCode.init(controlMgr.getTableDefinition().new dbo_tblDistChannel(1), false, null,
                new Dimension(400, 26));

        gtfName.init(controlMgr.getTableDefinition().new dbo_tblDistChannel(2), false, null,
                new Dimension(400, 26));

        gtfAddress.init(controlMgr.getTableDefinition().new dbo_tblDistChannel(3), false, null,
                new Dimension(400, 26));
     
        // The status choices have to be loaded before refreshDetials picks one, which is why the
        // edit init calls this init first.
        refreshStatusList();
    }

    public void init(Frame frame, ControlManager controlMgr, String sDistChannelCode) throws Exception
    {
        this.init(frame, controlMgr);
        // The code must be stored before refreshDetials, because it is the key used for the
        // lookup.
        this.sDistChannelCode = sDistChannelCode;
        nAction = ACTION_EDIT;
        refreshDetials();
    }

    private void refreshDetials() throws Exception
    {
        FXResultSet rst = controlMgr.getTrailerFeeWorker().getDistChannelList(controlMgr.getSessionID(), sDistChannelCode, null, null, null, -1);

        // Only the first returned row is used; if there are no rows, an exception is thrown, which
        // escapes init to the caller.
        if (!rst.next())
        {
            throw new Exception("Distribution channel does not exist");
        }
        gtfCode.setText(rst.getString("sDistChannelCode"));
        gtfName.setText(rst.getString("sName"));
        gtfAddress.setText(rst.getString("sAddress"));
        // The combo keys come from nStatus as strings, so an integer status of 1 is selected with
        // the key "1".
        cboStatus.setSelectedKey(String.valueOf(rst.getInt("nStatus")));
        // The code is locked in edit mode so the update goes to the same channel that was loaded.
        gtfCode.setEditable(false);
    }

    private void refreshStatusList() throws Exception
    {
        FXResultSet rst = controlMgr.getStatusWorker().getDistChannelStatusList(-1);
        cboStatus.setData(rst, "nStatus", "sDescription");
    }

    private void manageChannel()
    {
        if (!validForm())
        {
            return;
        }

        // Any answer other than Yes, including closing the dialog, aborts without saving.
        if (JOptionPane.showConfirmDialog(this, "Are you sure to continue?", "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        String sDistChannelCode = gtfCode.getText();
        String sName = gtfName.getText();
        // A blank address is sent as null, while code and name are already known to be non-empty
        // from validForm.
        String sAddress = Helper.nullIfEmpty(gtfAddress.getText());
        int nStatus = cboStatus.getSelectedIntKey();
        try
        {
            FXResultSet rst = controlMgr.getTrailerFeeWorker().manageDistChanel(controlMgr.getSessionID(),nAction, sDistChannelCode, sName, sAddress, nStatus);
            GenericSqlResultHandler rstHandler = new GenericSqlResultHandler(rst);
            // The handler's boolean reply becomes the saved flag that the list panel checks after
            // the dialog.
            setSaveResult(rstHandler.response(this, true));
            

        } catch (Exception ex)
        {
            Helper.error(this, "Error Managing Distribution Channel", ex, log);
        }
    }
    /**
     * The checks run in order and stop at the first failure, so only one message is shown at a
     * time; text that is only spaces counts as entered.
     */
    private boolean validForm()
    {
        if (gtfCode.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please enter the channel code", "Distribution Channel Code", JOptionPane.OK_OPTION);
            return false;
        }
        if (gtfName.getText().isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Please enter the channel name", "Channel Name", JOptionPane.OK_OPTION);
            return false;
        }
        if (!cboStatus.isSelectedValid())
        {
            JOptionPane.showMessageDialog(this, "Please provide the status", "Channel Status", JOptionPane.OK_OPTION);
            return false;
        }
        return true;
    }

    private void setSaveResult(boolean bSaved)
    {
        this.bSaved = bSaved;
    }

    public boolean isSaved()
    {
        return this.bSaved;
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Save keeps the panel open after handling the response, and Cancel leaves bSaved unchanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(btnSave))
        {
            manageChannel();
        }
        else if (e.getSource().equals(btnCancel))
        {
            Helper.disposeParentDialog(this);
        }
       
    }
}
