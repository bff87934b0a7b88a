/*
 * Shows the signed-in user's profile page: name, role, account number, round avatar, organisation
 * line, follower counters, and a menu whose rows appear or hide according to UserType function
 * flags. It also lets the user switch between teacher and parent identities, and each switch
 * restarts the home activity. onViewCreated caches the login result and calls setupView, which
 * wires the views, picks role-specific icons, registers with Lite.calls and ends in bindViewData,
 * which resolves the VCard and fills the header. On every resume, refreshPassingState may ask the
 * server in the background about pending certifications; initNetACState then sets the auditing
 * label and the flags that the head click passes on. Avatar-change callbacks and call 1000 refresh
 * the avatar and counters, and onDestroy unregisters both listeners.
 */
package com.calvetro.fast.fts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.hxy.R;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.ui.ClassRoomActivity;
import com.calvetro.iischool.ui.HelpAndFeedbackActivity;
import com.calvetro.iischool.ui.MainTabActivity;
import com.calvetro.iischool.ui.MeActivity_BaseInfo;
import com.calvetro.iischool.ui.MyChildrenActivity;
import com.calvetro.iischool.ui.MyCollectionActivit;
import com.calvetro.iischool.ui.PasswordActivity;
import com.calvetro.iischool.ui.PersonHomeActivty;
import com.calvetro.iischool.ui.SetActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.MyCollectionActivity;
import com.calvetro.iischool.ui.cirle.friendcirle.ui.PersonHomeNewActivity;
import com.calvetro.iischool.ui.qrcode.QrCodeActivity;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.ImageUtils;
import com.calvetro.phonegap.TaoCanActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MineFragment_Quick extends FastBaseFragment implements
		View.OnClickListener, AvatorListener<VCard>, Call {

	TextView tv_username, role;
	ImageButton imgviewMyerweima;
	private ImageView headImg;
	private TextView myCollectTV, myClass_text;
	private VCard mUserVCard;
	private VCardManger mVCardManager;
	private AvatarManager mAvatorManager;
	 /**
	  * Non-null from showIdentitySwitchPopWindow until this class dismisses it through onClick or
	  * dialogDiss. The identity_switch click uses the null check to decide between closing and
	  * opening the popup.
	  */
	 PopupWindow identitySwitchPopWindow;
	private RelativeLayout titlebodylayout, user_select_layout;
	/**
	 * Display name, occupations code and chat user id, copied from loguser in setupView. _una is
	 * overwritten on every resume from the chat client's current login user.
	 */
	private String _una,occupations,_iinum;
	/**
	 * Cached in onViewCreated and replaced by showIdentitySwitch. Every use here is null-checked,
	 * so with no login the identity switches install an empty feature list.
	 */
	private LoginResult loguser;
	private LinearLayout myCollectLayout, settingsLayout,
			personalHomePageLayout, helpFeedbackLayout, shareLayout,
			redMoneyLayout, myChildrenLayout, paketOrderLayout,myclass_layout;
	private TextView tv_isauditing,identitySwitch;
	TextView txtIINumber, guanzhuTxt, fensiTxt, hudongTxt, help_textview,tv_user_org;
	RelativeLayout Headlayout;
	/**
	 * Path returned in the "StrImgPath" extra of a request-2 result.
	 */
	String imgPath = "";

	/**
	 * Set by initNetACState from the server reply. True means a certification for that role is
	 * pending and the user does not already hold that role.
	 */
	private boolean isTeacherPassing = false;
	private boolean isParentPassing = false;
	private boolean isStudentPassing = false;
	/**
	 * Stays false until initNetACState sees code 1. While it is false, the head click reports both
	 * teacher and parent as pending.
	 */
	private boolean refreshFinished = false;

	/**
	 * Inflates without attaching; the views are looked up later in setupView, once onViewCreated
	 * runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fast_fragment_mine_quick01, container, false);

		return rootView;

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// loguser must be set before setupView, because setupView reads the occupations code, name
		// and chat id from it.
		loguser = getLoginResult();
		setupView(getView());
	}

	void setupView(View _view) {
		RelativeLayout layoutback = (RelativeLayout) _view.findViewById(R.id.layoutback);
		// The back row is shown only when function type 0 is 2, the same value refreshUI maps to
		// QuickHomeActivity. Tapping it closes the host activity.
		if (UserType.getInstance().getUserFunctionType(0) == 2) {
			layoutback.setVisibility(View.VISIBLE);
			layoutback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		} else {
			layoutback.setVisibility(View.GONE);
		}

		// If the login name is empty, the name falls back to the user detail's getLnam, provided a
		// detail exists.
		if(loguser!=null)
		{
			occupations=loguser.getOccupations();
			_una=loguser.getName();
			if(StringCompat.isNull(_una)&&loguser.getUserDetail()!=null)
			{
				_una=loguser.getUserDetail().getLnam();
			}
			_iinum=loguser.getChatUserid();
		}
		user_select_layout=(RelativeLayout)_view.findViewById(R.id.user_select_layout);
		// The role selector row is visible only for occupations "1010" or "1011"; identitySwitch
		// below uses the same test.
		if("1010".equals(occupations)||"1011".equals(occupations))
		{
			user_select_layout.setVisibility(View.VISIBLE);
		}else
		{
			user_select_layout.setVisibility(View.GONE);
		}

		TextView custumBgTextView_te = (TextView) _view.findViewById(R.id.test_view_teacher);
		// If the user is already a teacher, a toast says so and nothing changes. Otherwise the
		// identity is set to teacher, saved under "_user_identity" in the table cache, the teacher
		// feature list is installed (an empty string with no login), and refreshUI restarts the
		// home screen.
		custumBgTextView_te.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userFunctionList = "";
				if (UserType.getInstance().isTeacher()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是老师身份");
					return;
				} else {
					UserType.getInstance().setIdentity("teacher");
					Lite.tableCache.saveString("_user_identity", "teacher");
					if (loguser != null) {
						userFunctionList = loguser.getFeatures_t();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					refreshUI();
				}
			}
		});


		TextView custumBgTextView_par = (TextView) _view.findViewById(R.id.test_view_parent);
		custumBgTextView_par.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String userFunctionList = "";
				if (UserType.getInstance().isParent()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是家长身份");
					return;
				} else {

					// The child-info request is posted to Lite.tasks, and the switch below does
					// not wait for it. The children list comes from the login's getChildrenTaocan
					// and stays an empty list when there is no login.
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
							//家长子女信息
							childrenInfoList = loguser.getChildrenTaocan();
						}
						UserType.getInstance().setUserFunctionList(userFunctionList);
						//设置家长的子女信息
					    UserType.getInstance().setChildrenInfos(childrenInfoList);
						refreshUI();

				}
			}
		});

		myclass_layout = (LinearLayout) _view
				.findViewById(R.id.myclass_layout);
		// The row is hidden first and shown only when function type 31 is nonzero. Identity
		// changes go through refreshUI, which starts a new home activity, rather than re-running
		// this check.
		myclass_layout.setVisibility(View.GONE);
		if (UserType.getInstance().getUserFunctionType(31)
				!= 0) {
			myclass_layout.setVisibility(View.VISIBLE);
		}
		myClass_text = (TextView) _view.findViewById(R.id.myClass_text);
		myClass_text.setOnClickListener(this);
		titlebodylayout = (RelativeLayout) _view
				.findViewById(R.id.titlebodylayout);
		headImg = (ImageView) _view.findViewById(R.id.meheadview);
		tv_username = (TextView) _view.findViewById(R.id.tv_username);
		txtIINumber = (TextView) _view.findViewById(R.id.txtIINumber);
		hudongTxt = (TextView) _view.findViewById(R.id.hudongTxt);
		guanzhuTxt = (TextView) _view.findViewById(R.id.guanzhuTxt);
		fensiTxt = (TextView) _view.findViewById(R.id.fensiTxt);
		tv_user_org = (TextView) _view.findViewById(R.id.tv_user_org);


		role = (TextView) _view.findViewById(R.id.role);

		imgviewMyerweima = (ImageButton) _view
				.findViewById(R.id.imgviewMyerweima);
		Headlayout = (RelativeLayout) _view.findViewById(R.id.Headlayout);
		imgviewMyerweima.setOnClickListener(this);
		Headlayout.setOnClickListener(this);
		tv_isauditing = (TextView) _view.findViewById(R.id.tv_isauditing);
		personalHomePageLayout = (LinearLayout) _view
				.findViewById(R.id.personal_home_page_layout);
		personalHomePageLayout.setOnClickListener(this);
		myCollectLayout = (LinearLayout) _view
				.findViewById(R.id.my_collect_layout);
		// The collection row stays hidden, but its TextView still gets an icon below and a count
		// label in setupMyCollectNum.
		myCollectLayout.setVisibility(View.GONE);
		myCollectTV = (TextView) _view.findViewById(R.id.my_collect_textview);
		settingsLayout = (LinearLayout) _view
				.findViewById(R.id.settings_layout);
		settingsLayout.setOnClickListener(this);
		_view.findViewById(R.id.pwdlayout).setOnClickListener(this);
		identitySwitch = (TextView) _view.findViewById(R.id.identity_switch);
		identitySwitch.setOnClickListener(this);
		// There is no else branch, so for other occupations the switch keeps the visibility the
		// layout gives it until showIdentitySwitch makes it visible.
		if("1010".equals(occupations)||"1011".equals(occupations))
		{
			identitySwitch.setVisibility(View.VISIBLE);
		}
		// 我的红包
		redMoneyLayout = (LinearLayout) _view
				.findViewById(R.id.red_money_layout);
		redMoneyLayout.setOnClickListener(this);
		// 我的子女（家长模块）
		myChildrenLayout = (LinearLayout) _view
				.findViewById(R.id.my_children_layout);
		myChildrenLayout.setOnClickListener(this);
		// 套餐订单
		paketOrderLayout = (LinearLayout) _view
				.findViewById(R.id.paket_order_layout);
		paketOrderLayout.setOnClickListener(this);
		// 帮助与反馈
		helpFeedbackLayout = (LinearLayout) _view
				.findViewById(R.id.help_feedback_layout);
		helpFeedbackLayout.setOnClickListener(this);
		// 分享
		shareLayout = (LinearLayout) _view.findViewById(R.id.share_layout);
		shareLayout.setOnClickListener(this);


		// Each optional row is shown only when its function type is nonzero. With no else branch,
		// a zero leaves the layout's own visibility in place.
		if (UserType.getInstance().getUserFunctionType(18)
				!= 0) {
			redMoneyLayout.setVisibility(View.VISIBLE);
		}
		if (UserType.getInstance().getUserFunctionType(7)
				!= 0) {
			myChildrenLayout.setVisibility(View.VISIBLE);
		}
		if (UserType.getInstance().getUserFunctionType(20)
				!= 0) {
			paketOrderLayout.setVisibility(View.VISIBLE);
		}
		if (UserType.getInstance().getUserFunctionType(19)
				!= 0) {
			helpFeedbackLayout.setVisibility(View.VISIBLE);
		}
		if (UserType.getInstance().getUserFunctionType(26)
				!= 0) {
			shareLayout.setVisibility(View.VISIBLE);
		}

		// Any exception while loading or applying icons is printed and swallowed, so the
		// Lite.calls registration and bindViewData below still run.
		try {
			Drawable myhome_textview_Dra = null;
			Drawable mychild_textview_Dra = null;
			Drawable myCollectTV_Dra = null;
			Drawable help_textview_Dra = null;
			Drawable myClass_text_Dra = null;
			Drawable setting_textview_Dra = null;
			Drawable btnshare_Dra = null;

			// Each role loads its own six icons. Teacher and parent also mark their own selector
			// button with the "press" background and the other with "norr"; students leave both
			// buttons unchanged.
			if (UserType.getInstance().isStudent()) {
				myhome_textview_Dra = getResources().getDrawable(
						R.drawable.icon_like_student_myhome);
				// setCompoundDrawables draws a drawable at its current bounds, so each icon is
				// given its minimum size here; without bounds it would draw at zero size.
				myhome_textview_Dra.setBounds(0, 0,
						myhome_textview_Dra.getMinimumWidth(),
						myhome_textview_Dra.getMinimumHeight());

				myCollectTV_Dra=getResources().getDrawable(
						R.drawable.icon_like_student_myshoucang);
				myCollectTV_Dra.setBounds(0, 0,
						myCollectTV_Dra.getMinimumWidth(),
						myCollectTV_Dra.getMinimumHeight());

				myClass_text_Dra=getResources().getDrawable(
						R.drawable.icon_like_student_myclass);
				myClass_text_Dra.setBounds(0, 0,
						myClass_text_Dra.getMinimumWidth(),
						myClass_text_Dra.getMinimumHeight());

				setting_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_student_setting);
				setting_textview_Dra.setBounds(0, 0,
						setting_textview_Dra.getMinimumWidth(),
						setting_textview_Dra.getMinimumHeight());

				btnshare_Dra = getResources().getDrawable(
						R.drawable.icon_like_student_share);
				btnshare_Dra.setBounds(0, 0,
						btnshare_Dra.getMinimumWidth(),
						btnshare_Dra.getMinimumHeight());

				help_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_student_help);
				help_textview_Dra.setBounds(0, 0,
						help_textview_Dra.getMinimumWidth(),
						help_textview_Dra.getMinimumHeight());


			} else if (UserType.getInstance().isTeacher()) {
				custumBgTextView_te.setBackgroundResource(R.drawable.icon_like_teacher_press);
				custumBgTextView_par.setBackgroundResource(R.drawable.icon_like_parent_norr);
				myhome_textview_Dra = getResources().getDrawable(
						R.drawable.icon_like_teacher_myhome);
				myhome_textview_Dra.setBounds(0, 0,
						myhome_textview_Dra.getMinimumWidth(),
						myhome_textview_Dra.getMinimumHeight());

				myCollectTV_Dra=getResources().getDrawable(
						R.drawable.icon_like_teacher_myshoucang);
				myCollectTV_Dra.setBounds(0, 0,
						myCollectTV_Dra.getMinimumWidth(),
						myCollectTV_Dra.getMinimumHeight());

				myClass_text_Dra=getResources().getDrawable(
						R.drawable.icon_like_teacher_myclass);
				myClass_text_Dra.setBounds(0, 0,
						myClass_text_Dra.getMinimumWidth(),
						myClass_text_Dra.getMinimumHeight());

				setting_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_teacher_setting);
				setting_textview_Dra.setBounds(0, 0,
						setting_textview_Dra.getMinimumWidth(),
						setting_textview_Dra.getMinimumHeight());

				btnshare_Dra = getResources().getDrawable(
						R.drawable.icon_like_teacher_share);
				btnshare_Dra.setBounds(0, 0,
						btnshare_Dra.getMinimumWidth(),
						btnshare_Dra.getMinimumHeight());

				help_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_teacher_help);
				help_textview_Dra.setBounds(0, 0,
						help_textview_Dra.getMinimumWidth(),
						help_textview_Dra.getMinimumHeight());

			} else if (UserType.getInstance().isParent()) {
				custumBgTextView_te.setBackgroundResource(R.drawable.icon_like_teacher_norr);
				custumBgTextView_par.setBackgroundResource(R.drawable.icon_like_parent_press);
				myhome_textview_Dra = getResources().getDrawable(
						R.drawable.icon_like_parent_myhome);
				myhome_textview_Dra.setBounds(0, 0,
						myhome_textview_Dra.getMinimumWidth(),
						myhome_textview_Dra.getMinimumHeight());

				myCollectTV_Dra=getResources().getDrawable(
						R.drawable.icon_like_parent_myshoucang);
				myCollectTV_Dra.setBounds(0, 0,
						myCollectTV_Dra.getMinimumWidth(),
						myCollectTV_Dra.getMinimumHeight());

				myClass_text_Dra=getResources().getDrawable(
						R.drawable.icon_like_parent_myclass);
				myClass_text_Dra.setBounds(0, 0,
						myClass_text_Dra.getMinimumWidth(),
						myClass_text_Dra.getMinimumHeight());

				setting_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_parent_setting);
				setting_textview_Dra.setBounds(0, 0,
						setting_textview_Dra.getMinimumWidth(),
						setting_textview_Dra.getMinimumHeight());

				btnshare_Dra = getResources().getDrawable(
						R.drawable.icon_like_parent_share);
				btnshare_Dra.setBounds(0, 0,
						btnshare_Dra.getMinimumWidth(),
						btnshare_Dra.getMinimumHeight());

				help_textview_Dra=getResources().getDrawable(
						R.drawable.icon_like_parent_help);
				help_textview_Dra.setBounds(0, 0,
						help_textview_Dra.getMinimumWidth(),
						help_textview_Dra.getMinimumHeight());
			}

			// If no role matched, every icon is still null. This guard then skips the whole block,
			// so the rows keep whatever icons the layout gives them.
			if (UserType.getInstance().isParent() ||
					UserType.getInstance().isTeacher() ||
					UserType.getInstance().isStudent()) {
				TextView myhome_textview = (TextView) _view
						.findViewById(R.id.myhome_textview);
				myhome_textview.setCompoundDrawables(myhome_textview_Dra, null, null,
						null);

                myCollectTV.setCompoundDrawables(myCollectTV_Dra, null, null,
                        null);

                myClass_text.setCompoundDrawables(myClass_text_Dra,null,null,
                        null);

                TextView setting_textview = (TextView) _view.findViewById(R.id.setting_textview);
                setting_textview.setCompoundDrawables(setting_textview_Dra, null, null,
                        null);

                TextView btnshare = (TextView) _view.findViewById(R.id.btnshare);
                btnshare.setCompoundDrawables(btnshare_Dra, null, null,
                        null);

                // The children icon is the same for every role and takes its size from the share
                // icon's minimum width and height.
                mychild_textview_Dra = getResources().getDrawable(
                        R.drawable.icon_kike_parent_mychild);

                mychild_textview_Dra.setBounds(0, 0,
                        btnshare_Dra.getMinimumWidth(),
                        btnshare_Dra.getMinimumHeight());

                TextView mychild_textview = (TextView) _view
                        .findViewById(R.id.mychild_textview);
                mychild_textview.setCompoundDrawables(mychild_textview_Dra,
                        null, null, null);

                help_textview = (TextView) _view
                        .findViewById(R.id.help_textview);
                help_textview.setCompoundDrawables(help_textview_Dra,
                        null, null, null);
            }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Registers for onCall events; onDestroy removes the registration.
		Lite.calls.addCall(this);

		// Runs last because it writes into the views looked up above.
		bindViewData();
	}

	/**
	 * @Description刷新UI
	*/
	public void refreshUI() {
		// Finishes the host with no transition, then starts the home activity chosen by function
		// type 0. The mapping is 0 to MainTabActivity, 1 to the fast HomeActivity, 2 to
		// QuickHomeActivity, and 3 or any other value to iischool.ui.home.HomeActivity. The
		// identity switches call this after changing UserType, so the new activity builds from the
		// new feature list.
		getActivity().overridePendingTransition(0, 0);
	    getActivity().finish();
		Intent it = new Intent();
		if (UserType.getInstance().getUserFunctionType(0)
				== 0) {// tab模式

			it.setClass(getActivity(), MainTabActivity.class);
		} else {
			if (UserType.getInstance().getUserFunctionType(
					0) == 1) {
				it.setClass(getActivity(), HomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(
					0) == 2) {// 快捷
					it.setClass(getActivity(), QuickHomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(
					0) == 3) {// 简约
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			} else {
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			}

		}
		// Suppresses the opening animation of the new activity as well.
		it.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(it);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the auditing label and pending flags can be re-fetched each
		// time the page returns.
		refreshPassingState();
		if(LiteChat.chatclient!=null)
		{
			// The name is re-read from the chat client's current login user, which can differ from
			// the cached loguser.
			LoginResult _user = (LoginResult) LiteChat.chatclient
					.getCurrentLoginUser();
			_una=_user.getName();
			tv_username.setText(_una);
		}
	}

	/**
	 * Asks the server whether certifications are pending and turns the answer into the
	 * tv_isauditing label. It is reached through Lite.tasks from refreshPassingState. The HTTP
	 * call runs on the calling thread; only parsing and view updates are posted with
	 * runOnUiThread.
	 */
	private void initNetACState() {

		PlatfromItem plat = PlatfromCompat.data();
		// The endpoint is the platform's Java interface base URL joined with a fixed register
		// path.
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/register/gettempmemberstate");

		com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

		// Without a VCard there is no user id to send. The method returns before any request,
		// leaving refreshFinished false.
		if (mUserVCard != null) {
			json.put("userid", mUserVCard.getUid());
		} else {
			return;
		}
		try {
			final String result = RegisterHttp.netCity(_url, json.toJSONString());
			// If the fragment is detached there is no activity, so the reply is dropped.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The label defaults to empty. An empty reply, an unparsable object or a
						// code other than 1 clears tv_isauditing.
						String state_name = "";
						if (StringCompat.isNotNull(result)) {
							JSONObject jsonobject = JSONObject
									.parseObject(result);
							if (jsonobject != null) {
								int code = jsonobject.getInteger("code");
								// Code 1 marks the refresh finished and resets the teacher and
								// parent flags before they are re-evaluated from data.
								if (code == 1) {
									refreshFinished = true;
									isTeacherPassing = false;
									isParentPassing = false;
									JSONObject object = jsonobject.getJSONObject("data");
									if (object != null) {
										// Teacher is pending when occupation is "1", state is 0
										// and the current identity is not teacher.
										if (object.getString("occupation") != null &&
												object.getString("occupation").equals("1") &&
												object.getInteger("state") != null &&
												object.getInteger("state") == 0 &&
												!UserType.getInstance().isTeacher()) {
											isTeacherPassing = true;
										}
										JSONObject parentJsonobject = object.getJSONObject("parent");
										// Parent pending comes from the nested "parent" object
										// having code 1 while the current identity is not parent.
										if (parentJsonobject != null && parentJsonobject.getInteger("code") != null &&
												parentJsonobject.getInteger("code") == 1
												&&
												!UserType.getInstance().isParent()) {
											isParentPassing = true;
										}

										// Occupation "2" with state 1 marks the student case, but
										// only when the user is neither teacher nor parent.
										if (object.getString("occupation") != null &&
												object.getString("occupation").equals("2") &&
												object.getInteger("state") != null &&
												object.getInteger("state") == 1 &&
												!UserType.getInstance().isTeacher() &&
												!UserType.getInstance().isParent()) {
											isStudentPassing = true;
										}

										// The label is picked in order of priority. Teacher and
										// parent both pending gives the combined "老师/家长" text;
										// only parent gives the parent text. Student sets the role
										// text instead, and otherwise a login occupation of 13
										// gives "未认证".
										if (isTeacherPassing && isParentPassing) {

											state_name = "老师/家长身份认证审核中";
										} else if (isTeacherPassing) {
											state_name = "老师身份认证审核中";
										} else if (isParentPassing) {
											state_name = "家长身份认证审核中";
										} else if (isStudentPassing) {
											state_name = "";
											role.setText(getString(R.string.student_login));
										}else if(loguser!=null&&loguser.getOccupation()==13){
											state_name = "未认证";
										}
									}else{
										// When data is missing, only the occupation-13 check can
										// set a label.
										if(loguser!=null&&loguser.getOccupation()==13){
											state_name = "未认证";
										}
									}
								}
							}
						}
						tv_isauditing.setText(state_name);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the login result stored under "_user_login" in the table cache and passes it to
	 * setLoginResult if present. It then shows the switch and clears the auditing label. The view
	 * null checks let this run before setupView has looked the views up.
	 */
	public void showIdentitySwitch() {
		loguser=(LoginResult)Lite.tableCache.readObject("_user_login");
		if(loguser != null){
			setLoginResult(loguser);
		}

		if(identitySwitch != null) {
			identitySwitch.setVisibility(View.VISIBLE);
		}

		if(tv_isauditing != null) {
			tv_isauditing.setText("");
		}
	}


	/**
	 * Fills the header from the login and the VCard. The VCard must be resolved before
	 * setupMyCollectNum and loadUserImage, because both prefer it over the login detail.
	 */
	void bindViewData() {
		if (LiteChat.chatclient != null) {
			mVCardManager = LiteChat.chatclient.getVCardManager();
			mAvatorManager = LiteChat.chatclient.getAvatorManager();
			if (mAvatorManager != null) {
				// Receives onChangeAvator; onDestroy removes this listener.
				mAvatorManager.addAvatorListener(this);
			}
		}

		// The VCard comes from VCardCompat first, then from the local cache keyed by the chat user
		// id. It stays null if neither has one.
		mUserVCard = VCardCompat.userVCard();
		if (mUserVCard == null && getLoginResult() != null) {
			if (mVCardManager != null) {
				mUserVCard = (VCard) mVCardManager
						.laodLocalCacheVCard(getLoginResult().getChatUserid());
			}
		}

		setupMyCollectNum();

		if (StringCompat.empty(_una)) {
			tv_username.setText("");
		} else {
			String _str = _una;
			tv_username.setText(_str);
		}
		// The role text follows the current identity; any other identity shows the generic member
		// string.
		if (UserType.getInstance().isStudent()) {
			role.setText(getString(R.string.student_login));
		} else if (UserType.getInstance().isTeacher()) {
			role.setText(getString(R.string.teacher_login));
		} else if (UserType.getInstance().isParent()) {
			role.setText(getString(R.string.Parents));
		}else{
			role.setText(getString(R.string.lib_tools_member));
		}


		if (StringCompat.empty(_iinum)) {
			txtIINumber.setText("");
		} else {
			txtIINumber.setText(String.valueOf(_iinum));
		}

		loadUserImage();
	}

	public void refreshPassingState() {
		// Certification is checked only when iip is "836" or "9836", a login exists, occupations
		// is neither "1010" nor "1011", and the user is not a student. Otherwise the flags and
		// label keep their previous values.
		if (("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())) && loguser != null
				&& !"1010".equals(loguser.getOccupations())
				&& !"1011".equals(loguser.getOccupations())
				&& !UserType.getInstance().isStudent()
				) {
			// Reset before posting, so until the reply arrives the head click reports both roles
			// as pending.
			refreshFinished = false;
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					initNetACState();
				}
			});
		}
	}

	/**
	 * Picks the avatar source in order: the avatar manager's URI for the VCard; else the login's
	 * headicon joined to the platform's resource download base; else the default drawable.
	 */
	private void loadUserImage() {
		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();

		String _avatorFile = UriForamt.formatUriDrawable(R.drawable.icon_default);
		if (mUserVCard != null && mAvatorManager != null) {
			_avatorFile = mAvatorManager.formatAvatorUri(mUserVCard);
		} else if (getLoginResult() != null) {
			LoginResult _user = getLoginResult();
			PlatfromItem _p = PlatfromCompat.data();
			if (_user != null && _p != null
					&& StringCompat.isNotNull(_user.getHeadicon())) {
				String _photo = StringCompat.formatURL(_p.getRes_download(),
						_user.getHeadicon());
				_avatorFile = UriForamt.formatUriHttp(_photo);
			}
		}
		// An empty path shows the default drawable. A non-empty one is passed through
		// UriForamt.formatUriHttp before display.
		if (StringCompat.empty(_avatorFile)) {
			loader.displayImage(
					UriForamt.formatUriDrawable(R.drawable.icon_default),
					headImg, opt, mUserImageListener);
		} else {
			loader.displayImage(UriForamt.formatUriHttp(_avatorFile), headImg,
					opt, mUserImageListener);
		}
	}

	/**
	 * Shared by every avatar load in this class, so every image shown in headImg gets the circular
	 * treatment.
	 */
	SimpleImageLoadingListener mUserImageListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Context _app = IISchoolApplication.getInstance();
			RoundedBitmapDrawable _drawable = RoundedBitmapDrawableFactory.create(
					_app.getResources(), loadedImage);
			// The loaded bitmap is replaced by a circular RoundedBitmapDrawable built with the
			// application's resources.
			_drawable.setCircular(true);
			headImg.setImageDrawable(_drawable);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);

			// On failure, the default drawable is loaded with this same listener, so it is also
			// shown circular.
			ImageLoader loader = ImageLoader.getInstance();
			DisplayImageOptions opt = ImageLoaderCompat.getAvatorOptions();
			loader.displayImage(
					UriForamt.formatUriDrawable(R.drawable.icon_default),
					headImg, opt, mUserImageListener);
		}
	};

	/**
	 * 获取我的收藏数量
	 * */
	private void setupMyCollectNum() {
		// Despite the name, this fills the organisation line and all four counters, including the
		// collection count.
		String _sname="";
		LoginResult _user=getLoginResult();
		if(_user!=null)
		{
			_user.getOccupation();
			LoginUserDetail _detail=null;
			if(_user.getUserDetail()!=null)
			{
				_detail=_user.getUserDetail();
				_sname=_detail.getSnam();

			}
		}

		StringBuilder _org=new StringBuilder();
		// A teacher gets the school name. A separate check for students builds, for example, snam
		// "A", grade "G3", class "C2" into "A\nG3 C2".
		if(UserType.getInstance().isTeacher())
		{
			_org.append(_sname);
		}if(UserType.getInstance().isStudent())
		{
			LoginUserDetail _detail=null;
			if(getLoginResult()!=null)
			{
				_detail=getLoginResult().getUserDetail();

				if(_detail!=null)
				{
					_org.append(_detail.getSnam());
					_org.append("\n");
					_org.append(_detail.getGradeName());
					_org.append(" ");
					_org.append(_detail.getClassName());
				}
			}
			// If the student has no user detail, the plain school name is used instead.
			if(_org.length()<=0)
			{
				_org.append(_sname);
			}
		}
		// For parents the organisation text is left untouched.
		if(tv_user_org!=null&&!UserType.getInstance().isParent())
		{
			tv_user_org.setText(_org.toString());
		}


		int myfellowsnum = 0;
		int myfriendsnum = 0;
		int myfocusnum = 0;
		int mycollectnum = 0;
		// getFow feeds fensiTxt, getInat feeds hudongTxt, getFocue feeds guanzhuTxt and getStr
		// feeds the collection label. The login-detail fallback has no getInat, so hudongTxt shows
		// 0 there.
		if (mUserVCard != null) {
			myfellowsnum = mUserVCard.getFow();
			myfriendsnum = mUserVCard.getInat();
			myfocusnum = mUserVCard.getFocue();
			mycollectnum = mUserVCard.getStr();
		} else if (getLoginResult() != null
				&& getLoginResult().getUserDetail() != null) {
			LoginUserDetail _detail = getLoginResult().getUserDetail();
			myfellowsnum = _detail.getFow();
			myfocusnum = _detail.getFocue();
			mycollectnum = _detail.getStr();
		}

		// Negative counts are clamped, so a count of -1 displays as "0".
		if (myfellowsnum < 0) {
			myfellowsnum = 0;
		}
		if (myfriendsnum < 0) {
			myfriendsnum = 0;
		}
		if (myfocusnum < 0) {
			myfocusnum = 0;
		}
		if (mycollectnum < 0) {
			mycollectnum = 0;
		}

		if (fensiTxt != null) {
			fensiTxt.setText(String.valueOf(myfellowsnum));
		}
		if (hudongTxt != null) {
			hudongTxt.setText(String.valueOf(myfriendsnum));
		}
		if (guanzhuTxt != null) {
			guanzhuTxt.setText(String.valueOf(myfocusnum));
		}
		if (myCollectTV != null) {
			// With 5 collections the label reads the mycollection string followed by "(5)".
			myCollectTV.setText(getString(R.string.mycollection) + "("
					+ mycollectnum + ")");
		}
	}

	/**
	 * Reads the app label from the package manager; the share text uses it twice.
	 */
	public String getApplicationName() {
		PackageManager packageManager = getActivity().getPackageManager();
		ApplicationInfo applicationInfo = getActivity()
				.getApplicationInfo();
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void onClick(View v) {
		// Cases that only open a screen set intent, and one startActivity at the end launches it.
		// Cases that start activities themselves or open other UI leave intent null.
		Intent intent = null;
		String userFunctionList = "";
		int viewid = v.getId();
		switch (viewid) {
			case R.id.identity_switch:
				// A second tap on the switch closes the open popup instead of opening another.
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}else {
					showIdentitySwitchPopWindow();
				}
				break;
			case R.id.Headlayout:
				intent = new Intent(getActivity(), MeActivity_BaseInfo.class);
				// Before the server reply, both extras are true. After it, only roles the user
				// does not already hold get their real flag.
				if (refreshFinished) {
					if (!UserType.getInstance().isTeacher()) {
						intent.putExtra("isTeacherPassing", isTeacherPassing);
					}
					if (!UserType.getInstance().isParent()) {
						intent.putExtra("isParentPassing", isParentPassing);
					}
				} else {
					intent.putExtra("isTeacherPassing", true);
					intent.putExtra("isParentPassing", true);
				}
				break;
			case R.id.imgviewMyerweima:
				intent = new Intent(getActivity(), QrCodeActivity.class);
				// Extras are added only when a VCard exists and both the sid and the VCard uid are
				// non-empty. The "uid" extra carries getIinum.
				if (mUserVCard != null && StringCompat.notEmpty(getLoginResult().getSid())
						&& StringCompat.notEmpty(mUserVCard.getUid())) {
					intent.putExtra("sid", getLoginResult().getSid());
					intent.putExtra("uid", mUserVCard.getIinum());
				}
				break;
			case R.id.red_money_layout:// 我的红包
				RedPacketUtil.startChangeActivity(getActivity());
				break;
			case R.id.my_children_layout:// 我的子女
				intent = new Intent(getActivity(), MyChildrenActivity.class);
				break;
			case R.id.paket_order_layout:// 成长套餐
				Intent it = new Intent(getActivity(), TaoCanActivity.class);
				startActivity(it);
				break;
			case R.id.myClass_text:
				intent = new Intent(getActivity(), MyClassActivity.class);
				break;
			case R.id.help_feedback_layout:// 帮助与反馈
				intent = new Intent(getActivity(), HelpAndFeedbackActivity.class);
				break;
			case R.id.share_layout:// 分享
				// The share text is the description, then the app name, then a suffix; the link is
				// chosen from iip below.
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer
						.append("并集成作业、上课等多项移动校园功能，快去下载安装");
				stringBuffer.append(getApplicationName());
				stringBuffer.append("吧");
				String url = "http://apps.example";
				// The iip pairs "25"/"925", "836"/"9836" and "845"/"9845" each select their own
				// download page. Any other iip keeps the default link.
				if("25".equals(UserType.getInstance().getIip())||"925".equals(UserType.getInstance().getIip())) {
					url = "http://region-one.example/dl/";
				}else if("836".equals(UserType.getInstance().getIip())||"9836".equals(UserType.getInstance().getIip())) {
					url = "http://region-two.example/download/";
				}else if("845".equals(UserType.getInstance().getIip())||"9845".equals(UserType.getInstance().getIip())) {
					url = "http://region-three.example/download";
				}
				showShare(getApplicationName(),
						"提供简单、快捷的老师、学生、家长的沟通桥梁" + stringBuffer.toString(),
						url);
				break;
			case R.id.pwdlayout:// 密码
				intent = new Intent(getActivity(), PasswordActivity.class);
				break;
			case R.id.personal_home_page_layout:// 个人主页
				// Without a VCard there is no user to show, so nothing opens.
				if (mUserVCard == null) {
					break;
				}
				// With isNewCire, the new person page opens with getLnam. Otherwise prefixes
				// "198", "815", "9836", "836", "3", "849", "810" or iip "4" also use the new page,
				// with getUna. Every other prefix opens PersonHomeActivty with type 1 and the
				// user's id, name and number.
				if (AppConfigure.isNewCire()) {
					PersonHomeNewActivity.openPersonHomeNewActivity(getActivity(), mUserVCard.getUid(), mUserVCard.getLnam(), mUserVCard.getUimg());
				} else {
					PlatfromItem platfromItem = PlatfromCompat.data();
					if ((!platfromItem.getIiprefix().equals("198")) && (!platfromItem.getIiprefix().equals("815")) &&
							(!platfromItem.getIiprefix().equals("9836")) && (!platfromItem.getIiprefix().equals("836"))
							&& (!platfromItem.getIiprefix().equals("3"))
							&& (!"4".equals(UserType.getInstance().getIip()))
							&& (!platfromItem.getIiprefix().equals("849")) && (!platfromItem.getIiprefix().equals("810"))) {
						intent = new Intent(getActivity(), PersonHomeActivty.class);
						intent.putExtra("type", 1);
						intent.putExtra("userid", mUserVCard.getUid());
						intent.putExtra("userName", mUserVCard.getUna());
						intent.putExtra("useriinum", mUserVCard.getIinum());
						intent.putExtra("isPersonHome", true);
					} else {
						PersonHomeNewActivity.openPersonHomeNewActivity(getActivity(), mUserVCard.getUid(), mUserVCard.getUna(), mUserVCard.getUimg());

					}
				}

				break;
			case R.id.my_collect_layout:// 我的收藏
				if (("198".equals(UserType.getInstance().getIip())) || (("9836".equals(UserType.getInstance().getIip()))) || ("836".equals(UserType.getInstance().getIip()))
						|| ("3".equals(UserType.getInstance().getIip())) || ("4".equals(UserType.getInstance().getIip()))) {
					MyCollectionActivity.openMyCollectionActivity(getActivity());
				} else {
					intent = new Intent(getActivity(), MyCollectionActivit.class);
				}
				break;
			case R.id.settings_layout:// 系统设置
				Intent intent1 = new Intent(getActivity(), SetActivity.class);
				startActivity(intent1);

				break;
			case R.id.teacher_switch:
				// This is the same teacher switch as the inline button, but here the popup is
				// dismissed in either branch.
				if (UserType.getInstance().isTeacher()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是老师身份");
				} else {
					UserType.getInstance().setIdentity("teacher");
					Lite.tableCache.saveString("_user_identity", "teacher");
					if (loguser != null) {
						userFunctionList = loguser.getFeatures_t();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					refreshUI();
				}
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}
				break;
			case R.id.parent_switch:
				if (UserType.getInstance().isParent()) {
					ToastUtils.showToast(getActivity(), "当前身份已经是家长身份");
				} else {

					// This is the same parent switch as the inline button, and the popup is again
					// dismissed afterwards.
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
						//家长子女信息
						childrenInfoList = loguser.getChildrenTaocan();
					}
					UserType.getInstance().setUserFunctionList(userFunctionList);
					//设置家长的子女信息
					UserType.getInstance().setChildrenInfos(childrenInfoList);

					refreshUI();
				}
				if(identitySwitchPopWindow != null){
					identitySwitchPopWindow.dismiss();
					identitySwitchPopWindow = null;
				}
				break;
			default:
				break;
		}
		// Launches any screen chosen above; a null intent means the case handled itself.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Dismisses and forgets the popup, so the next identity_switch click opens a new one.
	 */
	public void dialogDiss() {
		if(identitySwitchPopWindow != null){
			identitySwitchPopWindow.dismiss();
			identitySwitchPopWindow = null;
		}
	}

	private void showIdentitySwitchPopWindow() {
		// Both popup items use this fragment's onClick, which handles the teacher_switch and
		// parent_switch cases.
		View menu = getActivity().getLayoutInflater().inflate(R.layout.identity_switch_popwindow, null);
		menu.findViewById(R.id.teacher_switch).setOnClickListener(this);
		menu.findViewById(R.id.parent_switch).setOnClickListener(this);
		identitySwitchPopWindow = new PopupWindow(menu,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		identitySwitchPopWindow.setOutsideTouchable(true);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible display frame's top edge gives the status bar height. For example, a
		// 48-pixel switch under a 72-pixel status bar places the popup 120 pixels from the top and
		// 10 from the right.
		int statusBarHeight = frame.top;
		identitySwitchPopWindow.showAtLocation(titlebodylayout, Gravity.TOP | Gravity.RIGHT,
				10, identitySwitch.getHeight() + statusBarHeight);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 with result 1 opens the classroom screen with "isTemp" set.
		if (requestCode == 0 && resultCode == 1) {
			Intent tempIntent = new Intent(getActivity(), ClassRoomActivity.class);
			tempIntent.putExtra("isTemp", true);
			startActivity(tempIntent);
		}

		if (requestCode == 2 && resultCode == 1) {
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

	private void showShare(String title, String text, String url) {
		// Without a network, a toast is shown and nothing is shared.
		if (!Lite.netWork.isNetworkAvailable()) {
			ToastUtils.showToast(
					getActivity(),
					getActivity().getString(
							com.welridex.model.R.string.network_error));
		} else {
			// Title, text and link are concatenated into one message, which is used only for SMS.
			final StringBuffer shortMessage = new StringBuffer();
			shortMessage.append(title);
			shortMessage.append(text);
			shortMessage.append(url);

			// The launcher icon is written to the thumbnail cache as "ico.png" at quality 100 to
			// get a local image path. It is attached only if the path is non-empty.
			Bitmap bm = ImageUtils.drawableToBitmap(getResources()
					.getDrawable(R.drawable.ic_launcher_icon_shard));
			String imagePath = ImageUtils.saveBitmapReturnFile(
					CommonTool.getThumbDiskCacheDir(getActivity()), bm,
					"/ico.png", 100);
			Lite.logger.v("imgpath", "imgPath:" + imagePath);

			// ShareSDK is initialised before the OnekeyShare dialog is built.
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
			oks.setTitle(title);
			// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
			oks.setTitleUrl(url);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(text);
			// imagePath是图片的本地路径，Linked-in以外的平台都支持此参数
			if (imagePath != null && imagePath.length() > 0) {
				oks.setImagePath(imagePath);
			}

			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(url);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getActivity().getString(
					R.string.iiSchool_easemob_app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(url);
			// 定制短信分享内容
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
						public void onShare(Platform platform,
								cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
							// SMS replaces the text with the combined message and drops the image.
							// The three Wechat targets only report a statistics event through
							// Lite.tasks, and any exception there is printed, so sharing proceeds.
							if ("ShortMessage".equals(platform.getName())) {
								Lite.tasks.postRunnable(new Runnable() {

									@Override
									public void run() {
										try {
											LiteChat.chatclient
													.activityStatistics("短信分享");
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
											LiteChat.chatclient
													.activityStatistics("微信好友分享");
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
											LiteChat.chatclient
													.activityStatistics("微信朋友圈分享");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

							} else if ("WechatFavorite".equals(platform
									.getName())) {
								Lite.tasks.postRunnable(new Runnable() {

									@Override
									public void run() {
										try {
											LiteChat.chatclient
													.activityStatistics("微信收藏");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}

							// Every chosen platform is logged, including ones without special
							// handling.
							Lite.logger.d("share", platform.getName());
						}
					});

			// 启动分享GUI
			oks.show(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		// Removes both registrations before super, matching addCall in setupView and
		// addAvatorListener in bindViewData.
		Lite.calls.removeCall(this);
		if (mAvatorManager != null) {
			mAvatorManager.removeAvatorListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onChangeAvator(VCard vCard) {
		if (vCard != null && mUserVCard != null) {
			// The uids are compared through String.valueOf, so only the current user's avatar
			// change reloads headImg.
			if (String.valueOf(vCard.getUid()).equals(
					String.valueOf(mUserVCard.getUid()))) {
				final String _avatorFile = mAvatorManager.formatAvatorUri(vCard);
				// Display is posted with runOnUiThread, so it runs on the main thread whichever
				// thread delivered the change.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImageLoader loader = ImageLoader.getInstance();
						DisplayImageOptions opt = ImageLoaderCompat
								.getAvatorOptions();
						if (StringCompat.notEmpty(_avatorFile)) {
							loader.displayImage(
									UriForamt.formatUriHttp(_avatorFile),
									headImg, opt, mUserImageListener);
						} else {
							loader.displayImage(
									UriForamt
											.formatUriDrawable(R.drawable.icon_default),
									headImg, opt, mUserImageListener);
						}
					}
				});
			}
		}
	}

	@Override
	public void onCall(int what) {
		// Only event 1000 is handled. It forces a network reload of the user's VCard on the
		// calling thread, keeps the old card if the result is null, and refreshes the counters on
		// the UI thread.
		if (what == 1000) {
			if (mVCardManager != null && mUserVCard != null) {
				final VCard _newVCard = (VCard) mVCardManager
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

}
