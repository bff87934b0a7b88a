/*
 * Shows an about screen without a title bar and logs a page-visit statistic on a background task.
 * It fills the center text with a fixed label followed by the app's versionName, read from the
 * PackageManager. Any click routed to this listener, which is only the back layout, finishes the
 * activity.
 */
package com.calvetro.iischool.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;

public class AboutActivity extends ToolsBaseActivity implements View.OnClickListener {

	private RelativeLayout layoutback = null;
	private TextView versionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutiischool);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure of the statistics call is caught and printed, so it cannot break
					// the background task or the screen.
					LiteChat.chatclient.activityStatistics("应用介绍页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
		versionTV = (TextView) findViewById(R.id.centerText);
		PackageManager packageManager = getPackageManager();
		try {
			// Flag 0 requests only basic package data, which is enough for versionName. If the
			// package lookup fails, the catch below leaves the layout's default text in place.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			String version = packInfo.versionName;
			StringBuffer versionInfo = new StringBuffer();
			versionInfo.append("版本号：");
			versionInfo.append(version);
			versionTV.setText(versionInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		this.finish();
	}

}
