/*
 * Shows an editor for a list of repeating dates, each a month (or all months) plus a day of the
 * month, and turns them into XML. The constructor fills the month list and calls init. init builds
 * the layout, then either rebuilds rows from the XML passed in or adds one empty row. Each row
 * gets the next number from nNumofRow, and its panel, "-" button, month combo and day field are
 * stored in maps under that number. OK checks every row still present, writes a repeatDay
 * document, keeps it for getXML and closes the enclosing dialog.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.FXElement;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.feapp.util.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PanelRepeatDayManage extends JPanel {
    /**
     * Row number, as a string, to that row's outer panel, so a delete can remove the right panel
     * from pnlDetailList.
     */
    private HashMap<String, JPanel> hmNewRowMap = new HashMap();
    ArrayList typeList = new ArrayList(Arrays.asList(new String[]{"Year", "Month"}));
    private JPanel pnlDetail = new JPanel();
    private JPanel pnlDetailList = new JPanel();
    /**
     * Holds "M"+row to the month combo and "D"+row to the day field. OK treats a row as live only
     * while its "D" entry exists, so a delete must remove both keys.
     */
    private HashMap hmDataMap = new HashMap();
    /**
     * Row number to that row's "-" button. Its size is the count of live rows, which decides
     * whether delete buttons are enabled.
     */
    private HashMap<String, JButton> hmDelBtnMap = new HashMap();
    /**
     * Keys "1" to "12" with short names, given to every row's combo. The key, not the name, is
     * what validation compares and what goes into the XML.
     */
    ArrayList<KVPair> monthList = new ArrayList();
    /**
     * Month keys used by the day-limit checks in OK and by the "99" expansion. February is in
     * neither list and is handled on its own.
     */
    ArrayList monthsWith31Days = new ArrayList(Arrays.asList(new String[]{"1", "3", "5", "7", "8", "10", "12"}));
    ArrayList monthsWith30Days = new ArrayList(Arrays.asList(new String[]{"4", "6", "9", "11"}));
    /**
     * When true, a "+" button under the rows lets the user add more rows.
     */
    private boolean bAllowMultiple = false;
    /**
     * Highest row number handed out so far. It never drops on delete, so numbers are not reused
     * and loops over 1..nNumofRow must skip gaps.
     */
    private int nNumofRow = 0;
    /**
     * Holds the XML given at construction until OK passes validation, then the newly built XML.
     */
    private String sXML = null;

    /**
     * monthList must be filled before init, because addRow hands it to each new combo.
     */
    public PanelRepeatDayManage(boolean bAllowMultiple, String sXML) {
        this.bAllowMultiple = bAllowMultiple;
        this.sXML = sXML;
        monthList.add(new KVPair("1", "Jan"));
        monthList.add(new KVPair("2", "Feb"));
        monthList.add(new KVPair("3", "Mar"));
        monthList.add(new KVPair("4", "Apr"));
        monthList.add(new KVPair("5", "May"));
        monthList.add(new KVPair("6", "Jun"));
        monthList.add(new KVPair("7", "Jul"));
        monthList.add(new KVPair("8", "Aug"));
        monthList.add(new KVPair("9", "Sep"));
        monthList.add(new KVPair("10", "Oct"));
        monthList.add(new KVPair("11", "Nov"));
        monthList.add(new KVPair("12", "Dec"));
        this.init();
    }

    /**
     * Builds the header, scrollable detail area and OK area, then fills rows from sXML or, when
     * there is none, adds one blank row.
     */
    public void init() {
        try {
            this.setLayout(new BorderLayout());
            this.setPreferredSize(new Dimension(260, 300));
            JPanel pnlHeader = new JPanel();
            pnlHeader.setLayout(new BorderLayout());
            this.add(pnlHeader, "North");
            // Axis 1 is BoxLayout.Y_AXIS, so the row list and the "+" button stack vertically.
            this.pnlDetail.setLayout(new BoxLayout(this.pnlDetail, 1));
            this.pnlDetail.setBorder(new TitledBorder(""));
            this.pnlDetailList.setLayout(new BoxLayout(this.pnlDetailList, BoxLayout.PAGE_AXIS));
            JScrollPane scroller = new JScrollPane(this.pnlDetail);
            this.add(scroller, "Center");
            JButton btnOK = new JButton("OK");
            btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PanelRepeatDayManage.this.btnOK_actionPerformed(e);
                }
            });
            JPanel pnlOK = new JPanel();
            JLabel pnlRemark = new JLabel("(*Input \"99\": Last Day of Month.)");
            pnlRemark.setAlignmentX(0.5F);
            pnlOK.add(pnlRemark);
            pnlOK.setLayout(new BoxLayout(pnlOK, 1));
            btnOK.setAlignmentX(0.5F);
            pnlOK.add(btnOK);
            this.add(pnlOK, "South");
            // pnlDetail ends up holding pnlDetailList first and the optional "+" button after it,
            // so new rows appear above the button.
            this.pnlDetail.removeAll();
            this.pnlDetailList.removeAll();
            this.nNumofRow = 0;
            this.pnlDetailList.setAlignmentX(0.0F);
            this.pnlDetail.add(this.pnlDetailList);
            if (this.bAllowMultiple) {
                JButton btnAddRow = new JButton("+");
                btnAddRow.setMargin(new Insets(0, 0, 0, 0));
                btnAddRow.setPreferredSize(new Dimension(25, 40));
                btnAddRow.setMaximumSize(new Dimension(25, 40));
                btnAddRow.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PanelRepeatDayManage.this.btnAddRow_actionPerformed(e);
                    }
                });
                this.pnlDetail.add(btnAddRow);
                btnAddRow.setAlignmentX(0.0F);
            }

            // Each element child of the root becomes one row. nDay and nMonth are read only when
            // exactly one child of that name exists; otherwise they stay null, giving an empty day
            // or the all-months choice.
            if (null != this.sXML) {
                try {
                    Document docXML = XMLHelper.Parse(this.sXML);
                    NodeList nodeList = docXML.getDocumentElement().getChildNodes();
                    int i = 0;

                    while(true) {
                        if (i >= nodeList.getLength()) {
                            // Returning here ends init after the last saved row, so the blank row
                            // below is added only when sXML is null.
                            return;
                        }

                        // Any child that is not an Element (whitespace text between tags, say)
                        // is skipped.
                        if (!(nodeList.item(i) instanceof Element)) {
                            ++i;
                            continue;
                        }

                        Element elmRow = (Element)nodeList.item(i);
                        FXElement fxElm = new FXElement(elmRow);
                        String sDay = null;
                        String sMonth = null;
                        String sYear = null;
                        if (XMLHelper.getElementInSameLevel(elmRow, "nDay").size() == 1) {
                            sDay = fxElm.getString("nDay");
                        }

                        if (XMLHelper.getElementInSameLevel(elmRow, "nMonth").size() == 1) {
                            sMonth = fxElm.getString("nMonth");
                        }

                        if (XMLHelper.getElementInSameLevel(elmRow, "nYear").size() == 1) {
                            sYear = fxElm.getString("nYear");
                        }

                        this.addRow(sMonth, sDay);
                        ++i;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, "The saved repeat days could not be read", "Invalid repeat days", 0);
                    return;
                }
            }

            this.addRow(null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears every row and the "+" button, restarts numbering at 1 and adds one blank row; later
     * rows overwrite map entries under reused keys.
     */
    private void cboType_actionPerformed(ActionEvent e) {
        this.pnlDetail.removeAll();
        this.pnlDetailList.removeAll();
        this.nNumofRow = 0;
        this.pnlDetailList.setAlignmentX(0.0F);
        this.pnlDetail.add(this.pnlDetailList);
        if (this.bAllowMultiple) {
            JButton btnAddRow = new JButton("+");
            btnAddRow.setMargin(new Insets(0, 0, 0, 0));
            btnAddRow.setPreferredSize(new Dimension(25, 40));
            btnAddRow.setMaximumSize(new Dimension(25, 40));
            btnAddRow.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PanelRepeatDayManage.this.btnAddRow_actionPerformed(e);
                }
            });
            this.pnlDetail.add(btnAddRow);
            btnAddRow.setAlignmentX(0.0F);
        }

        this.addRow(null, null);
    }

    /**
     * Checks the live rows in number order and stops at the first bad one, focusing its day field
     * and leaving sXML unchanged. Only when every row passes is the new XML stored and the dialog
     * closed.
     */
    private void btnOK_actionPerformed(ActionEvent e) {
        try {
            Document docRepeatedDate = XMLHelper.createEmptyDocument("repeatDay");
            int rowNo = 0;

            for(int i = 1; i <= this.nNumofRow; ++i) {
                if (this.hmDataMap.get("D" + i) != null) {
                    ++rowNo;
                    GESComboBox cboMonths = (GESComboBox)this.hmDataMap.get("M" + i);
                    JTextField numDay = (JTextField)this.hmDataMap.get("D" + i);
                    // The empty check must come first, because the limit checks below parse the
                    // text with Integer.valueOf.
                    if ("".equals(numDay.getText())) {
                        JOptionPane.showMessageDialog(this, "Please input a valid day of month", "Invalid day of month", 0);
                        numDay.requestFocus();
                        return;
                    }

                    HashMap<String, Object> hmRow = new HashMap();
                    hmRow.put("nMonth", cboMonths.getSelectedKey());
                    // Example: month "4" with day "31" is in the 30-day list and 31 > 30, so it is
                    // rejected. Day "99" skips every limit check and is saved as 99.
                    if (this.monthsWith31Days.contains(cboMonths.getSelectedKey()) && Integer.valueOf(numDay.getText()) > 31 && !"99".equals(numDay.getText())) {
                        JOptionPane.showMessageDialog(this, "Please input a valid day of month", "Invalid day of month", 0);
                        numDay.requestFocus();
                        return;
                    }

                    if (this.monthsWith30Days.contains(cboMonths.getSelectedKey()) && Integer.valueOf(numDay.getText()) > 30 && !"99".equals(numDay.getText())) {
                        JOptionPane.showMessageDialog(this, "Please input a valid day of month", "Invalid day of month", 0);
                        numDay.requestFocus();
                        return;
                    }

                    // February rejects 29 and above, so 28 is its highest accepted day apart from
                    // 99.
                    if ("2".equals(cboMonths.getSelectedKey()) && Integer.valueOf(numDay.getText()) >= 29 && !"99".equals(numDay.getText())) {
                        JOptionPane.showMessageDialog(this, "Please input a valid day of month", "Invalid day of month", 0);
                        numDay.requestFocus();
                        return;
                    }

                    // A null key means the all-months choice, which is capped at 28 like February
                    // so the day exists in every month.
                    if (cboMonths.getSelectedKey() == null && Integer.valueOf(numDay.getText()) >= 29 && !"99".equals(numDay.getText())) {
                        JOptionPane.showMessageDialog(this, "Please input a valid day of month", "Invalid day of month", 0);
                        numDay.requestFocus();
                        return;
                    }

                    hmRow.put("nDay", numDay.getText());
                    List<Map.Entry<String, Object>> list = new ArrayList();
                    list.add(new AbstractMap.SimpleEntry("nMonth", cboMonths.getSelectedKey()));
                    list.add(new AbstractMap.SimpleEntry("nDay", numDay.getText()));
                    // Each valid row becomes a row element holding nMonth and nDay, the same names
                    // init reads back.
                    XMLHelper.appendChild(docRepeatedDate, XMLHelper.convertToDocument("row", list));
                }
            }

            this.sXML = XMLHelper.convertToXML(docRepeatedDate);
            Helper.disposeParentDialog(this);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }

    }

    protected void btnAddRow_actionPerformed(ActionEvent e) {
        try {
            this.addRow(null, null);
        } catch (Throwable err) {
        }

    }

    /**
     * Removes the row's panel and map entries. When one row is left, its "-" is disabled, so the
     * list can't be emptied.
     */
    protected void btnDelRow_actionPerformed(ActionEvent e, int nRowNo) {
        try {
            this.pnlDetailList.remove(this.hmNewRowMap.get("" + nRowNo));
            this.hmDelBtnMap.remove("" + nRowNo);
            if (this.hmDelBtnMap.size() == 1) {
                ArrayList<JButton> arDelBtnArray = new ArrayList(this.hmDelBtnMap.values());

                for (JButton btnDel : arDelBtnArray) {
                    btnDel.setEnabled(false);
                    btnDel.revalidate();
                    btnDel.repaint();
                }
            }

            this.pnlDetailList.revalidate();
            this.pnlDetailList.repaint();
            // Removing the "D" key is what makes OK skip this row number.
            this.hmDataMap.remove("M" + nRowNo);
            this.hmDataMap.remove("D" + nRowNo);
        } catch (Throwable err) {
        }

    }

    /**
     * Runs on both focus gain and loss. With a month chosen, "99" becomes that month's last day;
     * for example, month "2" gives "28" and month "4" gives "30". With all months chosen, "99" is
     * left as it is.
     */
    protected void jtfNumDay_actionPerformed(FocusEvent e, int nRowNo) {
        try {
            String month = ((GESComboBox)this.hmDataMap.get("M" + nRowNo)).getSelectedKey();
            if (month != null) {
                GESTextField jtfNumDay = (GESTextField)this.hmDataMap.get("D" + nRowNo);
                String day = jtfNumDay.getText();
                if ("99".equals(day)) {
                    if (this.monthsWith31Days.contains(month)) {
                        jtfNumDay.setText("31");
                    } else if (this.monthsWith30Days.contains(month)) {
                        jtfNumDay.setText("30");
                    } else {
                        jtfNumDay.setText("28");
                    }
                }
            }
        } catch (Throwable err) {
        }

    }

    /**
     * Takes a number from nNumofRow, builds a row with a "-" button, month combo and day field,
     * and stores the parts under that number. nRowNo is final so the listeners keep this row's
     * number.
     */
    private void addRow(String sMonth, String sDay) {
        ++this.nNumofRow;
        final int nRowNo = this.nNumofRow;
        JPanel pnlNewRow = new JPanel();
        // Axis 0 is BoxLayout.X_AXIS, placing the "-" button left of the data panel.
        pnlNewRow.setLayout(new BoxLayout(pnlNewRow, 0));
        this.hmNewRowMap.put("" + this.nNumofRow, pnlNewRow);
        pnlNewRow.setAlignmentY(0.0F);
        pnlNewRow.setBounds(new Rectangle(0, 0, 50, 50));
        pnlNewRow.setMaximumSize(new Dimension(250, 40));
        JButton btnDelRow = new JButton("-");
        btnDelRow.setMargin(new Insets(0, 0, 0, 0));
        btnDelRow.setPreferredSize(new Dimension(25, 40));
        btnDelRow.setMaximumSize(new Dimension(25, 40));
        btnDelRow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PanelRepeatDayManage.this.btnDelRow_actionPerformed(e, nRowNo);
            }
        });
        JPanel pnlNewData = new JPanel(new GridBagLayout());
        pnlNewData.setBorder(new TitledBorder(""));
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = 0;
        // 23 is GridBagConstraints.FIRST_LINE_START; every cell is on gridy 0, so the parts sit in
        // one line left to right.
        c.anchor = 23;
        pnlNewData.add(new JLabel("on"), c);
        c.gridy = 0;
        ++c.gridx;
        pnlNewData.add(new JLabel(" MM "), c);
        c.gridy = 0;
        ++c.gridx;
        GESComboBox cboMonths = new GESComboBox("-- ALL --");
        cboMonths.setData(this.monthList);
        if (sMonth != null) {
            cboMonths.setSelectedKey(sMonth);
        }

        pnlNewData.add(cboMonths, c);
        this.hmDataMap.put("M" + this.nNumofRow, cboMonths);
        c.gridy = 0;
        ++c.gridx;
        pnlNewData.add(new JLabel(" DD "), c);
        c.gridy = 0;
        ++c.gridx;
        GESTextField numDay = new GESTextField();
        numDay.setPreferredSize(new Dimension(25, 25));
        numDay.setDocument(new GESTextFieldLimitDoc(new Integer(99), new Integer(0)));
        numDay.setColumns(2);
        if (sDay != null) {
            numDay.setText(sDay);
        }

        numDay.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                PanelRepeatDayManage.this.jtfNumDay_actionPerformed(e, nRowNo);
            }

            public void focusLost(FocusEvent e) {
                PanelRepeatDayManage.this.jtfNumDay_actionPerformed(e, nRowNo);
            }
        });
        pnlNewData.add(numDay, c);
        this.hmDataMap.put("D" + this.nNumofRow, numDay);
        c.gridy = 0;
        ++c.gridx;
        pnlNewData.add(new JLabel("*"), c);
        this.hmDelBtnMap.put("" + this.nNumofRow, btnDelRow);
        // A lone row gets a disabled "-". Once a second row exists, all delete buttons are enabled
        // again.
        if (this.hmDelBtnMap.size() == 1) {
            btnDelRow.setEnabled(false);
        } else {
            ArrayList<JButton> arDelBtnArray = new ArrayList(this.hmDelBtnMap.values());

            for (JButton btnDel : arDelBtnArray) {
                btnDel.setEnabled(true);
                btnDel.revalidate();
                btnDel.repaint();
            }
        }

        pnlNewRow.add(btnDelRow);
        pnlNewRow.add(pnlNewData);
        this.pnlDetailList.add(pnlNewRow);
        this.pnlDetailList.revalidate();
        this.pnlDetailList.repaint();
        this.revalidate();
        this.repaint();
    }

    /**
     * Returns the input XML until OK succeeds, and the generated XML after that.
     */
    public String getXML() {
        return this.sXML;
    }
}
