/*
 * Handles requests whose reply is a JSON object, acting as both the success and the error listener
 * of every request it builds. There are four builders: a GET, a POST with form parameters, a POST
 * with a JSON body and a form-data POST. Each send method builds one of them and queues it through
 * the RedPacket singleton. Replies go through onResponse and handleResponse into the subclass's
 * parseResponse, and failures go through onErrorResponse. deliverSuccess and deliverError hand
 * results to the callback, which must be set before sending, or results are dropped.
 */
package com.easemob.redpacketsdk.net.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.RPLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectRequestHelper<T> implements Response.ErrorListener, Response.Listener<JSONObject>{

    private RPValueCallback<T> callback;
    private Context context;

    public ObjectRequestHelper(Context context) {
        this.context = context;
    }

    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    protected RPJsonObjectRequest createGetRequest(String apiPath) {
        return new RPJsonObjectRequest(Request.Method.GET, apiPath, null, this, this);
    }

    protected RPJsonObjectRequest createPostRequest(String apiPath, Map<String, String> params) {
        // The params map goes to RPJsonObjectRequest as the POST parameters, where the GET builder
        // passes null.
        return new RPJsonObjectRequest(Request.Method.POST, apiPath, params, this, this);
    }

    protected JsonObjectRequest createJsonRequest(String url, JSONObject jsonObject) {
        // Uses Volley's own JsonObjectRequest, which sends the object's JSON text as the request
        // body.
        return new JsonObjectRequest(Request.Method.POST, url, jsonObject, this, this);
    }

    protected JsonObjectRequest createFormRequest(String url, String data) {
        // Declared as a JsonObjectRequest, so RPFormRequest is one. This helper is passed as its
        // first argument and as both listeners, so its reply still arrives at onResponse.
        return new RPFormRequest(this, Request.Method.POST, url, data, this, this);
    }

    public void sendGet(String apiPath) {
        RedPacket.getInstance().addToRequestQueue(createGetRequest(apiPath), "");
    }
    /**
     * This is the only send with a caller-chosen tag; every other send queues with an empty tag.
     */
    public void sendWithTag(String apiPath, String tag) {
        RedPacket.getInstance().addToRequestQueue(createGetRequest(apiPath), tag);
    }
    public void sendPost(String apiPath, Map<String, String> params) {
        RedPacket.getInstance().addToRequestQueue(createPostRequest(apiPath, params), "");
    }
    public void sendJson(String url, JSONObject jsonObject) {
        RedPacket.getInstance().addToRequestQueue(createJsonRequest(url, jsonObject), "");
    }
    public void sendForm(String url, String data) {
        RedPacket.getInstance().addToRequestQueue(createFormRequest(url, data), "");
    }

    protected void deliverSuccess(T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    protected void deliverError(String errorCode, String errorMessage) {
        if (callback != null ) {
            callback.onError(errorCode, errorMessage);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        JSONObject errorJson = ErrorResponseParser.parse(error);
        // An error the parser cannot turn into JSON reaches the callback with the Volley error's
        // details. JSON that lacks "code" or "message" reaches no callback.
        if (errorJson != null) {
            RPLogger.log("RPRequestHelper", errorJson.toString());
            try {
                deliverError(errorJson.getString("code"), errorJson.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When no HTTP response arrived, the code is an empty string. Otherwise it is the
            // status code as text, e.g. a 500 reply gives "500".
            String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "";
            deliverError(code, error.toString());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    /**
     * 子类需要实现,解析response字段
     * @param response
     */
    protected abstract void parseResponse(JSONObject response);
    /**
     * Public, so a reply obtained outside Volley can go through the same subclass parser.
     */
    public void handleResponse(JSONObject response) {
        parseResponse(response);
    }
}
