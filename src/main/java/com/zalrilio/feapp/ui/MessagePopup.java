/*
 * Wraps a JOptionPane dialog with custom OK, Cancel or Close buttons. It records which button
 * ended the dialog. Each button's handler sets a flag and disposes the dialog. Since createDialog
 * returns a modal dialog, a caller calls show(), which blocks until a button or the window frame
 * closes the dialog, and then reads isOK or isClose.
 */
package com.zalrilio.feapp.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class MessagePopup {

    private JButton btnOK = new JButton(RS.T("OK"));
	private JButton btnCancel = new JButton(RS.T("Cancel"));
	private JButton btnClose = new JButton(RS.T("Close"));

    private boolean isOK = false;
    private boolean isClose = false;

	private JDialog dlgShow;
	
	private Object options[];


	public MessagePopup(Component parent, String title, String msg, int option) {
		this(parent, title, msg,  option, false);
	}

	public MessagePopup(Component parent, String title, String msg,  int option, boolean multiLine) {
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});

		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});


		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});


        // The option code chooses the buttons: OK_OPTION gives OK alone, OK_CANCEL_OPTION gives OK
        // and Cancel, and CLOSED_OPTION gives Close. Any other value leaves options null, so the
        // pane shows its own default buttons, and those set neither flag.
        if (option==JOptionPane.OK_OPTION) {
            options = new Object[] { btnOK };
        }
        else if (option==JOptionPane.OK_CANCEL_OPTION) {
            options = new Object[] { btnOK, btnCancel };
        }
        else if (option==JOptionPane.CLOSED_OPTION) {
            options = new Object[] { btnClose };
        }


		Object message = null;
		if( multiLine ) {
			// A JTextArea shows line breaks in msg, which a JLabel would not.
			message = new JTextArea( msg );
		}
		else {
			message = new JLabel( msg );
		}

		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION, null, options);
		dlgShow = pane.createDialog(parent, title);

	}

	/**
	 * Blocks because the dialog is modal. isOK and isClose are meaningful only after this returns.
	 */
	public void show() {
		dlgShow.setVisible(true);
	}
			
	public void setVisible(boolean b) {
		dlgShow.setVisible(b);
	}

	public void btnOK_actionPerformed(ActionEvent e) {
        isOK = true;
        dlgShow.dispose();
	}

	public void btnCancel_actionPerformed(ActionEvent e) {
        // Closing the window with its frame button sets no flag, so both isOK and isClose stay
        // false.
        isOK = false;
		dlgShow.dispose();
	}

	public void btnClose_actionPerformed(ActionEvent e) {
        isClose = true;
        dlgShow.dispose();
	}


    public boolean isOK() {
        return isOK;
    }

    public boolean isClose() {
        return isClose;
    }


}
