/*
 * Tells the user that a package must be ordered before this feature can be used, with hint text
 * chosen by the value UserType.getIip() returns. The order button opens another activity by class
 * name, passes on the "childId" extra this activity was started with, and then closes this screen.
 */
package com.calvetro.newwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.previewwork.R;

/**
 * 描述：家长购买家长端教育网用户展示订购页面
 *
 */
public class ParentsBuyOrderActivity extends ToolsBaseFragmentActivity implements View.OnClickListener{
	private TextView textTitle;
	private TextView orderBtn;
	private LinearLayout childOrderHint;
	private TextView hintContentTopTV, hintContentBottomTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_parent_buy_activity);

		findViewById(R.id.child_order_layout).setVisibility(View.VISIBLE);
		childOrderHint = (LinearLayout) findViewById(R.id.orderHint);
		childOrderHint.setVisibility(View.VISIBLE);
		hintContentBottomTV = (TextView) findViewById(R.id.hint_content_bottom);
		hintContentTopTV = (TextView) findViewById(R.id.hint_content_top);
		 // Only these values replace the hint texts; any other value keeps whatever the layout
		 // defines.
		 if("836".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())){
             hintContentTopTV.setText("该功能需要通知家长订购");
             hintContentBottomTV.setText("智慧教育和校园18元套餐 ");
         }else if("845".equals(UserType.getInstance().getIip())){
             hintContentTopTV.setText("该功能需要登录到广西和教育");
             hintContentBottomTV.setText("订购“课堂直播”套餐");
         }

		textTitle = (TextView) findViewById(R.id.workname_txtTitle);
		textTitle.setVisibility(View.VISIBLE);
		orderBtn = (TextView) findViewById(R.id.order_btn);
		orderBtn.setOnClickListener(this);

		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.order_btn) {
			Intent intent=new Intent();
			// The target is named by a string, so it is resolved only at run time; if no activity
			// with that name is registered, startActivity throws ActivityNotFoundException.
			intent.setClassName(ParentsBuyOrderActivity.this, "com.calvetro.phonegap.TaoCanActivity");
			intent.putExtra("childId", getIntent().getStringExtra("childId"));//子账号id
			startActivity(intent);
			// Finishing after the launch means going back from the order page does not return to
			// this prompt.
			finish();
		}
		
	}
	
}
