/*
 * Shows one help article. onCreate reads the "contentid" extra and, when the network is up, starts
 * a 20-second timeout message, opens a loading dialog and fetches the article on a background task
 * through getHelpDetails. That method hands the raw reply to callMakeUI, which parses it on the UI
 * thread and fills both title views, the time view and the WebView. The dialog is closed by the
 * parsed reply, a failed request or the timeout, and each path that ends the request first removes
 * the pending timeout message.
 */
package com.calvetro.iischool.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;

import org.json.JSONException;

public class HelpActivity extends ToolsBaseActivity implements View.OnClickListener {

	private String contentid;
	private TextView titleTop, titleBelow, timeText;
	private WebView webview;

	/**
	 * Message 0 is the load timeout, queued 20 seconds after the request starts; if no path
	 * removes it first, the dialog is closed and a "load timed out" toast appears.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(HelpActivity.this, "加载超时");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		// Page-view statistics are sent off the UI thread, and a failure there is only logged.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("帮助页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		titleTop = (TextView) findViewById(R.id.titleTop);
		titleBelow = (TextView) findViewById(R.id.titleBelow);
		timeText = (TextView) findViewById(R.id.timeText);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		//设置在WebView内部跳转页面
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		if (getIntent().getExtras().containsKey("contentid")) {
			contentid = getIntent().getStringExtra("contentid");
			// With no network nothing is requested, no dialog is shown and the views keep their
			// layout defaults.
			if (Lite.netWork.isNetworkAvailable()) {
				handler.sendEmptyMessageDelayed(0, 20000);
				DialogUtils.getInstance().lloading(this, getString(R.string.loading));
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						getHelpDetails();
					}
				});
			}
		}
		RelativeLayout layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);
	}

	private void getHelpDetails() {
		byte[] bytes = null;
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			// Posts {"contentid": ...} to the content-info path on the platform's Java interface
			// URL; with no platform data the dialog is just closed.
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), "/TSB_ISCHOOL_NCMS_SERVER/content/getcontentinfo");
			JSONObject _json = new JSONObject();
			_json.put("contentid", contentid);
			String _sendJSON = "";
			try {
				_sendJSON = _json.toJSONString();
				bytes = Lite.http.postJSON2(_url, _sendJSON);
				// The reply has arrived, so the timeout is cancelled before decoding; a request or
				// decoding exception goes to the catch, which closes the dialog on the UI thread.
				handler.removeMessages(0);
				String _stringJSON = new String(bytes, "utf-8");
				if (StringCompat.isNotNull(_stringJSON)) {
					handler.removeMessages(0);
					callMakeUI(_stringJSON);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				handler.removeMessages(0);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
					}
				});
			}
		} else {
			handler.removeMessages(0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}
	}

	/**
	 * Only a reply whose "code" is 1 fills the views; any other code or a JSONException leaves
	 * them as they were, and the dialog is closed in every case.
	 */
	private void callMakeUI(final String _stringJSON) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					org.json.JSONObject jsonroot = new org.json.JSONObject(_stringJSON);
					if (jsonroot.getInt("code") == 1) {
						if (null != jsonroot.getJSONObject("data")) {
							org.json.JSONObject jsonObject = jsonroot.getJSONObject("data");
							String title = jsonObject.getString("title");
							if(null != title){
								titleTop.setText(title);
								titleBelow.setText(title);
							}
							String context = jsonObject.getString("content");
							if(null != context){
								//让img图片以块级元素全宽显示
								String nativeStr = "<img";
								String replaceStr = "<img style=\"display:block;width:100%;\"";
								// Every "<img" prefix gets the inline style, e.g. <img
								// src="a.png"> becomes <img style="display:block;width:100%;"
								// src="a.png">; the HTML is then loaded as UTF-8 text with a null
								// base URL.
								webview.loadDataWithBaseURL(null, context.replaceAll(nativeStr, replaceStr), "text/html", "utf-8", null);
							}

							String time = jsonObject.getString("publishtime");
							if(null != time ){
								timeText.setText(time);
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DialogUtils.getInstance().dismsiDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutback:// 返回
				finish();
				break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		webview.reload();//刷新webview
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
