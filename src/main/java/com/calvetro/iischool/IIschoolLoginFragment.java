/*
 * Shows the login screen and runs the whole sign-in flow. onCreateView builds the tablet or phone
 * layout and fills the account and password fields from several sources: setter values, the saved
 * username, login history and the register cache. It also adds a login-history dropdown for
 * versions "51" and "52". login() checks the input, matches a platform from the account text,
 * compares app versions and stores the server addresses, then starts a LiteChat login guarded by a
 * 30-second handler timeout. The shared canalLogin flag decides whether a late result still
 * counts. loginSuccess() picks an identity from the cached LoginResult, sets up UserType and opens
 * a home activity; two-role accounts are first shown a choice dialog, and its buttons are handled
 * in onClick.
 */
package com.calvetro.iischool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.andedu.EDUPExpressService;
import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.chat.listener.OnLoginListener;
import com.welridex.core.chat.manager.NotifysManager;
import com.welridex.core.platform.Platform;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.ChildrenInfo;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.UserType;
import com.calvetro.app.Config;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.LoginHistory;
import com.calvetro.fast.HomeActivity;
import com.calvetro.fast.QuickHomeActivity;
import com.calvetro.iischool.db.LoginData;
import com.calvetro.iischool.db.ServerInfoData;
import com.calvetro.iischool.db.SetData;
import com.calvetro.iischool.manager.UpdateManager;
import com.calvetro.iischool.ui.ForgetPasswordActivity;
import com.calvetro.iischool.ui.FunctionNotAvailableActivity;
import com.calvetro.iischool.ui.LoginErrorGanSuActivity;
import com.calvetro.iischool.ui.MainTabActivity;
import com.calvetro.iischool.ui.PasswordActivity;
import com.calvetro.iischool.ui.RegisterActivity;
import com.calvetro.iischool.ui.adapter.AccountAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.Des3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IIschoolLoginFragment extends Fragment implements OnClickListener {
	/**
	 * Account input. It gets an AccountAdapter for autocomplete only when autoAccount is set and a
	 * stored account list exists.
	 */
	private AutoCompleteTextView userid;
	private EditText uerpwd;

	/**
	 * Trimmed account text from the last read. Login callbacks and background tasks read this
	 * field after login() has returned, so reassigning it (forgot-password click, error-panel
	 * click) changes what those later tasks send.
	 */
	private String uidStr;
	private String pwdStr;
	private Button loginBut;
	private TextView txtforgetPWD;
	private View mainlayout;
	/**
	 * Filled only in loginSuccess from the cache. The teacher and parent branches of onClick read
	 * it after the identity dialog, so they depend on loginSuccess having run first.
	 */
	private LoginResult loginResult;
	/**
	 * Occupation code string; "1010" and "1011" lead to the identity choice dialog instead of
	 * direct navigation.
	 */
	private String occupations;
	private PlatfromItem mPlatfromItem;
	private Dialog resetPasswordDialog;
	private Dialog identificationSelectDialog;
	Resources res;
	private ImageView headImg;
	private InputMethodManager imm;
	private boolean isContacts = false;
	/**
	 * Passed to UserType.init; it is replaced by getChildrenTaocan only on the parent paths, so a
	 * teacher choice keeps whatever the list already holds.
	 */
	private List<ChildrenInfo> childrenInfoList = new ArrayList<ChildrenInfo>();
	private String clientVersion = "";
	private TextView register;// 注册
	private LinearLayout gansu_show;
	private TextView error_info_tv, login_wengti;
	/**
	 * Platform number read in onCreateView. login(), onClick and the failure callback compare it
	 * to literal codes, so they rely on the view having been created.
	 */
	private String _version;// 平台号
	/**
	 * The four history fields below are created only for versions "51"/"52" on phones; elsewhere
	 * they stay null.
	 */
	private ImageView showLoginHistroyIV;// 点击展开登录历史
	private ListView showLoginHistroyLV;// 登录历史列表
	private ListViewAdapter showLoginHistroyAdapter;// 登录历史adapter
	private List<LoginHistory> loginList;// 登录历史列表
	/**
	 * When both this and password are set through the setters before the view is created, they
	 * take priority over the saved username and history.
	 */
	private String iiNum;// 昵称/email/手机号码
	private String password;// iiNum对应的密码
	/**
	 * Gates both reading and writing the account list stored under KEY_ACCOUNT_LIST; it is only
	 * assigned here.
	 */
	private boolean autoAccount = false;// 是否开启历史账号自动补全功能
	/**
	 * Cache key whose value is a JSON array of account strings.
	 */
	private String KEY_ACCOUNT_LIST = "ACCOUNT_LIST";
	private List<String> mAccountList = new ArrayList<String>();

	public IIschoolLoginFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		res = getResources();
		View view = null;
		// Read first because the layout branches and the history dropdown below all depend on the
		// platform number.
		_version = IISchoolApplication.getInstance().getPlatformNum();
		boolean isTablet = CommonTool.isTablet(getActivity());
		// Tablets get the pad layout locked to landscape; phones get the phone layout locked to
		// portrait.
		if (isTablet) {
			try {
				view = inflater.inflate(R.layout.activity_iischool_login_pad,
						null);
			} catch (InflateException e1) {
				e1.printStackTrace();
			}
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			view = inflater.inflate(R.layout.activity_new_login, null);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// These error-panel views start hidden and are revealed by onLoginFail. On other
			// versions gansu_show stays null, and onLoginFail checks for that.
			if ("51".equals(_version) || "52".equals(_version)) {
				gansu_show = (LinearLayout) view.findViewById(R.id.gaisu_show);
				error_info_tv = (TextView) view
						.findViewById(R.id.error_info_tv);
				login_wengti = (TextView) view.findViewById(R.id.login_wengti);
				gansu_show.setVisibility(View.GONE);

			}
			// The background is decoded synchronously in RGB_565 and applied only when decoding
			// returns a bitmap. Tablets keep the layout's own background.
			DisplayImageOptions _options = new DisplayImageOptions.Builder()
					.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的编码格式

			Bitmap _bitmap = imageLoader.loadImageSync(
					UriForamt.formatUriDrawable(R.drawable.traceclass_fragment_bg),
					_options);// 根据图片路径得到图片对象
			if (_bitmap != null) {

				BitmapDrawable _drawable = new BitmapDrawable(_bitmap);
				view.setBackgroundDrawable(_drawable);
			}
		}

		// The outer layout is optional. When present, tapping it reaches onClick, which hides the
		// keyboard.
		View _mainView = view.findViewById(R.id.independent_main_layout);
		if (_mainView != null) {
			mainlayout = _mainView;
			mainlayout.setOnClickListener(this);
		}
		
		// 创建登录历史列表
		RelativeLayout _mainLayout=(RelativeLayout) view.findViewById(R.id.layoutMain);
		// The history dropdown is built in code: an arrow aligned to the right and a list placed
		// just below the account field.
		if(("51".equals(_version)||"52".equals(_version))&&!isTablet){
			RelativeLayout.LayoutParams _paramsIV=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			_paramsIV.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The arrow sits px50 + px20 from the right edge, inside the list's px50 side margins.
			_paramsIV.rightMargin=getResources().getDimensionPixelSize(R.dimen.activty_margin_px50)+getResources().getDimensionPixelSize(R.dimen.activty_margin_px20);
			_paramsIV.topMargin=getResources().getDimensionPixelSize(R.dimen.activty_margin_px20);
			showLoginHistroyIV=new ImageView(getActivity());
			showLoginHistroyIV.setPadding(25, 20, 25, 20);
			showLoginHistroyIV.setImageResource(R.drawable.top_popwindow_top_bg);
			// A rotation of 180 marks the collapsed state and 0 the expanded state; every toggle
			// path keeps these in step.
			showLoginHistroyIV.setRotation(180);
			_mainLayout.addView(showLoginHistroyIV, _paramsIV);
			// A missing cache entry becomes an empty list so later size checks work. The adapter
			// holds this same list object, so deletions show up after notifyDataSetChanged.
			loginList=(List<LoginHistory>) Lite.tableCache.readObject("_login_histroy");
			if(loginList==null){
				loginList=new ArrayList<LoginHistory>();
			}
			RelativeLayout.LayoutParams _paramsLV=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			_paramsLV.rightMargin=getResources().getDimensionPixelSize(R.dimen.activty_margin_px50);
			_paramsLV.leftMargin=getResources().getDimensionPixelSize(R.dimen.activty_margin_px50);
			// The top margin equals the account row height minus px10, so the list overlaps the
			// bottom of the field. The adapter uses the same value as its row height.
			_paramsLV.topMargin=getResources().getDimensionPixelSize(R.dimen.activty_login_text_height)-getResources().getDimensionPixelSize(R.dimen.activty_margin_px10);
			showLoginHistroyLV=(ListView) View.inflate(getActivity(), R.layout.login_history_listview, null);
			showLoginHistroyLV.setPadding(getResources().getDimensionPixelSize(R.dimen.activty_margin_px5), 0, getResources().getDimensionPixelSize(R.dimen.activty_margin_px5), getResources().getDimensionPixelSize(R.dimen.activty_margin_px5));
			showLoginHistroyLV.setBackgroundResource(R.drawable.login_history_bg);
			showLoginHistroyAdapter=new ListViewAdapter(loginList);
			showLoginHistroyLV.setAdapter(showLoginHistroyAdapter);
			_mainLayout.addView(showLoginHistroyLV, _paramsLV);
			showLoginHistroyLV.setVisibility(View.GONE);
			showLoginHistroyIV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list opens only when there is at least one entry, but it can always be
					// closed.
					if(showLoginHistroyLV.getVisibility()==View.VISIBLE){
						showLoginHistroyLV.setVisibility(View.GONE);
						showLoginHistroyIV.setRotation(180);
					}else if(loginList.size()!=0){
						showLoginHistroyLV.setVisibility(View.VISIBLE);
						showLoginHistroyIV.setRotation(0);
					}
				}
			});
		}
		

		imm = (InputMethodManager) this.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);// 键盘
		headImg = (ImageView) view.findViewById(R.id.HeadImg);// 头像
		txtforgetPWD = (TextView) view.findViewById(R.id.txtforgetPWD);// 忘记密码
		txtforgetPWD.setOnClickListener(this);
		
		if ("51".equals(_version) || "52".equals(_version)) {
			register = (TextView) view.findViewById(R.id.register);
			register.setOnClickListener(this);
		} 
		loginBut = (Button) view.findViewById(R.id.login_but);
		loginBut.setOnClickListener(this);
		userid = (AutoCompleteTextView) view.findViewById(R.id.userId);
		uidStr = userid.getText().toString().trim();
		uerpwd = (EditText) view.findViewById(R.id.userpwd);
		// A new password passed in the activity intent fills the field first; the steps below can
		// still overwrite it.
		if (getActivity().getIntent().hasExtra("newpassword")) {
			String newPassword = getActivity().getIntent().getStringExtra(
					"newpassword");
			if (newPassword != null) {
				uerpwd.setText(newPassword);
			}
		}
		// Explicit setter values win. Otherwise the saved username is used, and its password comes
		// from the matching history entry. Only this branch initialises the avatar.
		if (iiNum != null && password != null) {
			userid.setText(iiNum);
			uerpwd.setText(password);
		} else {
			String username = LoginData.getInstance().getStringValue(
					getActivity(), "username");// 获取保存的username
			if (username != null && username.length() > 0) {
				userid.setText(username);

			}
			if (loginList != null && loginList.size() != 0) {
				// There is no break, so the last matching entry wins. A null saved username
				// matches no entry.
				for (LoginHistory loginHistory : loginList) {
					if (loginHistory.getUserName().equals(username)) {
						uerpwd.setText(loginHistory.getPassWord());
					}
				}
			}
			initHeadImg(username);
		}
		// A username in the register cache overrides whatever was set above; onResume applies it
		// again.
		String _username = RegisterCache.getiinum_pwdMap("DATAUSERNAME");
		if (StringCompat.isNotNull(_username)) {
			userid.setText(_username);
		}
		// A JSON parse failure is ignored and leaves the list empty. The adapter is attached only
		// when there is at least one account.
		if (autoAccount) {
			try {
				String _accountList = Lite.tableCache
						.readString(KEY_ACCOUNT_LIST);
				if (StringCompat.isNotNull(_accountList)) {
					List<String> _list = JSON.parseArray(_accountList,
							String.class);
					if (_list != null) {
						mAccountList.clear();
						mAccountList.addAll(_list);
					}
				}
			} catch (Exception e) {
			}
			if (mAccountList.size() > 0) {
				ArrayAdapter<String> _arrayAdapter = new AccountAdapter(
						getActivity(), mAccountList);
				userid.setAdapter(_arrayAdapter);
			}
		}

		return view;

	}

	public String getIiNum() {
		return iiNum;
	}

	public void setIiNum(String iiNum) {
		this.iiNum = iiNum;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The watcher is registered before the register-cache username is set again, so that
		// setText fires afterTextChanged and refreshes password and avatar.
		RefreshHeadImg();
		String _username = RegisterCache.getiinum_pwdMap("DATAUSERNAME");
		if (StringCompat.isNotNull(_username)) {
			userid.setText(_username);
		}
	}

	private void hideKeyboard() {
		// Both are assigned in onCreateView, so this call does nothing before the view exists.
		if (imm != null && userid != null) {
			imm.hideSoftInputFromWindow(userid.getWindowToken(), 0);
		}
	}

	/**
	 * 初始化头像，如果缓存中没有头像，则使用默认头像，其他情况则使用头像地址
	 * 
	 * @param userNameStr
	 */
	public void initHeadImg(String userNameStr) {
		// The avatar URL is cached under the SHA of the username. Without one, the default
		// drawable URI is used, for example on a first login. Every loaded bitmap is shown as a
		// circle.
		ImageLoader _imageloader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
		String _userHeadImgUri = Lite.tableCache
				.readString(HttpUtil.shaEncode(userNameStr));
		String _imgURI = UriForamt.formatUriDrawable(R.drawable.icon_default);
		if (!StringCompat.isNull(_userHeadImgUri)) {
			_imgURI = UriForamt.formatUriHttp(_userHeadImgUri);
		}
		_imageloader.displayImage(_imgURI, headImg, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
								.create(res, loadedImage);
						roundDrawable.setCircular(true);
						headImg.setImageDrawable(roundDrawable);
					}
				});
	}

	/**
	 * 根据用户的输入改变头像
	 * 
	 */
	private void RefreshHeadImg() {
		userid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank text changes nothing, so the old password and avatar stay. Any other text
				// resets the password to the last matching history entry, or to "" when none
				// matches, so typing an unknown account clears the password.
				String userNameStr = s.toString().trim();
				if (!userNameStr.equals("")) {
					String password="";
					if (loginList != null && loginList.size() != 0) {
						for (LoginHistory loginHistory : loginList) {
							if (loginHistory.getUserName()
									.equals(userNameStr)) {
								password = loginHistory.getPassWord();
							}
						}
					}
					uerpwd.setText(password);
					ImageLoader _imageloader = ImageLoader.getInstance();
					DisplayImageOptions _options = ImageLoaderCompat
							.getAvatorOptions();
					String _userHeadImgUri = Lite.tableCache
							.readString(HttpUtil.shaEncode(userNameStr));
					String _imgURI = UriForamt
							.formatUriDrawable(R.drawable.icon_default);
					if (!StringCompat.isNull(_userHeadImgUri)) {
						_imgURI = UriForamt.formatUriHttp(_userHeadImgUri);
					}
					_imageloader.displayImage(_imgURI, headImg, _options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
											.create(res, loadedImage);
									roundDrawable.setCircular(true);
									headImg.setImageDrawable(roundDrawable);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// On failure the image view keeps its current drawable, which
									// is rounded here. A drawable that is not a BitmapDrawable
									// throws, and the exception is swallowed.
									super.onLoadingFailed(imageUri, view,
											failReason);
									try {
										BitmapDrawable _drawable = (BitmapDrawable) headImg
												.getDrawable();
										RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory
												.create(res,
														_drawable.getBitmap());
										roundDrawable.setCircular(true);
										headImg.setImageDrawable(roundDrawable);
									} catch (Exception e) {
									}
								}

							});
				}
			}
		});
	}

	private static int LOGIN_OUTOFTIME = 0;
	/**
	 * This is the handler message code, not a delay; the 30-second delay is given separately where
	 * the message is sent.
	 */
	private final int TIME_OUT = 1000;
	/**
	 * Extra forwarded as "sl" to the home activity when not null.
	 */
	private String sl = null;
	/**
	 * Request code for ForgetPasswordActivity, whose result comes back to onActivityResult.
	 */
	final int REQUEST_CODE = 1;
	/**
	 * Set to true by the timeout handler and reset before each attempt. The login callbacks read
	 * it to decide whether a result is still wanted.
	 */
	private boolean canalLogin = false;

	/**
	 * 登录
	 */
	public void login() {
		// An empty account or password only shows a toast. Nothing is stored and no request is
		// made.
		uidStr = userid.getText().toString().trim();
		if (uidStr.equals("")) {

			Toast.makeText(getActivity(), getString(R.string.printuserID), Toast.LENGTH_SHORT)
					.show();
		} else {
			pwdStr = uerpwd.getText().toString().trim();
			if (pwdStr.equals("")) {

				Toast.makeText(getActivity(), getString(R.string.printpwd), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Credentials are saved in plain form to LoginData and in Des3-encoded form to the
				// cache before the network call. An encoding failure is only logged and login
				// continues.
				LoginData.getInstance().setStringValue(getActivity(),
						"username", uidStr);
				LoginData.getInstance().setStringValue(getActivity(), "pwd",
						pwdStr);
				try {
					String enUser = Des3.encode(uidStr);
					String enPwd = Des3.encode(pwdStr);
					Lite.tableCache.saveString("_username_INDEX", enUser);
					Lite.tableCache.saveString("_userpwd_INDEX", enPwd);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// 请求服务用到的域名
				final Platform<PlatfromItem, Context> _platformManager = Platform
						.getInstance();
				// 自动匹配平台
				String _configPlatform = Config.getInstance().getVar(
						"platform", "auto");
				PlatfromItem _matchingPlatform = null;
				// Any configured platform other than "auto" is passed straight to matchingPlatform
				// together with the version.
				if (_configPlatform.equals("auto")) {
					// On version "0", phone numbers, text with letters or Chinese, and 18- or
					// 19-character accounts all match through platform "1".
					if (_version.equals("0")
							&& (StringCompat.matchPhoneNumber(uidStr)
									|| StringCompat
											.judgeHasLetterOrChinese(uidStr)
									|| uidStr.length() == 18 || uidStr.length() == 19)) {
						_matchingPlatform = _platformManager.matchingPlatform(
								"1", _version);// 根据手机号/邮箱/昵称/全局编号等登陆（如：通用版）
					} else {
						// Other accounts are split into platform prefix and number. Chinese text
						// counts as a nickname and is used whole. Non-nicknames of 9 or fewer
						// characters are rejected. For "123456789012" (12 characters) the prefix
						// is "123", the account minus its last 9 characters.
						boolean _nickName = false;
						if (StringCompat.judgeHasChinese(uidStr)) {// 如果用户名含中文，则表示为用户昵称
							_nickName = true;
						}
						int length = uidStr.length();
						if (length <= 9 && !_nickName) {
							ToastUtils.showToast(getActivity(),
									getString(R.string.name_lenth_error));
							return;
						}
						String platformStr = uidStr;
						if (!_nickName) {
							platformStr = uidStr.substring(0, length - 9);
						}
						// 电话号码或昵称登陆
						if (StringCompat.matchPhoneNumber(uidStr) || _nickName) {
							_matchingPlatform = _platformManager
									.matchingPlatform(platformStr, _version);
						} else {
							_matchingPlatform = _platformManager
									.matchingPlatform(platformStr, null);
						}
					}
				} else {
					_matchingPlatform = _platformManager.matchingPlatform(
							_configPlatform, _version);
				}

				if (_matchingPlatform != null) {
					String appName = CommonTool.getAppVersionName(getActivity());// 当前版本
					String updataVersion = _matchingPlatform.getVer_android();// 服务器版本

					// Versions are compared by major, then minor number. App "3.2" against server
					// "3.5" gives equal majors and 2<5, so the update dialog opens and login
					// stops. "4.0" against "3.9" proceeds. A parse error or a missing minor part
					// leaves updata false, so login proceeds.
					if (appName != null && updataVersion != null) {
						boolean updata = false;
						try {
							int appFirstCode = Integer.parseInt(appName
									.split("\\.")[0]);
							int updataFirstCode = Integer.parseInt(updataVersion
									.split("\\.")[0]);
							int appSecondCode = Integer.parseInt(appName
									.split("\\.")[1]);
							int updataSecondCode = Integer.parseInt(updataVersion
									.split("\\.")[1]);
							if (appFirstCode < updataFirstCode) {
								updata = true;
							} else if (appFirstCode == updataFirstCode) {
								if (appSecondCode < updataSecondCode) {
									updata = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (updata) {// 跳出提示框
							showUpDataDialog();
							return;
						}
					}

					// 登录状态无异常，获取域名，保存到数据库
					Lite.tableCache.saveString("com.calvetro.iischool.ACCOUNT_FLATFORM",
							_matchingPlatform.getIiprefix());
					Lite.logger.e("LoginActivity",
							"matchingPlatform OK,Iiprefix="
									+ _matchingPlatform.getIiprefix());

					// Server addresses for later requests come from the matched platform. The
					// three HTTP interfaces share interfaceurl_java and differ only in their path
					// suffix.
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(), ServerInfoData.IMSERVER,
							_matchingPlatform.getIm());
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(),
							ServerInfoData.FILEUPDATEADDRESS,
							_matchingPlatform.getRes_upload());
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(), ServerInfoData.RESOURCEURL,
							_matchingPlatform.getRes_download());

					// 需要分模块
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(),
							ServerInfoData.HTTPINTERFACE_SERVER_APP,
							_matchingPlatform.getInterfaceurl_java()
									+ "/TSB_ISCHOOL_APP_SERVER");
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(),
							ServerInfoData.HTTPINTERFACE_SERVER_LCS,
							_matchingPlatform.getInterfaceurl_java()
									+ "/TSB_ISCHOOL_LCS_SERVER");
					ServerInfoData.getInstance(getActivity()).setStringValue(
							getActivity(),
							ServerInfoData.HTTPINTERFACE_SERVER_MOOC,
							_matchingPlatform.getInterfaceurl_java()
									+ "/TSB_ISCHOOL_MOOC_SERVER");

					// URLs and notification settings are set up before the chat login so they are
					// ready when the callbacks run.
					HttpService.initUrl(_matchingPlatform);
					// 应用设置
					importSettings(getActivity());
					DialogUtils.getInstance().lloading(getActivity(),
							getString(R.string.loading));
					// Cleared before each attempt so a timeout from an earlier attempt cannot
					// cancel this one.
					canalLogin = false;

					// The client timeout and the handler timeout are both 30 seconds. The
					// callbacks move to the UI thread with runOnUiThread before touching views.
					LiteChat.chatclient.login(_version, uidStr, pwdStr, 30000,
							new OnLoginListener() {

								@Override
								public void onLoginSuccess() {
									// 登录成功
									if (!canalLogin) {
										getActivity().runOnUiThread(
												new Thread() {
													public void run() {
														handler.removeMessages(TIME_OUT);
														if (DialogUtils
																.getInstance() != null) {
															DialogUtils
																	.getInstance()
																	.dismsiDialog();
														}
														loginSuccess();
													}
												});

									} else {
										LiteChat.chatclient.logout();
									}
									// The account list is updated even for a cancelled login.
									// indexOf keeps duplicates out before the whole list is saved
									// as JSON.
									if (autoAccount) {
										if (mAccountList.indexOf(uidStr) == -1) {
											mAccountList.add(uidStr);
										}
										Lite.tableCache.saveString(
												KEY_ACCOUNT_LIST,
												JSON.toJSONString(mAccountList));
									}

								}

								@Override
								public void onLoginFail(int code,
										final String message) {

									try {
										// A failure after the timeout is dropped silently.
										// Otherwise the message is shown as a toast and, where the
										// error panel exists, also in the panel, with a link that
										// opens LoginErrorGanSuActivity for the current account
										// text.
										if (!canalLogin) {
											getActivity().runOnUiThread(
													new Thread() {
														public void run() {
															handler.removeMessages(TIME_OUT);
															if (DialogUtils
																	.getInstance() != null) {
																DialogUtils
																		.getInstance()
																		.dismsiDialog();
															}
															final String error_info = message;

															ToastUtils
																	.showToast(
																			getActivity(),
																			message);
															if (("51"
																	.equals(_version)
																	|| "52".equals(_version)) && gansu_show != null) {

																gansu_show
																		.setVisibility(View.VISIBLE);
																login_wengti
																		.setOnClickListener(new OnClickListener() {

																			@Override
																			public void onClick(
																					View v) {
																				Intent intent = new Intent(
																						getActivity(),
																						LoginErrorGanSuActivity.class);
																				uidStr = userid
																						.getText()
																						.toString()
																						.trim();
																				intent.putExtra(
																						"iiNum",
																						uidStr);
																				startActivity(intent);

																			}
																		});
																error_info_tv
																		.setText(error_info);
															}
														}
													});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							});
					// The timeout is scheduled right after the login starts. If it fires first,
					// canalLogin turns the later callback into a logout or a no-op.
					handler.sendEmptyMessageDelayed(TIME_OUT, 30 * 1000);

				} else {
					// No matching platform: the platform list is synced again so a later attempt
					// can match.
					ToastUtils.showToast(getActivity(),
							getString(R.string.network_instability));
					Lite.logger.e("LoginActivity", "matchingPlatform NULL....");
					if (_platformManager != null) {
						_platformManager.synPlatform();
					}
				}
			}
		}
	}

	Handler handler = new Handler() {

		// On timeout the attempt is marked cancelled and the loading dialog closed. The toast is
		// shown only while the fragment is attached, because getString needs a context.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_OUT:
				canalLogin = true;
				removeMessages(TIME_OUT);
				if (DialogUtils.getInstance() != null) {
					DialogUtils.getInstance().dismsiDialog();
					// 提示登录超时信息
					if (isAdded()) {

						ToastUtils.showToast(getActivity(),
								getString(R.string.loading_out_of_time));
					}
				}

				break;

			}

		}
	};

	/**
	 * Only the exact values "sysbell_open" and "sysvibrate_open" turn on sound and vibration;
	 * missing values mean off. Nothing is applied when the chat client has no notification
	 * manager.
	 */
	public static final void importSettings(Context ctx) {
		Context _appContext = ctx.getApplicationContext();
		SetData _setData = SetData.getInstance(_appContext);

		boolean audio = false;
		String sysBell = _setData.getStringValue(_appContext, "sysbell");
		if (sysBell != null && sysBell.equals("sysbell_open")) {
			audio = true;
		}
		boolean vibrate = false;
		String sysvibrate = _setData.getStringValue(_appContext, "sysvibrate");
		if (sysvibrate != null && sysvibrate.equals("sysvibrate_open")) {
			vibrate = true;
		}
		NotifysManager notifysManager = LiteChat.chatclient
				.getNotifysManager();
		if (notifysManager != null) {
			String _appName = _appContext
					.getString(R.string.iiSchool_easemob_app_name);
			notifysManager
					.setNotifyLink(_appName, R.drawable.ic_launcher_icon,
							"com.calvetro.im.show.main");
			notifysManager.setBell(audio);
			notifysManager.setVibrate(vibrate);
		}
	}

	public void setSl(String sl) {
		this.sl = sl;
	}

	/**
	 * Runs on the UI thread after a successful chat login. The broadcast, dialog dismissal and
	 * login flags happen for every result. If the cached LoginResult is null, nothing else happens
	 * and the screen stays open.
	 */
	public void loginSuccess() {
		loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		mPlatfromItem = PlatfromCompat.data();

		Intent sendintent = new Intent(
				"android.intent.action.IIschoolLoginFragmentSucess");
		getActivity().sendBroadcast(sendintent);
		DialogUtils.getInstance().dismsiDialog();
		LoginData.getInstance().setBooleanValue(getActivity(), "islogin", true);

		Lite.tableCache.saveString("loginMode", "integrate");
		Lite.tableCache.saveString("_login_name", uidStr);
		if (loginResult != null) {

			int validpwd = loginResult.getValidpwd();
			// A validpwd of 0 forces a password reset. The stored platform key is removed and only
			// the reset dialog is shown, without navigation.
			if (validpwd == 0) {
				Lite.tableCache.deleteValue("com.calvetro.iischool.ACCOUNT_FLATFORM");
				if (loginResult.getSid() != null) {
					showResetPasswordDialog(loginResult.getSid());
				}
			} else {
				occupations = loginResult.getOccupations();
				// A null code becomes "", so the equals checks below cannot fail on null and the
				// isNull branch catches it.
				if (StringCompat.isNull(occupations)) {
					occupations = "";
				}

				String identity = "";
				String userFunctionList = "";
				String iip = "";
				if (mPlatfromItem != null) {
					iip = mPlatfromItem.getIiprefix();
				}

				// 需选择登录身份（教师或家长）
				if ("1010".equals(occupations) || "1011".equals(occupations)) {
					if (("50".equals(_version)) || ("57".equals(_version))) {
						HashMap<String, Object> sendMap = new HashMap<String, Object>();
						String sid = loginResult.getSid();
						String userType = "5";
						String citycode = String.valueOf(loginResult
								.getUserDetail().getCitycode());
						if (UserType.getInstance().isSchoolAdmin(
								loginResult.getPmsation())) {
							userType = "6";
						}
						List<String> _array = loginResult.getPmsation();
						if (_array != null) {
							if (_array.size() > 0) {
								if (_array.contains("SchStatistidata")) {
									userType = "7";
								}
							}
						}
						sendMap.put("userId", sid);
						sendMap.put("userType", userType);
						sendMap.put("appId", "108");
						sendMap.put("actionId", "108004");
						sendMap.put("province", "230000");
						sendMap.put("city", citycode);

						EDUPExpressService.reloadData(getActivity(), sendMap);
					}
					showSelectIdentificationDialog();
				} else {
					// Single-role codes map directly. For example, "0010" gives parent, the parent
					// feature list and the children list, and fetches child info on a background
					// task.
					if (occupations.equals("1000"))// 教师
					{
						identity = "teacher";
						userFunctionList = loginResult.getFeatures_t();
					} else if (occupations.equals("0100"))// 学生
					{
						identity = "student";
						userFunctionList = loginResult.getFeatures_s();
					} else if (occupations.equals("0010"))// 家长
					{
						identity = "parent";
						userFunctionList = loginResult.getFeatures_p();
						childrenInfoList = loginResult.getChildrenTaocan();
						// 获取孩子信息
						Lite.tasks.postRunnable(new Runnable() {

							@Override
							public void run() {

								LiteChat.chatclient.getChildInfo(loginResult
										.getSid());

							}
						});
					}
					// 缓存中的occupations为空时根据occupation判断身份
					else if (StringCompat.isNull(occupations)) {
						// With no code, the numeric occupation decides: 11 parent, 9 or 10
						// teacher, 8 or less student. Any other value, such as 12, leaves identity
						// and function list as "".
						int occ = loginResult.getOccupation();
						if (occ == 11) {// 家长
							identity = "parent";
							userFunctionList = loginResult.getFeatures_p();
							childrenInfoList = loginResult.getChildrenTaocan();
							// 获取孩子信息
							Lite.tasks.postRunnable(new Runnable() {

								@Override
								public void run() {

									LiteChat.chatclient
											.getChildInfo(loginResult.getSid());

								}
							});
						} else if (occ == 9 || occ == 10) {// 教师
							identity = "teacher";
							userFunctionList = loginResult.getFeatures_t();
						} else if (occ <= 8) {// 学生
							identity = "student";
							userFunctionList = loginResult.getFeatures_s();
						}
					} else {
						// Any other non-empty code falls back to member with the features_u list.
						identity = "member";
						userFunctionList = loginResult.getFeatures_u();
					}

					// Everything after this reads the role through UserType, so it must be
					// initialised before the reporting and the destination choice.
					Lite.tableCache.saveString(
							"_user_identity", identity);
					UserType.getInstance().init(identity, userFunctionList,
							iip, childrenInfoList);

					// Platform prefixes "25" and "925" trigger an extra hljInterface call in the
					// background; its errors are only logged.
					if (("25".equals(UserType.getInstance().getIip()) || "925"
							.equals(UserType.getInstance().getIip()))
							&& uidStr != null) {
						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								try {
									LiteChat.chatclient.hljInterface(uidStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

					// 统计学生、教师和家长登陆数量
					if (("50".equals(_version)) || ("57".equals(_version))) {
						HashMap<String, Object> sendMap = new HashMap<String, Object>();
						String sid = null;
						String userType = null;
						String citycode = null;
						if (loginResult != null) {
							sid = loginResult.getSid();
							citycode = String.valueOf(loginResult
									.getUserDetail().getCitycode());
							if (UserType.getInstance().isTeacher()) {
								userType = "1";
							}
							if (UserType.getInstance().isStudent()) {
								userType = "2";
							}
							if (UserType.getInstance().isParent()) {
								userType = "3";
							}
							if (UserType.getInstance().isSchoolAdmin(
									loginResult.getPmsation())) {
								userType = "6";
							}

							List<String> _array = loginResult.getPmsation();
							if (_array != null) {
								if (_array.size() > 0) {
									if (_array.contains("SchStatistidata")) {
										userType = "7";
									}
								}
							}

						}
						sendMap.put("userId", sid);
						sendMap.put("userType", userType);
						sendMap.put("appId", "108");
						sendMap.put("actionId", "108004");
						sendMap.put("province", "230000");
						sendMap.put("city", citycode);

						EDUPExpressService.reloadData(getActivity(), sendMap);
					}

					// The login event reports role 3 for student, 2 for parent, 1 for teacher and
					// 9 for any other role. Errors are only logged.
					Lite.tasks.postRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject object = new JSONObject();
								object.put("account", uidStr);
								if (UserType.getInstance().isStudent()) {
									object.put("role", 3);
								} else if (UserType.getInstance().isParent()) {
									object.put("role", 2);
								} else if (UserType.getInstance().isTeacher()) {
									object.put("role", 1);
								} else {
									object.put("role", 9);
								}
								object.put("logType", 4);
								LiteChat.chatclient.hxyDataAcquisition("P10000",
										object);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
					// The first function type picks the home screen: 0 MainTabActivity, 1 the fast
					// HomeActivity, 2 QuickHomeActivity, and 3 or any other value the ui.home
					// HomeActivity. Finishing the host removes the login screen from the back
					// stack.
					Intent intent = new Intent();
					if (UserType.getInstance().getUserFunctionType(0) == 0) {
						intent.setClass(getActivity(), MainTabActivity.class);
					} else if (UserType.getInstance().getUserFunctionType(0) == 1) {
						intent.setClass(getActivity(), HomeActivity.class);
					} else if (UserType.getInstance().getUserFunctionType(0) == 2) {
						intent.setClass(getActivity(), QuickHomeActivity.class);
					} else if (UserType.getInstance().getUserFunctionType(0) == 3) {
						intent.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
					} else {
						intent.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
					}
					if (sl != null) {
						intent.putExtra("sl", sl);
					}
					startActivity(intent);
					getActivity().finish();
				}
			}
		}
	}

	private void showSelectIdentificationDialog() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The dialog is 80% of the display width; for example, 1080 px gives 864 px.
		int width = display.getWidth();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.identification_dialog, null);
		LinearLayout teacher_login = (LinearLayout) view
				.findViewById(R.id.teacher_login);
		LinearLayout parentLogin = (LinearLayout) view
				.findViewById(R.id.parentLogin);
		teacher_login.setOnClickListener(this);
		parentLogin.setOnClickListener(this);
		// The dialog is built once and reused. It cannot be cancelled, so the user must pick one
		// of the two buttons, which are handled in onClick.
		if (identificationSelectDialog == null) {
			identificationSelectDialog = new Dialog(getActivity(),
					R.style.registerlistviewDialog);
			identificationSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			identificationSelectDialog.setCancelable(false);
			identificationSelectDialog.setContentView(view, layoutParams);
		}

		identificationSelectDialog.show();
	}

	/**
	 * 
	 * 重置密码
	 * 
	 * @param sid
	 * 
	 */

	private void showResetPasswordDialog(final String sid) {
		// The dialog is built once. Tapping the link opens PasswordActivity, then dismisses the
		// dialog and clears the field so the next call builds a new one.
		if (resetPasswordDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle("安全提示");

			View viewcontent = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_reset_password, null);
			TextView reset_password = (TextView) viewcontent
					.findViewById(R.id.reset_password);
			reset_password.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent it = new Intent(getActivity(), PasswordActivity.class);
					startActivity(it);
					if (resetPasswordDialog != null) {
						resetPasswordDialog.dismiss();
						resetPasswordDialog = null;
					}
				}
			});

			builder.setView(viewcontent);
			resetPasswordDialog = builder.create();
			resetPasswordDialog.setCanceledOnTouchOutside(false);

		}

		resetPasswordDialog.show();
	}

	@Override
	public void onClick(View view) {
		// One handler serves the layout views and the identity dialog buttons. The intent and
		// strings are shared by the two identity cases.
		Intent it = new Intent();
		String userFunctionList = "";
		String iip = "";

		switch (view.getId()) {

		case R.id.independent_main_layout:
			hideKeyboard();
			break;
		case R.id.login_but:
			// Login starts only when the network is reported available; otherwise only a toast
			// appears.
			if (Lite.netWork.isNetworkAvailable()) {
				login();
			} else {
				ToastUtils.showToast(getActivity(),
						getString(R.string.network_error));
			}
			break;
		// This button is wired only for versions "51"/"52". Version "51" is sent to the
		// unavailable-function screen instead of registration.
		case R.id.register:// 注册
			Intent registerIntent = null;

			if ("51".equals(_version)) {
				registerIntent = new Intent(getActivity(),
						FunctionNotAvailableActivity.class);
				registerIntent.putExtra("title", "注册");
				registerIntent.putExtra("hint",
						getString(R.string.registration_unavailable));
			} else {
				registerIntent = new Intent(getActivity(),
						RegisterActivity.class);
			}

			startActivity(registerIntent);
			break;
		// 忘记密码
		case R.id.txtforgetPWD:
			// Version "51" shows the unavailable-function screen. Other versions pass the current
			// account, if any, to ForgetPasswordActivity and wait for its result.
			if ("51".equals(_version)) {
				Intent forgetIntent = new Intent(getActivity(),
						FunctionNotAvailableActivity.class);
				forgetIntent.putExtra("title", "忘记密码");
				forgetIntent.putExtra("hint",
						getString(R.string.reset_password_unavailable));
				startActivity(forgetIntent);
			} else {
				Intent intent1 = new Intent(getActivity(),
						ForgetPasswordActivity.class);
				uidStr = userid.getText().toString().trim();
				if (StringCompat.isNotNull(uidStr)) {
					intent1.putExtra("iiNum", uidStr);
				}
				startActivityForResult(intent1, REQUEST_CODE);
			}
			break;
		// 教师身份登录
		case R.id.teacher_login:
			// Same steps as the teacher path in loginSuccess, using features_t; the existing
			// children list is passed unchanged.
			if (identificationSelectDialog != null
					&& identificationSelectDialog.isShowing()) {
				identificationSelectDialog.dismiss();
			}

			String identity1 = "teacher";
			if (loginResult != null) {
				userFunctionList = loginResult.getFeatures_t();
			}

			Lite.tableCache.saveString("_user_identity",
					identity1);

			if (mPlatfromItem != null) {
				iip = mPlatfromItem.getIiprefix();
			}
			UserType.getInstance().init(identity1, userFunctionList, iip,
					childrenInfoList);

			if (("25".equals(UserType.getInstance().getIip()) || "925"
					.equals(UserType.getInstance().getIip()))
					&& uidStr != null) {
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							LiteChat.chatclient.hljInterface(uidStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject object = new JSONObject();
						object.put("account", uidStr);
						object.put("role", 1);
						object.put("logType", 4);
						LiteChat.chatclient.hxyDataAcquisition("P10000",
								object);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			if (UserType.getInstance().getUserFunctionType(0) == 0) {
				it.setClass(getActivity(), MainTabActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 1) {
				it.setClass(getActivity(), HomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 2) {
				it.setClass(getActivity(), QuickHomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 3) {
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			} else {
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			}
			if (sl != null)
				it.putExtra("sl", sl);
			startActivity(it);
			getActivity().finish();

			break;
		// 家长身份登录
		case R.id.parentLogin:
			// The child info fetch is posted first and reads loginResult on the background task.
			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {

					LiteChat.chatclient.getChildInfo(loginResult.getSid());

				}
			});
			if (identificationSelectDialog != null
					&& identificationSelectDialog.isShowing()) {
				identificationSelectDialog.dismiss();
			}

			// Same steps as the parent path in loginSuccess, using features_p and the children
			// list from loginResult.
			String identity = "parent";
			if (loginResult != null) {
				userFunctionList = loginResult.getFeatures_p();
				childrenInfoList = loginResult.getChildrenTaocan();
			}

			Lite.tableCache.saveString("_user_identity",
					identity);

			if (mPlatfromItem != null) {
				iip = mPlatfromItem.getIiprefix();
			}

			getActivity().getResources().getColor(R.color.accent);

			UserType.getInstance().init(identity, userFunctionList, iip,
					childrenInfoList);

			if (("25".equals(UserType.getInstance().getIip()) || "925"
					.equals(UserType.getInstance().getIip()))
					&& uidStr != null) {
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							LiteChat.chatclient.hljInterface(uidStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			Lite.tasks.postRunnable(new Runnable() {

				@Override
				public void run() {
					try {
						JSONObject object = new JSONObject();
						object.put("account", uidStr);
						object.put("role", 2);
						object.put("logType", 4);
						LiteChat.chatclient.hxyDataAcquisition("P10000",
								object);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			if (UserType.getInstance().getUserFunctionType(0) == 0) {
				it.setClass(getActivity(), MainTabActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 1) {
				it.setClass(getActivity(), HomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 2) {
				it.setClass(getActivity(), QuickHomeActivity.class);
			} else if (UserType.getInstance().getUserFunctionType(0) == 3) {
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			} else {
				it.setClass(getActivity(), com.calvetro.iischool.ui.home.HomeActivity.class);
			}
			if (sl != null)
				it.putExtra("sl", sl);
			startActivity(it);
			getActivity().finish();

			break;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String iiNumber = data.getStringExtra("iinum");
			String password = data.getStringExtra("password");
			if (iiNumber != null) {
				userid.setText(iiNumber);
			}
			if (password != null) {
				uerpwd.setText(password);
			}
		}
	}

	public boolean isContacts() {
		return isContacts;
	}

	public void setIsContacts(boolean isContacts) {
		this.isContacts = isContacts;
	}

	/**
	 * 删除登录历史中的账号
	 * 
	 * @param position
	 */
	private void showDeleteLoginItemDialog(final int position) {
		// The list shows history newest first, so a display position maps to index
		// size-position-1; with 3 entries, position 0 removes index 2. The reduced list is saved
		// back, and the dropdown collapses once it is empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.lib_tools_view_AlertDialogCustom));
		builder.setTitle("温馨提示");
		builder.setMessage("确定要删除当前的账号吗？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginList.remove(loginList.get(loginList.size() - position - 1));
				Lite.tableCache.saveObject("_login_histroy",
						loginList);
				showLoginHistroyAdapter.notifyDataSetChanged();
				if (loginList.size() == 0) {
					showLoginHistroyLV.setVisibility(View.GONE);
					showLoginHistroyIV.setRotation(180);
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog loginHistoryDialog = builder.create();
		loginHistoryDialog.setCanceledOnTouchOutside(false);
		loginHistoryDialog.show();
	}

	/**
	 * 显示升级提示对话框
	 */
	private void showUpDataDialog() {
		// There is only an upgrade button. It shows a loading dialog and hands over to
		// UpdateManager; the login that triggered the dialog has already stopped.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(),
						R.style.lib_tools_view_AlertDialogCustom));
		builder.setTitle("温馨提示");
		builder.setMessage("当前版本需要升级才能使用？");
		builder.setPositiveButton("去升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtils.getInstance().loading(getActivity(),
						"正在获取新版本！");
				UpdateManager manager = new UpdateManager(getActivity());
				manager.updataversioncode();
				dialog.dismiss();
			}
		});
		Dialog loginHistoryDialog = builder.create();
		loginHistoryDialog.setCanceledOnTouchOutside(false);
		loginHistoryDialog.show();
	}

	/**
	 * Shows the login history newest first. It holds the fragment's list object, so changes there
	 * appear after notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter {
		List<LoginHistory> loginList;

		public ListViewAdapter(List<LoginHistory> loginList) {
			this.loginList = loginList;
		}

		@Override
		public int getCount() {
			return loginList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the history entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each row is inflated fresh; its height matches the list's top offset, the account
			// row height minus px10.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.login_history_item, null, false);
			RelativeLayout mainLayout = (RelativeLayout) view
					.findViewById(R.id.main_layout);
			TextView userNameTV = (TextView) view.findViewById(R.id.user_name);
			RelativeLayout deleteItem = (RelativeLayout) view
					.findViewById(R.id.delete_layout);
			mainLayout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.activty_login_text_height)-getResources().getDimensionPixelSize(R.dimen.activty_margin_px10)));
			// Reversed index so the most recently added entry appears at the top.
			final String userName = loginList.get(
					loginList.size() - position - 1).getUserName();
			final String passWord = loginList.get(
					loginList.size() - position - 1).getPassWord();
			if (StringCompat.isNotNull(userName)) {
				userNameTV.setText(userName);
			}
			userNameTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting the account fires the watcher, which fills the password from
					// history; the row's own password is then set explicitly before logging in at
					// once.
					userid.setText(userName);
					uerpwd.setText(passWord);
					showLoginHistroyLV.setVisibility(View.GONE);
					showLoginHistroyIV.setRotation(180);
					login();
				}
			});
			deleteItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteLoginItemDialog(position);
				}
			});
			return view;
		}

	}

}
