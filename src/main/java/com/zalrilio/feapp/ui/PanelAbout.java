package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.AppletMain;
import com.zalrilio.feapp.util.Helper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelAbout extends JPanel {
    private JButton btnOK = new JButton();
    private BorderLayout lytMain = new BorderLayout();
    private JLabel lblLogoAbout = new JLabel();
    private JPanel pnlDetail = new JPanel();
    private JLabel lblVersion = new JLabel();
    private JLabel lblCopyright = new JLabel();

    private AppletMain applet;

    public PanelAbout(AppletMain applet) {
        try {
            this.applet = applet;
            jbInit();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(lytMain);
        btnOK.setText(RS.T("Close"));
        lblLogoAbout.setIcon(applet.getImageIconAbout());
        BoxLayout lytDetail = new BoxLayout(pnlDetail, BoxLayout.Y_AXIS);
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnOK_actionPerformed(e);
            }
        });
        pnlDetail.setLayout(lytDetail);
        lblVersion.setText(applet.getVersion());
        lblVersion.setFont(new java.awt.Font("Tahoma", 1, 18));
        // The session id is read only when a control manager exists; otherwise it stays null.
        String sSessionID = applet.getControlManager() != null ? applet.getControlManager().getSessionID() : null;
        lblCopyright.setText("Copyright 2004-" + AppletMain.copyRightToYear + " " + applet.companyTitle + 
            ((applet.getControlManager() != null && sSessionID != null && sSessionID.length() > 0) ? " (SERVER : " + applet.getChannelAddress().getChannelName() + ")" : ""));
        this.add(btnOK, BorderLayout.SOUTH);
        this.add(lblLogoAbout, BorderLayout.NORTH);
        pnlDetail.add(lblVersion);
        pnlDetail.add(lblCopyright);
        this.add(pnlDetail, BorderLayout.CENTER);
    }

    private void btnOK_actionPerformed(ActionEvent e) {
        // Helper.findParentDialog locates the dialog containing this panel, and that dialog is
        // what gets disposed.
        Helper.findParentDialog( this ).dispose();
    }
}
