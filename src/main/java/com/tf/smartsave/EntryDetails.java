package com.tf.smartsave;

/**
 * The State cell of a SmartSave row: the state code, its message and whether the upload is still
 * under way (active) or has stopped (inactive).
 */
public class EntryDetails {

	private Integer state;
	private String message = "";
	private boolean active;

	/** An Integer sets the state code, anything else the message. */
	public void setValue(Object value) {
		// A null value leaves the state and the message as they were.
		if (value instanceof Integer) {
			state = (Integer) value;
		} else if (value != null) {
			message = value.toString();
		}
	}

	public void markActive() {
		active = true;
	}

	public void markInactive() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public Integer getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// The default cell renderer shows this text.
		return message;
	}
}
