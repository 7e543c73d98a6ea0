package com.tf.registration.actor.dmidecode;

import java.io.IOException;

/**
 * The Windows actor, a plain stand-in of the host's hardware query: it asks wmic for the system
 * and board values; the hardware id is the system UUID, or the MAC address without one.
 */
public class GenericDmiActor extends DmiActor {

	@Override
	protected String readHardwareValue(String name) throws IOException {
		if (name.equals("vendor")) {
			return wmic("csproduct", "Vendor");
		} else if (name.equals("model")) {
			return wmic("csproduct", "Name");
		} else if (name.equals("board-vendor")) {
			return wmic("baseboard", "Manufacturer");
		} else if (name.equals("board-model")) {
			return wmic("baseboard", "Product");
		} else if (name.equals("hwid-type")) {
			// This is the same UUID query as "hwid", so the type and the id agree.
			return wmic("csproduct", "UUID").length() > 0 ? "UUID" : "MAC";
		} else if (name.equals("hwid")) {
			String uuid = wmic("csproduct", "UUID");
			return uuid.length() > 0 ? uuid : getMacAddress();
		}
		throw new IOException("unknown hardware value: " + name);
	}

	@Override
	protected boolean usesBoardVendor() {
		// On this actor the board vendor is always compared on restore.
		return true;
	}

	/**
	 * @return the value of "wmic alias get property /value" (a "Property=value" line), or ""
	 */
	private static String wmic(String alias, String property) {
		String out = FallbackDmiActor.runCommand(new String[] { "wmic", alias, "get", property, "/value" });
		if (out != null) {
			// The output lines may end in CR LF, and lines other than "Property=" are skipped. For
			// example, "UUID=ABC\r\n" gives "ABC".
			String[] lines = out.split("\r?\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].startsWith(property + "=")) {
					return lines[i].substring(property.length() + 1).trim();
				}
			}
		}
		// The result is "" when the command fails or no line names the property.
		return "";
	}
}
