package com.tf.webtop;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the filter that decodes the product properties resource. No decoder is available
 * here: reading always fails, so no product property is taken from it.
 */
class ProductPropertyStream extends InputStream {

	private final InputStream in;

	ProductPropertyStream(InputStream in, String product) {
		this.in = in;
	}

	@Override
	public int read() throws IOException {
		// Every read throws, and bulk reads fail too, since InputStream builds them on read().
		throw new IOException("ProductPropertyStream: no decoder available");
	}

	@Override
	public void close() throws IOException {
		// Closes the wrapped stream. A null one is allowed.
		if (in != null) {
			in.close();
		}
	}
}
