package com.tf.common.swing;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.tf.common.util.ImageLoader;

/**
 * Class-path icons; null when the image is absent.
 */
public final class IconLoader {

	private IconLoader() {
	}

	public static Icon getIcon(String path, Class<?> owner) {
		Image image = ImageLoader.loadImage(owner, path);
		// A new icon on every call; a missing image gives null.
		return image == null ? null : new ImageIcon(image);
	}
}
