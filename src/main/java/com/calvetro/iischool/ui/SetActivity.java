package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.NotifysManager;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.SetData;

/**
 * 设置：新消息铃声、震动、免打扰(保存在SetData中，LiteImService启动时读取)，关于、版本更新、退出登录
 */
public class SetActivity extends ToolsBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox bellBox;
	private CheckBox vibrateBox;
	private CheckBox disturbBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);

		findViewById(R.id.layoutback).setOnClickListener(this);
		findViewById(R.id.set_about_layout).setOnClickListener(this);
		findViewById(R.id.set_update_layout).setOnClickListener(this);
		findViewById(R.id.set_logout).setOnClickListener(this);

		bellBox = (CheckBox) findViewById(R.id.set_bell);
		vibrateBox = (CheckBox) findViewById(R.id.set_vibrate);
		disturbBox = (CheckBox) findViewById(R.id.set_disturb);

		// 读取已保存的设置
		SetData _setData = SetData.getInstance(this);
		bellBox.setChecked(SetData.SYS_BELL_OPEN.equals(_setData.getStringValue(this, SetData.SYS_BELL)));
		vibrateBox.setChecked(SetData.SYS_VIBRATE_OPEN.equals(_setData.getStringValue(this, SetData.SYS_VIBRATE)));
		disturbBox.setChecked(_setData.getBooleanValue(this, SetData.SYS_DISTURB));

		bellBox.setOnCheckedChangeListener(this);
		vibrateBox.setOnCheckedChangeListener(this);
		disturbBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SetData _setData = SetData.getInstance(this);
		NotifysManager notifysManager = LiteChat.chatclient == null ? null : LiteChat.chatclient.getNotifysManager();
		int id = buttonView.getId();
		if (id == R.id.set_bell) {
			//铃声
			_setData.setStringValue(this, SetData.SYS_BELL, isChecked ? SetData.SYS_BELL_OPEN : SetData.SYS_BELL_CLOSE);
			if (notifysManager != null) {
				notifysManager.setBell(isChecked);
			}
		} else if (id == R.id.set_vibrate) {
			//震动
			_setData.setStringValue(this, SetData.SYS_VIBRATE, isChecked ? SetData.SYS_VIBRATE_OPEN : SetData.SYS_VIBRATE_CLOSE);
			if (notifysManager != null) {
				notifysManager.setVibrate(isChecked);
			}
		} else if (id == R.id.set_disturb) {
			//免打扰
			_setData.setBooleanValue(this, SetData.SYS_DISTURB, isChecked);
			if (notifysManager != null) {
				notifysManager.setDisturb(isChecked);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback) {
			finish();
		} else if (id == R.id.set_about_layout) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (id == R.id.set_update_layout) {
			startActivity(new Intent(this, UpdateActivity.class));
		} else if (id == R.id.set_logout) {
			logout();
		}
	}

	/**
	 * 退出登录：清除自动登录的账号，退出聊天服务器，回到登录页面
	 */
	private void logout() {
		Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
		if (LiteChat.chatclient != null) {
			LiteChat.chatclient.logout();
		}
		Intent _intent = new Intent(this, LoginChooseActivity.class);
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(_intent);
		finish();
	}
}
