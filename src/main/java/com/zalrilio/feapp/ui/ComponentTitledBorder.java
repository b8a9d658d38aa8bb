package com.zalrilio.feapp.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border with a component (such as a check box) in place of a title: the component is drawn
 * at the top left over the given border, and mouse presses, releases and clicks on it are passed
 * to it from the container the border is set on, so it works as if it were really there.
 */
public class ComponentTitledBorder implements Border {
	private static final int OFFSET = 5;

	private Component comp;
	private JComponent container;
	private Border border;
	/** Where comp was last drawn, in the container's coordinates. */
	private Rectangle rectComp = new Rectangle();

	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		this.comp = comp;
		this.container = container;
		this.border = border;
		// rectComp is in the coordinates of the component being painted. The container must
		// therefore be the component this border is set on.
		container.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				forward(e);
			}

			public void mouseReleased(MouseEvent e) {
				forward(e);
			}

			public void mouseClicked(MouseEvent e) {
				forward(e);
			}
		});
	}

	public boolean isBorderOpaque() {
		return true;
	}

	/**
	 * The given border, lowered so the component's middle sits on its top line, with the
	 * component over it.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		// Example: a border top inset of 2 with a component 20 high gives insets.top 20 and nDown
		// (20 - 2) / 2 = 9.
		int nDown = (getBorderInsets(c).top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + nDown, width, height - nDown);
		Dimension size = comp.getPreferredSize();
		// Recomputed on every paint. Before the first paint the rectangle is empty, so forward
		// ignores every event.
		rectComp = new Rectangle(x + OFFSET, y, size.width, size.height);
		SwingUtilities.paintComponent(g, comp, (Container) c, rectComp);
	}

	/**
	 * The given border's insets, with the top as high as the component.
	 */
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		insets.top = Math.max(insets.top, comp.getPreferredSize().height);
		return insets;
	}

	private void forward(MouseEvent e) {
		if (!rectComp.contains(e.getX(), e.getY()))
			return;
		// comp is not in the container, so it gets the bounds it was drawn at. The event is moved
		// to comp's own origin.
		comp.setBounds(rectComp);
		comp.dispatchEvent(new MouseEvent(comp, e.getID(), e.getWhen(), e.getModifiersEx(),
				e.getX() - rectComp.x, e.getY() - rectComp.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		// comp is only painted through the border, so the container shows its new state.
		container.repaint();
	}
}
