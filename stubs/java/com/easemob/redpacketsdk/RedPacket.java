/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.bean.TokenData;

/** The red-packet service: not available, so each request and token call ends in an error. */
public class RedPacket {
    /** The error code the stand-in answers with. */
    public static final String ERROR_NOT_AVAILABLE = "-1";
    public static final String MESSAGE_NOT_AVAILABLE = "红包服务暂不可用";

    private static RedPacket sInstance;

    private RedPacket() {
    }

    public static synchronized RedPacket getInstance() {
        if (sInstance == null) {
            sInstance = new RedPacket();
        }
        return sInstance;
    }

    /** No service to send to: the request gets its error at once. */
    public void addToRequestQueue(Request<?> request, String tag) {
        if (request == null) {
            return;
        }
        request.setTag(tag);
        request.deliverError(new VolleyError(MESSAGE_NOT_AVAILABLE));
    }

    public void initRPToken(TokenData tokenData, RPValueCallback<String> callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }
}
