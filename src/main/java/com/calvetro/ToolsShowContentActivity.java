package com.calvetro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 展示文字内容：标题（strtitle）和内容（strcontent），点返回关闭
 */
public class ToolsShowContentActivity extends ToolsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String _title = getIntent().getStringExtra("strtitle");
		String _content = getIntent().getStringExtra("strcontent");
		int _padding = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout _root = new LinearLayout(this);
		_root.setOrientation(LinearLayout.VERTICAL);
		_root.setBackgroundColor(Color.WHITE);
		LinearLayout _titleBar = new LinearLayout(this);
		_titleBar.setBackgroundColor(Color.parseColor("#3A8EE6"));
		_titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView _back = new TextView(this);
		_back.setText("返回");
		_back.setTextColor(Color.WHITE);
		_back.setPadding(_padding, _padding, _padding, _padding);
		_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		_titleBar.addView(_back);
		TextView _titleText = new TextView(this);
		_titleText.setText(_title);
		_titleText.setTextColor(Color.WHITE);
		_titleText.setTextSize(18);
		_titleText.setGravity(Gravity.CENTER);
		_titleBar.addView(_titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		_root.addView(_titleBar);
		ScrollView _scroll = new ScrollView(this);
		TextView _contentText = new TextView(this);
		_contentText.setText(_content);
		_contentText.setTextColor(Color.parseColor("#333333"));
		_contentText.setTextIsSelectable(true);
		_contentText.setPadding(_padding, _padding, _padding, _padding);
		_scroll.addView(_contentText);
		_root.addView(_scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(_root);
	}
}
