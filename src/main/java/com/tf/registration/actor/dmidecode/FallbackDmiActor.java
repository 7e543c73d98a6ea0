package com.tf.registration.actor.dmidecode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The Linux actor. It reads the DMI values from /sys/class/dmi/id, or from the dmidecode tool
 * where that can run; a value neither gives is empty. The hardware id is the system UUID, or the
 * network interface's MAC address when the UUID cannot be read.
 */
public class FallbackDmiActor extends DmiActor {
	private static final String DMI_DIR = "/sys/class/dmi/id/";

	@Override
	protected String readHardwareValue(String name) throws IOException {
		if (name.equals("vendor")) {
			return readDmi("sys_vendor", "system-manufacturer");
		} else if (name.equals("model")) {
			return readDmi("product_name", "system-product-name");
		} else if (name.equals("board-vendor")) {
			return readDmi("board_vendor", "baseboard-manufacturer");
		} else if (name.equals("board-model")) {
			return readDmi("board_name", "baseboard-product-name");
		} else if (name.equals("hwid-type")) {
			// This reads the same UUID as "hwid", so the type always matches the id that is given.
			return readDmi("product_uuid", "system-uuid").length() > 0 ? "UUID" : "MAC";
		} else if (name.equals("hwid")) {
			String uuid = readDmi("product_uuid", "system-uuid");
			return uuid.length() > 0 ? uuid : getMacAddress();
		}
		throw new IOException("unknown hardware value: " + name);
	}

	/**
	 * The board vendor is compared on restore only where this machine names one.
	 */
	@Override
	protected boolean usesBoardVendor() {
		return readDmi("board_vendor", "baseboard-manufacturer").length() > 0;
	}

	/**
	 * The sysfs file is used when it can be read. When it cannot, or reading it fails, dmidecode
	 * -s keyword is run instead. The result is "" when neither gives output, and trimming drops
	 * the trailing newline.
	 */
	private static String readDmi(String file, String keyword) {
		File f = new File(DMI_DIR + file);
		try {
			if (f.canRead()) {
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
			}
		} catch (IOException e) {
			DebugLog.debug(DebugCategory.WEBTOP, "FallbackDmiActor : " + f + " - " + e);
		}
		String out = runCommand(new String[] { "dmidecode", "-s", keyword });
		return out != null ? out.trim() : "";
	}

	/**
	 * Runs a host command and gives its standard output, or null when it cannot run, fails or
	 * takes more than 5 seconds.
	 */
	static String runCommand(String[] command) {
		try {
			// Standard error is thrown away so that only standard output is returned.
			Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// Closing standard input keeps a command that reads input from waiting for it.
			p.getOutputStream().close();
			InputStream in = p.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The output is read to the end before waiting, so a full output pipe cannot hold the
			// process back.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			if (!p.waitFor(5, TimeUnit.SECONDS)) {
				p.destroy();
				return null;
			}
			// A non-zero exit gives null, which readDmi turns into "".
			return p.exitValue() == 0 ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
		} catch (Exception e) {
			DebugLog.debug(DebugCategory.WEBTOP, "FallbackDmiActor.runCommand : " + command[0] + " - " + e);
			return null;
		}
	}
}
