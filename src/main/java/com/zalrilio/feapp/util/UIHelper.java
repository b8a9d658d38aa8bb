package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ControlManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class UIHelper {
	public static final Color COLOR_REQUIRED = new Color(255,255,225);
	public static final Color COLOR_ERROR = Color.PINK;
	public static final int SCROLLBAR_UNIT_INCREMENTMENT = 50;
	public static final int PAD = 10;

	public static GridBagConstraints padLeft(GridBagConstraints c) {
		GridBagConstraints gbc = (GridBagConstraints) c.clone();
		gbc.insets.left = PAD;
		return gbc;
	}
	public static GridBagConstraints padRight(GridBagConstraints c) {
		GridBagConstraints gbc = (GridBagConstraints) c.clone();
		gbc.insets.right = PAD;
		return gbc;
	}

	/**
	 * Show warning
	 * @param parent parent dialog of option pane
	 * @param comp target component
	 * @param msg message string
	 */
	public static void showWarning(Component parent, JComponent comp, String msg) {
		JOptionPane.showMessageDialog(parent,
				msg, "Message", JOptionPane.WARNING_MESSAGE);
		comp.requestFocus();
	}
	
	
	public static void showInformation(Component parent,JComponent comp, String msg) {
		JOptionPane.showMessageDialog(parent,
				msg, "Message", JOptionPane.INFORMATION_MESSAGE);
		comp.requestFocus();
	}
	
	/**
	 * Speed up the scrollbar
	 * @param jsp {@link JScrollPane} to be speeded up
	 */
	public static void speedUpScrollBar(JScrollPane jsp) {
		JScrollBar jsb = jsp.getVerticalScrollBar();
		jsb.setUnitIncrement(SCROLLBAR_UNIT_INCREMENTMENT);
	}
	
	/**
	 * Builds a pattern that matches searchStr anywhere, in any letter case: "ab" gives
	 * ".*[aA][bB].*". Characters other than letters and digits are escaped inside the brackets.
	 */
	public static String getCaseInsensitiveRegexFilter(String searchStr) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(".*");
		for (int i = 0; i < searchStr.length(); ++i) {
			char c = searchStr.charAt(i);
			if (!Character.isLetterOrDigit(c)) {
				sb.append("[\\").append(c).append(']');
				continue;
			}
			sb.append('[')
			  .append(Character.toLowerCase(c))
			  .append(Character.toUpperCase(c))
			  .append(']');
		}
		sb.append(".*");
		
		return sb.toString();
	}
	
	/**
	 * Create listeners for a "From" and a "To" calendar button that keep
	 * the "From" date not later than the "To" date
	 * @param parent
	 * @param cbtnFrom
	 * @param cbtnTo
	 * @return listener for "From" button at index 0, for "To" button at index 1
	 */
	public static JCalendarListener[] createCalendarListenerPair(
			final Component parent, final JCalendarButton cbtnFrom, final JCalendarButton cbtnTo) {
		
		JCalendarListener[] rst = new JCalendarListener[2];
		
		rst[0] = new JCalendarListener(){
			@Override
			public void onDayChange(ActionEvent aeSource) {
				// The check runs only when both buttons are enabled, so a disabled button suspends
				// the ordering rule.
				if (cbtnFrom.isEnabled() && cbtnTo.isEnabled() &&
						Helper.isAfter(cbtnFrom.getDate(), cbtnTo.getDate())) {
					JOptionPane.showMessageDialog(
							parent,
							"'From' date must be before or equal to 'To' date");
					
					// The From date is snapped back to the To date. doClick then re-notifies
					// listeners with the corrected value.
					cbtnFrom.setDate(cbtnTo.getDate());
					cbtnFrom.doClick();
				}
			}
		};
		
		rst[1] = new JCalendarListener(){
			@Override
			public void onDayChange(ActionEvent aeSource) {
				if (cbtnFrom.isEnabled() && cbtnTo.isEnabled() &&
						Helper.isAfter(cbtnFrom.getDate(), cbtnTo.getDate())) {
					JOptionPane.showMessageDialog(
							parent,
							"'From' date must be before or equal to 'To' date");
					
					// When To is moved before From, To is raised to From's date rather than
					// lowering From.
					cbtnTo.setDate(cbtnFrom.getDate());
					cbtnTo.doClick();
				}
			}
		};
		
		return rst;
	}
	
	/**
	 * Set two JCalendarButton relationship( "From" button and "To" button)
	 * "From" date cannot later than "To" date
	 * @param parent
	 * @param cbtnFrom
	 * @param cbtnTo
	 * @see createCalendarListenerPair
	 */
	public static void setJCalBtnPair(final Component parent, final JCalendarButton cbtnFrom,
			final JCalendarButton cbtnTo) {
		JCalendarListener[] jcls = createCalendarListenerPair(parent, cbtnFrom, cbtnTo);
		
		cbtnFrom.addCalendarListener(jcls[0]);
		cbtnTo.addCalendarListener(jcls[1]);
	}
	/**
	 * Set date in calendar button cannot later than current trade date
	 * @param controlMgr
	 * @param parent
	 * @param cbtn JCalendarButton binding with listener
	 */
	public static void setJCalBtnBoundUpperTradeDate(final ControlManager controlMgr, final Component parent, final JCalendarButton cbtn) {
		JCalendarListener jcl = new JCalendarListener() {
			@Override
			public void onDayChange(ActionEvent aeSource) {
				// Fetched on each change, so the upper bound follows the current trade date rather
				// than the date at setup time.
				Date dtCurrentTrade = controlMgr.getCurrentTradeDate();
				Date dtBtn = cbtn.getDate();
				if (Helper.isAfter(dtBtn, dtCurrentTrade)) {
					JOptionPane.showMessageDialog(
							parent,
							"Date must be before or equal to current trade date");
					cbtn.setDate(dtCurrentTrade);
					cbtn.doClick();
				}
			}
		};
		
		cbtn.addCalendarListener(jcl);
	}
	
	// create JScrollPane wrapping a single left-aligned component
	public static JScrollPane createScrollPane(final Component c) {
		JPanel pnlContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnlContainer.add(c);
		return new JScrollPane(pnlContainer);
	}

}
