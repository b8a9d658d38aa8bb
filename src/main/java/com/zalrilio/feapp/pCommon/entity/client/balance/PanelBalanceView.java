/*
 * Shows one client's balance breakdown for a single date as a two-column table, with an HTML
 * status line underneath. init must run before refresh, because it stores the frame and control
 * manager and sets the status template that refresh relies on. refresh asks the client worker for
 * the balance, copies each result row into the table model and rewrites both the date header and
 * the status label. The table's renderer turns rows whose currency value is null into bold,
 * underlined headers. Any failure inside refresh is reported through Helper.error rather than
 * thrown to the caller.
 */
package com.zalrilio.feapp.pCommon.entity.client.balance;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESTable;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.CurrencyValue;
import com.zalrilio.feapp.util.CurrencyValueRenderer;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.sql.Date;
import java.sql.Time;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;

public class PanelBalanceView extends IFXPanel
{
    /**
     * Format string with six %s slots, filled in order with date, client code, party, currency,
     * settlement account and retrieval time; it stays null until init runs.
     */
    private String sStatusTpl;
    private JScrollPane scrBalance = new JScrollPane();
    private JLabel lblStatus = new JLabel();
    /**
     * Two blank column names to start with; refresh replaces the second one with the formatted
     * balance date.
     */
    private TableModel2DArray tblMdlBal = new TableModel2DArray<String>(new String[]{"",""});
    private GESTable tblBal = new GESTable(tblMdlBal, null, null, false)
    {
        @Override
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
        {
            Component c = super.prepareRenderer(renderer, row, column);
            Object v = getValueAt(row, column);
            // rows without a value are shown as bold, underlined section headers
            if (v instanceof CurrencyValue && c instanceof CurrencyValueRenderer)
            {
                CurrencyValueRenderer cvr = (CurrencyValueRenderer)c;
                // A header row needs both a CurrencyValue cell and a CurrencyValueRenderer, so the
                // plain text labels in the first column keep their normal look.
                if (((CurrencyValue)v).getValue() == null)
                {
                    cvr.setText("");
                    cvr.setFont(cvr.getFont().deriveFont(Font.BOLD));
                    // A matte border of one pixel on the bottom edge only draws the underline
                    // under the header.
                    cvr.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
                }
            }
            return c;
        }
    };

    public PanelBalanceView()
    {
        try
        {
            jbInit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        lblStatus.setForeground(Color.BLUE);
        scrBalance.getViewport().add(tblBal);
        
        setBounds(new Rectangle(10, 10, 500, 400));
        // The table takes the panel's background, has no grid and is disabled, so it reads as a
        // plain statement and ignores clicks and edits.
        tblBal.setBackground(getBackground());
        tblBal.setShowGrid(false);
        tblBal.setEnabled(false);
        
        
        setupMainLayout();
        
        
    }

    public void setupMainLayout()
    {
        setLayout(new BorderLayout());
        add(scrBalance, BorderLayout.CENTER);
        add(lblStatus, BorderLayout.SOUTH);
    }

    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
        this.frame = frame;
        this.controlMgr = controlMgr;
        this.log = controlMgr.getApplet().getLogger();   
        
        sStatusTpl = "on %s for (Account No.)<i> %s </i> / (Party)<i> %s </i> / (Ccy)<i> %s </i> / (Settlement A/C)<i> %s </i>, " +
                "retrieved at %s";
    }


    /**
     * Passes null as the account number and otherwise behaves exactly like the six-argument
     * refresh.
     */
    public void refresh(String sClientCode, String sPartyCode, String sPartyCcy, String sSettlementAccNo, Date dtDate) throws Exception
    {
        refresh(sClientCode, null, sPartyCode, sPartyCcy, sSettlementAccNo, dtDate);
    }

    public void refresh(String sClientCode, String sAccNo, String sPartyCode, String sPartyCcy, String sSettlementAccNo, Date dtDate) throws Exception
    {
        try{
            String sDate = Helper.getFormatDate(dtDate);
            // Element 0 of the reply is read as an Integer, where 0 means no details were found;
            // element 1 is read as the FXResultSet of rows.
            Object[] balance = controlMgr.getClientWorker().getClientBalance(sClientCode, sAccNo, sPartyCode, sPartyCcy, sSettlementAccNo, dtDate);
            String sCurrentTime = Helper.getFormatDateAndTime(new Time(controlMgr.getCurrentServerTime()));
            // The status text is built before the branch so either prefix can be put in front of
            // it; the slot labelled Account No. gets sClientCode, and sAccNo does not appear.
            String sStatus = String.format(sStatusTpl, sDate, sClientCode, sPartyCode, sPartyCcy, sSettlementAccNo, sCurrentTime);
            FXResultSet rst = (FXResultSet) balance[1];
            // The array is sized to the result set even when the count is 0, so in that case the
            // table receives rows that are all null.
            Object[][] data =  new Object[rst.size()][2];
            if (((Integer)balance[0]).intValue() == 0)
            {
                sStatus = "No balance details found " + sStatus;
            }
            else
            {
                // The loop stops when either the cursor or the row count runs out; for example, a
                // size of 3 fills indexes 0, 1 and 2.
                for (int i = 0; rst.next() && i < rst.size(); i++)
                {
                    data[i][0] = rst.getString("sField");
                    // Each row keeps its own currency and decimal count, so rows with different
                    // currencies can share one column.
                    data[i][1] = new CurrencyValue(rst.getBigDecimal("numValue"), rst.getString("sCcy"), rst.getInt("nDecimal"));
                }
                sStatus = "Balance details " + sStatus;
            }
                
           
            tblMdlBal.setColumnNames(new String[]{"",Helper.getFormatDate(dtDate)});
            tblMdlBal.setData(data, rst.getRows());
            // Wrapping the text in html makes the JLabel render the template's <i> tags as
            // italics.
            lblStatus.setText("<html>" + sStatus + "</html>");
        }
        catch (Exception ex)
        {
            Helper.error(this, "Erorr in refreshing balance", ex, log);
        }
        
    }
  
   
    
}
