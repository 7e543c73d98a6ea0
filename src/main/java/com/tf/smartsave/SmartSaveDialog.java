/*
 * Shows the SmartSave queue in one shared, non-modal dialog whose table model holds TableRow
 * objects. While the dialog is visible, a one-second Swing timer asks SmartSaveManager to refresh
 * the table, and hiding the dialog stops the timer. The dialog is the action listener for the
 * timer and for all four buttons. Close hides the dialog. Retry, Save As and Discard act on the
 * selected row's EntryActions and then refresh the table at once.
 */
package com.tf.smartsave;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The SmartSave queue: the queued, running and stopped uploads with their state and progress.
 * While it is shown the table follows the uploads every second.
 */
public class SmartSaveDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Created lazily by getDialog and then reused, because closing only hides the dialog and never
	 * disposes it.
	 */
	private static SmartSaveDialog dialog;

	private final EntryTableModel model = new EntryTableModel();
	private final JTable table = new JTable(model);
	private final JButton retryButton = createButton("IDS_SMARTSAVE_DLG_RETRY");
	private final JButton saveAsButton = createButton("IDS_SMARTSAVE_DLG_SAVEAS");
	private final JButton discardButton = createButton("IDS_SMARTSAVE_DLG_DISCARD");
	private final JButton closeButton = createButton("IDS_SMARTSAVE_DLG_CLOSE");
	/**
	 * Fires on the event thread with the dialog as its listener, and actionPerformed tells it
	 * apart from the buttons by the event source.
	 */
	private final Timer timer = new Timer(1000, this);

	/**
	 * Synchronized so two threads cannot each build their own dialog.
	 */
	public static synchronized SmartSaveDialog getDialog() {
		if (dialog == null) {
			dialog = new SmartSaveDialog();
		}
		return dialog;
	}

	public static void showDialog() {
		SmartSaveDialog d = getDialog();
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	private SmartSaveDialog() {
		super((Frame) null, SmartSaveResources.getString("IDS_SMARTSAVE_DLG_TITLE"), false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(3).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
				Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
				// Stopped uploads (inactive details) are drawn bold, and any value that is not an
				// EntryDetails is also drawn bold.
				boolean active = value instanceof EntryDetails && ((EntryDetails) value).isActive();
				c.setFont(c.getFont().deriveFont(active ? Font.PLAIN : Font.BOLD));
				return c;
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(retryButton);
		buttons.add(saveAsButton);
		buttons.add(discardButton);
		buttons.add(closeButton);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(560, 300);
	}

	private JButton createButton(String key) {
		JButton button = new JButton(SmartSaveResources.getString(key));
		button.addActionListener(this);
		return button;
	}

	public JTable getTable() {
		return table;
	}

	public void setRows(Vector rows) {
		model.setRows(rows);
	}

	@Override
	public void setVisible(boolean visible) {
		// Tying the timer to visibility means no refresh work runs while the dialog is hidden.
		if (visible) {
			timer.start();
		} else {
			timer.stop();
		}
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == timer) {
			SmartSaveManager.getInstance().refreshTable();
			return;
		}
		if (source == closeButton) {
			setVisible(false);
			return;
		}
		// getSelectedRow gives -1 when nothing is selected and getRow turns that into null, so the
		// row buttons then do nothing.
		TableRow row = model.getRow(table.getSelectedRow());
		if (row == null) {
			return;
		}
		if (source == retryButton) {
			row.actions.retry();
		} else if (source == saveAsButton) {
			row.actions.saveAs(this);
		} else if (source == discardButton) {
			row.actions.discard();
		}
		// Refreshes at once instead of waiting up to a second for the timer; the result of saveAs
		// is not used here.
		SmartSaveManager.getInstance().refreshTable();
	}
}
