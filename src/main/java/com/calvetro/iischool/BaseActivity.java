/*
 * Serves as a base FragmentActivity that ties each screen to the shared chat client's connection
 * events, to analytics pause and resume calls, and to a set of app-wide broadcasts. onCreate
 * creates the chat client, adds this activity as a connection listener and registers a
 * ReceiverProcess. Subclasses extend that receiver's filter through addReceiverFilter, and any
 * action the receiver does not handle itself goes to processNetWorkData. Disconnect callbacks are
 * posted to a Handler, which shows a toast, logs out of the chat client and returns to
 * LoginChooseActivity. It also builds popup menus held in the public plusPopWindow field, which
 * onResume dismisses, and a one-shot timer that cancels a loading dialog.
 */
package com.calvetro.iischool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.ConnectListener;
import com.calvetro.iischool.ui.qrcode.ScanQrCodeActivity;
import com.calvetro.iischool.view.CalvetroPopupWindow;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity implements ConnectListener {
	private final static String TAG = "BaseActivity";
	private ReceiverProcess receiverProcess;
	/**
	 * Broadcast action that finishes the receiving activity; BaseNewAciivity listens for the same
	 * string.
	 */
	private final String finish = "android.intent.action.ActivityFinish";
	/**
	 * Broadcast action carrying an "identification" extra; only the values "parent" and "teacher"
	 * close the screen.
	 */
	private final String identificationPassed = "android.intent.action.identificationPassed";
	/**
	 * Action re-broadcast when the logout broadcast arrives, so other listeners learn of it after
	 * this screen closes.
	 */
	private final String anotherLogin = "android.intent.action.UserLoginAnotherDevice";

	/**
	 * Message codes for handler; onDisConnect maps error code 1 to CONFLICT and 2 to REMOVE.
	 */
	private final static int CONFLICT = 0;
	private final static int REMOVE = 1;
	private final static int NETERR = 2;
	/**
	 * Filled in onCreate from the default display, in pixels; stays zero if the try block there
	 * fails before reaching it.
	 */
	public int screenWidth; // 屏幕的宽度
	public int screenHeight; // 屏幕的高度

	@Override
	public void onResume() {
		super.onResume();
		// A menu popup still held from before is dismissed and dropped, so returning to this
		// screen never shows it again.
		if (plusPopWindow != null) {
			plusPopWindow.dismiss();
			plusPopWindow = null;
		}
		MobclickAgent.onResume(this);
		// Re-adds this activity as a connection listener; onDestroy is the only place it is
		// removed, not onPause.
		if (LiteChat.chatclient != null) {
			LiteChat.chatclient.addConnectListener(this);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置字体
	 * 
	 * @param textView
	 */
	public void setTextViewTypeface(TextView textView) {
		// The font is loaded from assets on every call, and the text color is also forced to a
		// fixed grey.
		Typeface fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/minicartoon.ttf");
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setTypeface(fontFace);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All steps share one try block, so a failure at any step skips the rest, including
		// receiver registration, and is only printed.
		try {
			// 创建聊天室链接客户端实例
			LiteImService.newChatClient(this);
			Display mDisplay = getWindowManager().getDefaultDisplay(); 
			screenWidth = mDisplay.getWidth();
			screenHeight = mDisplay.getHeight();
			if (LiteChat.chatclient != null) {
				// 增加聊天室聊天状态监听器
				LiteChat.chatclient
						.addConnectListener((ConnectListener) BaseActivity.this);
			}
			receiverProcess = new ReceiverProcess();
			IntentFilter filter = new IntentFilter();
			// 注册接收器
			filter.addAction("com.calvetro.im.login.out");
			filter.addAction(finish);
			filter.addAction(identificationPassed);
			// Subclasses add their own actions here before registration; those actions reach
			// processNetWorkData through ReceiverProcess.
			addReceiverFilter(filter);
			registerReceiver(receiverProcess, filter);
			// Must come before any content view is set, so subclasses set theirs after calling
			// super.onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed before super.onDestroy, so later connection callbacks no longer
		// reach this activity.
		if (LiteChat.chatclient != null) {
			// 删除聊天状态监听
			LiteChat.chatclient
					.removeConnectListener((ConnectListener) BaseActivity.this);
		}
		// receiverProcess is null only when onCreate failed before creating it.
		if (receiverProcess != null) {
			unregisterReceiver(receiverProcess);
		}
		super.onDestroy();
	}

	/**
	 * 添加需要拦截的广播
	 * 
	 * @param filter
	 */
	public abstract void addReceiverFilter(IntentFilter filter);

	/**
	 * 接收广播 处理需要拦截的广播
	 */
	public abstract void processNetWorkData(Intent intent);

	@Override
	public void onConnect() {
		Lite.logger.i(TAG, "connect easemob");
	}

	@Override
	public void onDisConnect(byte errorCode) {
		Lite.logger.i(TAG, "onDisConnect easemob");
		// Codes 1 and 2 are posted to handler so the UI work runs on the thread that created the
		// activity; code 3 is only logged and any other code is ignored.
		switch (errorCode) {
		case 1:
			Lite.logger.i(TAG, "账号在异地登录");
			handler.sendEmptyMessage(CONFLICT);
			break;
		case 2:
			Lite.logger.i(TAG, "账号被移除");
			handler.sendEmptyMessage(REMOVE);
			break;
		case 3:
			Lite.logger.i(TAG, "其他网路异常");
			break;
		default:
			break;
		}
	}

	public PopupWindow plusPopWindow;

	/**
	 * Both cases log out of the shared chat client, open LoginChooseActivity and finish this
	 * screen; they differ only in the toast text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case CONFLICT:
				Toast.makeText(BaseActivity.this, R.string.account_login_other_places,
						Toast.LENGTH_SHORT).show();
				LiteChat.chatclient.logout();
				Intent _intent = new Intent(BaseActivity.this,
						LoginChooseActivity.class);
				startActivity(_intent);
				BaseActivity.this.finish();
				break;
			case REMOVE:
				Toast.makeText(BaseActivity.this, R.string.account_remove,
						Toast.LENGTH_SHORT).show();

				LiteChat.chatclient.logout();
				Intent _intent2 = new Intent(BaseActivity.this,
						LoginChooseActivity.class);
				startActivity(_intent2);
				BaseActivity.this.finish();
				break;
			}
		};
	};

	/**
	 * Created on the first showWindow call and reused while non-null; the cancel button clears it
	 * so the next call builds a new one.
	 */
	private CalvetroPopupWindow popWindow;

	/**
	 * 账号在异地登录
	 * 
	 * @param id
	 */
	public void showWindow(int id) {
		// Example: on a 1080x1920 display the popup is 1080*7/8 = 945 pixels wide and 1920/4 = 480
		// high; integer division truncates.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 7 / 8;
		int height = dm.heightPixels * 1 / 4;

		View menuView = LayoutInflater.from(BaseActivity.this).inflate(id, null);
		if (popWindow == null) {
			popWindow = new CalvetroPopupWindow(this, menuView, width, height);
		}
		Button btOk = (Button) menuView.findViewById(R.id.btn_ok);
		Button btNo = (Button) menuView.findViewById(R.id.btn_cancel);
		btNo.setText(getString(R.string.know));
		btOk.setVisibility(View.GONE);
		// Only the relabelled cancel button stays visible; tapping it dismisses the popup and
		// sends the logout broadcast, which ReceiverProcess relays before finishing.
		btNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
					popWindow = null;
				}
				Intent intent = new Intent("com.calvetro.im.login.out");
				sendBroadcast(intent);
			}
		});
		popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	public void sendCommand(long userid, String msg) {

	}

	/**
	 * Handles the logout, finish and identification actions itself and hands any other action to
	 * processNetWorkData.
	 */
	public class ReceiverProcess extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.calvetro.im.login.out")) {
				// The logout broadcast is relayed as anotherLogin before this activity closes.
				final Intent sendintent = new Intent(anotherLogin);
				sendBroadcast(sendintent);
				finish();
			} else if (intent.getAction().equals(finish)) {
				finish();
			} else if (intent.getAction().equals(identificationPassed)) {
				String identification = intent.getStringExtra("identification");
				// Any other identification value, including a missing extra, leaves the activity
				// open.
				if ("parent".equals(identification)
						|| "teacher".equals(identification)) {
					finish();
				}
			} else {
				processNetWorkData(intent);
			}
		}

	};

	// 显示右上角菜单弹出窗口
	public void ShowMainPop(OnClickListener onClickListener,
			LayoutInflater inflater, View parent, View layout) {
		// 获取自定义布局文件main_topright_popwindow.xml的视图
		View takePhotoView = inflater.inflate(R.layout.main_topright_popwindow,
				null);
		// 布置控件
		View layoutAddFriend = takePhotoView
				.findViewById(R.id.layoutAddFriend);
		// All three items share the caller's listener, which has to tell them apart by view id.
		layoutAddFriend.setOnClickListener(onClickListener);

		View layoutAddQun = takePhotoView
				.findViewById(R.id.layoutAddQun);
		layoutAddQun.setOnClickListener(onClickListener);

		View layoutSaoYiSao = takePhotoView
				.findViewById(R.id.layoutSaoYiSao);
		layoutSaoYiSao.setOnClickListener(onClickListener);

		// 创建PopupWindow实例，宽高均为WRAP_CONTENT
		plusPopWindow = new PopupWindow(takePhotoView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches dismiss the popup on older Android
		// versions.
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());

		plusPopWindow.setOutsideTouchable(true);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top of the visible display frame is used as the status bar height.
		final int statusBarHeight = frame.top;

		// The popup sits 10 pixels from the right edge; a 60 pixel status bar and a 96 pixel tall
		// layout put it at y = 156.
		plusPopWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 10,
				statusBarHeight + layout.getHeight());
	}

	// 显示修改好友弹出窗口
	public void ShowModifyFriendPop(OnClickListener onClickListener,
			LayoutInflater inflater, View parent, View layout) {
		// 获取自定义布局文件modifyfriend_popwindow.xml的视图
		View takePhotoView = inflater.inflate(R.layout.modifyfriend_popwindow,
				null);
		// 布置控件

		View layoutModifyBeiZhu = takePhotoView
				.findViewById(R.id.layoutModifyBeiZhu);
		layoutModifyBeiZhu.setOnClickListener(onClickListener);

		View layoutDeleteFriend = takePhotoView
				.findViewById(R.id.layoutDeleteFriend);
		layoutDeleteFriend.setOnClickListener(onClickListener);

		// 创建PopupWindow实例，宽高均为WRAP_CONTENT
		plusPopWindow = new PopupWindow(takePhotoView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());

		plusPopWindow.setOutsideTouchable(true);

		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		final int statusBarHeight = frame.top;

		float yy = layout.getY();
		// Unlike ShowMainPop, this also adds layout's y position and 2 pixels; with y = 0, height
		// 96 and a 60 pixel status bar, y = 60 + 98 = 158.
		int height = (int) yy + layout.getHeight() + 2;
		plusPopWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 10,
				statusBarHeight + height);
	}

	/**
	 * 扫一扫
	 * 
	 * @param currentActivity
	 */
	public void SaoYiSao(Context currentActivity) {
		// The passed context is used only to build the intent; the scan screen is started from
		// this activity.
		Intent intent = new Intent(currentActivity, ScanQrCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * Each instance starts its own Timer thread that, after seconds * 1000 milliseconds (5 gives
	 * 5000), cancels the shared loading dialog once and then stops the timer.
	 */
	public class Reminder {

		Timer timer;

		public Reminder(int seconds) {
			timer = new Timer();
			timer.schedule(new RemindTask(), seconds * 1000);
		}

		class RemindTask extends TimerTask {
			public void run() {
				DialogUtils.getInstance().cancelLoading();
				timer.cancel(); // Terminate the timer thread
			}
		}
	}

}
