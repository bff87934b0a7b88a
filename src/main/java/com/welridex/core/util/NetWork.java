/*
 * Queries connectivity: any network, Wi-Fi, and mobile generation.
 */
package com.welridex.core.util;

public interface NetWork {
    public boolean isNetworkAvailable();
    public boolean isWifi();
    public boolean is2G();
    public boolean is3G();
    public boolean is4G();
}
