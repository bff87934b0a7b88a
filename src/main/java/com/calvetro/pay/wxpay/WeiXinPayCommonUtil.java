package com.calvetro.pay.wxpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信统一下单：签名后以 XML 提交到 WeiXinConfig.UFDODER_URL，返回预支付单号 prepay_id
 */
public class WeiXinPayCommonUtil {

    public static String weixin_pay(String appid, String mch_id, String key, String total_fee, String body,
                                    String out_trade_no, String notify_url) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        params.put("mch_id", mch_id);
        params.put("nonce_str", PayTools.generateString(32));
        params.put("body", body);
        params.put("out_trade_no", out_trade_no);
        params.put("total_fee", total_fee);
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", notify_url);
        params.put("trade_type", "APP");
        String sign = PayTools.getSign(PayTools.formatUrlMap(params, false, false) + "&key=" + key).toUpperCase();
        params.put("sign", sign);

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                xml.append("<").append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                        .append("]]></").append(entry.getKey()).append(">");
            }
        }
        xml.append("</xml>");

        String result = post(WeiXinConfig.UFDODER_URL, xml.toString());
        return xmlValue(result, "prepay_id");
    }

    private static String post(String url, String data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 取 XML 中某个节点的值（支持 CDATA）
     */
    private static String xmlValue(String xml, String name) {
        if (xml == null) {
            return null;
        }
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
