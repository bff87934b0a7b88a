/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.net.request;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/** A Volley error as {code, message}: the response body when it is JSON, else built from the error. */
public class ErrorResponseParser {
    public static JSONObject parse(VolleyError error) {
        if (error == null) {
            return null;
        }
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                try {
                    JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                    if (body.has("code") && body.has("message")) {
                        return body;
                    }
                } catch (JSONException ignored) {
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
            JSONObject json = new JSONObject();
            json.put("code", error.networkResponse != null
                    ? String.valueOf(error.networkResponse.statusCode)
                    : com.easemob.redpacketsdk.RedPacket.ERROR_NOT_AVAILABLE);
            json.put("message", error.getMessage() != null ? error.getMessage() : error.toString());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
