/*
 * Displays the date-time picker layout on top of ToolsBaseActivity and adds no logic of its own.
 */
package com.calvetro.iischool.ui;

import android.os.Bundle;

import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;

public class DateTimePickerActivity extends ToolsBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_time_picker);
	}
}
