package com.welridex.backends.android;

import com.welridex.core.Lite;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * http辅助方法
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    /**
     * POST json,失败时返回空数组
     */
    public static byte[] sendHttpPost(String url, String json) {
        try {
            byte[] _bytes = Lite.http.postJSON2(url, json);
            if (_bytes != null) {
                return _bytes;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * SHA-1摘要,小写十六进制
     */
    public static String shaEncode(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest _sha = MessageDigest.getInstance("SHA-1");
            byte[] _bytes = _sha.digest(str.getBytes("utf-8"));
            StringBuilder _sb = new StringBuilder();
            for (byte b : _bytes) {
                int _v = b & 0xff;
                if (_v < 16) {
                    _sb.append("0");
                }
                _sb.append(Integer.toHexString(_v));
            }
            return _sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Lite.logger.e(TAG, e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
