package com.zalrilio.feapp.util;

/**
 * Decides which cells of a TableModel2DArray may be edited, once set on it with
 * setCellEditableController.
 */
public interface TableCellEditableController {
	/**
	 * The model is passed in, so one controller can serve several models.
	 */
	public boolean isCellEditable(TableModel2DArray model, int row, int col);
}
