/*
 * Lets a user set a new password by typing it twice, then sends it to the server with the user id
 * taken from the "sid" extra. onClick checks the input locally. Both fields must be filled, 6 to
 * 14 characters long, equal to each other, and a mix of letters and digits. Only then does it
 * store finalPW, show a loading dialog and start the worker in resetPassword. The worker reports
 * back through handler. On success the password goes back to the caller with RESULT_OK; on failure
 * a toast shows the reason. The back layout and the hardware back key both close the screen with
 * RESULT_CANCELED.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends ToolsBaseActivity implements View.OnClickListener{
private EditText newPassword;
private EditText confirmPassword;
private String confirmPW;
private Button resetPassword;
private RelativeLayout layoutback;
private String newPW;
/**
 * Filled from the "sid" extra in onCreate and sent with finalPW in the reset request.
 */
private String usreid;
/**
 * Set only after every check in onClick passes. It is read by the worker thread and again by the
 * success case of handler.
 */
private String finalPW;
private final String RESETPASSWORDSUCESS = "resetpasswordsucess";
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_resetpassword);
	// The statistics call runs as a posted task, and its exceptions are printed and swallowed, so
	// a failure there does not stop the screen from being set up.
	Lite.tasks.postRunnable(new Runnable() {
		
		@Override
		public void run() {
			try {
				
				LiteChat.chatclient.activityStatistics("短信验证码设置页面");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	});
	
	 usreid = getIntent().getStringExtra("sid");
	newPassword = (EditText) findViewById(R.id.txtnewpassword);
	confirmPassword = (EditText) findViewById(R.id.txtsurenewpassword);
	resetPassword = (Button) findViewById(R.id.btnModifyPasswordOK);
	resetPassword.setOnClickListener(this);
	layoutback = (RelativeLayout) findViewById(R.id.layoutback);
	layoutback.setOnClickListener(this);
	
}
/**
 * The server call runs on a worker thread, and the outcome reaches the UI through handler. Only a
 * non-empty reply is parsed. Code 1 sends what 1; any other code sends what 0 with the server's
 * errorMessage. A null, empty or unparsable reply sends what 0 with the network error text.
 */
private void resetPassword() {
	 
	new Thread() {
		public void run() {
			 // The handler is passed into the IM call as well, but this code takes the outcome
			 // only from the returned JSON string.
			 String json = IM.getInstance().resetPassword(handler, usreid, finalPW);
		      if(json!=null && !json.equals("") && json.length()>0  ){
			        JSONObject obj;
			        try {
			          obj = new JSONObject(json);
			          int code = obj.getInt("code");
			          if (code == 1) {
			        	  handler.sendEmptyMessage(1);
			          } else {
			        	  Message msg = new Message();
			        	  msg.what = 0;
			        	  msg.obj = obj.getString("errorMessage");
			        	  handler.sendMessage(msg);
			          }
			        } catch (JSONException e) {
			          e.printStackTrace();
			          handler.sendMessage(handler.obtainMessage(0, getString(R.string.network_error)));
			        }
			      } else {
			        handler.sendMessage(handler.obtainMessage(0, getString(R.string.network_error)));
			      }
		};
		
		 
		
	}.start();
	 
	}
	
/**
 * The handler is built on the main thread with the activity, so handleMessage runs on the UI
 * thread. Both cases close the loading dialog opened in onClick.
 */
public  Handler handler = new Handler(){
  public void handleMessage(android.os.Message msg) {
    switch (msg.what) {
    case 1:
      DialogUtils.getInstance().dismsiDialog();
      ToastUtils.showToast(ResetPasswordActivity.this,"修改密码成功");
      Intent intent = new Intent();
      // The caller receives the new password in the "password" extra.
      intent.putExtra("password", finalPW);
      setResult(RESULT_OK, intent);
      finish();
      break;
    case 0:
      DialogUtils.getInstance().dismsiDialog();
      String str = (String) msg.obj;
      ToastUtils.showToast(ResetPasswordActivity.this, str);
      break;

    default:
      break;
    }
  };
};


@Override
public void onClick(View v) {
	int ViewId = v.getId();
	switch(ViewId) {
	case R.id.layoutback:
		Intent intent = new Intent();
		ResetPasswordActivity.this.setResult(RESULT_CANCELED, intent);
		ResetPasswordActivity.this.finish();
		break;
	case R.id.btnModifyPasswordOK:
		  // The checks run in order, and the first one that fails shows its toast and stops. For
		  // example, "abc12" fails the minimum length of 6, while "abcdef" passes the length and
		  // match checks but fails isNumAndChar.
		  newPW = newPassword.getText().toString();
		  confirmPW = confirmPassword.getText().toString();
		  if(newPW == null || newPW.equals("")) {
			  ToastUtils.showToast(ResetPasswordActivity.this,getString(R.string.null_newpwd));
			  break;
		  }
		  if(confirmPW == null || confirmPW.equals("")) {
			  ToastUtils.showToast(ResetPasswordActivity.this,getString(R.string.null_confirmpwd));
			  break;
		  }
		  
		  if(newPW.length()<6 || confirmPW.length()<6) {
			  ToastUtils.showToast(ResetPasswordActivity.this,getString(R.string.pws_length_error));
			  break;
		  }

		  if(!newPW.equals(confirmPW)){
			  ToastUtils.showToast(ResetPasswordActivity.this,getString(R.string.nosame_pwd));
		    }else{
		    	// The upper limit of 14 is checked only after the two fields are known to match,
		    	// so checking newPW covers both fields.
		    	if(newPW.length()>14) {
		    		ToastUtils.showToast(ResetPasswordActivity.this,"密码长度不能超过14位");
		    		break;
		    	}
		    	
		    	if (Lite.netWork.isNetworkAvailable()) {
		    		
		    		  if (isNumAndChar(newPW)) {
		    			  // confirmPW equals newPW at this point, so either one could be sent.
		    			  finalPW =confirmPW;
		    			  DialogUtils.getInstance().lloading(ResetPasswordActivity.this, getString(R.string.resetting_password));
		    			  resetPassword();
		    		  }else{

		    			  ToastUtils.showToast(ResetPasswordActivity.this,"密码必须为数字和字母组合");
		    		  }
		    		  
		    	  } else {
		    		  ToastUtils.showToast(ResetPasswordActivity.this, getString(R.string.network_error));
		    	  }
		    	  
					
		    	
		      }
		
		  
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Handles the hardware back key the same way as a tap on layoutback and consumes the event;
	// every other key goes to the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		Intent intent = new Intent();
		ResetPasswordActivity.this.setResult(RESULT_CANCELED, intent);
		ResetPasswordActivity.this.finish();
		return true;
	} else {
		return super.onKeyDown(keyCode, event);
	}

}

/**
 * The two lookaheads reject strings made only of digits or only of letters, and the body accepts 2
 * or more ASCII letters and digits. So "abc123" passes, while "123456", "abcdef" and "abc12!"
 * fail.
 */
private boolean isNumAndChar(String passwordStr) {
	String regex = "(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{2,})$";
	boolean isNum = false;
	if(passwordStr.matches(regex)) {//字母，数字
		isNum = true;
	} else {
		isNum = false;
	}
	return isNum;
}
}
