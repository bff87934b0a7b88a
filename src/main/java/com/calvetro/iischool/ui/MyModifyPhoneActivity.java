/*
 * Shows the modify-phone screen and records the visit to the statistics service on a background
 * task. Clicks on the back and confirm views both go to onClick, where only back has a case, which
 * finishes the activity.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;

public class MyModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	
	//自定义标题栏返回按钮
	ImageView btnback=null;
	//确认按钮
	Button btnModifyPhoneNumberOK=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局
		setContentView(R.layout.activity_modifyphone); 
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				
					try {
						
						// Failures are printed and do not affect the screen.
						LiteChat.chatclient.activityStatistics("修改手机号页面");
					
						
					} catch (Exception e) {
					
						e.printStackTrace();
					}
					
	
			}
		});
		//初始化控件
		btnback=(ImageView)findViewById(R.id.back);
		btnModifyPhoneNumberOK=(Button)findViewById(R.id.btnModifyPhoneOK);
		btnback.setOnClickListener(this);
		btnModifyPhoneNumberOK.setOnClickListener(this);
		
		
		
			
	}
	
	//所有控件事件处理
	@Override
	public void onClick(View v) {
		int ViewId = v.getId();	
		// The confirm button also arrives here but matches no case.
		switch (ViewId) {
		case R.id.back:
			finish(); //返回上一个activity
			break;
		}
	}

	@Override
	public void processNetWorkData(Intent intent) {
		


	}


	@Override
	public void addReceiverFilter(IntentFilter filter) {}



}
