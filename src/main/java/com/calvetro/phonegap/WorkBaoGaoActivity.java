/*
 * Shows the bundled workBaoGao report page, built from the userid, workid and roomclassid extras
 * of the intent and the platform API host, and records a usage statistic off the main thread.
 * lookworkhome shows a loading dialog and runs a background task. The task posts the work id and
 * student id to the getworkdetail endpoint, parses the reply into a typed bean, caches its data in
 * WorkCache under "StuWorkPackageData" and, when the reply code is 1, opens
 * NewStudentFinishWorkActivity with extras copied from this intent. Each failure path dismisses
 * the dialog and shows a toast through showLoadFailure. Instance holds the most recently created
 * activity.
 */
package com.calvetro.phonegap;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.newwork.NewStudentFinishWorkActivity;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;

import org.apache.cordova.CordovaActivity;
import org.json.JSONObject;

public class WorkBaoGaoActivity extends BaseCordovaActivity {

	LinearLayout bodyContainer;
	public static WorkBaoGaoActivity Instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Instance=this;
		View v =getLayoutInflater().inflate(R.layout.activity_workbaogao, null);
		setContentView(v);
		

		// The statistics call runs as a background task and its exceptions are caught, so a
		// failure there leaves the screen working.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("作业报告");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		v.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the web view's history first and finishes only when that
				// history is empty.
				if(appView.canGoBack()){
					appView.backHistory();
				}else{
					finish();
				}
			}
		});
		
		if (this.appView == null) {
			init();
			
		
			bodyContainer = (LinearLayout)v.findViewById(R.id.body_container);
			bodyContainer.addView(appView.getView());
		}


		PlatfromItem platfromItem = PlatfromCompat.data();

		String interfaceurl_java="";
		if(platfromItem!=null){
			interfaceurl_java=platfromItem.getInterfaceurl_java();

		}
		if (StringCompat.isNotNull(interfaceurl_java)&& interfaceurl_java.contains("http://")) {
			interfaceurl_java = StringCompat.formatURL(interfaceurl_java.replace("http://","") , "/TSB_ISCHOOL_LCS_SERVER");
		}

		String userid = getIntent().getStringExtra("userid");
		String roomworkid =  getIntent().getStringExtra("workid");
		String roomclassid =  getIntent().getStringExtra("roomclassid");
		// Only roomclassid is turned into an empty string; a missing userid or workid reaches the
		// query as "null".
		if(StringCompat.isNull(roomclassid)){
			roomclassid = "";
		}

        this.loadUrl("file:///android_asset/workBaoGao/index.html?userid="+userid+
		"&urlapi="+interfaceurl_java+"&workid="+roomworkid+"&roomclassid="+roomclassid);
	}

	public void lookworkhome(){
		// The dialog opens on the calling thread before the task starts. Every path below closes
		// it: through the UI runnable on a parsed reply, or through showLoadFailure on a null
		// reply, a missing platform record or any exception.
		DialogUtils.getInstance().lloading(this, getString(com.calvetro.previewwork.R.string.loading));
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {

				final String roomworkid = getIntent().getStringExtra("workid");
				final String userid = getIntent().getStringExtra("userid");

				// The request is fixed to the student view: isteacher is "0" and stuid is the
				// userid extra.
				JSONObject obj = new JSONObject();
				try {

					obj.put("roomworkid", roomworkid);
					obj.put("isteacher", "0");
					obj.put("stuid", userid);

					PlatfromItem mPlatfromItem = PlatfromCompat.data();
					if (mPlatfromItem != null) {
						// A blocking network call, so it runs on the background task; here the
						// platform host keeps its scheme and the endpoint path is joined onto it.
						byte[]resultPacket = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail"), obj.toString());
						if (resultPacket != null) {
								Lite.logger.d(CordovaActivity.TAG, "resultPacket==" + new  String (resultPacket,"UTF-8"));
								String resultstr = new String(resultPacket,"UTF-8");
								// TypeReference keeps the generic type, so getData() returns
								// StuWorkPackageData rather than a plain JSON map.
								final Previewworkresultbean<StuWorkPackageData> result =JSON.parseObject(resultPacket,
										new TypeReference< Previewworkresultbean<StuWorkPackageData>>(){}.getType());
								 WorkCache mWorkCache = WorkCache.getInstance(WorkCacheEntry.class);
								 // The data is cached before the code is checked, so a reply whose
								 // code is not 1 still replaces the cached entry.
								 mWorkCache.saveObjectData("StuWorkPackageData", result.getData());
								   runOnUiThread(new Runnable() {
									@Override
									public void run() {
										DialogUtils.getInstance().dismsiDialog();
										// Code 1 opens the finished-work screen; any other code
										// only shows the failure toast.
										if(result.getCode()==1) {
											try {
												Intent intent = new Intent(WorkBaoGaoActivity.this, NewStudentFinishWorkActivity.class);
												intent.putExtra("studentname",getIntent().getStringExtra("studentname"));
												intent.putExtra("roomworkid",roomworkid);
												intent.putExtra("stats",2);
												intent.putExtra("isteacher",false);
												intent.putExtra("pointname",getIntent().getStringExtra("pointname"));
												intent.putExtra("studentId",userid);
												intent.putExtra("allScore",getIntent().getStringExtra("allScore"));
												intent.putExtra("mediaScore",getIntent().getStringExtra("mediaScore"));
												startActivity(intent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}else{
											LibToastUtils.showToast(WorkBaoGaoActivity.this, "获取试卷失败");
										}
									}
								});
						} else {
							showLoadFailure();
						}
					} else {
						showLoadFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoadFailure();
				}
			}
		});
	}
	/**
	 * Dismisses the loading dialog and shows the failure toast on the UI thread.
	 */
	private void showLoadFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				LibToastUtils.showToast(WorkBaoGaoActivity.this, "获取试卷失败");
			}
		});
	}
	/**
	 * Create the initial views.
	 */
	@Override
	protected void createViews() {
		// Makes the web view fill its parent, applies BackgroundColor only when that preference is
		// set, and requests touch focus.
		appView.getView().setId(100);
		appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (preferences.contains("BackgroundColor")) {
			int BACKGROUND_COLOR = preferences.getInteger("BackgroundColor", Color.BLACK);
			appView.getView().setBackgroundColor(BACKGROUND_COLOR);
		}

		appView.getView().requestFocusFromTouch();
	}
}
