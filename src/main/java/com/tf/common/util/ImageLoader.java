package com.tf.common.util;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Loads images from the class path; the one loader behind {@code com.tf.common.awt.ImageLoader},
 * ImageUtil, GuiUtil and IconLoader.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * Loads a class-path image (path relative to the root, a leading '/' allowed) through the class
	 * loader of the owner (an object or a Class). Null when absent or unreadable.
	 */
	public static Image loadImage(Object owner, String path) {
		if (path == null) {
			return null;
		}
		Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner != null ? owner.getClass() : ImageLoader.class;
		ClassLoader loader = cls.getClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		URL url = loader.getResource(path.startsWith("/") ? path.substring(1) : path);
		if (url == null) {
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "ImageLoader.loadImage : " + path, e);
			return null;
		}
	}
}
