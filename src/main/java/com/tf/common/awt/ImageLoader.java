package com.tf.common.awt;

import java.awt.Image;

/**
 * Class-path images; the loading is {@link com.tf.common.util.ImageLoader}'s.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/** Null when absent. */
	public static Image loadImage(String path, Class<?> owner) {
		// The argument order is swapped here: owner first, then path.
		return com.tf.common.util.ImageLoader.loadImage(owner, path);
	}
}
