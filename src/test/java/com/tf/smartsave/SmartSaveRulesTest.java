/*
 * Checks two smart-save rules and one cleanup. toCacheName drops the trailing ".sbf" and the
 * digits just before it to get the online name back. The upload-queue dialog keeps its selected
 * row across a refresh, and its discard button deletes the cache file. A cancelled upload that
 * runs leaves no descriptor open on its cache file. The queue tests share the SmartSaveManager
 * singleton, so each one ends with release().
 */
package com.tf.smartsave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.io.XFile;

/**
 * The cache file of a save is the online path, the revision and ".sbf"; going back drops both. The
 * queue dialog keeps the row the user chose.
 */
public class SmartSaveRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cacheNameGoesBackToTheOnlineName() {
		// The revision digits sit between the online name and ".sbf", so "a.doc1734.sbf" loses
		// "1734.sbf".
		assertEquals("docs/a.doc", SmartSaveUtil.toCacheName("docs/a.doc1734.sbf", false));
		assertEquals("report.docx", SmartSaveUtil.toCacheName("report.docx2.sbf", false));
		assertEquals("notes", SmartSaveUtil.toCacheName("notes.sbf", false));
		// Only one ".sbf" is removed, and with no digits before it nothing more goes, so
		// "a.sbf.sbf" keeps "a.sbf".
		assertEquals("a.sbf", SmartSaveUtil.toCacheName("a.sbf.sbf", false));
		// Without the ".sbf" suffix the name stays as it is, trailing digits included.
		assertEquals("a.doc12", SmartSaveUtil.toCacheName("a.doc12", false));
		// Here only the part after "/data/online/" is kept.
		assertEquals("plan.txt", SmartSaveUtil.toRelativePath("/data/online/plan.txt"));
	}

	@Test
	public void chosenRowOfTheQueueOutlivesTheRefresh() throws Exception {
		File sbf = tmp.newFile("a.doc1.sbf");
		XFile file = new XFile(sbf.getPath());
		// The task is cancelled before it is registered, so the queue holds one row, row 0, for
		// the selection below.
		UploadTask stopped = new UploadTask(file, "/x/online/a.doc");
		stopped.setCancelled(true);
		SmartSaveManager.getInstance().registerUpload(file, stopped, "/x/online/a.doc", false);
		final JTable table = SmartSaveDialog.getDialog().getTable();
		// The selection and the later checks run on the event thread, as Swing requires.
		EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		// the dialog's timer
		SmartSaveManager.getInstance().refreshTable();
		EventQueue.invokeAndWait(() -> {
			assertEquals(0, table.getSelectedRow());
			// The content pane's second component holds the buttons; the one whose text matches
			// the discard label is clicked, and the test then expects the .sbf file gone.
			for (Component c : ((Container) SmartSaveDialog.getDialog().getContentPane().getComponent(1)).getComponents())
				if (((JButton) c).getText().equals(SmartSaveResources.getString("IDS_SMARTSAVE_DLG_DISCARD")))
					((JButton) c).doClick();
		});
		assertFalse(sbf.exists());
		SmartSaveManager.getInstance().release();
	}

	/** A skipped (cancelled) upload lets go of the cache file it opened. */
	@Test
	public void skippedUploadClosesTheCacheFile() throws Exception {
		File sbf = tmp.newFile("b.doc1.sbf");
		UploadTask task = new UploadTask(new XFile(sbf.getPath()), "/x/online/b.doc");
		task.setCancelled(true);
		task.run();
		int open = 0;
		// Counts the process's open descriptors that resolve to the cache file; /proc/self/fd
		// exists only on Linux, so this check needs that platform.
		for (String fd : new File("/proc/self/fd").list())
			if (sbf.getPath().equals(new File("/proc/self/fd", fd).getCanonicalPath()))
				open++;
		assertEquals(0, open);
		SmartSaveManager.getInstance().release();
	}
}
