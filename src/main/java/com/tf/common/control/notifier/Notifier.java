package com.tf.common.control.notifier;

import java.awt.Point;

/**
 * Shows short messages to the user (the trays show them as balloons at their icon).
 */
public interface Notifier {

	void showBalloon(String caption, String message);

	/** Where the messages appear on screen, or null when unknown. */
	Point getLocation();

	/** The notifier to register once it is set up; this one by default. */
	default Notifier build() {
		// An implementation may return another object to register once its set-up is done.
		return this;
	}
}
