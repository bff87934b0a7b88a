/*
 * Notified when the media host changes; it also reports the current host name.
 */
package com.welridex.core.media;

public interface OnMediaHostListener {
    public void onChangeHost( String aHostName );
    public String getHostName();
}
