package com.tf.io.custom;

/**
 * One registered custom file system: where it is (uri + rootPath, which is also its key), the
 * credentials its files send, its scheme (which names the file-object classes, see
 * CustomFileSystemManager), the name it is shown under and whether file dialogs show it.
 */
public class CustomFileSystemInfo {

	private final String uri;
	private final String rootPath;
	private final String id;
	private final String password;
	private final String scheme;
	private final String alias;
	/**
	 * Volatile because the flag can change after registration while other threads read it.
	 */
	private volatile boolean showFileDialog;

	private CustomFileSystemInfo(String uri, String rootPath, String id, String password, String scheme, String alias, boolean showFileDialog) {
		this.uri = uri;
		// A null root becomes "", so the key never ends in "null".
		this.rootPath = rootPath == null ? "" : rootPath;
		this.id = id;
		this.password = password;
		this.scheme = scheme;
		this.alias = alias;
		this.showFileDialog = showFileDialog;
	}

	/** A server the file dialogs do not show, for example a shared exchange area. */
	public static void addCustomFileSystemInfo(String uri, String id, String password, String scheme) {
		// With root "", the key is the uri alone.
		add(new CustomFileSystemInfo(uri, "", id, password, scheme, null, false));
	}

	/** A folder shown in the file dialogs under alias. */
	public static void addCustomFileSystemInfo(String uri, String rootPath, String id, String password, String scheme, String alias) {
		add(new CustomFileSystemInfo(uri, rootPath, id, password, scheme, alias, true));
	}

	/** isFolder: whether the file dialogs show it. */
	public static void addCustomFileSystemInfo(String uri, String rootPath, String id, String password, String scheme, String alias,
			boolean isFolder, String description) {
		add(new CustomFileSystemInfo(uri, rootPath, id, password, scheme, alias, isFolder));
	}

	private static void add(CustomFileSystemInfo info) {
		// A second registration under the same key replaces the first but keeps its place in the
		// insertion order.
		CustomFileSystemManager.getFileSystemInfoMap().put(info.getKey(), info);
	}

	/** key: uri + rootPath as registered; null when unknown. */
	public static CustomFileSystemInfo getCustomFileSystemInfo(String key) {
		return CustomFileSystemManager.getFileSystemInfoMap().get(key);
	}

	public static CustomFileSystemInfo removeCustomFileSystemInfo(String key) {
		return CustomFileSystemManager.getFileSystemInfoMap().remove(key);
	}

	public String getKey() {
		return uri + rootPath;
	}

	public String getUri() {
		return uri;
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}

	public String getScheme() {
		return scheme;
	}

	/** The name the file dialogs show. */
	public String getAlias() {
		return alias;
	}

	public boolean isShowFileDialog() {
		return showFileDialog;
	}

	public void setShowFileDialog(boolean show) {
		this.showFileDialog = show;
	}
}
