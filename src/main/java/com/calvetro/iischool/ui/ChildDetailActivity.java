/*
 * Shows one child's profile, read from the launching Intent's "childDetail" parcelable, and offers
 * two actions: resetting the child's password and opening a package-order screen. onCreate reads
 * the logged-in user and posts a statistics call to the background task runner. It then runs
 * initView before initChildInfo, because the second sets text and visibility on views the first
 * looks up. The value returned by UserType's getIip decides which buttons show, how they are laid
 * out, whether order info is filled in, and which reset endpoint and field names are used. A reset
 * is confirmed in a dialog, sent from a background task, and reported on the UI thread with a
 * toast.
 */
package com.calvetro.iischool.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.db.ChildDetail;
import com.calvetro.iischool.R;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.traceclass.tool.ToastUtils;

import java.security.SecureRandom;

public class ChildDetailActivity extends ToolsBaseActivity implements View.OnClickListener {


	/**
	 * 用户头像
	 */
	private ImageView childImage;
	/**
	 * 孩子姓名
	 */
	private TextView childName;
	/**
	 * 性别信息
	 */
	private TextView childGender;
	/**
	 * 所在学校
	 */
	private TextView childSchool;
	/**
	 * 年级
	 */
	private TextView childGrade;
	/**
	 * 班级
	 */
	private TextView childClass;
	/**
	 * 子女IInumber
	 */
	private TextView iinumber;
	/**
	 * 重置密码
	 */
	private TextView resetPassword;
	TextView child_nickname;

	private TextView orderTextView;
	/*
	* 套餐信息
	* */
	private TextView orderInfoTextView;
	private ImageLoader loader;
	private DisplayImageOptions opt;
	private Bitmap userBitmap;

	/**
	 * Logged-in user read in onCreate; only its sid is used, as parentid in the 836/9836 reset
	 * request, and it is skipped when null.
	 */
	private LoginResult loguser;
	private RelativeLayout layoutback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_child_detail);
		loguser = (LoginResult) LiteChat.chatclient
				.getCurrentLoginUser();
		/*
        * 统计("孩子详情页面");
        * */
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("孩子详情页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initView();
		initChildInfo();
	}

	private void initView(){
		layoutback=(RelativeLayout)findViewById(R.id.layoutback);
		// Only layoutback is null-checked; every other view below is dereferenced directly and
		// must exist in activity_child_detail.
		if (null != layoutback) {
			layoutback.setOnClickListener(this);
		}
		childImage = (ImageView) findViewById(R.id.child_image);
		childName = (TextView) findViewById(R.id.child_name);
		orderInfoTextView=(TextView)findViewById(R.id.order_info_textView);
		childGender = (TextView) findViewById(R.id.child_gender);
		childSchool = (TextView) findViewById(R.id.child_school);
		childGrade = (TextView) findViewById(R.id.child_grade);
		childClass = (TextView) findViewById(R.id.child_class);
		iinumber = (TextView) findViewById(R.id.iinumber);
		resetPassword = (TextView) findViewById(R.id.reset_password);
		child_nickname = (TextView) findViewById(R.id.child_nickname);
		orderTextView = (TextView) findViewById(R.id.order_textView);
		resetPassword.setOnClickListener(this);
		orderTextView.setOnClickListener(this);

		// For iip "845" both action buttons are hidden; nothing later in initView sets them
		// visible again.
		if("845".equals(UserType.getInstance().getIip())){
			resetPassword.setVisibility(View.GONE);
			orderTextView.setVisibility(View.GONE);

		}

		// For these four iip values the reset button is centred on its own and the order button is
		// hidden; otherwise the two buttons sit left and right of R.id.center_view.
		if ("25".equals(UserType.getInstance().getIip())||
				"925".equals(UserType.getInstance().getIip()) ||
				"836".equals(UserType.getInstance().getIip()) ||
				"9836".equals(UserType.getInstance().getIip())) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)resetPassword.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			resetPassword.setLayoutParams(lp);
			orderTextView.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)resetPassword.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF,R.id.center_view);
			resetPassword.setLayoutParams(lp);

			 lp = (RelativeLayout.LayoutParams)orderTextView.getLayoutParams();
			lp.addRule(RelativeLayout.RIGHT_OF,R.id.center_view);
			orderTextView.setLayoutParams(lp);
		}
	}

	private void initChildInfo() {
		// Status 0 hides both action buttons, whatever iip is set.
		childDetail = getIntent().getParcelableExtra("childDetail");

		if(childDetail.getStatus() == 0){
			resetPassword.setVisibility(View.GONE);
			orderTextView.setVisibility(View.GONE);
		}
		loader = ImageLoader.getInstance();
		//初始头像options
		opt = ImageLoaderCompat.getAvatorOptions();
		
		// The default icon is loaded synchronously and kept in userBitmap, which onLoadingFailed
		// uses as the round fallback avatar.
		Bitmap _b = loader.loadImageSync(UriForamt.formatUriDrawable(R.drawable.icon_default));
		userBitmap  =  _b ;
		
		// A non-empty img is loaded as an http URI; otherwise the bundled default drawable is
		// shown through the same round-avatar path.
		if (StringCompat.isNotNull(childDetail.getImg())) {
			loadUserAvator(UriForamt.formatUriHttp(childDetail.getImg()), childImage);
		} else {
			loadUserAvator(UriForamt.formatUriDrawable(R.drawable.icon_default), childImage);
		}

		if (StringCompat.isNotNull(childDetail.getChildname())) {
			childName.setText(childDetail.getChildname());
		}

		if (StringCompat.isNotNull(childDetail.getIinum())) {
			iinumber.setText(childDetail.getIinum());
			// The nickname is "s" followed by the IInumber, e.g. iinum "1001" gives "s1001".
			child_nickname.setText("s"+childDetail.getIinum());
		}

		// Only sex 1 maps to "男"; every other value, including 0, shows "女".
		if (childDetail.getSex() == 1) {
			childGender.setText("男");
		} else {
			childGender.setText("女");
		}

		if (StringCompat.isNotNull(childDetail.getSchoolname())) {
			childSchool.setText(childDetail.getSchoolname());
		}

		if (StringCompat.isNotNull(childDetail.getGradename())) {
			childGrade.setText(childDetail.getGradename());
		}

		if (StringCompat.isNotNull(childDetail.getClassname())) {
			childClass.setText(childDetail.getClassname());
		}
		// For iip 25, 925 and 3 the whole order block is skipped, so the order views keep their
		// layout defaults.
		if(!"25".equals(UserType.getInstance().getIip())
				&&!"925".equals(UserType.getInstance().getIip())
				&&!"3".equals(UserType.getInstance().getIip())){
			// An orderNum of at least three characters wins over the package id. Its first
			// character picks the label: "1" gives the order text, "2" the unsubscribe text in
			// orange #ff7932, and anything else leaves the label unchanged. E.g. "2xx" → "套餐退订".
			if (StringCompat.isNotNull(childDetail.getOrderNum())
					&&childDetail.getOrderNum().length() > 2) {
				String type = childDetail.getOrderNum().substring(0,1);
				orderInfoTextView.setText(UserType.getInstance().parseChildOrderInfo(childDetail));
				if(type.equals("1")){
					orderTextView.setText("套餐订购");
				}else if(type.equals("2")){
					orderTextView.setText("套餐退订");
					orderTextView.setTextColor(Color.parseColor("#ff7932"));
				}
			} else if (StringCompat.isNotNull(childDetail.getUserpackageid())) {
				String child_package_info = UserType.getInstance().parseChildPackageInfo(childDetail);
				orderInfoTextView.setText(child_package_info);
				if(child_package_info.equals("没有订购套餐")||child_package_info.equals("体验套餐")){
					orderTextView.setText("套餐订购");
				}else{
					orderTextView.setText("套餐退订");
					orderTextView.setTextColor(Color.parseColor("#ff7932"));
				}
			} else {
				orderInfoTextView.setText("没有订购套餐");
				orderTextView.setText("套餐订购");
			}
		}
	}
	
	/**
	 * 加载用户头像
	 * @param iconUrl
	 * @param imageView
	 */
	private void loadUserAvator(String iconUrl, final ImageView imageView) {
		// The success listener wraps the loaded bitmap in a circular RoundedBitmapDrawable. On
		// failure, the default userBitmap is used the same way, if it loaded.
		loader.displayImage(iconUrl, imageView , opt,
				new SimpleImageLoadingListener() {
					
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory
						.create(getResources(), loadedImage);
				roundedBitmapDrawable.setCircular(true);
				imageView.setImageDrawable(roundedBitmapDrawable);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if(userBitmap != null){
					RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
					getResources(), userBitmap);
					roundedBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(roundedBitmapDrawable);
				}
			}
		});
	}

	/**
	 * Set in initChildInfo. It is read in onClick and, from a background task, in
	 * resetChildPassword.
	 */
	private ChildDetail childDetail;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.reset_password) {
			DialogBoxUtils.showAlert(this, getString(R.string.reminder),
					getString(R.string.whether_reset_child_password),
					new DialogBoxUtils.DialogCallback() {
				@Override
				public void callback(boolean isOK) {
					if(isOK){
						// nextInt(999999) yields 0 to 999998. It is sent as a plain decimal string
						// with no zero padding, e.g. 4521 becomes "4521". The value is captured as
						// final, so the same number is both sent and shown in the success toast.
						final int x = new SecureRandom().nextInt(999999);
						// The network request is posted to the task runner so it does not block
						// the UI thread.
						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								resetChildPassword(x);
							}
						});
					}
				}
			});
		} else if (v.getId() == R.id.order_textView) {
			Intent intenttalent = new Intent();
			// The package screen is started by class name, with the child id passed as the
			// "childId" extra.
			if(childDetail != null && childDetail.getChildid() != null){
				intenttalent.setClassName(this, "com.calvetro.phonegap.TaoCanActivity");
				intenttalent.putExtra("childId", childDetail.getChildid());
				startActivity(intenttalent);
			}else{
				ToastUtils.showToast(this,"获取孩子信息失败");
			}
		}
	}
	/**
	 * Runs on a background task and returns early only on success. Every other case falls through
	 * to the failure toast: no platform data, no network, empty response, code other than 1, empty
	 * data, or any exception. Both outcomes dismiss the shared DialogUtils dialog on the UI
	 * thread.
	 */
	private void resetChildPassword(final int newPassword) {
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String resetUrl = "";
			// The endpoint path is chosen by iip and joined to the platform's java interface base
			// URL below.
			if("836".equals(UserType.getInstance().getIip())||
					"9836".equals(UserType.getInstance().getIip())){
				resetUrl = "/TSB_ISCHOOL_SMS_SERVER/sasync/parentresetpwd";
			}else{
				resetUrl = "/TSB_ISCHOOL_OMS_SERVER/password/reset";
			}
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(), resetUrl);
			JSONObject _json = new JSONObject();

			// Field names differ by iip: parentid, childid and newpassword for 836/9836, userid
			// and password for the others. parentid is left out when no user is logged in.
			if("836".equals(UserType.getInstance().getIip())
					||"9836".equals(UserType.getInstance().getIip())){
				if(loguser != null){
					_json.put("parentid",loguser.getSid());
				}
				_json.put("childid",childDetail.getChildid());
				_json.put("newpassword",String.valueOf(newPassword));
			}else{
				_json.put("userid",childDetail.getChildid());
				_json.put("password", String.valueOf(newPassword));
			}
			String _stringJSON = null;
			try {
				String _sendJSON = _json.toJSONString();
				// With no network, _stringJSON stays null, the isNotNull check fails, and control
				// reaches the failure toast.
				if(Lite.netWork.isNetworkAvailable()) {
					byte[] bytes = Lite.http.postJSON2(_url, _sendJSON);
					_stringJSON = new String(bytes, "utf-8");
				}
				if (StringCompat.isNotNull(_stringJSON)) {
					org.json.JSONObject jsonroot = new org.json.JSONObject(_stringJSON);
					String data = jsonroot.getString("data");
					int code = jsonroot.getInt("code");
					// Success needs code 1 and a non-empty "data". A missing key makes getString
					// or getInt throw, which is caught and ends in failure.
					if (code == 1) {

						if (StringCompat.isNotNull(data)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.getInstance().dismsiDialog();
									ToastUtils.showLongToast(ChildDetailActivity.this,
											"重设密码成功,新密码为"+ newPassword);
								}
							});
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Shared failure path, reached by every case that did not return from the success branch.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				ToastUtils.showToast(ChildDetailActivity.this, "重设密码失败");
			}
		});
		}
}
