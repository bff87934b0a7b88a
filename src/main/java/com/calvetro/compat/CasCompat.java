/*
 * Builds a CAS login URL from a base address followed by service, username and a daily password
 * hash as query parameters. The base address comes from the platform item when one exists,
 * otherwise from the table cache. Any exception yields an empty string instead of a URL.
 */
package com.calvetro.compat;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.lib_tools.CommonTool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拼接CAS登录地址的帮助类
 */
public class CasCompat {

    public final static String tospliceNet(String service) {
        try {
            PlatfromItem mPlatfromItem = PlatfromCompat.data();
            String rootUrl = "";

            // PlatfromCompat.data() may return null. A null base from either source makes the
            // StringBuffer constructor throw, which ends in the empty-string return.
            if (mPlatfromItem != null) {
                rootUrl = mPlatfromItem.getCas_login();
            } else {
                // 如果没有官网地址，则判断Table中是否存在地址
                rootUrl = Lite.tableCache.readString("authentication");
            }
            // 构原有的URL参数追加新参数
            StringBuffer urlSB = new StringBuffer(rootUrl);

            String _iinum = Lite.tableCache.readString("_user_iinum");

            // 参数追加
            urlSB.append("?service=");
            // service is appended exactly as given, with no URL encoding, so the caller must pass
            // a value already fit for a query string.
            urlSB.append(service);
            //
            urlSB.append("&username=");
            urlSB.append(_iinum);
            //
            urlSB.append("&password=");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            // The password is the upper-case MD5 of the user id, today's date as yyyy-MM-dd and a
            // fixed suffix. It therefore changes each calendar day in the device's default time
            // zone.
            urlSB.append(CommonTool.Md5((_iinum + df.format(new Date()) + "tsb")).toUpperCase());
            //
            urlSB.append("&tsbMd5Check=true");

            //


            return urlSB.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
