/*
 * Shows the bundled xueqingfenxi page under a title bar whose screen_tv and childname_tv both call
 * the page's showpop(). getUse builds a JSON payload of the students the user may view and passes
 * it to the page's getchildren function: a parent gets every cached child with type 1, anyone else
 * gets themselves with type 2. Each entry has state 1 when access is allowed and 0 when it is not.
 * setName sets the shown child name and looks up that child's id into childSid. onResume and
 * onPause bracket page-time analytics, and onCreate posts a usage statistic in the background.
 */
package com.calvetro.phonegap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.db.ChildDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class XueQingFenXiActivity  extends BaseCordovaActivity implements OnClickListener {

	public static  XueQingFenXiActivity Instance;
	private LinearLayout linearLayout;
	private TextView screen_tv,childname_tv,tvTitle;
	/**
	 * Written by setName with the id of the first cached child whose name matches; it stays
	 * unchanged when no child matches.
	 */
	public String childSid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Instance=this;
		View v =getLayoutInflater().inflate(R.layout.activity_xueqing, null);
		setContentView(v);
		// Runs as a background task with its exceptions caught, so a statistics failure leaves the
		// screen working.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("成绩汇总");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		RelativeLayout bottomlay=(RelativeLayout)v.findViewById(R.id.bottom_layout);
		bottomlay.setVisibility(View.GONE);
		tvTitle=(TextView)v.findViewById(R.id.title_tv);
		tvTitle.setText("成绩汇总");
		screen_tv=(TextView)v.findViewById(R.id.screen_tv);
		childname_tv=(TextView)v.findViewById(R.id.childname_tv);
		screen_tv.setOnClickListener(this);
		childname_tv.setOnClickListener(this);
		
		// The web view is created and added to body_container only if it does not exist yet.
		if (appView == null) {
			init();
			
		
			linearLayout = (LinearLayout)v.findViewById(R.id.body_container);
			linearLayout.addView(appView.getView());
		}
		v.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        this.loadUrl("file:///android_asset/xueqingfenxi/indexurl.html");

	}
	
	
	public void setName(final String name){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(childname_tv!=null){
					childname_tv.setText(name);
				}
				// Linear search through the cached child list that stops at the first child with a
				// matching name; a null name or an empty list leaves childSid as it was.
				List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");
				if (chiledList != null && chiledList.size() > 0) {
					for(int i=0;i<chiledList.size();i++){
						if(name!=null&&name.equals(chiledList.get(i).getChildname())){
							childSid=chiledList.get(i).getChildid();
							break;
						}
					}
				}
			}
		});

	}

	public void getUse(){

		// Runs on the UI thread because it changes childname_tv and calls into the web view.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					PlatfromItem platfromItem = PlatfromCompat.data();
					if (platfromItem != null){

						JSONObject object = new JSONObject();
						object.put("url",platfromItem.getInterfaceurl_java().replace("http://",""));
						JSONArray array= new JSONArray();
						if(UserType.getInstance().isParent()){
							List<ChildDetail> chiledList = (List<ChildDetail>) Lite.tableCache.readObject("formalChildList");
							if (chiledList != null && chiledList.size() > 0) {
								for(int i=0;i<chiledList.size();i++){
									JSONObject jsonObject = new JSONObject();
									ChildDetail _childDetail = chiledList.get(i);
									jsonObject.put("name",_childDetail.getChildname());
									jsonObject.put("id", _childDetail.getChildid());
									// A child whose package type for code 13 is 2 gets state 0;
									// any other value gives state 1.
									if(2== UserType.getInstance().childPackageType(_childDetail.getChildid(), 13)){
										//账号是否允许查看
										jsonObject.put("state",0);
									}else{
										jsonObject.put("state", 1);
									}
									// The label starts with the first child's name, so it matches
									// the first entry in the array.
									if(i==0){
										childname_tv.setVisibility(View.VISIBLE);
										childname_tv.setText(_childDetail.getChildname());
									}
									array.add(jsonObject);
								}
							}
							object.put("type",1);
							object.put("student",array);
						}else{
							// Without a cached login, the single entry carries empty name and id
							// strings.
							LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
							JSONObject jsonObject = new JSONObject();
							String name="",id = "";
							if (loginResult != null) {
								 name = loginResult.getName();
								 id = loginResult.getSid();
							}

							// state 0 when the user's function type for code 13 is 2, otherwise 1,
							// the same rule as for a parent's children.
							if(2==UserType.getInstance().getUserFunctionType(13)){
								//账号是否允许查看
								jsonObject.put("state", 0);//不能使用
							}else{
								jsonObject.put("state",1);
							}
							childname_tv.setVisibility(View.GONE);
							jsonObject.put("name",name);
							jsonObject.put("id",id);
							array.add(jsonObject);
							object.put("type",2);
							object.put("student",array);
						}
						// The JSONObject becomes JSON text when concatenated, so the page gets an
						// object literal with url, type and student fields.
						appView.loadUrl("javascript:getchildren("+object+")");
					}
				}catch (Exception e){
					// Any exception is only printed, and getchildren is then not called.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the initial views.
	 */
	@Override
	protected void createViews() {
		appView.getView().setId(100);
		appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int BACKGROUND_COLOR = preferences.getInteger("BackgroundColor", Color.BLACK);
			appView.getView().setBackgroundColor(BACKGROUND_COLOR);
		}

		appView.getView().requestFocusFromTouch();
	}
	@Override
	public void onClick(View v) {
		int viewid = v.getId();
		// Both title views open the same popup.
		if (viewid == R.id.screen_tv || viewid == R.id.childname_tv) {
			appView.loadUrl("javascript:showpop()");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics
		// library counts the time between resume and pause as one page view.
		MobclickAgent.onPageStart("PageStatistics");//统计页面，传参数为自定义页面名称
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageStatistics");//统计页面，传参数为自定义页面名称
	}
}
