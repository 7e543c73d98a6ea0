/*
 * Stand-in for the Mac host's com.apple.eawt.ApplicationEvent (part of the Mac's own Java runtime,
 * not served): one application event, with the file it names and whether a handler took it.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

	private final String filename;

	private boolean handled;

	public ApplicationEvent(Object source, String filename) {
		super(source);
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
