package com.tf.registration.actor.dmidecode;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Mac actor, a plain stand-in of the host's hardware query: it reads the platform device of
 * "ioreg"; the hardware id is the platform UUID.
 */
public class DefaultDmiActor extends DmiActor {

	@Override
	protected String readHardwareValue(String name) throws IOException {
		// Vendor and board vendor are the same value here.
		if (name.equals("vendor") || name.equals("board-vendor")) {
			return platformValue("manufacturer");
		} else if (name.equals("model")) {
			return platformValue("model");
		} else if (name.equals("board-model")) {
			return platformValue("board-id");
		} else if (name.equals("hwid-type")) {
			return "UUID";
		} else if (name.equals("hwid")) {
			return platformValue("IOPlatformUUID");
		}
		throw new IOException("unknown hardware value: " + name);
	}

	@Override
	protected boolean usesBoardVendor() {
		return true;
	}

	/**
	 * @return the value of a line such as  "model" = <"MacBookPro16,1">  or "" when absent
	 */
	private static String platformValue(String key) throws IOException {
		// ioreg runs again for every value read; null from runCommand means it could not run.
		String out = FallbackDmiActor.runCommand(new String[] { "ioreg", "-rd1", "-c", "IOPlatformExpertDevice" });
		if (out == null) {
			throw new IOException("ioreg cannot run");
		}
		// The optional "<" matches both quoted and bracketed values; an absent key gives "" but a
		// failed ioreg throws.
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\" = <?\"([^\"]*)\"").matcher(out);
		return m.find() ? m.group(1) : "";
	}
}
