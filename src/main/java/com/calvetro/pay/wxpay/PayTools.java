package com.calvetro.pay.wxpay;

import com.calvetro.pay.MD5;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 微信支付参数工具：按键名排序拼接、签名、随机串
 */
public class PayTools {

    /**
     * 参数按键名（ASCII）升序拼成 key1=value1&key2=value2，空值不参与。
     *
     * @param paraMap    参数
     * @param urlEncode  值是否 URL 编码
     * @param keyToLower 键名是否转小写
     */
    public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        String buff = "";
        try {
            List<String> keys = new ArrayList<String>(paraMap.keySet());
            Collections.sort(keys);
            StringBuilder buf = new StringBuilder();
            for (String key : keys) {
                String val = paraMap.get(key);
                if (key == null || key.length() == 0 || val == null || val.length() == 0) {
                    continue;
                }
                if (urlEncode) {
                    val = URLEncoder.encode(val, "utf-8");
                }
                if (keyToLower) {
                    buf.append(key.toLowerCase()).append("=").append(val);
                } else {
                    buf.append(key).append("=").append(val);
                }
                buf.append("&");
            }
            buff = buf.toString();
            if (buff.length() > 0) {
                buff = buff.substring(0, buff.length() - 1);
            }
        } catch (Exception e) {
            return null;
        }
        return buff;
    }

    /**
     * 签名：拼好的参数串（含 &key=商户密钥）的 MD5
     */
    public static String getSign(String content) {
        try {
            return MD5.getMessageDigest(content.getBytes("UTF-8"));
        } catch (Exception e) {
            return MD5.getMessageDigest(content.getBytes());
        }
    }

    /**
     * 随机字母数字串（商户订单号等）
     */
    public static String generateString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
