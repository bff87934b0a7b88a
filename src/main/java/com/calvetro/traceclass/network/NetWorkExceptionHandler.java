/*
 * A Handler that reacts to network-failure messages: for each message it calls cancel on the
 * HandlerInterface callback. Then, unless setNeedDeal(false) has been called, it sets the
 * callback's state to false and, for what == -1, shows an alert titled with the app title. The
 * alert uses the message's text, or a generic receive-error string when the text is null or empty.
 */
package com.calvetro.traceclass.network;

import android.os.Handler;
import android.os.Message;

import com.calvetro.traceclass.R;

/**
 * @ClassName: NetWorkExceptionHandler
 * @Description:异常消息处理
 */
public class NetWorkExceptionHandler extends Handler {
    private HandlerInterface inter;
    /**
     * Starts as true; setting it to false still lets cancel run but skips the state change and the
     * alert.
     */
    private boolean isNeedDeal = true;

    public NetWorkExceptionHandler(HandlerInterface inter) {
        this.inter = inter;
    }

    public void setNeedDeal(boolean need) {
        this.isNeedDeal = need;
    }

    @Override
    public void handleMessage(Message msg) {
        // cancel runs for every message, whatever isNeedDeal holds.
        if (inter != null) {
            inter.cancel();
        }
        if (isNeedDeal) {
            if (inter != null) {
                inter.setState(false);
            }
            switch (msg.what) {

                case -1:
                    // obj is cast to String, so a -1 message carries the text to show in the
                    // alert.
                    String mString = (String) msg.obj;
                    // Exceptions thrown while building or showing the dialog are caught and
                    // printed, so the handler itself does not fail.
                    try {
                        if (mString != null && mString.length() > 0) {
                            NetWorkProcess
                                    .getInstance(inter.getThisContext())
                                    .msgbox(inter.getThisContext(),
                                            inter.getThisContext().getString(
                                                    R.string.app_title),
                                            mString);
                        } else {
                            NetWorkProcess
                                    .getInstance(inter.getThisContext())
                                    .msgbox(inter
                                                    .getThisContext(),
                                            inter.getThisContext().getString(
                                                    R.string.app_title),
                                            inter.getThisContext().getString(
                                                    R.string.networkerror_receive_msg_other));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }
}
