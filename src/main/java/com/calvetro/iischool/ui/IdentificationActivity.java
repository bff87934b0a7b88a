/*
 * Lets a user pick teacher, parent or student verification, each started for a result under its
 * own request code (teacher 2, parent 1, student 3). An isRegister extra shows a success heading;
 * without it the middle block is hidden. An OK result from teacher, parent or student updates the
 * matching label and closes this screen.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

public class IdentificationActivity extends ToolsBaseActivity implements View.OnClickListener {

	private TextView teacherIdentification;
	private TextView parentIdentification;
	private RelativeLayout layoutback;
	private TextView finish, student_status;
	private boolean isRegister = false;
	private RelativeLayout middle_layout;
	private ImageView teacherImage,parentImage,studentImage;
	LoginResult loginResult;
	final int TEACHER_REQUEST_CODE = 2;
	final int PARENT_REQUEST_CODE = 1;
	final int STUDENT_REQUEST_CODE = 3;
	/**
	 * Set when a parent or teacher result comes back OK; while true, the student option only shows
	 * a refusal toast.
	 */
	boolean isTrecheOroarent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);                         // 取消标题栏
		setContentView(R.layout.activity_identification);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try
				{
					LiteChat.chatclient.activityStatistics("注册页面");
				}catch(Exception e){
					e.printStackTrace();
				}
			}});
		teacherIdentification = (TextView) findViewById(R.id.teacherIdentification);
		parentIdentification = (TextView) findViewById(R.id.parentIdentification);
		teacherIdentification.setOnClickListener(this);
		parentIdentification.setOnClickListener(this);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(this);
		TextView show_registrtv = (TextView) findViewById(R.id.top_textView);
		middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
		// Passed on to the teacher and parent screens so they know the user came from
		// registration.
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		if (isRegister) {  // 注册显示success
			show_registrtv.setText("注册成功");
		} else {
			// Hidden with INVISIBLE, so the block still keeps its space in the layout.
			middle_layout.setVisibility(View.INVISIBLE);
		}
		teacherImage = (ImageView) findViewById(R.id.teacherImage);
		parentImage=(ImageView)findViewById(R.id.parentImage);
		student_status = (TextView) findViewById(R.id.student_status);
		student_status.setOnClickListener(this);
		studentImage=(ImageView)findViewById(R.id.studentImage);
	}

	@Override
	public void onClick(View v) {
		// Also accepts an id named back, although only layoutback and finish are wired here.
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.teacherIdentification) {
			Intent teacherIntent = new Intent(this, TeacherIdentificationActivity.class);
			// The teacher screen is opened with isteacher set to false.
			teacherIntent.putExtra("isteacher", false);
			teacherIntent.putExtra("isRegister", isRegister);
			startActivityForResult(teacherIntent, TEACHER_REQUEST_CODE);
		} else if (v.getId() == R.id.parentIdentification) {
			Intent studentIntent = new Intent(this, ParentIdentificationActivity.class);
			studentIntent.putExtra("isRegister", isRegister);
			startActivityForResult(studentIntent, PARENT_REQUEST_CODE);
		} else if (v.getId() == R.id.finish) {
			this.finish();
		}else if(v.getId() == R.id.student_status) {
			if(isTrecheOroarent){
				ToastUtils.showToast(this, "你以认证了老师或家长,无法认证学生");
				return;
			}
			// Opened with the student request code; its result lands in onActivityResult.
			StudentAuthenticationActivity.openStudentAuthenticationActivity(this, STUDENT_REQUEST_CODE,true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled for teacher and parent; a cancelled or other result leaves the
		// screen unchanged.
		if (requestCode == PARENT_REQUEST_CODE) {
			switch (resultCode) {
				case RESULT_OK:
					isTrecheOroarent = true;
					parentIdentification.setText("家长认证审核中...");// 给家长状态做处理
					parentImage.setBackgroundResource(R.drawable.parent_in_identification);
					finish();
					break;
			}
		} else if (requestCode == TEACHER_REQUEST_CODE) {
			switch (resultCode) {
				case RESULT_OK:// 教师认证通过
					isTrecheOroarent = true;
					teacherIdentification.setText("教师认证通过");
					// Clearing the listener stops the teacher screen from being opened again.
					teacherIdentification.setOnClickListener(null);
					finish();
					break;
			}
		} else if (STUDENT_REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
			    student_status.setText("学生认证成功");
			    finish();
			    }
			else if(resultCode==1) {
				student_status.setText("学生认证失败");
			}
		}
	}
}
