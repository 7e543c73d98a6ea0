package com.tf.webtop;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program's main class in a child JVM, since the program ends its own JVM on exit.
 */
public class ChildJvm {
	public final Process process;
	public final File log;

	private ChildJvm(Process process, File log) {
		this.process = process;
		this.log = log;
	}

	/** Starts main with the given -D properties ("key=value") and arguments, tfo.home set to home. */
	public static ChildJvm start(File home, List<String> props, String... args) throws IOException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Dtfo.home=" + home.getAbsolutePath());
		cmd.add("-Duser.home=" + home.getAbsolutePath());
		for (String p : props)
			cmd.add("-D" + p);
		cmd.add(ThinkfreeOffice.class.getName());
		cmd.addAll(Arrays.asList(args));
		File log = new File(home, "child.log");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		return new ChildJvm(p, log);
	}

	/** Waits for the end of the child; returns its exit code, or -1 (after killing it) on time-out. */
	public int waitFor(long seconds) throws InterruptedException {
		if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return -1;
		}
		return process.exitValue();
	}

	public String output() throws IOException {
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}
}
