package com.tf.registration.actor.dmidecode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The actor of Linux ARM boards, which have no DMI: the values come from /proc/cpuinfo and the
 * device tree, the hardware id is the board's serial number, or the MAC address without one.
 */
public class ArmDmiActor extends DmiActor {

	@Override
	protected String readHardwareValue(String name) throws IOException {
		// Each name must also be answered by DefaultDmiActor; an unknown one throws.
		if (name.equals("vendor")) {
			return cpuInfo("Hardware");
		} else if (name.equals("model")) {
			// Device-tree strings end with NUL bytes, which are removed; an empty model falls back
			// to cpuinfo.
			String model = read("/proc/device-tree/model").replace("\0", "").trim();
			return model.length() > 0 ? model : cpuInfo("Model");
		} else if (name.equals("board-vendor")) {
			return cpuInfo("CPU implementer");
		} else if (name.equals("board-model")) {
			return cpuInfo("CPU part");
		} else if (name.equals("hwid-type")) {
			// Both this and hwid call serial(), so the type always matches the value given.
			return serial().length() > 0 ? "SERIAL" : "MAC";
		} else if (name.equals("hwid")) {
			String serial = serial();
			return serial.length() > 0 ? serial : getMacAddress();
		}
		throw new IOException("unknown hardware value: " + name);
	}

	@Override
	protected boolean usesBoardVendor() {
		// Board values count only where cpuinfo names a CPU implementer.
		return cpuInfo("CPU implementer").length() > 0;
	}

	/**
	 * An all-zero serial number counts as none.
	 */
	private static String serial() {
		String serial = cpuInfo("Serial");
		// "0000000000000000" gives ""; so do "" and "0".
		return serial.replace("0", "").length() > 0 ? serial : "";
	}

	/**
	 * @return the value of the first "key : value" line of /proc/cpuinfo, or ""
	 */
	private static String cpuInfo(String key) {
		// Read again on every call. With several processors the first matching line wins.
		String[] lines = read("/proc/cpuinfo").split("\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			// colon > 0 skips lines that begin with a colon; the key is matched
			// case-insensitively.
			if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(key)) {
				return lines[i].substring(colon + 1).trim();
			}
		}
		return "";
	}

	private static String read(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable file reads as "", so every value built from it is "".
			return "";
		}
	}
}
