/*
 * Sends a request object as JSON to the app list endpoint and turns the reply bytes into a
 * JsonRootBean, from which getResult takes the data list. sendPacket and resultPacket are
 * BodyPacket overrides. getResult gives a list only after resultPacket has parsed a non-null body.
 */
package com.calvetro.fast.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.fast.entity.Data;
import com.calvetro.fast.entity.DataList;
import com.calvetro.fast.entity.JsonRootBean;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Packet(APP封装列表请求包)
 */
public class AppStoreListPacket extends BodyPacket {

    public static final String APPSTORELISTURL = "/TSB_ISCHOOL_STORE_SERVER/application/getapplicationlist";

    private Object senddata;

    private JsonRootBean result;


    public AppStoreListPacket(Object ob) {
        senddata = ob;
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
                // The UTF-8 string is built only for the log line; parsing below works on the raw
                // bytes.
                String _re = new String(bytes, "utf-8");
                Lite.logger.i("re", _re);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //获取当前的字符串结果
            try {
                // A parse failure is printed and swallowed, so result keeps its earlier value,
                // which is null on a new packet.
                result = JSON.parseObject(bytes, JsonRootBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public List<DataList> getResult() {
        if (result != null) {
            Data data = result.getData();
            if (data != null) {
                return data.getDatalist();
            }

        }
        // Null when no reply was parsed or the reply had no data object, so callers must check for
        // it.
        return null;
    }

}
