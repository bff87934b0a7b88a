/*
 * Defines three broadcast action strings and static helpers that send them. ImagePagerActivity
 * handles all three, and TcNoteActivity handles kill and praise.
 */
package com.calvetro.traceclass.activity;

import android.content.Context;
import android.content.Intent;

import com.welridex.core.Lite;

public class TcAction {

    public static String ACTION_KILLTOPACTIVITY = "com.calvetro.traceclass.activity.ACTION_KILLTOPACTIVITY";
    public static String ACTION_PRAISE = "com.calvetro.traceclass.activity.ACTION_PRAISE";
    public static String ACTION_FLIP_PAGE = "com.calvetro.traceclass.activity.ACTION_FLIP_PAGE";

    /**
     * A null context is logged and nothing is sent.
     */
    public static void sendKilltopactivity(Context context) {
        Lite.logger.i("TcAction", "sendKilltopactivity..");
        Intent intent = new Intent(ACTION_KILLTOPACTIVITY);
        if(context!=null){
            context.sendBroadcast(intent);
        } else {
            Lite.logger.i("TcAction", "context=null");
        }
    }

    /**
     * A null context is skipped without logging.
     */
    public static void sendPraise(Context context) {
        Intent intent = new Intent(ACTION_PRAISE);
        if(context!=null){
            context.sendBroadcast(intent);
        }
    }

    /**
     * limitedPage is read by ImagePagerActivity as the number of pages to keep.
     */
    public static void sendFlipPage(Context context,int limitedPage) {
        Intent intent = new Intent(ACTION_FLIP_PAGE);
        intent.putExtra("limitedPage", limitedPage);
        if(context!=null){
            context.sendBroadcast(intent);
    }

}}
