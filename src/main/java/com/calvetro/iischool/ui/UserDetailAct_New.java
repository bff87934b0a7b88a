/*
 * Shows one chat user's profile, picks its bottom buttons and reacts to its controls. initdata
 * works out which user to show from the launching intent. searchUserDetail then takes that user's
 * VCard from the intent when iinum is "0", loads it from the network on Lite.tasks when UserType
 * is 0 or 1, or renders with no VCard in the remaining cases. Every render goes through Handler
 * message 100: it fills the avatar, text fields, sex, follow counts and photo grid, then calls
 * refreshView. refreshView chooses the bottom buttons and stores a code in UserType, which the
 * okBtn click reads. The AvatorListener callback swaps in a new avatar while the page is open.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.listener.OnResultListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.ChatManager;
import com.welridex.core.chat.manager.ContactManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.ChatMessage;
import com.welridex.model.chat.entity.Contact;
import com.welridex.model.chat.entity.FileItem;
import com.welridex.model.chat.entity.NewFriend;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.contact.ContactResult;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.app.AppConfigure;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.BaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.ImageListAdapter;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.LiteImService;
import com.calvetro.im.util.CircularImage;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.widgets.OneRowGridView;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AvatorListener<VCard> so AvatarManager can push avatar changes. searchUserDetail
 * registers it and onDestroy removes it; onChangeAvator drops updates meant for other users.
 */
public class UserDetailAct_New extends BaseActivity implements View.OnClickListener, AvatorListener<VCard> {
	private CircularImage headImg;
	private RelativeLayout layoutback;
	private VCardManger mVCardManager;
	private AvatarManager mAvatorManager;
	private TextView txtOrg, txtIndividualitySignature, txtSex, txtTag,
			txtBirthday,guanzhuTxt,followTxt;
	private View btnsendmsg_layout;
	private LinearLayout btnsendmsg_linlayout,btnsoundmsg_layout;
	private RelativeLayout btnmodifyfriend;
	private TextView beizhuTxt,nichengTxt;
	private LinearLayout btnLayout;
	private LoginResult loguser;
	
	private RelativeLayout headlayout;
	private LinearLayout bottomlayout;
	/**
	 * Request code for AddFriend_VerifyInfoActivity; onActivityResult closes this page too when
	 * that activity returns result code 200.
	 */
	private static final int  REQUEST_VERIFY_CODE = 112;
	
	private ContactManager mContactManager;
	
	private Intent intent;
	/**
	 * Starts at -1. initdata sets it from the "userType" extra only when there is no "iinum"
	 * extra. refreshView later overwrites it with 0, 12, 13 or 21, and the okBtn click acts only
	 * on 13 and 21.
	 */
	private int UserType = -1;//0是联系人0，个人资料跳转 1是newFriend，个人资料跳转 
	//UserType 13 代表未添加 21代表接受，过滤已经为好友的状态
	private final int TIME_OUT = 1000;
	private NewFriend nfr;
    private Contact contact;
    private VCard mUserVCard;
    /**
     * Chat user id of the person shown; the value "0" means the VCard comes in the intent's
     * "vcard" extra instead of being loaded.
     */
    private String iinum;
    private TextView btnsendmsg,btnsoundmsg,btnvideomsg;
    private ChatManager<ChatMessage> chatManager;
    private OneRowGridView imgListView;
    private ImageListAdapter imgAdapter;
    /**
     * Backing list shared with imgAdapter; the handler refills this same instance and notifies the
     * adapter, so the list object must not be replaced.
     */
    private ArrayList<String> imgList  =new  ArrayList<String>();
    private LayoutInflater inflater;
    private String TGA = "UserDetailAct_New";
    TextView texthiet_home; 
   private String userName, userSID;
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.user_detail_new);
		// Statistics go to the Lite.tasks background queue, and any exception is printed and
		// ignored, so this report cannot stop the page from opening.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("人员消息资料页面");
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// Later code reads LiteChat.chatclient without checks, so a client is created here first
		// if none exists.
		if (LiteChat.chatclient == null) {
			LiteImService.newChatClient(getApplicationContext());
		}
		chatManager = LiteChat.chatclient.getChatManger();
		inflater = LayoutInflater.from(this);
		// init has to run before addListener, because addListener sets listeners on views that
		// init looks up.
		init();
		addListener();
		
		// Shows the raw chat id as a placeholder; the render queued by searchUserDetail runs later
		// and may replace it with the VCard value.
		if (null != iinum && null != nichengTxt) {
			nichengTxt.setText(iinum);
		}
	}

	/**
	 * Order matters here: initdata must run before searchUserDetail, which branches on iinum and
	 * UserType. searchUserDetail only queues handler work, so views and the adapter created after
	 * it already exist when message 100 is handled.
	 */
	private void init() {
		bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
		headlayout = (RelativeLayout) findViewById(R.id.headlayout);
		// Decodes the circle_bg drawable asynchronously and sets it as the header background once
		// the bitmap is ready.
		imageLoader.loadImage(UriForamt.formatUriDrawable(R.drawable.circle_bg),new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				headlayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
			}
		});
		
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		initdata();
		RelativeLayout homepageLayout = (RelativeLayout) findViewById(R.id.homepageLayout);
		homepageLayout.setOnClickListener(this);
		View homepageView = findViewById(R.id.homepageView);
		homepageView.setOnClickListener(this);

		
		txtOrg = (TextView) findViewById(R.id.txtOrg);
		txtIndividualitySignature = (TextView) findViewById(R.id.txtIndividualitySignature);
		txtSex = (TextView) findViewById(R.id.txtSex);
		txtTag = (TextView) findViewById(R.id.txtTag);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);
		guanzhuTxt=(TextView) findViewById(R.id.guanzhuTxt);
		followTxt=(TextView) findViewById(R.id.followTxt);
		beizhuTxt=(TextView) findViewById(R.id.beizhuTxt);
		nichengTxt=(TextView) findViewById(R.id.nichengTxt);
		btnsendmsg = (TextView)findViewById(R.id.btnsendmsg);
		btnsendmsg_linlayout = (LinearLayout)findViewById(R.id.btnsendmsg_layout);
		btnsoundmsg_layout=(LinearLayout)findViewById(R.id.btnsoundmsg_layout);
		btnsendmsg_linlayout.setOnClickListener(this);
		btnsoundmsg_layout.setOnClickListener(this);
		if (CommonTool.isTablet(context)) {//平板
			btnsoundmsg_layout.setVisibility(View.GONE);
		}
		btnsoundmsg = (TextView)findViewById(R.id.btnsoundmsg);
		btnvideomsg = (TextView)findViewById(R.id.btnvideomsg);
		btnmodifyfriend = (RelativeLayout) findViewById(R.id.btnmodifyfriend);
		headImg = (CircularImage) findViewById(R.id.imghead);
		searchUserDetail();
		btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		imgAdapter = new ImageListAdapter(this,imgList);
		imgListView = (OneRowGridView) findViewById(R.id.homePageListView);
		// One row of three fixed-width columns, 2 px apart and not stretched. The grid is
		// disabled, so the thumbnails take no input of their own.
		imgListView.setColumnWidth((int) getResources().getDimension(R.dimen.activty_width_px110));
		imgListView.setHorizontalSpacing(2);
		imgListView.setStretchMode(GridView.NO_STRETCH);
		imgListView.setNumColumns(3);
		imgListView.setAdapter(imgAdapter);
		imgListView.setEnabled(false);
		texthiet_home = (TextView)findViewById(R.id.texthiet_home);

	}

	/**
	 * An "iinum" extra wins and leaves UserType at -1, with nfr and contact null. Otherwise
	 * "userType" defaults to 1: 1 reads the "newFriend" extra, 0 reads "contact", and iinum
	 * becomes that object's chat user id. Example: buildIntent(act, 0, null, c) gives UserType 0,
	 * contact c and iinum c.getChatUserid().
	 */
	private void initdata() {
		intent = getIntent();
		if (intent.getStringExtra("iinum")!=null) {
		 iinum = intent.getStringExtra("iinum");
		}else {
			UserType = intent.getIntExtra("userType", 1);
			if (StringCompat.notEmpty(UserType)) {
				if (UserType == 1) {
					nfr = (NewFriend) intent.getSerializableExtra("newFriend");
					if (nfr!=null) {
						iinum = nfr.getChatUserid();
					}
					
				} else if (UserType == 0) {
					contact = (Contact) intent.getSerializableExtra("contact");
					if (null != contact) {
						iinum = contact.getChatUserid();
					}
				}
			}
			
		}

		
		
	}

	/**
	 * Never puts an "iinum" extra, so intents built here always take the userType branch of
	 * initdata. Either object may be null; only the one matching userType is read.
	 */
	public static Intent buildIntent(Activity act,int userType,NewFriend newFriend,Contact contact) {
		Intent mIm = new Intent(act, UserDetailAct_New.class);
		mIm.putExtra("newFriend", newFriend);
		mIm.putExtra("userType", userType);
		mIm.putExtra("contact", contact);
		return mIm;
	}

	/**
	 * Runs at the end of every message-100 render. It hides or shows the contact bar, the modify
	 * button, the birthday/sex row and the add/accept bar, and records the choice in UserType. The
	 * "0" path checks the profile's uid against the login sid. The normal path checks its iinum
	 * against the login chat user id.
	 */
	public void refreshView() {
		if ("0".equals(iinum)) {

			if (mUserVCard != null
					&& mUserVCard.getUid() != null) {
				// Already a friend: the add bar is hidden, and UserType 0 gives okBtn no action.
				if (mContactManager.isFriendContact(mUserVCard.getIinum())) {
					btnLayout.setVisibility(View.GONE);// 底部新增隐藏。
					UserType = 0;
					btnLayout.setVisibility(View.GONE);// 底部新增隐藏。
		        } else {
					// Not a friend: the contact-only controls are hidden and the add bar is shown
					// with both buttons wired.
					bottomlayout.setVisibility(View.GONE);// 底部联系人栏隐藏。
					btnmodifyfriend.setVisibility(View.GONE);// 修改联系人按钮 隐藏
					LinearLayout layoutBirthdaySexLayout = (LinearLayout) findViewById(R.id.layoutBirthdaySex);
					layoutBirthdaySexLayout.setVisibility(View.GONE);
					btnLayout.setVisibility(View.VISIBLE);
					Button okBtn = (Button) findViewById(R.id.okBtn);
					Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
					okBtn.setOnClickListener(this);
					cancelBtn.setOnClickListener(this);

					// Viewing yourself hides the bar. Anyone else gets a single "add" button with
					// UserType 13 and no cancel button.
					if (mUserVCard.getUid().equals(loguser.getSid())) {// 查询自己不显示
						btnLayout.setVisibility(View.GONE);
					} else {
						UserType = 13;
						btnLayout.setVisibility(View.VISIBLE);// 底部新增显示。
						cancelBtn.setVisibility(View.GONE);
						okBtn.setText(getResources().getString(R.string.adduser));
					}
				}
			} else {
				ToastUtils.showToast(UserDetailAct_New.this, "获取失败");
			}
		} else {//正常查询逻辑
			// With no VCard or no iinum on it, this path leaves every control unchanged.
			if (mUserVCard!=null && mUserVCard.getIinum()!=null) {
				if (mContactManager.isFriendContact(mUserVCard.getIinum())) {
					btnLayout.setVisibility(View.GONE);// 底部新增隐藏。
					// Code 12 marks an existing friend; the okBtn switch has no case for it, so
					// okBtn does nothing.
					UserType = 12;
				} else {
					bottomlayout.setVisibility(View.GONE);// 底部联系人栏隐藏。
					btnmodifyfriend.setVisibility(View.GONE);// 修改联系人按钮 隐藏
					LinearLayout layoutBirthdaySexLayout = (LinearLayout) findViewById(R.id.layoutBirthdaySex);
					layoutBirthdaySexLayout.setVisibility(View.GONE);
					// Buttons here depend on nfr. When nfr is null, btnLayout keeps whatever
					// visibility the layout or an earlier pass gave it.
					if (mUserVCard != null&&loguser != null) {
						if (mUserVCard.getIinum().equals(loguser.getChatUserid())) {// 查询自己不显示
							btnLayout.setVisibility(View.GONE);
						} else if (nfr != null) {
							// Status 0 shows accept and refuse (UserType 21). Statuses 1, 3, 5 and
							// any other value except 2 and 4 show only "add" (UserType 13).
							// Statuses 2 and 4 leave the buttons alone. Example: status 7 reaches
							// the last branch and gets "add".
							if (nfr.getNewFriendStatus() == 0) {// 是等待接受时,显示接受键值
								btnLayout.setVisibility(View.VISIBLE);
								Button okBtn = (Button) findViewById(R.id.okBtn);
								Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
								cancelBtn.setVisibility(View.VISIBLE);
								okBtn.setOnClickListener(this);
								cancelBtn.setOnClickListener(this);
								okBtn.setText(getResources().getString(R.string.accept));// 显示接受按钮
								UserType = 21;
		   
							} else if (nfr.getNewFriendStatus() == 1) {
								btnLayout.setVisibility(View.VISIBLE);
								Button okBtn = (Button) findViewById(R.id.okBtn);
								Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
								cancelBtn.setVisibility(View.GONE);
								okBtn.setText(getResources().getString(R.string.adduser));
								okBtn.setOnClickListener(this);
								UserType = 13;
							} else if (nfr.getNewFriendStatus() == 3) {
								// 因为没有联系人，显示新增联系人UserType= ｛13,显示新增联系人｝
								btnLayout.setVisibility(View.VISIBLE);
								Button okBtn = (Button) findViewById(R.id.okBtn);
								Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
								cancelBtn.setVisibility(View.GONE);
								okBtn.setText(getResources().getString(R.string.adduser));
								okBtn.setOnClickListener(this);
								UserType = 13;
							} else if (nfr.getNewFriendStatus() == 5) {
								// 因为没有联系人，显示新增联系人UserType= ｛13,显示新增联系人｝
								btnLayout.setVisibility(View.VISIBLE);
								Button okBtn = (Button) findViewById(R.id.okBtn);
								Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
								cancelBtn.setVisibility(View.GONE);
								okBtn.setText(getResources().getString(R.string.adduser));
								okBtn.setOnClickListener(this);
								UserType = 13;
							} else if (nfr.getNewFriendStatus() != 2 && nfr.getNewFriendStatus() != 4) {// 状态 2、4 不改变按钮
								// 因为没有联系人，显示新增联系人UserType= ｛13,显示新增联系人｝
								btnLayout.setVisibility(View.VISIBLE);
								Button okBtn = (Button) findViewById(R.id.okBtn);
								Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
								cancelBtn.setVisibility(View.GONE);
								okBtn.setText(getResources().getString(R.string.adduser));
								okBtn.setOnClickListener(this);
								UserType = 13;
							}
						}
					}

		        }
			}
		} 

	}

	/**
	 * okBtn and cancelBtn are not wired here; refreshView wires them only when it shows them.
	 */
	private void addListener() {
		layoutback.setOnClickListener(this);
		btnmodifyfriend.setOnClickListener(this);
		btnvideomsg.setOnClickListener(this);
		
	}


	// 好友卡片 消息跳转
	public void searchUserDetail() {
		// Fetches the managers from the chat client, registers for avatar changes and reads the
		// logged-in user that refreshView compares against. It then chooses where the VCard comes
		// from. If there is no VCard manager, it shows only the default avatar and queues no
		// render.
		if (LiteChat.chatclient == null) {
			LiteImService.newChatClient(getApplicationContext());
		}

		mVCardManager = LiteChat.chatclient.getVCardManager();
		mAvatorManager = LiteChat.chatclient.getAvatorManager();
		mContactManager = LiteChat.chatclient.getContactManager();
		// Paired with removeAvatorListener in onDestroy; without that call the manager would keep
		// a reference to the closed activity.
		mAvatorManager.addAvatorListener(this);
		loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
		if (mVCardManager != null) {
			if ("0".equals(iinum)) {
				mUserVCard = (VCard) intent.getSerializableExtra("vcard");
				showUserDetail();
			} else if (UserType == 0) {
				// Starts the 30 s timeout before the load. loadNetVCardAsyn removes the message
				// when it finishes, so TIME_OUT fires only if the load is still running after 30
				// s.
				handler.sendEmptyMessageDelayed(TIME_OUT,30000);
				DialogUtils.getInstance().lloading(this,getResources().getString(R.string.dtloadingdata));
				loadNetVCardAsyn(UserType);
			} else if (UserType == 1) {
				handler.sendEmptyMessageDelayed(TIME_OUT,30000);
				DialogUtils.getInstance().lloading(this,getResources().getString(R.string.dtloadingdata));
				loadNetVCardAsyn(UserType);
			} else{
				showUserDetail();
			}

		} else {
			imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headImg, opt);
		}

	}

	/**
	 * Runs on Lite.tasks. It takes the sid from contact when userType is 0, otherwise from nfr,
	 * and forces a network VCard load. With no usable sid, mUserVCard stays as it was. Completion
	 * always hops to the UI thread to cancel the timeout, close the dialog and render, even if the
	 * timeout already fired.
	 */
	private void loadNetVCardAsyn(final int userType) {
        Runnable _run = new Runnable() {
            @Override
            public void run() {
                    if (userType == 0) {
                    	if (null!=contact&&StringCompat.notEmpty(contact.getSid())) {
                    		mUserVCard = (VCard) mVCardManager.loadNetVCardForced(contact.getSid());
                    	}
                		                		
                    } else {
                    	if (null != nfr && StringCompat.notEmpty(nfr.getSid())) {
                    		mUserVCard = (VCard) mVCardManager.loadNetVCardForced(nfr.getSid());
                    	}
                	}
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
							handler.removeMessages(TIME_OUT);
							DialogUtils.getInstance().dismsiDialog();
                            showUserDetail();
                        }
                    });


            }
        };
        Lite.tasks.postRunnable(_run);
    }

	/**
	 * Rendering is posted as message 100 instead of run inline, so it runs on the handler's thread
	 * after the current work, including the rest of onCreate.
	 */
	public void showUserDetail() {
		Message msg = new Message();
		msg.what = 100;
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main looper. It handles three codes: 100 renders, 101 finishes a friend deletion, and
	 * TIME_OUT ends a slow load.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Avatar source on the "0" path: the "headimgurl" extra first, then the VCard's
				// uimg, then the default icon. Other paths use the URI that AvatarManager formats
				// for the VCard.
				if ("0".equals(iinum)) {
					if (StringCompat.notEmpty(getIntent().getStringExtra("headimgurl"))) {
						imageLoader.displayImage(UriForamt.formatUriHttp(getIntent().getStringExtra("headimgurl")), headImg, opt);
						
					}else if (mUserVCard != null && StringCompat.notEmpty(mUserVCard.getUimg())) {
						DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
						imageLoader.displayImage(UriForamt.formatUriHttp(mUserVCard.getUimg()), headImg, opt);
					} else {
						 imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
					}
					
					
				} else if (mUserVCard != null) {
					String _avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
					if (StringCompat.notEmpty(_avatorFile)) {
						imageLoader.displayImage(UriForamt.formatUriHttp(_avatorFile),headImg, opt);
					} else {
						imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
					}
					
				} else {
		            // With neither a VCard nor a contact, the page toasts and finishes. finish
		            // does not stop this case, so the rest of the render and refreshView still
		            // run.
		            if (contact == null) {
		                ToastUtils.showToast(UserDetailAct_New.this, getString(R.string.has_no_user_about));
		                finish();
		                btnsendmsg.setEnabled(false);
		                btnsendmsg.setTextColor(getResources().getColor(R.color.gray));
		            }
		            imageLoader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
		        }
				if (mUserVCard!=null) {
					if (StringCompat.notEmpty(mUserVCard.getUna())) {
						beizhuTxt.setText(mUserVCard.getUna());
					} 
					if (StringCompat.notEmpty(mUserVCard.getSnam())) {
						txtOrg.setText(mUserVCard.getSnam());
					} 
					if (StringCompat.notEmpty(mUserVCard.getSig())) {
						txtIndividualitySignature.setText(mUserVCard.getSig());
					} 
					if (StringCompat.notEmpty(mUserVCard.getBirthday())) {
						// Keeps only the text before the first space, e.g. "1990-05-01 00:00:00"
						// shows as "1990-05-01".
						txtBirthday.setText(mUserVCard.getBirthday().split(" ")[0]);
					} 
					List<FileItem> filesItem= mUserVCard.getFiles();
					imgList.clear();
					if (filesItem != null&&filesItem.size()>0) {
						texthiet_home.setVisibility(View.GONE);
						imgList.clear();
						PlatfromItem  _platfromItem = PlatfromCompat.data();
						for (FileItem _item : filesItem) {
							// Each photo URL is the platform's res_download base formatted with
							// the file path, then merged with the file name.
							String _httpImg = StringCompat.formatURL(_platfromItem.getRes_download(),_item.getFpath());
							imgList.add(StringCompat.merge(_httpImg,_item.getFname()));
						}
					    // imgAdapter is created in init, so this normally takes the notify branch.
					    if(imgAdapter==null){
							imgAdapter = new ImageListAdapter(UserDetailAct_New.this,imgList);
						 }else {
							 imgAdapter.notifyDataSetChanged();
						 }
					}
					else {
						 texthiet_home.setVisibility(View.VISIBLE);
					}

					// Sex 1 shows sex_array[1], 0 shows sex_array[0], and any other value or an
					// empty field clears the text.
					if (StringCompat.notEmpty(mUserVCard.getSex())) {
						String[] sex_array = getResources().getStringArray(R.array.sex_array);

						if (1 == (mUserVCard.getSex())) {
							txtSex.setText(sex_array[1]);

						} else if (mUserVCard.getSex() == 0) {
							txtSex.setText(sex_array[0]);
						} else {
							txtSex.setText("");
						}
					} else {
						txtSex.setText("");
					}
					if (StringCompat.notEmpty(mUserVCard.getIinum())) {
						nichengTxt.setText(mUserVCard.getIinum());
					}
					
					//关注数目
					
					int myfellowsnum=mUserVCard.getFow();					
					mUserVCard.getInat();
					int myfocusnum=mUserVCard.getFocue();
					
					mUserVCard.getStr();
					// Negative counts are clamped before display, e.g. getFow() of -1 shows "0".
					// followTxt gets getFow and guanzhuTxt gets getFocue.
					if(myfellowsnum<0){
						myfellowsnum=0;
						};
					if(myfocusnum<0){
						myfocusnum=0;
						};
					
					followTxt.setText(String.valueOf(myfellowsnum));
					guanzhuTxt.setText(String.valueOf(myfocusnum));

				}else{
					if (iinum!=null&&nichengTxt!=null) {
						nichengTxt.setText(iinum);
					}
				}

				// Runs after the fields are filled, on every render including one with no VCard.
				refreshView();
				break;
			// Posted only after removeContact succeeds. It clears the local message history for
			// that contact's chat id, then closes the page.
			case 101:
				Toast.makeText(UserDetailAct_New.this, "删除好友成功", Toast.LENGTH_SHORT)
						.show();
				chatManager.deleteAllMessage(contact.getChatUserid(), false);
				finish();
				break;
		   // Reached only when the network load has not finished within 30 s. It closes the
		   // loading dialog, shows a timeout toast and falls back to the raw chat id.
		   case TIME_OUT:
				this.removeMessages(TIME_OUT);
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(UserDetailAct_New.this,"加载超时...");
				} 
				if (iinum!=null&&nichengTxt!=null) {
					nichengTxt.setText(iinum);
				}

				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public void processNetWorkData(Intent intent) {

	}

	@Override
	public void addReceiverFilter(IntentFilter filter) {

	}
	
	/**
	 * Opens IMChatActivity with the whole VCard, returns result 100 and closes this page; a null
	 * user does nothing.
	 */
	public void openChatWindow(VCard user) {
		if (user != null) {
			Intent intent = new Intent(this, IMChatActivity.class);
			intent.putExtra("user", user);
			startActivity(intent);
			setResult(100);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case REQUEST_VERIFY_CODE:
	            if (resultCode == 200) {
	                finish();
	            }
	            break;
	        default:
	            break;
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutback:
			finish();
			break;
		// Opens the user's home page, in the new or old style as AppConfigure.isNewCire selects;
		// it does nothing until a VCard has loaded.
		case R.id.homepageView:
			if (mUserVCard != null) {
				PlatfromCompat.data();
				if (AppConfigure.isNewCire()){
					PersonHomeNewActivity.openPersonHomeNewActivity(UserDetailAct_New.this, mUserVCard.getUid(), mUserVCard.getLnam(), mUserVCard.getUimg());
				}else{
					Intent intent = new Intent(this, PersonHomeActivty.class);
					intent.putExtra("userid", mUserVCard.getUid());
					intent.putExtra("useriinum", mUserVCard.getIinum());
					startActivity(intent);
				}
			}
			break;
		// Refuses the invitation and closes at once without waiting for the result; both callbacks
		// are empty.
		case R.id.cancelBtn:
			if (nfr != null) {
				LiteChat.chatclient.getContactManager()
						.refuseFriendInvitation(nfr,
								new OnResultListener<ContactResult>() {

									@Override
									public void onResultOk(int type,
											ContactResult t) {

									}

									@Override
									public void onResultError(int type,
											int errorCode) {

									}
								});
				finish();
			}
			break;

		case R.id.okBtn:

			// okBtn behaviour follows the code refreshView stored: 13 opens friend verification
			// for a result, and 21 accepts the invitation. Any other code does nothing.
			switch (UserType) {
			case 13:
				Intent intent = new Intent(this,
						AddFriend_VerifyInfoActivity.class);
				// Prefers the invitation's chat id and also passes the NewFriend; otherwise it
				// uses the VCard's iinum.
				if (null != nfr && StringCompat.notEmpty(nfr.getChatUserid())) {
					intent.putExtra("iinum", nfr.getChatUserid());
					intent.putExtra("NewFriend",nfr) ;
				} else {
					intent.putExtra("iinum", mUserVCard.getIinum());
				}
				intent.putExtra("name", userName);
				startActivityForResult(intent, REQUEST_VERIFY_CODE);
				break;
			case 21:
				if (nfr != null) {
					LiteChat.chatclient.getContactManager()
							.acceptFriendInvitation(nfr,
									new OnResultListener<ContactResult>() {

										// Success and error both return result 200 and close the
										// page; on error the numeric code is toasted first.
										@Override
										public void onResultOk(int type,
												ContactResult t) {
											Intent intentt = new Intent();
											setResult(200,intentt);
											finish();
										}

										@Override
										public void onResultError(int type,
												int errorCode) {
											ToastUtils.showToast(UserDetailAct_New.this, errorCode+"");
											
											Intent intentt = new Intent();
											setResult(200,intentt);
											finish();
										}
									});
				}
				break;
			}
			break;
		// Comes from the modify popup. It opens remark editing for this iinum, then dismisses the
		// popup and clears the reference, so the next btnmodifyfriend tap opens the popup again.
		case R.id.layoutModifyBeiZhu:
			Intent beizhuintent = new Intent(this, ModifyBZActivity.class);
			beizhuintent.putExtra("iinum", iinum);
			startActivity(beizhuintent);
			plusPopWindow.dismiss();
			plusPopWindow = null;
			break;
		case R.id.layoutDeleteFriend:
			plusPopWindow.dismiss();
			plusPopWindow = null;
			// After confirmation, and only with a known contact, removeContact runs on Lite.tasks
			// with a progress dialog. Its callbacks switch to the UI thread: success posts message
			// 101, and failure toasts and closes.
			DialogBoxUtils.showAlert(this, "删除好友", "确认删除好友？", new DialogBoxUtils.DialogCallback() {

				@Override
				public void callback(boolean isOK) {
					if (isOK) {
						if (null != contact) {
							DialogUtils
							.getInstance()
							.lloading(
									UserDetailAct_New.this,
									getResources().getString(
											R.string.deleting));
							Runnable _run = new Runnable() {
                                @Override
                                public void run() {
									mContactManager.removeContact(contact,
											new OnResultListener<Contact>() {

												@Override
												public void onResultOk(final int type,final Contact contact) {
													runOnUiThread(new Runnable() {
														public void run() {
															DialogUtils.getInstance().dismsiDialog();
															handler.sendEmptyMessage(101);
														}
													});
												}

												@Override
												public void onResultError(final int type, int errorCode) {
													runOnUiThread( new Runnable() {
														public void run() {
															ToastUtils.showToast(UserDetailAct_New.this,getResources().getString(R.string.deleteerroe));
															finish();
														}
													});
												}
											});
                                }
                            };
							Lite.tasks.postRunnable(_run);
						} else {
							ToastUtils.showToast(UserDetailAct_New.this,getResources().getString(R.string.deleteerroe));
							finish();
						}
					}
				}
			});
			break;

		case R.id.textView_2:
			if (null != nfr) {
				// Marks the invitation with status 5 on the local object only, then closes.
				nfr.setNewFriendStatus(5);
			}
			finish();
			break;
		case R.id.btnmodifyfriend:
			// plusPopWindow being non-null means the popup is open, so this button toggles it.
			if (plusPopWindow != null) {
				plusPopWindow.dismiss();
				plusPopWindow = null;
			} else {
				ShowModifyFriendPop(this, inflater,headlayout,btnmodifyfriend);
			}
			break;
			
 
		case R.id.btnsendmsg_layout:
			openChat();
			break;
		case R.id.btnsoundmsg_layout:
			// Dials through ACTION_CALL with a "tel:" URI. A missing VCard or number shows a toast
			// instead. Exceptions are caught and printed, such as the SecurityException raised
			// without call permission.
			try {  
				if (mUserVCard!=null) {
					String call = mUserVCard.getMob();	
					if(StringCompat.isNotNull(call)) {
						Intent call_intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+call));
						startActivity(call_intent);
					} else {
						ToastUtils.showToast(this, "该好友没有绑定手机号");	
					}
				}else {
					ToastUtils.showToast(this, "该好友没有绑定手机号");
				}

			} catch (Exception e) {
				
				e.printStackTrace();
			}		
			break;

		}
	}

	/**
	 * Prefers the VCard: it looks up the local contact by iinum and opens chat with the VCard's
	 * uid, iinum and name plus that contact's user type. It falls back to the intent's contact
	 * only when the VCard or its iinum is missing. A VCard whose iinum is not a local contact
	 * opens nothing.
	 */
	private void openChat() {
		Contact _c;
		if (mUserVCard!=null && mUserVCard.getIinum()!=null) {
			 _c = (Contact) mContactManager.getContact(mUserVCard.getIinum());
			 if (_c != null) {
				 Intent intent =IMChatActivity.buildIntent(UserDetailAct_New.this,mUserVCard.getUid(),mUserVCard.getIinum(),mUserVCard.getUna(),_c.getUserType());
				 startActivity(intent);
				 finish(); 
			}
		} else if (contact!=null) {
			_c = contact;
			if (_c != null) {
				 Intent intent =IMChatActivity.buildIntent(UserDetailAct_New.this,_c.getSid(),_c.getChatUserid(),_c.getName(),_c.getUserType());
				 startActivity(intent);
				 finish(); 
			}			
		}
		
		
	}
	@Override
    public void onChangeAvator(VCard vCard) {
        if (vCard == null || mUserVCard == null) {
            return;
        }
        
        if (vCard.getUid().equals(String.valueOf(mUserVCard.getUid()))) {
            HashMap<String, String> _copyMap = mAvatorManager.loadAvatorUriMap();
            final String _avatorFile = _copyMap.get(vCard.getIinum());
            
            this.mUserVCard = vCard;
            
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                	ImageLoader loader = ImageLoader.getInstance();
                	DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
                	
                    if (StringCompat.notEmpty(_avatorFile)) {
                        File _file = new File(_avatorFile);
                        if (_file.exists()) {
                            loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headImg, opt);
                        } else {
                            loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
                        }
                    } else {
                    	loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), headImg, opt);
                    }

                }
            });
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mAvatorManager!=null) {
			mAvatorManager.removeAvatorListener(this);
		}
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		//app统计 
		MobclickAgent.onPageStart("PageContactsDetail"); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//app统计 
		MobclickAgent.onPageEnd("PageContactsDetail");

	}
}
