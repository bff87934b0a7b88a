/*
 * Collects one comment and returns it to the caller under "content" with RESULT_OK. Empty or
 * whitespace-only text is refused with a toast. The screen also closes itself on the back key and
 * when its root layout grows in height for the second time. That growth is logged as the input
 * method being hidden.
 */
package com.calvetro.iischool.ui.cirle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.CustomRelativeLayout;
import com.calvetro.iischool.view.ToastUtils;

public class CommentCircleActivity extends ToolsBaseActivity implements OnClickListener{

	EditText commentText;
	String TAG="CommentCircleActivity";
	 CustomRelativeLayout view;
	/**
	 * Counts height increases already absorbed by the size listener; the first one only increments
	 * it, and any later one finishes the screen.
	 */
	int nub=0;

	@SuppressLint("NewApi")
	public static void openCommentCircleActivity(final Activity activity, int requestCode)
	{
		final Intent intent=new Intent(activity,CommentCircleActivity.class);
		// The result goes through the hosting parent activity, so the activity passed in must be
		// embedded in one; otherwise getParent() returns null.
		activity.getParent().startActivityForResult(intent,requestCode);
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.comment_circle_activity);
		
		Button commentbtn=(Button) findViewById(R.id.commentbtn);
		commentbtn.setOnClickListener(this);
		commentText=(EditText) findViewById(R.id.commentText);
		 view = (CustomRelativeLayout)findViewById(R.id.custom);
        view.setOnSizeChangedListener(new CustomRelativeLayout.OnSizeChangedListener() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Only growth in height counts. If the layout's first sizing reports oldh as 0, that
            // sizing uses up the single allowance, and the next growth closes the screen without a
            // result.
            if(oldh<h){
            	if(nub>0){
                	finish();
                }else{
                	nub++;
                	Lite.logger.v(TAG, "输入法隐藏");
                }
            }

            }
        }) ;
		
		
	} 

	@Override
	public void onClick(View v) {
	String  commenttxt=commentText.getText().toString();
	if(commenttxt.equals("")){
		ToastUtils.showToast(this, "评论内容不能为空");
		return;
	}else{
		// Text that is not empty but is all whitespace gets the same toast. Otherwise the
		// untrimmed text is returned, so "  hi " comes back as "  hi ".
		if(commenttxt.trim().length()==0){
			ToastUtils.showToast(this, "评论内容不能为空");
		}else{
			Intent intent=new Intent();
			intent.putExtra("content", commenttxt);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, with no result; repeated key events go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
