/*
 * A Swing form panel that adds or edits one broker setting: party, product, commission, initial
 * and maintenance margins, and an effective date range. init picks the mode: when party, product
 * and From date are all given it loads that record for editing, otherwise it opens in add mode
 * with trade-date defaults, and setComponent then shows the matching Save button and locks fields.
 * Both Save buttons go through actionPerformed to manageBrokerSetting, which validates, asks for
 * confirmation and sends the values to the party worker, resending with the split flag set if the
 * worker asks for splitting or cropping. A success sets the saved flag and closes the parent
 * dialog, and the caller reads that flag through isSaved. init must run before any button is used,
 * because the data calls go through the ControlManager it stores.
 */
package com.zalrilio.feapp.pCommon.setting.broker;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.FunctionConst;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanelPM;
import com.zalrilio.feapp.ui.JTextFieldLimitDoc;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.JCalendarButton;
import com.zalrilio.feapp.util.LengthValidator;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PanelBrokerSettingManage extends IFXPanelPM implements FocusListener, ActionListener
{
    /**
     * Passed to Helper.error when a button handler throws anything other than NoSuchMethodError.
     */
    private static final Logger log = Logger.getLogger("BrokerSettingManage UI");
    
    /**
     * Mode codes held in nAction; the same int is passed straight to the worker's
     * manageBrokerSetting call.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    
    private Frame frame;
    private ControlManager controlMgr;
    /**
     * Keys of the setting being edited; all three non-null is what puts init into edit mode.
     */
    private String sPartyCode;
    private String sProductCode;
    private Date dtFrom;
    /**
     * Set only by init; before init it is 0, which manageBrokerSetting rejects with "Invalid
     * action".
     */
    private int nAction;
    /**
     * Set true only after the worker reports result 1; cleared by init and by Cancel.
     */
    private boolean bSaved = false;
    
    private JPanel            pnlControl         = new JPanel();
    
    private JPanel        pnlForm            = new JPanel();
    private JScrollPane   scrForm            = new JScrollPane();
    
    /**
     * Two Save buttons share one handler; setComponent shows and enables only the one for the
     * current mode.
     */
    private JButton btnSaveAdd          = new JButton();
    private JButton btnSaveEdit          = new JButton();
    private JButton            btnDelete          = new JButton();
    private JButton btnCancel        = new JButton();    
    
    private JLabel lblParty             = new JLabel("Broker Code*: ");
    private GESComboBox cboParty            = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    
    private JLabel lblProduct           = new JLabel("Proudct Code*: ");
    private GESComboBox cboProduct           = new GESComboBox(false, "<html><i>-- Select --</i></html>");
    
    private JLabel lblCommission        = new JLabel("Commission*: ");
    private JTextField            jtfCommission          = new JTextField();
    
    private JLabel lblInitMargin        = new JLabel("Initial Margin*: ");
    private JTextField            jtfInitMargin          = new JTextField();
    
    private JLabel lblMainMargin        = new JLabel("Maintenance Margin*: ");
    private JTextField            jtfMainMargin          = new JTextField();
    
    private JLabel            lblEffFrom         = new JLabel("Effective From*: ");
    private JLabel            lblEffTo           = new JLabel("Effective To*: ");
    /**
     * On each day pick, if From is after To, it warns, moves To up to From and opens the To
     * calendar; e.g. To 10th and From picked as 15th makes To the 15th.
     */
    private JCalendarButton   btnEffFrom         = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);
            
            if (Helper.isAfter(btnEffFrom.getDate(), btnEffTo.getDate()))
            {
                //Show Prompt
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                btnEffTo.setDate(btnEffFrom.getDate());
                btnEffTo.doClick(); //Open Calendar for EffTo
            }
        }
    };
    /**
     * On each day pick, if From is after To: in add mode From is moved down to To and its calendar
     * opened; in edit mode From is locked, so To is snapped back, e.g. From 15th and To picked as
     * 10th resets To to the 15th.
     */
    private JCalendarButton   btnEffTo           = new JCalendarButton()
    {
        @Override
        public void onDayChange(ActionEvent e)
        {
            super.onDayChange(e);
            
            if (Helper.isAfter(btnEffFrom.getDate(), btnEffTo.getDate()))
            {
                //Show Prompt
                JOptionPane.showMessageDialog(frame, "'From' date must be before or equal to 'To' date");
                if (nAction == ACTION_ADD)
                {
                    //'From' date can be edited
                    btnEffFrom.setDate(btnEffTo.getDate());
                    btnEffFrom.doClick(); //Open Calendar for EffFrom
                }
                else //Action EDIT
                {
                    //'From' date cannot be edited, so 'To' date is adjusted by system
                    btnEffTo.setDate(btnEffFrom.getDate());
                }
            }
        }
    };

    /**
     * Any exception while building is only printed, so the panel can come out partly built.
     */
    public PanelBrokerSettingManage()
    {
        try
        {
            jbInit();
            setupMainLayout();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the controls and a two-column GridBag form, labels in column 0 and inputs in column
     * 1, wrapped in a scroll pane.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(new BorderLayout());
        
        btnSaveAdd.setText("Save");
        btnSaveAdd.setIcon(Helper.getImageIconSave(getClass()));
        btnSaveAdd.addActionListener(this);
        
        btnSaveEdit.setText("Save");
        btnSaveEdit.setIcon(Helper.getImageIconSave(getClass()));
        btnSaveEdit.addActionListener(this);
        
        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCancel(getClass()));
        btnCancel.addActionListener(this);

        pnlControl.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        pnlControl.add(btnSaveAdd);
        pnlControl.add(Box.createHorizontalStrut(5));
        
        pnlControl.add(btnSaveEdit);
        pnlControl.add(Box.createHorizontalStrut(5));
        
        pnlControl.add(btnCancel);
        
        // The three amount fields are limited to numeric input through JTextFieldLimitDoc.NUMERIC.
        Helper.setTextFieldProp(jtfCommission, "Commission", JTextFieldLimitDoc.NUMERIC, "Commission", "Commission");
        Helper.setTextFieldProp(jtfInitMargin, "Initial Margin", JTextFieldLimitDoc.NUMERIC, "Initial Margin", "Initial Margin");
        Helper.setTextFieldProp(jtfMainMargin, "Maintenance Margin", JTextFieldLimitDoc.NUMERIC, "Maintenance Margin", "Maintenance Margin");
        
        Helper.setDisplayDimension(cboParty, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
        Helper.setDisplayDimension(cboProduct, "BUTTON_WIDTH_L200", "BUTTON_WIDTH_L200");
        
        pnlForm.setLayout(new GridBagLayout());
        pnlForm.setBorder(new TitledBorder(""));
        
        // One constraints object is reused: each row increments gridy and resets gridx to 0 for
        // the label, then 1 for the input.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        
        c.gridy = 0; c.gridx=0; c.gridwidth=1;
        pnlForm.add(lblParty,c);
        c.gridx++;
        pnlForm.add(cboParty,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblProduct,c);
        c.gridx++;
        pnlForm.add(cboProduct,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblCommission,c);
        c.gridx++;
        pnlForm.add(jtfCommission,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblInitMargin,c);
        c.gridx++;
        pnlForm.add(jtfInitMargin,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblMainMargin,c);
        c.gridx++;
        pnlForm.add(jtfMainMargin,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblEffFrom,c);
        c.gridx++;
        pnlForm.add(btnEffFrom,c);
        
        c.gridy++; c.gridx=0;
        pnlForm.add(lblEffTo,c);
        c.gridx++;
        pnlForm.add(btnEffTo,c);        
        
        scrForm.getViewport().add(pnlForm);
        
    }

    /**
     * Form in the centre so it scrolls and grows; buttons pinned along the bottom.
     */
    @Override
    public void setupMainLayout()
    {
        this.add(scrForm, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }   

    /**
     * The no-key overload always opens the form in add mode.
     */
    @Override
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        init(frame, controlMgr, null, null, null);
    }
    
    /**
     * Order matters: controlMgr is stored before the dropdowns load, the dropdowns are filled
     * before refreshScreenEdit selects keys in them, and setComponent comes last because it reads
     * nAction.
     */
    public void init(Frame frame, ControlManager controlMgr,
                     String sPartyCode, String sProductCode, Date dtFrom) throws Exception
    {
        //Save input parameters
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.sPartyCode = sPartyCode;
        this.sProductCode = sProductCode;
        this.dtFrom = dtFrom;
        
        //Initialize data for dropdown option
        refreshSelection();
        
        //An existing setting to edit
        if (sPartyCode != null && sProductCode != null && dtFrom != null)
        {
            this.nAction = ACTION_EDIT;
            
            //Fill data to the screen for editing
            refreshScreenEdit();
        }
        else //Add action
        {
            this.nAction = ACTION_ADD;
            
            refreshScreenAdd();
        }
        
        // Clears the saved flag so a reused panel starts as unsaved.
        setSaveResult(false);
        setComponent();
    }    
    
    private void refreshSelection() throws Exception
    {
        refreshSelectionParty();
        refreshSelectionProduct();
    }

    /**
     * The party code column is used as both the key and the displayed text.
     */
    private void refreshSelectionParty() throws Exception
    {
        cboParty.setData(controlMgr.getPartyWorker().getPartyList(),
                             "sPartyCode", "sPartyCode");
    }     

    private void refreshSelectionProduct() throws Exception
    {
        cboProduct.setData(controlMgr.getProductWorker().getProductList(2, true)
                            , "sProductCode", "sProductCode");
    }
    
    /**
     * With all three allow flags false, party, product and the From date are editable only in add
     * mode; amounts and the To date stay enabled in both modes.
     */
    private void setComponent()
    {
        boolean bAllowChangingParty = (false);
        boolean bAllowChangingProduct = (false);
        boolean bAllowChangingEffFrom = (false);
        
        boolean bIsAdd = (nAction == ACTION_ADD);
        boolean bIsEdit = (nAction == ACTION_EDIT);
        boolean bIsEditOrAdd = (bIsAdd || bIsEdit); 
        
        btnSaveAdd.setEnabled(bIsAdd);
        btnSaveAdd.setVisible(bIsAdd);
        
        btnSaveEdit.setEnabled(bIsEdit);
        btnSaveEdit.setVisible(bIsEdit);
        
        cboParty.setEnabled(bIsAdd || bAllowChangingParty);
        
        cboProduct.setEnabled(bIsAdd || bAllowChangingProduct);
        
        btnEffFrom.setEnabled(bIsAdd || bAllowChangingProduct);
    }

    /**
     * If the user lacks the add right it returns before setting dates, leaving the calendars at
     * their own defaults.
     */
    private void refreshScreenAdd() throws Exception
    {
        if (!Helper.checkFunctionAuthorize(controlMgr, this,
                                         this, FunctionConst.Setting_BrokerSetting_Add))
            return;
        
        //Set default date to current trade date
        btnEffFrom.setDate(controlMgr.getCurrentTradeDate());
        // Both dates start at the trade date, so the range begins valid with From equal to To.
        btnEffTo.setDate(controlMgr.getCurrentTradeDate());
    }
    
    /**
     * Checks the edit right, then loads the single matching row; if no row comes back, every field
     * keeps its current content.
     */
    private void refreshScreenEdit() throws Exception
    {
        if (!Helper.checkFunctionAuthorize(controlMgr, this,
                                           this, FunctionConst.Setting_BrokerSetting_Edit))
            return;
            
        //Get the broker setting to edit
        FXResultSet rst = controlMgr.getPartyWorker().getBrokerSetting(sPartyCode, sProductCode, dtFrom);
                
        // Only the first row is read, and the key combos must already hold the loaded lists for
        // setSelectedKey to match.
        if (rst.next())
        {
            //Fill the data into relevant components
            cboParty.setSelectedKey(rst.getString("sPartyCode")); 
            cboProduct.setSelectedKey(rst.getString("sProductCode"));
            jtfCommission.setText(rst.getBigDecimal("numComm").toString());
            jtfInitMargin.setText(rst.getBigDecimal("numInitMargin").toPlainString());
            jtfMainMargin.setText(rst.getBigDecimal("numMainMargin").toPlainString());
            btnEffFrom.setDate(rst.getDate("dtFrom"));
            btnEffTo.setDate(rst.getDate("dtTo"));
        }
    }
    
    /**
     * Runs the checks top to bottom and returns false at the first one that fails, so later fields
     * are not checked; dates are not checked here because the calendar handlers already keep From
     * on or before To.
     */
    private boolean validateForm() throws Exception
    {
        //Check Party Dropdown list
        if (!Helper.check(this,
                cboParty, "Please select Party.",
                null, null)
            ) return false;
        
        //Check Product Dropdown list
        if (!Helper.check(this,
                cboProduct, "Please select Product.",
                null, null)
        ) return false;
        
        //Check Commission
        if (!Helper.check(this, 
                jtfCommission, "Please provide the commission.",
                new LengthValidator(true, 1),
                "Commission")
           ) return false;
        
        //Check Initial Margin
        if (!Helper.check(this, 
                jtfInitMargin, "Please provide the initial margin.",
                new LengthValidator(true, 1),
                "Initial Margin")
        ) return false;
        
        //Check Maintenance Margin
        if (!Helper.check(this, 
                jtfMainMargin, "Please provide the maintenance margin.",
                new LengthValidator(true, 1),
                "Maintenance Margin")
        ) return false;
        
        return true;
    }
    
    /**
     * Validates, confirms, sends the values to the worker and acts on the returned result code and
     * message.
     */
    private void manageBrokerSetting() throws Exception
    {
        //form validation
        if (!validateForm()) return;
        
        //Allow to add or edit only
        String sAction;
        // Only add and edit reach the worker; any other nAction shows a message and stops.
        switch (nAction)
        {
            case ACTION_ADD : 
                sAction = "add";
                break;
            case ACTION_EDIT :
                sAction = "save edited";
                break;
            default :
                JOptionPane.showMessageDialog(this, "Invalid action");
                return;
        }
        
        //Add Confirmation bar
        String sPrompt = String.format("Are you sure to %s setting?", sAction);
        // Only an explicit Yes goes on; closing the dialog returns CLOSED_OPTION, so closing it
        // does not save.
        if (JOptionPane.showConfirmDialog(this, sPrompt, 
                                          "Confirmation", JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) return;        
        
        // Values are read after the confirmation; new BigDecimal throws on text it cannot parse,
        // which lands in actionPerformed's Throwable branch and is reported there.
        String sPartyCode = cboParty.getSelectedKey();
        String sProductCode = cboProduct.getSelectedKey();
        BigDecimal bdCommission = new BigDecimal(jtfCommission.getText());
        BigDecimal bdInitMargin = new BigDecimal(jtfInitMargin.getText());
        BigDecimal bdMainMargin = new BigDecimal(jtfMainMargin.getText());
        java.sql.Date dtEffFrom = btnEffFrom.getSqlDate();
        java.sql.Date dtEffTo = btnEffTo.getSqlDate();
        
        // The final false asks the worker not to split or crop yet; a result of 22 or 23 leads to
        // a second call with true.
        FXResultSet rst = controlMgr.getPartyWorker().manageBrokerSetting(
                                                        nAction, sPartyCode, sProductCode, bdCommission, bdInitMargin,
                                                        bdMainMargin, dtEffFrom, dtEffTo, false);
        //Return result
        if (rst.next())
        {
            // nResult drives what happens next and sResult is the message shown to the user.
            int nResult = rst.getInt("nResult");
            String sResult = rst.getString("sResult");
            
            
            //Results 22 and 23 ask for splitting or cropping an existing setting
            if (nResult == 22 || nResult == 23)
            {
                //Make sure the user wishes to split or crop
                int nOption = JOptionPane.showConfirmDialog(this, sResult,
                                "Splitting/Cropping required", JOptionPane.YES_NO_OPTION);

                // On No nothing is resent and nResult stays 22 or 23, so the dialog stays open
                // with the user's input.
                if (nOption == JOptionPane.YES_OPTION)
                {                   
                    //Split or Crop Setting
                    FXResultSet newrst = controlMgr.getPartyWorker().manageBrokerSetting(
                                                                        nAction, sPartyCode, sProductCode, 
                                                                        bdCommission, bdInitMargin,bdMainMargin, 
                                                                        dtEffFrom, dtEffTo, true);
                    // The second call's result replaces nResult, so only a successful split or
                    // crop can close the dialog.
                    if (newrst.next())
                    {
                        //Get Return result again
                        nResult = newrst.getInt("nResult");
                        sResult = newrst.getString("sResult");
                        
                        JOptionPane.showMessageDialog(this, sResult,
                                                    "Result " + (nAction == ACTION_ADD ? "adding" : "updating") + " setting",
                                                    JOptionPane.INFORMATION_MESSAGE);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(this, "Unknown Return Result");
                    }
                }
            }
            else
            {
                // Any result other than 22 or 23 is shown as is, including failures.
                JOptionPane.showMessageDialog(this, sResult,
                                    "Result " + (nAction == ACTION_ADD ? "adding" : "updating") + " setting",
                                    JOptionPane.INFORMATION_MESSAGE);
            }
            
            //Result 1 means success
            if (nResult == 1)
            {
                // Only result 1 marks the setting saved and closes the dialog; any other result
                // leaves the form open for correction.
                setSaveResult(true);
                Helper.disposeParentDialog(this);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "Unknown Return Result");
        }
    }

    private void setSaveResult(boolean bSaved)
    {
        this.bSaved = bSaved;
    }   
    
    /**
     * Read by the caller after the dialog closes to learn whether anything was stored.
     */
    public boolean isSaved()
    {
        return bSaved;
    }   
    
    /**
     * Routes clicks from the three buttons; Save goes to manageBrokerSetting and Cancel closes
     * without saving.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A null source is routed into the NoSuchMethodError branch, which only prints the
            // event and stack trace.
            if (e.getSource()==null)
            {
                throw new NoSuchMethodError();
            }
            
            Object eSource = e.getSource();
            if (eSource.equals(btnSaveAdd) || eSource.equals(btnSaveEdit))
            {
                manageBrokerSetting();
            }
            else if (eSource.equals(btnCancel))
            {
                // Cancel clears the saved flag before closing so the caller sees false.
                setSaveResult(false);
                Helper.disposeParentDialog(this);
            }
            else
            {
                // Events from any unknown source take the same print-only path.
                throw new NoSuchMethodError();
            }
        }
        catch (java.lang.NoSuchMethodError err)
        {
            System.err.println(e);
            err.printStackTrace();
        }
        catch (Throwable err)
        {
            // The cast holds for all three buttons, and the message names the button via getName.
            Helper.error(this, "Error in " + ((JComponent)e.getSource()).getName(), err, log);
        }       
    }

    /**
     * Nothing to do when focus leaves a field.
     */
    @Override
    public void focusLost(FocusEvent e)
    {
    
    }

    /**
     * Scrolls the focused field's third-level ancestor into view, shifted by the form's offset;
     * e.g. ancestor y 120 and form y 5 scroll to y 125.
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        Component co = e.getComponent();
        Rectangle r = co.getParent().getParent().getParent().getBounds();
        r.y += pnlForm.getBounds().y;
        scrForm.getViewport().scrollRectToVisible(r);
        scrForm.repaint();
    }
}
