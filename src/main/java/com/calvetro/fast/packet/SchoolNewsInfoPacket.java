/*
 * Asks for one news item by content id and parses the reply into a generic JsonRootBean whose
 * payload is Data. The request body is built by hand from the id and is not a serialized object.
 * getResult reads the parsed payload once resultPacket has run.
 */
package com.calvetro.fast.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.result.schoolnews.JsonRootBean;
import com.welridex.model.result.schoolnews.schoolnewsinfo.Data;

import java.io.UnsupportedEncodingException;

/**
 * 新闻详细信息包
 */
public class SchoolNewsInfoPacket extends BodyPacket {

    public final static String getcontentinfo = "TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo";
    public static final String TAG = "SchoolNewsInfoPacket";
    private String contentId;
    private JsonRootBean<Data> result; //要返回的结果

    public SchoolNewsInfoPacket(String _contentId) {
        super();
        this.contentId = _contentId;
    }

    @Override
    public String sendPacket() {
        JSONObject jsonObject = new JSONObject();
        // For example, contentId "42" gives the body {"contentid":"42"}.
        jsonObject.put("contentid", contentId);
        return jsonObject.toJSONString();
    }

    @Override
    public void resultPacket(byte[] bytes) {

        if (bytes != null) {
            try {
                String _re = new String(bytes, "utf-8");
                Lite.logger.d(TAG, _re);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //获取当前的字符串结果
            try {
                // The anonymous TypeReference subclass keeps the generic argument Data at runtime.
                // Without it, the payload would not be bound to the Data class.
                result = JSON.parseObject(bytes, new TypeReference<JsonRootBean<Data>>() {
                }.getType());
            } catch (Exception e) {
                // On failure, result stays null on a new packet, and getResult then returns null.
                e.printStackTrace();
            }
        }
    }

    public Data getResult() {
        return result != null ? result.getData() : null;

    }
}
