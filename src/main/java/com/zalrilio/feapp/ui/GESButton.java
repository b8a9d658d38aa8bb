/*
 * Builds buttons whose icon and label come from a fixed set of ControlAction constants. The
 * private three-argument constructor does all the work. It picks an icon by comparing the action
 * against each constant by identity and falls back to a blank icon with no icon gap. It then
 * builds the label from explicit text or from the action's name, plus an optional suffix. The
 * action is stored so that handlers can read it back with getControlAction. getIntegerAction
 * returns a number for actions whose code is below 255 and null for the rest.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Custom JButton with icons.
 *
 */
public class GESButton extends JButton
{
    /**
     * The constructor is private, so the constants below are the only instances, and the == checks
     * in the button constructor are enough to tell actions apart.
     */
    public static class ControlAction {
        private String sAction;
        private int nAction;
        
        private ControlAction(String sAction, int nAction) {
            this.sAction = sAction;
            this.nAction = nAction;
        }
        
        public String toString() {
            return sAction;
        }
        
        public Integer getIntegerAction() {
            // Codes of 255 and above yield null. ACT_ADD gives 1 and ACT_VIEW gives 0, while
            // ACT_OK (256) through ACT_FIND (265) all give null.
            return nAction >= 255 ? null : (Integer)nAction;
        }
    };

    public static final ControlAction ACT_ADD = new ControlAction("Add", 1);
    public static final ControlAction ACT_EDIT = new ControlAction("Edit", 2);
    public static final ControlAction ACT_DELETE = new ControlAction("Delete", 3);
    public static final ControlAction ACT_APPROVE = new ControlAction("Approve", 4);
    public static final ControlAction ACT_UNAPPROVE = new ControlAction("Unapprove", 5);
    /**
     * Named VIEW but labelled Refresh, and it shares the refresh icon with ACT_RETRIEVE.
     */
    public static final ControlAction ACT_VIEW = new ControlAction ("Refresh", 0);
    /**
     * Codes from 256 upward mark actions that have no integer code; see getIntegerAction.
     */
    public static final ControlAction ACT_OK = new ControlAction("OK", 256);
    public static final ControlAction ACT_CANCEL = new ControlAction("Cancel", 257);
    public static final ControlAction ACT_RETRIEVE = new ControlAction("Retrieve", 258);
    public static final ControlAction ACT_CLOSE = new ControlAction("Close", 259);
    public static final ControlAction ACT_COPY = new ControlAction("Copy", 260);
    public static final ControlAction ACT_IMPORT = new ControlAction("Import", 261);
    public static final ControlAction ACT_SAVE = new ControlAction("Save", 262);
    public static final ControlAction ACT_OPEN = new ControlAction("Open", 263);
    public static final ControlAction ACT_GENERATE = new ControlAction("Generate", 264);
    public static final ControlAction ACT_FIND = new ControlAction("Find", 265);

    private ControlAction ctlAction;
    
    /**
     * Creates button with no set text or icon.
     */
    public GESButton()
    {
        // With a null action and no suffix, the button gets the blank icon and an empty label.
        this(null, (String)null);
    }

    /**
     * Creates button with icon.
     */
    public GESButton(ControlAction ctlAction)
    {
        this(ctlAction, (String)null);
    }

    /**
     * Creates button with text.
     */
    public GESButton(String sText)
    {
        // A text-only button has no action, so it gets the blank icon and its label is exactly
        // sText.
        this(null, sText, null);
    }

    /**
     * Creates button with initial text and icon.
     */
    public GESButton(ControlAction ctlAction, String sSuffixText)
    {
        this(ctlAction, null, sSuffixText);
    }

    private GESButton(ControlAction ctlAction, String sText, String sSuffixText)
    {
        this.ctlAction = ctlAction;
        ImageIcon img = null;
        // Icons are matched by identity against the constants. ACT_CLOSE reuses the cancel icon
        // and ACT_RETRIEVE reuses the refresh icon.
        if (ctlAction != null) {
            if (ctlAction == ACT_ADD) {
                img = com.zalrilio.feapp.util.Helper.getImageIconAdd(this.getClass());
            }
            else if (ctlAction == ACT_EDIT) {
                img = com.zalrilio.feapp.util.Helper.getImageIconEdit(this.getClass());
            }
            else if (ctlAction == ACT_DELETE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconDelete(this.getClass());
            }
            else if (ctlAction == ACT_APPROVE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconTick(this.getClass());
            }
            else if (ctlAction == ACT_UNAPPROVE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconCross(this.getClass());
            }
            else if (ctlAction == ACT_VIEW) {
                img = com.zalrilio.feapp.util.Helper.getImageIconRefresh(this.getClass());
            }
            else if (ctlAction == ACT_OK) {
                img = com.zalrilio.feapp.util.Helper.getImageIconOk(this.getClass());
            }
            else if (ctlAction == ACT_CANCEL) {
                img = com.zalrilio.feapp.util.Helper.getImageIconCancel(this.getClass());
            }
            else if (ctlAction == ACT_RETRIEVE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconRefresh(this.getClass());
            }
            else if (ctlAction == ACT_CLOSE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconCancel(this.getClass());
            }
            else if (ctlAction == ACT_COPY) {
                img = com.zalrilio.feapp.util.Helper.getImageIconCopy(this.getClass());
            }
            else if (ctlAction == ACT_IMPORT) {
                img = com.zalrilio.feapp.util.Helper.getImageIconImport(this.getClass());
            }
            else if (ctlAction == ACT_SAVE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconSave(this.getClass());
            }
            else if (ctlAction == ACT_OPEN) {
                img = com.zalrilio.feapp.util.Helper.getImageIconOpenFile(this.getClass());
            }
            else if (ctlAction == ACT_GENERATE) {
                img = com.zalrilio.feapp.util.Helper.getImageIconGenerate(this.getClass());
            }
            else if (ctlAction == ACT_FIND) {
                img = com.zalrilio.feapp.util.Helper.getImageIconFind(this.getClass());
            }
        }
        // Reached with a null action or when the icon lookup gave null. The zero gap stops the
        // blank icon from adding space before the text.
        if (img == null) {
            this.setIconTextGap(0);
            img = com.zalrilio.feapp.util.Helper.getImageIconBlank(this.getClass());
        }
        this.setIcon(img);
        
        // Explicit text takes priority over the action name, and the suffix is appended after a
        // space. For example, (ACT_SAVE, "Draft") gives "Save Draft" and (ACT_OK, null) gives
        // "OK".
        String sTextToSet = "";
        if (sText != null) {
            sTextToSet = sText;
        }
        else if (ctlAction != null) {
            sTextToSet = ctlAction.toString();
        }
        sTextToSet += (sSuffixText == null) ? "" : (" " + sSuffixText);
        this.setText(sTextToSet);
    }
    
    /**
     * Returns null for buttons built without an action, such as those from the text-only
     * constructor.
     */
    public ControlAction getControlAction() {
        return ctlAction;
    }
}
