package com.welridex.core.util;

/**
 * ImageLoader使用的uri格式化
 * */
public class UriForamt {

    private static final String SCHEME_HTTP = "http://";
    private static final String SCHEME_FILE = "file://";
    private static final String SCHEME_DRAWABLE = "drawable://";

    /**
     * 资源图片 drawable://id
     * */
    public static String formatUriDrawable(int aResId) {
        return SCHEME_DRAWABLE + aResId;
    }

    /**
     * 本地文件 file://path
     * */
    public static String foramtUriFile(String aPath) {
        if (aPath == null || aPath.length() == 0) {
            return "";
        }
        if (aPath.startsWith(SCHEME_FILE)) {
            return aPath;
        }
        return SCHEME_FILE + aPath;
    }

    /**
     * 网络地址,没有协议头时补上http://
     * */
    public static String formatUriHttp(String aUrl) {
        if (aUrl == null || aUrl.length() == 0) {
            return "";
        }
        if (aUrl.contains("://")) {
            return aUrl;
        }
        return SCHEME_HTTP + aUrl;
    }
}
