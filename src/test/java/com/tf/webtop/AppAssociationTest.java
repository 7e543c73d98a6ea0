package com.tf.webtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tf.common.manager.SystemEnv;

import java.io.File;

import org.junit.Assume;
import org.junit.Test;

/**
 * The file-association table and its registry stand-in off Windows (issue 16).
 */
public class AppAssociationTest {

	@Test
	public void tableNamesProgramIdsExtensionsAndCommands() {
		assertEquals("Office.Write", AppAssociation.WRITE.progId);
		assertArrayEquals(new String[] { "doc", "docx", "rtf" }, AppAssociation.WRITE.extensions);
		assertArrayEquals(new String[] { "xls", "xlsx", "csv" }, AppAssociation.CALC.extensions);
		assertArrayEquals(new String[] { "ppt", "pptx" }, AppAssociation.SHOW.extensions);
		String exe = new File(SystemEnv.getCurrent().getInstallDirectory(), "tfcalc.exe").getPath();
		assertEquals("\"" + exe + "\" \"%1\"", AppAssociation.CALC.command("tfcalc.exe"));
		String full = new File("/opt/office/tfshow.exe").getAbsolutePath();
		assertEquals("\"" + full + "\" \"%1\"", AppAssociation.SHOW.command(full));
	}

	@Test
	public void offWindowsNothingIsRegistered() {
		Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
		AppAssociation.WRITE.register("tfwrite.exe", true);
		AppAssociation.applyAll();
		for (AppAssociation a : AppAssociation.values()) {
			assertFalse(a.isRegistered());
		}
	}
}
