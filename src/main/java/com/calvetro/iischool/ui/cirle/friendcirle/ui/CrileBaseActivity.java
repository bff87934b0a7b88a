package com.calvetro.iischool.ui.cirle.friendcirle.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.CirleNetwork;
import com.calvetro.iischool.netinterface.OnCirleButtonClickListener;
import com.calvetro.iischool.ui.cirle.friendcirle.adapter.FriendCirleAdapter;
import com.calvetro.iischool.view.RefreshListView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

/**
 * 新好友圈页面(好友圈、个人主页)的基类：列表、评论框、点赞、评论、删除
 * 子类在onCreate中找到circleListView、commentLayout、commentText、commentbtn并设置imm
 */
public abstract class CrileBaseActivity extends BaseActivity implements OnCirleButtonClickListener {

	public RefreshListView circleListView;//列表对象
	public FriendCirleAdapter circleAdapter;//列表数据适配器
	public CirleNetwork cirleNetwork;//好友圈网络请求
	/**当前点击的contentId**/
	public String currentContentId;
	/**当前评论的内容所在位置**/
	public int indexComment;

	public LinearLayout commentLayout;
	public EditText commentText;
	public Button commentbtn;

	public InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cirleNetwork = new CirleNetwork();
	}

	/**
	 * 发表评论，成功后回调onCommentResult
	 */
	public void submitComment(final String contentId, final String commenttxt) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		final int index = indexComment;
		hiddenCommentEditText();
		cirleNetwork.appreplycontent(contentId, commenttxt, new OKCall() {
			@Override
			public void ok(final Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (o == null) {
							ToastUtils.showToast(CrileBaseActivity.this, "评论失败");
						} else {
							onCommentResult(true, index, commenttxt);
						}
					}
				});
			}
		});
	}

	public void hiddenCommentEditText() {
		commentLayout.setVisibility(View.GONE);
		imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		commentText.setText("");
	}

	public abstract void onCollectContentResult(boolean isOK, int index, String contentId);

	public abstract void onDeleteContentResult(boolean isOK, int index, String contentId);

	public abstract void onPraiseButtonResult(boolean isOK, int index, String contentId);

	public abstract void onCommentResult(boolean isOK, int index, String content);

	/**
	 * state 1:已赞，发送取消赞(2)；state 2:未赞，发送赞(1)
	 */
	@Override
	public void onPraiseButtonClick(final String contentId, String userId, int state, final int index) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		final boolean praise;
		switch (state) {
			case 1:
				praise = false;
				break;
			case 2:
				praise = true;
				break;
			default:
				return;
		}
		cirleNetwork.sendPraise(contentId, praise ? 1 : 2, new OKCall() {
			@Override
			public void ok(final Object o) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (o == null) {
							ToastUtils.showToast(CrileBaseActivity.this, praise ? "赞失败" : "取消赞失败");
						} else {
							onPraiseButtonResult(praise, index, contentId);
						}
					}
				});
			}
		});
	}

	@Override
	public void onCommentButtonClick(String contentId, String userId, int index) {
		currentContentId = contentId;  //   记录目标内容的Id
		indexComment = index;   //   记录目标内容所在位置
		if (commentLayout.getVisibility() != View.VISIBLE) {
			commentLayout.setVisibility(View.VISIBLE);
			commentText.setFocusable(true);
			commentText.setFocusableInTouchMode(true);
			commentText.requestFocus();
			imm.showSoftInput(commentText, 0);
		}
	}

	@Override
	public void onDeleteContent(final int index, final String contentId) {
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(this, getString(R.string.network_error));
			return;
		}
		DialogBoxUtils.showAlert(this, getString(R.string.memo), "是否删除该条信息？", new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean confirm) {
				if (confirm) {
					DialogUtils.getInstance().loading(CrileBaseActivity.this, getString(R.string.deleting), true);
					cirleNetwork.deleteInsert(contentId, new OKCall() {
						@Override
						public void ok(Object o) {
							onDeleteContentResult(o != null, index, contentId);
						}
					});
				}
			}
		});
	}
}
