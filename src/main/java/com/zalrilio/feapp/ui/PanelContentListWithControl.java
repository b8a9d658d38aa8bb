/*
 * Abstract Swing panel that shows a table above a centred row of action buttons. Subclasses supply
 * the table model, each action's authorization code, each button's enabled state and the click
 * handling. init stores the managers, authorizes the listed actions plus VIEW through Helper,
 * builds one button per action, and can subscribe to a parent panel's table selection so this
 * panel works as a child list. Selection changes from either table reach valueChanged, which
 * passes parent-table changes to onParentSelectionChanged and then re-evaluates every button. The
 * constructor calls createTableModel2DArray before subclass field initialisers run.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.pAssetManagement.AssetManagementManager;
import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.TableModel2DArray;
import com.zalrilio.model.FXRecord;
import com.zalrilio.model.FXResultSet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class PanelContentListWithControl
  extends IFXPanel
  implements ListSelectionListener
{
  protected Frame frame;
  protected ControlManager controlMgr;
  /**
   * Set only when the manager passed to init is an AssetManagementManager; otherwise it stays
   * null.
   */
  protected AssetManagementManager amMgr;
  protected Logger log;

  private JScrollPane jspContent; // for tbl
  private JPanel pnlControl;
  protected JPanel pnlContentAndControl;
  /**
   * Holds one button per action passed to init, in the same order. It stays null if init returns
   * at the authorization check, and the layout and refresh code then skip it.
   */
  private ControlButton[] aryControlButton;
  private TableModel2DArray tblMdl;
  private GESTable tbl;

  private PanelContentListWithControl pnlParent; // it is a table panel also

  /**
   * Returns the function code used for authorization, or null. A null for VIEW leaves VIEW out of
   * the checked codes.
   */
  protected abstract Integer getControlActionFunctionConst(ControlAction ctlAction);

  /**
   * Called for every button after init, after reset and after each completed selection change.
   */
  protected abstract boolean getControlButtonEnabledState(ControlAction ctlAction);

  /**
   * Receives clicks from all buttons, and ((ControlButton) e.getSource()).getControlAction() tells
   * which one. The listener in init prints and swallows any exception thrown here.
   */
  protected abstract void controlButtonActionPerformed(ActionEvent e);

  /**
   * Runs from the superclass constructor, before subclass field initialisers, so it must not rely
   * on them.
   */
  protected abstract TableModel2DArray createTableModel2DArray();

  // Called when the selection in the parent panel's table changes
  protected abstract void onParentSelectionChanged(ListSelectionEvent e, Object[] selected, FXResultSet[] mrst);

  /**
   * Called on the parent panel when the parent's selection changes, and the result is handed to
   * the child's onParentSelectionChanged.
   */
  protected abstract FXResultSet[] getResultSetForChilds();

  public PanelContentListWithControl()
  {
    jspContent = new JScrollPane();
    pnlControl = new JPanel();
    pnlContentAndControl = new JPanel();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
  {
    tblMdl = createTableModel2DArray();
    tbl = new GESTable(tblMdl);
    // Lets button states follow this panel's own selection.
    tbl.getSelectionModel().addListSelectionListener(this);
  }

  /**
   * Rebuilds all three containers from scratch, so it can be called again without adding duplicate
   * children.
   */
  public void setupMainLayout()
  {
    pnlControl.removeAll();
    if (aryControlButton != null && aryControlButton.length > 0)
    {
      int nControlStrut = 5;
      pnlControl.setLayout(new BoxLayout(pnlControl, BoxLayout.X_AXIS));
      // Glue at both ends centres the row, and a 5-pixel strut sits before each button and after
      // the last one. For example, two buttons give glue, strut, button, strut, button, strut,
      // glue.
      pnlControl.add(Box.createHorizontalGlue(), null);

      pnlControl.add(Box.createHorizontalStrut(nControlStrut), null);
      for (int i = 0; i < aryControlButton.length; i++)
      {
        pnlControl.add(aryControlButton[i]);
        pnlControl.add(Box.createHorizontalStrut(nControlStrut), null);
      }
      pnlControl.add(Box.createHorizontalGlue(), null);
    }

    jspContent.getViewport().removeAll();
    jspContent.getViewport().add(tbl);

    pnlContentAndControl.removeAll();
    pnlContentAndControl.setLayout(new BorderLayout());
    pnlContentAndControl.add(jspContent, BorderLayout.CENTER);
    pnlContentAndControl.add(pnlControl, BorderLayout.SOUTH);

    this.removeAll();
    this.setLayout(new BorderLayout());
    this.add(pnlContentAndControl, BorderLayout.CENTER);
  }

  /**
   * Builds the codes for authorization: one per action in array order, with VIEW's code appended
   * last if it has one. For example, ADD and EDIT with a VIEW code give length 3: ADD's code,
   * EDIT's code, VIEW's code.
   */
  private int[] getFunctionConsts(ControlAction[] aryControlAction)
  {
    int nSize = aryControlAction == null ? 0 : aryControlAction.length;
    Integer nView = getControlActionFunctionConst(PanelContentListWithControl.VIEW);
    int[] r;
    if (nView != null)
    {
      nSize++;
      r = new int[nSize];
      r[nSize - 1] = nView;
    }
    else
    {
      r = new int[nSize];
    }

    // When there are no actions, the loop does not run, so a lone VIEW entry is the only value filled.
    if (aryControlAction != null)
    {
      for (int i = 0; i < aryControlAction.length; i++)
      {
        r[i] = getControlActionFunctionConst(aryControlAction[i]);
      }
    }
    return r;
  }

  /**
   * Must be called once after construction, since it builds the layout and stores the managers.
   */
  protected void init(Frame frame, ControlManager controlMgr, ControlAction[] aryControlAction, String sButtonSuffix,
                      PanelContentListWithControl pnlParent) throws Exception
  {
    this.frame = frame;
    this.controlMgr = controlMgr;
    if (controlMgr instanceof AssetManagementManager)
    {
      this.amMgr = (AssetManagementManager)controlMgr;
    }
    // controlMgr is dereferenced here, so it must not be null.
    this.log = controlMgr.getApplet().getLogger();

    // If authorization fails, init returns at once: no buttons, no parent link and no layout, so
    // the panel stays empty.
    if ( !Helper.checkFunctionAuthorize(controlMgr, this, this, getFunctionConsts(aryControlAction))) return;

    if (aryControlAction != null)
    {
      aryControlButton = new ControlButton[aryControlAction.length];

      for (int i = 0; i < aryControlAction.length; i++)
      {
        // ControlButton throws for any action other than ADD, EDIT or DELETE, and that exception
        // propagates out of init.
        ControlButton ctlButton = new ControlButton(aryControlAction[i], sButtonSuffix);
        ctlButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            try
            {
              controlButtonActionPerformed(e);
            }
            catch (Exception ex)
            {
              ex.printStackTrace();
            }
          }
        });
        aryControlButton[i] = ctlButton;
      }
    }

    if (pnlParent != null)
    {
      this.pnlParent = pnlParent;
      // The child listens on the parent's selection model, and valueChanged tells the two sources
      // apart by comparing the event source.
      this.pnlParent.getTable().getSelectionModel().addListSelectionListener(this);
    }

    setupMainLayout();
    refreshControlButtonsState();
  }

  public void reset()
  {
    // Clears the rows, then recomputes button states against the empty table.
    tblMdl.setData((Object[][]) null, null);
    refreshControlButtonsState();
  }

  protected void refreshControlButtonsState()
  {
    if (aryControlButton != null)
    {
      for (int i = 0; i < aryControlButton.length; i++)
      {
        aryControlButton[i].setEnabled(getControlButtonEnabledState(aryControlButton[i].getControlAction()));
      }
    }
  }

  protected GESTable getTable()
  {
    return tbl;
  }

  protected TableModel2DArray getTableModel()
  {
    return tblMdl;
  }

  protected PanelContentListWithControl getParentPanel()
  {
    return pnlParent;
  }

  protected GESTable getParentTable()
  {
    return pnlParent == null ? null : pnlParent.getTable();
  }

  public FXRecord[] getSelectedFXRecords()
  {
    return (FXRecord[]) getTableModel().getSelectedItems(getTable(), FXRecord.class);
  }

  // ListSelectionListener
  public void valueChanged(ListSelectionEvent e)
  {
    // Ignores intermediate events while a selection is still being dragged, so the work runs once
    // per completed change.
    if (!e.getValueIsAdjusting())
    {
      Object[] selected = null;
      FXResultSet[] mrst = null;
      if (pnlParent != null)
      {
        GESTable tblParent = pnlParent.getTable();
        // Only events from the parent's selection model reach onParentSelectionChanged; events
        // from this panel's own table only refresh the buttons.
        if (e.getSource() == tblParent.getSelectionModel())
        {
          mrst = pnlParent.getResultSetForChilds();
          selected = ((TableModel2DArray)tblParent.getModel()).getSelectedItems(tblParent);
          onParentSelectionChanged(e, selected, mrst);
        }
      }
      refreshControlButtonsState();
    }
  }

  /**
   * An identity token: the private constructor leaves the constants below as the only instances,
   * and they are compared with ==.
   */
  public static class ControlAction
  {
    private ControlAction()
    {
      // Avoid class construction
    }
  }

  /**
   * Maps ADD, EDIT, DELETE, APPROVE and UNAPPROVE to 1 through 5. VIEW, COPY, PROCESS and any
   * other value give null.
   */
  public final static Integer getControlActionCode(ControlAction ctlAction)
  {
    if (ctlAction == ADD) return 1;
    else if (ctlAction == EDIT) return 2;
    else if (ctlAction == DELETE) return 3;
    else if (ctlAction == APPROVE) return 4;
    else if (ctlAction == UNAPPROVE) return 5;
    else
      return null;
  }

  /**
   * A non-static inner class, so each button needs an enclosing panel instance.
   */
  public class ControlButton
    extends JButton
  {
    private ControlAction ctlAction;

    public ControlButton(ControlAction ctlAction, String sSuffixText) throws Exception
    {
      this.ctlAction = ctlAction;
      String sText = null;
      // The caption is the action word, a space and the suffix: EDIT with suffix "Asset" shows
      // "Edit Asset". The icon is loaded relative to ControlButton's class.
      if (ctlAction == PanelContentListWithControl.ADD)
      {
        sText = "Add";
        this.setIcon(Helper.getImageIconAdd(this.getClass()));
      }
      else if (ctlAction == PanelContentListWithControl.EDIT)
      {
        sText = "Edit";
        this.setIcon(Helper.getImageIconEdit(this.getClass()));
      }
      else if (ctlAction == PanelContentListWithControl.DELETE)
      {
        sText = "Delete";
        this.setIcon(Helper.getImageIconDelete(this.getClass()));
      }
      else
      {
        throw new Exception("unknown control action");
      }
      if (sText != null)
      {
        setText(sText + " " + sSuffixText);
      }
    }

    public ControlAction getControlAction()
    {
      return ctlAction;
    }
  }

  /**
   * These are initialised when the class loads, before any panel instance is built, so the
   * constructors and init can compare against them.
   */
  public static final ControlAction VIEW = new ControlAction();
  public static final ControlAction ADD = new ControlAction();
  public static final ControlAction EDIT = new ControlAction();
  public static final ControlAction DELETE = new ControlAction();
  public static final ControlAction APPROVE = new ControlAction();
  public static final ControlAction UNAPPROVE = new ControlAction();
  public static final ControlAction COPY = new ControlAction();
  public static final ControlAction PROCESS = new ControlAction();
}
