/*
 * Abstract base for friend-circle list screens. It holds the list view, its adapter, content and
 * vote lists and the comment input row, and answers the adapter's praise, comment, delete and
 * collect callbacks. Subclasses must assign circleAdapter, commentLayout, commentText and imm
 * before these callbacks arrive, since they are used without null checks. onCreate takes
 * currentUser from the chat client or, when that client is null, from the cached "_user_login"
 * object, then creates the LiteCircle helper. That helper's checkSendCache runs after each
 * comment, praise, delete and collect request.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.FriendCirleListAdapter;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppGetContentBean;
import com.calvetro.im.model.bean.S2CAppResearchDatalist;
import com.calvetro.im.service.IM;
import com.calvetro.im.service.LiteCircle;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.util.ArrayList;

public abstract class CirleBaseActivity extends BaseActivity implements FriendCirleListAdapter.OnButtonClickListener  {

	public RefreshListView circleListView;//列表对象
	public FriendCirleListAdapter circleAdapter;//列表数据适配器
	public ArrayList<S2CAppGetContentBean> contentList = new ArrayList<S2CAppGetContentBean>();//动态列表
	public ArrayList<S2CAppResearchDatalist> ResearchcontentList = new ArrayList<S2CAppResearchDatalist>();//投票列表

	public LiteCircle mLiteCircle;
	/**当前点击的contentId**/
	public String currentContentId;

	public LinearLayout commentLayout;
	public EditText commentText;
	public Button commentbtn;
	
	public InputMethodManager imm;
	public LoginResult currentUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(LiteChat.chatclient != null){
			currentUser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		}else{
			currentUser = (LoginResult)Lite.tableCache.readObject("_user_login");
		}
		mLiteCircle = new LiteCircle(this);
	}
	
	@Override
	public void processNetWorkData(Intent intent) {
		
	}
	
	@Override
	public void addReceiverFilter(IntentFilter filter) {
	}

	public LiteCircle getLiteCircle() {
		return mLiteCircle;
	}

	/**
	 * Stops at the network check before touching the input. The input is hidden and cleared before
	 * the comment for divId is sent, then the list is refreshed.
	 */
	public void submitComment(String divId, String commenttxt) {
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}

		hiddenCommentEditText();
		
		IM.getInstance().sendComment(this,
				currentUser.getSid(), 
				currentUser.getName(), 
				divId, 
				commenttxt);
		
		circleAdapter.notifyDataSetChanged();
		if(mLiteCircle != null){
			mLiteCircle.checkSendCache();
		}
	}

	public void hiddenCommentEditText() {
		commentLayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(commentText.getWindowToken(),0);
		commentText.setText("");	
	}
	
	/**
	 * Called on a worker thread by onCollectContent, so implementations must post any view work to
	 * the UI thread themselves.
	 */
	public abstract void onCollectContentResult(boolean isOK, int index, String contentId);
	
	/**
	 * Delivered on the UI thread through runOnUiThread after the delete request finishes.
	 */
	public abstract void onDeleteContentResult(boolean isOK, int index, String contentId);
	
	@Override
	public void onPraiseButtonClick(String contentId, String contentSchoolId, int state) {
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		// State 1 sends the praise and then updates the adapter; state 2 updates the adapter first
		// and then sends the cancel. Any other state sends nothing, but checkSendCache still runs.
		switch (state) {
		case 1:
			///这个是直接赞
			IM.getInstance().sendPraise(this,
					currentUser.getSid(), 
					currentUser.getName(), 
					contentId,
					1);
			circleAdapter.operPraise(1, contentId, currentUser.getSid(), currentUser.getName());
			break;
		case 2:
			
			///这个是取消赞
			circleAdapter.operPraise(2, contentId, currentUser.getSid(), currentUser.getName());
			IM.getInstance().sendPraise(this,
					currentUser.getSid(), 
					currentUser.getName(), 
					contentId,
					2);
			break;

		default:
			break;
		}
		if(mLiteCircle != null){
			mLiteCircle.checkSendCache();
		}
	}
	
	
	
	
	@Override
	public void onCommentButtonClick(String contentId,
			String contentSchoolId) {
		
		// Records which content the next submitComment targets. The input row is only opened if
		// hidden, so repeated taps just change the target.
		currentContentId = contentId;
		
		if(commentLayout.getVisibility() != View.VISIBLE){
			commentLayout.setVisibility(View.VISIBLE);
			commentText.setFocusable(true);
			commentText.setFocusableInTouchMode(true);
			commentText.requestFocus();
			imm.showSoftInput(commentText, 0);
		}
	}
	
	@Override
	public void onDeleteContent(final int index,final String contentId) {
		
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		
		// Asks for confirmation, then shows a loading dialog and deletes on a new thread. The
		// result goes back to onDeleteContentResult on the UI thread.
		DialogBoxUtils.showAlert(this, 
				getString(R.string.app_quite), 
				"是否删除该条信息？",
				new DialogBoxUtils.DialogCallback() {
			
			@Override
			public void callback(boolean isOK) {
				if(isOK){
					DialogUtils.getInstance().loading(CirleBaseActivity.this, 
							getString(R.string.deleting), 
							true);
					new Thread(){
						public void run() {
							
							final boolean isDeleteOK = IM.getInstance().deleteFriendCirleData(
									contentId);
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onDeleteContentResult(isDeleteOK, index, contentId);
								}
							});
							
							if(mLiteCircle != null){
								mLiteCircle.checkSendCache();
							}
						}
					}.start();
				}
			}
		});

		
	}
	
	@Override
	public void onCollectContent(final String contentId
			, final int index) {
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		
			// Unlike delete, collecting has no confirmation step. The loading dialog appears at
			// once, and the work runs on a new thread.
			DialogUtils.getInstance().loading(CirleBaseActivity.this, 
					getString(R.string.collecting),
					true);
			
					new Thread(){
						public void run() {
							boolean isOK = IM.getInstance().collectFriendCirleData(contentId,currentUser.getSid());
							onCollectContentResult(isOK, index, contentId);
							if(mLiteCircle != null){
								mLiteCircle.checkSendCache();
							}
						}
					}.start();
					
	}
	
}
