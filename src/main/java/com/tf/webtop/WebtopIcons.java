/*
 * Class path resource locations of the webtop's PNG icons, each built by prefixing a file name
 * with IMAGE_BASE.
 */
package com.tf.webtop;

/**
 * The icons that used in Webtop.
 *
 */
public class WebtopIcons {
	/**
	 * Relative path with a trailing slash and no leading one, so names join directly: IMAGE_BASE
	 * plus icon_write.png gives com/tf/webtop/images/icon_write.png.
	 */
	public static final String IMAGE_BASE = "com/tf/webtop/images/";
	
	public static final String ICON_FILE_MANAGER = 		IMAGE_BASE + "icon_file_manager.png";
	public static final String ICON_WRITE = 		IMAGE_BASE + "icon_write.png";
	public static final String ICON_CALC = 		IMAGE_BASE + "icon_calc.png";
	public static final String ICON_SHOW = 		IMAGE_BASE + "icon_show.png";
	public static final String ICON_CONFIG = 	IMAGE_BASE + "icon_config.png";
	public static final String ICON_EXIT = 		IMAGE_BASE + "icon_exit.png";
	public static final String ICON_LOGIN = 		IMAGE_BASE + "icon_login.png";
	public static final String ICON_LOGOUT = 		IMAGE_BASE + "icon_logout.png";
	public static final String ICON_MY_OFFICE = IMAGE_BASE + "icon_my_office.png";
	
	/**
	 * Logo images come in 16 and 24 sizes, each paired with an offline variant.
	 */
	public static final String THINKFREE_16 = 	IMAGE_BASE + "thinkfree_16.png";
	public static final String THINKFREE_16_OFFLINE = 	IMAGE_BASE + "thinkfree_16_offline.png";
	public static final String THINKFREE_24 = 	IMAGE_BASE + "thinkfree_24.png";
	public static final String THINKFREE_24_OFFLINE = 	IMAGE_BASE + "thinkfree_24_offline.png";
}
