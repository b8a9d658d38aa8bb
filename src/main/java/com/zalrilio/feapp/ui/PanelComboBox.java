/*
 * Shows a titled combo box whose first entry is a "Select" placeholder, and treats that
 * placeholder as "nothing chosen": getSelected then shows errorMsg in a popup and returns null.
 * init must run once before the other methods, since it adds the label, the placeholder and the
 * items.
 */
package com.zalrilio.feapp.ui;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelComboBox extends JPanel {
  private String title;
  private Object[] data;
  private String errorMsg;

  private JLabel lblTitle = new JLabel();
  private JComboBox cbb = new JComboBox();

  public void init(String title, Object[] data, String errorMsg) {
    try {
      this.title = title;
      this.data = data;
      this.errorMsg = errorMsg;

      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

      lblTitle.setText(title + ":");
      add(lblTitle);
      add(Box.createRigidArea(new Dimension(5, 0)));
      cbb.addItem(RS.T("Select"));
      // The placeholder holds index 0, so data[i] sits at index i+1, and getSelectedIndex and
      // setSelected use these shifted indexes.
      for (int i = 0; i < data.length; i++) {
        cbb.addItem(data[i]);
      }
      add(cbb);
      add(Box.createHorizontalGlue());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Object getSelected() {
    Object selected = cbb.getSelectedItem();
    // The match is by text, so any item whose toString equals the placeholder text also counts as
    // no selection.
    if (selected.toString().equals(RS.T("Select"))) {
      selected = null;
      MessagePopup dlgError = new MessagePopup(this.getParent(), RS.T("Error"), errorMsg, -1);
      dlgError.show();
    }
    return selected;
  }

  public int getSelectedIndex() {
    return cbb.getSelectedIndex();
  }

  public void setSelected(int i) {
    cbb.setSelectedIndex(i);
  }

  public void setComboBoxEnabled(boolean isEnabled) {
    cbb.setEnabled(isEnabled);
  }

  public JComboBox getComboBox() {
    return cbb;
  }
}
