/*
 * Holds one finished activation: the serial key plus the vendor, model, hardware-id type, hardware
 * id, board vendor and board model it was made for. Every field is set once in the constructor and
 * only read afterwards. DmiActivationStore writes and reads the values in this order, with the
 * serial key first.
 */
package com.tf.registration.actor.dmidecode;

import com.tf.registration.ActivationData;

/**
 * A DMI activation: the serial key and the hardware values it was made for.
 */
public class DmiActivationData implements ActivationData {
	private final String serialKey;
	private final String vendor;
	private final String model;
	private final String hwidType;
	private final String hwid;
	private final String boardVendor;
	private final String boardModel;

	public DmiActivationData(String serialKey, String vendor, String model, String hwidType, String hwid,
			String boardVendor, String boardModel) {
		this.serialKey = serialKey;
		this.vendor = vendor;
		this.model = model;
		this.hwidType = hwidType;
		this.hwid = hwid;
		this.boardVendor = boardVendor;
		this.boardModel = boardModel;
	}

	public String getSerialKey() {
		return serialKey;
	}

	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public String getHwidType() {
		return hwidType;
	}

	public String getHwid() {
		return hwid;
	}

	public String getBoardVendor() {
		return boardVendor;
	}

	public String getBoardModel() {
		return boardModel;
	}
}
