/*
 * Shows one resource's details in a Cordova web view loaded from a bundled HTML page, and lets the
 * user share the resource once the page has handed back its data. onCreate builds the page URL
 * from intent extras, platform addresses and a daily hash of the cached user number. The page then
 * calls getJson to deliver resource JSON and setTitle to switch title, share button and back
 * behaviour. The share popup leads to a class picker, a network post to the personal space, or a
 * group or contact picker, and all of them read the stored json. Every successful route briefly
 * shows push_ok_layout, which the handler hides one second later.
 */
package com.calvetro.phonegap.likework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.phonegap.BaseCordovaActivity;
import com.calvetro.phonegap.R;
import com.calvetro.traceclass.tool.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

 public class  MyResourceDetailsActivity extends BaseCordovaActivity{
	 /**
	  * Static reference set in onCreate and used by the back button and the toast, so it always
	  * points at the most recently created instance.
	  */
	 public static MyResourceDetailsActivity  Instance;
	private  TextView btn_tv;
	public String childSid;
	private  TextView tvTitle;
	private  LinearLayout linearLayout;
	/**
	 * Defaults to "1"; setTitle overwrites it with the page's state, and "0" makes the back button
	 * call the page's goback() instead of finishing.
	 */
	String flag="1";
	private PopupWindow quickPopupWindow;
	private RelativeLayout push_ok_layout;
	private TextView push_ok_content_tv;
	boolean isLoadOk=false;//网页是否加载完成，只有加载完成时才可以点击分享

	String json=null;//网页传过来的json

	@Override
	public void onCreate(Bundle savedInstanceState) {
				// A window feature must be requested before any content is set, so this comes
				// before super.onCreate and setContentView.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
				Instance=this;
				View view =  getLayoutInflater().inflate(R.layout.activity_myresource_details, null);
				setContentView(view);
		String title=getIntent().getStringExtra("MyResourceTitle");
		String itemid=getIntent().getStringExtra("MyResourceItemId");
		String MyResourceType=getIntent().getStringExtra("MyResourceType");//资源类型
		tvTitle=(TextView)view.findViewById(R.id.title_tv);
		tvTitle.setText(title);
		this.push_ok_layout=(RelativeLayout)findViewById(R.id.push_ok_layout);
		this.push_ok_layout.setVisibility(View.GONE);
		this.push_ok_content_tv=(TextView)findViewById(R.id.push_ok_content_tv);

		// The statistics call runs on the background task queue, and a failure is only printed, so
		// it can never block or break page setup.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try
				{
					LiteChat.chatclient.activityStatistics("资源详情");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		btn_tv=(TextView)view.findViewById(R.id.screen_tv);
		btn_tv.setVisibility(View.VISIBLE);
		btn_tv.setBackgroundResource(R.drawable.icon_share_threespot);
		btn_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every share route parses json, which is only set once the page calls getJson, so
				// sharing stays blocked and a toast asks the user to wait until then.
				if (isLoadOk)
				{
					showTeacherQuickPage();
				}
				else
				{
					ToastUtils.showToast(MyResourceDetailsActivity.Instance,"页面还未加载成功请稍后分享");
				}
			}
		});
		view.findViewById(R.id.layoutback_re).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With state "0" the page handles its own back navigation and the activity stays
				// open; any other value closes it with a slide-out animation.
				if ("0".equals(flag)) {
					appView.loadUrl("javascript:goback()");
				}else {
					Instance.finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
		});
		// init() builds appView when the base class has not yet created it, and its view is then
		// placed inside body_container.
		if (appView == null)
		{
			init();
			linearLayout=(LinearLayout)view.findViewById(R.id.body_container);
			linearLayout.addView(appView.getView());
		}
		// With no platform data all three addresses stay null, and string concatenation then
		// writes the text "null" into the page URL.
		PlatfromItem platfromItem= PlatfromCompat.data();
		String hrefurl=null,resdown=null,authentication=null;
		if (platfromItem!=null) {
			hrefurl=platfromItem.getRes_upload();
			resdown=platfromItem.getResource_addr();
			authentication=platfromItem.getCas_login();
		}
		if (StringCompat.isNotNull(authentication)&&authentication.contains("http://")) {
			authentication=authentication.replace("http://","");
		}
		String _iinum=Lite.tableCache.readString("_user_iinum");
		// The fields inside casurl are joined with '*' rather than '&', so the whole login string
		// stays a single casurl parameter of the outer page URL.
		StringBuffer urlSB_01 = new StringBuffer(authentication + "?");
		// 设置验证码数据结构
		urlSB_01.append("username=" +_iinum+ "*password=");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The password is the uppercase MD5 of the user number, today's yyyy-MM-dd date and the
		// literal "tsb", so the value changes every day; for user "1001" the hashed text is "1001"
		// followed by the date and "tsb".
		urlSB_01.append(CommonTool.Md5(_iinum + df.format(new Date()) + "tsb").toUpperCase());
		urlSB_01.append("*tsbMd5Check=true");
		urlSB_01.append("*service=");
		if (StringCompat.isNotNull(hrefurl)&&hrefurl.contains("http://")) {
			hrefurl=hrefurl.replace("http://","");
		}
		if (StringCompat.isNotNull(resdown)&&resdown.contains("http://")) {
			resdown=resdown.replace("http://","");
		}

		// A paper detail loads paperdetail.html with the share button hidden; otherwise
		// recoursedetail.html is loaded. Both receive the same query parameters.
		if(getIntent().getBooleanExtra("isPaperDetail",false))
		{
			btn_tv.setVisibility(View.GONE);//课堂测试目前没有分享功能
			loadUrl("file:///android_asset/my_res/" + "paperdetail.html?"+"hrefurl="+hrefurl+"&itemid="+itemid+"&courseurl="+resdown+"&type="+MyResourceType+"&casurl="+urlSB_01.toString());
		}
		else
			loadUrl("file:///android_asset/my_res/" + "recoursedetail.html?"+"hrefurl="+hrefurl+"&itemid="+itemid+"&courseurl="+resdown+"&type="+MyResourceType+"&casurl="+urlSB_01.toString());
	}

	/**
	 * Meant to be called from the page side, possibly off the UI thread, so all view changes are
	 * posted with runOnUiThread; state "0" hides the share button and also routes back presses to
	 * the page.
	 */
	public  void setTitle(final String title, final String state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flag = state;
				if ("0".equals(state)) {
					btn_tv.setVisibility(View.GONE);
				}else {
					btn_tv.setVisibility(View.VISIBLE);
				}
				tvTitle.setText(title);
			}
		});
	}
	//获取到网页传过来的json 同时标识网文加载完成
	public void getJson(String _json)
	{
		this.isLoadOk=true;
		json=_json;
	}

	/**
	 * 显示快捷菜单项
	 */
	private void showTeacherQuickPage() {

		// A new popup is built on every call and replaces quickPopupWindow, which each button
		// handler dismisses before acting.
		LayoutInflater factory = LayoutInflater.from(this);
		View menuView = null;
		if (CommonTool.isTablet(this)) {
			try {
				menuView = factory.inflate(R.layout.like_share_myresourcedatails, null);
			} catch (InflateException e) {
				e.printStackTrace();
			}
		} else {
			menuView = factory.inflate(R.layout.like_share_myresourcedatails, null);
		}
		TextView _qucikcolseButon = (TextView) menuView.findViewById(R.id.btn_quick_page_colse);
		_qucikcolseButon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//统计 关闭快捷菜单
				MobclickAgent.onPageEnd("PageShortcut");
				// The popup is dismissed only while it is showing; this onPageEnd pairs with the
				// onPageStart issued when the popup opens.
				if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
					try {
						quickPopupWindow.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		LinearLayout layout1 = (LinearLayout) menuView.findViewById(R.id.shareclass_layout);
		ImageView shareclass_imageview = (ImageView) menuView.findViewById(R.id.shareclass_imageview);
		LinearLayout layout2 = (LinearLayout) menuView.findViewById(R.id.sharespace_layout);
		ImageView sharespace_imageview = (ImageView) menuView.findViewById(R.id.sharespace_imageview);
		LinearLayout shareclassgroup_layout = (LinearLayout) menuView.findViewById(R.id.shareclassgroup_layout);
		// Parents never see the class group option.
		if (UserType.getInstance().isParent()) {//家长
			shareclassgroup_layout.setVisibility(View.GONE);
		}

		ImageView shareclassgroup_imgview = (ImageView) menuView.findViewById(R.id.shareclassgroup_imgview);
		LinearLayout layout3 = (LinearLayout) menuView.findViewById(R.id.sharefriend_layout);
		ImageView sharefriend_imgview = (ImageView) menuView.findViewById(R.id.sharefriend_imgview);
		final LoginResult result = (LoginResult) Lite.tableCache.readObject("_user_login");
		//推送到班级
		shareclass_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The confirmation text is set before leaving, so the overlay shown in
				// onActivityResult carries the wording that matches this route.
				push_ok_content_tv.setText("推送成功");
				if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
					try {
						quickPopupWindow.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				JSONObject jsonObject=JSON.parseObject(json);
				String resourcename=jsonObject.getString("resourcename");//标题
				String coverpath=jsonObject.getString("coverpath");//封面图
				String abstr=jsonObject.getString("abstr");//介绍
				String itemid=jsonObject.getString("itemid");//id
				String submitterName=jsonObject.getString("submitterName");//上传人
				String starlevel=jsonObject.getString("starlevel");//星级
				// Selected fields from the page JSON go to SelectClassActivity; request code 899
				// is shared with the chat pickers, so onActivityResult treats every route the same
				// way.
				Intent intent = new Intent(MyResourceDetailsActivity.this, SelectClassActivity.class);
				intent.putExtra("resourcename",resourcename);
				intent.putExtra("MyResourceItemId",itemid);
				intent.putExtra("abstr",abstr);
				intent.putExtra("starlevel",starlevel);
				intent.putExtra("submitterName",submitterName);
				startActivityForResult(intent, 899);
			}
		});
		//推送到个人空间
		sharespace_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				push_ok_content_tv.setText("分享成功");
				if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
					try {
						quickPopupWindow.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				shareSpace();
			}
		});
		//推送到班级群
		shareclassgroup_imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				push_ok_content_tv.setText("分享成功");
				if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
					try {
						quickPopupWindow.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				getShareInfo(true);
			}
		});
		//推送给朋友
		sharefriend_imgview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				push_ok_content_tv.setText("分享成功");
				if (quickPopupWindow != null && quickPopupWindow.isShowing()) {
					try {
						quickPopupWindow.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				getShareInfo(false);
			}
		});
		quickPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		quickPopupWindow.setOutsideTouchable(false);
		quickPopupWindow.setAnimationStyle(R.style.dialog);
		quickPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		MobclickAgent.onPageStart("PageShortcut"); //统计页面
	}

	/**
	 * 分享到空间
	 */
	boolean isnetOk=false;
	private void shareSpace()
	{
		// The loading dialog is shown before the background work, and the UI runnable dismisses it
		// on both paths because every exception is caught inside the task.
		DialogUtils.getInstance().lloading(this,"正在分享");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject _jsonObject=JSON.parseObject(json);
					String title=_jsonObject.getString("resourcename");
					String coverpath=_jsonObject.getString("coverpath");
					String abstr=_jsonObject.getString("abstr");
					String itemid=_jsonObject.getString("itemid");
					String hrefurl=_jsonObject.getString("hrefurl");
					LoginResult loginResult=(LoginResult) Lite.tableCache.readObject("_user_login");
					String ueserId=null;
					if (loginResult!=null)
					{
						ueserId=loginResult.getSid();
					}

					JSONObject jsonObject=new JSONObject();
					// The post body holds fixed type, isreply and sharescope values, the title,
					// the user sid and a content link; for hrefurl "x" the content is <a
					// href=x>x</a>.
					jsonObject.put("type",1);
					jsonObject.put("isreply",1);
					jsonObject.put("sharescope",0);
					jsonObject.put("title",title);
					//内容转超链接
					StringBuffer stringBuffer=new StringBuffer();
					stringBuffer.append("<a href=").append(hrefurl).append(">").append(hrefurl).append("</a>");
					jsonObject.put("content",stringBuffer.toString());
					jsonObject.put("userid",ueserId);
					String url=null;
					PlatfromItem platfromItem=PlatfromCompat.data();
					if (platfromItem!=null)
					{
						url = com.calvetro.compat.StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
								"TSB_ISCHOOL_SNS_SERVER/myspace/sharecontent");
					}
					byte[] bytes= Lite.http.postJSON2(url,jsonObject.toString());
					String str=new String(bytes);
					JSONObject result= JSONObject.parseObject(str);
					// Success requires a "code" key equal to 1; any other code, a missing key, a
					// null URL or an unparsable response counts as failure.
					boolean isSucess=result.containsKey("code")&&result.getInteger("code")==1;
					if(isSucess)
					{
						isnetOk=true;
					}else
					{
						isnetOk=false;
					}

				}catch (Exception e)
				{
					e.printStackTrace();
					isnetOk=false;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (isnetOk)
						{
							if (MyResourceDetailsActivity.this.push_ok_layout != null) {
								MyResourceDetailsActivity.this.push_ok_layout.setVisibility(View.VISIBLE);
								// Message 1 is delayed 1000 ms, and the handler hides the overlay
								// whatever the message is.
								handler.sendEmptyMessageDelayed(1, 1000);
							}
						}
						else
						{
							ToastUtils.showToast(MyResourceDetailsActivity.this,"分享失败");
						}
					}
				});

			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause is forwarded to the page by calling its pause() function.
		appView.loadUrl("javascript:pause()");
	}

	//isClassShare 为 true 时推送到班级群，否则推送给朋友
	public void getShareInfo(boolean isClassShare)
	{
		JSONObject jsonObject=JSON.parseObject(json);
		String title=jsonObject.getString("resourcename");//标题
		String picurl=jsonObject.getString("coverpath");//封面图
		String intro=jsonObject.getString("abstr");//介绍
		String presid=jsonObject.getString("itemid");//id



		// The target screen is named by a class-name string inside this package; only the group
		// route adds groupType 1 and marks the message as a room message.
		Intent intent=new Intent();
		ChatMessage _msg=new ChatMessage();
		// 是推送给班级群 还是 推送给朋友
		if( isClassShare )
		{
			intent.putExtra("groupType", 1);
			intent.setClassName(this.getPackageName(), "com.calvetro.iischool.ui.SelectGroupActivity");
			_msg.setIsRoom(true);
		}else{
			intent.setClassName(this.getPackageName(), "com.calvetro.iischool.ui.SelectContactActivity");
			_msg.setIsRoom(false);
		}
		// The chat message body is a JSON object with title, res_type 2 and origin_type taken from
		// the launching intent's MyResourceType, sent as msg_type 100. The item id travels in
		// RemoteUrl, the abstract in RemoteMinUrl and the cover path in file_path.
		JSONObject jsonObject1=new JSONObject();
		jsonObject1.put("title",title);
		jsonObject1.put("res_type", 2);
		jsonObject1.put("origin_type", getIntent().getStringExtra("MyResourceType"));
		_msg.setMsg(jsonObject1.toJSONString());
		_msg.setMsg_type(100);
		_msg.setRemoteUrl(presid);
		_msg.setRemoteMinUrl(intro);
		_msg.setFile_path(picurl);
		intent.putExtra("object", _msg);
		intent.putExtra("isSubject", "isSubject");
		startActivityForResult(intent, 899);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The overlay appears only for request 899 returning RESULT_OK; a cancelled picker shows
		// nothing.
		if (899 == requestCode && resultCode==RESULT_OK) {
			if (push_ok_layout != null) {
				push_ok_layout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	/**
	 * Created with the constructing thread's looper, which is the main thread for an activity. It
	 * handles every message by hiding push_ok_layout, which ends the one-second confirmation
	 * started by either share path.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (MyResourceDetailsActivity.this.push_ok_layout != null) {
				MyResourceDetailsActivity.this.push_ok_layout.setVisibility(View.GONE);
			}
		};
	};

	@Override
	protected void createViews() {
		// Gives the web view id 100, makes it fill its parent, applies the BackgroundColor
		// preference only when that preference is set, and requests focus so the page receives
		// input even in touch mode.
		appView.getView().setId(100);
		appView.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
			appView.getView().setBackgroundColor(backgroundColor);
		}

		appView.getView().requestFocusFromTouch();
	}
}
