/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketsdk.net.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class RPJsonArrayRequest extends JsonArrayRequest {
    public RPJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                              Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
