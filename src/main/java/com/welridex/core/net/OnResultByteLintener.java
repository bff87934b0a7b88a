/*
 * Deprecated result listener that receives the raw response bytes, or the packet and an exception.
 */
package com.welridex.core.net;

@Deprecated
public interface OnResultByteLintener<T> extends OnResultListener {

    public void onResultError(T packet, Exception e);
    /**
     * 结果
     * */
    public void onResultBytes(T packetBytes);
}
