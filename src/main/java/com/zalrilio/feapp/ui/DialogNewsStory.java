/*
 * Shows a news story in a dialog. The constructor builds a white, scrollable panel with a blue
 * headline label above a wrapping, read-only text area, and setMessage later fills in the text and
 * font. setMessage also records a map and a key, and the close listener removes that key from the
 * map when the user closes the window, so whoever owns the map can track which stories still have
 * an open dialog. setMessage must therefore run before the window can be closed.
 */
package com.zalrilio.feapp.ui;

import com.zalrilio.feapp.util.Helper;
import com.zalrilio.feapp.util.PanelConst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class DialogNewsStory extends JDialog {
	
	static final String newline = System.getProperty("line.separator");
	/**
	 * Used as the red, green and blue parts of the filler label's gray background.
	 */
	static final int nHeaderColor = 130;
	static final Color colorNewsBg = Color.WHITE;
	static final Color colorNewsFg = Color.BLUE;
	
	private String newsHeadline;
	
	private JPanel pnlHeader;
	private JPanel pnlMain;
	private JPanel pnlNewsStory;
	private JLabel lblNewsHeader;
	private JLabel lblLogo;
	private JTextArea txtStory;
	/**
	 * Both are set only by setMessage and read only when the window closes, so they stay null
	 * until setMessage runs.
	 */
	private Map keyToDialogMap;
	private Object key;
	
	public DialogNewsStory() {
		// Skips jbInit and builds no components, so txtStory stays null and setMessage would throw
		// on an instance made this way.
		super((Frame)null, "", false);
	}
	
	public DialogNewsStory(Frame parent, String title, boolean modal, JLabel lblLogo) 
	{
		super(parent, title, modal);
		this.lblLogo = lblLogo;
		this.newsHeadline = title;
		try
		{
			// Layout errors are printed and swallowed, so construction still returns a dialog,
			// possibly only partly built.
			jbInit();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		// This listener is what keeps the caller's map in step with the dialogs that are still
		// open.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
		this.getContentPane().setLayout(new BorderLayout());
		
		pnlHeader = new JPanel();
		pnlHeader.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// filler
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.5;
		c.insets = new Insets(0, 0, 0, 0);
		c.ipadx=0;
		c.ipady=0;
		c.anchor = GridBagConstraints.CENTER;
		
		JLabel filler = new JLabel(" ");
		filler.setBackground(new Color(nHeaderColor, nHeaderColor, nHeaderColor));
	    filler.setVisible(true);
	    filler.setOpaque(true);
		pnlHeader.add(filler, c);
		
		// gradient
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		
		JLabel lblGradient = new JLabel();
		Icon icon = com.zalrilio.feapp.util.Helper.getImageIcon(this.getClass(), "com/zalrilio/feapp/news/gradient_gray.png");
		lblGradient.setIcon(icon);
	    lblGradient.setVisible(true);
	    lblGradient.setOpaque(true);
		pnlHeader.add(lblGradient);
		
		// logo
		c.gridx = 2;
		c.gridy = 0;
		pnlHeader.add(lblLogo);
		
		pnlMain = new JPanel();
		pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.X_AXIS));
		
		pnlMain.setBackground(colorNewsBg);
		pnlMain.setOpaque(true);
		
		// A fixed 30-pixel gap on each side of the story panel keeps the text away from the dialog
		// edges; the matching gap is added after pnlNewsStory.
		pnlMain.add(Box.createRigidArea(new Dimension(30, 1)));
		
		lblNewsHeader = new JLabel(" ");
		lblNewsHeader.setForeground(colorNewsFg);
		lblNewsHeader.setPreferredSize(new Dimension(100, 20));
		lblNewsHeader.setVerticalTextPosition(SwingConstants.CENTER);
		lblNewsHeader.setBackground(colorNewsBg);
		lblNewsHeader.setSize(100, 3);
		lblNewsHeader.setOpaque(true);
		
		txtStory = new JTextArea();
		txtStory.setEditable(false);
		txtStory.setForeground(colorNewsFg);
		txtStory.setBackground(colorNewsBg);
		txtStory.setTabSize(2);
		txtStory.setLineWrap(true);
		txtStory.setOpaque(true);
		// Line wrap together with word wrap keeps long stories inside the panel width and breaks
		// lines between words instead of inside them.
		txtStory.setWrapStyleWord(true);
		
		pnlNewsStory = new JPanel();
		pnlNewsStory.setLayout(new BorderLayout());
		pnlNewsStory.add(lblNewsHeader, BorderLayout.NORTH);
		pnlNewsStory.add(txtStory, BorderLayout.CENTER);
		pnlMain.add(pnlNewsStory);
		
		pnlMain.add(Box.createRigidArea(new Dimension(30, 1)));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.getViewport().add(pnlMain, null);
		
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		// This is only a default font; setMessage replaces it with the caller's font.
		txtStory.setFont(PanelConst.japaneseFont);
		
		this.setSize(580, 400);
	}
	
	/** set the message to be displayed into txtStory
	 * 
	 * @param keyToDialogMap the Map to which this dialog instance {@link #key} is registered
	 * @param msg the string to be shown in the text area
	 */
	public void setMessage(Map keyToDialogMap, Object key, String msg, Font f) {
		this.keyToDialogMap = keyToDialogMap;
		this.key = key;
		
		txtStory.setFont(f);
		txtStory.setText(msg);
		// After setText the caret sits at the end of the text, and moving it to 0 keeps the view
		// at the start of the story.
		txtStory.setCaretPosition(0);
	}
	
	private void this_windowClosing(WindowEvent e) {
		// This relies on setMessage having run, because a null map here makes remove throw.
		keyToDialogMap.remove(key);
	}
}
