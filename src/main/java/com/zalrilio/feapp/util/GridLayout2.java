package com.zalrilio.feapp.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout whose columns and rows are not all the same size: each column is as wide as its
 * widest component and each row as high as its highest one (preferred or minimum sizes). Space
 * more or less than preferred is shared among the columns and rows in proportion to their size.
 */
public class GridLayout2 extends GridLayout {

	public GridLayout2() {
		super();
	}

	public GridLayout2(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int n = parent.getComponentCount();
			if (n == 0)
				return;
			int[] grid = gridSize(n);
			int[] w = new int[grid[1]];
			int[] h = new int[grid[0]];
			cellSizes(parent, true, w, h);
			Insets insets = parent.getInsets();
			// This is the width left for the cells after the insets and the gaps between columns.
			// The cells are then stretched or shrunk to fill it.
			scale(w, parent.getWidth() - insets.left - insets.right - (w.length - 1) * getHgap());
			scale(h, parent.getHeight() - insets.top - insets.bottom - (h.length - 1) * getVgap());
			// Components go row by row as in GridLayout: component i sits in row i / cols and
			// column i % cols. Each x and y starts after the sizes and gaps before it.
			for (int i = 0, y = insets.top, r = 0; r < h.length; y += h[r] + getVgap(), r++) {
				for (int x = insets.left, c = 0; c < w.length; x += w[c] + getHgap(), c++, i++) {
					// The last row may be only partly full; the cells past the component count
					// stay empty.
					if (i < n)
						parent.getComponent(i).setBounds(x, y, w[c], h[r]);
				}
			}
		}
	}

	/** Rows and columns for n components, as GridLayout counts them. */
	private int[] gridSize(int n) {
		int rows = getRows();
		int cols = getColumns();
		// Rows win when both are set, as in GridLayout. For example, 7 components in 3 rows give 3
		// columns, with one component in the last row.
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		return new int[] { rows, cols };
	}

	/** Fills w and h with the widest width of each column and highest height of each row. */
	private void cellSizes(Container parent, boolean bPreferred, int[] w, int[] h) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			Dimension d = bPreferred ? comp.getPreferredSize() : comp.getMinimumSize();
			int r = i / w.length;
			int c = i % w.length;
			w[c] = Math.max(w[c], d.width);
			h[r] = Math.max(h[r], d.height);
		}
	}

	private Dimension layoutSize(Container parent, boolean bPreferred) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int n = parent.getComponentCount();
			if (n == 0)
				return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
			int[] grid = gridSize(n);
			int[] w = new int[grid[1]];
			int[] h = new int[grid[0]];
			cellSizes(parent, bPreferred, w, h);
			return new Dimension(insets.left + insets.right + sum(w) + (w.length - 1) * getHgap(),
					insets.top + insets.bottom + sum(h) + (h.length - 1) * getVgap());
		}
	}

	/** Resizes the sizes in proportion so that they add up to total. */
	private static void scale(int[] sizes, int total) {
		int nSum = sum(sizes);
		// When there is nothing to share out or no room, the sizes stay as they are and the layout
		// runs past the container.
		if (nSum <= 0 || total <= 0)
			return;
		// long keeps size x total from overflowing. The division truncates: 100 and 50 scaled to
		// 200 give 133 and 66, leaving a pixel unused at the end.
		for (int i = 0; i < sizes.length; i++)
			sizes[i] = (int) ((long) sizes[i] * total / nSum);
	}

	private static int sum(int[] a) {
		int s = 0;
		for (int v : a)
			s += v;
		return s;
	}
}
