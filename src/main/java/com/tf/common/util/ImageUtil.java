package com.tf.common.util;

import java.awt.Image;

/**
 * Class-path images; see {@link ImageLoader}.
 */
public final class ImageUtil {

	private ImageUtil() {
	}

	public static Image loadImage(String path) {
		return ImageLoader.loadImage(ImageUtil.class, path);
	}
}
