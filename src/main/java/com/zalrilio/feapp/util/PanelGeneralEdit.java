/*
 * Builds a form of labelled editor rows and collects what the user entered. Callers register
 * fields with addField, which picks or accepts an editor component, lays it out in a row inside
 * pnlDetail and records it in fieldMap under a unique key. Pressing OK runs checkAndStore, which
 * copies each editor's value into its FieldSpec and applies mandatory checks and validators, then
 * the finalValidate and action hooks, then disposes the parent dialog. Results are read afterwards
 * through getNewValue, isChange or isNothingChanged, and a listener on the enclosing window
 * records cancellation and focuses the first enabled field.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.GESComboBox;
import com.zalrilio.feapp.ui.IFXPanelPM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Subclasses override finalValidate and action to add cross-field checks and the real work.
 * Because fieldMap is a LinkedHashMap, focus, validation and getFieldComponents all follow the
 * order in which fields were added.
 */
public class PanelGeneralEdit extends IFXPanelPM
{
    /**
     * The mode decides how calendar values are stored in checkAndStore (MODE_LEGACY keeps the
     * button text), which fields isNothingChanged compares (MODE_EDIT only compares ticked
     * checkbox rows) and how setField swaps labels.
     */
    public static final int MODE_LEGACY = 0;
    public static final int MODE_ADD    = 1;
    public static final int MODE_EDIT   = 2;

    /**
     * Editor kinds passed as nField to addField; they are only consulted when possibleValues is
     * null and fieldValue is not a Date.
     */
    public static int FIELD_DEFAULT  = 0;
    public static int FIELD_PASSWORD = 1;
    public static int FIELD_CHECKBOX = 2;
    public static int FIELD_TEXTAREA = 3;
    public static int FIELD_TEXTFIELD_JAP = 4;

    private static Logger log = Logger.getLogger("DealingUI");

    /**
     * Read by addField for each row it builds, so it must be set before the fields are added; rows
     * that already exist keep their label and enabled state.
     */
    protected boolean batchEdit    = false;
    /**
     * Set true by closing the window or pressing Cancel, and cleared by OK just before action
     * runs.
     */
    private boolean cancelled      = false;
    /**
     * When true, checkAndStore first asks a yes/no question built from sConfirmText and stops on
     * anything but yes.
     */
    private boolean needConfirm    = false;
    private String  sConfirmText;
    private boolean needButtons    = true;

    private BorderLayout lytMain = new BorderLayout();
    protected JPanel pnlDetail = new JPanel();
    private JPanel pnlControl = new JPanel();

    private JButton btnOK = new JButton();
    private JButton btnCancel = new JButton();

    protected BoxLayout lytDetail = new BoxLayout(pnlDetail, BoxLayout.Y_AXIS);

    /**
     * Attached to the enclosing window in addNotify and removed in removeNotify.
     */
    private WindowListener wl = new WindowAdapter()
    {
        // Gives focus to the first field, in insertion order, whose editor is enabled. Posting it
        // with invokeLater lets the window finish opening before focus is requested.
        class FocusRequester implements Runnable
        {
            public void run()
            {
                Iterator<FieldSpec> it = fieldMap.values().iterator();

                while(it.hasNext())
                {
                    FieldSpec fs = it.next();
                    if(fs.uiFieldValue.isEnabled())
                    {
                        fs.requestFocus();
                        break;
                    }
                }
            }
        }

        public void windowClosing(WindowEvent evt)
        {
            cancelled = true;
        }

        // setupMainLayout runs again here. Adding a component that is already in a container first
        // removes it, so the buttons and detail panel are moved rather than duplicated.
        public void windowOpened(WindowEvent evt)
        {
            setupMainLayout();
            EventQueue.invokeLater(new FocusRequester());
        }
    };

    /**
     * The panel must sit inside a Window when it becomes displayable, because the result of
     * windowForComponent is used directly.
     */
    public void addNotify()
    {
        super.addNotify();
        SwingUtilities.windowForComponent(this).addWindowListener(wl);
    }

    /**
     * Detaching the listener keeps a reused window from reporting closes or changing focus for a
     * panel it no longer holds.
     */
    public void removeNotify()
    {
        super.removeNotify();
        SwingUtilities.windowForComponent(this).removeWindowListener(wl);
    }

    /**
     * Keyed by field key, which addField requires to be unique; insertion order is the display
     * order.
     */
    protected LinkedHashMap<String, FieldSpec> fieldMap = new LinkedHashMap<String, FieldSpec>();
    private int operationMode = MODE_LEGACY;
    /**
     * When non-null, rows built afterwards use a BorderLayout with the label fixed to this size;
     * otherwise rows split evenly in a GridLayout.
     */
    private Dimension dLabel = null;
    /**
     * When true, checkAndStore still stores every value but runs validators only for rows whose
     * label is a ticked checkbox.
     */
    private boolean bValidateActiveItemOnly = false;

    /**
     * Holds one field: fieldValue is the value passed in, and newFieldValue is filled only by
     * checkAndStore. Both a checkbox label and a plain label are created, and uiFieldLabel points
     * at whichever is shown, so setField can swap them later.
     */
    protected class FieldSpec
    {
        public String key;
        public String desc;
        public Object fieldValue;
        public Object newFieldValue;
        public List possibleValues;
        public boolean allowChange;
        public boolean allowEmpty;
        public Validator validator;

        public JComponent uiFieldLabel;
        public JCheckBox uiFieldLabel_CheckBox;
        public JLabel uiFieldLabel_Label;
        public JComponent uiFieldValue;

        public FieldSpec(String key, String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator)
        {
            this.key          = key;
            this.desc         = desc;
            this.fieldValue   = fieldValue;
            this.possibleValues = possibleValues;
            this.allowChange  = allowChange;
            this.allowEmpty   = allowEmpty;
            this.validator    = validator;
        }

        public boolean equals(Object obj)
        {
            return key.equals(obj);
        }

        public int hashCode()
        {
            return key.hashCode();
        }

        public void requestFocus()
        {
            uiFieldValue.requestFocus();
        }
    }

    public PanelGeneralEdit()
    {
        this(null, null, false, true);
    }

    public PanelGeneralEdit(boolean needButtons)
    {
        this(null, null, false, needButtons);
    }

    public PanelGeneralEdit(String sConfirmText, boolean needConfirm)
    {
        this(sConfirmText, null, needConfirm);
    }

    public PanelGeneralEdit(String sConfirmText, String sCancelText, boolean needConfirm)
    {
        this(sConfirmText, sCancelText, needConfirm, true);
    }

    /**
     * Exceptions from jbInit are printed rather than rethrown, so construction always completes.
     */
    public PanelGeneralEdit(String sConfirmText, String sCancelText, boolean needConfirm, boolean needButtons)
    {
        this.sConfirmText = sConfirmText;
        this.needConfirm  = needConfirm;
        this.needButtons  = needButtons;

        if(sCancelText!=null)
            btnCancel.setText(sCancelText);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setOperationMode(int operationMode)
    {
        this.operationMode = operationMode;
    }

    public void setLabelDimension(Dimension dLabel)
    {
        this.dLabel = dLabel;
    }

    /**
     * With a confirm text the OK button shows that text only; without it, it shows "OK" with a
     * tick icon.
     */
    private void jbInit()
    {
        this.setLayout(lytMain);

        if(sConfirmText != null)
            btnOK.setText(sConfirmText);
        else
        {
            btnOK.setText("OK");
            btnOK.setIcon(Helper.getImageIconTick(getClass()));
        }

        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed(e);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.setIcon(Helper.getImageIconCross(getClass()));
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });

        pnlDetail.setLayout(lytDetail);

        setupMainLayout();
    }

    /**
     * Sets the size of all the button to the size of the largest button.
     */
    private void setCommonDimension(final JButton ... btns)
    {
        // Fewer than two buttons leaves nothing to match.
        if(btns.length < 2)
            return;
        
        // Width and height are maximised separately: buttons of 80x25 and 60x30 both get a
        // preferred size of 80x30. getSize is zero until the buttons have been laid out.
        int maxW = btns[0].getSize().width;
        int maxH = btns[0].getSize().height;
        System.out.println(maxW);
        
        for(int i = 1; i < btns.length; i++)
        {
            if(btns[i].getSize().width > maxW)
                maxW = btns[i].getSize().width;
            
            if(btns[i].getSize().height > maxH)
                maxH = btns[i].getSize().height;
        }
        
        Dimension d = new Dimension(maxW, maxH);
        System.out.println(d);
        
        for(int i = 0; i < btns.length; i++)
            btns[i].setPreferredSize(d);
    }
    
    /**
     * Listen to the currently selected state of the label checkbox and
     * accordingly enables/disables the field. When the field becomes
     * enabled the field gets focus.
     * 
     * Used when batchEdit mode is switched ON.
     */
    protected class CheckBoxItemListener implements ItemListener
    {
        private JCheckBox uiFieldLabel;
        private JComponent uiFieldValue;

        public CheckBoxItemListener(JCheckBox uiFieldLabel, JComponent uiFieldValue)
        {
            this.uiFieldLabel = uiFieldLabel;
            this.uiFieldValue = uiFieldValue;
        }

        public void itemStateChanged(ItemEvent e)
        {
            // The editor's enabled state mirrors the tick, and focus moves only when the box
            // becomes ticked.
            uiFieldValue.setEnabled(uiFieldLabel.isSelected());
            if(uiFieldLabel.isSelected())
                uiFieldValue.requestFocus();
        }
    }

    /**
     * Must be called before addField, since each row reads the flag when it is built.
     */
    public void setBatchEdit(boolean batchEdit)
    {
        this.batchEdit = batchEdit;
    }

    /**
     * Uses desc as the key too, so descriptions added this way must be unique.
     */
    public JPanel addField(String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator)
    {
        return addField(desc, desc, fieldValue, possibleValues, allowChange, allowEmpty, validator);
    }

    public JPanel addField(String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator, int nField)
    {
        return addField(desc, desc, fieldValue, possibleValues, allowChange, allowEmpty, validator, nField);
    }

    public JPanel addField(String key, String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator)
    {
        return addField(key, desc, fieldValue, possibleValues, allowChange, allowEmpty, validator, FIELD_DEFAULT);
    }

    /**
     * Picks an editor for the value. A non-null possibleValues always gives a plain JComboBox;
     * otherwise a Date gives a calendar button whatever nField says, and nField chooses among
     * password, checkbox, text area, Japanese-font text field and plain text field.
     */
    public JPanel addField(String key, String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator, int nField)
    {
        JComponent comp;
        JTextArea jtaCustom;

        if(possibleValues == null)
        {
            if(fieldValue instanceof Date)
            {
                comp = new JCalendarButton((Date)fieldValue);
            }
            else if(fieldValue instanceof java.sql.Date)
            {
                comp = new JCalendarButton((java.sql.Date)fieldValue);
            }
            else if(FIELD_PASSWORD == nField)
            {
                comp = new JPasswordField(fieldValue == null ? "" : fieldValue.toString());
                ((JPasswordField)comp).setHorizontalAlignment(JTextField.LEADING);
            }
            else if(FIELD_CHECKBOX == nField)
            {
                // fieldValue must be a Boolean or null; null starts unticked and any other type
                // fails the cast.
                comp = new JCheckBox("", fieldValue == null ? false : (Boolean)fieldValue); 
                ((JCheckBox)comp).setHorizontalAlignment(JCheckBox.RIGHT);
            }
            else if(FIELD_TEXTAREA == nField)
            {
                // The text area is wrapped in a scroll pane, and checkAndStore and setFieldValue
                // find it as the viewport's first child. allowChange is applied to the inner area
                // here, and addField later disables the scroll pane itself when needed.
                comp = new JScrollPane();
                jtaCustom = new JTextArea(fieldValue == null ? "" : fieldValue.toString(), 5, 1);
                
                ((JScrollPane)comp).getViewport().add(jtaCustom); 
                jtaCustom.setEnabled(allowChange);
            }
            else if(FIELD_TEXTFIELD_JAP == nField)
            {
                comp = new JTextField(fieldValue == null ? "" : fieldValue.toString());
                comp.setFont(PanelConst.japaneseFont);
                ((JTextField)comp).setHorizontalAlignment(JTextField.LEADING);
            }
            else
            {
                comp = new JTextField(fieldValue == null ? "" : fieldValue.toString());
                ((JTextField)comp).setHorizontalAlignment(JTextField.LEADING);
            }
        }
        else
        {
            comp = new JComboBox(possibleValues.toArray());
            // indexOf matches by equals; if fieldValue is absent, the combo keeps its default
            // selection.
            int idx = possibleValues.indexOf(fieldValue);
            if(idx != -1)
                ((JComboBox)comp).setSelectedIndex(idx);
        }

        return addField(key, desc, fieldValue, possibleValues, allowChange, allowEmpty, validator, comp);
    }

    /**
     *
     * @param key           unique keyname
     * @param desc          description to show
     * @param fieldValue    data
     * @param possibleValues possible values
     * @param allowChange   allow user to change/enter data
     * @param allowEmpty    allow user to leave data empty
     * @param validator     validator
     * @param customComp    custom component
     *
     * @return JPanel       created panel
     */
    public JPanel addField(String key, String desc, Object fieldValue, List possibleValues, boolean allowChange, boolean allowEmpty, Validator validator, JComponent customComp)
    {
        FieldSpec spec;

        // Duplicates are rejected before anything is built, so a failed call leaves the form
        // unchanged.
        if(fieldMap.containsKey(key))
            throw new IllegalArgumentException("Key already exists!");

        // ~~~~~~~  combo box
        if(customComp instanceof GESComboBox)
        {
            final GESComboBox cbo = (GESComboBox)customComp;
            // Only a combo without a valid selection is preset from fieldValue, so a selection the
            // caller made beforehand is kept.
            if(!cbo.isSelectedValid() && fieldValue != null)
            {
                cbo.setSelectedKey(fieldValue.toString());
            }
        }

        // ~~~~~~~  text field
        if(customComp instanceof JTextField)
        {
            final JTextField jtf = (JTextField)customComp;
            // Only an empty text field is filled, so text set by the nField overload or by the
            // caller is kept.
            if(jtf.getText().isEmpty() && fieldValue != null)
            {
                jtf.setText(String.valueOf(fieldValue));
            }
        }

        // ~~~~~~~  calendar button
        if(customComp instanceof JCalendarButton && fieldValue != null)
        {
            ((JCalendarButton)customComp).setDate((Date)fieldValue);
        }

        spec = new FieldSpec(key, desc, fieldValue, possibleValues, allowChange, allowEmpty, validator);

        fieldMap.put(key, spec);

        spec.uiFieldValue = customComp;
        // In batch edit every field starts disabled until its label checkbox is ticked; fields
        // that do not allow change stay disabled in any mode.
        if(batchEdit || !allowChange)
        {
            spec.uiFieldValue.setEnabled(false);
        }

        spec.uiFieldLabel_Label = new JLabel(desc + (allowEmpty ? "" : ""), JLabel.LEADING);
        spec.uiFieldLabel_CheckBox = new JCheckBox(desc, false);
        spec.uiFieldLabel_CheckBox.setHorizontalAlignment(JCheckBox.LEADING);

        // The listener is attached even when the plain label is shown, so setField can switch to
        // the checkbox later and have it work.
        spec.uiFieldLabel_CheckBox.addItemListener(new CheckBoxItemListener(spec.uiFieldLabel_CheckBox, spec.uiFieldValue));

        // The checkbox label is used only for changeable fields in batch edit; read-only fields
        // always get the plain label.
        spec.uiFieldLabel = batchEdit && allowChange ? spec.uiFieldLabel_CheckBox : spec.uiFieldLabel_Label;

        JPanel pnlRow  = new JPanel();
        // Naming the row after its key lets callers find it among pnlDetail's children.
        pnlRow.setName(key);

        // The label and editor are added directly to the row. In the GridLayout case this gives
        // two equal columns; in the dLabel case the label is held at the fixed size on the west
        // side.
        if(dLabel == null)
        {
            pnlRow.setLayout(new GridLayout());
            pnlRow.add(spec.uiFieldLabel);
            pnlRow.add(spec.uiFieldValue);
            pnlDetail.add(pnlRow);
        }
        else
        {
            JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            pnl1.add(spec.uiFieldLabel);

            pnl1.setPreferredSize(dLabel);
            pnl1.setMinimumSize(dLabel);
            spec.uiFieldLabel.setPreferredSize(dLabel);
            spec.uiFieldLabel.setMinimumSize(dLabel);

            JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            pnl2.setBorder(BorderFactory.createLineBorder(Color.green));
            pnl2.add(spec.uiFieldValue);

            pnlRow.setLayout(new BorderLayout());
            pnlRow.add(spec.uiFieldLabel, BorderLayout.WEST);
            pnlRow.add(spec.uiFieldValue, BorderLayout.CENTER);
            pnlDetail.add(pnlRow);
        }

        // The row is returned so callers can add extras to it or hide it.
        return pnlRow;
    }

    /**
     * For most editors this returns the value stored by the last checkAndStore, null before it has
     * run; a GESComboBox is read live by its selected key.
     */
    public Object getNewValue(String key)
    {
        FieldSpec spec = fieldMap.get(key);

        if(spec == null)
            throw new NoSuchElementException("Key("+key+") not found!");

        // special case: if it is combo box, return the selected key
        if(spec.uiFieldValue instanceof GESComboBox)
            return ((GESComboBox)spec.uiFieldValue).getSelectedKey();
        else
            return spec.newFieldValue;
    }

    /**
     * The stored value is cast to String, so this suits text-like fields. A checkbox gives "1" or
     * "0", and a calendar outside MODE_LEGACY stores a Date, which the cast rejects.
     */
    public String getNewString(String key)
    {
        FieldSpec spec = fieldMap.get(key);

        if(spec == null)
            throw new NoSuchElementException("Key("+key+") not found!");

        // special case: if it is combo box, return the selected key
        if(spec.uiFieldValue instanceof GESComboBox)
            return ((GESComboBox)spec.uiFieldValue).getSelectedKey();
        else
            return (String)spec.newFieldValue;
    }

    /**
     * Unknown keys are logged and reported as unchanged, and read-only fields are never changed.
     * In batch edit the answer is the label tick. Otherwise newFieldValue from checkAndStore is
     * compared by equals, with a null original counting as changed. For example, an Integer 5
     * edited in a text field is stored as the String "5" and so reports a change.
     */
    public boolean isChange(String key)
    {
        FieldSpec spec = fieldMap.get(key);
        if(spec == null)
        {
            log.warning("Key("+key+") not found!");
            return false;
        }
        if(!spec.allowChange)
            return false;

        if(batchEdit) // user has asked to update this item
        {
            return ((JCheckBox)spec.uiFieldLabel).isSelected();
        }
        else
        {
            if(spec.fieldValue == null) // Null
                return true;

            return !spec.newFieldValue.equals(spec.fieldValue);
        }
    }

    public void setValidateActiveItemOnly(boolean bValidateActiveItemOnly)
    {
        this.bValidateActiveItemOnly = bValidateActiveItemOnly;
    }

    /**
     * Stops at the first failing field, shows a message and focuses it, then returns false. Fields
     * visited before it already hold updated newFieldValue. Returns true only when every field
     * passes.
     */
    public boolean checkAndStore()
    {
        Iterator it;
        FieldSpec spec;
        String msg;
        boolean needValidate = true;

        if(needConfirm)
        {
            if(JOptionPane.showConfirmDialog(this, "Confirm to "+ sConfirmText + "?", "Confirm " + sConfirmText, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                return false;
        }

        it = fieldMap.values().iterator();

        while(it.hasNext())
        {
            // Reset for each field, because only empty optional fields turn it off.
            needValidate = true;
            spec = (FieldSpec)it.next();

            // GESComboBox is tested before the generic JComboBox fallback, so it is handled by key
            // and accepts an NA selection.
            if(spec.uiFieldValue instanceof GESComboBox) // ----------- combo box
            {
                if(!spec.allowEmpty && !((GESComboBox)spec.uiFieldValue).isSelectedValid() && !((GESComboBox)spec.uiFieldValue).isNA())
                {
                    JOptionPane.showMessageDialog(this, "<html>Please select <b>"+spec.desc+"</b></html>");
                    spec.uiFieldValue.requestFocus();
                    return false;
                }
                else
                {
                    spec.newFieldValue = ((GESComboBox)spec.uiFieldValue).getSelectedKey();
                }
            }
            else if(spec.uiFieldValue instanceof JTextField) // ----------- text field
            {
                // The text is trimmed, so a field of only spaces counts as empty. Password fields
                // are JTextFields and take this branch as well.
                spec.newFieldValue = ((JTextField)spec.uiFieldValue).getText().trim();
                if(!spec.allowEmpty && ((String)spec.newFieldValue).length() == 0 )
                {
                    JOptionPane.showMessageDialog(this, "<html>Please enter <b>"+spec.desc+"</b></html>");
                    spec.uiFieldValue.requestFocus();
                    return false;
                }

                // if field is allowed to be empty, and it is empty, then we won't validate it
                if(spec.allowEmpty && ((String)spec.newFieldValue).length() == 0 )
                    needValidate = false;
            }
            else if(spec.uiFieldValue instanceof JCalendarButton) // ----------- calendar
            {
                JCalendarButton btnCal = (JCalendarButton)spec.uiFieldValue;

                // MODE_LEGACY stores the button text. Other modes store a Date of the same kind as
                // the original value, and fall back to the text when the original is neither date
                // type.
                if(operationMode == MODE_LEGACY)
                {
                    spec.newFieldValue = btnCal.getText().trim();
                }
                else
                {
                    // automatically get sql/util date
                    if(spec.fieldValue instanceof java.sql.Date)
                        spec.newFieldValue = new java.sql.Date(btnCal.getDate().getTime());
                    else if(spec.fieldValue instanceof Date)
                        spec.newFieldValue = btnCal.getDate();
                    else
                    {
                        // unknown value type, fall back to the text
                        System.err.println("PanelGeneralEdit.checkAndStore(): Unknown class " + (spec.fieldValue == null ? null : spec.fieldValue.getClass()) + " for JCalendarButton");
                        spec.newFieldValue = btnCal.getText().trim();
                    }
                }
            }
            else if(spec.uiFieldValue instanceof JSpinner)
            {
                spec.newFieldValue = ((JSpinner)spec.uiFieldValue).getValue();
            }
            else if(spec.uiFieldValue instanceof JCheckBox)
            {
                // A checkbox is stored as the String "1" or "0", not as a Boolean.
                spec.newFieldValue = ((JCheckBox)spec.uiFieldValue).isSelected()? "1" : "0";
            }
            else if(spec.uiFieldValue instanceof JScrollPane)
            {
                JTextArea jtaTemp = (JTextArea)((JScrollPane)spec.uiFieldValue).getViewport().getComponent(0);
                spec.newFieldValue = jtaTemp.getText().trim();
            }
            else if(spec.uiFieldValue instanceof JLabel)
            {
               spec.newFieldValue = ((JLabel)spec.uiFieldValue).getText();
            }
            else // --------- must be a combo box
            {
                // A mandatory plain combo is rejected when nothing is selected or when the
                // selected item equals "Select".
                if( !spec.allowEmpty && ( ((JComboBox)spec.uiFieldValue).getSelectedIndex() == -1 || ((JComboBox)spec.uiFieldValue).getSelectedItem().equals("Select") ) )
                {
                    JOptionPane.showMessageDialog( this, spec.desc + ": " + "Please select the mandatory field" );
                    spec.uiFieldValue.requestFocus();
                    return false;
                }

                // if field is allowed to be empty, and it is empty, then we won't validate it
                if( spec.allowEmpty && ( ((JComboBox)spec.uiFieldValue).getSelectedIndex() == -1 || ((JComboBox)spec.uiFieldValue).getSelectedItem().equals("Select") ) )
                    needValidate = false;

                spec.newFieldValue = ((JComboBox)spec.uiFieldValue).getSelectedItem();

            }

            // This skip comes after the value has been stored, so skipped rows still update
            // newFieldValue.
            if(bValidateActiveItemOnly
                    && (spec.uiFieldLabel instanceof JCheckBox && !((JCheckBox)spec.uiFieldLabel).isSelected()
                    || spec.uiFieldLabel instanceof JLabel))
                continue; // skip validation

            // Optional fields left empty are not passed to the validator.
            if(spec.validator == null || !needValidate)
                continue;

            // The validator returns null to accept; any other string is shown after the field
            // description.
            if((msg = spec.validator.validate(spec.key, spec.newFieldValue)) != null)
            {
                JOptionPane.showMessageDialog(this, spec.desc+": "+msg);
                spec.uiFieldValue.requestFocus();
                return false;
            }
        }

        return true;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Compares original and stored values by toString, so an Integer 5 and a String "5" count as
     * the same; a Boolean true against the stored "1" counts as a change. A null original, or any
     * exception such as a null stored value, also counts as a change.
     */
    public boolean isNothingChanged()
    {
        FieldSpec fs;
        Iterator it;
        Object oldValue = null, newValue = null;

        try
        {
            it = fieldMap.values().iterator();
            while(it.hasNext())
            {
                fs = (FieldSpec)it.next();

                // This amounts to skipping a field in MODE_EDIT unless its label is a ticked
                // checkbox; in the other modes every field is compared.
                if(operationMode == MODE_EDIT && !(operationMode == MODE_EDIT && (fs.uiFieldLabel instanceof JCheckBox) && ((JCheckBox)fs.uiFieldLabel).isSelected()))
                {
                    continue;
                }

                oldValue = fs.fieldValue;
                newValue = fs.newFieldValue;

                // In MODE_LEGACY a calendar stores text, so it is converted back to a date before
                // comparing with a java.sql.Date original.
                if(oldValue instanceof java.sql.Date && operationMode==MODE_LEGACY)
                {
                    newValue = Helper.toDate((String)newValue);
                }

                if(oldValue==null || !oldValue.toString().equals(newValue.toString()))
                {
                    return false;
                }
            }
            return true;
        }
        catch(Exception ex)
        {
            System.out.println("old: " + oldValue + " new: " +newValue);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Disposing the dialog found by Helper closes the form without reading any field.
     */
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        cancelled = true;
        Helper.findParentDialog(this).dispose();
    }

    /**
     * The order is checkAndStore, then finalValidate, then action. The dialog closes only when
     * action returns true, so the user can correct input and press OK again.
     */
    private void btnOK_actionPerformed(ActionEvent e)
    {
        if(!checkAndStore())
            return;

        if(!finalValidate())
            return;

        cancelled = false;
        if(action())
            Helper.findParentDialog(this).dispose();
    }

    /**
     * Hook for checks across fields after the per-field checks pass; returning false keeps the
     * dialog open.
     */
    protected boolean finalValidate()
    {
        return true;
    }

    /**
     * Hook for the work OK performs; returning false keeps the dialog open.
     */
    protected boolean action()
    {
        return true;
    }

    /**
     * Unknown keys throw instead of being ignored.
     */
    public void requestFocus(String key)
    {
        FieldSpec spec = fieldMap.get(key);

        if(spec == null)
            throw new NoSuchElementException("Key("+key+") not found!");

        spec.requestFocus();
    }

    /**
     * Applies the font to the child components through Helper instead of only to the panel.
     */
    public void setFont(Font font)
    {
        Helper.setAllComponentsFont(this, font);
    }

    /**
     * Unknown keys are logged and give false, unlike getNewValue, which throws.
     */
    public boolean updateValidator(String key, Validator validator)
    {
        FieldSpec spec = fieldMap.get(key);
        if(spec == null)
        {
            log.warning("Key("+key+") not found!");
            return false;
        }

        spec.validator = validator;
        return true;
    }

    /**
     * Returns null for an unknown key.
     */
    public JComponent getFieldComponent(String key)
    {
        FieldSpec spec = fieldMap.get(key);
        return spec==null?null:spec.uiFieldValue;
    }

    /**
     * The array follows insertion order, so index i is the i-th field added.
     */
    public JComponent[] getFieldComponents()
    {
       JComponent[] comps = new JComponent[fieldMap.size()];

       int i=0;
       for(FieldSpec fs : fieldMap.values())
           comps[i++] = fs.uiFieldValue;

       return comps;
    }

    /**
     * Only the component is updated; fieldValue and newFieldValue stay as they were until the next
     * checkAndStore. JPasswordField is tested before JTextField, its parent class. Each branch
     * casts the value to the type its component needs, and plain combos or spinners are left
     * unchanged.
     */
    public void setFieldValue(String key, Object oValue) throws NoSuchElementException
    {
        FieldSpec spec = fieldMap.get(key);

        if(spec == null)
            throw new NoSuchElementException("Key("+key+") not found!");

        // special case: if it is combo box, select by key
       if(spec.uiFieldValue instanceof GESComboBox)
            ((GESComboBox)spec.uiFieldValue).setSelectedKey((String)oValue);
        else if(spec.uiFieldValue instanceof JCalendarButton)
            ((JCalendarButton)spec.uiFieldValue).setDate((Date)oValue);
        else if(spec.uiFieldValue instanceof JPasswordField)
            ((JPasswordField)spec.uiFieldValue).setText((String)oValue);
        else if(spec.uiFieldValue instanceof JCheckBox)
            ((JCheckBox)spec.uiFieldValue).setSelected((Boolean)oValue);
        else if(spec.uiFieldValue instanceof JTextArea)
            ((JTextArea)spec.uiFieldValue).setText((String)oValue);
        else if(spec.uiFieldValue instanceof JScrollPane)
            ((JTextArea)((JScrollPane)spec.uiFieldValue).getViewport().getComponent(0)).setText((String)oValue);
        else if(spec.uiFieldValue instanceof JTextField)
            ((JTextField)spec.uiFieldValue).setText((String)oValue);
    }

    /**
     * The key must exist, and the row is found as the parent of the current label.
     */
    public JPanel getFieldPanel(String key) throws NoSuchElementException
    {
        FieldSpec spec = fieldMap.get(key);
        return (JPanel)spec.uiFieldLabel.getParent();
    }

    /**
     * In MODE_LEGACY only allowEmpty and the enabled state change, and allowChange keeps its old
     * value. In other modes a change of allowChange swaps the label and rebuilds the row, and both
     * flags are then stored.
     */
    public Component setField(String key, boolean allowChange, boolean allowEmpty)
    {
        JPanel pnlRow ;
        FieldSpec spec;

        if(operationMode == MODE_LEGACY)
        {
            spec = fieldMap.get(key);
            spec.allowEmpty = allowEmpty;
            spec.uiFieldValue.setEnabled(allowChange);
            return spec.uiFieldValue;
        }
        else
        {
            spec   = fieldMap.get(key);
            pnlRow = (JPanel)spec.uiFieldLabel.getParent();

            if(spec.allowChange != allowChange)
            {
                if(allowChange)
                {
                    // setSelected fires the checkbox listener when the state actually changes,
                    // which enables or disables the editor to match. MODE_EDIT shows the ticked
                    // checkbox; other modes show the plain label.
                    spec.uiFieldLabel_CheckBox.setSelected(true);
                    if(operationMode == MODE_EDIT)
                        spec.uiFieldLabel = spec.uiFieldLabel_CheckBox;
                    else
                        spec.uiFieldLabel = spec.uiFieldLabel_Label;
                    // A text field being re-enabled gets its original value back, and one being
                    // disabled is cleared.
                    if(spec.uiFieldValue instanceof JTextField)
                    {
                        ((JTextField)spec.uiFieldValue).setText( spec.fieldValue == null ? "" : spec.fieldValue.toString() );
                        ((JTextField)spec.uiFieldValue).setEnabled(true);
                    }
                }
                else
                {
                    spec.uiFieldLabel_CheckBox.setSelected(false);
                    spec.uiFieldLabel = spec.uiFieldLabel_Label;
                    if(spec.uiFieldValue instanceof JTextField)
                    {
                        ((JTextField)spec.uiFieldValue).setText( null );
                        ((JTextField)spec.uiFieldValue).setEnabled(false);
                    }
                }

                if(pnlRow != null)
                {
                    // The row is refilled using the layout addField gave it, so dLabel must not
                    // have changed since the field was added.
                    pnlRow.removeAll();

                    if(dLabel==null)
                    {
                        pnlRow.add(spec.uiFieldLabel);
                        pnlRow.add(spec.uiFieldValue);
                    }
                    else
                    {
                        spec.uiFieldLabel.setPreferredSize(dLabel);
                        spec.uiFieldLabel.setMinimumSize(dLabel);

                        pnlRow.add(spec.uiFieldLabel, BorderLayout.WEST);
                        pnlRow.add(spec.uiFieldValue, BorderLayout.CENTER);
                    }

                    revalidate();
                    repaint();
                }
            }

            spec.allowEmpty = allowEmpty;
            spec.allowChange = allowChange;

            return spec.uiFieldValue;
        }
    }

    /**
     * Called from jbInit and again when the window opens. The button bar is added only when
     * needButtons is true.
     */
    public void setupMainLayout()
    {
        if(needButtons)
        {
            pnlControl.add(btnOK);
            pnlControl.add(btnCancel);
            this.add(pnlControl, BorderLayout.SOUTH);
        }

        this.add(pnlDetail, BorderLayout.CENTER);

        pnlDetail.requestFocus();
        revalidate();
        repaint();
    }

    /**
     * Does nothing in this class.
     */
    public void init(Frame frame, ControlManager controlMgr) throws Exception
    {
    }
}
