/*
 * Provides a plain-Activity base that closes itself on the finish and identification broadcasts
 * and answers chat disconnects with a non-cancelable notice dialog. Unlike BaseActivity, it is a
 * connection listener only while resumed, removing itself in onPause, and its receiver offers no
 * hook for subclass actions. Disconnect codes 1 and 2 go through handler to showWindow with
 * different layouts. The dialog's button broadcasts logout, logs out of the chat client and opens
 * LoginChooseActivity.
 */
package com.calvetro.iischool;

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

import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ConnectListener;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseNewAciivity extends Activity implements ConnectListener {
	private ReceiverProcess receiverProcess;
	private final String finish = "android.intent.action.ActivityFinish";
	private final String identificationPassed = "android.intent.action.identificationPassed";
	private final int CONFLICT = 0;
	private final int REMOVE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content view, so subclasses set theirs after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		receiverProcess = new ReceiverProcess();
		IntentFilter filter = new IntentFilter();
		filter.addAction(finish);
		filter.addAction(identificationPassed);
		/**
		 * 注册失败时先反注册，再重新注册
		 */
		try{
			// If the second registration below also fails, its exception escapes onCreate.
			registerReceiver(receiverProcess, filter);
		}catch(Exception e){
			try{
				unregisterReceiver(receiverProcess);
			}catch(Exception eex){
				eex.printStackTrace();
			}
			registerReceiver(receiverProcess, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Removed on pause, so disconnects while this screen is in the background do not reach it.
		if (LiteChat.chatclient != null) {
			LiteChat.chatclient.removeConnectListener((ConnectListener) BaseNewAciivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (LiteChat.chatclient != null) {
			LiteChat.chatclient.addConnectListener((ConnectListener) BaseNewAciivity.this);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (receiverProcess != null) {
			unregisterReceiver(receiverProcess);
		}
		super.onDestroy();
	}

	
	@Override
	public void onConnect() {
	}

	@Override
	public void onDisConnect(byte errorCode) {
		// Only codes 1 and 2 produce a message; every other code is ignored.
		switch (errorCode) {
		case 1:
			handler.sendEmptyMessage(CONFLICT);
			break;
		case 2:
			handler.sendEmptyMessage(REMOVE);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {

		// Messages are routed by their what code alone, each to a different dialog layout.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CONFLICT:
				showWindow(R.layout.dialog);
				break;
			case REMOVE:
				showWindow(R.layout.remove_account_dialog);
				break;
			}
		};
	};

	/**
	 * Same action string that BaseActivity's receiver treats as logout, so screens derived from it
	 * relay the broadcast and finish.
	 */
	public String ACTION_IM_LOGOUT = "com.calvetro.im.login.out";
	/**
	 * The inflated layout must contain btn_ok and btn_cancel buttons, since both are used without
	 * checks.
	 */
	public void showWindow(int id){
		final Dialog noticeDialog = new Dialog(this, R.style.dialog);
		View menuView = LayoutInflater.from(this).inflate(id, null);
		Button btOk = (Button) menuView.findViewById(R.id.btn_ok);
		Button btNo = (Button) menuView.findViewById(R.id.btn_cancel);
		btNo.setText(getString(R.string.know));
		btOk.setVisibility(View.GONE);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams p = noticeDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        int width = 0;
        int height = 0;
        DisplayMetrics dm = new DisplayMetrics();
  	 
  		getWindowManager().getDefaultDisplay().getMetrics(dm);
 		// Example: a 720x1280 display gives a dialog 630 pixels wide and 320 high; dividing by 1
 		// leaves the height unchanged.
 		width = dm.widthPixels * 7 / 8;
 		height = dm.heightPixels * 1 / 4;
 		p.height = height / 1;
 		p.width = width;
        noticeDialog.getWindow().setAttributes(p);     //设置生效
        btNo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The logout broadcast goes out first, then the shared chat client logs out, the
				// dialog closes, LoginChooseActivity starts by class name and this screen
				// finishes.
				Intent intent = new Intent(ACTION_IM_LOGOUT);
				sendBroadcast(intent);
				
				LiteChat.chatclient.logout();
				
				if (noticeDialog != null && noticeDialog.isShowing()) {
					noticeDialog.dismiss();
				}
				Intent _intent = new Intent();
				_intent.setClassName(BaseNewAciivity.this,
						"com.calvetro.iischool.LoginChooseActivity");
				startActivity(_intent);
				BaseNewAciivity.this.finish();
			}
		});
        // The content view gets the same pixel size as the window attributes.
        ViewGroup.LayoutParams _params = new ViewGroup.LayoutParams(p.width ,p.height);
        noticeDialog.setContentView(menuView , _params);
        // Not cancelable, so the back key cannot dismiss the dialog; it closes only through the
        // button.
        noticeDialog.setCancelable(false);
        noticeDialog.show();
        
	}
	public class ReceiverProcess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Actions other than these two are dropped, since this receiver has no
				// processNetWorkData hook.
				if (intent.getAction().equals(finish)) {
					finish();
				} else if(intent.getAction().equals(identificationPassed)){
					String identification = intent.getStringExtra("identification");
					if("parent".equals(identification) || "teacher".equals(identification)){
						finish();
					}
				}
			}
		}

	};

}
