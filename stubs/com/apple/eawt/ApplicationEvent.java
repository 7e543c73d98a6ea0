/*
 * Stand-in for the Mac host's com.apple.eawt.ApplicationEvent (part of the Mac's own Java runtime,
 * not served): one application event, with the file it names.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

	private final String filename;

	public ApplicationEvent(Object source, String filename) {
		super(source);
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	/** No system here waits on the answer: it is not kept. */
	public void setHandled(boolean handled) {
	}
}
