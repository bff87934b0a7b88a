/*
 * Three connection states that the Wi-Fi receiver writes into YJSService.wifiState.
 */
package com.calvetro.traceclass.wifi;

public enum WifiState {
    disconnected,
    connected,
    connecting
}
