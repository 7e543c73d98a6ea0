/*
 * Saves and restores a DmiActivationData through the NaggingProperties singleton, writing its
 * seven values under the seven KEYS at matching positions. save throws an IOException at the first
 * value the store refuses, after any earlier keys are already written. load reads every key and
 * returns null when the serial key is missing, whatever the other keys hold.
 */
package com.tf.registration.actor.dmidecode;

import com.tf.registration.ActivationData;
import com.tf.registration.ActivationStore;
import com.tf.webtop.license.NaggingProperties;

import java.io.IOException;

/**
 * Keeps a DMI activation in the licence store, one key a value.
 */
class DmiActivationStore implements ActivationStore {
	/**
	 * Position i here must match position i of the value arrays in save and load; index 0 is the
	 * serial key that load checks.
	 */
	private static final String[] KEYS = { "activation.serial", "activation.vendor", "activation.model",
			"activation.hwid-type", "activation.hwid", "activation.board-vendor", "activation.board-model" };

	public void save(ActivationData data) throws IOException {
		DmiActivationData d = (DmiActivationData) data;
		String[] values = { d.getSerialKey(), d.getVendor(), d.getModel(), d.getHwidType(), d.getHwid(),
				d.getBoardVendor(), d.getBoardModel() };
		NaggingProperties store = NaggingProperties.getInstance();
		for (int i = 0; i < KEYS.length; i++) {
			if (!store.setString(KEYS[i], values[i])) {
				throw new IOException("DmiActivationStore.save : cannot store " + KEYS[i]);
			}
		}
	}

	/**
	 * @return the stored activation, or null when no serial key can be read
	 */
	public ActivationData load() throws IOException {
		NaggingProperties store = NaggingProperties.getInstance();
		String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = store.getString(KEYS[i]);
		}
		if (values[0] == null) {
			return null;
		}
		return new DmiActivationData(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
	}
}
