/*
 * Tracks Wi-Fi connectivity by keeping the static YJSService.wifiState in step with platform Wi-Fi
 * broadcasts, and announces connect and close events through its own broadcast actions. The
 * constructor checks the current connection once. If Wi-Fi is on with a nonzero IP, it marks the
 * state connected and sends the connected broadcast. After that, onReceive handles the
 * signal-strength, network-state and Wi-Fi-state actions, but drops the very first broadcast it
 * receives. A disconnect also asks NetWorkProcess to drop its connection before the closed
 * broadcast goes out.
 */
package com.calvetro.traceclass.wifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calvetro.traceclass.network.NetWorkProcess;
import com.calvetro.traceclass.service.YJSService;

import java.util.List;

public class WifiStateReceiver extends BroadcastReceiver {

    private WifiManager wifiManager;
    private List<ScanResult> resultList;
    Context context;


    /**
     * False until the first onReceive call, which only sets it, so the first broadcast delivered
     * is dropped whatever its action.
     */
    private boolean isRun;

    private NotificationManager nm;
    Notification baseNF;
    private int Notification_ID_BASE = 110;
    private PendingIntent pd;

    public WifiStateReceiver(Context context) {
        this.context = context;
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        // The && short-circuits, so getCurrentIpAddress, which would switch Wi-Fi on, is only
        // reached when Wi-Fi is already enabled; a null result means there is no address yet.
        if (wifiManager.isWifiEnabled() && getCurrentIpAddress() != null) {
            YJSService.wifiState = WifiState.connected;
            Intent broadIntent = new Intent("android.intent.action.traceclass.wifi.connected");
            context.sendBroadcast(broadIntent);
        }
    }

    /**
     * Returns the dotted IPv4 address of the current connection, or null when there is no
     * connection info or the address is 0; it turns Wi-Fi on first if it is off.
     */
    private String getCurrentIpAddress() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        return wifiinfo == null ? null : intToIp(wifiinfo.getIpAddress());
    }

    /**
     * Reads the int low byte first, so 0x0100A8C0 gives 192.168.0.1. The & 0xFF mask drops the
     * sign bits that >> copies in for a high top byte. Zero maps to null instead of 0.0.0.0.
     */
    private String intToIp(int i) {
        return i == 0 ? null : (i & 0xFF) + "." + (i >> 8 & 0xFF) + "." + (i >> 16 & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isRun) {
            isRun = true;
        } else {
            System.out.println(intent.getAction());
            if (intent.getAction().equals(android.net.wifi.WifiManager.RSSI_CHANGED_ACTION)) {
                int strength = getStrength(context);
                System.out.println("当前信号 " + strength);
            } else if (intent.getAction().equals(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                System.out.println("网络状态改变");
                NetworkInfo info = intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO);
                // Each of these three states sets the shared wifiState; any other NetworkInfo
                // state leaves it as it was.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    YJSService.wifiState = WifiState.disconnected;
                    // A NullPointerException from the disconnect is printed and swallowed, so the
                    // closed broadcast below still goes out.
                    try {
                        NetWorkProcess.getInstance(context).disConnection();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    Intent broadIntent = new Intent("android.intent.action.traceclass.wifi.closed");
                    context.sendBroadcast(broadIntent);
                } else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
                    // startScan only requests a scan, so getScanResults returns the latest
                    // completed results, which may predate this request.
                    wifiManager.startScan();
                    resultList = wifiManager.getScanResults();
                    YJSService.wifiState = WifiState.connecting;

                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    YJSService.wifiState = WifiState.connected;
                    Intent broadIntent = new Intent("android.intent.action.traceclass.wifi.connected");
                    context.sendBroadcast(broadIntent);
                }
            } else if (intent.getAction().equals(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra defaults to DISABLED, so it also counts as disconnected; enabled
                // and other states leave wifiState unchanged.
                int wifistate = intent.getIntExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE, android.net.wifi.WifiManager.WIFI_STATE_DISABLED);
                switch (wifistate) {
                    case android.net.wifi.WifiManager.WIFI_STATE_DISABLED:
                        YJSService.wifiState = WifiState.disconnected;
                        break;
                }
            }
        }
    }

    /**
     * Returns a bar level from 0 to 4, using calculateSignalLevel with five levels, or 0 when the
     * connection has no BSSID. It looks up its own WifiManager from the passed context rather than
     * using the field.
     */
    public int getStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int intLevel = 0;
        if (wifiInfo.getBSSID() != null) {
            intLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }
        return intLevel;
    }



}
