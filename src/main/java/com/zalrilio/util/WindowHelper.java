package com.zalrilio.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * This is a Window Helper Service class which enables the developer to have 
 * windows automatically appended to some display menu. 
 * 
 * <p>When the parent application to this class has this as a field variable, it can 
 * add check box items that represent JInternalFrame "windows" to a swing menu and 
 * enables the "windows" to be brought to front from the menu.
 * 
 * <p>When the WindowHelper <code>addCheckBoxItemToMenu</code> method is used it 
 * will also add a tab to a JTabbedPane bar, available through
 * <code>getJTabbedPane</code>. Right-clicking a tab shows a popup menu to
 * restore, minimize, maximize or close the "windows".
 * 
 * <p>The JInternalFrame "windows" menu checkbox is checked if the "windows" is active 
 * or unchecked if the "windows" is deactivated.</p> 
 *  
 * A minimal implementation would involve the following steps:
 * 
 * <ol>
 * <li>Declare a field of the <code>WindowHelper</code> type in the parent class.
 * <li>Create the new <code>WindowHelper</code> with the desktop pane and the menu.
 * <li>Add each "window" with <code>addCheckBoxItemToMenu</code>.
 * </ol>
 */
public class WindowHelper implements ItemListener, InternalFrameListener,
			                         ChangeListener, ComponentListener{
	private JMenu m_Menu;
	private ButtonGroup m_butGroup;
	private JTabbedPane m_JTabbedPane;
	private JDesktopPane m_JDesktopPane;
	private Hashtable menuTable;
	private Hashtable lblTable;	
	private Vector InVisibleVector;
	JPopupMenu m_popup;	
	int m_nTabIndex = -1;
	
	private boolean m_bHaveScrollPane = false;

	/**
	 * Constructor for this Class.
	 * 
	 * @param jDesktopPane, desktop pane the internal frames are added to, 
	 *                      attribute: JDesktopPane
	 * 
	 * @param menuImplement, JMenu "Windows" menu to dispay this windows on, 
	 *                       attribute: JMenu
	 */
	public WindowHelper(JDesktopPane jDesktopPane, JMenu  menuImplement){
		this( jDesktopPane, menuImplement,  false);	
	}
	/**
	 * Constructor for this Class.
	 *
	 * @param jDesktopPane, desktop pane the internal frames are added to,
	 *                      attribute: JDesktopPane
	 *
	 * @param menuImplement, JMenu "Windows" menu to dispay this windows on,
	 *                       attribute: JMenu
	 * @param blimitbound, currently unused,
	 *                       attribute: boolean
	 */
	public WindowHelper(JDesktopPane jDesktopPane, JMenu  menuImplement, boolean blimitbound){
		
		m_JDesktopPane=jDesktopPane;	
		m_Menu=menuImplement;
		// Check if we need to refresh scrollpane
		m_bHaveScrollPane = (m_JDesktopPane.getParent() instanceof JViewport
				      && m_JDesktopPane.getParent().getParent() instanceof JScrollPane);
		
		m_JTabbedPane = new JTabbedPane();
		m_JTabbedPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if( MouseEvent.BUTTON3 == e.getButton() ) {
					JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
					int tab = tabbedPane.indexAtLocation(e.getX(), e.getY());
					if(tab != -1){
						m_nTabIndex = tab;
						showPopupMenu(e.getComponent(), m_popup, e.getX(), e.getY());
					}
				}
			}
		});
		m_JTabbedPane.addChangeListener(this);
		m_JTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// A preferred width of 0 leaves the width to the layout; 25 fixes the height of the tab
		// bar.
		m_JTabbedPane.setPreferredSize(new Dimension(0,25));
		// The tab bar stays hidden until at least one tab exists; the frame listeners later keep
		// it visible only while getTabCount() > 0.
		m_JTabbedPane.setVisible(false);
		
		menuTable= new Hashtable();
		lblTable= new Hashtable();
		InVisibleVector= new Vector();
		m_butGroup= new ButtonGroup();
		m_popup = new JPopupMenu("TabMenu");
		JMenuItem tabjmiClose = new JMenuItem("Close");
		tabjmiClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// m_nTabIndex is the tab last right-clicked; it is set just before the popup
				// shows, so every popup action works on that tab and not on the selected one.
				JLabel lbl = (JLabel)m_JTabbedPane.getComponentAt(m_nTabIndex);
				Iterator iter = lblTable.keySet().iterator();
				while ( iter.hasNext( ) ) { 
					Object oKey = iter.next( ); 
					// lblTable maps each menu item to its tab label, so the label found at the
					// clicked tab leads back to the menu item and then, through menuTable, to the
					// frame.
					if ( ! lblTable.get( oKey ).equals( lbl ) ) continue;
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
					if (checkboxItem != null){
						JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
						if (jInternalFrame != null){
							jInternalFrame.doDefaultCloseAction();
						}
					}
					break;
				}
			}
		});
		JMenuItem tabjmiCloseExcept = new JMenuItem("Close All Except This");
		tabjmiCloseExcept.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JLabel lbl = (JLabel)m_JTabbedPane.getComponentAt(m_nTabIndex);
				// Iterates a clone because closing a frame fires internalFrameClosed, which
				// removes entries from lblTable; walking the live key set while it shrinks could
				// throw a ConcurrentModificationException.
				Iterator iter = ((Hashtable)(lblTable.clone())).keySet().iterator();
				while ( iter.hasNext( ) ) { 
					Object oKey = iter.next( );
					// The clicked tab's own frame is skipped, so only the other frames are closed.
					if ( lblTable.get( oKey ).equals( lbl ) ) continue;
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
					if (checkboxItem != null){
						JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
						if (jInternalFrame != null){
							jInternalFrame.doDefaultCloseAction();
						}
					}
				}
			}
		});
		JMenuItem tabjmiRestore = new JMenuItem("Restore");
		tabjmiRestore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JLabel lbl = (JLabel)m_JTabbedPane.getComponentAt(m_nTabIndex);
				Iterator iter = lblTable.keySet().iterator();
				while ( iter.hasNext( ) ) { 
					Object oKey = iter.next( ); 
					if ( ! lblTable.get( oKey ).equals( lbl ) ) continue;
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
					if (checkboxItem != null){
						JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
						if (jInternalFrame != null){
							// A hidden frame has no tab of its own, so restoring it here would
							// bring it back without its menu item; the action stops instead.
							if ( !jInternalFrame.isVisible() )
								break;
							// A vetoed change is ignored, so the frame stays as it was and no
							// error is shown.
							try{
								if (jInternalFrame.isIcon()) {
									// A frame has to be de-iconified before it can be selected, so
									// this comes first.
									jInternalFrame.setIcon(false);
								}
								jInternalFrame.setSelected(true);
							}
							catch (PropertyVetoException pve){
							}
							try{
								jInternalFrame.setMaximum(false);
							}
							catch (PropertyVetoException pve){
							}
						}
					}
					break;
				}
			}
		});
		JMenuItem tabjmiMinimize = new JMenuItem("Minimize");
		tabjmiMinimize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JLabel lbl = (JLabel)m_JTabbedPane.getComponentAt(m_nTabIndex);
				Iterator iter = lblTable.keySet().iterator();
				while ( iter.hasNext( ) ) { 
					Object oKey = iter.next( ); 
					if ( ! lblTable.get( oKey ).equals( lbl ) ) continue;
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
					if (checkboxItem != null){
						JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
						if (jInternalFrame != null){
							if ( !jInternalFrame.isVisible() )
								break;
							// A frame that is not iconifiable is left alone rather than having
							// setIcon(true) called on it.
							if (jInternalFrame.isIconifiable())
								try {
									jInternalFrame.setIcon(true);
								}
							catch (PropertyVetoException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		});
		JMenuItem tabjmiMaximize = new JMenuItem("Maximize");
		tabjmiMaximize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JLabel lbl = (JLabel)m_JTabbedPane.getComponentAt(m_nTabIndex);
				Iterator iter = lblTable.keySet().iterator();
				while ( iter.hasNext( ) ) { 
					Object oKey = iter.next( ); 
					if ( ! lblTable.get( oKey ).equals( lbl ) ) continue;
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
					if (checkboxItem != null){
						JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
						if (jInternalFrame != null){
							if ( !jInternalFrame.isVisible() )
								break;
							try{
								// The same steps as Restore, except the frame ends up maximized.
								if (jInternalFrame.isIcon()) {
									jInternalFrame.setIcon(false);
								}
								jInternalFrame.setSelected(true);
							}
							catch (PropertyVetoException pve){
							}
							try{
								jInternalFrame.setMaximum(true);
							}
							catch (PropertyVetoException pve){
							}
						}
					}
					break;
				}
			}
		});
		// Popup order: Restore, Minimize and Maximize, then a separator, then the two close
		// actions.
		m_popup.add(tabjmiRestore);
		m_popup.add(tabjmiMinimize);
		m_popup.add(tabjmiMaximize);
		m_popup.addSeparator();
		m_popup.add(tabjmiClose);
		m_popup.add(tabjmiCloseExcept);
	}
	public JTabbedPane getJTabbedPane(){
		return m_JTabbedPane;
	}
	private void setJTabbedCompActive(JCheckBoxMenuItem checkboxItem){
		synchronized (m_JTabbedPane){
			m_JTabbedPane.setSelectedComponent((JLabel) lblTable.get(checkboxItem));
		}
	}
	public void stateChanged(ChangeEvent e) {
		// Removing the last tab fires this with no selection, so there is nothing to match.
		if (m_JTabbedPane.getSelectedComponent() == null)
			return;
		// Check the menu item belonging to the selected tab
		synchronized (menuTable){
			JLabel lbl = (JLabel)m_JTabbedPane.getSelectedComponent();
			Iterator iter = lblTable.keySet().iterator();
			while ( iter.hasNext( ) ) { 
				Object oKey = iter.next( ); 
				if ( ! lblTable.get( oKey ).equals( lbl ) ) continue;
				JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) oKey;
				if (checkboxItem != null)
					checkboxItem.setState(true);
				break;
			}
		}
		m_JTabbedPane.setVisible(m_JTabbedPane.getTabCount() > 0);
	}
	
	/**
	 * This is an Checkbox menu selected event handler and brings the 
	 * corresponding checkbox assotiated internal frame to the front.
	 */
	public void itemStateChanged(ItemEvent e){
		synchronized (menuTable){
			JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem) e.getSource();
			if (menuTable.containsKey(checkboxItem)){
				JInternalFrame jInternalFrame = (JInternalFrame) menuTable.get(checkboxItem);
				// A SELECTED event forces an iconified frame to be restored, because
				// bForceIconRestore is true.
				if (e.getStateChange() == ItemEvent.SELECTED ){ 
					setJInternalFrameSelected(jInternalFrame,true);
				}
				else{
					setJInternalFrameUnselected(jInternalFrame);
				}
			}
		}
	}
	public void internalFrameIconified(InternalFrameEvent e){
	}
	public void internalFrameDeiconified(InternalFrameEvent e){
		synchronized (menuTable){
			JInternalFrame jInternalFrame = (JInternalFrame)e.getSource();
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext()){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						synchronized (InVisibleVector){
							// A frame that was hidden had its menu item, group membership and tab
							// taken away; they are put back here before the item is checked, so
							// every visible frame has exactly one item and one tab.
							if (InVisibleVector.contains(checkboxItem)){
								m_Menu.add(checkboxItem);
								m_butGroup.add(checkboxItem);
								m_JTabbedPane.addTab(checkboxItem.getText(),checkboxItem.getIcon(),
														(JLabel) lblTable.get(checkboxItem)); // add the tab
								InVisibleVector.remove(checkboxItem);
							}
						}
						checkboxItem.setState(true);
						setJTabbedCompActive(checkboxItem);
						break;
					}
				}
			}
		}
	}
	public void internalFrameOpened(InternalFrameEvent e){
		
	}
	public void internalFrameClosing(InternalFrameEvent e){
		synchronized (menuTable){
			JInternalFrame jInternalFrame = (JInternalFrame)e.getSource();
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext() ){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						checkboxItem.setState(false);
						m_Menu.remove(checkboxItem);
						m_butGroup.remove(checkboxItem);
						m_JTabbedPane.remove((JLabel) lblTable.get(checkboxItem)); // remove the tab
						synchronized (InVisibleVector){
							InVisibleVector.add(checkboxItem);
						}
						break;
					}
				}
				JInternalFrame[] jInterFrames = m_JDesktopPane.getAllFrames();
				
				// The scan starts at index 1 and so never considers the frame at index 0 of
				// getAllFrames().
				for (int i = 1; i < jInterFrames.length; i++) {  // Select another visible frame
					if (jInternalFrame != jInterFrames[i] && 
						jInterFrames[i].isVisible()){
						if (! jInterFrames[i].isSelected() )
							setJInternalFrameSelected(jInterFrames[i],false);
						break;
					}else
					if (i == jInterFrames.length - 1 && !jInterFrames[i].isVisible())
						m_JDesktopPane.requestFocus();
				}
			}
		}
		
		// Check if all tabs removed, hide Tabbed Pane
		m_JTabbedPane.setVisible(m_JTabbedPane.getTabCount() > 0);
	}
	/*
	 * Unchecks the menu item; a frame that is no longer visible is also
	 * removed from the menu and the tab bar.
	 */
	public void internalFrameDeactivated(InternalFrameEvent e){
		
		JInternalFrame jInternalFrame = (JInternalFrame)e.getSource();
		synchronized (menuTable){
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext()){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						checkboxItem.setState(false);
						// A frame that has only lost focus keeps its menu item and tab; a frame
						// deactivated because it was hidden is parked in InVisibleVector until it
						// is activated again.
						if (! jInternalFrame.isVisible() ){
							m_Menu.remove(checkboxItem);
							m_butGroup.remove(checkboxItem);
							m_JTabbedPane.remove((JLabel) lblTable.get(checkboxItem));
							synchronized (InVisibleVector){
								InVisibleVector.add(checkboxItem);
							}
						}
						break;
					}
				}
			}
		}
		// Check if all tabs removed, hide Tabbed Pane
		m_JTabbedPane.setVisible(m_JTabbedPane.getTabCount() > 0);
	}
	public void internalFrameActivated(InternalFrameEvent e){ 
		
		// If the frame is iconified we need to wait
		// until it is de-iconified to re-activate
		JInternalFrame jInternalFrame = (JInternalFrame)e.getSource();
		// An iconified frame is not registered again here; internalFrameDeiconified does that once
		// it is restored.
		if (!jInternalFrame.isIcon()){
		synchronized (menuTable){
			if ( menuTable.containsValue(jInternalFrame)){ 
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext()){ 
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						synchronized (InVisibleVector){
							if (InVisibleVector.contains(checkboxItem)){
								m_Menu.add(checkboxItem);
								m_butGroup.add(checkboxItem);
								m_JTabbedPane.addTab(checkboxItem.getText(),checkboxItem.getIcon(),
													(JLabel) lblTable.get(checkboxItem)); // add the tab
								InVisibleVector.remove(checkboxItem);
							}
						}
						checkboxItem.setState(true);
						setJTabbedCompActive(checkboxItem);
						break;
					}
				}
			}
		}
		}
		// Check if all tabs removed, hide Tabbed Pane
		m_JTabbedPane.setVisible(m_JTabbedPane.getTabCount() > 0);
	}
	public void internalFrameClosed(InternalFrameEvent e){
		JInternalFrame jInternalFrame = (JInternalFrame)e.getSource();
		synchronized (menuTable){
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext() ){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						// Closing removes the frame from every table, so the helper no longer
						// refers to it; hiding only parks it in InVisibleVector.
						menuTable.remove(checkboxItem);
						m_JTabbedPane.remove((JLabel) lblTable.get(checkboxItem)); // remove the tab
						m_Menu.remove(checkboxItem);
						m_butGroup.remove(checkboxItem);
						lblTable.remove(checkboxItem);
						synchronized (InVisibleVector){
							if (InVisibleVector.contains(checkboxItem)){
								InVisibleVector.remove(checkboxItem);
							}
						}
						break;
					}
				}
				JInternalFrame[] jInterFrames = m_JDesktopPane.getAllFrames();
				// Unlike internalFrameClosing, this scan starts at index 0.
				for (int i = 0; i < jInterFrames.length; i++){ // Select another visible frame
					if (jInternalFrame != jInterFrames[i] && jInterFrames[i].isVisible() ){
						if (! jInterFrames[i].isSelected() ){
							setJInternalFrameSelected(jInterFrames[i],false);
						}
						break;
					}else
					if (i == jInterFrames.length - 1 && !jInterFrames[i].isVisible() )
						m_JDesktopPane.requestFocus();
				}
			}
		}
		// Check if all tabs removed, hide Tabbed Pane
		m_JTabbedPane.setVisible(m_JTabbedPane.getTabCount() > 0);
	}
	public void componentHidden(ComponentEvent e){
		// Check for change
		refreshScrollPane();
	}
	
	public void componentMoved(ComponentEvent e){
	}
	public void componentResized(ComponentEvent e){
		// Check for change
		refreshScrollPane();
	}
	public void componentShown(ComponentEvent e){
		// Check for change
		refreshScrollPane();
	}
	
	/**
	 * This method adds a checkbox item with the specified label to the menu and a corresponding internal frame to the DesktopPane.
	 * @param sLabel, label of the menu item and the tab, 
	 *                attribute: String
	 * @param jInternalFrame, internal frame to add, 
	 *                        attribute: JInternalFrame
	 */	
	public void addCheckBoxItemToMenu(String sLabel, JInternalFrame jInternalFrame ){
		addCheckBoxItemToMenu(sLabel, jInternalFrame, (ImageIcon)null, true);
	}

	/**
	 * This method adds a checkbox item with the specified label to the menu and a corresponding internal frame to the DesktopPane.
	 * @param sLabel, label of the menu item and the tab,
	 *                attribute: String
	 * @param jInternalFrame, internal frame to add,
	 *                        attribute: JInternalFrame
	 * @param bIsVisible, if internal frame is visible
	 *                        attribute: boolean
	 */
	public void addCheckBoxItemToMenu(String sLabel, JInternalFrame jInternalFrame, boolean bIsVisible ){
		addCheckBoxItemToMenu(sLabel, jInternalFrame, (ImageIcon)null, bIsVisible);
	}

	/**
	 * This method adds a checkbox item with the specified label to the menu and a corresponding internal frame to the DesktopPane.
	 * @param sLabel, label of the menu item and the tab, 
	 *                attribute: String
	 * @param jInternalFrame, internal frame to add, 
	 *                        attribute: JInternalFrame
	 * @param imageIcon, JMenu item icons, 
	 *                          attribute: ImageIcon
	 */
	public void addCheckBoxItemToMenu(String sLabel, JInternalFrame jInternalFrame, ImageIcon imageIcon ){
		addCheckBoxItemToMenu(sLabel, jInternalFrame, imageIcon, true);
	}
	/**
	 * This method adds a checkbox item with the specified label to the menu and a corresponding internal frame to the DesktopPane.
	 * @param sLabel, label of the menu item and the tab, 
	 *                attribute: String
	 * @param jInternalFrame, internal frame to add, 
	 *                        attribute: JInternalFrame
	 * @param imageIcon, JMenu item icons, 
	 *                          attribute: ImageIcon
	 * @param bIsVisible, if internal frame is visible
	 *                        attribute: boolean
	 */
	public void addCheckBoxItemToMenu(String sLabel, JInternalFrame jInternalFrame, ImageIcon imageIcon, boolean bIsVisible ){
		synchronized (menuTable){
			// A null frame is ignored and nothing is added.
			if (jInternalFrame!=null){
				// Every frame is added to the desktop on DEFAULT_LAYER, even one registered as not
				// visible.
				m_JDesktopPane.add(jInternalFrame, JLayeredPane.DEFAULT_LAYER);
				JCheckBoxMenuItem checkboxItem = new JCheckBoxMenuItem(sLabel, imageIcon);
				JLabel lbl =  new JLabel( sLabel, imageIcon, SwingConstants.CENTER) ;
				// An invisible frame gets no menu item or tab yet; it is kept in InVisibleVector
				// and added when it is activated or de-iconified.
				if (bIsVisible){
					m_Menu.add(checkboxItem); // add visible frames to menu
					m_butGroup.add(checkboxItem);
					m_JTabbedPane.addTab(checkboxItem.getText(),checkboxItem.getIcon(),lbl); // add the tab
				}else{
					synchronized (InVisibleVector){
						InVisibleVector.add(checkboxItem);
					}
				}
				// The menu item is the key in both menuTable and lblTable, so the two tables
				// always have the same keys.
				menuTable.put(checkboxItem,jInternalFrame);
				lblTable.put(checkboxItem,lbl);
				checkboxItem.addItemListener(this);
				jInternalFrame.addInternalFrameListener(this);
				// The component listener keeps the scroll pane size in step with hiding, showing
				// and resizing of frames.
				jInternalFrame.addComponentListener(this);
			}
		}

	}
	/**
	 * This method renames the check box item in the menu and the tab of the corresponding internal frame to the specified label.
	 * @param sLabel, new label, 
	 *                attribute: String
	 * @param jInternalFrame, internal frame whose label is renamed, 
	 *                        attribute: JInternalFrame
	 */
	public void renameMenuLabelToFrame(String sLabel, JInternalFrame jInternalFrame ){
		if (jInternalFrame!=null){
			synchronized (menuTable){
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext() ){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						checkboxItem.setText(sLabel);
						synchronized (m_JTabbedPane){
							// A frame that is hidden has no tab, so indexOfComponent gives -1 and
							// only the menu text changes.
							int nIndex = m_JTabbedPane.indexOfComponent((JLabel) lblTable.get(checkboxItem));
							// Hidden frames have no tab; their title is taken from the menu item when shown
							if (nIndex >= 0)
								m_JTabbedPane.setTitleAt(nIndex, sLabel);
						}
						break;
					}
				}
			}
			}
		}
	}
	/**
	 * Takes the frame's item and tab off the menu and the tab bar, but leaves the frame and its
	 * listeners in place; the tab bar's visibility is not updated here.
	 */
	public void removeFrameMenuLabel(JInternalFrame jInternalFrame ){
		if (jInternalFrame!=null){
			synchronized (menuTable){
			if ( menuTable.containsValue(jInternalFrame)){
				Iterator currIterator = menuTable.keySet().iterator();
				while (currIterator.hasNext() ){
					JCheckBoxMenuItem checkboxItem = (JCheckBoxMenuItem)currIterator.next();
					if (menuTable.get(checkboxItem)==jInternalFrame){
						m_Menu.remove(checkboxItem);
						m_butGroup.remove(checkboxItem);
						m_JTabbedPane.remove((JLabel) lblTable.get(checkboxItem));
						menuTable.remove(checkboxItem);
						lblTable.remove(checkboxItem);
						break;
					}
				}
			}
			}
		}
	}
	
	/**
	 * This an internal method to unselect the selected internal window when necessary.
	 */
	protected void setJInternalFrameUnselected(JInternalFrame jInternalFrame){
		try {
			// An iconified frame is left as it is; unselecting it is not attempted.
			if ( jInternalFrame!=null && !jInternalFrame.isIcon() ){
				jInternalFrame.setSelected(false);
			}
		}
		catch (PropertyVetoException pve){
		}

	}
	
	/**
	 * This an internal method to select the selected internal window when necessary.
	 */
	protected void setJInternalFrameSelected(JInternalFrame jInternalFrame, boolean bForceIconRestore){
		try {
			// An iconified frame is only restored when bForceIconRestore is true; otherwise the
			// call does nothing.
			if ( jInternalFrame!=null && (!jInternalFrame.isIcon() || bForceIconRestore) ){
				// show() makes sure the frame is visible before it is de-iconified and selected.
				jInternalFrame.show();
				if (jInternalFrame.isIcon()) {
					jInternalFrame.setIcon(false);
				}
				jInternalFrame.setSelected(true);
			}
		}
		catch (PropertyVetoException pve){
		}
	}
	/**
	 * Refresh any scroll panes that are resized
	 */

	public void refreshScrollPane(){
		if (m_bHaveScrollPane){
			JScrollPane js = (JScrollPane) m_JDesktopPane.getParent().getParent();
			// Resizing is skipped when either scroll bar policy is NEVER.
			if ( js.getVerticalScrollBarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_NEVER && 
			      js.getHorizontalScrollBarPolicy() != JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ){
				try {
					JInternalFrame[] jifs = m_JDesktopPane.getAllFrames();
					// The union starts at (0,0), so the preferred size reaches from the origin to
					// the far corner of every frame; with frames at (10,10,100,100) and
					// (200,50,100,100) it comes to 300 x 150.
					Rectangle r = new Rectangle(0, 0, 0, 0);
					for (int i = 0; i < jifs.length; i++)
						r = r.union( new Rectangle( jifs[i].getBounds() ) );
					m_JDesktopPane.setPreferredSize( r.getSize() );
					JViewport jvp = (JViewport) m_JDesktopPane.getParent();
					jvp.setPreferredSize(r.getSize());
					// Update the value
					js.invalidate();
					js.validate();
					m_JDesktopPane.repaint();
				} catch (Throwable t) {
				}
			}
		}
	}
    /**
     * Shifts the popup so that it stays on the screen, 20 pixels in from the right or bottom edge.
     */
    static void showPopupMenu(Component parent, JPopupMenu popup, int x, int y) {
        final int popupMenuMargin = 20;
        Point loc = parent.getLocationOnScreen();
        Dimension screenSize = parent.getToolkit().getScreenSize();
        // The popup's size is 0 until it has been shown once, so the first time it appears it is
        // not shifted.
        int popupWidth = popup.getWidth();
        int popupHeight = popup.getHeight();
        if( x + popupWidth + loc.getX() > screenSize.getWidth() ) {
            // With a screen 1920 wide, the parent at x 1700 and a popup 150 wide, a click at 100
            // gives 1920 - (150 + 1700) - 20 = 50.
            x = (int) (screenSize.getWidth() - ( popupWidth + loc.getX() ))-popupMenuMargin;
        }
        if( y + popupHeight + loc.getY()  > screenSize.getHeight() ) {
            y = (int) (screenSize.getHeight() - ( popupHeight + loc.getY() ))-popupMenuMargin;
        }
        popup.show(parent, x, y);
    }
}
