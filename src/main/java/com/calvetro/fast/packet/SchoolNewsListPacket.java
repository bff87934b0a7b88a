/*
 * Sends a request object as JSON to get a news list and parses the reply into
 * JsonRootBean<Data<Datalist>> through a TypeReference. getResult then takes out the Datalist
 * entries. The class type parameter T appears in no member.
 */
package com.calvetro.fast.packet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.welridex.model.result.schoolnews.Data;
import com.welridex.model.result.schoolnews.Datalist;
import com.welridex.model.result.schoolnews.JsonRootBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校新闻列表
 */
public class SchoolNewsListPacket<T> extends BodyPacket {

    public static final String TAG = "SchoolNewsListPacket";
    public final static String getcontentinfo = "/TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo";
    public final static String getcontentlist = "/TSB_ISCHOOL_NCMS_SERVER/content/getcontentlist";
    /**
     * Serialized as is by fastjson in sendPacket; it may be any object, such as a map of paging
     * fields.
     */
    private Object senddata;

    private JsonRootBean<Data<Datalist>> result; //要返回的结果

    public SchoolNewsListPacket(Object o) {
        super();
        this.senddata = o;
    }

    @Override
    public String sendPacket() {
        String _send = JSON.toJSONString(senddata); //返回封装的实体集合
        return _send;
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
                // The nested generic type is kept through TypeReference, so the list elements bind
                // as Datalist.
                result = JSON.parseObject(bytes, new TypeReference<JsonRootBean<Data<Datalist>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Datalist> getResult() {
        if (result != null) {
            Data<Datalist> data = result.getData();
            if (data != null){
                return data.getDatalist();
            }
        }
        // This packet returns a fresh empty list, not null, when nothing was parsed or data is
        // missing. The list from getDatalist is returned as is.
        return new ArrayList<>();
    }
}
