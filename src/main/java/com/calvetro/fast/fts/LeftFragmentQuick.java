/*
 * Builds the side-drawer profile panel. onViewCreated reads the login result, wires click handlers
 * on the entry rows, shows rows according to identity and function-permission checks, and binds
 * the name, account and avatar. The identity buttons switch the shared UserType between teacher
 * and parent, save the choice in the table cache and restart HomeActivity so the whole screen
 * rebuilds. A broadcast receiver, the avatar listener and the Lite.calls registration feed later
 * updates back in. onResume starts a background request for certification state, and its flags
 * decide the extras passed when the profile header is opened.
 */
package com.calvetro.fast.fts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSONObject;
import com.easemob.redpacketui.utils.RedPacketUtil;
import com.welridex.core.Lite;
import com.welridex.core.call.Call;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.AvatorListener;
import com.welridex.core.chat.manager.AvatarManager;
import com.welridex.core.chat.manager.VCardManger;
import com.welridex.core.util.UriForamt;
import com.welridex.model.chat.entity.VCard;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.ChildrenInfo;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.MyClassActivity;
import com.calvetro.UserType;
import com.calvetro.app.AppConfigure;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.compat.VCardCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.hxy.R;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.ui.ClassRoomActivity;
import com.calvetro.iischool.ui.HelpAndFeedbackActivity;
import com.calvetro.iischool.ui.MeActivity_BaseInfo;
import com.calvetro.iischool.ui.MyChildrenActivity;
import com.calvetro.iischool.ui.MyCollectionActivit;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.SetActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.MyCollectionActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.ui.home.HomeActivity;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.utils.PreferenceUtils;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.phonegap.RedPacketActivity;
import com.calvetro.phonegap.TaoCanActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏个人信息页
 */
public class LeftFragmentQuick extends FastBaseFragment implements OnClickListener,AvatorListener<VCard>, Call {

	
	private RelativeLayout headlayout;
	private ImageView userHead;
	private TextView nameTextview;
	private TextView iinumberTextview;
	/**
	 * Login result captured in onViewCreated before setupView runs; it may be null, so the uses of
	 * this field below check it first.
	 */
	private LoginResult loguser;
	private TextView myCollectTextview;
	private LinearLayout userSelectLayout;

	private LinearLayout bottomLayout;
	
	
	/**
	 * Taken from the chat client in bindViewData; stays null when no chat client exists, which
	 * disables the local-cache VCard fallback and forced reloads.
	 */
	private VCardManger mVCardManager;

	/**
	 * Registered as this fragment's avatar listener in bindViewData and unregistered in onDestroy.
	 */
	private AvatarManager mAvatorManager;


	/**
	 * Current user's card, taken from VCardCompat or the local cache and replaced by onCall(1000);
	 * when null, the QR extras, the home-page entry and the certification request are all skipped.
	 */
	private VCard mUserVCard;
	
	/**
	 * Filled only from the "StrImgPath" extra in onActivityResult for request code 2.
	 */
	String imgPath ="";

	/**
	 * Table-cache key under which the list of the parent's children is stored and read back.
	 */
	private final String formalChildListKey ="formalChildList";
	
	/**
	 * Starts as an empty list but is overwritten by the cache read in initChildData, which can
	 * leave it null; the receiver treats null as the signal that children have not been shown yet.
	 */
	private List<ChildDetail> chiledList =new ArrayList<ChildDetail>();
	
	/**
	 * The passing flags are written on the UI thread by initNetACState and read by the header
	 * click in onClick.
	 */
	private boolean isTeacherPassing = false; //是否老师身份认证
	private boolean isParentPassing = false; //是否家长身份认证
	private boolean isStudentPassing = false; //是否学生身份认证
	/**
	 * False until a response with code 1 arrives; while false, the header click passes true for
	 * both passing flags.
	 */
	private boolean refreshFinished= false;//是否结束初始化网络获取认证状态
	/**
	 * Child chip that is currently highlighted; each chip click moves the highlight from it to the
	 * clicked chip.
	 */
	private TextView selectTextView;
	private TextView tv_isauditing;
	
	private TextView tv_user_org;
	
	private MyChildrenBroadCastReceiver broadCastReceiver;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated here, but views are looked up later in setupView, after
		// onViewCreated has the login result.
		View rootView = inflater.inflate(R.layout.left_fragment_quick, container, false);
		
		
		// Listens for the "getChildInfoFinish" action so the child chips can be filled once the
		// child data becomes available.
		broadCastReceiver = new MyChildrenBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("getChildInfoFinish");
		try {
			
			getActivity().registerReceiver(broadCastReceiver, intentFilter);
		} catch (Exception e) {
			// If the first registration throws, an unregister is attempted and registration is
			// retried; the retry is not guarded, so a second failure propagates out of
			// onCreateView.
			try {
				getActivity().unregisterReceiver(broadCastReceiver);
			} catch (Exception eex) {
				eex.printStackTrace();
			}
			getActivity().registerReceiver(broadCastReceiver, intentFilter);
		}
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Must come before setupView, which reads loguser to choose visibility and to fill the
		// identity feature lists.
		loguser = getLoginResult();
		
		setupView(getView());
	}
	
	//初始化了界面
	void setupView(View _view){
		
	    // Stays empty when there is no login, so neither occupation code below matches and the
	    // identity selector is hidden.
	    String occupations="";
		if(loguser!=null){
			occupations =loguser.getOccupations();
		}
		
		headlayout =(RelativeLayout) _view.findViewById(R.id.head_layout);
		headlayout.setOnClickListener(this);

		userHead=(ImageView) _view.findViewById(R.id.user_head);
		nameTextview =(TextView) _view.findViewById(R.id.name_textview);
		iinumberTextview =(TextView) _view.findViewById(R.id.iinumber_textview);

		
		ImageView QRCode =(ImageView) _view.findViewById(R.id.QR_code);
		QRCode.setOnClickListener(this);

		
		bottomLayout =(LinearLayout) _view.findViewById(R.id.bottom_layout);
		userSelectLayout =(LinearLayout) _view.findViewById(R.id.identity_select_layout);
		
		// Only these two occupation codes offer the teacher/parent switch; bottomLayout is shown
		// here or by the parent branch further down and is never hidden in this method.
		if("1010".equals(occupations)||"1011".equals(occupations)){
			bottomLayout.setVisibility(View.VISIBLE);
			userSelectLayout.setVisibility(View.VISIBLE);
		}else {
			userSelectLayout.setVisibility(View.GONE);
		}
		
		final TextView identityTeacher =(TextView) _view.findViewById(R.id.identity_teacher);
		
		// Selected identity gets the select drawable with orange text, and the other identity gets
		// the unselect drawable with grey text; the same pair of styles is used for the child
		// chips.
		if(UserType.getInstance().isTeacher()){
			identityTeacher.setBackgroundResource(R.drawable.lib_identity_select);
			identityTeacher.setTextColor(Color.parseColor("#FDAE2B"));
		}else {
			identityTeacher.setBackgroundResource(R.drawable.lib_identity_unselect);
			identityTeacher.setTextColor(Color.parseColor("#999999"));
		}
		
		identityTeacher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				String userFunctionList = "";
				// Switching to teacher saves "_user_identity" so the choice persists, loads the
				// teacher feature list (empty when there is no login) and then restarts
				// HomeActivity through refreshUI.
				if(UserType.getInstance().isTeacher()){
					ToastUtils.showToast(getActivity(), "当前身份已经是老师身份");
				}else {
					UserType.getInstance().setIdentity("teacher");
					Lite.tableCache.saveString("_user_identity","teacher");
					if(loguser!=null){
						
						userFunctionList = loguser.getFeatures_t();
					}
					
					UserType.getInstance().setUserFunctionList(userFunctionList);
					refreshUI();
				}
			}
		});
		
		final TextView identityParent =(TextView) _view.findViewById(R.id.identity_parent);
		if(UserType.getInstance().isParent()){
			identityParent.setBackgroundResource(R.drawable.lib_identity_select);
			identityParent.setTextColor(Color.parseColor("#FDAE2B"));
		}else {
			identityParent.setBackgroundResource(R.drawable.lib_identity_unselect);
			identityParent.setTextColor(Color.parseColor("#999999"));
		}
		identityParent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				String userFunctionList = "";
				if(UserType.getInstance().isParent()){
					ToastUtils.showToast(getActivity(), "当前身份已经是家长身份");
				}else {
					
					// The child-info fetch is queued on the background task runner before the
					// restart, so it runs off the UI thread while the activity rebuilds.
					Lite.tasks.postRunnable(new Runnable() {
						
						@Override
						public void run() {
							if(loguser!=null){
								LiteChat.chatclient.getChildInfo(loguser.getSid());
							}
						}
					});
					
					// Defaults to an empty list so that setChildrenInfos still gets a list when
					// there is no login.
					List<ChildrenInfo> childrenInfoList = new ArrayList<ChildrenInfo>();
					UserType.getInstance().setIdentity("parent");
					Lite.tableCache.saveString("_user_identity","parent");
					if(loguser!=null){
						userFunctionList = loguser.getFeatures_p();
						childrenInfoList = loguser.getChildrenTaocan();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					UserType.getInstance().setChildrenInfos(childrenInfoList);
					refreshUI();
				}
			}
		});
		
		
		RelativeLayout myPagehomeLayout =(RelativeLayout) _view.findViewById(R.id.my_pagehome_layout);
		myPagehomeLayout.setOnClickListener(this);

		
		RelativeLayout myCollectLayout =(RelativeLayout) _view.findViewById(R.id.my_collect_layout);
		myCollectLayout.setVisibility(View.GONE);
		myCollectTextview =(TextView) _view.findViewById(R.id.my_collect_textview);
		
		RelativeLayout settingsLayout =(RelativeLayout) _view.findViewById(R.id.settings_layout);
		settingsLayout.setOnClickListener(this);

		RelativeLayout moneyLayout =(RelativeLayout) _view.findViewById(R.id.money_layout);
		moneyLayout.setOnClickListener(this);
		
		RelativeLayout myChildrenLayout =(RelativeLayout) _view.findViewById(R.id.my_children_layout);
		myChildrenLayout.setOnClickListener(this);
		
		RelativeLayout packageOrderLayout =(RelativeLayout) _view.findViewById(R.id.package_order_layout);
		packageOrderLayout.setOnClickListener(this);
		
		
		RelativeLayout helpFeedbackLayout =(RelativeLayout) _view.findViewById(R.id.help_feedback_layout);
		helpFeedbackLayout.setOnClickListener(this);
		
		RelativeLayout invitationLayout =(RelativeLayout) _view.findViewById(R.id.invitation_layout);
		invitationLayout.setOnClickListener(this);
		
		RelativeLayout myClassLayout =(RelativeLayout) _view.findViewById(R.id.my_class_layout);
		myClassLayout.setOnClickListener(this);
		
		
		// 按功能权限显示对应入口
		if(UserType.getInstance().getUserFunctionType(18)!=0){
			moneyLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(7)!=0){
			myChildrenLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(20)!=0){
			packageOrderLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(19)!=0){
			helpFeedbackLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(26)!=0){
			invitationLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(31)!=0){
			myClassLayout.setVisibility(View.VISIBLE);
		}
		
		
		RelativeLayout my_redpacket_layout =(RelativeLayout) _view.findViewById(R.id.my_redpacket_layout);
		// The red-packet row is teacher-only; its click opens RedPacketActivity with isMyRedPacket
		// set to false.
		if(UserType.getInstance().isTeacher()){
			my_redpacket_layout.setVisibility(View.VISIBLE);
		}else {
			my_redpacket_layout.setVisibility(View.GONE);
		}
		my_redpacket_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(),RedPacketActivity.class);
				intent.putExtra("isMyRedPacket", false);
				startActivity(intent);
			}
		});
		
		
		
		
		
		LinearLayout childrenSelectLayout =(LinearLayout) _view.findViewById(R.id.children_select_layout);
		// Parents get the bottom area and the child selector, and the chips are filled from the
		// cached child list right away.
		if(UserType.getInstance().isParent()){
			bottomLayout.setVisibility(View.VISIBLE);
			childrenSelectLayout.setVisibility(View.VISIBLE);
			initChildData(_view);
		}
		// Registers for onCall notifications, which are removed again in onDestroy; bindViewData
		// runs last because it needs the views found above.
		Lite.calls.addCall(this);
		bindViewData();
	}
	
	//有了孩子信息后刷新
	private void initChildData(View view){
		
		//获取孩子信息
		chiledList =(List<ChildDetail>) Lite.tableCache.readObject(formalChildListKey);
		// Nothing is shown when the cache holds no list or an empty list; a null result stays in
		// chiledList so the receiver can retry later.
		if(chiledList!=null&&chiledList.size()>0){
			
			LinearLayout topChildLayout =(LinearLayout) view.findViewById(R.id.top_child_layout);
			topChildLayout.setVisibility(View.VISIBLE);
			
			LinearLayout bottomChildLayout =(LinearLayout) view.findViewById(R.id.bottom_child_layout);
			
			// The eight chips are filled by position, so child i goes into chip i; for example,
			// five children make chips one to five visible and also reveal the bottom row.
			if(chiledList.size()>4){
				bottomChildLayout.setVisibility(View.VISIBLE);
			}
			
			
			final ArrayList<TextView> views = new ArrayList<TextView>();
			
			final TextView oneChild =(TextView) view.findViewById(R.id.one_child);
			// Starts on the first chip to match the i == 0 preselection below.
			selectTextView = oneChild;
			final TextView twoChild =(TextView) view.findViewById(R.id.two_child);
			final TextView threeChild =(TextView) view.findViewById(R.id.three_child);
			final TextView fourChild =(TextView) view.findViewById(R.id.four_child);
			final TextView fiveChild =(TextView) view.findViewById(R.id.five_child);
			final TextView sixChild =(TextView) view.findViewById(R.id.six_child);
			final TextView sevenChild =(TextView) view.findViewById(R.id.seven_child);
			final TextView eightChild =(TextView) view.findViewById(R.id.eight_child);
			
			views.add(oneChild);views.add(twoChild);views.add(threeChild);views.add(fourChild);
			views.add(fiveChild);views.add(sixChild);views.add(sevenChild);views.add(eightChild);
			
			for(int i=0;i<chiledList.size();i++){
				
				final String childName = chiledList.get(i).getChildname();
				final String childIInum = chiledList.get(i).getIinum();
				final TextView textView = views.get(i);
				textView.setVisibility(View.VISIBLE);
				// The tag keeps the child's iinum so the click handler can read it back without
				// capturing the list.
				textView.setTag(childIInum);
				
				if(StringCompat.isNotNull(childName)){
					textView.setText(childName);
				}
				// The first child is preselected and written into HomeActivity.childIinum; the
				// cast requires the host activity to be HomeActivity.
				if(i==0){
					textView.setBackgroundResource(R.drawable.lib_identity_select);
					textView.setTextColor(Color.parseColor("#FDAE2B"));
					
					((HomeActivity)getActivity()).childIinum =(String) textView.getTag();
					
				}else {
					textView.setBackgroundResource(R.drawable.lib_identity_unselect);
					textView.setTextColor(Color.parseColor("#999999"));
				}
				
				
				textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						((HomeActivity)getActivity()).childIinum =(String) textView.getTag();
						
						((HomeActivity)getActivity()).newData();

						selectTextView.setBackgroundResource(R.drawable.lib_identity_unselect);
						selectTextView.setTextColor(Color.parseColor("#999999"));
						
						selectTextView =textView;
						
						textView.setBackgroundResource(R.drawable.lib_identity_select);
						textView.setTextColor(Color.parseColor("#FDAE2B"));
					}
				});
			}
		}
	}
	
	 /**
	  * Finishes the host and starts a fresh HomeActivity with no transition animation, so every
	  * fragment rebuilds using the new identity and feature list.
	  */
	 public void refreshUI(){
		
		getActivity().overridePendingTransition(0, 0);
		getActivity().finish();
		Intent it = new Intent(getActivity(),HomeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The certification request is repeated on every resume, because identity or login can
		// change while the panel is away.
		refreshPassingState();

		if(loguser!=null&&StringCompat.isNotNull(loguser.getName())){
			nameTextview.setText(loguser.getName());
		}
		
	    //本地保存的昵称优先显示
		if(!TextUtils.isEmpty(PreferenceUtils.getString("nick_name",""))){
			nameTextview.setText(PreferenceUtils.getString("nick_name",""));
		}
		
	}
	
	/**
	 * Runs on the background task runner posted by refreshPassingState; the network call blocks,
	 * and the reply is handled on the UI thread only if the fragment is still attached to an
	 * activity.
	 */
	private void initNetACState(){
		
		PlatfromItem plat = PlatfromCompat.data();
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(),"/TSB_ISCHOOL_SMS_SERVER/register/gettempmemberstate");
		JSONObject json=new JSONObject();
		// The request body is {"userid": uid}; without a VCard nothing is sent and refreshFinished
		// stays false.
		if(mUserVCard!=null){
			json.put("userid", mUserVCard.getUid());
		
			try {
				
				final String result =RegisterHttp.netCity(_url, json.toJSONString());
				if(getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
					
						@Override
						public void run() {
							
							if(StringCompat.isNotNull(result)){
								
								JSONObject jsonobject = JSONObject.parseObject(result);
								if (jsonobject != null) {
									int code =jsonobject.getInteger("code");
									// Only code 1 marks the refresh finished and clears the
									// teacher and parent flags before they are re-evaluated.
									if(code==1){
										refreshFinished=true;
										isTeacherPassing =false;
										isParentPassing =false;
										
										JSONObject object = jsonobject.getJSONObject("data");
										if (object != null) {
											// Teacher passing requires occupation "1" with state 0
											// while the user is not already a teacher; for
											// example, data
											// {"occupation":"1","state":0,"parent":{"code":1}} for
											// a user who is neither identity sets both teacher and
											// parent passing.
											if(object.getString("occupation")!=null&&object.getString("occupation").equals("1")&&object.getInteger("state")!=null&&object.getInteger("state")==0&&!UserType.getInstance().isTeacher()){
												isTeacherPassing=true;
											}

											JSONObject pJsonobject = object.getJSONObject("parent");
											if (pJsonobject != null) {
												if(pJsonobject.getInteger("code")!=null&&pJsonobject.getInteger("code")==1&&!UserType.getInstance().isParent()){
													isParentPassing =true;
												}
											}

											// Student passing requires occupation "2" with state 1
											// while the user is neither teacher nor parent.
											if(object.getString("occupation")!=null&&object.getString("occupation").equals("2")&&object.getInteger("state")!=null&&object.getInteger("state")==1&&!UserType.getInstance().isTeacher()&&!UserType.getInstance().isParent()){
												isStudentPassing =true;
											}



											if((isTeacherPassing&&isParentPassing)||(isTeacherPassing)||(isParentPassing)||isStudentPassing){

											}else {
												if(loguser!=null&&loguser.getOccupation()==OCCUPATION_OTHER){
												}
											}
										}else {
											if(loguser!=null&&loguser.getOccupation()==OCCUPATION_OTHER){
											}
										}
									}
								}
							}
						}
					});
				}
			} catch (IOException e) {
				// A network failure is only logged, which leaves refreshFinished false.
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * 绑定view的数据
	 * 
	 */
	void bindViewData() {
		
		
		// The managers come from the chat client when it exists, and this fragment subscribes to
		// avatar changes.
		if (LiteChat.chatclient != null) {
			mVCardManager = LiteChat.chatclient.getVCardManager();
			mAvatorManager = LiteChat.chatclient.getAvatorManager();
			if (mAvatorManager != null) {
				mAvatorManager.addAvatorListener(this);
			}
		}
		// The VCard from VCardCompat comes first; otherwise it falls back to the locally cached
		// card for the login's chat user id.
		mUserVCard = VCardCompat.userVCard();
		if (mUserVCard == null &&getLoginResult()!=null && mVCardManager!= null) {
			mUserVCard = (VCard) mVCardManager
					.laodLocalCacheVCard(getLoginResult().getChatUserid());
		}
		setupMyCollectNum();
		
		if(loguser!=null&&StringCompat.isNotNull(loguser.getName())){
			nameTextview.setText(loguser.getName()); 
		}
		
		// The account line always carries the "账号： " prefix, followed by the chat user id when one
		// is present.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("账号： ");
		if(loguser!=null&&StringCompat.isNotNull(loguser.getChatUserid())){
			stringBuffer.append(loguser.getChatUserid());
		}
		iinumberTextview.setText(stringBuffer.toString());

		
		loadUserImage();

	}

	public void refreshPassingState(){
		
		/* 初始化身份认证状态*/
		
		if (("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip()))&&loguser!=null&&!"1010".equals(loguser.getOccupations())&&!"1011".equals(loguser.getOccupations())&&!UserType.getInstance().isStudent()) {
			// Reset before posting so that a header click during the request passes the default
			// true flags rather than stale ones.
			refreshFinished=false;
			Lite.tasks.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					initNetACState();
				}
			});
		}
	}
	
	/**
	 * 加载用户头像
	 * 
	 */
	private void loadUserImage() {
		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
		// Avatar source order is the VCard avatar URI, then the login head icon joined to the
		// platform's resource download base, then the default drawable.
		String _avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
		if (mUserVCard != null && mAvatorManager != null) {
			_avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
		} else if (getLoginResult()!= null) {
			LoginResult _user = getLoginResult();
			PlatfromItem _p = PlatfromCompat.data();
			if (_user != null && _p != null) {
				if (StringCompat.isNotNull(_user.getHeadicon())) {
					String _photo = StringCompat.formatURL(
							_p.getRes_download(), _user.getHeadicon());
					_avatorFile = UriForamt.formatUriHttp(_photo);
				}
			}
		}
		// An empty result falls back to the default drawable; any other value is passed through
		// formatUriHttp before display.
		if (StringCompat.empty(_avatorFile)) {
			loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),
					userHead, opt, mUserImageListener);
		} else {
			loader.displayImage(UriForamt.formatUriHttp(_avatorFile),
					userHead, opt, mUserImageListener);
		}
	}
	
	private void setupMyCollectNum(){
		String _sname="";
		// The school name is taken from the user detail and stays empty when there is no detail.
		if(loguser!=null&&loguser.getUserDetail()!=null){
			_sname = loguser.getUserDetail().getSnam();
		}
	
		StringBuilder _org = new StringBuilder();
		// Teachers see the school name; students see the school name, a newline, then the grade
		// and class separated by a space.
		if(UserType.getInstance().isTeacher()){
			_org.append(_sname);
		}
		if(UserType.getInstance().isStudent()&&loguser!=null&&loguser.getUserDetail()!=null){
			_org.append(loguser.getUserDetail().getSnam());
			_org.append("\n");
			_org.append(loguser.getUserDetail().getGradeName());
			_org.append(" ");
			_org.append(loguser.getUserDetail().getClassName());
			if(_org.length()<=0){
				_org.append(_sname);
			}
		}
		// Parents never get the organisation text.
		if (tv_user_org!=null&&!UserType.getInstance().isParent()) {
			tv_user_org.setText(_org.toString());
		}
		
		int mycollectnum = 0;
		// The collection count comes from the VCard when present, otherwise from the login's user
		// detail; negative values are clamped, so -3 is shown as "(0)".
		if(mUserVCard!=null){
			mycollectnum = mUserVCard.getStr();
		}else if(loguser!=null&&loguser.getUserDetail()!=null){
			
			mycollectnum = loguser.getUserDetail().getStr();
		}
		if(mycollectnum < 0){
			 mycollectnum = 0;
		}
		if(myCollectTextview!=null){
			myCollectTextview.setText(getString(R.string.mycollection)+"("+mycollectnum+")");
		}
	}
	
	/** 获取程序名称 */

    public String getApplicationName() {  
        // Returns the application label from PackageManager; it is used both in the invitation
        // text and as the share title.
        PackageManager packageManager = getActivity().getPackageManager();  
        ApplicationInfo applicationInfo = getActivity().getApplicationInfo();  
        String applicationName = (String) packageManager  
                .getApplicationLabel(applicationInfo);  
        return applicationName;  
    }  
	
	/**
	 * 用户头像下载监听器
	 */
	SimpleImageLoadingListener mUserImageListener = new SimpleImageLoadingListener() {
		/**
		 * 图片加载完毕
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Context _app = IISchoolApplication.getInstance();
			// Wraps the loaded bitmap in a circular RoundedBitmapDrawable and sets it directly on
			// the avatar view.
			RoundedBitmapDrawable _drawable = RoundedBitmapDrawableFactory
					.create(_app.getResources(), loadedImage);
			_drawable.setCircular(true);

			userHead.setImageDrawable(_drawable);
		}

		/**
		 * 图片加载失败
		 */
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			// On failure it loads the default drawable with this same listener, so the fallback is
			// also drawn as a circle.
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			loader.displayImage(
					UriForamt.formatUriDrawable(R.drawable.icon_default),
					userHead, opt, mUserImageListener);
		}
	};
	/**
	 * The occupation value compared against loguser.getOccupation() in initNetACState.
	 */
	private static final int OCCUPATION_OTHER =13;
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		// Cases that set intent are started together at the end; cases that launch on their own
		// leave it null or return.
		Intent intent = null;
		int viewid = v.getId();

		switch (viewid) {

		case R.id.head_layout:// 个人信息
			intent = new Intent(getActivity(), MeActivity_BaseInfo.class);
			// After a finished refresh, only the flags for identities the user does not already
			// hold are passed; before that, both are passed as true.
			if(refreshFinished){
				if(!UserType.getInstance().isTeacher()){
					intent.putExtra("isTeacherPassing", isTeacherPassing);
				}
				if(!UserType.getInstance().isParent()){
					intent.putExtra("isParentPassing", isParentPassing);
				}
			}else {
				intent.putExtra("isTeacherPassing", true);
				intent.putExtra("isParentPassing", true);
			}
			
			break;

		case R.id.my_children_layout://我的孩子
			intent = new Intent(getActivity(), MyChildrenActivity.class);
			break;

		case R.id.help_feedback_layout:
			intent = new Intent(getActivity(), HelpAndFeedbackActivity.class);
			break;

		case R.id.my_collect_layout://我的收藏
			
			// These platform iip values use the static opener for the newer collection page; other
			// values use the older activity.
			if ("198".equals(UserType.getInstance().getIip()) || "9836".equals(UserType.getInstance().getIip())||"836".equals(UserType.getInstance().getIip())||
					"3".equals(UserType.getInstance().getIip())||"4".equals(UserType.getInstance().getIip())){
				MyCollectionActivity.openMyCollectionActivity(getActivity());
			}else {
				intent = new Intent(getActivity(), MyCollectionActivit.class);
			}
			break;
		case R.id.settings_layout://设置
			Intent intent1 = new Intent(getActivity(), SetActivity.class);
			startActivity(intent1);
			// Returns because settings has already been started, skipping the shared start at the
			// end.
			return;

		case R.id.QR_code://二维码
			
			intent = new Intent(getActivity(), QrCodeActivity.class);
			// The sid and uid extras are added only when a VCard exists and both sid and uid are
			// non-empty; otherwise QrCodeActivity opens without them.
			if(mUserVCard!=null&&StringCompat.notEmpty(getLoginResult().getSid())&&StringCompat.notEmpty(mUserVCard.getUid())){
				
				intent.putExtra("sid", getLoginResult().getSid());
				intent.putExtra("uid", mUserVCard.getIinum());
			}
			break;
			
		case R.id.money_layout://钱包
			
			RedPacketUtil.startChangeActivity(getActivity());
			
			break;
		case R.id.my_pagehome_layout://我的主页
			// Without a VCard, the home-page click does nothing.
			if (mUserVCard == null) {
				break;
			}
			// The configuration flag chooses between the newer home page, opened with uid, lnam
			// and uimg, and the older one, opened with extras.
			if (AppConfigure.isNewCire()){
				PersonHomeNewActivity.openPersonHomeNewActivity(getActivity(),mUserVCard.getUid() ,mUserVCard.getLnam(),mUserVCard.getUimg() );
			}else{
				intent = new Intent(getActivity(), PersonHomeActivty.class);
				intent.putExtra("type", 1);
				intent.putExtra("userid", mUserVCard.getUid());
				intent.putExtra("userName", mUserVCard.getUna());
				intent.putExtra("useriinum", mUserVCard.getIinum());
				intent.putExtra("isPersonHome", true);
			}
			break;
		case R.id.package_order_layout://我的套餐
			
			Intent it =new Intent(getActivity(), TaoCanActivity.class);
			startActivity(it);
			break;

		case R.id.my_class_layout:
			intent = new Intent(getActivity(),MyClassActivity.class);
			break;
			
		case R.id.invitation_layout:
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("并集成作业、上课等多项移动校园功能，快去下载安装");
			stringBuffer.append(getApplicationName());
			stringBuffer.append("吧");
			
			// The default download address is used unless the platform iip matches one of the
			// three pairs below.
			String url ="http://d.schoolapp.example";
		
			// 按平台选择下载地址
			if("25".equals(UserType.getInstance().getIip())||"925".equals(UserType.getInstance().getIip())){
				
				url = "http://north.schoolapp.example/dl/";
			} else if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
				url = "http://west.schoolapp.example/download/";
			}else if("845".equals(UserType.getInstance().getIip())||"9845".equals(UserType.getInstance().getIip())){
				url = "http://south.schoolapp.example/download";
			}
			
			// The share text is the fixed description followed by the invitation sentence that
			// contains the app name.
			showShare(getApplicationName(), "提供简单、快捷的老师、学生、家长的沟通桥梁"+stringBuffer.toString(), url);
			break;
			
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request 0 with result 1 opens the classroom screen in temporary mode.
			if( requestCode ==0 && resultCode==1){
				 Intent tempIntent =new Intent(getActivity(), ClassRoomActivity.class);
				 tempIntent.putExtra("isTemp", true);
				 startActivity(tempIntent);
			}
		
		// Request 2 with result 1 reads the chosen image path and only logs when that file exists.
		if( requestCode ==2 && resultCode==1){
			
			Bundle extras = data.getExtras();
			if (extras != null) {
				
				imgPath = data.getStringExtra("StrImgPath");
			
				File tempfile = new File(imgPath);
				if (tempfile.exists()) {
					Lite.logger.v("test", "调用了IM的更新头像操作");
				}
			}
		}
	}
	

	private void showShare(String Title,String text,String url) {
		
		// When the network is unavailable, only a toast is shown and no share sheet opens.
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(getActivity(), getActivity().getString(com.welridex.model.R.string.network_error));
		}else {
			// Title, text and URL concatenated in that order; this combined message replaces the
			// text for the short-message platform.
			final StringBuffer shortMessage = new StringBuffer();
			shortMessage.append(Title);
			shortMessage.append(text);
			shortMessage.append(url);
			
			android.graphics.drawable.Drawable dr = getResources().getDrawable(R.drawable.ic_launcher_icon_shard);
			Bitmap bitmap = ImageUtils.drawableToBitmap(dr);
			
			// The launcher share icon is written as ico.png, at quality 100, into the thumbnail
			// cache directory, and its path is attached only when the save returned a non-empty
			// path.
			String  imgPath =ImageUtils.saveBitmapReturnFile(CommonTool.getThumbDiskCacheDir(getActivity()), bitmap, "/ico.png", 100);
			
			Lite.logger.v("imgpath", "imgPath:"+imgPath);
			
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 分享标题及其链接
			oks.setTitle(Title);
			oks.setTitleUrl(url);
			// 分享文本
			oks.setText(text);
			// 分享图片的本地路径
			 if(imgPath!=null&&imgPath.length()>0){
			oks.setImagePath(imgPath);
			}
			oks.setUrl(url);
			// 分享此内容的网站名称及地址
			oks.setSite(getActivity().getString(R.string.iiSchool_easemob_app_name));
			oks.setSiteUrl(url);

			// 按分享平台统计并调整分享内容
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform,
						Platform.ShareParams paramsToShare) {

					// Short-message shares get the combined text and no image; this branch and
					// each of the three other recognised platform names post a statistics event on
					// the background task runner, with its failure only logged.
					if ("ShortMessage".equals(platform.getName())) {

						Lite.tasks.postRunnable(new Runnable() {

							@Override
							public void run() {

								try {
									LiteChat.chatclient.activityStatistics("短信分享");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						paramsToShare.setText(shortMessage.toString());

						paramsToShare.setImagePath(null);

					} else if ("Wechat".equals(platform.getName())) {
						Lite.tasks.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								try {
									LiteChat.chatclient.activityStatistics("微信好友分享");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						
					}else if ("WechatMoments".equals(platform.getName())) {
						Lite.tasks.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								try {
									LiteChat.chatclient.activityStatistics("微信朋友圈分享");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						
					}else if ("WechatFavorite".equals(platform.getName())) {
						Lite.tasks.postRunnable(new Runnable() {
							
							@Override
							public void run() {
								try {
									LiteChat.chatclient.activityStatistics("微信收藏");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						
					}
					// The platform name is logged for every share, whether or not it was
					// recognised.
					Lite.logger.d("share", platform.getName());
				}
			});

			// 启动分享
			oks.show(getActivity());
		}
	}
	@Override
	public void onDestroyView() {
		// Unregistered here to match the registration in onCreateView; nulling the field keeps a
		// later call from unregistering twice.
		if (broadCastReceiver != null) {
			getActivity().unregisterReceiver(broadCastReceiver);
			broadCastReceiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in setupView and the avatar listener added in bindViewData.
		Lite.calls.removeCall(this);
		if (mAvatorManager != null) {
			mAvatorManager.removeAvatorListener(this);
		}
		
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onChangeAvator(VCard vCard) {
		// Acts only when the changed card belongs to the current user; the URI is built on the
		// calling thread and the image is loaded on the UI thread.
		if (vCard != null && mUserVCard != null) {
			if (String.valueOf(vCard.getUid()).equals(
					String.valueOf(mUserVCard.getUid()))) {
				final String _avatorFile = mAvatorManager
						.formatAvatorUri(vCard);

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImageLoader loader = ImageLoader.getInstance();
						DisplayImageOptions opt = ImageLoaderCompat
								.getAvatorOptions();
						if (StringCompat.notEmpty(_avatorFile)) {
							loader.displayImage(
									UriForamt.formatUriHttp(_avatorFile),
									userHead, opt, mUserImageListener);
						} else {
							loader.displayImage(
									UriForamt
											.formatUriDrawable(R.drawable.icon_default),
									userHead, opt, mUserImageListener);
						}
					}
				});
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCall(int what) {
		// Code 1000 forces a network reload of the current user's VCard on the caller's thread; on
		// success it replaces mUserVCard and refreshes only the collection count, not the avatar.
		if (what == 1000) {
			if (mVCardManager != null && mUserVCard != null) {
				VCard _newVCard = (VCard) mVCardManager
						.loadNetVCardForced(mUserVCard.getUid());
				if (_newVCard != null) {
					mUserVCard = _newVCard;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setupMyCollectNum();
						}
					});
				}
			}
		}
	}
	
	/*
	 * 初始化我的孩子信息完毕后，再显示孩子信息布局
	 */
	private class MyChildrenBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Chips are filled only if the earlier cache read returned null; for non-parents
			// initChildData never ran, so chiledList stays an empty list and this does nothing.
			if(intent != null && intent.getAction().equals("getChildInfoFinish")){
				if(chiledList == null){
					
					initChildData(getView());
				}
			}
		}
	}
}
