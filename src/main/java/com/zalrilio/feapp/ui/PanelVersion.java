/*
 * Builds a panel that shows release notes for the running application. When the control manager's
 * version worker returns version rows, the constructor fills a combo box with version IDs. It then
 * shows the first row's deployment dates, description and numbered detail lines under a header.
 * Choosing another version in the combo reloads those widgets from the same result set and a new
 * detail query. When no rows come back, a fixed version text chosen by the channel name is shown
 * instead. The constructor and the combo handler share rst, rstDetail, nApplicationID and the
 * labels.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.VersionDemo;
import com.zalrilio.feapp.VersionDev;
import com.zalrilio.feapp.VersionProd;
import com.zalrilio.feapp.VersionUat;
import com.zalrilio.feapp.exception.ExtendException;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PanelVersion extends JPanel {

    protected static final String DEFAULT_FILE_NAME = "Version.txt";
    protected String m_sDefaultFileName = "Version.txt";
    private JScrollPane scrVersion = null;
    private JTextArea txtVersion = null;
    private JPanel pnlHeader = null;
    private JPanel pnlVersion = null;
    private JTextArea txtDetail = null;
    private String strDateUAT = null;
    private String strDateLive = null;
    private String strDescription = null;
    private JLabel lbDate = null;
    private JLabel lbDateUAT = null;
    private JLabel lbDateLive = null;
    private JLabel lbDescription = null;
    private GESComboBox cboVersionID = null;
    private AppletMain applet = null;
    private FXResultSet rst = null;
    private FXResultSet rstDetail = null;
    private BorderLayout lytMain = new BorderLayout();
    private Integer nApplicationID = null;
    private Logger log = null;

    public PanelVersion(AppletMain applet) {

        this.applet = applet;
        setLayout(new GridLayout(1, 1));

        String sChannel = null;

        // Without a channel name there is nothing to pick a version source with, so only a message
        // area is created; init() sits inside the else branch, so txtDetail always exists by the
        // time it moves the caret.
        if (applet == null || applet.getChannelAddress() == null || applet.getChannelAddress().getChannelName() == null) {
            txtVersion = new JTextArea("Cannot retrieve version information");
        } else {
            // Upper-cased so the channel checks in the fallback branch below match whatever the
            // case of the name.
            sChannel = applet.getChannelAddress().getChannelName().toUpperCase();
            txtDetail = new JTextArea("");
            txtDetail.setEditable(false);
            txtDetail.setColumns(40);
            txtDetail.setRows(10);

            strDescription = "";
            strDateUAT = "";
            strDateLive = "";

            // Generic control manager, so this also works from child classes
            ControlManager controlMgr = applet.getControlManager();

            try {

                // The ID is set to 6 only for an AssetManagementManager; for any other manager it
                // stays null, and null is what both version queries then receive.
                if (controlMgr instanceof AssetManagementManager) {
                    nApplicationID = 6;
                }

                rst = controlMgr.getVersionWorker().getVersionList(nApplicationID);

                // A null or empty list sends control to the channel-based fallback in the else
                // branch.
                if (rst != null && rst.size() > 0) {

                    cboVersionID = new GESComboBox(false);
                    // Both the key and the shown text are the sVersionID column, so the selected
                    // key is the version string that the handler later splits into numbers.
                    cboVersionID.setData(rst, "sVersionID", "sVersionID");

                    rst.first();

                    int nMajorVersion = 0;
                    int nMinorVersion = 0;
                    int nPatchVersion = 0;

                    String sVersionID = rst.getString("sVersionID");

                    nMajorVersion = rst.getInt("nMajorVersion");
                    nMinorVersion = rst.getInt("nMinorVersion");
                    nPatchVersion = rst.getInt("nPatchVersion");

                    // The listener is attached only further down, so this preselection of the
                    // first row does not run cboVersion_actionPerformed.
                    cboVersionID.setSelectedKey(sVersionID);

                    // Each date becomes a line such as " UAT, " plus the date and a newline, or a
                    // single space when the column is null; the two strings are concatenated into
                    // lbDate.
                    strDateUAT = (rst.getDate("dtUat") == null) ? " " : " UAT, " + rst.getDate("dtUat") + "\n";

                    strDateLive = (rst.getDate("dtLive") == null) ? " " : " Live, " + rst.getDate("dtLive") + "\n";

                    strDescription = rst.getString("sDescription");

                    // Details are looked up by the numeric major, minor and patch parts of that
                    // same first row.
                    rstDetail = controlMgr.getVersionWorker().getVersionDetailList(nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion);

                    // Numbering starts at 1, giving lines like "1. " followed by the sDetail text;
                    // the size check stops the loop once j passes the row count, even if next()
                    // still returns true.
                    for (int j = 1; rstDetail.next(); j++) {

                        // exit loop if condition is not met.
                        if (j > rstDetail.size()) {
                            break;
                        }

                        txtDetail.append(j + ". " + rstDetail.getString("sDetail"));
                        txtDetail.append("\n");
                    }

                    scrVersion = new JScrollPane(txtDetail,
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                    lbDate = new JLabel(strDateUAT + strDateLive);

                    lbDateUAT = new JLabel(strDateUAT);

                    lbDateLive = new JLabel(strDateLive);
                    lbDescription = new JLabel(strDescription);
                    lbDescription.setFont(new Font("Tahoma", Font.BOLD, 16));

                    cboVersionID.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            cboVersion_actionPerformed(e);
                        }
                    });

                    // The header row holds, left to right, "Version:", the combo, "Deployment:"
                    // and the date label; the one constraints object is reused, so every field is
                    // set again before each add.
                    pnlHeader = new JPanel(new GridBagLayout());

                    pnlVersion = new JPanel(new BorderLayout());

                    GridBagConstraints c = new GridBagConstraints();
                    c.weightx = 1.0;
                    c.fill = GridBagConstraints.NONE;
                    c.gridx = 0;
                    c.gridy = 0;
                    c.anchor = GridBagConstraints.LINE_START;

                    pnlHeader.add(new JLabel("Version: "), c);

                    c.weightx = 1.0;
                    c.fill = GridBagConstraints.NONE;
                    c.gridx = 1;
                    c.gridy = 0;
                    c.anchor = GridBagConstraints.LINE_START;

                    pnlHeader.add(cboVersionID, c);

                    c.weightx = 1.0;
                    c.fill = GridBagConstraints.NONE;
                    c.gridx = 2;
                    c.gridy = 0;
                    c.anchor = GridBagConstraints.LINE_START;

                    pnlHeader.add(new JLabel("Deployment: "), c);

                    // The date label gets weight 4 against 1 for each of the three other cells, so
                    // it takes most of the spare horizontal width.
                    c.weightx = 4.0;
                    c.fill = GridBagConstraints.NONE;
                    c.gridx = 3;
                    c.gridy = 0;
                    c.anchor = GridBagConstraints.LINE_START;

                    pnlHeader.add(lbDate, c);

                    pnlVersion.add(lbDescription, BorderLayout.NORTH);

                    pnlVersion.add(scrVersion, BorderLayout.CENTER);

                    // Swaps the initial 1x1 grid layout for the BorderLayout before adding the
                    // header and body.
                    setupMainLayout();

                } else {

                    // The checks run in this order using contains, so a name holding both DEV and
                    // UAT gets the DEV text, and a name matching none also gets the DEV text.
                    if (sChannel.contains("DEV")) {
                        txtVersion = VersionDev.getVersionInfo();
                    } else if (sChannel.contains("UAT")) {
                        txtVersion = VersionUat.getVersionInfo();
                    } else if (sChannel.contains("DEMO")) {
                        txtVersion = VersionDemo.getVersionInfo();
                    } else if (sChannel.contains("LIVE")) {
                        txtVersion = VersionProd.getVersionInfo();
                    } else {
                        txtVersion = VersionDev.getVersionInfo();
                    }

                    scrVersion = new JScrollPane(txtVersion, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

                    add(scrVersion);
                }
            } catch (ExtendException ex) {
                Helper.error(this, "Extend Exception - Get Version", ex, log);
            } catch (IOException ex) {
                Helper.error(this, "IO Exception - Get Version", ex, log);
            } catch (FXFieldNotFoundException ex) {
                Helper.error(this, "FXField Not Found Exception - Get Version", ex, log);
            } catch (Exception ex) {
                Helper.error(this, "Exception - Get Version", ex, log);
            }

            init();
        }
    }

    /**
     * Reloads the labels and details for the version picked in the combo; the key must be in
     * major.minor.patch form, so "2.10.3" gives 2, 10 and 3 for the detail query.
     */
    private void cboVersion_actionPerformed(ActionEvent e) {
        String selected = cboVersionID.getSelectedKey();

        // Everything is cleared first, so a key with no matching row leaves all labels blank.
        txtDetail.setText("");
        lbDate.setText("");
        lbDateUAT.setText("");
        lbDateLive.setText("");
        lbDescription.setText("");
        strDateUAT = "";
        strDateLive = "";
        strDescription = "";

        int nMajorVersion = Integer.valueOf(selected.split("\\.")[0]);
        int nMinorVersion = Integer.valueOf(selected.split("\\.")[1]);
        int nPatchVersion = Integer.valueOf(selected.split("\\.")[2]);

        try {
            // Rewinds the shared result set, which the constructor left on its first row, and
            // scans for the row whose sVersionID equals the key.
            rst.beforeFirst();
            while (rst.next()) {
                if (rst.getString("sVersionID").equals(selected)) {
                    strDateUAT = (rst.getDate("dtUat") == null) ? " " : " UAT, " + rst.getDate("dtUat") + "\n";
                    strDateLive = (rst.getDate("dtLive") == null) ? " " : " Live, " + rst.getDate("dtLive") + "\n";
                    strDescription = rst.getString("sDescription");
                    break;
                }
            }
            lbDateUAT.setText(strDateUAT);
            lbDateLive.setText(strDateLive);
            lbDate.setText(strDateUAT + strDateLive);
            lbDescription.setText(strDescription);
        } catch (FXFieldNotFoundException ex) {
        }

        // A fresh detail list replaces rstDetail, and the loop below appends it with the same "1.
        // " numbering the constructor uses.
        ControlManager controlMgr = applet.getControlManager();

        try {
            rstDetail = controlMgr.getVersionWorker().getVersionDetailList(nApplicationID, nMajorVersion, nMinorVersion, nPatchVersion);
        } catch (ExtendException ex1) {
        } catch (IOException ex1) {
        }

        for (int j = 1; rstDetail.next(); j++) {

            // exit loop if condition is not met.
            if (j > rstDetail.size()) {
                break;
            }
            try {
                txtDetail.append(j + ". " + rstDetail.getString("sDetail"));
            } catch (FXFieldNotFoundException ex) {
            }
            txtDetail.append("\n");
        }
    }

    /**
     * Puts the header above the scrolling detail area; pnlHeader and pnlVersion must already be
     * built, which the constructor does just before calling this.
     */
    public void setupMainLayout() {
        setLayout(lytMain);

        add(pnlHeader, BorderLayout.NORTH);
        add(pnlVersion, BorderLayout.CENTER);
    }

    /**
     * Runs at the end of the constructor so the detail area opens showing its first line after the
     * appends.
     */
    private void init() {

        // move the document caret to the top
        txtDetail.setCaretPosition(0);
    }
}
