/*
 * Handles GET requests whose reply is a JSON array, acting as both the success and the error
 * listener of the request it builds. sendRequest queues an RPJsonArrayRequest through the
 * RedPacket singleton. A reply goes through onResponse and handleResponse into the subclass's
 * parseResponse, and a failure is turned into a code and message. deliverSuccess and deliverError
 * pass results to the callback set beforehand; with none set, results are dropped.
 */
package com.easemob.redpacketsdk.net.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.redpacketsdk.RPValueCallback;
import com.easemob.redpacketsdk.RedPacket;
import com.easemob.redpacketsdk.utils.RPLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArrayRequestHelper<T> implements Response.ErrorListener, Response.Listener<JSONArray> {

    private RPValueCallback<T> callback;
    private Context context;

    public ArrayRequestHelper(Context context) {
        this.context = context;
    }
    /**
     * Set this before sendRequest, because deliveries made while it is null reach no one.
     */
    public void setCallback(RPValueCallback<T> callback) {
        this.callback = callback;
    }

    protected RPJsonArrayRequest createRequest(String url) {
        // The body is null, and this object is passed as both listeners, so both outcomes come
        // back to the methods below.
        return new RPJsonArrayRequest(Request.Method.GET, url, null, this, this);
    }
    public void sendRequest(String url) {
        // Queued with an empty tag; Volley then calls onResponse or onErrorResponse on this
        // helper.
        RedPacket.getInstance().addToRequestQueue(createRequest(url), "");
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
        // An error the parser cannot turn into JSON is reported with the error's class name as
        // its code. JSON that lacks "code" or "message" reaches no callback.
        if (errorJson != null) {
            RPLogger.log("RPRequestHelper", errorJson.toString());
            try {
                deliverError(errorJson.getString("code"), errorJson.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            deliverError(error.getClass().getSimpleName(), error.toString());
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        handleResponse(response);
    }

    /**
     * 子类需要实现,解析response字段
     * @param response
     */
    protected abstract void parseResponse(JSONArray response);

    /**
     * Public, so a reply obtained outside Volley can go through the same subclass parser.
     */
    public void handleResponse(JSONArray response) {
        parseResponse(response);
    }
}
