package com.calvetro.iischool.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 通讯录中联系人的短信、电话操作
 */
public class ContactTools {

    /**
     * 打开短信界面，收件人为该号码
     */
    public static void sendSms(Context context, String phoneNamber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNamber));
        startActivity(context, intent);
    }

    /**
     * 打开拨号界面，号码已填好
     */
    public static void callActivity(Context context, String phoneNamber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNamber));
        startActivity(context, intent);
    }

    static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
