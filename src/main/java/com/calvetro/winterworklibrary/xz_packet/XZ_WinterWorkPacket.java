/*
 * Builds the JSON request body that carries a student id, and turns the reply bytes into a list
 * kept on the packet. sendPacket produces the body. resultPacket receives the raw reply, logs it
 * as UTF-8 text, parses it with fastjson into XZ_WinterPacketResult and keeps that object's data
 * list. getList returns the list, so it stays null until a reply that parses has been handled.
 */
package com.calvetro.winterworklibrary.xz_packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.winterworklibrary.molder.XZ_WinterPacketList;
import com.calvetro.winterworklibrary.molder.XZ_WinterPacketResult;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XZ_WinterWorkPacket extends BodyPacket {
    private static final String TAG = "XZ_WinterWorkPacket";

    public static final String URL_XYWINTERWORK_URL = "/TSB_ISCHOOL_LCS_SERVER/stumyroom/getxzhjzy";

    private String stuid;
    private List<XZ_WinterPacketList> list;

    public XZ_WinterWorkPacket(String stuid) {
        this.stuid = stuid;
    }

    @Override
    public String sendPacket() {
        JSONObject _json = new JSONObject();
        try {
            // If stuid is null, org.json removes the key instead of storing it, so the body
            // becomes an empty object.
            _json.put("stuid", stuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _json.toString();
    }

    @Override
    public void resultPacket(byte[] bytes) {
        if (bytes != null) {
            try {
                // The decoded string is only used for logging, and a decoding failure does not
                // stop parsing, which reads the raw bytes directly.
                String teststr = new String(bytes, "UTF-8");
                Lite.logger.d(TAG, teststr);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            XZ_WinterPacketResult result = null;
            try {
                // A parse error is printed and leaves result null, so list keeps whatever value it
                // held before.
                result = JSON.parseObject(bytes, XZ_WinterPacketResult.class);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
            //解析列表批量试卷列表
            if (result != null) {
                // The list is replaced outright, and a reply with no data field sets it back to
                // null.
                list = result.getData();
            }
        }
    }

    public List<XZ_WinterPacketList> getList() {
        return list;
    }
}
