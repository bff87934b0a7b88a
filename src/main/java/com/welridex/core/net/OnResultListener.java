package com.welridex.core.net;

/**
 * 结果监听器
 * */
@Deprecated
public interface OnResultListener {
}
