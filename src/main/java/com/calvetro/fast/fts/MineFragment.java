/*
 * Builds the user's profile screen: after the view is created it reads the cached login result,
 * fills the header (name, number, role, organisation, counters, circular avatar) and shows or
 * hides menu rows by the function-type flags held in UserType. All taps go through onClick, which
 * either fills one shared Intent that is started at the end or acts directly (identity popup,
 * share sheet, identity switch, settings). The fragment registers itself with Lite.calls and with
 * the avatar manager while binding and unregisters both in onDestroy; call code 1000 reloads the
 * VCard and refreshes the counters, and avatar change events redraw the head image.
 * refreshPassingState posts initNetACState to a background task, and the parsed response sets the
 * auditing flags that are later passed to the base-info screen.
 */
package com.calvetro.fast.fts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.welridex.model.result.login.LoginUserDetail;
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
import com.calvetro.fast.HomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.ui.ClassRoomActivity;
import com.calvetro.iischool.ui.HelpAndFeedbackActivity;
import com.calvetro.iischool.ui.MeActivity_BaseInfo;
import com.calvetro.iischool.ui.MyChildrenActivity;
import com.calvetro.iischool.ui.MyCollectionActivit;
import com.calvetro.iischool.ui.PasswordActivity;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.SetActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.MyCollectionActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.ui.home.ContentHomeActivity;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.phonegap.TaoCanActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as click listener, avatar-change listener and numeric call receiver, so every
 * callback shares the fields below.
 */
public class MineFragment extends FastBaseFragment implements View.OnClickListener, AvatorListener<VCard>,Call{

	TextView role;

	RelativeLayout Headlayout;

	/**
	 * Profile card of the logged-in user; when present it takes priority over the login result for
	 * the counters, avatar, QR extras and personal home page, and onCall replaces it with a
	 * freshly loaded copy.
	 */
	private VCard mUserVCard;

	private TextView myCollectTV;
	private LinearLayout myCollectLayout;

	TextView fensiTxt;
	TextView guanzhuTxt;
	TextView hudongTxt;

	/**
	 * Login snapshot taken in onViewCreated and replaced by showIdentitySwitch; the identity
	 * switch cases read the teacher or parent feature lists from it.
	 */
	private LoginResult loguser;

	private TextView identitySwitch;
	private TextView tv_isauditing;

	private LinearLayout personalHomePageLayout;
	private LinearLayout settingsLayout;
	private LinearLayout redMoneyLayout;
	private LinearLayout myChildrenLayout;
	private LinearLayout paketOrderLayout;
	private LinearLayout helpFeedbackLayout;
	private LinearLayout shareLayout;

	/**
	 * Only the values "1010" or "1011" make the identity switch visible; null or any other value
	 * hides it.
	 */
	private String occupations;

	/**
	 * Null means no popup is showing; every dismiss path also sets it to null so the toggle in
	 * onClick can tell the two states apart.
	 */
	PopupWindow identitySwitchPopWindow;
	private RelativeLayout titlebodylayout;
	TextView tv_username;
	TextView txtIINumber;
	private String _una;
	private String _iinum;
	private AvatarManager mAvatorManager;
	private VCardManger mVCardManager;
	String imgPath = "";
	ImageButton imgviewMyerweima;
	private ImageView headImg;
	private LinearLayout myclass_layout;
	private TextView myClass_text;
	TextView tv_user_org;

	/**
	 * Auditing flags filled by initNetACState and forwarded as extras when the header is tapped.
	 */
	private boolean isTeacherPassing =false;
	private boolean isParentPassing =false;
	private boolean isStudentPassing = false;
	/**
	 * Stays false until a response with code 1 has been handled; while false, a header tap sends
	 * true for both passing extras.
	 */
	private boolean refreshFinished = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fast_fragment_mine, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// loguser must be read before setupView, because setupView takes occupations, the display
		// name and the chat number from it.
		loguser = getLoginResult();
		setupView(getView());
	}


	void setupView(View _view){
		{
			// 返回按钮回退
		RelativeLayout	layoutback = (RelativeLayout) _view.findViewById(R.id.layoutback);
			// The back row is shown only when function type 0 equals 2 or 3, and tapping it
			// finishes the hosting activity rather than popping the fragment.
			if (UserType.getInstance().getUserFunctionType(0)==2||UserType.getInstance().getUserFunctionType(0)==3){
				layoutback.setVisibility(View.VISIBLE);
				layoutback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}else {
				layoutback.setVisibility(View.GONE);
			}

		}

		if(loguser!=null){
		    occupations = loguser.getOccupations();
			 _una = loguser.getName();
			// When the login name is null or empty, the display name falls back to the detail's
			// lnam, if a detail exists.
			if(StringCompat.isNull(_una)){
				if(loguser.getUserDetail()!=null){
					_una = loguser.getUserDetail().getLnam();
				}
			}
			_iinum = loguser.getChatUserid();
		}
		// 我的班级
		myclass_layout = (LinearLayout) _view.findViewById(R.id.myclass_layout);
		// Hidden first and shown only when function type 31 is non-zero, so the layout default
		// never decides this row.
		myclass_layout.setVisibility(View.GONE);
		if (UserType.getInstance().getUserFunctionType(31) !=0){
			myclass_layout.setVisibility(View.VISIBLE);
		}
		myClass_text = (TextView) _view.findViewById(R.id.myClass_text);
		myClass_text.setOnClickListener(this);

		titlebodylayout = (RelativeLayout) _view.findViewById(R.id.titlebodylayout);
		headImg = (ImageView) _view.findViewById(R.id.meheadview);
		tv_username = (TextView) _view.findViewById(R.id.tv_username);
		txtIINumber = (TextView) _view.findViewById(R.id.txtIINumber);
		hudongTxt = (TextView) _view.findViewById(R.id.hudongTxt);
		guanzhuTxt = (TextView) _view.findViewById(R.id.guanzhuTxt);
		fensiTxt = (TextView) _view.findViewById(R.id.fensiTxt);
		tv_user_org = (TextView) _view.findViewById(R.id.tv_user_org);
		role = (TextView) _view.findViewById(R.id.role);
		imgviewMyerweima = (ImageButton) _view.findViewById(R.id.imgviewMyerweima);
		Headlayout = (RelativeLayout) _view.findViewById(R.id.Headlayout);
		imgviewMyerweima.setOnClickListener(this);
		Headlayout.setOnClickListener(this);
		tv_isauditing =(TextView) _view.findViewById(R.id.tv_isauditing);

		personalHomePageLayout = (LinearLayout) _view.findViewById(R.id.personal_home_page_layout);
		personalHomePageLayout.setOnClickListener(this);

		myCollectLayout = (LinearLayout) _view.findViewById(R.id.my_collect_layout);
		// For iip 836 or 9836 the collect row is hidden; its listener is still attached, which has
		// no effect while the row is gone.
		if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
			myCollectLayout.setVisibility(View.GONE);
		}
		myCollectLayout.setOnClickListener(this);
		myCollectTV = (TextView) _view.findViewById(R.id.my_collect_textview);

		settingsLayout = (LinearLayout) _view.findViewById(R.id.settings_layout);
		settingsLayout.setOnClickListener(this);
		_view.findViewById(R.id.pwdlayout).setOnClickListener(this);
		identitySwitch = (TextView) _view.findViewById(R.id.identity_switch);
		identitySwitch.setOnClickListener(this);
		// Same visibility rule as onResume and the network callback: only occupations "1010" or
		// "1011" show the switch.
		if("1010".equals(occupations) || "1011".equals(occupations)) {
			identitySwitch.setVisibility(View.VISIBLE);
		}else{
			identitySwitch.setVisibility(View.GONE);
		}

		redMoneyLayout = (LinearLayout) _view.findViewById(R.id.red_money_layout);
		redMoneyLayout.setOnClickListener(this);
		myChildrenLayout = (LinearLayout) _view.findViewById(R.id.my_children_layout);
		myChildrenLayout.setOnClickListener(this);
		paketOrderLayout = (LinearLayout) _view.findViewById(R.id.paket_order_layout);
		paketOrderLayout.setOnClickListener(this);
		helpFeedbackLayout = (LinearLayout) _view.findViewById(R.id.help_feedback_layout);
		helpFeedbackLayout.setOnClickListener(this);
		shareLayout = (LinearLayout) _view.findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);

		// These rows are only ever made visible here and never hidden, so their starting
		// visibility comes from the layout; a zero flag leaves the layout default.
		if(UserType.getInstance().getUserFunctionType(18) !=0){//我的红包
			redMoneyLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(7)!=0){//我的子女
			myChildrenLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(20) !=0){//套餐订购
			paketOrderLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(19) !=0){//帮助与反馈
			helpFeedbackLayout.setVisibility(View.VISIBLE);
		}
		if(UserType.getInstance().getUserFunctionType(26) !=0){//分享
			shareLayout.setVisibility(View.VISIBLE);
		}

		// Registered before binding so a call code 1000 can reach onCall; onDestroy removes it
		// again.
		Lite.calls.addCall(this);
		bindViewData();

	}


	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause so each visit is counted as one start
		// and one end.
		MobclickAgent.onPageStart("PageMe"); //统计页面
		// Reapplies the switch rule on every resume; null or empty occupations hide the switch.
		if(StringCompat.isNotNull(occupations)) {
			if("1010".equals(occupations) || "1011".equals(occupations)){
				identitySwitch.setVisibility(View.VISIBLE);
			}else{
				identitySwitch.setVisibility(View.GONE);
			}
		}else{
			identitySwitch.setVisibility(View.GONE);
		}

		// The name is read again from the chat client's current login user on each resume, so a
		// name changed on another screen appears when this one returns.
		LoginResult	_user =  (LoginResult)LiteChat.chatclient.getCurrentLoginUser();
		_una = _user.getName();
		tv_username.setText(_una);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageMe"); // 保证 onPageEnd 在onPause
	}
	/**
	 * Runs on a Lite.tasks worker posted by refreshPassingState; the HTTP call blocks that thread
	 * and only the view updates are posted to the UI thread. Nothing is sent when mUserVCard is
	 * null.
	 */
	private void initNetACState(){
		PlatfromItem plat = PlatfromCompat.data();
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(),"/TSB_ISCHOOL_SMS_SERVER/register/gettempmemberstate");
		JSONObject json = new JSONObject();
		if(mUserVCard != null){
			json.put("userid", mUserVCard.getUid());
			try {
				String result = RegisterHttp.netCity(_url, json.toJSONString());
				// If the fragment is no longer attached when the response arrives, the result is
				// dropped.
				if(getActivity()!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String state_name = "";
							if(StringCompat.isNotNull(result)){
								JSONObject jsonobject = JSONObject.parseObject(result);
								if(jsonobject!=null){
									int code = jsonobject.getInteger("code");
									// Only code 1 clears the teacher and parent flags and marks
									// the refresh finished; any other code leaves the label empty
									// and refreshFinished false.
									if(code==1){
										refreshFinished = true;
										isTeacherPassing = false;
										isParentPassing = false;
										JSONObject object = jsonobject.getJSONObject("data");
										if(object!=null){
											// Teacher review is pending when occupation is "1",
											// state is 0 and the current identity is not already
											// teacher.
											if(object.getString("occupation")!=null&&object.getString("occupation").equals("1")&&object.getInteger("state")!=null&&object.getInteger("state")==0&&!UserType.getInstance().isTeacher()){//审核中
												isTeacherPassing = true;
											}
											JSONObject parentJsonobject = object.getJSONObject("parent");
											if(parentJsonobject!=null){
												// Parent review is pending when the nested parent
												// object has code 1 and the current identity is not
												// already parent.
												if(parentJsonobject.getInteger("code")!=null&&parentJsonobject.getInteger("code")==1&&!UserType.getInstance().isParent()){
													isParentPassing = true;
												}
											}

											// Student approval needs occupation "2", state 1 and
											// neither a teacher nor a parent identity; unlike the
											// other two flags this one is not cleared when a
											// successful response starts.
											if(object.getString("occupation")!=null&&object.getString("occupation").equals("2")&&object.getInteger("state")!=null&&object.getInteger("state")==1&&!UserType.getInstance().isTeacher()&&!UserType.getInstance().isParent()){
												isStudentPassing = true;
											}

											// The first matching case wins: both pending gives the
											// combined teacher/parent label, then teacher alone,
											// then parent alone, then student (empty label, role
											// text set to student), then occupation 13 gives the
											// not-certified label.
											if(isTeacherPassing &&isParentPassing ){
												state_name = "老师/家长身份认证审核中";
											}else if(isTeacherPassing){
												state_name = "老师身份认证审核中";
											}else if(isParentPassing){
												state_name = "家长身份认证审核中";
											}else if(isStudentPassing){
												state_name = "";
												role.setText(getString(R.string.student_login));
											} else if(loguser!=null&&loguser.getOccupation()==13){
												state_name = "未认证";
											}
										}else {
											if(loguser!=null&&loguser.getOccupation()==13){
												state_name = "未认证";
											}
										}
									}
								}
							}
							// The label is always written, so an empty state_name clears any
							// earlier auditing text.
							tv_isauditing.setText(state_name);
							if(StringCompat.isNotNull(occupations)) {
								if("1010".equals(occupations) || "1011".equals(occupations)){
									identitySwitch.setVisibility(View.VISIBLE);
								}else{
									identitySwitch.setVisibility(View.GONE);
								}
							}else{
								identitySwitch.setVisibility(View.GONE);
							}

						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Rereads the login result cached under "_user_login", passes it to the base class, then shows
	 * the switch without checking occupations and clears the auditing label; the null checks allow
	 * a call before setupView has found the views.
	 */
	public void showIdentitySwitch(){
		loguser = (LoginResult) Lite.tableCache.readObject("_user_login");
		if(loguser!=null){
			setLoginResult(loguser);
		}

		if(identitySwitch!=null){
			identitySwitch.setVisibility(View.VISIBLE);
		}
		if(tv_isauditing!=null){
			tv_isauditing.setText("");
		}

	}

	/**
	 * Gets the VCard and avatar managers from the chat client, resolves mUserVCard (shared helper
	 * first, then the local cache keyed by the chat user id), and only then fills the counters and
	 * avatar, because both prefer the VCard.
	 */
	void bindViewData(){

		// 初始化缓存数据
		if(LiteChat.chatclient!=null){
			mVCardManager = LiteChat.chatclient.getVCardManager();
			mAvatorManager = LiteChat.chatclient.getAvatorManager();
			if(mAvatorManager!=null){
				mAvatorManager.addAvatorListener(this);
			}
		}
		mUserVCard = VCardCompat.userVCard();
		if(mUserVCard == null && getLoginResult() !=null && mVCardManager!=null){
			mUserVCard = (VCard)mVCardManager.laodLocalCacheVCard(getLoginResult().getChatUserid());
		}
		setupMyCollectNum();
		if (StringCompat.empty(_una)){
			tv_username.setText("");
		}else{
			String _str =  _una;
			tv_username.setText(_str);
		}
		// The role label is chosen in order student, teacher, parent, then the generic member
		// text.
		if(UserType.getInstance().isStudent()){
			role.setText(getString(R.string.student_login));
		}else if(UserType.getInstance().isTeacher()){
			role.setText(getString(R.string.teacher_login));

		}else if (UserType.getInstance().isParent()){
			role.setText(getString(R.string.Parents));
		}else{
			role.setText(getString(R.string.lib_tools_member));
		}



		// _iinum stays null when there was no login result, and then the number view is cleared.
		if (StringCompat.empty(_iinum)){
			txtIINumber.setText("");
		}else{
			txtIINumber.setText(String.valueOf(_iinum));
		}
		loadUserImage();
		

}

	/**
	 * Only for iip 836 or 9836, and only for a logged-in user whose occupations is not "1010" or
	 * "1011" and who is not a student; refreshFinished is reset first, so a header tap during the
	 * request sends true for both flags.
	 */
	public void  refreshPassingState(){
		if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
			if(loguser!=null&&!"1010".equals(loguser.getOccupations())&&!"1011".equals(loguser.getOccupations())&&!UserType.getInstance().isStudent()){
				refreshFinished =false;
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initNetACState();
					}
				});
			}

		}

	}

	
	/**
	 * Avatar source in order: the VCard through the avatar manager, then the login headicon joined
	 * to the platform's resource download base, then the default drawable.
	 */
	private void loadUserImage(){
		
		ImageLoader loader = ImageLoader.getInstance();		
		DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();		
		String _avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
		
		if(mUserVCard!=null&&mAvatorManager!=null){		
			_avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
		}else if(getLoginResult() !=null){
			LoginResult _user = getLoginResult();
			 PlatfromItem _p = PlatfromCompat.data();
			if(_user!=null&&_p!=null&&StringCompat.isNotNull(_user.getHeadicon())){	 
				 String _photo = StringCompat.formatURL(_p.getRes_download(),_user.getHeadicon()); 
				 _avatorFile = UriForamt.formatUriHttp(_photo);
			}
		}		
		// An empty URI, for example an empty result from the avatar manager, falls back to the
		// default drawable.
		if(StringCompat.empty(_avatorFile)){
			loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headImg, opt,mUserImageListener);
		}else{
			loader.displayImage(UriForamt.formatUriHttp(_avatorFile),headImg, opt,mUserImageListener);
		}
		
	}
	
	
	/**
	 * Fills the organisation text and the four counters. A teacher gets the school name; a student
	 * gets school, a line break, then grade and class, e.g. snam "A", grade "G1", class "C2" gives
	 * "A\nG1 C2"; for a parent the text is left untouched.
	 */
	private void setupMyCollectNum(){
		String _sname = "";
		LoginResult _user = getLoginResult();
		if(_user!=null){
			_user.getOccupation();
			if(_user.getUserDetail()!=null){
				LoginUserDetail _detail = _user.getUserDetail();
				 _sname =  _detail.getSnam();
			}
		}
		StringBuilder _org = new StringBuilder();

		if(UserType.getInstance().isTeacher()){
			_org.append(_sname);
		}
		
		if(UserType.getInstance().isStudent() && getLoginResult() != null){
			LoginUserDetail _detail = getLoginResult().getUserDetail();
			if(_detail!=null){
				_org.append(_detail.getSnam());
				_org.append("\n");
				_org.append(_detail.getGradeName());
				_org.append(" ");
				_org.append(_detail.getClassName());
			}
			// With no student detail nothing was appended, so the school name from the first
			// lookup is used instead.
			if(_org.length()<=0){
				_org.append(_sname);
			}
		}
		if(tv_user_org!=null && !UserType.getInstance().isParent()){
			tv_user_org.setText(_org.toString());
		}
		
		int myfellowsnum = 0;// 粉丝数
		int myfriendsnum = 0;//我的好友数(互动数)
		int myfocusnum = 0; // 关注数
		int mycollectnum = 0; // 我的收藏数量

		// The VCard wins over the login detail; the detail path sets no interaction count, so that
		// counter stays 0 there.
		if(mUserVCard!=null){
			myfellowsnum =  mUserVCard.getFow();
			myfriendsnum  = mUserVCard.getInat();
			myfocusnum =  mUserVCard.getFocue();
			mycollectnum = mUserVCard.getStr();
		}else if(getLoginResult()!=null && getLoginResult().getUserDetail() != null){
			LoginUserDetail _detail = getLoginResult().getUserDetail();
			myfellowsnum = _detail.getFow();
			myfocusnum = _detail.getFocue();
			mycollectnum = _detail.getStr();
		}
		// Negative counts are shown as 0, e.g. a stored -1 displays "0".
		if(myfellowsnum<0){
			myfellowsnum = 0;
		}
		if(myfriendsnum<0){
			myfriendsnum = 0;
		}
		if(myfocusnum<0){
			myfocusnum = 0;
		}
		if(mycollectnum<0){
			mycollectnum = 0;
		}
		if(fensiTxt!=null){
			fensiTxt.setText(String.valueOf(myfellowsnum));
		}
		if(hudongTxt!=null){
			hudongTxt.setText(String.valueOf(myfriendsnum));
		}
		if(guanzhuTxt!=null){
			guanzhuTxt.setText(String.valueOf(myfocusnum));
		}
		if(myCollectTV!=null){
			// The collection count is appended in brackets, e.g. 5 gives the label text followed
			// by "(5)".
			myCollectTV.setText(getString(R.string.mycollection)+"("+mycollectnum+")");
		}
	}

	/**
	 * The application label is read from the package manager and used in the share title and text.
	 */
	public String  getApplicationName(){
		PackageManager packageManager = getActivity().getPackageManager();
		ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	/**
	 * Most cases only set intent, which is started once at the end; red packet, package order,
	 * share, identity switching and settings act directly, and settings returns early.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		String userFunctionList = "";
		int viewid = v.getId();
		switch (viewid) {
			case R.id.identity_switch:
				// A second tap on the switch closes the open popup instead of opening another.
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}else{
					showIdentitySwitchPopWindow();
				}
				break;
			case R.id.Headlayout:// 个人基本信息
				{
					intent = new Intent(getActivity(),
							MeActivity_BaseInfo.class);
					// After a finished refresh only the flags for identities the user does not
					// already have are sent; before that, both are sent as true.
					if(refreshFinished){
						if(!UserType.getInstance().isTeacher()) {
							intent.putExtra("isTeacherPassing", isTeacherPassing);
						}
						if(!UserType.getInstance().isParent()) {
							intent.putExtra("isParentPassing", isParentPassing);
						}
					}else{
						intent.putExtra("isTeacherPassing",true);
						intent.putExtra("isParentPassing",true);
					}

				}
				break;
			case R.id.imgviewMyerweima:				
				intent = new Intent(getActivity(), QrCodeActivity.class);
				// The QR screen always opens, but sid and uid extras are added only when both the
				// session id and the VCard uid are non-empty; the uid extra is filled from
				// getIinum.
				if (getLoginResult() != null && mUserVCard != null && StringCompat.notEmpty(getLoginResult().getSid()) && StringCompat.notEmpty(mUserVCard.getUid())) {
					intent.putExtra("sid", getLoginResult().getSid());
					intent.putExtra("uid", mUserVCard.getIinum());
				}				
				break;
			case R.id.red_money_layout://我的红包
				RedPacketUtil.startChangeActivity(getActivity());
				break;
			case R.id.my_children_layout://我的子女
				intent = new Intent(getActivity(), MyChildrenActivity.class);
				break;
			case R.id.paket_order_layout://套餐订购
				// Started immediately, so the shared intent stays null for this case.
				Intent it = new Intent(getActivity(), TaoCanActivity.class);
				startActivity(it);
				break;
			case R.id.myClass_text://我的班级
				intent = new Intent(getActivity(), MyClassActivity.class);
				break;
			case R.id.help_feedback_layout://帮助与反馈
				intent = new Intent(getActivity(), HelpAndFeedbackActivity.class);
				break;
			case R.id.share_layout://分享
				StringBuffer stringBuffer = new StringBuffer();
				// Share text: a fixed promotional sentence with the application name inserted
				// before its closing word.
				stringBuffer.append("并集成作业、上课等多项移动校园功能，快去下载安装").append(getApplicationName()).append("吧");
				// The default download link is replaced for the iip pairs 25/925, 836/9836 and
				// 845/9845.
				String url ="http://download.example";
				if("25".equals(UserType.getInstance().getIip())||"925".equals(UserType.getInstance().getIip())){
					url = "http://region-one.example/download/";
				}else if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())){
					url = "http://region-two.example/download/";
				}else if("845".equals(UserType.getInstance().getIip())||"9845".equals(UserType.getInstance().getIip())){
					url = "http://region-three.example/download";
				}
				showShare(getApplicationName(),"提供简单、快捷的老师、学生、家长的沟通桥梁"+stringBuffer.toString(),url);
				break;
			case R.id.pwdlayout:// 修改密码
				{
					intent = new Intent(getActivity(),
							PasswordActivity.class);
				}
				break;
			case R.id.personal_home_page_layout:// 个人主页
			{
				PlatfromCompat.data();
				// Without a VCard the tap does nothing, since every extra below comes from it.
				if(mUserVCard == null){
					break;
				}
				// The new-circle setting selects a static opener for the newer home page;
				// otherwise the older screen gets type 1 and the user's id, name and number.
				if(AppConfigure.isNewCire()){
					PersonHomeNewActivity.openPersonHomeNewActivity(getActivity(), mUserVCard.getUid(),mUserVCard.getLnam(),mUserVCard.getUimg());
				}else {
					intent = new Intent(getActivity(),
						PersonHomeActivty.class);
					intent.putExtra("type", 1);
					intent.putExtra("userid", mUserVCard.getUid());
					intent.putExtra("userName", mUserVCard.getUna());
					intent.putExtra("useriinum", mUserVCard.getIinum());
					intent.putExtra("isPersonHome", true);
				}
			}
			break;
			case R.id.my_collect_layout:
				// For the listed iip values the newer collection screen opens through its static
				// opener; all other iip values use the older activity.
				if("198".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())
						||"836".equals(UserType.getInstance().getIip())||"3".equals(UserType.getInstance().getIip())||"4".equals(UserType.getInstance().getIip())){
					MyCollectionActivity.openMyCollectionActivity(getActivity());
				}else {
					intent = new Intent(getActivity(), MyCollectionActivit.class);
				}
				break;
			case R.id.settings_layout:{
				Intent intent1 = new Intent(getActivity(), SetActivity.class);
				startActivity(intent1);
				// Returns rather than breaks so the final startActivity is skipped for this case.
				return;
			}
			case R.id.teacher_switch:
				// Already a teacher only shows a toast. Otherwise the identity is set and saved
				// under "_user_identity", the function list becomes the teacher feature list
				// (empty when loguser is null), and the host activity, cast by the new-circle
				// setting, rebuilds its UI.
				if (UserType.getInstance().isTeacher()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是老师身份");
				}else{
					UserType.getInstance().setIdentity("teacher");
					Lite.tableCache.saveString("_user_identity", "teacher");
					if (loguser != null) {
						userFunctionList = loguser.getFeatures_t();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					if(AppConfigure.isNewCire()) {
						((ContentHomeActivity) getActivity()).refreshUI();
					}else{
						((HomeActivity) getActivity()).refreshUI();
					}
				}
				// The popup is closed whether or not the identity changed.
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}
				break;
			case R.id.parent_switch:
				if (UserType.getInstance().isParent()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是家长身份");
				}else{
					// Child info is fetched on a worker thread, while the identity, the parent
					// feature list and the child package list from loguser are applied at once;
					// without loguser an empty list is used.
					Lite.tasks.postRunnable(new Runnable() {
						@Override
						public void run() {
							if (loguser != null) {
								LiteChat.chatclient.getChildInfo(loguser.getSid());
							}
						}
					});
					List<ChildrenInfo> childrenInfoList = new ArrayList<>();
					UserType.getInstance().setIdentity("parent");
					Lite.tableCache.saveString("_user_identity", "parent");
					if (loguser != null) {
						userFunctionList = loguser.getFeatures_p();
						childrenInfoList = loguser.getChildrenTaocan();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					UserType.getInstance().setChildrenInfos(childrenInfoList);
					if(AppConfigure.isNewCire()) {
						((ContentHomeActivity) getActivity()).refreshUI();
					}else{
						((HomeActivity) getActivity()).refreshUI();
					}
				}
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}
				break;
			default:
				break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 关闭身份切换弹窗
	 * */
	public void dialogDiss() {
		if(identitySwitchPopWindow != null){
			identitySwitchPopWindow.dismiss();
			identitySwitchPopWindow = null;
		}
	}

	/**
	 * 身份切换弹窗
	 */
	private void showIdentitySwitchPopWindow() {
		// Both popup buttons route back to this fragment's onClick, where their ids are handled.
		View menu = getActivity().getLayoutInflater().inflate(R.layout.identity_switch_popwindow, null);
		menu.findViewById(R.id.teacher_switch).setOnClickListener(this);
		menu.findViewById(R.id.parent_switch).setOnClickListener(this);

		identitySwitchPopWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		identitySwitchPopWindow.setOutsideTouchable(true);

		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height so the popup sits
		// below it.
		int statusBarHeight = frame.top;

		// Anchored top-right of the title body, 10 pixels from the right; e.g. a 48 px tall switch
		// and a 72 px status bar put the popup 120 px from the top.
		identitySwitchPopWindow.showAtLocation(titlebodylayout, Gravity.TOP | Gravity.RIGHT, 10, identitySwitch.getHeight() + statusBarHeight);
	}



	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Request 0 with result 1 opens the classroom screen in temporary mode.
		if (requestCode==0 && resultCode == 1) {
			Intent tempIntent = new Intent(getActivity(), ClassRoomActivity.class);
			tempIntent.putExtra("isTemp", true);
			startActivity(tempIntent);
		}
		// For a cropped avatar, request 2 with result 1, the path is stored in imgPath and only
		// logged when the file exists.
		if(requestCode == 2 && resultCode == 1){// 头像裁剪			
			Bundle extras = data.getExtras(); 
			if (extras != null){
				imgPath = data.getStringExtra("StrImgPath");				
				File tempfile = new File(imgPath);
				if(tempfile.exists()){
					Lite.logger.v("test","调用了IM的更新头像操作");
				}
			}
		}
	}

	/**
	 * Shows a toast when the network is unavailable; otherwise writes the launcher icon as a PNG
	 * at quality 100 into the thumbnail cache directory, configures the one-key share sheet and
	 * customizes the content per platform.
	 */
	private void showShare(String title,String text_content,String url) {
		if(!Lite.netWork.isNetworkAvailable()){
			ToastUtils.showToast(getActivity(), getActivity().getString(com.welridex.model.R.string.network_error));
		}else {
			// Kept final so the callback can use it; SMS receives one text made of title, content
			// and link because it carries no separate title or link field.
			final StringBuffer shortMessage ;
			shortMessage = new StringBuffer();
			shortMessage.append(title).append(text_content).append(url);
			//获取图片路径
			String imagePath;
			Bitmap bm = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher_icon_shard));
			imagePath = ImageUtils.saveBitmapReturnFile(CommonTool.getThumbDiskCacheDir(getActivity()), bm, "/ico.png", 100);
			Lite.logger.v("imgpath", "imgPath:" + imagePath);
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题
			oks.setTitle(title);
			// titleUrl是标题的网络链接
			oks.setTitleUrl(url);
			// text是分享文本
			oks.setText(text_content);
			// imagePath是图片的本地路径
			if (imagePath != null && imagePath.length() > 0) {
				oks.setImagePath(imagePath);
			}
			// 分享链接
			oks.setUrl(url);
			// site是分享此内容的网站名称
			oks.setSite(getActivity().getString(R.string.iiSchool_easemob_app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(url);

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

					// SMS replaces the text and drops the image; each matched platform posts a
					// statistics call to a worker thread and prints any exception instead of
					// throwing it.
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
						//短信
						paramsToShare.setText(shortMessage.toString());
						//分享短信的时候不需要单独设置图片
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
					} else if ("WechatMoments".equals(platform.getName())) {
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
					} else if ("WechatFavorite".equals(platform.getName())) {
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
					Lite.logger.d("share", platform.getName());
				}
			});

			// 启动分享GUI
			oks.show(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters both listeners that were added during binding so no callback reaches the
		// fragment after it is destroyed.
		Lite.calls.removeCall(this);
		if(mAvatorManager!= null){
			mAvatorManager.removeAvatorListener(this);	
		}
		super.onDestroy();
	}

	@Override
	public void onChangeAvator(VCard vCard) {
		// Uids are compared as strings, so only an event for the logged-in user's own card redraws
		// the head image.
		if(vCard!=null && mUserVCard!=null && String.valueOf(vCard.getUid()).equals(String.valueOf(mUserVCard.getUid()))){
			final String _avatorFile = mAvatorManager.formatAvatorUri(vCard);	
			// The image is loaded through runOnUiThread, so the view is updated on the main thread
			// whichever thread sent the event.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					ImageLoader loader = ImageLoader.getInstance();
					DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();	
					if(StringCompat.notEmpty(_avatorFile)){
						loader.displayImage(UriForamt.formatUriHttp(_avatorFile),headImg, opt,mUserImageListener);
					}else{
						loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headImg, opt,mUserImageListener);
					}
				}
			});
		}
	}
	
	@Override
	public void onCall(int what) {
		// Code 1000 forces a network reload of the user's VCard on the calling thread; only a
		// non-null result replaces the card and refreshes the counters on the UI thread.
		if(what == 1000){
			if(mVCardManager!=null && mUserVCard !=null){
				final VCard _newVCard = (VCard)mVCardManager.loadNetVCardForced(mUserVCard.getUid());
				if(_newVCard!=null){
					mUserVCard = _newVCard;
					getActivity().runOnUiThread(new Runnable()
					{						
						@Override
						public void run() {
							setupMyCollectNum();
						}});
				}
			}
		}
	}



	/**
	 * On success the bitmap is wrapped in a circular drawable built with application resources; on
	 * failure the default drawable is requested with this same listener.
	 */
	SimpleImageLoadingListener mUserImageListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Context _app = IISchoolApplication.getInstance();
			RoundedBitmapDrawable _drawable =  RoundedBitmapDrawableFactory.create(_app.getResources(), loadedImage);
			_drawable.setCircular(true);
			headImg.setImageDrawable(_drawable);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			loader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default),headImg, opt,mUserImageListener);
		}
	};


}
