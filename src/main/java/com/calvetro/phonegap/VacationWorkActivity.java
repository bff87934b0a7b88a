/*
 * Shows the bundled HolidayWork web page in a Cordova web view under a custom title bar, and
 * passes it the platform API host, the upload host, the user id, the grade and the user type as
 * query parameters. The two title buttons carry integer tags that stand for the page's current
 * screen. onClick reads a button's tag to choose which JavaScript function to run in the page.
 * setTitle takes a screen id, rewrites the title text and the buttons' visibility, icons and tags,
 * and so decides what the next click does. Instance holds the most recently created activity.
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
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;

public class VacationWorkActivity extends BaseCordovaActivity implements OnClickListener {

	LinearLayout bodyContainer;
	TextView title_tv,title_right,title_jilu;
	/**
	 * Assigned in onCreate, so it refers to the latest instance created.
	 */
	public static VacationWorkActivity Instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Instance=this;
		View v =getLayoutInflater().inflate(R.layout.activity_workbaogao, null);
		setContentView(v);
		

		
		
		title_tv=(TextView)v.findViewById(R.id.title_tv);
		title_tv.setText("假期作业");
		title_right=(TextView)v.findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setBackgroundResource(R.drawable.icon_work_seltime);
		title_right.setOnClickListener(this);
		title_jilu=(TextView)v.findViewById(R.id.title_jilu);
		title_jilu.setBackgroundResource(R.drawable.workhistroy);
		title_jilu.setVisibility(View.VISIBLE);
		title_jilu.setOnClickListener(this);
		// onClick casts the tag to Integer, so both buttons need an integer tag before their first
		// click; 0 matches the state that setTitle sets for id "0".
		title_jilu.setTag(0);
		title_right.setTag(0);
		
		v.findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the web view has history, the page's own goback() handles the step back;
				// the activity finishes only when there is nothing left to go back to.
				if(appView.canGoBack()){
					appView.loadUrl("javascript:goback()");
				}else{
					finish();
				}
			}
		});
		
		TextView work_guide=(TextView)findViewById(R.id.work_guide);
		String workone_stu=Lite.tableCache.readString("VacationWorkone_stu");
		// The key is empty until the first visit, so the guide overlay shows once and writing the
		// key hides it on every later visit.
		if(StringCompat.isNull(workone_stu)){
			work_guide.setVisibility(View.VISIBLE);
			Lite.tableCache.saveString("VacationWorkone_stu", "VacationWorkone_stu");
		}else{
			work_guide.setVisibility(View.GONE);
		}
		work_guide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay hides itself on tap; if it is already gone, a tap does nothing.
				if(v.getVisibility()==View.VISIBLE){
					v.setVisibility(View.GONE);
				}
				
			}
		});
		// init() creates the Cordova web view only when none exists yet, and only then is its view
		// added to body_container; createViews below sets its size.
		if (this.appView == null) {
			init();
			
		
			bodyContainer = (LinearLayout)v.findViewById(R.id.body_container);
			bodyContainer.addView(appView.getView());
		}


		PlatfromItem platfromItem = PlatfromCompat.data();
		String interfaceurl_java="",res_upload="";
		// With no platform record, both hosts stay empty strings and the page gets empty urlapi
		// and urlapp values.
		if(platfromItem!=null){
			interfaceurl_java=platfromItem.getInterfaceurl_java();
			res_upload=platfromItem.getRes_upload();
		}
		if (StringCompat.isNotNull(interfaceurl_java)&& interfaceurl_java.contains("http://")) {
			interfaceurl_java = StringCompat.formatURL(interfaceurl_java.replace("http://","") , "/TSB_ISCHOOL2_REST_UNIFIEDTEST");
		}
		if (StringCompat.isNotNull(res_upload)&& res_upload.contains("http://")) {
			res_upload=res_upload.replace("http://","");
		}


		// Without a cached login, userid stays null and gradenum 0, and string concatenation
		// writes them into the query as "null" and "0".
		String userid=null;
		int gradenum=0;
		LoginResult loginResult=(LoginResult)Lite.tableCache.readObject("_user_login");
		if(loginResult!=null){
			userid=loginResult.getSid();
			if(loginResult.getUserDetail()!=null){
				gradenum=loginResult.getUserDetail().getGradenum();
			}
		}

		String usertype = UserType.getInstance().isTeacher() ?"teacher": "student";


		
		// Only the presence of the "gopublic" extra matters; its value is ignored and the query
		// gets gopublic=1.
		if(getIntent().hasExtra("gopublic"))
			this.loadUrl("file:///android_asset/HolidayWork/index.html?urlapi="+interfaceurl_java+"&userid="+userid+"&gradenum="+gradenum+"&urlapp="+res_upload+"&usertype="+usertype+"&gopublic=1");
		else
			this.loadUrl("file:///android_asset/HolidayWork/index.html?urlapi="+interfaceurl_java+"&userid="+userid+"&gradenum="+gradenum+"&urlapp="+res_upload+"&usertype="+usertype);
	}
	
	@Override
	public void onClick(View v) {

		int id = v.getId();
		int tag = (Integer)v.getTag();
		if (id == R.id.title_right) {
			// title_right: tags 0 to 2 open the school-year picker, 3 opens the search page, 4
			// calls getAnswerbin; title_jilu: 0 opens finished work, 4 shows the answer card; any
			// other tag does nothing.
			if(tag==0 || tag==1||tag==2){
				appView.loadUrl("javascript:showschoolyear()");
			}else if(tag==3){
				appView.loadUrl("javascript:gonextpage('搜索',99,'searchtask')");
			}else if(tag==4){
				appView.loadUrl("javascript:getAnswerbin()");
			}
		}else if(id==R.id.title_jilu){
			if(tag==0){
				appView.loadUrl("javascript:gofinishwork()");
			}else if(tag==4){
				appView.loadUrl("javascript:examengine.showcart()");
			}

		}
	}
	/**
	 * Posts its changes through runOnUiThread, so it may be called from any thread. Ids "1" and
	 * "2" both give title_right tag 1, "4" hides title_right for teachers, "99" hides both
	 * buttons, and an id not listed changes only the title text.
	 */
	public void setTitle(final String title,final String id){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title_tv.setText(title);
				if("0".equals(id)){
					title_right.setVisibility(View.VISIBLE);
				    title_jilu.setVisibility(View.VISIBLE);
				    title_jilu.setBackgroundResource(R.drawable.workhistroy);
				    title_right.setBackgroundResource(R.drawable.icon_work_seltime);
				    title_jilu.setTag(0);
				    title_right.setTag(0);
				}else if("1".equals(id)){
					title_jilu.setVisibility(View.GONE);
					title_right.setVisibility(View.VISIBLE);
					title_right.setTag(1);
					title_right.setBackgroundResource(R.drawable.icon_work_seltime);
				}else if("2".equals(id)){
					title_jilu.setVisibility(View.GONE);
					title_right.setVisibility(View.VISIBLE);
					title_right.setTag(1);
					title_right.setBackgroundResource(R.drawable.icon_work_seltime);
				}else if("3".equals(id)){
					title_jilu.setVisibility(View.GONE);
					title_right.setVisibility(View.VISIBLE);
					title_right.setTag(3);
					title_right.setBackgroundResource(R.drawable.icon_like_search);
				}else if("4".equals(id)){
					title_jilu.setVisibility(View.VISIBLE);
					title_right.setVisibility(View.VISIBLE);
					title_jilu.setTag(4);
					title_right.setTag(4);
					title_jilu.setBackgroundResource(R.drawable.workcard);
					title_right.setBackgroundResource(R.drawable.icon_workpush);
					if(UserType.getInstance().isTeacher()){
						title_right.setVisibility(View.GONE);
					}
				}else if("5".equals(id)){
					title_jilu.setVisibility(View.VISIBLE);
					title_right.setVisibility(View.GONE);
					title_jilu.setTag(4);
					title_right.setTag(4);
					title_jilu.setBackgroundResource(R.drawable.workcard);
				}else if("99".equals(id)){
					title_jilu.setVisibility(View.GONE);
					title_right.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Create the initial views.
	 */
	@Override
	protected void createViews() {
		// Makes the web view fill its parent, applies BackgroundColor only when that preference is
		// set, and asks for touch focus so input reaches the page.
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
