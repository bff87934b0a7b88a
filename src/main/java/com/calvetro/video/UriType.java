package com.calvetro.video;

/**
 * 媒体地址的类型：assets://、http(s)://、file://
 */
public enum UriType {
	TYPE_ASSETS, TYPE_HTTP, TYPE_FILE;

	private static final String ASSETS = "assets://";
	private static final String FILE = "file://";
	private static final String HTTP = "http://";

	/**
	 * 判断地址类型，不带前缀的按本地文件
	 */
	public static UriType formatUriType(String uri) {
		if (uri == null)
			return TYPE_FILE;
		if (uri.startsWith(ASSETS))
			return TYPE_ASSETS;
		if (uri.startsWith("http://") || uri.startsWith("https://"))
			return TYPE_HTTP;
		return TYPE_FILE;
	}

	/**
	 * assets下的文件地址
	 */
	public static String formatAssetsUri(String path) {
		if (path.startsWith(ASSETS))
			return path;
		return ASSETS + path;
	}

	/**
	 * 本地文件地址
	 */
	public static String formatFileUri(String path) {
		if (path == null || path.startsWith(FILE))
			return path;
		return FILE + path;
	}

	/**
	 * 网络地址
	 */
	public static String formatHttpUri(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://"))
			return path;
		return HTTP + path;
	}
}
