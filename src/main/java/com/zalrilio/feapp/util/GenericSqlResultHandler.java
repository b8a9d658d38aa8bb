package com.zalrilio.feapp.util;

import com.zalrilio.model.FXResultSet;
import com.zalrilio.model.exception.FXFieldNotFoundException;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Reads the status row that the manage procedures answer with (nResult, 1 for success, and the
 * message sResult) and reports it to the user.
 */
public class GenericSqlResultHandler {
	private boolean bSuccess = false;
	private String sResultMsg;

	/**
	 * Reads the first row whatever the cursor position. No row, or a row without the status
	 * columns, counts as a failure.
	 */
	public GenericSqlResultHandler(FXResultSet rst) {
		// first() moves the cursor to the first row; a caller that reads rst afterwards starts
		// from there.
		if (rst == null || !rst.first()) {
			sResultMsg = "Nothing is updated, please contact your system administrator";
			return;
		}
		try {
			// Any nResult other than 1, such as 0 or a negative code, is a failure; sResult is
			// kept either way as the message to show.
			bSuccess = rst.getInt("nResult") == 1;
			sResultMsg = rst.getString("sResult");
		} catch (FXFieldNotFoundException ex) {
			bSuccess = false;
			// A missing status column gives this fixed message in place of the server's.
			sResultMsg = "Unknown Return Result";
		}
	}

	public boolean isSuccess() {
		return bSuccess;
	}

	public String getResultMsg() {
		return sResultMsg;
	}

	/**
	 * Shows the result message over parent, as information on success and as an error otherwise.
	 * On success with bCloseParent the dialog holding parent is closed.
	 * 
	 * @return whether the procedure succeeded
	 */
	public boolean response(Component parent, boolean bCloseParent) {
		if (bSuccess) {
			JOptionPane.showMessageDialog(parent, sResultMsg, "Success", JOptionPane.INFORMATION_MESSAGE);
			// The dialog closes only on success and only after the user has dismissed the modal
			// message, so a failed form stays open to be corrected.
			if (bCloseParent)
				Helper.disposeParentDialog(parent);
		} else {
			JOptionPane.showMessageDialog(parent, sResultMsg, "Error", JOptionPane.ERROR_MESSAGE);
		}
		return bSuccess;
	}
}
