/*
 * Keeps an ordered list of panels and shows each one as a tab, keeping the count between a minimum
 * and a maximum. addTab and removeTab change the list, then refreshTab rebuilds every tab from it.
 * Each tab header shows a 1-based number and may have a remove cross. A trailing disabled "+" tab
 * is added while below the maximum and adding is enabled. The "+" button asks the listener for a
 * new panel, and the cross removes its tab after confirmation. Each count change fires a
 * PROPERTY_TAB_COUNT property change. Public tab indexes here are 1-based, while the list is
 * 0-based.
 */
package com.zalrilio.feapp.pCommon.entity.client;

import com.zalrilio.feapp.ControlManager;
import com.zalrilio.feapp.ui.IFXPanel;
import com.zalrilio.feapp.util.Helper;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

public class PanelDynamicTab extends IFXPanel {
    public static final String PROPERTY_TAB_COUNT="Dynamic Tab Count";

    /**
     * Defaults apply until an init overload that takes counts replaces them.
     */
    private int nMaxTabCount=1;
    private int nMinTabCount=0;
    private JTabbedPane tabbedPane=null;
    /**
     * The list is the source of truth, and tabbedPane is rebuilt from it on every refresh.
     */
    private LinkedList<JPanel> tabbedPanelList=null;
    /**
     * Holds only one listener, and addTabListener replaces it.
     */
    private iPanelDynamicTabListener listener=null;
    /**
     * Both flags are read only in refreshTab, so a change shows on the next add, remove or init.
     */
    private boolean bEnableButtonAdd=true;
    private boolean bEnableButtonRemove=true;

    public PanelDynamicTab() {
        tabbedPane=new JTabbedPane();
        tabbedPanelList=new LinkedList<JPanel>();

        setupMainLayout();
    }

    public void setupMainLayout() {
        setPreferredSize(new Dimension(600,400));
        setLayout(new BorderLayout());
        add(tabbedPane,BorderLayout.CENTER);
    }

    public void init(Frame frame, ControlManager controlMgr) throws Exception {
        this.frame=frame;
        this.controlMgr=controlMgr;
        this.log=controlMgr.getApplet().getLogger();

        // The count-taking init assigns its limits only after this refresh, so this first refresh
        // uses the limits already held.
        refreshTab(false);
    }

    /**
     * Same as the five-argument form with a minimum of 0.
     */
    public void init(Frame frame, ControlManager controlMgr,JPanel pnlDefault,int nMaxTabCount) throws Exception {
        init(frame,controlMgr,pnlDefault,0,nMaxTabCount);
    }

    public void init(Frame frame, ControlManager controlMgr,JPanel pnlDefault,int nMinTabCount,int nMaxTabCount) throws Exception {
        init(frame,controlMgr,nMinTabCount,nMaxTabCount);
        // The default panel is added after the limits are set, so it is checked against the new
        // maximum.
        addTab(pnlDefault);
    }

    public void init(Frame frame, ControlManager controlMgr,int nMinTabCount,int nMaxTabCount) throws Exception {
        init(frame,controlMgr);
        this.nMaxTabCount=nMaxTabCount;
        this.nMinTabCount=nMinTabCount;
    }

    public void setAddEnable(boolean bEnable) {
        bEnableButtonAdd=bEnable;
    }
    public void setRemoveEnable(boolean bEnable) {
        bEnableButtonRemove=bEnable;
    }

    public void addTabListener(iPanelDynamicTabListener listener) {
        this.listener=listener;
    }

    /**
     * When the list is full, for example 10 panels with a maximum of 10, an error dialog is shown
     * and nothing changes.
     */
    public void addTab(JPanel pnl) {
        if (tabbedPanelList.size()==nMaxTabCount) {
            JOptionPane.showMessageDialog(frame,"Max tab count is "+String.valueOf(nMaxTabCount),"Exceed the max tab count",JOptionPane.ERROR_MESSAGE);
            return;
        }
        tabbedPanelList.add(pnl);
        refreshTab(true);
        // The old value is one less than the new, for example 2 then 3.
        firePropertyChange(PROPERTY_TAB_COUNT,tabbedPanelList.size()-1,tabbedPanelList.size());
    }

    /**
     * nIndex is 0-based. Removal is refused while the count equals the minimum.
     */
    private void removeTab(int nIndex) {
        if (tabbedPanelList.size()==nMinTabCount) {
            JOptionPane.showMessageDialog(frame,"Min tab count is "+String.valueOf(nMinTabCount),"Exceed the min tab count",JOptionPane.ERROR_MESSAGE);
            return;
        }
        tabbedPanelList.remove(nIndex);
       refreshTab(false);
        firePropertyChange(PROPERTY_TAB_COUNT,tabbedPanelList.size()+1,tabbedPanelList.size());
    }

    /**
     * Returns a 1-based position, so the first panel gives 1. Throws if the component is not in
     * the list.
     */
    public int getDisplayIndex(Component comp) throws Exception {
        for (int i=0;i<tabbedPanelList.size();i++) {
            if (tabbedPanelList.get(i).equals(comp)) {
                return i+1;
            }
        }
        throw new Exception("Tab cannot be found");
    }

    public int getValidTabCount() {
        return tabbedPanelList.size();
    }

    /**
     * Rebuilds all tabs from the list, so headers and remove indexes are renumbered after every
     * change.
     */
    private void refreshTab(boolean bAdd) {
        boolean bTabMax=false;
    try {
            tabbedPane.removeAll();
            for (int i=0;i<tabbedPanelList.size();i++) {
                tabbedPane.add(String.valueOf(i),tabbedPanelList.get(i));
                // A cross appears only on tabs at or past the minimum. With a minimum of 1, tab 0
                // has none and tabs 1 and up do.
                int nTabButtonType=bEnableButtonRemove&&i>=nMinTabCount?TabButtonPanel.BUTTON_CROSS:TabButtonPanel.BUTTON_NONE;
                tabbedPane.setTabComponentAt(i,new TabButtonPanel(nTabButtonType,i));
                tabbedPane.setEnabledAt(i,true);
            }

            // The extra tab holds an empty panel and is disabled. Its header carries the add
            // button.
            if (tabbedPanelList.size()<nMaxTabCount&&bEnableButtonAdd) {
                tabbedPane.add(String.valueOf(tabbedPanelList.size()), new JPanel());
                tabbedPane.setTabComponentAt(tabbedPanelList.size(), new TabButtonPanel(TabButtonPanel.BUTTON_ADD,tabbedPanelList.size()));
                tabbedPane.setEnabledAt(tabbedPanelList.size(), false);
            }
            bTabMax=tabbedPanelList.size()==nMaxTabCount;
        }
        catch (Exception ex) {
            Helper.error(this,ex.getMessage(),ex,log);
        }
        finally {
            if (bAdd) {
                // After an add, the newest panel is last when the maximum is reached, because then
                // there is no add tab. Otherwise it is second to last. For example, 4 panels under
                // a maximum of 10 give 5 tabs, so index 3 is selected.
                tabbedPane.setSelectedIndex(bTabMax?tabbedPane.getTabCount()-1:tabbedPane.getTabCount() - 2);
            }
            else {
                // After a removal or an init, the first tab is selected.
                tabbedPane.setSelectedIndex(0);
            }
        }
    }

    private class TabButtonPanel extends JPanel {
        public static final int BUTTON_NONE=0;
        public static final int BUTTON_CROSS=1;
        public static final int BUTTON_ADD=2;

        private TabButton tabButton=null;

        public TabButtonPanel(int nButtonType,int nIndex) {
            // The header lays its number and button out left to right with a 10-pixel gap.
            super(new FlowLayout(FlowLayout.LEFT, 10, 0));
            setOpaque(false);

            // The add header shows only its button. Other headers show the 1-based tab number.
            if (nButtonType!=BUTTON_ADD) {
                add(new JLabel(String.valueOf(nIndex+1)));
            }
            if (nButtonType!=BUTTON_NONE) {
                tabButton=new TabButton(nButtonType,nIndex);
                add(tabButton);
            }
        }

        private class TabButton extends JButton implements ActionListener {
            private int nButtonType=BUTTON_CROSS;
            /**
             * The 0-based list index at the time the header was built. It stays valid because each
             * change rebuilds every header.
             */
            private int nIndex=-1;

            public TabButton(int nButtonType,int nIndex) {
                this.nButtonType=nButtonType;
                this.nIndex=nIndex;

                // A 17-by-17 button.
                int size = 17;
                setPreferredSize(new Dimension(size, size));
                switch (nButtonType) {
                    case BUTTON_CROSS:
                        setToolTipText("Remove this tab");
                        break;
                    case BUTTON_ADD:
                        setToolTipText("Add");
                        break;
                }

                // A basic, unfilled, non-focusable button, so only the drawn glyph shows. The
                // etched border appears only while hovered.
                setUI(new BasicButtonUI());
                setContentAreaFilled(false);
                setFocusable(false);
                setBorder(BorderFactory.createEtchedBorder());
                setBorderPainted(false);
                if (nButtonType!=BUTTON_NONE) {
                    addMouseListener(buttonMouseListener);
                    setRolloverEnabled(true);
                    addActionListener(this);
                }
            }

            /**
             * If no listener is registered, or the listener returns null, no tab is added.
             */
            public void actionPerformed(ActionEvent e) {
                if (nButtonType==BUTTON_ADD) {
                    if (listener==null) {
                        JOptionPane.showMessageDialog(this,"Incorrect setup for the tabbed pane","Incorrect setup",JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    JPanel pnl=listener.getTabPanel();
                    if (pnl==null) {
                        return;
                    }
                    addTab(pnl);
                }
                else if (nButtonType==BUTTON_CROSS) {
                    if (JOptionPane.YES_OPTION==JOptionPane.showConfirmDialog(this,"Confirm to remove the tab?","Confirm to remove the tab?",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)) {
                        removeTab(nIndex);
                    }
                }
            }

            /**
             * Left empty so a look-and-feel change does not replace the BasicButtonUI set in the
             * constructor.
             */
            public void updateUI() {
                //we don't want to update UI for this button
            }

            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Draws on a copy so the translation and stroke do not leak into the caller's
                // Graphics. The copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                //shift the image for pressed buttons
                if (getModel().isPressed()) {
                    // While pressed, the glyph shifts one pixel down and right.
                    g2.translate(1, 1);
                }
                g2.setStroke(new BasicStroke(2));
                g2.setColor(Color.BLACK);
                if (getModel().isRollover()) {
                    g2.setColor(Color.MAGENTA);
                }

                if (nButtonType==BUTTON_CROSS) {
                    int delta = 6;
                    // On a 17-pixel button the two diagonals run between 6 and 10 on each axis.
                    g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
                    g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
                }
                else if (nButtonType==BUTTON_ADD) {
                    int delta = 6;
                    // The width is used for both axes because the button is square. On 17 pixels
                    // the lines cross at 8 and span 6 to 10.
                    g2.drawLine(getWidth()/2, delta, getWidth()/2, getWidth()  - delta - 1);
                    g2.drawLine(delta, getWidth()/2, getWidth() - delta - 1, getWidth()/2);
                }
                g2.dispose();
            }
        }

        /**
         * Shows the border while the mouse is over a header button and hides it on exit.
         */
        private MouseListener buttonMouseListener = new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                Component component = e.getComponent();
                if (component instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) component;
                    button.setBorderPainted(true);
                }
            }

            public void mouseExited(MouseEvent e) {
                Component component = e.getComponent();
                if (component instanceof AbstractButton) {
                    AbstractButton button = (AbstractButton) component;
                    button.setBorderPainted(false);
                }
            }
        };
    }

    /**
     * Returns the live list, not a copy.
     */
    public LinkedList getTabbedPanel() {
        return tabbedPanelList;
    }

    /**
     * 1-based, so nIndex 1 reads list index 0. Any lookup failure, such as 0 or an index above the
     * size, is rethrown as a generic Exception.
     */
    public JPanel getPanelWithIndex(int nIndex) throws Exception {
        try {
            return tabbedPanelList.get(nIndex-1);
        }
        catch (Exception ex) {
            throw new Exception("Tab index out of bound");
        }
    }

    public void setSelected(int nIndex) throws Exception {
        tabbedPane.setSelectedComponent(getPanelWithIndex(nIndex));
    }

    public void setSelectedComponent(Component comp) {
        // The component must be one of the tabs, or JTabbedPane throws IllegalArgumentException.
        tabbedPane.setSelectedComponent(comp);
    }


}
