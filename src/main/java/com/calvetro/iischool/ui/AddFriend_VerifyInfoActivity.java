/*
 * Lets the user send a friend request with an editable verification message. The target chat id,
 * an optional display name and a NewFriend object arrive as intent extras. The message is
 * prefilled with the myname string plus the display name, falling back to the user's VCard name.
 * Pressing the verify button sends the request through the ContactManager. Success marks the
 * NewFriend, returns result code 200 with the message, and finishes; an error only shows a toast.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.contact.ContactResult;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.ToastUtils;

public class AddFriend_VerifyInfoActivity extends BaseActivity implements View.OnClickListener {

	private EditText verifyText;
	private RelativeLayout layoutback;
	private String iinum, name;
	private NewFriend nfr;
	private LoginResult loguser;
	private VCardManger mVCardManager;
	private VCard mUserVCard;
	private Button btnVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend_sendrequest);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("添加好友请求页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		layoutback.setOnClickListener(this);
		btnVerify = (Button) findViewById(R.id.btnVerify);
		btnVerify.setOnClickListener(this);
		iinum = getIntent().getStringExtra("iinum");
		name = getIntent().getStringExtra("name");
		nfr = (NewFriend) getIntent().getSerializableExtra("NewFriend");
		verifyText = (EditText) findViewById(R.id.verifyText);
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		mVCardManager = LiteChat.chatclient.getVCardManager();
		// The VCard comes from VCardCompat first; the local cache by chat user id is tried only
		// when both the login user and the manager exist.
		mUserVCard = VCardCompat.userVCard();
		if (mUserVCard == null) {
			if (loguser != null && mVCardManager != null) {
				mUserVCard = (VCard) mVCardManager.laodLocalCacheVCard(loguser.getChatUserid());
			}
		}
		// A name extra takes precedence; the VCard's una is used only when that extra is missing.
		if (name == null && mUserVCard != null)
			name = mUserVCard.getUna();
		// A null or empty name leaves the message field as the layout defines it.
		if (name != null && name.length() > 0) {
			String newStr = getString(R.string.myname) + name;
			verifyText.setText(newStr);
		}
	}

	@Override
	public void processNetWorkData(Intent intent) {
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		case R.id.btnVerify:
			// With an empty or missing iinum the button does nothing.
			if (StringCompat.notEmpty(iinum)) {
				NewFriend contact = new NewFriend();
				contact.setChatUserid(iinum);
				// Prepending "" turns the Editable into the String message sent with the request.
				LiteChat.chatclient.getContactManager().addContact(contact, "" + verifyText.getText(),
						new OnResultListener<ContactResult>() {
							@Override
							public void onResultOk(int type, ContactResult contactResult) {
								// Both callbacks switch to the UI thread before touching views,
								// toasts or the activity result.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Requires the caller to have passed a NewFriend extra,
										// since nfr is used without a null check.
										nfr.setNewFriendStatus(0);
										ToastUtils.showToast(AddFriend_VerifyInfoActivity.this,
												getString(R.string.requesthassent));
										Intent intent = new Intent();
										intent.putExtra("userDetail", verifyText.getText());
										// The caller receives code 200 and the message text under
										// userDetail.
										setResult(200, intent);
										finish();
									}
								});
							}

							@Override
							public void onResultError(int type, int errorCode) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The error code is not inspected; every failure gets the
										// same short toast.
										Toast.makeText(getApplicationContext(), "发送请求失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
			}
			break;
		}
	}
}
