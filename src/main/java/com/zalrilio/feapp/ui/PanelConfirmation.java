/*
 * Builds a read-only summary of a confirmation with a hidden title, a PanelGeneral filled from
 * statData and dataPerRow, and a grid of labels built from confirmationData in which the first
 * list forms a bold header row. Close disposes the panel's dialog and then shows dlgInitiator
 * again when one was given.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.GridLayout2;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Makes a confirmation panel.
 *
 * 
 */
public class PanelConfirmation extends JPanel {
  private int[] dataPerRow;
  private Object[][] statData;
  private ArrayList[] confirmationData;
  private String confirmationType;
  private JDialog dlgInitiator = null;

  private JLabel lblTitle = new JLabel();
  private PanelGeneral pnlStat = new PanelGeneral();
  private JPanel pnlData = new JPanel();
  private JPanel pnlDataDisplay = new JPanel();
  private JPanel pnlButton = new JPanel();
  private JButton btnOK = new JButton(RS.T("Close"));

  /**
   * Fills this panel with the data given.
   *
   */
  public void init(Object[][] statData, int[] dataPerRow, ArrayList[] confirmationData,
      String confirmationType, JDialog dlgInitiator) {
    try {
      this.statData = statData;
      this.dataPerRow = dataPerRow;
      this.confirmationData = confirmationData;
      this.confirmationType = confirmationType;
      this.dlgInitiator = dlgInitiator;

      setLayout(new GridLayout2(4, 1, 5, 3));

      lblTitle.setText(confirmationType);
      lblTitle.setFont(PanelConst.getBoldFont());
      // The title label is added but hidden, so confirmationType is not shown in the panel.
      lblTitle.setVisible(false);
      add(lblTitle);

      pnlStat.init(statData, dataPerRow);
      add(pnlStat);

      // Center the data display panel inside the data panel.
      add(pnlData);
      pnlData.setLayout(new BoxLayout(pnlData, BoxLayout.X_AXIS));
      pnlData.add(Box.createHorizontalGlue());
      pnlData.add(pnlDataDisplay);
      pnlData.add(Box.createHorizontalGlue());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // confirmationData needs at least one list, because the first list's size sets the column
    // count for every row; this code sits outside the try, so a failure here reaches the caller.
    int col = confirmationData[0].size();
    int row = confirmationData.length;
    pnlDataDisplay.setLayout(new GridLayout2(row, col, 20, 3));

    // Example: three lists of four items give a 3x4 grid of 12 labels, the first four bold; in a
    // shorter later list each missing cell throws, the exception is printed, and that cell is
    // skipped.
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        try {
          JLabel label = new JLabel( (confirmationData[i].get(j) == null) ? RS.T("N/A") : confirmationData[i].get(j).
                                    toString());
          if (i == 0) {
            label.setFont(PanelConst.getBoldFont());
          }
          else {
            label.setFont(PanelConst.getFont());
          }
          pnlDataDisplay.add(label);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    // Add Close button at the bottom of this panel.
    add(pnlButton);
    pnlButton.setLayout(new BoxLayout(pnlButton, BoxLayout.X_AXIS));
    pnlButton.add(Box.createHorizontalGlue());
    pnlButton.add(btnOK);
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    pnlButton.add(Box.createRigidArea(new Dimension(15, 0)));
  }

  public void btnOK_actionPerformed(ActionEvent e) {
    // The panel's own dialog is disposed first, and only then is the initiating dialog made
    // visible again.
    Helper.disposeParentDialog(this);

    if (dlgInitiator != null) {
      dlgInitiator.setVisible(true);
    }
  }
}
