package com.welridex.backends.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welridex.core.util.NetWork;

/**
 * 通过ConnectivityManager检测网络状态
 */
public class AndroidNetWork implements NetWork {

    private Context mContext;

    public AndroidNetWork(Context aContext) {
        mContext = aContext;
    }

    private NetworkInfo getActiveInfo() {
        ConnectivityManager _manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (_manager == null) {
            return null;
        }
        return _manager.getActiveNetworkInfo();
    }

    @Override
    public boolean isNetworkAvailable() {
        NetworkInfo _info = getActiveInfo();
        return _info != null && _info.isConnected();
    }

    @Override
    public boolean isWifi() {
        NetworkInfo _info = getActiveInfo();
        return _info != null && _info.isConnected()
                && _info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean is2G() {
        return mobileClass() == 2;
    }

    @Override
    public boolean is3G() {
        return mobileClass() == 3;
    }

    @Override
    public boolean is4G() {
        return mobileClass() == 4;
    }

    /**
     * 移动网络代数,非移动网络为0
     */
    private int mobileClass() {
        NetworkInfo _info = getActiveInfo();
        if (_info == null || !_info.isConnected()
                || _info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (_info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }
}
