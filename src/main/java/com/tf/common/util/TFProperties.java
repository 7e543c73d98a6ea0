package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Properties that can also be read from a file in a given character set.
 */
public class TFProperties extends java.util.Properties {

	private static final long serialVersionUID = 1L;

	public TFProperties() {
		super();
	}

	/**
	 * Reads properties from the stream decoded with the charset, then closes the stream.
	 */
	public void loadEncoded(InputStream in, String charset) throws IOException {
		// The reader owns the stream, so closing it closes in, even when load throws.
		try (Reader reader = new InputStreamReader(in, charset)) {
			// Decodes with the given charset instead of ISO-8859-1, which load(InputStream)
			// assumes.
			load(reader);
		}
	}
}
