/*
 * Holds the app's single network-state record and the UDP socket that receives server replies.
 * Setting the state to abnormal broadcasts ACTION_TRACECLASS_SERVICE_RECONNECTION using the
 * context supplied by the latest getInstance call. The handler resets the counter when it receives
 * message 0. run has an empty body, so starting the thread performs no checks.
 */
package com.calvetro.traceclass.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calvetro.traceclass.network.NetWorkState;
import com.calvetro.traceclass.tool.LogUtils;

import java.net.DatagramSocket;
import java.net.SocketException;

/***
 * 检测网络线程
 */

public class CheckNetWorkThread extends Thread {
    private static final String TAG = "CheckNetWorkThread";
    /*** 接收服务器端返回信息的端口 */
    private static final int PORT = 4347;

    /**
     * Starts as normal; it changes only through setNetworkState.
     */
    private NetWorkState currentNetworkState = NetWorkState.normal;// 当前的网络状态
    private boolean isRun;// 线程是否运行
    private DatagramSocket receiveServer;// 接收UDP数据的Socket
    private int restoreCount = 0;// 恢复计数
    private int count = 0;// 计数器
    private static CheckNetWorkThread instance;
    private Context context;
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Every call replaces the stored context, so broadcasts use the context of the most recent
     * caller.
     */
    public static synchronized CheckNetWorkThread getInstance(
            Context context) {
        if (instance == null) {
            instance = new CheckNetWorkThread();
        }

        instance.setContext(context);
        return instance;
    }

    private CheckNetWorkThread() {

    }

    public NetWorkState getNetworkState() {
        return currentNetworkState;
    }

    /**
     * The abnormal case needs a context already set through getInstance; the normal case only
     * logs.
     */
    public void setNetworkState(NetWorkState networkState) {
        this.currentNetworkState = networkState;
        switch (networkState) {
            case normal:
                LogUtils.i("CheckNetWorkThread", "设置正常");
                break;
            case abnormal:
                Intent abnoramlintent = new Intent();
                abnoramlintent.setAction(YJSBroadcastAction.ACTION_TRACECLASS_SERVICE_RECONNECTION);
                abnoramlintent.setPackage(context.getPackageName());
                context.sendBroadcast(abnoramlintent);
                LogUtils.i("CheckNetWorkThread", "设置异常");
                break;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    // 创建接收服务端返回信息的Socket
    public void createReceiveServer() {
        // If binding the port fails, the exception is printed and receiveServer stays unset.
        try {
            // 接收返回信息的Socket

            receiveServer = new DatagramSocket(PORT);
            // 设置接收缓冲区大小
            receiveServer.setReceiveBufferSize(1024);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * instance, which is the first caller of getInstance.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 marks a reply from the server and resets count to zero.
                case 0:
                    count = 0;
                    LogUtils.i(TAG, "接收到服务器反馈");
                    break;
            }
        }
    };

    @Override
    public void run() {
    }

    public boolean isRun() {
        return isRun;
    }

}
