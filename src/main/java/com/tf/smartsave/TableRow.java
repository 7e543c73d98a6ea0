package com.tf.smartsave;

/**
 * One row of the SmartSave table.
 */
public class TableRow {

	/** The online path relative to the user's folder. */
	public final String path;
	/**
	 * Shown as is in the size column.
	 */
	public final Object size;
	/**
	 * The state column shows this; the actions act on this row.
	 */
	public final EntryDetails details;
	public final EntryActions actions;

	public TableRow(String path, Object size, EntryDetails details, EntryActions actions) {
		this.path = path;
		this.size = size;
		this.details = details;
		this.actions = actions;
	}

	public String getStateMessage() {
		return details.getMessage();
	}
}
