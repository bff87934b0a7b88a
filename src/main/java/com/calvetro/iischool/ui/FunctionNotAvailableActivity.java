/*
 * Shows a placeholder screen for a feature that cannot be used. Tapping the back area closes it,
 * and optional title and hint extras replace the layout's default texts.
 */
package com.calvetro.iischool.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.R;

public class FunctionNotAvailableActivity extends ToolsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setContentView(R.layout.activity_function_not_available);
		RelativeLayout backLayout = (RelativeLayout)getWindow().getDecorView().findViewById(R.id.layoutback);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		String title = getIntent().getStringExtra("title");
		TextView titleTV = (TextView)findViewById(R.id.title);
		// A text is replaced only when StringCompat.isNotNull accepts the extra; otherwise the
		// layout's own text stays.
		if (StringCompat.isNotNull(title)) {
			titleTV.setText(title);
		}
		String hint = getIntent().getStringExtra("hint");
		TextView hintTV = (TextView)findViewById(R.id.hint);
		if (StringCompat.isNotNull(hint)) {
			hintTV.setText(hint);
		}
	}
}
