/*
 * Sends a request object as JSON to the app details endpoint, parses the reply bytes into a
 * DetileRootBean and exposes its AppdetileData through getResult. It follows the same send, parse,
 * read order as the list packet.
 */
package com.calvetro.fast.packet;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.core.net.BodyPacket;
import com.calvetro.fast.entity.AppdetileData;
import com.calvetro.fast.entity.DetileRootBean;

import java.io.UnsupportedEncodingException;

public class AppstoreDetilePacket extends BodyPacket {
    public final static String APPSTOREDETILST = "/TSB_ISCHOOL_STORE_SERVER/application/getapplicationdetails";
    private Object senddata;

    private DetileRootBean result; //解包响应数据数据

    public AppstoreDetilePacket(Object ob) {
        this.senddata = ob;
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
                Lite.logger.i("re", _re);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }
            //获取当前的字符串结果
            try {
                // Parse errors are printed, not thrown, and leave result unchanged.
                result = JSON.parseObject(bytes, DetileRootBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns null in three cases: resultPacket was never given bytes, parsing failed, or the
     * reply had no data.
     */
    public AppdetileData getResult() {

        if (result != null) {
            AppdetileData data = result.getData();
            if (data != null) {
                return data;
            }
        }
        return null;
    }


}
