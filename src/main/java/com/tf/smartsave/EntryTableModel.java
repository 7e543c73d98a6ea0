package com.tf.smartsave;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The SmartSave table: name, folder, size, state (column 3), one TableRow per row.
 */
public class EntryTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "IDS_SMARTSAVE_DLG_COL_NAME", "IDS_SMARTSAVE_DLG_COL_FOLDER",
			"IDS_SMARTSAVE_DLG_COL_SIZE", "IDS_SMARTSAVE_DLG_COL_STATE" };

	/**
	 * The field is volatile because setRows may run off the event thread.
	 */
	private volatile Vector rows = new Vector();

	/** The number of rows the table was last told of. */
	private int shown;

	public Vector getRows() {
		return rows;
	}

	/**
	 * Replaces the rows; the table hears of it on the event thread. While the number of rows stays
	 * the same they count as updated, so the chosen row stays chosen.
	 */
	public void setRows(Vector newRows) {
		rows = newRows;
		if (SwingUtilities.isEventDispatchThread()) {
			fireChanged();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireChanged();
				}
			});
		}
	}

	private void fireChanged() {
		int count = rows.size();
		// When the count is unchanged, the rows count as updated and the selection stays. When the
		// count changes or is zero, the whole table is reloaded.
		if (count > 0 && count == shown) {
			fireTableRowsUpdated(0, count - 1);
		} else {
			fireTableDataChanged();
		}
		shown = count;
	}

	public TableRow getRow(int index) {
		// A local copy makes the size check and get use the same vector.
		Vector current = rows;
		return index >= 0 && index < current.size() ? (TableRow) current.get(index) : null;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return SmartSaveResources.getString(COLUMNS[column]);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		TableRow row = getRow(rowIndex);
		if (row == null) {
			return null;
		}
		// For example, "docs/a.txt" gives name "a.txt" and folder "docs"; without a slash the
		// folder is "".
		int slash = row.path.lastIndexOf('/');
		switch (columnIndex) {
		case 0:
			return row.path.substring(slash + 1);
		case 1:
			return slash < 0 ? "" : row.path.substring(0, slash);
		case 2:
			return row.size;
		default:
			// Column 3 gives the EntryDetails itself, for the dialog's renderer.
			return row.details;
		}
	}
}
