/*
 * Provides a combo box with two kinds of prefix search. When the box is not editable, it acts as
 * its own key selection manager. Keys typed within 500 ms of each other build up one
 * case-insensitive prefix, and the first item starting with that prefix is selected. When the box
 * is editable, a text-field editor is wired up. Each key release searches the items for the text
 * before the caret, selects the first match and highlights the completed remainder. Key listeners
 * added to the box are recorded and replayed from that text field, because the field, not the box,
 * receives the keystrokes.
 */
package com.zalrilio.feapp.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class JComboBoxExt extends JComboBox implements JComboBox.KeySelectionManager
{

	public JComboBoxExt()
	{
		super(new DefaultComboBoxModel());
		lap = (new Date()).getTime();
		setKeySelectionManager(this);
	}

	public JComboBoxExt(ComboBoxModel aModel)
	{
		this(aModel, false);
	}

	/**
	 * Handle key events
	 */
	public int selectionForKey(char aKey, ComboBoxModel aModel)
	{
		// Three cases set searchFor. Backspace drops its last character. A gap of more than 500 ms
		// since the last key restarts it with the new key. Otherwise the key is appended, so
		// typing 'a' then 'p' quickly searches for "ap". A backspace on an empty searchFor falls
		// through to the other two branches and becomes part of the text.
		long now = (new Date()).getTime();
		// backspace handling
		if (aKey == '\b' && searchFor.length() > 0)
			searchFor = searchFor.substring(0, searchFor.length() - 1);
		// new search if too much time between keypresses
		else if (lap + 500 < now)
			searchFor = "" + aKey;
		// search for typed key
		else
			searchFor = searchFor + aKey;

		lap = now;
		// Returns the index of the first element whose lower-cased text starts with the
		// lower-cased search, or -1 when nothing matches.
		for (int i = 0; i < aModel.getSize(); i++)
		{
			String current = aModel.getElementAt(i).toString().toLowerCase();
			if (current.startsWith(searchFor.toLowerCase()))
				return i;
		}

		return -1;
	}

	/**
	 * Starts empty; the editable constructor never installs this key selection manager.
	 */
	private String searchFor = "";
	/**
	 * Time of the previous keypress in milliseconds, compared against the 500 ms window.
	 */
	private long lap;

	/**
	 * Caret position captured on each key release in the editor. setSelectedIndex uses it to keep
	 * the typed part unselected.
	 */
	public int caretPos = 0;

	public JComboBoxExt(ComboBoxModel aModel, boolean bEditable)
	{
		super(aModel);

		this.bEditable = bEditable;
		// Editable boxes get a text-field editor and no typeahead manager. Non-editable boxes get
		// typeahead and no editor wiring.
		if (bEditable)
		{
			setEditor(new BasicComboBoxEditor());
			setEditable(true);
		} else
		{
			lap = (new Date()).getTime();
			setKeySelectionManager(this);
		}
	}

	private boolean bEditable = false;

	public void setSelectedIndex(int ind)
	{
		super.setSelectedIndex(ind);
		if (bEditable && tf != null)
		{
			try
			{
				// Puts the full item text in the field and selects from the end back to caretPos.
				// For example, typing "ap" with the item "apple" leaves "ple" highlighted. For ind
				// -1, getItemAt returns null and the NullPointerException is caught, so the text
				// is left as typed.
				tf.setText(getItemAt(ind).toString());
				tf.setSelectionEnd(caretPos + tf.getText().length());
				tf.moveCaretPosition(caretPos);
			} catch (Throwable err)
			{
			}
		}
	}

	public void setSelectedItem(Object item)
	{
		super.setSelectedItem(item);
		if (bEditable && tf != null && item != null)
		{
			tf.setText(item.toString());
		}
	}

	/**
	 * Records every listener added to the box so the editor field's adapter can forward events to
	 * it.
	 */
	private Vector keyListeners = new Vector();

	public void addKeyListener(KeyListener keyListener)
	{
		super.addKeyListener(keyListener);
		// Needed because the JComboBox constructor can call addKeyListener before this class's
		// field initializers have run, when keyListeners is still null.
		if (keyListeners == null)
		{
			keyListeners = new Vector();
		}
		keyListeners.add(keyListener);
	}

	public void removeKeyListener(KeyListener keyListener)
	{
		super.removeKeyListener(keyListener);
		if (keyListeners != null)
		{
			keyListeners.remove(keyListener);
		}
	}

	public JTextField tf = null;

	public void setEditor(ComboBoxEditor anEditor)
	{
		super.setEditor(anEditor);
		// Only a JTextField editor gets the listener forwarding and the search-on-typing
		// behaviour.
		if (anEditor.getEditorComponent() instanceof JTextField)
		{
			tf = (JTextField) anEditor.getEditorComponent();

			tf.addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent ev)
				{
					// Forwards the event to every listener added through addKeyListener.
					for (int k = 0; k < keyListeners.size(); k++)
					{
						((KeyListener) keyListeners.get(k)).keyTyped(ev);
					}
				}

				public void keyPressed(KeyEvent ev)
				{
					for (int k = 0; k < keyListeners.size(); k++)
					{
						((KeyListener) keyListeners.get(k)).keyPressed(ev);
					}
				}

				public void keyReleased(KeyEvent ev)
				{
					for (int k = 0; k < keyListeners.size(); k++)
					{
						((KeyListener) keyListeners.get(k)).keyReleased(ev);
					}
					caretPos = tf.getCaretPosition();
					char key = ev.getKeyChar();

					// Only letters, digits, spaces, backspace and delete (127) trigger a search,
					// so arrow and other navigation keys leave the selection alone.
					if (Character.isLetterOrDigit(key)
							|| Character.isSpaceChar(key) || key == '\b'
							|| key == 127)
					{
						doFindTypedItem(caretPos);
					}
				}
			});

			tf.addFocusListener(new java.awt.event.FocusListener()
			{
				public void focusGained(java.awt.event.FocusEvent e)
				{
					tf.selectAll();
				}

				public void focusLost(java.awt.event.FocusEvent e)
				{
					// Leaving the field searches using the whole text rather than the text up to
					// the caret.
					doFindTypedItem(tf.getText().length());
				}
			});
		}
	}

	/**
	 * Closes the popup and fires an action event under the command "comboBoxEdited", then restores
	 * the previous command so listeners can tell an edit commit apart from other events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		setPopupVisible(false);
		String oldCommand = getActionCommand();
		setActionCommand("comboBoxEdited");
		fireActionEvent();
		setActionCommand(oldCommand);
	}

	private void doFindTypedItem(int pos)
	{
		String text = "";
		try
		{
			// If reading the text fails, text stays "". Every item then matches at index 0, so the
			// first item is selected.
			text = tf.getText(0, pos);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		int n = getItemCount();

		for (int i = 0; i < n; i++)
		{
			int ind = getItemAt(i).toString().toLowerCase().indexOf(
					text.toLowerCase());
			if (ind == 0)
			{
				setSelectedIndex(i);
				return;
			}
		}
		// No item starts with the typed text, so the selection is cleared.
		setSelectedIndex(-1);
	}
}
