package com.tf.common.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * SWT images from the class path. A missing or unreadable image gives null (logged), which SWT
 * widgets accept as "no image". Call on the display thread.
 */
public final class SwtImageLoader {

	private static final Map<String, Image> cache = new HashMap<String, Image>();

	private SwtImageLoader() {
	}

	/** A new image the caller owns, read through the class loader of cls. */
	public static Image createImage(Display display, String path, Class<?> cls) {
		ClassLoader loader = cls != null && cls.getClassLoader() != null ? cls.getClassLoader() : SwtImageLoader.class.getClassLoader();
		InputStream in = path == null ? null : loader.getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
		if (in == null) {
			DebugLog.warn(DebugCategory.WEBTOP, "SwtImageLoader : no image " + path);
			return null;
		}
		try {
			return new Image(display, in);
		} catch (SWTException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "SwtImageLoader : cannot read " + path, e);
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** A shared image on the program's display, made once per path. */
	public static Image getImage(String path, Class<?> cls) {
		synchronized (cache) {
			Image image = cache.get(path);
			if (image == null || image.isDisposed()) {
				image = createImage(SwtManager.getInstance().getDisplay(), path, cls);
				if (image != null) {
					cache.put(path, image);
				}
			}
			return image;
		}
	}
}
