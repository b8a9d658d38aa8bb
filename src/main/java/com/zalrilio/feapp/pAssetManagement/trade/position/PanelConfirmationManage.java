/*
 * Shows Common, Fund and SP trade confirmation panels in tabs above OK and Cancel buttons, all
 * built for one action type. The three-argument init stores the frame, manager and logger,
 * initialises the Common panel with the logger and clears the Fund and SP flags. Selecting a tab
 * initialises its panel once, tracked by three boolean flags. OK submits whichever of the three
 * panels is showing, while Cancel records the cancellation and closes the enclosing dialog.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelConfirmationManage extends IFXPanel implements ActionListener, ChangeListener
{

    /**
     * Action codes are passed unchanged to each sub panel; ACTION_ADD is the default.
     */
    public static final int ACTION_ADD = 1;

    public static final int ACTION_EDIT = 2;

    public static final int ACTION_DELETE = 3;

    public static final int ACTION_SETTLE = 4;

    private int nAction; // type of action : ADD / EDIT / DELETE / SETTLE

    private Frame frame = null;

    private AssetManagementManager amMgr = null;

    private Logger log = null;

    /**
     * Set only by Cancel and never cleared.
     */
    private boolean bCancel = false;

    private JButton btnOK = null;

    private JButton btnCancel = null;

    private JTabbedPane tabMain;
    private JPanel pnlControl;

    private PanelConfirmationManageCommon pcmCommon = null;
    private PanelConfirmationManageFund pcmFund = null;
    /**
     * A second Fund-type panel, built with a different first argument and shown as the SP tab.
     */
    private PanelConfirmationManageFund pcmNotes = null;

    /**
     * Each flag records whether the tab-triggered init of its panel has run. The three-argument
     * init resets the Fund and SP flags but leaves bPcmCommonInited unchanged.
     */
    private boolean bPcmFundInited = false;
    private boolean bPcmNotesInited = false;
    private boolean bPcmCommonInited = false;
    
    /**
     * Constructor : default
     */
    public PanelConfirmationManage()
    {
        this(ACTION_ADD);
    }

    /**
     * Constructor : with action type parameter
     */
    public PanelConfirmationManage(int nAction)
    {
        this.nAction = nAction;
        // Every sub panel gets the same action code.
        this.pcmCommon = new PanelConfirmationManageCommon(nAction);
        this.pcmFund = new PanelConfirmationManageFund(5, nAction);
        this.pcmNotes = new PanelConfirmationManageFund(4, nAction);

        try
        {
            // A failure while building the layout is printed and not rethrown, so construction
            // carries on.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.btnOK = new JButton("OK");
        this.btnCancel = new JButton("Cancel");
        // actionPerformed tells the buttons apart by these names, so they must match the strings
        // checked there.
        this.btnOK.setName("OK");
        this.btnCancel.setName("Cancel");
        this.btnOK.addActionListener(this);
        this.btnCancel.addActionListener(this);

        // JTabbedPane takes these names as tab titles, so they are set before the panels are
        // added.
        pcmCommon.setName("Common");
        pcmFund.setName("Fund");
        pcmNotes.setName("SP");

        tabMain = new JTabbedPane();
        // Insertion order gives the tab order: Common, Fund, SP.
        tabMain.add(pcmCommon);
        tabMain.add(pcmFund);
        tabMain.add(pcmNotes);
        // Added after the tabs, so the automatic selection of the first tab fires no init before
        // frame and amMgr are set.
        tabMain.addChangeListener(this);

        pnlControl = new JPanel(new FlowLayout());
        pnlControl.add(btnOK);
        pnlControl.add(btnCancel);

        setupMainLayout();
    }

    /**
     * Setup layout
     */
    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        this.add(tabMain, BorderLayout.CENTER);
        this.add(pnlControl, BorderLayout.SOUTH);
    }

    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        // Only stores references. The cast throws ClassCastException unless controlMgr is an
        // AssetManagementManager.
        this.amMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;
    }

    public void init(Frame frame, ControlManager controlMgr, Logger log) throws Exception
    {
        init(frame, controlMgr);
        this.frame = frame;
        this.log = log;

        // Common is initialised here with the logger. Because bPcmCommonInited is not set,
        // stateChanged calls its two-argument init again the first time the Common tab is selected
        // after another tab.
        pcmCommon.init(frame, amMgr, log);
        // Clearing these makes Fund and SP initialise again on their next selection after each
        // init call.
        this.bPcmFundInited = false;
        this.bPcmNotesInited = false;
    }

    public void initSubPanel(IFXPanel pnl)
    {
    }

    public boolean isCancel()
    {
        return bCancel;
    }

    public void setHoldingParameter(int nID, int nBranchCode, String sClientCode, String sCustodianCode,
            String sSettlementAccNo, String sAccountNo, String sAccountCcy, String sBrokerCode, String sExchange,
            String sProductCode, int nSide, String sSide, Date dtTransaction, Date dtSettlement, String sContractSize,
            String sQuantity, String sPrice)
    {
        // Only the Common panel receives the holding details.
        pcmCommon.setHoldingParameter(nID, nBranchCode, sClientCode, sCustodianCode, sSettlementAccNo, sAccountNo,
                sAccountCcy, sBrokerCode, sExchange, sProductCode, nSide, sSide, dtTransaction, dtSettlement,
                sContractSize, sQuantity, sPrice);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        // Only buttons are handled. They are matched by name, compared case-insensitively, not by
        // reference.
        if (o instanceof JButton)
        {
            JButton btn = (JButton)o;
            if (btn.getName().equalsIgnoreCase("OK"))
            {
                try
                {
                    // The selected tab is checked against each panel in turn; if none matches,
                    // nothing is submitted.
                    if (tabMain.getSelectedComponent().equals(pcmCommon))
                        pcmCommon.submitAction();
                    else if (tabMain.getSelectedComponent().equals(pcmFund))
                        pcmFund.submitAction();
                    else if (tabMain.getSelectedComponent().equals(pcmNotes))
                        pcmNotes.submitAction();
                }
                catch (Exception ex)
                {
                    Helper.error(this, "Error in managing trade", ex, log);
                }
            }
            else if (btn.getName().equalsIgnoreCase("Cancel"))
            {
                // The flag is set before disposing, so it is in place when the dialog closes.
                bCancel = true;
                Helper.disposeParentDialog(this);
            }
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        try
        {
            // Each branch initialises a panel on its first selection and sets its flag only after
            // init succeeds, so a failed init is retried the next time its tab is chosen.
            if (tabMain.getSelectedComponent().equals(pcmFund) && !bPcmFundInited)
            {
                pcmFund.init(frame, amMgr);
                bPcmFundInited = true;
            }
            else if (tabMain.getSelectedComponent().equals(pcmNotes) && !bPcmNotesInited)
            {
                pcmNotes.init(frame, amMgr);
                bPcmNotesInited = true;
            }
            else if (tabMain.getSelectedComponent().equals(pcmCommon) && !bPcmCommonInited)
            {
                pcmCommon.init(frame, amMgr);
                bPcmCommonInited = true;
            }
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error refreshing panel: " + tabMain.getSelectedComponent().getName(), ex, log);
        }
    }

}
