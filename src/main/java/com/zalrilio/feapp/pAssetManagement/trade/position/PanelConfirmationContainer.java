/*
 * Hosts the trade confirmation sub panels as tabs of a dialog panel, with OK and Cancel buttons
 * below them. The constructor builds Common, Fund, SP and Stock panels for one action type and
 * records each in an ordered map with an initialised flag. The three-argument init stores the
 * frame and manager, initialises the Common panel at once and marks only it as ready. The other
 * panels are initialised the first time their tab is selected. OK submits whichever tab is
 * showing, while Cancel records the cancellation and closes the enclosing dialog.
 */
package com.zalrilio.feapp.pAssetManagement.trade.position;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelConfirmationContainer extends IFXPanel implements ActionListener, ChangeListener
{

    /**
     * Action codes are passed unchanged to every sub panel; ACTION_ADD is the default.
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
     * Set only by Cancel and never cleared, so callers can tell after the dialog closes whether it
     * was cancelled.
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

    private PanelConfirmationManageStock pcmStock = null;

    // sub panels and whether each has been initialised
    private LinkedHashMap<IPanelConfirmationManage, Boolean> pcmHashMap = null;

    /**
     * Constructor : default
     */
    public PanelConfirmationContainer()
    {
        this(ACTION_ADD);
    }

    /**
     * Constructor : with action type parameter
     */
    public PanelConfirmationContainer(int nAction)
    {
        this.nAction = nAction;
        // Every sub panel receives the same action code, so all tabs work in one mode.
        this.pcmCommon = new PanelConfirmationManageCommon(nAction);
        this.pcmFund = new PanelConfirmationManageFund(5, nAction);
        this.pcmNotes = new PanelConfirmationManageFund(4, nAction);
        this.pcmStock = new PanelConfirmationManageStock(nAction);

        this.pcmHashMap = new LinkedHashMap<IPanelConfirmationManage, Boolean>();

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
        this.btnOK.addActionListener(this);
        this.btnCancel.addActionListener(this);

        // JTabbedPane uses a component's name as its tab title when it is added without one, so
        // the names must be set before the tabs are added.
        pcmCommon.setName("Common");
        pcmFund.setName("Fund");
        pcmNotes.setName("SP");
        pcmStock.setName("Stock");

        tabMain = new JTabbedPane();
        tabMain.setPreferredSize(new Dimension(840, 560));

        // add into hash map
        pcmHashMap.put(pcmCommon, false);
        // Every panel starts uninitialised; init and stateChanged later flip these flags.
        pcmHashMap.put(pcmFund, false);
        pcmHashMap.put(pcmNotes, false);
        pcmHashMap.put(pcmStock, false);

        // add into tab
        Iterator<IPanelConfirmationManage> it = pcmHashMap.keySet().iterator();
        while (it.hasNext())
        {
            // LinkedHashMap keeps insertion order, so the tabs appear as Common, Fund, SP, Stock.
            // The cast needs each sub panel to be a Component.
            tabMain.add((Component) it.next());
        }

        // Registered after the tabs exist, so the automatic selection of the first inserted tab
        // does not trigger an init before frame and amMgr are set.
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

    /**
     * Only stores references and initialises no sub panel. The cast throws ClassCastException
     * unless controlMgr is an AssetManagementManager.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.amMgr = (AssetManagementManager) controlMgr;
        this.frame = frame;
    }

    /**
     * Sets up the frame and manager that stateChanged hands to each sub panel, so it belongs
     * before any tab switch.
     */
    public void init(Frame frame, ControlManager controlMgr, Logger log) throws Exception
    {
        init(frame, controlMgr);
        this.frame = frame;
        this.log = log;

        pcmCommon.init(frame, amMgr);

        Iterator<IPanelConfirmationManage> it = pcmHashMap.keySet().iterator();
        while (it.hasNext())
        {
            IPanelConfirmationManage ipcm = it.next();
            // Common is marked done because it was just initialised. Every other flag is reset to
            // false, so after a repeated init they initialise again on their next selection.
            // Putting existing keys again keeps the map order.
            pcmHashMap.put(ipcm, ipcm.equals(pcmCommon));
        }
    }

    public boolean isCancel()
    {
        return bCancel;
    }

    /**
     * Only the Common panel receives the holding details.
     */
    public void setHoldingParameter(int nID, int nBranchCode, String sClientCode, String sCustodianCode,
            String sSettlementAccNo, String sAccountNo, String sAccountCcy, String sBrokerCode, String sExchange,
            String sProductCode, int nSide, String sSide, Date dtTransaction, Date dtSettlement, String sContractSize,
            String sQuantity, String sPrice)
    {
        pcmCommon.setHoldingParameter(nID, nBranchCode, sClientCode, sCustodianCode, sSettlementAccNo, sAccountNo,
                sAccountCcy, sBrokerCode, sExchange, sProductCode, nSide, sSide, dtTransaction, dtSettlement,
                sContractSize, sQuantity, sPrice);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        if (o.equals(this.btnOK))
        {
            try
            {
                // Only the tab that is showing is submitted. Any exception, including a failed
                // cast, is reported through Helper.error.
                IPanelConfirmationManage ipcm = (IPanelConfirmationManage)tabMain.getSelectedComponent();
                ipcm.submitAction();
            }
            catch (Exception ex)
            {
                Helper.error(this, "Error in managing trade", ex, log);
            }
        }
        else if (o.equals(this.btnCancel))
        {
            // The flag is set before the dialog is disposed, so it is already in place when the
            // dialog closes.
            bCancel = true;
            Helper.disposeParentDialog(this);
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        Component c = tabMain.getSelectedComponent();
        try
        {
            // A panel is initialised only on its first selection after init. Components that are
            // not in the map are ignored.
            if (pcmHashMap.containsKey(c) && !pcmHashMap.get(c))
            {
                ((IPanelConfirmationManage) c).init(frame, amMgr);
                // The flag is set only after init returns, so a panel whose init throws stays
                // false and is retried the next time its tab is selected.
                pcmHashMap.put((IPanelConfirmationManage) c, true);
            }
        }
        catch (Exception ex)
        {
            Helper.error(this, "Error refreshing panel: " + c.getName(), ex, log);
        }
    }

}
