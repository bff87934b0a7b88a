/*
 * Requests the detail of one room work for one student, asking the server to include the paper
 * bean with isneedpaperbean set to 1. The constructor builds the JSON body once and sendPacket
 * returns it. resultPacket only logs the reply as UTF-8 text and keeps nothing, so this class
 * exposes no parsed result.
 */
package com.calvetro.previewwork.packet;

import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetworkdetailPacket extends BodyPacket {

    public static final String getworkdetailaddress = "TSB_ISCHOOL_LCS_SERVER/newroomwork/getworkdetail";
    private String TAG = "GetworkdetailPacket";
    JSONObject json;

    public GetworkdetailPacket(String roomworkid, String stuid) {
        json = new JSONObject();
        try {
            json.put("roomworkid", roomworkid);
            json.put("stuid", stuid);
            json.put("isneedpaperbean", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same text as sendPacket.
     */
    public String sendJSON() {
        return json.toString();
    }

    @Override
    public String sendPacket() {
        return json.toString();
    }

    @Override
    public void resultPacket(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            Lite.logger.d(TAG, "resultPacket==" + new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
