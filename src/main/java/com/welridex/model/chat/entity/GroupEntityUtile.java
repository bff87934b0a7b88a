/*
 * Converts GroupContact objects to and from JSON text with fastjson. It also reads one named
 * string field out of a JSON message with org.json.
 */
package com.welridex.model.chat.entity;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupEntityUtile {

    public static GroupContact getGroupContact(String json) {
        return JSON.parseObject(json, GroupContact.class);
    }

    public static String getGroupContactString(GroupContact groupContact) {
        JSON json = (JSON) JSON.toJSON(groupContact);
        return json.toString();
    }

    /**
     * Returns the string stored under key json in msg. If the key is missing, optString yields an
     * empty string, and if msg is not valid JSON the exception is printed and an empty string is
     * returned.
     */
    public static String getGroupContactString(String msg,String json) {
        String data="";
        try {
            JSONObject object=new JSONObject(msg);
            object.optString(json);
            data=object.optString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
