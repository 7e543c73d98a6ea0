/*
 * Serves the webtop's localized strings and images. At class load, it picks a platform suffix from
 * os.name and copies every key of the WebtopResource bundle for the LocaleProvider locale into a
 * Properties table, which getString reads. getImageByPath tries locale- and platform-specific
 * resource names, loads the image with ImageLoader and caches it per requested name. The dialog
 * bundle is loaded on first use.
 */
package com.tf.webtop;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ImageLoader;
import com.tf.common.util.LocalizedBundle;

public class ResourceManager2 {
    /**
     * The cache is keyed by the requested name, not the resolved path, and holds only successful
     * loads, so a missing image is looked up again on every call.
     */
    Hashtable imageCache = new Hashtable();
	/**
	 * This stays null when os.name matches none of the platforms checked below.
	 */
	static String platformSuffix = null;

	static ResourceManager2 instance;
	private static Properties bundle = new Properties();
	private static LocalizedBundle dialogBundle = null;

	static {
		String platform = System.getProperty("os.name").toLowerCase(
				Locale.US);

		if (platform.indexOf("windows") > -1) {
			platformSuffix = "_win";
		} else if (platform.indexOf("mac os") > -1) {
			platformSuffix = "_mac";
		} else if (platform.indexOf("linux") > -1) {
			platformSuffix = "_linux";
		} else if (platform.indexOf("solaris") > -1) {
			platformSuffix = "_solaris";
		} else if(platform.indexOf("savaje") > -1){
		    platformSuffix = "_savaje";
		}
		
		// It runs after the suffix is chosen. If loading fails, bundle is null, and getString
		// returns null for every key.
		loadBundle();
	}

	private ResourceManager2() {
		super();
	}

	private static void loadBundle() {
			try {
				ClassLoader scl = ResourceManager2.class.getClassLoader();
				LocalizedBundle	br = LocalizedBundle.getBundle("com.tf.webtop.resources.WebtopResource", LocaleProvider.getLocale(), scl);
				
				Enumeration keys = br.getKeys();
				String key;

				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					// Each value is copied once, so later lookups never touch the LocalizedBundle.
					bundle.put(key, br.getString(key));
				}
			} catch (Exception ex) {
				DebugLog.error(DebugCategory.WEBTOP, "ResourceManager.loadBundle", ex);
				bundle = null;
			}

	}

	void loadDialogBundle(){
		// It is stored in a static field, so the locale in effect at the first load is kept for
		// later calls.
		dialogBundle = LocalizedBundle.getBundle("com.tf.webtop.resources.WebtopDialogResource", LocaleProvider.getLocale(), getClass().getClassLoader());
	}

	public LocalizedBundle getDialogBundle(){
		if(dialogBundle == null){
			loadDialogBundle();
		}

		return dialogBundle;
	}

	/**
	 * get instance
	 * @return ResourceManager2's Instance
	 */
	public static ResourceManager2 getInstance() {
		if (instance == null) {
			instance = new ResourceManager2();
		}
		return instance;
	}

	/**
	 * Loads up resource images in your jar. Searches up the locale hierarchy for localized versions
	 * of the resource image.
	 *
	 * @param imageName
	 *            some/file/location.gif
	 * @return Image
	 */
	public Image getImageByPath(String imageName) {
		if(imageName == null){
			return null;
		}

		Image img = (Image) imageCache.get(imageName);
		if(img != null) {
			return img;
		}


		if (img == null) {
            img = ImageLoader.loadImage(this, resolveLocalizedPath(imageName));
        }

        if (img != null) {
            imageCache.put (imageName, img);
        } else {
        	DebugLog.info(DebugCategory.WEBTOP, "ResourceManager.getImageByPath : " + imageName + " - fail");
        }

        return img;

	}

	/**
	 * Returns the localized string for the given key from the webtop resource bundle.
	 *
	 * @param key
	 *            the resource key
	 * @return the string, or null if the bundle is not loaded, the key is null or not found
	 */
	public static String getString(String key) {
	    
		String ret = null;
		if(bundle != null && key != null){
			try{
				// Properties.get returns null for a missing key instead of throwing.
				ret = (String) bundle.get(key);
			}catch(MissingResourceException ex){
				DebugLog.warn(DebugCategory.WEBTOP, "Key - Missing Resource", ex);
				ret = "???";
			}

		}



		return ret;
	}

	public String resolveLocalizedPath(String imagePath) {

		String currentPath = null;
		String locale = Locale.getDefault().toString();


		// imagePath must contain a '.': with none, lastIndexOf gives -1 and substring throws. For
		// "img/open.gif", the base is "img/open" and the extension is ".gif".
		int extPos = imagePath.lastIndexOf(".");
		String baseName = imagePath.substring(0, extPos);
		String ext = imagePath.substring(extPos);
		int pos = -1;
		boolean exist = false;

		// For Windows and locale "ko_KR", it tries img/open_ko_KR_win.gif, img/open_ko_KR.gif,
		// img/open_ko_win.gif and img/open_ko.gif, then img/open_win.gif, then returns
		// img/open.gif. Lookups are from the classpath root and use Locale.getDefault, not
		// LocaleProvider.
		while (true) {
			currentPath = baseName + "_" + locale + platformSuffix + ext;

			if (this.getClass().getResource("/" + currentPath) != null) {
				exist = true;
				break;
			}
			currentPath = baseName + "_" + locale + ext;
			if (this.getClass().getResource("/" + currentPath) != null) {
				exist = true;
				break;
			}
			pos = locale.lastIndexOf("_");
			if (pos < 0) {
				break;
			}
			locale = locale.substring(0, pos);
		}
		// if no localized path exist, search for non-localized path.
		if (!exist) {
			currentPath = baseName + platformSuffix + ext;
			if (this.getClass().getResource("/" + currentPath) != null) {
				return currentPath;
			}
			// fall back to the original path.
			return imagePath;
		}

		return currentPath;
	}
}
