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

	/**
	 * The command line of a child JVM on this class path running mainClass with the arguments, with the
	 * -D properties ("key=value") and tfo.home and user.home set to home.
	 */
	public static List<String> command(File home, List<String> props, String mainClass, String... args) {
		// The child uses the same java binary and class path as the running JVM, so it loads the
		// same classes.
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dtfo.home=" + home.getAbsolutePath(),
				"-Duser.home=" + home.getAbsolutePath()));
		for (String p : props)
			cmd.add("-D" + p);
		// The -D options must come before the main class. Everything after it goes to main as
		// arguments.
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		return cmd;
	}

	/** Starts main with the given -D properties ("key=value") and arguments, tfo.home set to home. */
	public static ChildJvm start(File home, List<String> props, String... args) throws IOException {
		List<String> cmd = command(home, props, ThinkfreeOffice.class.getName(), args);
		File log = new File(home, "child.log");
		// Stderr is merged into stdout and both go to child.log. No pipe is left for the test to
		// drain.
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
