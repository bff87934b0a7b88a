/*
 * Shows one news item's HTML body in a WebView and lets the user like or unlike it, post a comment
 * and open its comment list. The title, HTML, counts, content id and like state come from intent
 * extras written by the list screen. Comment and like requests go through CirleNetwork with OKCall
 * callbacks, which move to the UI thread before updating counters and views. isPraised holds the
 * like state (1 liked, 2 not liked); each successful toggle flips it and adjusts praiseSum.
 */
package com.calvetro.fast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;

public class HTMLLoadActivity extends ToolsBaseActivity implements View.OnClickListener {
	private RelativeLayout layoutback;
	private WebView webview;

	private RelativeLayout commentLayout;//评论输入框布局
	private EditText commentEdittext;//评论输入框
	private TextView cancelTV,sendTV,editCommetn;//取消、发送及打开评论输入框的按钮

	private CirleNetwork cirleNetwork;
	private TextView commentSumTV,praiseSumTV;
	private ImageView praiseIV;
	/**
	 * Content id used by both the comment and like requests and passed on to the comment list; it
	 * stays empty if the extra is absent.
	 */
	private String contentId = "";
	/**
	 * Defaults to 1 (liked) when the extra is missing; when the extra is present but not an int,
	 * getIntExtra yields 0.
	 */
	private int isPraised = 1;
	private int commentSum = 0;
	private int praiseSum = 0;
	private LinearLayout commentLinearLayout,praiseLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent _mIm = getIntent();
		String title = "";
		if (_mIm.hasExtra("title")) {
			title = _mIm.getStringExtra("title");
		}

		String htmlCode = "";
		if (_mIm.hasExtra("htmlcode")) {
			htmlCode = _mIm.getStringExtra("htmlcode");
		}
		// The hasExtra guards keep the field defaults whenever a key is absent.
		if (_mIm.hasExtra("praiseSum")) {//点赞数
			praiseSum= _mIm.getIntExtra("praiseSum",0);
		}
		if (_mIm.hasExtra("commentSum")) {//评论数
			commentSum= _mIm.getIntExtra("commentSum",0);
		}
		if (_mIm.hasExtra("contentId")) {//资讯ID
			contentId= _mIm.getStringExtra("contentId");
		}
		if (_mIm.hasExtra("isPraised")) {//是否点赞
			isPraised= _mIm.getIntExtra("isPraised",0);
		}

		cirleNetwork = new CirleNetwork();
		setContentView(R.layout.lib_html_load);
		praiseLinearLayout = (LinearLayout) findViewById(R.id.praise_linearlayout);
		praiseLinearLayout.setOnClickListener(HTMLLoadActivity.this);
		commentLinearLayout = (LinearLayout) findViewById(R.id.comment_linearlayout);
		commentLinearLayout.setOnClickListener(HTMLLoadActivity.this);
		praiseIV = (ImageView) findViewById(R.id.praise_img);
		// Initial icon: 1 shows the liked drawable, and any other value, including 0, shows the
		// unliked one.
		if (isPraised == 1) {
			praiseIV.setBackgroundResource(R.drawable.lib_praised);
		} else {
			praiseIV.setBackgroundResource(R.drawable.lib_praise);
		}

		//评论输入框
		commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		cancelTV = (TextView) findViewById(R.id.cancel_textview);
		sendTV = (TextView) findViewById(R.id.send_comment);
		cancelTV.setOnClickListener(HTMLLoadActivity.this);
		sendTV.setOnClickListener(HTMLLoadActivity.this);
		commentEdittext = (EditText) findViewById(R.id.comment_edittext);
		editCommetn = (TextView)findViewById(R.id.edit_commetn);
		editCommetn.setOnClickListener(this);

		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		if (layoutback != null)
			layoutback.setOnClickListener(this);
		TextView mTextView = (TextView) this
				.findViewById(com.welridex.model.R.id.title);
		if (mTextView != null) {
			mTextView.setText(title);
		}

		// 点赞数
		praiseSumTV = (TextView) findViewById(R.id.praise_sum);
		praiseSumTV.setText(String.valueOf(praiseSum));
		// 评论数
		commentSumTV = (TextView) findViewById(R.id.comment_sum);
		commentSumTV.setText(String.valueOf(commentSum));

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();

		//加载需要显示的网页
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); // 设置可以访问文件

		webSettings.setBuiltInZoomControls(true); // 设置支持缩放
		webSettings.setSupportZoom(true);// 支持缩放

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGEST);


		// htmlCode starts as "", but getStringExtra can replace it with null, hence the check.
		if (htmlCode != null) {
			PlatfromItem platfromItem = PlatfromCompat.data();
			// 后台传过来的html源码(h5的富文本)
			String htmlData = htmlCode;
			// The platform's resource-download address is the base URL, so relative links inside
			// the HTML resolve against it.
			webview.loadDataWithBaseURL(platfromItem.getRes_download(), htmlData, "text/html", "utf-8", null);
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		}else if(v.getId() == R.id.cancel_textview){
			commentLayout.setVisibility(View.GONE);
			commentEdittext.clearFocus();
		}else if(v.getId() == R.id.send_comment){//发送消息
			// Trimmed so that input containing only whitespace counts as empty and is rejected.
			final String comment = commentEdittext.getText().toString().trim();
			if (StringCompat.isNull(comment)) {
				ToastUtils.showToast(this, "请输入评论内容！");
			} else {
				if (!Lite.netWork.isNetworkAvailable()) {
					ToastUtils.showToast(this, "当前无网络连接！");
				} else {
					DialogUtils.getInstance().lloading(HTMLLoadActivity.this,
							"正在发送评论......");
					// The callback moves to the UI thread before touching views; a null result
					// counts as failure.
					cirleNetwork.appreplycontent(contentId, comment,
							new OKCall() {

								@Override
								public void ok(final Object obj) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											DialogUtils.getInstance()
													.dismsiDialog();
											// The input is cleared on both outcomes, but the panel
											// is hidden only on success.
											commentEdittext.setText("");
											if (obj == null) {
												ToastUtils.showToast(
														HTMLLoadActivity.this,
														"评论失败！");
											} else {
												ToastUtils.showToast(
														HTMLLoadActivity.this,
														"评论成功！");
												// The count is raised locally instead of being
												// reloaded from the server.
												commentSum++;
												commentSumTV.setText(String
														.valueOf(commentSum));
												commentLayout.setVisibility(View.GONE);
												commentEdittext.clearFocus();
											}
										}
									});
								}
							});
				}
			}
		}else if(v.getId() == R.id.edit_commetn){
			commentLayout.setVisibility(View.VISIBLE);
			commentEdittext.requestFocus();
		}else if(v.getId() == R.id.praise_linearlayout){//点赞
			// The action follows the current state: liked (1) sends 2, not liked (2) sends 1, and
			// any other value sends 0.
			int action = 0;
			if (isPraised == 1) {
				action = 2;
			} else if (isPraised == 2) {
				action = 1;
			}
			cirleNetwork.sendPraise(contentId, action, new OKCall() {

				@Override
				public void ok(final Object obj) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// isPraised is read when the response arrives, not when the button was
							// tapped.
							if (isPraised == 1) {
								if (obj == null) {
									ToastUtils.showToast(HTMLLoadActivity.this, "取消赞失败");
								} else {
									ToastUtils.showToast(HTMLLoadActivity.this, "取消赞成功");
									praiseSum--;
									praiseSumTV.setText(String.valueOf(praiseSum));
									praiseIV.setBackgroundResource(R.drawable.lib_praise);
									// On success the state flips, so the next tap sends the
									// opposite action.
									isPraised = 2;
								}
							} else {
								if (obj == null) {
									ToastUtils.showToast(HTMLLoadActivity.this, "点赞失败");
								} else {
									ToastUtils.showToast(HTMLLoadActivity.this, "点赞成功");
									praiseSum++;
									praiseSumTV.setText(String.valueOf(praiseSum));
									praiseIV.setBackgroundResource(R.drawable.lib_praised);
									isPraised = 1;
								}
							}
						}
					});
				}
			});
		}else if(v.getId() == R.id.comment_linearlayout){
				// The comment list receives the id under the key "contentid".
				Intent commentIntent = new Intent(HTMLLoadActivity.this,CommentListActivity.class);
				commentIntent.putExtra("contentid",contentId);//跳转到评论界面
				startActivity(commentIntent);
		}
	}
}
