package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.SoundClip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Represents a panel lets user pick a sound from computer's hard disk/network
 * drivers.
 *
 */
public class PanelChooseSound extends JPanel implements ActionListener, ItemListener {

   /**
    * Constructs a new PanelChooseSound
    *
    * @param keys
    *            - unique key of an event
    * @param events
    *            - name of an event
    * @param sounds
    *            - sound associated to an event
    *
    */
  public PanelChooseSound(String[] keys, String[] events, String[] sounds) {
    // set initial values for all the important parameters.
    strArrayKeys = keys;
    strArrayEvents = events;
    strArraySoundFiles = sounds;

    // check the size of the parameters.
    if (strArrayKeys.length != strArrayEvents.length || strArrayEvents.length != strArraySoundFiles.length) {
      //
      // Severe error for developer.
      //
      return;
    }

    // set up table.
    dm.setDataVector(new String[][] {}, new String[] { "Events" }); // hide keys.
    tblEvent = new JTable(dm) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    tblEvent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblEvent.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tblEvent.getTableHeader().setReorderingAllowed(false); // not reorderable
    tblEvent.setBackground(Color.white);
    tblEvent.getColumn("Events").setMinWidth(275);

    tblEvent.setShowGrid(false);

    JScrollPane scTablePane = new JScrollPane(tblEvent);
    scTablePane.setPreferredSize(new Dimension(400, 100));
    scTablePane.setMaximumSize(new Dimension(400, 100));
    scTablePane.getViewport().setBackground(Color.white);
    scTablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    comboFilePath.setEditable(true);

    // ////////////////////
    // create file path panel
    JPanel soundPathPanel = new JPanel();
    soundPathPanel.setLayout(new BoxLayout(soundPathPanel, BoxLayout.X_AXIS));
    soundPathPanel.add(Box.createHorizontalGlue());
    soundPathPanel.add(lblFile);
    soundPathPanel.add(comboFilePath);
    soundPathPanel.add(new JLabel("(.wav files only)"));
    soundPathPanel.add(Box.createHorizontalStrut(10));
    soundPathPanel.add(btnBrowse);
    soundPathPanel.add(Box.createHorizontalGlue());

    // ////////////////////
    // create buttons panel
    JPanel okcancelPanel = new JPanel();
    okcancelPanel.setLayout(new BoxLayout(okcancelPanel, BoxLayout.X_AXIS));
    okcancelPanel.add(Box.createHorizontalGlue());
    okcancelPanel.add(btnPlay);
    okcancelPanel.add(Box.createHorizontalStrut(10));
    okcancelPanel.add(btnCancel);
    okcancelPanel.add(Box.createHorizontalStrut(10));
    okcancelPanel.add(btnOK);
    okcancelPanel.add(Box.createHorizontalGlue());

    // ////////////////////
    // create sound selector panel
    JPanel soundSelectorPanel = new JPanel();
    setLayout(new BorderLayout());
    add(soundSelectorPanel);
    soundSelectorPanel.setLayout(new BorderLayout(0, 10));
    soundSelectorPanel.add(scTablePane, BorderLayout.NORTH);
    soundSelectorPanel.add(soundPathPanel, BorderLayout.CENTER);
    soundSelectorPanel.add(okcancelPanel, BorderLayout.SOUTH);

    // ////////////////////
    // set listeners
    btnPlay.setEnabled(false);
    comboFilePath.addItemListener(this);
    btnBrowse.addActionListener(this);
    btnPlay.addActionListener(this);
    btnCancel.addActionListener(this);
    btnOK.addActionListener(this);

    tblEvent.getSelectionModel().addListSelectionListener(new ListSelectionListener_Table());

    // ////////////////////
    // create path selector
    chooser = new JFileChooser();
    ExampleFileFilter filter = new ExampleFileFilter();
    filter.addExtension("wav");
    filter.setDescription("Wav Sound Files");
    chooser.setFileFilter(filter);
    chooser.setCurrentDirectory(startupDirectory);

    // ////////////////////
    // bring the keys, events, and files into the system
    for (int i = 0; i < strArrayEvents.length; i++) {
      dm.insertRow(dm.getRowCount(), new String[] { strArrayEvents[i] });
    }

    for (int i = 0; i < strArraySoundFiles.length; i++) {
      String soundFile = strArraySoundFiles[i];
      // Null or empty paths are skipped so the combo keeps a single blank entry, which it already
      // holds from its initial item.
      if (soundFile != null && soundFile.length() > 0) {
        comboFilePath.addItem(soundFile);
      }
    }

    // Selecting the first row fires the selection listener, which loads that event's sound into
    // the combo.
    if (strArrayEvents.length > 0) {
      tblEvent.setRowSelectionInterval(0, 0);
    }
    setVisible(true);
  }

  // END OF THE PUBLIC METHODS
  // START OF THE EVENTS LISTENERS
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnBrowse) {
      int returnVal = chooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        curFilePath = chooser.getSelectedFile().getAbsolutePath();
        if (curFilePath.toUpperCase().endsWith(".WAV")) {
          // reset on the file path
          curFilePath = curFilePath.replaceAll("\\\\", "/");

          // verify that the file is not in the comboFilePath previously
          int i = 0;
          for (i = 0; i < comboFilePath.getItemCount(); i++) {
            if (((String) comboFilePath.getItemAt(i)).equals(curFilePath)) {
              comboFilePath.setSelectedIndex(i);
              break;
            }
          }

          // The loop index equals the item count only when no existing entry matched.
          if (i == comboFilePath.getItemCount()) // add it as the new path
          {
            comboFilePath.addItem(curFilePath);
            comboFilePath.setSelectedIndex(comboFilePath.getItemCount() - 1);
          }

          // refresh the display - this is a MUST
          JDialog dlg = Helper.findParentDialog(this);
          if (dlg != null && dlg.isVisible()) {
            dlg.pack();
          }
        }
        else {
          // A chosen file without a .wav extension is rejected and Test Sound is disabled.
          btnPlay.setEnabled(false);
          curFilePath = "";
        }
      }
      else if (curFilePath.length() == 0) {
        btnPlay.setEnabled(false);
      }
    }
    else if (e.getSource() == btnPlay) {
      // check to see if the curFilePath file is exist or not
      SoundClip soundclip = new SoundClip(curFilePath);
      if (!soundclip.hasError()) {
        soundclip.play();
      }
      else {
        JOptionPane.showMessageDialog(this, "Sound Error");
      }
      soundclip = null;
    }
    else if (e.getSource() == btnCancel) {
      // Cancel nulls the event and sound arrays, so getEvents() and getSounds() return null and
      // callers can tell a cancel from OK.
      strArrayEvents = null;
      strArraySoundFiles = null;
      Helper.disposeParentDialog(this);
    }
    else if (e.getSource() == btnOK) {
      Helper.disposeParentDialog(this);
    }
    return;
  }

  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == comboFilePath && e.getStateChange() == ItemEvent.SELECTED) {
      String fileSelected = (String) comboFilePath.getSelectedItem();

      if (fileSelected != null) {
        int selectedRow = tblEvent.getSelectedRow();
        if (selectedRow != -1) {
          // Picking a path writes it straight into the sounds array for the selected row; OK
          // therefore needs no extra copy step.
          strArraySoundFiles[selectedRow] = fileSelected;
        }
      }

      if (fileSelected == null || fileSelected.length() <= 0) {
        btnPlay.setEnabled(false);
      }
      else {
        curFilePath = fileSelected;
        btnPlay.setEnabled(true);
      }
    }
    return;
  }

  // END OF THE EVENTS LISTENERS

  // START OF THE UTILITY CLASSES
  // event listener for table's row selection
  protected class ListSelectionListener_Table implements ListSelectionListener {
    /**
     * Selecting a row loads that row's stored sound into the combo, which in turn fires
     * itemStateChanged.
     */
    public void valueChanged(ListSelectionEvent ev) {
      int selectedRow = tblEvent.getSelectedRow();
      if (selectedRow != -1) {
        comboFilePath.setSelectedItem(strArraySoundFiles[selectedRow]);
      }
    }
  }

  public String[] getKeys() {
    return strArrayKeys ;
  }

  public String[] getEvents() {
    return strArrayEvents;
  }

  public String[] getSounds() {
    return strArraySoundFiles;
  }

  // END OF THE UTILITY CLASSES
  //
  // START OF DATA MEMBERS
  //
  // buttons
  protected JButton btnBrowse = new JButton("Browse");
  protected JButton btnPlay = new JButton("Test Sound");
  protected JButton btnCancel = new JButton("Cancel");
  protected JButton btnOK = new JButton("OK");

  // combo box
  protected JComboBox comboFilePath = new JComboBox(new String[] { "" });

  // label
  protected JLabel lblFile = new JLabel("File: ");

  // chooser
  protected JFileChooser chooser = null;

  // path
  protected File startupDirectory = new File(".//");

  /**
   * Holds the path Test Sound will play; an empty string keeps Play disabled.
   */
  protected String curFilePath = "";

  // table
  protected DefaultTableModel dm = new DefaultTableModel();
  protected JTable tblEvent;

  // representation of event, keys and files.
  protected String[] strArrayKeys = null;
  protected String[] strArrayEvents = null;
  protected String[] strArraySoundFiles = null;

}
