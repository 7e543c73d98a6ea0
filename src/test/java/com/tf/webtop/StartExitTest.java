/*
 * Starts the office program from main in a child JVM and checks that it ends by itself with exit
 * code 0. One case is a plain run that must write its properties file, the other an edit of a
 * document that does not exist.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program starts from main and ends through requestExit.
 */
public class StartExitTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void officeRunStartsWritesSettingsAndExits() throws Exception {
		File home = tmp.newFolder("home");
		ChildJvm jvm = ChildJvm.start(home, Collections.<String>emptyList(), "OFFLINE", "Office", "Run");
		// The child's output is the failure message, so a wrong exit code shows what the program
		// printed.
		assertEquals(jvm.output(), 0, jvm.waitFor(60));
		String out = jvm.output();
		assertTrue(out, out.contains("Offline Launching"));
		assertTrue(out, out.contains("TFO SESSION EXIT"));
		assertTrue(new File(home, "properties").isFile());
	}

	@Test
	public void missingDocumentExits() throws Exception {
		File home = tmp.newFolder("home");
		ChildJvm jvm = ChildJvm.start(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Edit",
				new File(home, "no/such.doc").getPath());
		assertEquals(jvm.output(), 0, jvm.waitFor(60));
		assertTrue(jvm.output().contains("TFO SESSION EXIT"));
	}
}
