/*
 * Stand-in for the Windows UAC elevation worker (a native helper that runs settings changes in an
 * elevated process). The dispatch of the task objects is the program's own; the host part is the
 * elevation: on Windows the tasks are written to a file and run by this class's main() in a child
 * JVM started through PowerShell's "Start-Process -Verb RunAs". Off Windows elevation is not
 * available: execute(..) answers -1, isAdministrator() false, and nothing handed to runElevated is
 * applied.
 */
package com.tf.webtop.uac;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.webtop.WebtopConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public final class Win32AdminWorker {

	/** The answer of execute(..) when elevation is not available or failed. */
	public static final int NOT_AVAILABLE = -1;

	private static final List<Callable<Integer>> pending = new ArrayList<Callable<Integer>>();

	private static Boolean administrator;

	private Win32AdminWorker() {
	}

	private static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.US).startsWith("windows");
	}

	/**
	 * True for a Windows process with administrator rights ("net session" succeeds only there).
	 */
	public static synchronized boolean isAdministrator() {
		if (administrator == null) {
			boolean admin = false;
			if (isWindows()) {
				try {
					Process p = new ProcessBuilder("net", "session").redirectErrorStream(true).start();
					p.getInputStream().transferTo(OutputStream.nullOutputStream());
					admin = p.waitFor() == 0;
				} catch (Exception e) {
					DebugLog.warn(DebugCategory.WEBTOP, "Win32AdminWorker.isAdministrator", e);
				}
			}
			administrator = Boolean.valueOf(admin);
		}
		return administrator.booleanValue();
	}

	/**
	 * Hands a settings change to the elevated worker and runs what is pending at once.
	 */
	public static void runElevated(Callable<Integer> task) {
		synchronized (pending) {
			pending.add(task);
		}
		execute();
	}

	/**
	 * Runs the pending tasks with administrator rights, all in one elevated process. Tasks that
	 * could not run are dropped with a warning.
	 */
	public static void execute() {
		List<Callable<Integer>> tasks;
		synchronized (pending) {
			tasks = new ArrayList<Callable<Integer>>(pending);
			pending.clear();
		}
		if (!tasks.isEmpty() && run(tasks) != 0) {
			DebugLog.warn(DebugCategory.WEBTOP, "Win32AdminWorker.execute : " + tasks.size()
					+ " setting(s) not applied, elevation not available or refused");
		}
	}

	/**
	 * Applies the current updater settings (allowed, check period) with administrator rights.
	 */
	public static void applyUpdaterSettings() {
		WebtopConfig config = WebtopConfig.getInstance();
		synchronized (pending) {
			pending.add(new UpdaterAllowedTask(config.isUpdaterAllowed()));
			pending.add(new PrefModeTask(config.refreshPrefMode()));
		}
		execute();
	}

	/**
	 * Runs one task with administrator rights.
	 * @return the task's answer (0 = success), or {@link #NOT_AVAILABLE}
	 */
	public static int execute(Callable<Integer> task) {
		List<Callable<Integer>> tasks = new ArrayList<Callable<Integer>>();
		tasks.add(task);
		return run(tasks);
	}

	/** Stores the registration of the key dialog with administrator rights; 0 = success. */
	public static int executeRegistration(RegistrationRequest request) {
		return execute(request);
	}

	private static int run(List<Callable<Integer>> tasks) {
		if (isAdministrator()) {
			return runTasks(tasks);
		}
		if (!isWindows()) {
			DebugLog.info(DebugCategory.WEBTOP, "Win32AdminWorker : elevation not available off Windows");
			return NOT_AVAILABLE;
		}
		try {
			File file = File.createTempFile("uac", ".tasks");
			file.deleteOnExit();
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				out.writeObject(new ArrayList<Callable<Integer>>(tasks));
			}
			String javaw = System.getProperty("java.home") + "\\bin\\javaw.exe";
			String home = System.getProperty("tfo.home");
			String args = (home == null ? "" : "\"-Dtfo.home=" + home + "\" ") + "-cp \""
					+ System.getProperty("java.class.path") + "\" " + Win32AdminWorker.class.getName()
					+ " \"" + file.getPath() + "\"";
			String script = "$p = Start-Process -FilePath '" + javaw.replace("'", "''") + "' -ArgumentList '"
					+ args.replace("'", "''") + "' -Verb RunAs -Wait -PassThru; exit $p.ExitCode";
			String encoded = Base64.getEncoder().encodeToString(script.getBytes(StandardCharsets.UTF_16LE));
			Process p = new ProcessBuilder("powershell", "-NoProfile", "-NonInteractive", "-EncodedCommand", encoded)
					.redirectErrorStream(true).start();
			p.getInputStream().transferTo(OutputStream.nullOutputStream());
			int code = p.waitFor();
			file.delete();
			return code == 0 ? 0 : (code > 0 ? code : NOT_AVAILABLE);
		} catch (Exception e) {
			DebugLog.warn(DebugCategory.WEBTOP, "Win32AdminWorker : elevation failed", e);
			return NOT_AVAILABLE;
		}
	}

	/** Runs the tasks in this process; the first answer other than 0, else 0. */
	static int runTasks(List<Callable<Integer>> tasks) {
		int result = 0;
		for (Callable<Integer> task : tasks) {
			try {
				int r = task.call().intValue();
				if (result == 0) {
					result = r;
				}
			} catch (Exception e) {
				DebugLog.error(DebugCategory.WEBTOP, "Win32AdminWorker : task failed " + task, e);
				if (result == 0) {
					result = 1;
				}
			}
		}
		return result;
	}

	/**
	 * The elevated side: runs the tasks of the file given and ends with their answer.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		int result = 1;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[0]))) {
			result = runTasks((List<Callable<Integer>>) in.readObject());
		} catch (Exception e) {
			DebugLog.error(DebugCategory.WEBTOP, "Win32AdminWorker.main", e);
		}
		System.exit(result);
	}
}
