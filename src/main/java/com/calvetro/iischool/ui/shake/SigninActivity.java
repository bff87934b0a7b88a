/*
 * Sign-in screen that passes the user's id, sid and name in a URL built on ShakeGet's register
 * address to shakeOfGet, once on opening and again on each button tap, each time on a new thread,
 * with a loading dialog shown meanwhile. Replies arrive on sinhadler, which turns a raw JSON reply
 * into a second message whose what is the reply's code. Code 1 shows a success dialog, and codes 1
 * and 2 both store the signed-in flag in the cache, show the finished button image and remove the
 * tap listener.
 */
package com.calvetro.iischool.ui.shake;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity  extends ToolsBaseActivity {
    RelativeLayout singin_back_Rl;
    //签到
    ImageView sing_btn;
    String issigin;
    SinginDialog singinDialog;
    private LoginResult currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigin);
        // Read once here; both request threads take the chat user id, sid and name from it.
        currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
        issigin= Lite.tableCache.readString("issingin");
        sing_btn= (ImageView)findViewById(R.id.singin_imageview);
        singin_back_Rl= (RelativeLayout)findViewById(R.id.singin_back_Rl);
        singin_back_Rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String  iinum = currentUser.getChatUserid();
                String sid = currentUser.getSid();
                String name = currentUser.getName();
                // Builds the query appended to the register address, in the order iinum, sid,
                // name.
                String data = "iinum="+iinum+"&sid="+sid+"&name="+name;
                ShakeGet.getshakeget().shakeOfGet(ShakeGet.getshakeget().urlPrizeRegister + data, sinhadler);
            }
        }).start();
        // Any dialog already showing is closed first so only one loading dialog is open; the reply
        // handler closes it again.
        if (DialogUtils.getInstance().isShow()) {
            DialogUtils.getInstance().dismsiDialog();
        }
        DialogUtils.getInstance().lloading(this, "签到中,请稍等！");
        sing_btn.setBackgroundResource(R.drawable.singinstart);

        // Each tap repeats the request sent on opening; once a code 1 or 2 reply arrives the
        // handler removes this listener and taps stop sending.
        sing_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //签到 发送给服务器数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String  iinum = currentUser.getChatUserid();
                            String sid = currentUser.getSid();
                            String name = currentUser.getName();
                            String data = "iinum="+iinum+"&sid="+sid+"&name="+name;
                            ShakeGet.getshakeget().shakeOfGet(ShakeGet.getshakeget().urlPrizeRegister + data, sinhadler);
                        }
                    }).start();

                if (DialogUtils.getInstance().isShow()) {
                    DialogUtils.getInstance().dismsiDialog();
                }
                DialogUtils.getInstance().lloading(SigninActivity.this, "签到中,请稍等！");


            }
        });
    }

    /**
     * Reads "code" and "res" from the reply and posts them back to sinhadler as what and obj;
     * malformed JSON or a missing key only prints the stack trace, so no dialog appears and the
     * button stays active.
     */
    private void parseJson(String _json) {
        try {
            JSONObject jsonObject=new JSONObject(_json);
            int code=jsonObject.getInt("code");
            String res=jsonObject.getString("res");
            Message msg=new Message();
            msg.what=code;
            String signSc=res;
            msg.obj=signSc;
            sinhadler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Handler sinhadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with what 10000 carry the raw reply string, and parseJson turns them into a
            // message with the reply's own code that comes back through this same switch; any
            // other code is ignored.
            switch (msg.what) {
                case 10000:
                    // The loading dialog is closed before parsing, so it goes away even when the
                    // reply cannot be parsed.
                    DialogUtils.getInstance().dismsiDialog();
                    parseJson((String)msg.obj);
                   break;
                // Signed in now: shows the dialog (not when the screen is already closed), stores the
                // flag, disables the button and closes the dialog after 8 seconds.
                case 1:
                    if (!isFinishing() && !isDestroyed()) OpenSinginDialog();
                    Lite.tableCache.saveString("issingin", "true");
                    sing_btn.setBackgroundResource(R.drawable.singinover);
                    sing_btn.setOnClickListener(null);
                    // This Handler is created on the UI thread, so the delayed dismissal runs
                    // there too; the null check covers the case where the dialog was never opened
                    // because the screen was closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (singinDialog != null) singinDialog.dismiss();
                        }
                    }, 8000);
                    break;
                // Code 2 stores the same signed-in state and disables the button, but opens no
                // dialog.
                case 2:
                    sing_btn.setBackgroundResource(R.drawable.singinover);
                    Lite.tableCache.saveString("issingin", "true");
                    sing_btn.setOnClickListener(null);
                    break;
            }
        }
    };

    /**
     * Replaces any visible dialog with a new one, sizes it to a share of the screen, stops outside
     * taps from closing it and wires its close button.
     */
    public void OpenSinginDialog() {
        // 根据Style自定义Dialog
        if (singinDialog != null && singinDialog.isShowing()) {
            singinDialog.dismiss();
        }


        singinDialog = new SinginDialog(this);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = singinDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example a 1080 by 1920 screen gives a dialog 576 px high and 540 px wide.
        p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
        singinDialog.getWindow().setAttributes(p);
        singinDialog.setCanceledOnTouchOutside(false);
        singinDialog.show();


        // The close button finishes this activity and then dismisses the dialog, so leaving the
        // dialog also leaves the sign-in screen.
        singinDialog.close_singinbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
                singinDialog.dismiss();
            }
        });

    }
}
