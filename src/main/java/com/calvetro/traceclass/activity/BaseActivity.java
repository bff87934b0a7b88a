/*
 * Base activity that sends commands through NetWorkProcess and receives the replies as broadcasts.
 * onCreate registers ReceiverProcess for the network data action plus any actions the subclass
 * adds, and every broadcast received is passed to YJSBroadcastAction with this activity.
 * sendCommand asks the subclass to fill sendDataHashMap. It then sends with sendHandler when a
 * loading message exists, or with no handler otherwise. isSendMsgToNext is set only through the
 * boolean overload and decides whether cancel() runs after each broadcast.
 */
package com.calvetro.traceclass.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.traceclass.network.HandlerInterface;
import com.calvetro.traceclass.network.NetWorkDataBean;
import com.calvetro.traceclass.network.NetWorkExceptionHandler;
import com.calvetro.traceclass.network.NetWorkProcess;
import com.calvetro.traceclass.service.YJSBroadcastAction;
import com.calvetro.traceclass.tool.DbUtilCompat;

import java.util.HashMap;

/**
 * 用于基础的逻辑处理
 * 发送/接收命令
 * 处理命令状态
 */
public abstract class BaseActivity extends ToolsBaseFragmentActivity implements
        HandlerInterface {
    /**
     * Reused for every command and cleared at the start of each send, so it holds only the current
     * command's parameters.
     */
    protected HashMap<String, Object> sendDataHashMap = new HashMap<>();
    /**
     * Key of the latest send: the current time in milliseconds as a string, which is also returned
     * to the caller.
     */
    private String sendDataKey;
    private BaseActivity.ReceiverProcess receiver;
    private boolean isNeedReceiver = true;
    /**
     * Handler passed to sendCMD only when a loading message is shown; its need-deal flag is
     * switched on by setState(true) and off when the loading dialog is dismissed.
     */
    public NetWorkExceptionHandler sendHandler = new NetWorkExceptionHandler(
            this);
    private boolean isSendMsgToNext;
    /**
     * One-shot marker set by the boolean overload so the very next send keeps its msgToNext value;
     * a direct call to the Object overload finds it false and resets isSendMsgToNext.
     */
    private boolean blag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DbUtilCompat.init(this);
        receiver = new ReceiverProcess();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.traceclass.business.network.data");
        // Subclass actions must be added before registerReceiver, because the filter is taken as
        // it stands at registration.
        addReceiverFilter(intentFilter);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * 是否发消息
     *
     * @param cmdType   命令类型
     * @param msgToNext true为发 false为否
     * @return 本次发送的数据key
     */
    protected String sendCommand(int cmdType, boolean msgToNext) {
        isSendMsgToNext = msgToNext;
        blag = true;
        // null binds to the Object overload, since a boolean parameter cannot take null, so
        // setSendDataHashMap receives a null param here.
        return this.sendCommand(cmdType, null);
    }

    /**
     * @param cmdType 命令类型
     * @param param   可自定义
     */
    protected String sendCommand(int cmdType, Object param) {
        if (!blag) {
            isSendMsgToNext = false;
        }
        blag = false;
        sendDataKey = String.valueOf(System.currentTimeMillis());
        // Cleared first so entries from the previous command do not carry into this one.
        sendDataHashMap.clear();
        setSendDataHashMap(param, cmdType, sendDataHashMap);
        System.out.println("!!!!!!       " + sendDataHashMap);

        // A non-null base message wins, and the subclass is asked only when it is null; an empty
        // string from either counts as no loading.
        String msg = getBaseSendLoadingMsg(cmdType);
        if (msg == null) {
            msg = getSendLoadingMsg(cmdType);
        }
        if (msg != null && msg.length() > 0) {
            DialogUtils.getInstance().loading(this, msg,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the loading dialog clears both flags, so sendHandler is
                            // told not to deal with this command's reply any more.
                            isNeedReceiver = false;
                            sendHandler.setNeedDeal(false);
                        }
                    });
            // Called after the loading is shown, so handling starts switched on for this command.
            setState(true);
            NetWorkProcess.getInstance(this).sendCMD(sendHandler,
                    sendDataHashMap, sendDataKey, cmdType);
        } else {
            // With no message, any loading left from an earlier command is cancelled and the
            // command is sent with a null handler.
            DialogUtils.getInstance().cancelLoading();
            NetWorkProcess.getInstance(this).sendCMD(null, sendDataHashMap,
                    sendDataKey, cmdType);
        }
        return sendDataKey;
    }

    @Override
    public void setState(boolean flag) {
        // Keeps the activity flag and sendHandler's need-deal flag equal.
        isNeedReceiver = flag;
        sendHandler.setNeedDeal(isNeedReceiver);
    }

    /**
     * 接收网络数据广播并交给处理器执行
     */
    public class ReceiverProcess extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent paramIntent) {
            try {
                YJSBroadcastAction.getInstance()
                        .execute(BaseActivity.this, paramIntent);
                // Unless the latest boolean-overload send asked to pass messages on, cancel() runs
                // after every broadcast handled, subclass actions included.
                if (!isSendMsgToNext) {
                    BaseActivity.this.cancel();
                }
            } catch (RuntimeException e) {
                // A RuntimeException from handling is printed and not rethrown, so it does not
                // propagate out of onReceive.
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook returning null by default; a subclass that returns non-null here overrides
     * getSendLoadingMsg for every command.
     */
    public String getBaseSendLoadingMsg(int cmdType) {
        return null;
    }

    /**
     * 如果有loading动画 消息提示 不需要 返回null
     *
     * @param cmdType
     * @return
     */
    public abstract String getSendLoadingMsg(int cmdType);

    /**
     * 判断非loading情况时 发送后接收到的结果的处理
     *
     * @param data     服务器返回的源数据
     * @param dataBean 服务器返回已经分割处理过的数据
     */
    public abstract void processBaseNetWorkData(NetWorkDataBean dataBean,
                                                byte[] data);

    /**
     * 设置发送的参数
     *
     * @param param
     * @param cmdType
     */
    public abstract void setSendDataHashMap(Object param, int cmdType,
                                            HashMap<String, Object> sendDataHashMap);

    /**
     * 添加广播接收的过滤项
     */
    public abstract void addReceiverFilter(IntentFilter intentFilter);

}
