/*
 * Scripted run for a parent test: sets an old sync folder in the preferences, starts main ONLINE
 * in the premium edition, then prints one line per step to the real standard output while program
 * logs go to standard error. It reports which file manager is in use and whether the old folder
 * was taken over, checks what the cache folder lists and allows, signs in with a wrong and then
 * the right password while reading any dialogs, then makes, writes, reads, renames and deletes in
 * the online folder. It signs out, counts cache entries left for the online root, changes the sync
 * folder and prints END before asking the program to exit.
 */
package com.tf.webtop.premium;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.tf.common.net.login.LoginSession;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.CustomFileSystemManager;
import com.tf.io.custom.ServerCache;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

/**
 * Runs main in a child JVM (premium edition, mode from tfo.premium.mode), then signs in and out at
 * the stand-in server and uses the online and cache folders through the program's file objects,
 * printing what it sees, one line a step. Args: user password.
 */
public class PremiumProbe {

	/**
	 * The real standard output, kept before main redirects it, so only probe lines reach the
	 * parent.
	 */
	static final PrintStream out = System.out;

	public static void main(String[] args) throws Exception {
		System.setOut(System.err);
		// "nos" unless set; "smb" changes the online path form used below.
		String mode = System.getProperty("tfo.premium.mode", "nos");
		File old = new File(System.getProperty("tfo.home"), "OldSync");
		old.mkdirs();
		// an old-style NOS setting beside the SMB one
		Preferences.userRoot().node("com/tf/sync").put("directory", old.getCanonicalPath());
		Preferences.userRoot().node("com/tf/sync/smb").put("directory", old.getCanonicalPath());
		ThinkfreeOffice.main(new String[] { "ONLINE", "Office", "Run" });
		PremiumFileManager fm = WebtopManager.getInstance().getFileManager();
		// Whether the smb node still exists after start is printed along with the manager class.
		out.println("manager " + fm.getClass().getSimpleName() + " sync " + fm.getSyncBaseDirPath().equals(old.getCanonicalPath())
				+ " smbnode " + Preferences.userRoot().nodeExists("com/tf/sync/smb"));

		// the cache folder: <sync>/<e-mail account>/<folder>/<file>
		new File(old, "ann@example.com/docs").mkdirs();
		// A folder whose name is not an e-mail address, beside one that is.
		new File(old, "junk/docs").mkdirs();
		new File(old, "ann@example.com/top.doc").createNewFile();
		new File(old, "ann@example.com/docs/a.doc").createNewFile();
		// Before sign-in the first file system the dialogs show is taken as the cache folder.
		String cache = shown().get(0);
		out.println("cache " + cache + " " + names(new XFile(cache)) + " " + names(new XFile(cache + "ann@example.com"))
				+ " " + names(new XFile(cache + "ann@example.com/docs")));
		// Prints, in order, canWrite on a folder and a file, mkdir of a new account and of a
		// subfolder, and deleting a file; the parent judges the answers.
		out.println("rules " + new XFile(cache + "ann@example.com/docs").canWrite() + " " + new XFile(cache + "ann@example.com/docs/a.doc").canWrite()
				+ " " + new XFile(cache + "new@example.com").mkdir() + " " + new XFile(cache + "ann@example.com/docs/sub").mkdir()
				+ " " + new XFile(cache + "ann@example.com/docs/a.doc").delete());

		LoginSession session = fm.getLoginHandler().getSession(null);
		out.println("refused " + session.login(args[0], "wrong") + " " + shown());
		// Gives the refusal message time to show, then prints its text and closes it.
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing()) {
				out.println("message " + text(w));
				w.dispose();
			}
		// Prints only the length of the signed-in user property, not its value.
		out.println("signed " + session.login(args[0], args[1]) + " " + System.getProperty("tfo.online.user").length() + " " + shown());
		Thread.sleep(1000);
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				out.println("notice " + text(w));

		String online = shown().get(0);
		XFile root = new XFile(online);
		// In smb mode the folder is named in the share form; otherwise it sits directly under the
		// online root.
		XFile dir = new XFile(online + (mode.equalsIgnoreCase("smb") ? "u;My Office/job" : "job"));
		XFile file = new XFile(dir.getAbsolutePath() + "/a b.txt");
		boolean made = dir.mkdir();
		try (OutputStream o = XFUtil.getOutputStream(file)) {
			o.write("saved online".getBytes("UTF-8"));
		}
		String back;
		try (InputStream in = XFUtil.getInputStream(file)) {
			back = new String(in.readAllBytes(), "UTF-8");
		}
		XFile moved = new XFile(dir.getAbsolutePath() + "/b.txt");
		// Lists the folder before and after the rename, then prints the parent's class name,
		// showing which file type the program made.
		out.println("online " + names(root) + " " + made + " " + names(dir) + " " + back + " " + file.renameTo(moved) + " " + names(dir)
				+ " " + moved.delete() + " " + moved.exists() + " " + dir.getParentFile().getClass().getSimpleName());

		session.logout();
		int cached = 0;
		// Iterates under the map's own lock, as shown() does with its map.
		synchronized (ServerCache.getServers()) {
			for (String k : ServerCache.getServers().keySet())
				if (k.startsWith(online))
					cached++;
		}
		// The user property is printed in brackets, so an empty or null value stays visible.
		out.println("out " + shown() + " [" + System.getProperty("tfo.online.user") + "] " + cached);

		File other = new File(System.getProperty("tfo.home"), "Other");
		other.mkdirs();
		fm.setSyncBaseDirPath(other.getPath());
		out.println("setting " + fm.getSyncBaseDirPath().equals(other.getCanonicalPath()));
		out.println("END");
		ThinkfreeOffice.requestExit();
	}

	/** The keys of the file systems the file dialogs show. */
	static List<String> shown() {
		List<String> l = new ArrayList<String>();
		synchronized (CustomFileSystemManager.getFileSystemInfoMap()) {
			for (CustomFileSystemInfo i : CustomFileSystemManager.getFileSystemInfoMap().values())
				if (i.isShowFileDialog())
					l.add(i.getKey());
		}
		return l;
	}

	/**
	 * Names sorted and joined with commas; "null" when listing fails, an empty string for an empty
	 * folder.
	 */
	static String names(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return "null";
		String[] n = new String[files.length];
		for (int i = 0; i < n.length; i++)
			n[i] = files[i].getName();
		Arrays.sort(n);
		return String.join(",", n);
	}

	static String text(Window w) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads the components on the event thread; invokeAndWait waits for the text before
		// returning.
		SwingUtilities.invokeAndWait(() -> collect(w, sb));
		return sb.toString();
	}

	/**
	 * Walks the tree depth first, appending label texts with no separator.
	 */
	static void collect(java.awt.Container c, StringBuilder sb) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JLabel && ((JLabel) k).getText() != null)
				sb.append(((JLabel) k).getText());
			if (k instanceof java.awt.Container)
				collect((java.awt.Container) k, sb);
		}
	}
}
