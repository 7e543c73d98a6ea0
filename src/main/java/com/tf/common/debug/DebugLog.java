/*
 * Static logger that writes each entry as one line: timestamp, level, category, thread name and
 * message, plus the stack trace when a Throwable is given. Every level method feeds the single
 * synchronized write. That method prints to standard error and, once archive has opened a file,
 * appends and flushes the same text there. The archive writer is the only shared state, and both
 * archive and write lock the class around it.
 */
package com.tf.common.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log. Every line goes to standard error; once {@link #archive(String)} has been called it is
 * also appended to that file. Needs no set-up, so it may be called from static initializers.
 */
public final class DebugLog {

	/**
	 * Null until archive succeeds, and again after a write to it fails; while null, lines go to
	 * standard error only.
	 */
	private static Writer archive;

	private DebugLog() {
	}

	/**
	 * Starts appending every later line to the given file as well (a previous archive file is
	 * closed).
	 */
	public static synchronized void archive(String path) {
		try {
			// The new file is opened in append mode, as UTF-8, before the old writer is closed. A
			// path that cannot be opened therefore leaves the previous archive in use.
			Writer w = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8);
			if (archive != null) {
				archive.close();
			}
			archive = w;
		} catch (IOException e) {
			// write takes the same class lock that archive already holds, which works because Java
			// locks are reentrant.
			write("ERROR", DebugCategory.WEBTOP, "DebugLog.archive : cannot open " + path, e);
		}
	}

	public static void trace(DebugCategory cat, String msg) {
		write("TRACE", cat, msg, null);
	}

	public static void debug(DebugCategory cat, String msg) {
		write("DEBUG", cat, msg, null);
	}

	public static void log(DebugCategory cat, String msg) {
		write("LOG", cat, msg, null);
	}

	public static void info(DebugCategory cat, String msg) {
		write("INFO", cat, msg, null);
	}

	public static void warn(DebugCategory cat, String msg) {
		write("WARN", cat, msg, null);
	}

	public static void warn(DebugCategory cat, String msg, Throwable t) {
		write("WARN", cat, msg, t);
	}

	public static void alert(DebugCategory cat, String msg) {
		write("ALERT", cat, msg, null);
	}

	public static void error(DebugCategory cat, String msg) {
		write("ERROR", cat, msg, null);
	}

	public static void error(DebugCategory cat, String msg, Throwable t) {
		write("ERROR", cat, msg, t);
	}

	public static void logError(DebugCategory cat, String msg, Throwable t) {
		write("ERROR", cat, msg, t);
	}

	public static void logException(DebugCategory cat, String msg, Throwable t) {
		write("ERROR", cat, msg, t);
	}

	public static void fatal(DebugCategory cat, String msg, Throwable t) {
		write("FATAL", cat, msg, t);
	}

	private static synchronized void write(String level, DebugCategory cat, String msg, Throwable t) {
		StringBuilder sb = new StringBuilder();
		// A new SimpleDateFormat is made for each line because that class is not thread-safe. A
		// line reads like "<time> WARN WEBTOP [main] message".
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
				.append(' ').append(level).append(' ').append(cat)
				.append(" [").append(Thread.currentThread().getName()).append("] ").append(msg);
		if (t != null) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			// Trimming drops the trailing line break left by printStackTrace, so the entry ends
			// with the one break println adds.
			sb.append(System.lineSeparator()).append(sw.toString().trim());
		}
		String line = sb.toString();
		System.err.println(line);
		if (archive != null) {
			try {
				archive.write(line + System.lineSeparator());
				// Flushed after each line so the file already holds every entry written so far.
				archive.flush();
			} catch (IOException e) {
				// After a failure, lines go to standard error only until archive is called again.
				archive = null;
				System.err.println("DebugLog : archive failed - " + e);
			}
		}
	}
}
