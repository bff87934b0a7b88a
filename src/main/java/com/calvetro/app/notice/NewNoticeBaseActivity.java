/*
 * Base activity for the notice screens: it provides the shared title bar, closes itself on app
 * broadcasts, and reacts when the chat connection reports the account is gone. onCreate registers
 * a receiver for a finish action and an identification action, and onDestroy unregisters it. While
 * the screen is in the foreground, onResume and onPause add and remove it as a connect listener on
 * the chat client and report to the analytics agent. A disconnect code is forwarded to a Handler,
 * which shows a toast, logs out and opens the login chooser. initTile looks views up by id, so
 * subclasses call it after setContentView.
 */
package com.calvetro.app.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ConnectListener;
import com.calvetro.lib_tools.R;
import com.umeng.analytics.MobclickAgent;

public class NewNoticeBaseActivity extends Activity implements View.OnClickListener, ConnectListener {
    TextView title;
    public TextView send_notice_tv;
    ImageView back, screen_img, send_notice_img;
    RelativeLayout layoutback;
    RelativeLayout titile_reout;
    CheckBox title_checkbox;
    TextView toblayoutSend;
    /**
     * Broadcast action that closes any of these screens whose receiver is registered.
     */
    private final String finish = "android.intent.action.ActivityFinish";
    private ReceiverProcess receiverProcess;
    /**
     * Broadcast action whose "identification" extra decides whether the screen closes.
     */
    private final String identificationPassed = "android.intent.action.identificationPassed";
    /**
     * Message codes for the handler: CONFLICT for disconnect code 1, REMOVE for code 2.
     */
    private final int CONFLICT = 0;
    private final int REMOVE = 1;

    /**
     * Empty hooks for subclasses to override with their view binding and data loading.
     */
    public void initData() {
    }

    public void initView() {
    }

    public void setTitleString(String t) {
        title.setText(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        receiverProcess = new ReceiverProcess();
        IntentFilter filter = new IntentFilter();
        filter.addAction(finish);
        filter.addAction(identificationPassed);
        // If registration throws, unregisters the same receiver and registers it once more; a
        // second failure is not caught.
        try {
            registerReceiver(receiverProcess, filter);
        } catch (Exception e1) {
            try {
                unregisterReceiver(receiverProcess);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registerReceiver(receiverProcess, filter);
        }
    }

    /**
     * Hides the optional title controls and routes both back views to onClick; every lookup needs
     * the content view already set.
     */
    public void initTile() {
        title = (TextView) findViewById(R.id.title);
        toblayoutSend = (TextView) findViewById(R.id.toblayout);
        toblayoutSend.setVisibility(View.GONE);
        title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);
        title_checkbox.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        layoutback = (RelativeLayout) findViewById(R.id.layoutback);
        layoutback.setOnClickListener(this);
        screen_img = (ImageView) findViewById(R.id.screen_img);
        screen_img.setVisibility(View.GONE);
        send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
        send_notice_img.setVisibility(View.GONE);
        send_notice_tv = (TextView) findViewById(R.id.send_notice_tv);
        send_notice_tv.setVisibility(View.GONE);
        titile_reout = (RelativeLayout) findViewById(R.id.titile_reout);
    }

    @Override
    public void onClick(View view) {
        // Both the back icon and its surrounding layout just close the screen.
        if (view.getId() == R.id.back || view.getId() == R.id.layoutback) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The chat client can be null, so the listener is only added while it exists and is
        // removed again in onPause, keeping callbacks to the foreground.
        if (LiteChat.chatclient != null) {
            LiteChat.chatclient.addConnectListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (LiteChat.chatclient != null) {
            LiteChat.chatclient.removeConnectListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration in onCreate so the receiver does not outlive the activity.
        if (receiverProcess != null) {
            unregisterReceiver(receiverProcess);
        }
        super.onDestroy();
    }

    /**
     * Created with the activity on its thread, so messages from onDisConnect are handled where
     * toasts and startActivity can run.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Both cases log the chat client out and open the login chooser by class name;
                // they differ only in the toast message.
                case CONFLICT:
                    Toast.makeText(NewNoticeBaseActivity.this, R.string.account_login_other_places, Toast.LENGTH_SHORT).show();
                    LiteChat.chatclient.logout();
                    Intent in = new Intent();
                    in.setClassName(NewNoticeBaseActivity.this, "com.calvetro.iischool.LoginChooseActivity");
                    startActivity(in);
                    break;
                case REMOVE:
                    Toast.makeText(NewNoticeBaseActivity.this, R.string.account_remove, Toast.LENGTH_SHORT).show();
                    LiteChat.chatclient.logout();
                    Intent in1 = new Intent();
                    in1.setClassName(NewNoticeBaseActivity.this, "com.calvetro.iischool.LoginChooseActivity");
                    startActivity(in1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisConnect(byte i) {
        // Code 1 maps to CONFLICT and 2 to REMOVE; any other code is ignored.
        switch (i) {
            case 1:
                handler.sendEmptyMessage(CONFLICT);
                break;
            case 2:
                handler.sendEmptyMessage(REMOVE);
                break;
        }
    }

    /**
     * 接收广播，关闭当前页面
     */
    public class ReceiverProcess extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finish action always closes the screen; the identification action closes it only
            // when the extra is "parent" or "teacher".
            if (intent != null) {
                if (intent.getAction().equals(finish)) {
                    finish();
                } else if (intent.getAction().equals(identificationPassed)) {
                    String identification = intent.getStringExtra("identification");
                    if ("parent".equals(identification) || "teacher".equals(identification)) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Action broadcast by showWindow's button before logging out of chat.
     */
    public String ACTION_IM_LOGOUT="com.calvetro.im.login.out";

    /**
     * Builds a dialog from the given layout with the OK button hidden and the cancel button
     * relabelled as the sole visible control.
     */
    public void showWindow(int res) {
        final Dialog noticeDialog = new Dialog(this, R.style.dialog);
        View menuView = LayoutInflater.from(this).inflate(res, null);
        Button btOk = (Button) menuView.findViewById(R.id.btn_ok);
        Button btNo = (Button) menuView.findViewById(R.id.btn_cancel);
        btNo.setText(getString(R.string.know));
        btOk.setVisibility(View.GONE);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams p = noticeDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplies before dividing so integer division keeps more precision; on a 1080 by 1920
        // screen this gives 945 wide and 480 high.
        int width = dm.widthPixels * 7 / 8;
        int height = dm.heightPixels * 1 / 4;
        p.height = height;
        p.width = width;
        noticeDialog.getWindow().setAttributes(p);
        // Broadcasts the logout action, logs the chat client out, dismisses the dialog and closes
        // this screen.
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ACTION_IM_LOGOUT);
                sendBroadcast(intent);
                LiteChat.chatclient.logout();
                if(noticeDialog!=null&&noticeDialog.isShowing()){
                    noticeDialog.dismiss();
                }
                finish();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(p.width, p.height);
        noticeDialog.setContentView(menuView, params);
        // Back presses cannot dismiss the dialog, so the button above is the way out.
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }
}
