/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.net.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/** A JSON-object request whose body is a form string. */
public class RPFormRequest extends JsonObjectRequest {
    private final String data;

    public RPFormRequest(ObjectRequestHelper<?> helper, int method, String url, String data,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, (String) null, listener, errorListener);
        this.data = data;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return data == null ? null : data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
