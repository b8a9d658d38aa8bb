/*
 * Extends a Swing combo box whose entries are key/value pairs loaded from lists, 2D arrays,
 * TypeItem lists or FXResultSet rows, with a prompt or N/A pair chosen by the mode string. Most
 * setData overloads funnel into setData(List, boolean), which builds the pair list, adds the
 * prompt or N/A pair, pushes it into the ComboBoxModelList with item listeners detached, then
 * restores or defaults the selection. An inner renderer lays out each pair. When auto-complete is
 * on, an inner editor and an HTMLDocument subclass intercept typing and jump to the first entry
 * whose value starts with the typed text. The selecting and backspace flags are shared between the
 * key listener, the document and the combo's listeners to coordinate these steps.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.TableDefinition;
import com.zalrilio.feapp.util.ComboBoxModelList;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.KVPair;
import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.TypeItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

public class GESComboBox extends JComboBox
{
  /**
   * Installed as the model in the constructor; the setData methods replace its contents and throw
   * NullPointerException if it is absent.
   */
  private ComboBoxModelList cboMdl;
  private boolean bShowKey;
  /**
   * Pairs currently in the model, including any prompt or N/A pair, so an index here is a model
   * index; null until the first setData, and the key and value setters return false until then.
   */
  private java.util.List<KVPair> list;
  /**
   * Last array given to setData(Object[][], int, int, boolean), kept along with the key and value
   * column indexes.
   */
  private Object[][] tblData;
  private int nKeyFieldIndex;
  private int nValueFieldIndex;
  /**
   * Prompt text, also used as both key and value of the prompt pair, so getSelectedKey reports
   * null while the prompt is selected.
   */
  private String sMode;
  private FXResultSet resultSet;
  /**
   * Zero versus non-zero decides which index setSelectedKey and setSelectedValue pick for a null
   * key: 0 or the last index of list.
   */
  private int nPromptOrder = 0;
  /**
   * When true, the renderer draws the MODE_SELECT prompt row of the popup as an empty panel.
   */
  private boolean bMandatory = true;
  /**
   * When false, every setData resets the selection to the default entry instead of reselecting the
   * previous key.
   */
  private boolean bRetainSelectedItem = true;

  private boolean bAutoComplete = false;
  /**
   * Forced to false by the constructor unless auto-complete is on; lets typed text that matches no
   * entry stay in the editor, and getText returns editor text only in this mode.
   */
  private boolean bFreeInput = false;
  /**
   * A GESTextFieldLimitDoc type: TEXT and CAPITAL_TEXT enable the maximum length check, and
   * CAPITAL_TEXT upper-cases the typed text.
   */
  private int nFreeInputType = -1;
  /**
   * Supplies the default nullability and, for free input, the maximum text length.
   */
  private TableDefinition.iTableDefinition tbl = null;

  private AutoCompleteDocument document;
  private GESComboBoxEditor editor;
  /**
   * True while insertString calls setSelectedItem; the document's remove and insertString then
   * ignore the edits that selection causes, and the action listener skips rehighlighting.
   */
  private boolean selecting = false;
  /**
   * Set in the editor constructor from whether the java.version property starts with "1.5".
   */
  private boolean hidePopupOnFocusLoss;
  /**
   * Reset on every key press and set only for backspace, so remove can tell a backspace from other
   * removals.
   */
  private boolean hitBackspace = false;
  /**
   * Whether text was highlighted when backspace was pressed; remove then moves the highlight start
   * one character left.
   */
  private boolean hitBackspaceOnSelection;

  /**
   * Colours the editor background, and only when the mode is MODE_SELECT.
   */
  private boolean bNullable = true;
  /**
   * True after an empty load; an append to an N/A box rebuilds the list instead of adding to the
   * placeholder.
   */
  private boolean isNA = false;

  /**
   * The HTML forms are drawn by the renderer; AutoCompleteDocument.setText swaps each one for its
   * _SHORT form, so the editor shows plain text.
   */
  public static final String MODE_ALL = "<html><b>-- ALL --</b></html>";
  public static final String MODE_SELECT = "<html><i>-- Select --</i></html>";
  /**
   * In this mode no prompt pair is added, and the renderer shows a pair valued "all" with key 0,
   * -1 or Integer.MIN_VALUE as MODE_ALL.
   */
  public static final String MODE_LEGACY = "<html><i>LEGENCY - should not see me</i></html>";
  public static final String MODE_ALL_SHORT = "-- ALL --";
  public static final String MODE_SELECT_SHORT = "-- Select --";
  private static final String MODE_NA = "<html><i>-- N/A --</i></html>";
  private static final String MODE_NA_SHORT = "-- N/A --";

  /**
   * Legacy mode with keys hidden and auto-complete off.
   */
  public GESComboBox()
  {
    this(false, MODE_LEGACY);
  }

  public GESComboBox(String MODE)
  {
    this(false, MODE);
  }

  public GESComboBox(String MODE, boolean bAutoComplete)
  {
    this(false, MODE, bAutoComplete);
  }

  public GESComboBox(boolean bShowKey)
  {
    this(bShowKey, MODE_SELECT);
  }

  public GESComboBox(boolean bShowKey, String MODE)
  {
    this(bShowKey, MODE, null, 0);
  }

  public GESComboBox(boolean bShowKey, String MODE, boolean bAutoComplete)
  {
    this(bShowKey, MODE, (JComponent)null, 0, bAutoComplete, (TableDefinition.iTableDefinition)null, (Boolean)null);
  }

  public GESComboBox(boolean bShowKey, String MODE, JComponent compCustomPrompt, int nPromptOrder)
  {
    this(bShowKey, MODE, compCustomPrompt, nPromptOrder, false, (TableDefinition.iTableDefinition)null, (Boolean)null);
  }

  public GESComboBox(boolean bShowKey, String MODE, JComponent compCustomPrompt, int nPromptOrder, boolean bAutoComplete, TableDefinition.iTableDefinition tbl, Boolean bNullable)
  {
    // Free input off and plain text type.
    this(bShowKey, MODE, compCustomPrompt, nPromptOrder, bAutoComplete, false, tbl, bNullable, GESTextFieldLimitDoc.TEXT);
  }

  /**
   * The model is installed before initAutoComplete, which reads its selection. Nullability takes
   * the table default first and then the explicit override. Auto-complete is set up only when keys
   * are hidden, because startsWithIgnoreCase never matches while keys are shown.
   */
  public GESComboBox(boolean bShowKey, String MODE, JComponent compCustomPrompt, int nPromptOrder, boolean bAutoComplete, boolean bFreeInput, TableDefinition.iTableDefinition tbl1, Boolean bNullableOverride, int nFreeInputType)
  {
    this.cboMdl = new ComboBoxModelList();
    setModel(this.cboMdl);

    this.bShowKey = bShowKey;
    this.sMode = MODE;
    this.nPromptOrder = nPromptOrder;
    setRenderer(new GESComboBoxRenender(this.bShowKey, MODE, compCustomPrompt));

    this.bAutoComplete = bAutoComplete;
    this.bFreeInput = bFreeInput;
    this.nFreeInputType = nFreeInputType;
    this.tbl = tbl1;
    if (!this.bAutoComplete) {
      this.bFreeInput = false;
    }
    if (tbl1 != null) {
      this.bNullable = tbl1.isNullable();
    }

    if (bNullableOverride != null) {
      this.bNullable = bNullableOverride.booleanValue();
    }

    if ((this.bAutoComplete) && (!this.bShowKey))
      initAutoComplete();
  }

  /**
   * A new renderer replaces the old one and drops any custom prompt component; pairs already
   * loaded keep the old prompt pair until the next setData.
   */
  public void setMode(String MODE)
  {
    this.sMode = MODE;
    setRenderer(new GESComboBoxRenender(this.bShowKey, MODE, (JComponent)null));
    repaint();
  }

  /**
   * Initialises auto-complete whatever bShowKey is, unlike the constructor.
   */
  public void enableAutoComplete() {
    this.bAutoComplete = true;
    initAutoComplete();
  }

  private void initAutoComplete()
  {
    // The document must exist before the editor, because the editor takes it in the next steps.
    this.document = new AutoCompleteDocument();
    this.editor = new GESComboBoxEditor();

    setEditable(true);
    setEditor(this.editor);
    // Replaces the text field's default document, so every edit passes through
    // AutoCompleteDocument.
    this.editor.setDocument(this.document);

    // An identity comparison: it holds only when sMode is the MODE_SELECT constant itself.
    if (this.sMode == MODE_SELECT) {
      this.editor.setNullable(this.bNullable);
    }
    
    addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Selections that come from typing already set their own highlight, so only other
        // selections rehighlight from 0, which selects the whole text.
        if (!GESComboBox.this.selecting)
          GESComboBox.this.highlightCompletedText(0);
      }
    });
    addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // 2 is ItemEvent.DESELECTED; the model already holds the new item at that point, so the
        // editor is synced to it.
        if (e.getStateChange() == 2)
        {
          Object selected = GESComboBox.this.cboMdl.getSelectedItem();
          if (selected != null) {
            String sDisplayStr = null;
            if ((selected instanceof String))
              sDisplayStr = (String)selected;
            else if ((selected instanceof KVPair)) {
              sDisplayStr = ((KVPair)selected).getValue();
            }
            if (sDisplayStr == null)
              GESComboBox.this.editor.setItem(selected);
            else {
              // For a pair, the object is stored first and the text goes through document.setText,
              // so an HTML prompt value appears in its short form.
              GESComboBox.this.editor.setItemObject(selected);
              GESComboBox.this.document.setText(sDisplayStr);
            }
          }
        }
      }
    });
    // Syncs the editor with whatever the model held before auto-complete was turned on.
    Object selected = this.cboMdl.getSelectedItem();
    if (selected != null) {
      this.editor.setItem(selected);
    }
    highlightCompletedText(0);
  }

  /**
   * Puts the caret at the end and then moves it back to start, clamped to the length, so the text
   * from start to the end is highlighted; with "Abcd" and start 2, "cd" is selected.
   */
  private void highlightCompletedText(int start) {
    this.editor.setCaretPosition(this.document.getLength());
    this.editor.moveCaretPosition(this.document.getLength() < start ? this.document.getLength() : start);
  }

  /**
   * Compares the value only, upper-casing both sides, and never matches while keys are shown; "ab"
   * against "Abcd" is true.
   */
  private boolean startsWithIgnoreCase(KVPair kv, String pattern) {
    if ((kv == null) || (pattern == null))
      return false;
    boolean bMatch = !this.bShowKey ? kv.getValue().toUpperCase().startsWith(pattern.toUpperCase()) : false;

    return bMatch;
  }

  /**
   * The current selection wins while it still matches, so typing more letters of it keeps it;
   * otherwise the first match in model order is returned. Every item must be a KVPair for the
   * casts.
   */
  private Object lookupItem(String pattern) {
    Object selectedItem = getSelectedItem();
    if (startsWithIgnoreCase((KVPair)selectedItem, pattern))
    {
      return selectedItem;
    }

    int n = this.cboMdl.getSize();
    for (int i = 0; i < n; i++) {
      Object currentItem = this.cboMdl.getElementAt(i);
      if (startsWithIgnoreCase((KVPair)currentItem, pattern))
      {
        return currentItem;
      }
    }

    return null;
  }

  public String getSelectedKey()
  {
    // Null for a non-pair, a null key, or the prompt pair whose key equals sMode.
    Object o = getSelectedItem();
    if ((o instanceof KVPair)) {
      String s = ((KVPair)o).getSKey();
      return (s == null) || (s.equals(this.sMode)) ? null : s;
    }
    return null;
  }

  public Integer getSelectedIntegerKey()
  {
    String sKey = getSelectedKey();
    // Null when nothing is chosen; a key that is not a number makes Integer.valueOf throw
    // NumberFormatException.
    return sKey == null ? null : Integer.valueOf(sKey);
  }

  public int getSelectedIntKey()
  {
    // "-1" is the fallback handed to Helper.nvl; a key that is not a number makes parseInt throw.
    return Integer.parseInt(Helper.nvl(getSelectedKey(), "-1"));
  }

  @Deprecated
  public String getSKey()
  {
    return getSelectedKey();
  }
  
  public String getSelectedValue()
  {
    // A null selection gives a NullPointerException, and a selection that is not a pair gives a
    // ClassCastException.
    return ((KVPair)getSelectedItem()).getValue();
  }

  public String getSValue() {
    return getSelectedValue();
  }

  public boolean isSelectedValid()
  {
    // Any exception, such as a failed cast, is printed and yields false; the prompt check is an
    // identity comparison with the MODE_SELECT constant.
    try {
      if (getSelectedIndex() == -1)
        return false;

      KVPair kvp = (KVPair)getSelectedItem();
      return kvp.getSKey() != MODE_SELECT;
    } catch (Exception ex) {
      ex.printStackTrace();
    }return false;
  }

  public boolean isEnteredValid()
  {
    // Only free input can pass, because getText returns null in every other mode.
    return (getText() != null) && (!getText().isEmpty());
  }

  public String getMode()
  {
    return this.sMode;
  }

  public void setMandatory(boolean bMandatory) {
    this.bMandatory = bMandatory;
  }

  /**
   * With auto-complete only the editor's item and text change, not the model's selection; -1
   * clears the stored item but leaves the text, because setItem returns early on null.
   */
  private void setSelectedItemIndex(int nIndex) {
    if (!this.bAutoComplete) {
      setSelectedIndex(nIndex);
      return;
    }
    int size = this.dataModel.getSize();
    if (nIndex == -1) {
      this.editor.setItem(null);
    } else if ((nIndex < -1) || (nIndex >= size)) {
      throw new IllegalArgumentException("setSelectedItemIndex: " + nIndex + " out of bounds");
    } else {
      Object obj = this.dataModel.getElementAt(nIndex);
      this.editor.setItem(obj);
    }
  }

  public boolean setSelectedIntegerKey(Integer nSelectedKey)
  {
    return setSelectedKey(nSelectedKey == null ? null : nSelectedKey.toString());
  }

  public boolean setSelectedKey(String sSelectedKey)
  {
    if (this.list == null)
      return false;
    // An identity comparison with the constants. With a null key in these modes, index 0 is chosen
    // when nPromptOrder is 0, otherwise the last index.
    if ((sSelectedKey == null) && ((this.sMode == MODE_SELECT) || (this.sMode == MODE_ALL))) {
      setSelectedItemIndex(this.nPromptOrder == 0 ? 0 : this.list.size() - 1);
      repaint();
      return true;
    }

    // A linear search by key; when nothing matches it returns false and leaves the selection as it
    // was.
    for (int i = 0; i < this.list.size(); i++) {
      if (this.list.get(i).getSKey().equals(sSelectedKey)) {
        setSelectedItemIndex(i);
        repaint();
        return true;
      }
    }
    return false;
  }

  public boolean setSelectedValue(String sSelectedValue) {
    if (this.list == null)
      return false;
    if ((sSelectedValue == null) && ((this.sMode == MODE_SELECT) || (this.sMode == MODE_ALL))) {
      setSelectedItemIndex(this.nPromptOrder == 0 ? 0 : this.list.size() - 1);
      repaint();
      return true;
    }

    // On duplicate values the first match wins.
    for (int i = 0; i < this.list.size(); i++) {
      if (this.list.get(i).getValue().equals(sSelectedValue)) {
        setSelectedItemIndex(i);
        repaint();
        return true;
      }
    }
    return false;
  }

  public void setSKey(String sSKey) {
    setSelectedKey(sSKey);
  }

  public void setData(KVPair kvp, boolean bAppend) {
    ArrayList list = new ArrayList(1);
    list.add(kvp);
    setData(list, bAppend);
    // The single pair is selected wherever it sits, whether a prompt precedes it, follows it or
    // is absent as in legacy mode.
    setSelectedItem(kvp);
  }

  public void setData(FXResultSet rst, boolean bAppend)
  {
    // The first column is the key and the second is the value.
    setData(rst, rst.getColumnName(0), rst.getColumnName(1), bAppend);
  }

  public void setData(Object[][] data, String sKeyField, String sValueField, boolean bAppend)
  {
    try
    {
      // Column names can be mapped only through a result set already loaded by an earlier setData;
      // failures are logged with the column list and rethrown.
      if (this.resultSet == null) {
        throw new IllegalArgumentException();
      }
      this.nKeyFieldIndex = this.resultSet.getFieldIndex(sKeyField);
      this.nValueFieldIndex = this.resultSet.getFieldIndex(sValueField);
      if ((this.nKeyFieldIndex == -1) || (this.nValueFieldIndex == -1)) {
        throw new IllegalArgumentException();
      }
      setData(data, this.nKeyFieldIndex, this.nValueFieldIndex, bAppend);
    } catch (IllegalArgumentException ex) {
      FXResultExceptionHander(ex);
      throw ex;
    }
  }

  /**
   * Rows with a null key are skipped. A null value becomes "null" through String.valueOf, and
   * duplicates are dropped through list.contains, so rows {1,"A"},{null,"B"},{1,"A"} give one
   * pair. Null data yields an empty list, which shows N/A, or does nothing when appending.
   */
  public void setData(Object[][] data, int nKeyField, int nValueField, boolean bAppend)
  {
    this.tblData = data;
    this.nKeyFieldIndex = nKeyField;
    this.nValueFieldIndex = nValueField;
    if (data == null) {
      System.out.println("GESComboBox[" + getName() + "]: Data is empty");
      setData(new ArrayList(0), bAppend);
      return;
    }

    System.out.println("GESComboBox[" + getName() + "]: Data " + (bAppend ? "inserted" : "updated"));
    ArrayList list = new ArrayList(data.length);
    for (int row = 0; row < data.length; row++) {
      if (data[row][nKeyField] != null) {
        KVPair thisKVP = new KVPair(data[row][nKeyField].toString(), String.valueOf(data[row][nValueField]));
        if (!list.contains(thisKVP))
          list.add(thisKVP);
      }
    }
    setData(list, bAppend);
  }

  public void setData(FXResultSet rst, String sKeyField, String sValueField, boolean bAppend)
  {
    try
    {
      // An empty result set takes the null-data path.
      if (!rst.first()) {
        setData((Object[][])null, -1, -1, bAppend);
        return;
      }

      this.resultSet = rst;
      this.nKeyFieldIndex = rst.getFieldIndex(sKeyField);
      this.nValueFieldIndex = rst.getFieldIndex(sValueField);
      if ((this.nKeyFieldIndex == -1) || (this.nValueFieldIndex == -1)) {
        throw new IllegalArgumentException();
      }

      // Every column of every row is copied, walking from beforeFirst, so r ends at rst.size().
      Object[][] data = new Object[rst.size()][rst.getColumnCount()];
      int r = 0;
      rst.beforeFirst();
      while (rst.next()) {
        for (int c = 0; c < rst.getColumnCount(); c++) {
          data[r][c] = rst.get(c);
        }
        r++;
      }

      setData(data, this.nKeyFieldIndex, this.nValueFieldIndex, bAppend);
    } catch (IllegalArgumentException ex) {
      FXResultExceptionHander(ex);
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * nValue selects the shown text: 1 is the description, 2 the Cht description, 3 the Chs
   * description, and anything else the code. It always replaces the list, adds the prompt even in
   * legacy mode, and keeps item listeners attached while the model changes. The previous key is
   * reselected if it is still present, otherwise the prompt.
   */
  public void setData(ArrayList<TypeItem> list, int nValue)
  {
    String sel = getSelectedKey();
    boolean isEmptyList = (list == null) || (list.size() == 0);
    ArrayList newList = new ArrayList(isEmptyList ? 1 : list.size());

    if (this.cboMdl == null) {
      throw new NullPointerException("no ComboBoxList model");
    }
    if (isEmptyList)
    {
      setEnabled(false);
      newList.add(0, new KVPair(this.sMode, MODE_NA));
      this.isNA = true;
    } else {
      this.isNA = false;
      setEnabled(true);
      if (this.nPromptOrder == 0)
        newList.add(0, new KVPair(this.sMode, this.sMode));
      else {
        newList.add(new KVPair(this.sMode, this.sMode));
      }
    }
    if (!isEmptyList)
      for (TypeItem o : list)
        if (nValue == 1)
          newList.add(new KVPair(o.getType(), o.getDescription()));
        else if (nValue == 2)
          newList.add(new KVPair(o.getType(), o.getDescriptionCht()));
        else if (nValue == 3)
          newList.add(new KVPair(o.getType(), o.getDescriptionChs()));
        else
          newList.add(new KVPair(o.getType(), o.getCode()));
    setSelectedIndex(-1);

    this.cboMdl.setData(newList);
    this.list = newList;

    if (!setSelectedKey(sel))
      setSelectedKey((String)null);
  }

  public void clearData()
  {
    // An empty list disables the box and shows the N/A pair.
    setData(new ArrayList(0));
  }

  public void setDataSingleEntry(String sKey, String sValue) {
    setData(new KVPair(sKey, sValue));
  }

  public void setData(List list, boolean bAppend)
  {
    // The key is read before the list changes, so it can be restored afterwards.
    String sel = getSelectedKey();
    boolean isEmptyList = (list == null) || (list.size() == 0);
    ArrayList newList = new ArrayList(isEmptyList ? 1 : list.size());

    if (this.cboMdl == null) {
      throw new NullPointerException("no ComboBoxList model");
    }
    // Appending nothing changes nothing.
    if ((bAppend) && (isEmptyList)) {
      return;
    }
    // An append adds to the existing list in place without another prompt pair; an object that is
    // not a pair becomes one with its toString as both key and value.
    if ((bAppend) && (!isNA())) {
      for (Object o : list)
        if ((o instanceof KVPair))
          this.list.add((KVPair)o);
        else
          this.list.add(new KVPair(o.toString(), o.toString()));
    }
    else {
      // Disables the box and shows a single N/A pair keyed by sMode.
      if (isEmptyList)
      {
        setEnabled(false);
        newList.add(0, new KVPair(this.sMode, MODE_NA));
        this.isNA = true;
      } else {
        this.isNA = false;
        setEnabled(true);
        // Legacy mode gets no prompt pair.
        if (!MODE_LEGACY.equalsIgnoreCase(this.sMode)) {
          if (this.nPromptOrder == 0)
            newList.add(0, new KVPair(this.sMode, this.sMode));
          else {
            newList.add(new KVPair(this.sMode, this.sMode));
          }
        }
        for (Object o : list)
          if ((o instanceof KVPair))
            newList.add((KVPair)o);
          else
            newList.add(new KVPair(o.toString(), o.toString()));
      }
      this.list = newList;
    }

    // Item listeners, including auto-complete's, are detached so they don't react to the brief -1
    // selection while the model is refilled; the finally block restores them even if that throws.
    ItemListener[] listeners = getItemListeners();
    try {
      for (int i = 0; i < listeners.length; i++) {
        removeItemListener(listeners[i]);
      }
      setSelectedIndex(-1);
      this.cboMdl.setData(this.list);
    } finally {
      for (int i = listeners.length - 1; i >= 0; i--) {
        addItemListener(listeners[i]);
      }
    }
    // Free input leaves the selection alone, so typed text isn't overwritten.
    if (this.bFreeInput)
      return;
    // The default is used when retention is off, the old key is gone, or there was none. In
    // MODE_SELECT with exactly two entries, such as [prompt, "A"], the single item at index 1 is
    // chosen; otherwise index 0.
    if ((!this.bRetainSelectedItem) || (!setSelectedKey(sel)) || (sel == null)) {
      if ((this.list.size() == 2) && (MODE_SELECT.equalsIgnoreCase(this.sMode)))
        setSelectedIndex(1);
      else {
        setSelectedIndex(0);
      }
    }

    Object selectedItem = getSelectedItem();
    // If nothing is selected, auto-complete falls back to the item the editor holds.
    if (selectedItem == null)
    {
      if ((this.bAutoComplete) && (this.editor.getItem() != null))
        setSelectedItem(this.editor.getItem());
      else
        setSelectedIndex(0);
    }

    // Keeps the editor text in line with the final selection.
    if ((this.bAutoComplete) && (getSelectedItem() != null))
      this.editor.setItem(getSelectedItem());
  }

  public boolean isNA()
  {
    return this.isNA;
  }

  public Object getSelectedItem()
  {
    return super.getSelectedItem();
  }

  private void FXResultExceptionHander(Exception ex)
  {
    // For three columns it prints "3 valid column(s) for this resultset: [ID, NAME, DESC]": the
    // loop appends every name but the last with a comma, and the last is appended after it.
    String sErrMsg = this.resultSet.getColumnCount() + " valid column(s) for this resultset: [";

    StringBuffer sb = new StringBuffer();
    int i;
    for (i = 0; i < this.resultSet.getColumnCount() - 1; i++) {
      sb.append(this.resultSet.getColumnName(i) + ", ");
    }
    System.err.println(ex);
    System.err.println(sErrMsg + sb.toString() + this.resultSet.getColumnName(i) + "]");
  }

  public void setRetainSelectedItem(boolean bRetainSelectedItem)
  {
    this.bRetainSelectedItem = bRetainSelectedItem;
  }

  /**
   * One panel is reused for every cell and emptied on each call.
   */
  private class GESComboBoxRenender extends JPanel
    implements ListCellRenderer
  {
    private boolean bShowKey;
    private String mode;
    private JLabel lblKey = new JLabel();
    private JLabel lblValue = new JLabel();
    private Border border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private Dimension dZero = new Dimension(0, 0);
    private boolean bIsEnabled;
    private JComponent compCustomPrompt = null;
    /**
     * Leaves a 5-pixel gap to the right of the key.
     */
    private Border lblKeyBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);

    public GESComboBoxRenender(boolean bShowKey, String MODE)
    {
      this(bShowKey, MODE, (JComponent)null);
    }

    public GESComboBoxRenender(boolean bShowKey, String MODE, JComponent compCustomPrompt) {
      this.mode = MODE;
      this.bShowKey = bShowKey;
      setLayout(new BorderLayout());
      this.compCustomPrompt = compCustomPrompt;

      this.lblKey.setBorder(this.lblKeyBorder);
      // 2 is SwingConstants.LEFT.
      this.lblKey.setHorizontalAlignment(2);
    }

    public void setEnabled(boolean b)
    {
      super.setEnabled(b);
      this.lblKey.setEnabled(b);
      this.lblValue.setEnabled(b);
    }

    /**
     * The null checks are needed because the JPanel constructor can set font and colours before
     * this class's field initialisers have run.
     */
    public void setFont(Font f)
    {
      super.setFont(f);
      if (this.lblKey != null)
        this.lblKey.setFont(f);
      if (this.lblValue != null)
        this.lblValue.setFont(f);
      if (this.compCustomPrompt != null)
        this.compCustomPrompt.setFont(f);
    }

    public void setForeground(Color colorForeground)
    {
      super.setForeground(colorForeground);
      if (this.lblKey != null)
        this.lblKey.setForeground(colorForeground);
      if (this.lblValue != null)
        this.lblValue.setForeground(colorForeground);
      if (this.compCustomPrompt != null)
        this.compCustomPrompt.setForeground(colorForeground);
    }

    public void setBackground(Color colorBackground)
    {
      super.setBackground(colorBackground);
      if (this.lblKey != null)
        this.lblKey.setBackground(colorBackground);
      if (this.lblValue != null)
        this.lblValue.setBackground(colorBackground);
      if (this.compCustomPrompt != null)
        this.compCustomPrompt.setBackground(colorBackground);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      // Index -1 is the closed box's own display, which always shows the value or the custom
      // prompt centred. In the popup, a MODE_SELECT prompt row is blank while the box is
      // mandatory, a MODE_ALL prompt row is centred, legacy "all" rows show MODE_ALL, bShowKey
      // puts the key left and the value right, and any other row is left-aligned.
      removeAll();
      KVPair kvp;
      if ((value instanceof KVPair))
        kvp = (KVPair)value;
      else {
        // A value that is not a pair, such as null, is drawn as the mode text with key
        // Integer.MIN_VALUE.
        kvp = new KVPair(-2147483648, this.mode);
      }String sText = kvp.getValue();
      // The tooltip depends on the pair's key matching an N/A constant.
      if ((GESComboBox.MODE_NA.equalsIgnoreCase(kvp.getSKey())) || (GESComboBox.MODE_NA_SHORT.equalsIgnoreCase(kvp.getSKey()))) {
        setToolTipText("No available item");
      }
      this.lblValue.setText(sText);
      if (index == -1) {
        this.lblValue.setHorizontalAlignment(0);
        add(this.compCustomPrompt == null ? this.lblValue : this.compCustomPrompt, "Center");
      } else if ((this.mode.equals(GESComboBox.MODE_SELECT)) && (kvp.getSKey().equals(GESComboBox.MODE_SELECT))) {
        if (index == -1) {
          this.lblValue.setHorizontalAlignment(0);
          add(this.compCustomPrompt == null ? this.lblValue : this.compCustomPrompt, "Center");
        } else {
          if (GESComboBox.this.bMandatory) {
            setBorder(null);
            // Returns before any font, colour or border setup, so the row stays empty.
            return this;
          }
          this.lblValue.setHorizontalAlignment(0);
          add(this.compCustomPrompt == null ? this.lblValue : this.compCustomPrompt, "Center");
        }
      } else if ((this.mode.equals(GESComboBox.MODE_ALL)) && (kvp.getSKey().equals(GESComboBox.MODE_ALL))) {
        this.lblValue.setHorizontalAlignment(0);
        add(this.compCustomPrompt == null ? this.lblValue : this.compCustomPrompt, "Center");
      } else if ((this.mode.equals(GESComboBox.MODE_LEGACY)) && (kvp.getValue().equalsIgnoreCase("all")) && (((kvp.getKey() == 0) || (kvp.getKey() == -1) || (kvp.getKey() == -2147483648))))
      {
        this.lblValue.setHorizontalAlignment(0);
        // In popup rows, four spaces are added after the MODE_ALL text.
        this.lblValue.setText(GESComboBox.MODE_ALL + (index == -1 ? "" : "    "));
        add(this.compCustomPrompt == null ? this.lblValue : this.compCustomPrompt, "Center");
      } else if (this.bShowKey) {
        this.lblKey.setText(kvp.getSKey());
        this.lblValue.setHorizontalAlignment(4);
        add(this.lblKey, "West");
        add(this.lblValue, "East");
      } else {
        this.lblValue.setHorizontalAlignment(2);
        add(this.lblValue, "Center");
      }
      setFont(list.getFont());
      setBorder(this.border);

      Color colorForeground = null;
      Color colorBackground = null;
      // Colours follow the list's selection state and are pushed to the child labels by the
      // overridden setters.
      if (isSelected) {
        colorBackground = list.getSelectionBackground();
        colorForeground = list.getSelectionForeground();
      } else {
        colorBackground = list.getBackground();
        colorForeground = list.getForeground();
      }

      setForeground(colorForeground);
      setBackground(colorBackground);

      revalidate();
      repaint();

      return this;
    }
  }

  /**
   * Wraps a borderless text field and keeps the chosen object apart from the displayed text, so
   * getItem returns a pair rather than text. Its action listener methods do nothing, so the combo
   * hears nothing through the editor.
   */
  class GESComboBoxEditor
    implements ComboBoxEditor
  {
    private JTextField txtEditor = null;
    private Object anItem;

    public GESComboBoxEditor()
    {
      this.txtEditor = new JTextField();
      this.txtEditor.setBorder(BorderFactory.createEmptyBorder());

      this.txtEditor.setEnabled(false);
      this.txtEditor.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          // Any key press opens the popup once the combo is displayable.
          if (GESComboBox.this.isDisplayable())
            GESComboBox.this.setPopupVisible(true);
          GESComboBox.this.hitBackspace = false;
          switch (e.getKeyCode())
          {
          // 8 is VK_BACK_SPACE and 127 is VK_DELETE; Delete is consumed with a beep, so it removes
          // nothing.
          case 8:
            GESComboBox.this.hitBackspace = true;
            GESComboBox.this.hitBackspaceOnSelection = (GESComboBox.GESComboBoxEditor.this.txtEditor.getSelectionStart() != GESComboBox.GESComboBoxEditor.this.txtEditor.getSelectionEnd());
            break;
          case 127:
            e.consume();
            GESComboBox.this.getToolkit().beep();
          }
        }
      });
      GESComboBox.this.hidePopupOnFocusLoss = System.getProperty("java.version").startsWith("1.5");

      this.txtEditor.addFocusListener(new FocusAdapter()
      {
        public void focusGained(FocusEvent e) {
          GESComboBox.this.highlightCompletedText(0);
        }

        public void focusLost(FocusEvent e) {
          // The popup is hidden on focus loss only when the Java version string starts with "1.5".
          if (GESComboBox.this.hidePopupOnFocusLoss)
            GESComboBox.this.setPopupVisible(false);
        }
      });
    }

    public Component getEditorComponent()
    {
      return this.txtEditor;
    }

    /**
     * A null item leaves the text unchanged; a String is shown as is and a pair shows its value,
     * with no HTML-to-short mapping here.
     */
    public void setItem(Object anObject)
    {
      setItemObject(anObject);
      if (anObject == null)
        return;
      if ((anObject instanceof String))
        this.txtEditor.setText((String)anObject);
      else if ((anObject instanceof KVPair))
        this.txtEditor.setText(((KVPair)anObject).getValue());
    }

    /**
     * Changes the stored item without touching the text.
     */
    public void setItemObject(Object anObject)
    {
      this.anItem = anObject;
    }

    public Object getItem()
    {
      return this.anItem;
    }

    public void selectAll()
    {
    }

    public void addActionListener(ActionListener l)
    {
    }

    public void removeActionListener(ActionListener l)
    {
    }

    public void setDocument(HTMLDocument document)
    {
      this.txtEditor.setDocument(document);
    }

    public void setCaretPosition(int nPos) {
      this.txtEditor.setCaretPosition(nPos);
    }

    public void moveCaretPosition(int nPos) {
      this.txtEditor.moveCaretPosition(nPos);
    }

    /**
     * The background colour comes from Helper.getNullableColor.
     */
    public void setNullable(boolean bNullable)
    {
      this.txtEditor.setBackground(Helper.getNullableColor(bNullable));
    }
  }

  class AutoCompleteDocument extends HTMLDocument
  {
    AutoCompleteDocument()
    {
    }

    /**
     * Edits made during a selection are ignored. Without free input, backspace deletes nothing and
     * only moves the highlight: with "Abcd" and "cd" highlighted (offs 2), it highlights "bcd"
     * from 1, and at offset 0 it beeps. Other removals, such as replacing the highlight on a typed
     * key, delete normally.
     */
    public void remove(int offs, int len)
      throws BadLocationException
    {
      if (GESComboBox.this.selecting) {
        return;
      }

      if (GESComboBox.this.hitBackspace)
      {
        if (GESComboBox.this.bFreeInput) {
          super.remove(offs, len);
          return;
        }

        if (offs > 0) {
          if (GESComboBox.this.hitBackspaceOnSelection)
            offs--;
        }
        else
          GESComboBox.this.getToolkit().beep();

        GESComboBox.this.highlightCompletedText(offs);
      }
      else {
        super.remove(offs, len);
      }
    }

    /**
     * Without free input, the highlighted completion has already been removed by the text field's
     * replace step, so appending the insert to the old text gives the typed prefix; free input
     * inserts at the offset instead.
     */
    public void insertString(int offs, String sInsert, AttributeSet attrs)
      throws BadLocationException
    {
      if (GESComboBox.this.selecting) {
        return;
      }
      String sOldStr = getText(0, getLength());
      String sNewStr = sOldStr;
      String sTyped = GESComboBox.this.bFreeInput ? sOldStr.substring(0, offs) + sInsert + sOldStr.substring(offs) : sOldStr.concat(sInsert);
      int nCaret = offs + sInsert.length();

      // Free text input of the TEXT or CAPITAL_TEXT types with a table maximum rejects the whole
      // insert when the new length would exceed it.
      if ((GESComboBox.this.bFreeInput) && ((GESComboBox.this.nFreeInputType == GESTextFieldLimitDoc.TEXT) || (GESComboBox.this.nFreeInputType == GESTextFieldLimitDoc.CAPITAL_TEXT)) && (GESComboBox.this.tbl != null) && (GESComboBox.this.tbl.getMaxLength() > -1))
      {
        if (sOldStr.concat(sInsert).length() > GESComboBox.this.tbl.getMaxLength()) {
          return;
        }

      }

      Object item = GESComboBox.this.lookupItem(sTyped);

      if (item != null) {
        try {
          // The flag is cleared in finally so a failing selection can't leave edits ignored.
          GESComboBox.this.selecting = true;
          GESComboBox.this.setSelectedItem(item);
          sNewStr = sTyped;
        }
        finally
        {
          GESComboBox.this.selecting = false;
        }
      }
      else
      {
        // Without a match, free input keeps what was typed; otherwise the current item stays. offs
        // is pulled back so the highlight restarts where typing began: typing "z" at 2 in "Abcd"
        // beeps and rehighlights "cd".
        if (GESComboBox.this.bFreeInput) {
          sNewStr = sTyped;
        }
        item = GESComboBox.this.getSelectedItem();

        offs -= sInsert.length();
        GESComboBox.this.getToolkit().beep();
      }

      GESComboBox.this.editor.setItemObject(item);

      KVPair kv = (KVPair)item;
      if (GESComboBox.this.bFreeInput) {
        // Free input shows exactly what was typed, upper-cased for CAPITAL_TEXT, with the caret
        // after the inserted text. Otherwise the whole matched value is shown and the part after the typed prefix
        // is highlighted. For example, typing "ab" that matches "Abcd" shows "Abcd" with "cd"
        // selected.
        setText(GESComboBox.this.nFreeInputType == GESTextFieldLimitDoc.CAPITAL_TEXT ? sNewStr.toUpperCase() : sNewStr);

        GESComboBox.this.editor.setCaretPosition(nCaret);
      } else {
        setText(kv.getValue());

        GESComboBox.this.highlightCompletedText(offs + sInsert.length());
      }
    }

    /**
     * Calls the superclass methods directly, so neither override or selection flag interferes; the
     * HTML prompt constants are swapped for their short forms.
     */
    public void setText(String text)
    {
      try
      {
        super.remove(0, getLength());
        if (text.equalsIgnoreCase(GESComboBox.MODE_ALL))
          super.insertString(0, GESComboBox.MODE_ALL_SHORT, null);
        else if (text.equalsIgnoreCase(GESComboBox.MODE_SELECT))
          super.insertString(0, GESComboBox.MODE_SELECT_SHORT, null);
        else if (text.equalsIgnoreCase(GESComboBox.MODE_NA))
          super.insertString(0, GESComboBox.MODE_NA_SHORT, null);
        else
          super.insertString(0, text, null); 
      } catch (BadLocationException e) {
        throw new RuntimeException(e.toString());
      }
    }
  }

  public void setData(FXResultSet rst)
  {
    setData(rst, false);
  }

  public void setData(FXResultSet rst, String sKeyField, String sValueField)
  {
    setData(rst, sKeyField, sValueField, false);
  }

  public void setData(FXResultSet[] rstArray, String sKeyField, String sValueField) {
    // The first set replaces the list and each later one appends; an empty later set adds nothing.
    setData(rstArray[0], sKeyField, sValueField, false);
    for (int i = 1; i < rstArray.length; i++)
      setData(rstArray[i], sKeyField, sValueField, true);
  }

  public void setData(KVPair kvp)
  {
    setData(kvp, false);
  }

  public void setData(Object[][] data, int nKeyField, int nValueField)
  {
    setData(data, nKeyField, nValueField, false);
  }

  public void setData(Object[][] data, String sKeyField, String sValueField)
  {
    setData(data, sKeyField, sValueField, false);
  }

  public void setData(List list)
  {
    setData(list, false);
  }

  public void setText(String sText)
  {
    // Needs auto-complete to be set up, since the editor exists only then; the text goes through
    // AutoCompleteDocument and is matched like typed text.
    this.editor.txtEditor.setText(sText);
  }

  public String getText()
  {
    // Null unless free input is on.
    return this.bFreeInput ? this.editor.txtEditor.getText() : null;
  }

  public boolean isKeyShown()
  {
    return this.bShowKey;
  }

  public boolean isAutoCompleteEnabled() {
    return this.bAutoComplete;
  }
}
