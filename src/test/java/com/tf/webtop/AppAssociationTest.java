/*
 * Checks the AppAssociation entries: the program id of WRITE, the extensions each entry lists
 * first, and the quoted open command built from an executable name.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;

import com.tf.common.manager.SystemEnv;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The file-association table: program ids, the extensions of the application
 * registry, the open command.
 */
public class AppAssociationTest {

	@Test
	public void tableNamesProgramIdsExtensionsAndCommands() {
		assertEquals("Office.Write", AppAssociation.WRITE.progId);
		assertEquals(Arrays.asList("doc", "docx", "rtf", "odt", "txt"), AppAssociation.WRITE.extensions());
		assertEquals("xls", AppAssociation.CALC.extensions().get(0));
		assertEquals("ppt", AppAssociation.SHOW.extensions().get(0));
		// A bare executable name is put under the install directory, while an absolute path is
		// used as given; both are quoted and followed by a quoted "%1".
		String exe = new File(SystemEnv.getCurrent().getInstallDirectory(), "tfcalc.exe").getPath();
		assertEquals("\"" + exe + "\" \"%1\"", AppAssociation.CALC.command("tfcalc.exe"));
		String full = new File("/opt/office/tfshow.exe").getAbsolutePath();
		assertEquals("\"" + full + "\" \"%1\"", AppAssociation.SHOW.command(full));
	}
}
