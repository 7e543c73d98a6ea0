/*
 * Stand-in for a decoded serial key of the serial-key decoder, which can't be had. An entry is
 * never valid and holds empty fields.
 */
package com.tf.serial;

public class SerialEntry {

	SerialEntry() {
	}

	public boolean isValid() {
		return false;
	}

	public String getVersion() {
		return "";
	}

	public String getEdition() {
		return "";
	}

	public String getProductCode() {
		return "";
	}

	public String getVendor() {
		return "";
	}

	public String getLicenseType() {
		return "";
	}
}
