/*
 * Builds a request to the configured interface base URL, sends a JSON body of the given iinum and
 * the current date, and parses the reply into a JsonRootBean. sendPacket supplies the body,
 * resultPacket receives the reply bytes, and getResult is only meaningful after resultPacket has
 * run.
 */
package com.calvetro.mychild.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.mychild.model.JsonRootBean;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 任务URL：/TSB_ISCHOOL_LCS_SERVER/stulessonwork/getstulessonwork
 * 任务参数：
 * {
 * "iinum":"...",
 * "date":"日期 (yyyy-MM-dd)"
 * }
 * 任务返回：JsonRootBean
 */

public class GetMyChildInfoPacket extends BodyPacket {
    public static final String TAG = "GetMyChildInfoPacket";
    public static final String URL = "/TSB_ISCHOOL_LCS_SERVER/stulessonwork/getstulessonwork";
    private String iinum;

    public GetMyChildInfoPacket(String iinum) {
        PlatfromItem mPlatfromItem = PlatfromCompat.data();
        // Without platform data this constructor leaves the URL unset.
        if (mPlatfromItem != null) {
            setUrl(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), URL));
        }
        this.iinum = iinum;
    }


    @Override
    public String sendPacket() {
        // A new formatter is made on each call, which avoids sharing SimpleDateFormat, a class
        // that is not thread-safe; the date follows the default time zone and is taken fresh at
        // each send.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = dateFormat.format(new Date());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("iinum", iinum);
        jsonObject.put("date", time);
        return jsonObject.toJSONString();
    }

    @Override
    public void resultPacket(byte[] data) {
        if (data != null) {
            try {
                // The decoded string is used only for logging; parsing works on the raw bytes.
                String json = new String(data, "utf-8");
                Lite.logger.d(TAG, json);
                result = JSON.parseObject(data,
                        JsonRootBean.class);
            } catch (UnsupportedEncodingException e) {
                // Any failure is printed and swallowed, leaving result null, or at its earlier
                // value if one was set before.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    JsonRootBean result;

    public JsonRootBean getResult() {
        return result;
    }
}
