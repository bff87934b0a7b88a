package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开收起的文字：超过最大行数时显示"全文"，点开后显示"收起"
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	/** 收起时的最大行数 */
	private static final int MAX_LINES = 6;

	private TextView mContentText;
	private TextView mOpText;
	private boolean mExpanded = false;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mContentText = new TextView(context);
		mContentText.setTextColor(Color.parseColor("#333333"));
		addView(mContentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mOpText = new TextView(context);
		mOpText.setTextColor(Color.parseColor("#3A6BA8"));
		mOpText.setText("全文");
		mOpText.setVisibility(View.GONE);
		mOpText.setOnClickListener(this);
		addView(mOpText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(CharSequence text) {
		mExpanded = false;
		mContentText.setText(text);
		mContentText.setMaxLines(Integer.MAX_VALUE);
		mOpText.setVisibility(View.GONE);
		mContentText.post(new Runnable() {
			@Override
			public void run() {
				if (mContentText.getLineCount() > MAX_LINES) {
					mContentText.setMaxLines(MAX_LINES);
					mOpText.setText("全文");
					mOpText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public String getText() {
		return mContentText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		mContentText.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
		mOpText.setText(mExpanded ? "收起" : "全文");
	}
}
