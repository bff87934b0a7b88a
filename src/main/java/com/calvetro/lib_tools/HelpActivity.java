/*
 * Shows the help layout without a title bar and logs the screen width, height and one dimension
 * resource in pixels. Clicks change nothing.
 */
package com.calvetro.lib_tools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calvetro.ToolsBaseActivity;

public class HelpActivity extends ToolsBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which the window feature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// getDimension returns the value already scaled to pixels for this display.
		float size=getResources().getDimension(R.dimen.activty_textsize_px36);
		 Log.i("test", "width:"+width+"   height:"+height+"   size:"+size);
		 
	 
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
