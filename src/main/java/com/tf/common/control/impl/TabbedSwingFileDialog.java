/*
 * Shows several file choosers as tabs of one application-modal dialog and answers for the chooser
 * whose approve button was pressed. Callers add tabs, may set size, filters and a file name, then
 * call setVisible(true). That call blocks until a chooser fires an action or the window is closed.
 * After it returns, getResult, getFile and getDirectory read from the chosen chooser.
 */
package com.tf.common.control.impl;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * One modal dialog holding several file choosers as tabs (the local disk, the online folder); the
 * chooser whose Open/Save button was pressed gives the result.
 */
public class TabbedSwingFileDialog implements IFileDialog, ActionListener {

	private final Component parent;
	private final String title;
	private final boolean remoteDialog;
	private final JTabbedPane tabs = new JTabbedPane();
	private Dimension size;
	private JDialog dialog;
	/**
	 * The tab chooser that approved during the latest showing. Null means cancel.
	 */
	private IFileDialog chosen;

	/**
	 * @param dialogType FileDialog.LOAD or FileDialog.SAVE (the tabs carry it)
	 * @param remoteDialog true to open on the last (remote) tab
	 */
	public TabbedSwingFileDialog(Component parent, String title, int dialogType, boolean remoteDialog) {
		this.parent = parent;
		this.title = title;
		this.remoteDialog = remoteDialog;
	}

	/** The chooser should be an IFileDialog (a SwingFileDialog). */
	public void addTab(String tabTitle, JFileChooser chooser) {
		tabs.addTab(tabTitle, chooser);
		// This dialog listens to each chooser, so approve or cancel on any tab ends the modal
		// showing.
		chooser.addActionListener(this);
	}

	public void setDialogSize(int width, int height) {
		size = new Dimension(width, height);
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	public void setFileFilters(String[][] filters, int selected) {
		// Each tab component must be an IFileDialog, or the cast below throws ClassCastException.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((IFileDialog) tabs.getComponentAt(i)).setFileFilters(filters, selected);
		}
	}

	public void setFile(String file) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			((IFileDialog) tabs.getComponentAt(i)).setFile(file);
		}
	}

	public void setVisible(boolean visible) {
		if (!visible) {
			if (dialog != null) {
				dialog.setVisible(false);
			}
			return;
		}
		// Cleared so an approve from an earlier showing is not taken as this showing's answer.
		chosen = null;
		Window owner = parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(tabs);
		// The remote tab is taken to be the last one added. With no tabs, nothing is selected.
		if (remoteDialog && tabs.getTabCount() > 0) {
			tabs.setSelectedIndex(tabs.getTabCount() - 1);
		}
		if (size != null) {
			dialog.setSize(size);
		} else {
			dialog.pack();
		}
		dialog.setLocationRelativeTo(parent);
		// Blocks here, since the dialog is modal, until actionPerformed or the close box hides it.
		dialog.setVisible(true);
		// Removing the tabs before dispose lets the same JTabbedPane go into a fresh dialog on the
		// next showing.
		dialog.getContentPane().removeAll();
		dialog.dispose();
		dialog = null;
	}

	public void actionPerformed(ActionEvent e) {
		// Only approve records a chooser. Cancel just closes the dialog, leaving chosen null, so
		// getResult answers CANCEL_OPTION.
		if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
			chosen = (IFileDialog) e.getSource();
		}
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	public int getResult() {
		return chosen == null ? JFileChooser.CANCEL_OPTION : chosen.getResult();
	}

	public String getFile() {
		return chosen == null ? null : chosen.getFile();
	}

	public String getDirectory() {
		return chosen == null ? null : chosen.getDirectory();
	}
}
