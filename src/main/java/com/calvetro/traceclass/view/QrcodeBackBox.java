/*
 * A dialog with one text field that asks for either a student name or a password, plus OK and
 * cancel buttons the caller wires through public fields. screenWdith and isStudent must be set
 * before the dialog is first shown, because onCreate reads them and runs on first show. The public
 * view fields stay null until then.
 */
package com.calvetro.traceclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.traceclass.R;

public class QrcodeBackBox extends Dialog {
	public int screenWdith;
	public Button qrcencle;
  	public Button qrokbutton;
  	public EditText qreditext;
	public TextView tv;
	boolean isStudent;
	public void screenWdith(int screen_wdith) {
		this.screenWdith=screen_wdith;
	}

	public void isStudent(boolean isStudent) {
		this.isStudent=isStudent;
	}

	public QrcodeBackBox(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcodebacklayout);
		LinearLayout main_layout = (LinearLayout) findViewById(R.id.qr_dialog);
		// The root layout's width is the configured screenWdith. If it was never set, the width is
		// 0.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWdith, FrameLayout.LayoutParams.WRAP_CONTENT);
		main_layout.setLayoutParams(layoutParams);
		qreditext = (EditText) findViewById(R.id.qreditext);
		qrokbutton = (Button) findViewById(R.id.qrokBtn);
		qrcencle = (Button) findViewById(R.id.qrcancelBtn);
		tv = (TextView) findViewById(R.id.tv);
		// Students are asked for a name and everyone else for a password.
		if (isStudent){
			tv.setText("请输入姓名");
		}else {
			tv.setText("请输入密码");
		}
	}

}
