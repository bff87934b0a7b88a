/*
 * Shows one club's details (name, description, tags, cover image) and its member grid, and lets
 * the user join, leave, remove members or open the pending list. The club bean comes from the
 * launching intent; a worker thread fetches the member JSON and each network result reaches the UI
 * through `handler`. Message 4 fills the header and message 5 fills `memberList`, the list
 * instance the adapter shares. The current user's relation type, found in message 5, sets
 * `adapter.currentMemberRelationtype`. That type decides which buttons show, whether delete mode
 * can toggle and whether the pending list appears.
 */
package com.calvetro.iischool.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.UserHeadCacheData;
import com.calvetro.iischool.ui.adapter.CommunityInfoAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.model.bean.S2CAppClubInfoBean;
import com.calvetro.im.model.bean.S2CAppClubMemberBean;
import com.calvetro.im.model.bean.S2CAppClubTagBean;
import com.calvetro.im.model.bean.S2CAppCommunityMemberInfo;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityInfoActivity extends BaseActivity implements
		View.OnClickListener {// 社团详情

	private long roomId;
	private LoginResult loguser;
	/**
	 * Read from the "type" intent extra, defaulting to 1; only 2 changes the layout in `onCreate`,
	 * and any value other than 1 hides both buttons once members load.
	 */
	private int type;// 1:我的社团，2：社团推荐社团详情

	private GridView gridview;
	private Button join_community, exit_community;
	private TextView communityname, txtcommutityname;// 社团名称
	private TextView txtcommunitydesc;// 社团介绍
	private TextView txtcommunityTag;
	private S2CAppClubInfoBean currentclubbean;
	/**
	 * Shared with the adapter by reference, so refreshes must clear and refill this same instance
	 * rather than assign a new list.
	 */
	List<S2CAppCommunityMemberInfo> memberList = new ArrayList<S2CAppCommunityMemberInfo>();
	/**
	 * Replaced by the server's pending list in message 5, but only for users whose relation type
	 * is 2 or 3; it is then passed to `ClubNeedCheckActivity`.
	 */
	List<S2CAppCommunityMemberInfo> needchecklist = new ArrayList<S2CAppCommunityMemberInfo>();
	private CommunityInfoAdapter adapter;
	private ImageLoader mImageLoader;
	private ContactManager mContactManager;
	private VCardManger<VCard> mVCardManager;
	private AvatarManager<VCard> mAvatorManager;
	private VCard mUserVCard;

	private RelativeLayout layoutcheckmain;
	private LinearLayout layoutnamepage, layoutneedcheck;
	private LoginResult currentUser;
	private ImageView imgclubhomepage;
	/**
	 * When true, tapping a grid item asks to remove that member instead of opening their profile;
	 * only a long press by a type 2 or 3 user turns it on.
	 */
	private boolean isShowDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityinfo);
		// Statistics reporting runs on the shared task queue, so a failure there is printed and
		// cannot stop the screen from opening.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("社团圈详情界面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Must run before the fetch at the end of `onCreate`, because `getclubMemberInfo` and the
		// click handlers read `mUserVCard`.
		initManager();
		mImageLoader = ImageLoader.getInstance();

		gridview = (GridView) findViewById(R.id.gridview);
		layoutcheckmain = (RelativeLayout) findViewById(R.id.layoutcheckmain);
		layoutnamepage = (LinearLayout) findViewById(R.id.layoutnamepage);
		layoutneedcheck = (LinearLayout) findViewById(R.id.layoutneedcheck);
		imgclubhomepage = (ImageView) findViewById(R.id.imgclubhomepage);
		findViewById(R.id.homepageView).setOnClickListener(this);

		currentclubbean = (S2CAppClubInfoBean) getIntent().getExtras()
				.getSerializable("currentClubInfo");
		type = getIntent().getIntExtra("type", 1);

		join_community = (Button) findViewById(R.id.join_community);// "加入社团"
		exit_community = (Button) findViewById(R.id.exit_community);// 退出社团
		communityname = (TextView) findViewById(R.id.communityname);// 社团名称
		txtcommunitydesc = (TextView) findViewById(R.id.txtcommunitydesc);
		txtcommunitydesc
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		txtcommutityname = (TextView) findViewById(R.id.txtcommutityname);
		txtcommunityTag = (TextView) findViewById(R.id.txtcommunityTag);

		findViewById(R.id.layoutback).setOnClickListener(this);
		join_community.setOnClickListener(this);
		exit_community.setOnClickListener(this);

		// Any loading dialog still showing is cancelled first, so only one progress dialog stays
		// up while members load; message 5 closes it.
		DialogUtils.getInstance().cancelLoading();
		DialogUtils.getInstance().loading(CommunityInfoActivity.this,
				getString(R.string.getcommunitymembers));

		adapter = new CommunityInfoAdapter(memberList, this);

		// Recommended-club mode hides the homepage row, the pending-members area and the exit
		// button, leaving only the join button.
		if (type == 2) {
			layoutnamepage.setVisibility(View.GONE);
			layoutcheckmain.setVisibility(View.GONE);
			exit_community.setVisibility(View.GONE);
			join_community.setVisibility(View.VISIBLE);
		}

		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// In normal mode a tap opens the member's profile, using the adapter's VCard and
				// avatar URL for that user id when it has them.
				if (!isShowDelete) {

					CommunityInfoAdapter.ViewHolder viewHolder = (CommunityInfoAdapter.ViewHolder) arg1
							.getTag();
					S2CAppCommunityMemberInfo user = viewHolder.userInfo;
					String headimgurl = adapter.getheadimg(user.getUserid());
					VCard vcard = adapter.getVCard(user.getUserid());
					// No VCard has been loaded for this member yet, so one is built from the grid
					// row's own name, id and image fields.
					if (vcard == null) {
						vcard = new VCard();
						if (StringCompat.notEmpty(user.getUsername()))
							vcard.setUna(user.getUsername());
						if (StringCompat.notEmpty(user.getUsername()))
							vcard.setUid(user.getUserid());
						if (StringCompat.notEmpty(user.getUsername()))
							vcard.setUimg(user.getUserimg());
					}
					Intent intent = new Intent(CommunityInfoActivity.this,
							UserDetailAct_New.class);
					Bundle _bundle = new Bundle();
					_bundle.putSerializable("vcard", vcard);
					intent.putExtra("headimgurl", headimgurl);
					intent.putExtra("usersid", user.getUserid());
					intent.putExtra("iinum", "0");
					intent.putExtras(_bundle);
					startActivity(intent);
				} else {
					// In delete mode the tap confirms removal; the server call runs on a new
					// thread and reports back as message 101 (with the member) or 102.
					CommunityInfoAdapter.ViewHolder viewHolder = (CommunityInfoAdapter.ViewHolder) arg1
							.getTag();
					final S2CAppCommunityMemberInfo user = viewHolder.userInfo;
					DialogBoxUtils.showAlert(CommunityInfoActivity.this,
							"移除成员", "确认移除该成员？", new DialogBoxUtils.DialogCallback() {

								@Override
								public void callback(boolean isOK) {
									if (isOK) {
										DialogUtils.getInstance()
												.loading(
														CommunityInfoActivity.this,
														getString(R.string.kitoutmembers));
										new Thread() {
											public void run() {
												boolean result = IM
														.getInstance()
														.AppSendRelation(
																currentclubbean
																		.getClubid(),
																user.getUserid(),
																mUserVCard
																		.getUid(),
																3);
												if (result) {
													Message msg = new Message();
													msg.obj = user;
													msg.what = 101;
													handler.sendMessage(msg);
												} else {
													handler.sendEmptyMessage(102);
												}
											}
										}.start();
										;
									} else {
										// Declining still sends 103, which leaves delete mode so
										// the grid returns to normal taps.
										handler.sendEmptyMessage(103);
									}
								}
							});

				}

			}
		});

		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only members whose relation type is 2 or 3 can toggle delete mode; for everyone
				// else the press is consumed with no change.
				int relationtype = adapter.currentMemberRelationtype;
				if (relationtype == 3 || relationtype == 2) {
					if (isShowDelete) {
						isShowDelete = false;
					} else {
						isShowDelete = true;
					}
				} else {
					return true;
				}
				adapter.setIsShowDelete(isShowDelete);
				return true;
			}
		});

		// Message 4 fills the header from the intent's club bean right away, while
		// `getclubMemberInfo` fetches the members in the background.
		handler.sendEmptyMessage(4);
		getclubMemberInfo();
	}

	/**
	 * Loads each member's VCard from the network on the task queue and hands the results to the
	 * adapter.
	 */
	void loadNetVCardAsyn() {
		// With no members nothing is posted, so the adapter's maps stay as they were.
		if (memberList != null && memberList.size() > 0) {
			Runnable _run = new Runnable() {
				@Override
				public void run() {
					// The worker iterates over a snapshot, because message 5 and 101 change
					// `memberList` on the UI thread.
					List<S2CAppCommunityMemberInfo> _copyList = new ArrayList<S2CAppCommunityMemberInfo>(
							memberList);
					HashMap<String, VCard> _vcards = new HashMap<String, VCard>();
					HashMap<String, String> _avatosUris = new HashMap<String, String>();
					for (S2CAppCommunityMemberInfo _info : _copyList) {
						com.welridex.model.chat.entity.VCard mVm = mVCardManager
								.loadNetVCardForced(_info.getUserid());
						if (mVm != null) {
							// Both maps are keyed by the VCard's uid; members with no VCard are
							// left out, and the adapter falls back to its own data for them.
							_vcards.put(mVm.getUid(), mVm);
							_avatosUris.put(mVm.getUid(), mAvatorManager
									.formatAvatorUri(mVm));
						}
					}
					if (adapter != null) {
						adapter.updateVCardMap(_vcards);
						adapter.updateAvatorMap(_avatosUris);
					}
					// The maps are updated on the worker thread, but the redraw must run on the UI
					// thread.
					CommunityInfoActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					});
				}
			};
			Lite.tasks.postRunnable(_run);
		}
	}

	private void initManager() {
		mVCardManager = LiteChat.chatclient.getVCardManager();
		mAvatorManager = LiteChat.chatclient.getAvatorManager();
		mContactManager = LiteChat.chatclient.getContactManager();
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		// The cached login VCard is preferred; failing that, the local VCard cache is read by the
		// login's chat user id.
		mUserVCard = VCardCompat.userVCard();
		if (mUserVCard == null && loguser != null && mVCardManager != null) {
			mUserVCard = mVCardManager.laodLocalCacheVCard(loguser
					.getChatUserid());
		}
	}

	/**
	 * Fetches the club's member JSON for the current user on a new thread and posts it as message
	 * 5; it also runs again after the pending list reports changes.
	 */
	private void getclubMemberInfo() {
		new Thread() {
			public void run() {
				String jsonmembers = IM.getInstance().selectClubMemberInfo(
						mUserVCard.getUid(), currentclubbean.getClubid());
				Message msgMembers = new Message();
				msgMembers.obj = jsonmembers;
				msgMembers.what = 5;
				handler.sendMessage(msgMembers);
			};
		}.start();
	}

	/**
	 * Dispatches worker-thread results on the UI thread: 0 and 1 leave the club, 2 and 3 join it,
	 * 4 fills the header, 5 loads members, and 101 to 103 finish a removal.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 退出社团
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(CommunityInfoActivity.this,
						getString(R.string.successexitclub));
				// Result code 1000 tells the caller that membership changed, for both leaving (0)
				// and joining (2).
				setResult(1000);
				CommunityInfoActivity.this.finish();
				break;
			case 1:// 退出社团
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(CommunityInfoActivity.this,
						getString(R.string.failexitclub));
				break;
			case 2:// 加入社团
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(CommunityInfoActivity.this,
						getString(R.string.successjoinclub));
				setResult(1000);
				CommunityInfoActivity.this.finish();
				break;
			case 3:// 加入失败
				String desc = (String) msg.obj;
				DialogUtils.getInstance().cancelLoading();
				ToastUtils.showToast(CommunityInfoActivity.this,
						getString(R.string.failjoinclub));
				break;
			case 4:
				communityname.setText(currentclubbean.getClubname());// 社团名称
				txtcommutityname.setText(currentclubbean.getClubname());
				txtcommunitydesc.setText(currentclubbean.getClubdescription());
				// Tag names are joined with spaces and trimmed, e.g. tags "Music" and "Art" give
				// "Music Art". The tag view keeps its old text when the bean has no tag list.
				StringBuffer strTag = new StringBuffer();
				List<S2CAppClubTagBean> tagbeans = currentclubbean.getTagbean();
				if (tagbeans != null) {
					for (S2CAppClubTagBean tagbean : tagbeans) {
						strTag.append(tagbean.getTagname() + " ");
					}
					txtcommunityTag.setText(strTag.toString().trim());
				}
				String clubimg = currentclubbean.getClubimg();

				// The cover image URL is the resource download base plus "/" plus the club image
				// name, and `ImageLoader` loads it into the homepage view.
				String filePathUrl = HttpService.getRes_download() + "/"
						+ clubimg;
				if (filePathUrl != null && filePathUrl.length() > 0) {
					String _filePath;
					String fileName;
					if (filePathUrl.indexOf("http://") == 0) {
						fileName = filePathUrl.substring(filePathUrl
								.lastIndexOf("/") + 1);
						_filePath = Environment.getExternalStorageDirectory()
								.getPath() + "/iischool/" + fileName;
					}
					else {
						fileName = filePathUrl.substring(filePathUrl
								.lastIndexOf("/") + 1);
					}
					Display mDisplay = getWindowManager().getDefaultDisplay();
					int width = mDisplay.getWidth();
					mImageLoader.displayImage(filePathUrl, imgclubhomepage);

				}

				break;
			case 5:
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().cancelLoading();
				}
				String json = (String) msg.obj;
				// An empty or null response only closes the loading dialog, leaving the grid
				// empty.
				if (json != null && !json.equals("")) {
					try {
						IMHttpData<S2CAppClubMemberBean> _result = JSON
								.parseObject(
										json,
										new TypeReference<IMHttpData<S2CAppClubMemberBean>>() {
										}.getType());
						S2CAppClubMemberBean clubMember = _result.getData();
						if (clubMember != null) {
							// The shared list is refilled in place so the adapter keeps seeing the
							// same instance.
							if(memberList.size()>0){
								memberList.clear();
							}
							memberList.addAll(clubMember.getMemberlist());
							String currentSid = mUserVCard.getUid();
							// The current user's row is matched by uid; its relation type, parsed
							// as an integer, becomes the adapter's permission value. If the user
							// is not found, that value stays as it was.
							for (S2CAppCommunityMemberInfo s2cAppCommunityMemberInfo : memberList) {
								if (currentSid.equals(s2cAppCommunityMemberInfo
										.getUserid())) {
									int relationtype = Integer
											.parseInt(s2cAppCommunityMemberInfo
													.getRelationtype());
									adapter.currentMemberRelationtype = relationtype;// 当前用户在该社团中的成员类型
									// Relation type 3, or any screen type other than 1, hides both
									// join and exit; otherwise only exit is made visible.
									if (relationtype == 3 || type != 1) {
										exit_community.setVisibility(View.INVISIBLE);
										join_community.setVisibility(View.INVISIBLE);
									} else {
										exit_community
												.setVisibility(View.VISIBLE);
									}

									break;
								}
							}
							adapter.notifyDataSetChanged();
							loadNetVCardAsyn();
							// 初始化待审核成员信息
							if (adapter.currentMemberRelationtype == 3
									|| adapter.currentMemberRelationtype == 2) {
								needchecklist = clubMember.getNeedchecklist();;
								int sizeneedcheck = needchecklist.size();
								if (sizeneedcheck > 0) {
									layoutneedcheck.removeAllViews();
									for (int i = 0; i < sizeneedcheck; i++) {
										if (i == 4)
											break;
										CircularImage needcheckImg = new CircularImage(
												CommunityInfoActivity.this);
										LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
												getResources().getDimensionPixelSize(R.dimen.activty_contact_headsize),
												getResources().getDimensionPixelSize(R.dimen.activty_contact_headsize));
										param.gravity = Gravity.CENTER;
										needcheckImg.setLayoutParams(param);
										needcheckImg
												.setScaleType(ScaleType.CENTER);
										String sid = needchecklist.get(i)
												.getUserid();
										// The avatar comes from a cached file path stored per user
										// id; if the file is absent, the default icon is used.
										String headpath = UserHeadCacheData
												.getInstance()
												.getStringValue(
														CommunityInfoActivity.this,
														sid);
										if (headpath != ""
												&& new File(headpath).exists()) {
											needcheckImg
													.setImageBitmap(BitmapFactory
															.decodeFile(headpath));
										} else {
											needcheckImg
													.setImageResource(R.drawable.icon_default);
										}

										layoutneedcheck.addView(needcheckImg);
									}
									if (sizeneedcheck > 4) {
										TextView txtneedcheck = new TextView(
												CommunityInfoActivity.this);
										LinearLayout.LayoutParams paramtxt = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT);
										paramtxt.gravity = Gravity.CENTER;
										txtneedcheck.setLayoutParams(paramtxt);
										txtneedcheck.setTextColor(getResources().getColor(R.color.clubTxt));
										txtneedcheck.setPadding(0, 0, 0, 0);
										txtneedcheck.setText("等" + sizeneedcheck
												+ "人");
										layoutneedcheck.addView(txtneedcheck);
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 101:
				S2CAppCommunityMemberInfo user = (S2CAppCommunityMemberInfo) msg.obj;
				Toast.makeText(CommunityInfoActivity.this, "移除成员成功",
						Toast.LENGTH_SHORT).show();
				// Removes the same object that was sent with the message, then turns delete mode
				// off in the activity and the adapter.
				memberList.remove(user);
				DialogUtils.getInstance().cancelLoading();
				isShowDelete = false;
				adapter.setIsShowDelete(isShowDelete);
				break;
			case 102:
				Toast.makeText(CommunityInfoActivity.this, "移除失败",
						Toast.LENGTH_SHORT).show();
				DialogUtils.getInstance().cancelLoading();
				isShowDelete = false;
				adapter.setIsShowDelete(isShowDelete);
				break;
			case 103:
				isShowDelete = false;
				adapter.setIsShowDelete(isShowDelete);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void processNetWorkData(Intent intent) {
		if (intent.getAction().equals(
				"com.calvetro.im.infomation.onuserupdate")) {
		}
	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {
		// Subscribes to the user-update broadcast action through the filter given to this
		// override.
		filter.addAction("com.calvetro.im.infomation.onuserupdate");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		// Joining sends relation code 1 with the user's own id as both actor and target. A JSON
		// `code` of 1 posts message 2; anything else posts message 3 with the server's error text.
		case R.id.join_community:// "加入社团"
			DialogUtils.getInstance().loading(CommunityInfoActivity.this,
					getString(R.string.joining));
			new Reminder(10);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String json = IM.getInstance().AppJoinRelation(
							currentclubbean.getClubid(), mUserVCard.getUid(),
							mUserVCard.getUid(), 1);
					if (json != null && !json.equals("")) {// 返回数据
						try {
							JSONObject obj = new JSONObject(json);
							int code = obj.getInt("code");
							if (code == 1) {
								handler.sendEmptyMessage(2);
							} else {
								String errorMessage = obj
										.getString("errorMessage");
								Message msg = new Message();
								msg.what = 3;
								msg.obj = errorMessage;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "网络异常，请稍后再试。";
						handler.sendMessage(msg);
					}
				}
			}).start();
			;
			break;
		case R.id.homepageView:
			// Only relation types 2 and 3 can open the pending list; request code 1 ties its
			// result to `onActivityResult`.
			if (adapter.currentMemberRelationtype == 3
					|| adapter.currentMemberRelationtype == 2) {
				Intent needcheckIntent = new Intent(CommunityInfoActivity.this,
						ClubNeedCheckActivity.class);
				needcheckIntent.putExtra("data",(Serializable) needchecklist);
				needcheckIntent.putExtra("name", currentclubbean.getClubname());
				needcheckIntent.putExtra("clubid", currentclubbean.getClubid());
				needcheckIntent.putExtra("localusersid", mUserVCard.getUid());
				startActivityForResult(needcheckIntent,1);
			}
			break;
		case R.id.exit_community:// 退出社团
			showExitClubDialog();

			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation, then sends relation code 2 with the user's own id twice on a new
	 * thread, reporting success as message 0 and failure as message 1.
	 */
	private void showExitClubDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.exitcommutity));
		builder.setMessage(getString(R.string.sureexitclub));

		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.getInstance().loading(
								CommunityInfoActivity.this,
								getString(R.string.quiting));
						new Reminder(10);
						new Thread(new Runnable() {

							@Override
							public void run() {
								boolean result = IM.getInstance()
										.AppSendRelation(
												currentclubbean.getClubid(),
												mUserVCard.getUid(),
												mUserVCard.getUid(), 2);
								if (result) {
									handler.sendEmptyMessage(0);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						})
								.start();
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data){
		// Members are fetched again only when the pending list returns result code 1 and reports
		// "hasDealed" as true; in any other case the grid is left unchanged.
		if(requestCode==1&&resultCode==1){
			if(data!=null&&data.getBooleanExtra("hasDealed", false)){
				getclubMemberInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
