/*
 * Opens the course resource search page in a Cordova web view. The page receives the platform's
 * Java interface URL, the resource address, the logged-in user's sid and school id, and the
 * coursetype extra as query parameters. close() lets other code end the screen from any thread.
 */
package com.calvetro.phonegap.likework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.phonegap.BaseCordovaActivity;
import com.calvetro.phonegap.R;

/**
 * 课程资源搜索
 *
 */
public class SearchActivity extends BaseCordovaActivity {
	public static SearchActivity Instance;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Instance = this;
		View view = getLayoutInflater().inflate(R.layout.activity_nottitle,
				null);
		setContentView(view);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
			}
		});
		if (appView == null) {
			init();
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.body_container);
			linearLayout.addView(appView.getView());
		}

		LoginResult account = (LoginResult) Lite.tableCache.readObject("_user_login");
		PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem != null) {
			LoginResult loginresult = (LoginResult) Lite.tableCache
					.readObject("_user_login");
			if(loginresult != null){
				loginresult.getSid();
			}
		}
		String userid = null;
		String slid = null;
		String courseurl = null;
		// Defaults to 1 when the intent carries no coursetype.
		int coursetype = getIntent().getIntExtra("coursetype",1);
		String urlapi = null;
		if (platfromItem != null) {
			urlapi = platfromItem.getInterfaceurl_java();
			courseurl = platfromItem.getResource_addr();
		}
		// Without a cached login, userid and orgid stay null and reach the page as the text null;
		// urlapi and courseurl do the same when PlatfromCompat.data() returns null.
		if (account != null) {
			userid = account.getSid();
			if (account.getUserDetail() != null) {
				slid = account.getUserDetail().getSlid();
			}
		}
		loadUrl("file:///android_asset/my_res/search.html?urlapi="
				+ urlapi
				+ "&courseurl="
				+ courseurl
				+ "&userid="
				+ userid
				+ "&orgid="
				+ slid
				+ "&coursetype=" + coursetype);

	}

	/**
	 * Posts finish() to the UI thread so it can be called from a background thread.
	 */
	public void close() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Same setup as the detail screen: a full-size web view with id 100, the BackgroundColor
	 * preference when present, then focus.
	 */
	@Override
	protected void createViews() {
		appView.getView().setId(100);
		appView.getView().setLayoutParams(
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor",
					android.graphics.Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}

}
