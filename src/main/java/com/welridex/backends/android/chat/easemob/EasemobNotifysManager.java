package com.welridex.backends.android.chat.easemob;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Vibrator;

import com.welridex.core.Lite;
import com.welridex.core.chat.manager.NotifysManager;
import com.welridex.model.chat.entity.SessionItem;

import java.io.Serializable;

/**
 * 新消息通知：状态栏通知、铃声、震动。点击通知发送setNotifyLink设置的广播，
 * 由LiteImService打开聊天、通知或首页
 */
class EasemobNotifysManager implements NotifysManager {

	String TAG = "EasemobNotifysManager";

	/** 单聊、通知使用的通知id，群聊使用群id的hash */
	static final int NOTIFY_ID = 0x1101;

	private Context mContext;
	private NotificationManager mNotificationManager;
	private String mAppName = "";
	private int mIcon = android.R.drawable.stat_notify_chat;
	private String mAction;
	private boolean mBell = true;
	private boolean mVibrate = true;
	private boolean mDisturb = false;

	public EasemobNotifysManager(Context context) {
		this.mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void init() {
		clearNotification();
	}

	@Override
	public void setDisturb(boolean set) {
		mDisturb = set;
	}

	@Override
	public void setBell(boolean set) {
		mBell = set;
	}

	@Override
	public void setVibrate(boolean set) {
		mVibrate = set;
	}

	@Override
	public void clearNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

	/**
	 * @param id 通知标题(应用名)
	 * @param chatType 通知图标
	 * @param type 点击通知后发送的广播
	 */
	@Override
	public void setNotifyLink(String id, int chatType, String type) {
		mAppName = id;
		mIcon = chatType;
		mAction = type;
	}

	/**
	 * 单聊消息或系统通知，参数按EasemobChatManager的调用顺序
	 * @param name 通知显示的文字：对方名称(系统通知为通知名或内容)
	 * @param chatUserId 聊天对方id
	 * @param userId 对方的用户id
	 * @param userType 对方用户类型，-2为作业通知
	 * @param muc true为系统通知
	 * @param entity 会话SessionItem
	 */
	@Override
	public void playChatMessage(String name, String chatUserId, String userId, int userType, boolean muc, Object entity) {
		Intent _intent = new Intent(mAction);
		if (muc) {
			_intent.putExtra("isnotice", true);
			if (userType == -2) {
				_intent.putExtra("worktype", "460");
			}
			if (entity instanceof SessionItem && entity instanceof Serializable) {
				Bundle _bundle = new Bundle();
				_bundle.putSerializable("sessionItem", (Serializable) entity);
				_intent.putExtra("object", _bundle);
			}
		} else {
			_intent.putExtra("chatType", true);
			_intent.putExtra("isgroup", false);
			_intent.putExtra("chatUserId", chatUserId);
			_intent.putExtra("chatUserName", name);
			_intent.putExtra("userId", userId);
			_intent.putExtra("userType", userType);
		}
		notify(NOTIFY_ID, name, _intent);
	}

	/**
	 * 群聊消息
	 * @param from 发送者名称
	 * @param gid 群id
	 * @param txt 发送者id
	 * @param nick @的位置
	 */
	@Override
	public void playGroupChatMessage(String from, String gid, String txt, String nick) {
		Intent _intent = new Intent(mAction);
		_intent.putExtra("chatType", true);
		_intent.putExtra("isgroup", true);
		_intent.putExtra("chatUserId", gid);
		_intent.putExtra("chatUserName", from);
		_intent.putExtra("userId", txt);
		int _at = 0;
		try {
			_at = Integer.parseInt(nick);
		} catch (Exception e) {
		}
		_intent.putExtra("at_position", _at);
		notify(gid == null ? NOTIFY_ID : gid.hashCode(), from, _intent);
	}

	/**
	 * 连接出错(被踢下线、账号被移除)时提示
	 */
	@Override
	public void playError() {
		playSound();
	}

	private void notify(int id, String content, Intent intent) {
		if (mNotificationManager == null || mAction == null) {
			Lite.logger.d(TAG, "notify link not set");
			return;
		}
		// 只发给本应用(LiteImService)
		intent.setPackage(mContext.getPackageName());
		PendingIntent _pending = PendingIntent.getBroadcast(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder _builder = new Notification.Builder(mContext)
				.setSmallIcon(mIcon)
				.setContentTitle(mAppName)
				.setContentText(content)
				.setTicker(content)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(_pending);
		mNotificationManager.notify(id, _builder.build());
		playSound();
	}

	/**
	 * 免打扰时不响铃也不震动
	 */
	private void playSound() {
		if (mDisturb) return;
		try {
			if (mBell) {
				Ringtone _ringtone = RingtoneManager.getRingtone(mContext,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (_ringtone != null) {
					_ringtone.play();
				}
			}
			if (mVibrate) {
				Vibrator _vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				if (_vibrator != null) {
					_vibrator.vibrate(300);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
