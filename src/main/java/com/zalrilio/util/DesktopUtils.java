package com.zalrilio.util;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The Window menu actions on a desktop pane: cascade, tile, arrange icons, restore, minimize,
 * maximize and close all internal frames. Hidden frames are left alone, and a change a frame
 * vetoes is skipped.
 */
public class DesktopUtils {
	// Offset between two cascaded frames.
	private static final int CASCADE_STEP = 25;
	// Width of an iconified frame's slot along the bottom of the desktop.
	private static final int ICON_WIDTH = 160;

	/**
	 * Not instantiable; everything is static.
	 */
	private DesktopUtils() {
	}

	/**
	 * Frames that are showing and not iconified, in the desktop's stacking order (top first).
	 */
	private static List<JInternalFrame> getOpenFrames(JDesktopPane desktop) {
		List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : desktop.getAllFrames()) {
			// getAllFrames also returns iconified frames, so they are filtered out here.
			if (frame.isVisible() && !frame.isIcon()) {
				frames.add(frame);
			}
		}
		return frames;
	}

	private static List<JInternalFrame> getVisibleFrames(JDesktopPane desktop) {
		List<JInternalFrame> frames = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (frame.isVisible()) {
				frames.add(frame);
			}
		}
		return frames;
	}

	/**
	 * A frame must leave the maximized state before its bounds can be set.
	 */
	private static void unmaximize(JInternalFrame frame) {
		if (frame.isMaximum()) {
			try {
				frame.setMaximum(false);
			} catch (PropertyVetoException e) {
			}
		}
	}

	/**
	 * Stacks the open frames from the top-left corner, each one step lower and to the right, with
	 * the frame on top placed last. Every frame gets the size that leaves room for the others.
	 */
	public static void cascadeAll(JDesktopPane desktop) {
		List<JInternalFrame> frames = getOpenFrames(desktop);
		int nCount = frames.size();
		if (nCount == 0) {
			return;
		}
		Dimension size = desktop.getSize();
		// For example, an 800x600 desktop with 4 frames gives max(800-75, 400) = 725 by
		// max(600-75, 300) = 525. With many frames the size never drops below half the desktop.
		int nWidth = Math.max(size.width - (nCount - 1) * CASCADE_STEP, size.width / 2);
		int nHeight = Math.max(size.height - (nCount - 1) * CASCADE_STEP, size.height / 2);
		int nOffset = 0;
		// Walks from the bottom of the stacking order to the top. Each toFront call then leaves
		// the original top frame on top again, so the stacking order is kept.
		for (int i = nCount; i-- > 0;) {
			JInternalFrame frame = frames.get(i);
			unmaximize(frame);
			// The next step starts again at the corner once a frame would reach past the desktop.
			if (nOffset + nWidth > size.width || nOffset + nHeight > size.height) {
				nOffset = 0;
			}
			frame.setBounds(nOffset, nOffset, nWidth, nHeight);
			frame.toFront();
			nOffset += CASCADE_STEP;
		}
		try {
			// Selects the frame that was on top before the cascade. If it vetoes, the selection
			// stays as it was.
			frames.get(0).setSelected(true);
		} catch (PropertyVetoException e) {
		}
	}

	/**
	 * Places the open frames side by side, in columns of equal width over the full height.
	 */
	public static void tileVertical(JDesktopPane desktop) {
		List<JInternalFrame> frames = getOpenFrames(desktop);
		int nCount = frames.size();
		if (nCount == 0) {
			return;
		}
		Dimension size = desktop.getSize();
		// Integer division: 1000 px over 3 frames gives 333 each, and the last pixel column stays
		// empty.
		int nWidth = size.width / nCount;
		for (int i = 0; i < nCount; i++) {
			JInternalFrame frame = frames.get(i);
			unmaximize(frame);
			frame.setBounds(i * nWidth, 0, nWidth, size.height);
		}
	}

	/**
	 * Places the open frames one above the other, in rows of equal height over the full width.
	 */
	public static void tileHorizontal(JDesktopPane desktop) {
		List<JInternalFrame> frames = getOpenFrames(desktop);
		int nCount = frames.size();
		if (nCount == 0) {
			return;
		}
		Dimension size = desktop.getSize();
		// Integer division, so leftover pixels stay empty at the bottom.
		int nHeight = size.height / nCount;
		for (int i = 0; i < nCount; i++) {
			JInternalFrame frame = frames.get(i);
			unmaximize(frame);
			frame.setBounds(0, i * nHeight, size.width, nHeight);
		}
	}

	/**
	 * Lines the iconified frames up along the bottom of the desktop, left to right, starting a new
	 * row above when a row is full.
	 */
	public static void arrangeIcons(JDesktopPane desktop) {
		Dimension size = desktop.getSize();
		// At least one icon per row, so a desktop narrower than 160 px still works. 800 px gives 5
		// icons per row.
		int nPerRow = Math.max(1, size.width / ICON_WIDTH);
		int nIndex = 0;
		for (JInternalFrame frame : desktop.getAllFrames()) {
			if (!frame.isVisible() || !frame.isIcon()) {
				continue;
			}
			JInternalFrame.JDesktopIcon icon = frame.getDesktopIcon();
			// An icon that has not been laid out yet reports height 0, so its preferred height is
			// used instead.
			int nIconHeight = icon.getHeight() > 0 ? icon.getHeight() : icon.getPreferredSize().height;
			int nRow = nIndex / nPerRow;
			int nCol = nIndex % nPerRow;
			// Rows are counted up from the bottom edge. Row 0 sits at size.height minus the icon
			// height.
			icon.setBounds(nCol * ICON_WIDTH, size.height - (nRow + 1) * nIconHeight, ICON_WIDTH, nIconHeight);
			nIndex++;
		}
	}

	/**
	 * Brings every visible frame back from iconified or maximized to its normal size.
	 */
	public static void restoreAll(JDesktopPane desktop) {
		for (JInternalFrame frame : getVisibleFrames(desktop)) {
			try {
				// If de-iconifying is vetoed, unmaximize is still tried below.
				if (frame.isIcon()) {
					frame.setIcon(false);
				}
			} catch (PropertyVetoException e) {
			}
			unmaximize(frame);
		}
	}

	/**
	 * Iconifies every visible frame that allows it.
	 */
	public static void minimizeAll(JDesktopPane desktop) {
		for (JInternalFrame frame : getVisibleFrames(desktop)) {
			if (frame.isIconifiable() && !frame.isIcon()) {
				try {
					frame.setIcon(true);
				} catch (PropertyVetoException e) {
				}
			}
		}
	}

	/**
	 * Maximizes every visible frame that allows it, de-iconifying it first.
	 */
	public static void maximizeAll(JDesktopPane desktop) {
		for (JInternalFrame frame : getVisibleFrames(desktop)) {
			if (!frame.isMaximizable()) {
				continue;
			}
			try {
				// De-iconify and maximize share one try, so a veto on either leaves this frame
				// unmaximized.
				if (frame.isIcon()) {
					frame.setIcon(false);
				}
				frame.setMaximum(true);
			} catch (PropertyVetoException e) {
			}
		}
	}

	/**
	 * Closes every visible frame through its default close action, so frames that hide on close
	 * keep their state.
	 */
	public static void closeAll(JDesktopPane desktop) {
		for (JInternalFrame frame : getVisibleFrames(desktop)) {
			if (frame.isClosable()) {
				// Frames that are not closable stay open.
				frame.doDefaultCloseAction();
			}
		}
	}
}
