/*
 * Hosts a Cordova web view showing the wwwMyChild asset page, whose query string carries the user
 * number from the launching intent and the platform's web, classroom and download addresses.
 * onCreate inflates the layout, stores the intent's UserSID in the static userInfo, attaches the
 * web view to the body container and loads the page. The plus button toggles a popup menu whose
 * three entries route back through onClick, which closes the popup and starts the matching screen.
 */
package com.calvetro.phonegap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;

import java.net.URLEncoder;

import org.apache.cordova.CordovaActivity;

public class MyChildrenActivity extends CordovaActivity implements
		OnClickListener {
	/**
	 * Latest created activity, set in onCreate.
	 */
	public static MyChildrenActivity Instance = null;
	/**
	 * Static, so each new instance of this screen replaces it; it gets the UserSID extra only when
	 * the intent carries extras.
	 */
	public static UserInfo userInfo;
	private RelativeLayout relativeLayout;
	private RelativeLayout layoutplus;
	private PopupWindow plusPopWindow;
	private LinearLayout linearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Instance = this;
		View view = getLayoutInflater().inflate(R.layout.mychild_layout, null);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.topLayout);
		layoutplus = (RelativeLayout) view.findViewById(R.id.layoutPlus);
		layoutplus.setOnClickListener(this);
		Button button = (Button) view.findViewById(R.id.child_location_bt_g);
		button.setOnClickListener(this);
		setContentView(view);
		userInfo = new UserInfo();
		if (getIntent().getExtras() != null) {
			userInfo.setUserID(getIntent().getExtras().getString("UserSID"));
		}
		// The web view is created once and then added to the layout's body container.
		if (super.appView == null) {
			super.init();
			linearLayout = (LinearLayout) view.findViewById(R.id.body_container);
			linearLayout.addView(super.appView.getView());
		}
		PlatfromItem platfromItem = PlatfromCompat.data();

		// Any exception while building the URL, for example from absent extras or a null platform
		// item, is printed and no page is loaded.
		try {

			String appurl = URLEncoder.encode(platfromItem
					.getInterfaceurl_java().replace("http", ""), "UTF-8");
			String res_download = URLEncoder.encode(platfromItem
					.getRes_download().replace("http", ""), "UTF-8");
			String classroom_addr = URLEncoder.encode(platfromItem
					.getClassroom_addr().replace("http", ""), "UTF-8");
			loadUrl("file:///android_asset/wwwMyChild/index.html?userID="
					+ getIntent().getExtras().getString("UserIINum")
					+ "&websiteurl=" + appurl + "&filesiteurl="
					+ classroom_addr + "&filedownurl=" + res_download);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same Cordova view setup as MicroCourseActivity: id 100, filling the parent, and a background
	 * colour only when the BackgroundColor preference exists.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void createViews() {
		super.appView.getView().setId(100);
		super.appView.getView().setLayoutParams(
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					Color.BLACK);

			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);

		}
		appView.getView().requestFocusFromTouch();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The plus button closes the popup when the field holds one and otherwise builds and shows
		// a new one.
		if (id == R.id.layoutPlus) {
			if (plusPopWindow != null) {
				plusPopWindow.dismiss();
				plusPopWindow = null;
			} else {
				ShowMainPop(MyChildrenActivity.this, getLayoutInflater(), linearLayout, relativeLayout);
			}
		} else if (id == R.id.layoutAddFriend) {
			plusPopWindow.dismiss();
			plusPopWindow = null;
			Lite.logger.d("PopWindow", "dianjile");

			Intent intentAddFriend = new Intent();
			intentAddFriend
					.setClassName(MyChildrenActivity.this,"com.calvetro.iischool.ui.AddFriendActivity");
			startActivity(intentAddFriend);

		} else if (id == R.id.layoutAddQun) {
			plusPopWindow.dismiss();
			plusPopWindow = null;
			Lite.logger.d("PopWindow", "dianjile");
			Intent intentAddQun = new Intent();
			intentAddQun
					.setClassName(MyChildrenActivity.this,"com.calvetro.iischool.ui.ModifyGroupName");
			intentAddQun.putExtra("roomType", 1);
			// Opened with roomType 1 and request code 0.
			startActivityForResult(intentAddQun, 0);
		} else if (id == R.id.layoutSaoYiSao) {
			plusPopWindow.dismiss();
			plusPopWindow = null;
			Intent intent = new Intent();
			intent.setClassName(MyChildrenActivity.this,"com.calvetro.iischool.ui.qrcode.ScanQrCodeActivity");
			startActivity(intent);
		} else if (id == R.id.child_location_bt_g) {
		}

	}

	/**
	 * Sizes the given params to the full screen width and to the screen height minus the top of
	 * the visible frame; for example, a screen 1280 high whose frame starts at 50 gives 1230.
	 */
	private void setParams(WindowManager.LayoutParams lay) {

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();

		View view = getWindow().getDecorView();

		view.getWindowVisibleDisplayFrame(rect);

		lay.height = dm.heightPixels - rect.top;

		lay.width = dm.widthPixels;

	}

	/**
	 * The menu entries are wired to the passed listener, which the activity supplies as itself, so
	 * their taps arrive in onClick.
	 */
	public void ShowMainPop(View.OnClickListener onClickListener,
			LayoutInflater inflater, View parent, View layout) {
		View menu = inflater.inflate(R.layout.main_topright_popwindow, null);
		menu.findViewById(R.id.layoutAddFriend).setOnClickListener(
				onClickListener);
		menu.findViewById(R.id.layoutAddQun).setOnClickListener(onClickListener);
		menu.findViewById(R.id.layoutSaoYiSao).setOnClickListener(
				onClickListener);

		plusPopWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
		plusPopWindow.setOutsideTouchable(true);

		// The visible frame's top gives the status bar height, and adding the top bar's height
		// places the menu just below that bar, for example 50 + 96 = 146 pixels down and 10 pixels
		// in from the right edge.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		plusPopWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 10,
				layout.getHeight() + statusBarHeight);
	}

}
