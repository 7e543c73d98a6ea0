/*
 * Checks that the factory, given a null owner and mode 0, returns a LocalSwingFileDialog, and how
 * a filter built from a description and semicolon-separated patterns matches files.
 */
package com.tf.common.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Outside the premium edition the plain local dialog; how the file type filters match names.
 */
public class FileDialogRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void plainEditionGetsTheLocalDialogWhoseFiltersMatchExtensions() throws Exception {
		IFileDialog d = FileDialogFactory.createFileDialog(null, "Open", FileDialog.LOAD, 0);
		assertEquals(LocalSwingFileDialog.class, d.getClass());
		d.setFileFilters(new String[][] { { "Documents", "*.doc;*.DOCX" }, { "All", "*.*" } }, 0);
		FileFilter docs = ((LocalSwingFileDialog) d).getFileFilter();
		assertEquals("Documents (*.doc;*.DOCX)", docs.getDescription());
		// Matching ignores case, so "*.doc" accepts "Report.DOC"; only the last extension counts,
		// so "a.b.docx" passes, "a.docx.txt" fails, and "doc" fails because it has no dot.
		assertTrue(docs.accept(new File("Report.DOC")));
		assertTrue(docs.accept(new File("a.b.docx")));
		assertFalse(docs.accept(new File("doc")));
		assertFalse(docs.accept(new File("a.docx.txt")));
		// The temporary folder passes the documents filter even though it has no extension.
		assertTrue(docs.accept(tmp.getRoot()));
		// Only two filters were given, yet index 2 is read, so the chooser's list holds one more
		// filter than setFileFilters was passed.
		assertTrue(((LocalSwingFileDialog) d).getChoosableFileFilters()[2].accept(new File("any.thing")));
	}
}
