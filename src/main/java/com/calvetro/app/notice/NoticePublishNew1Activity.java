/*
 * Composes and publishes a notice made of text limited to 180 characters, up to nine images, an
 * optional voice clip of at most 180 seconds, a recipient selection, an optional scheduled time
 * and an SMS flag. onCreate sets the labels, the publishtypeCode and the selection mode from the
 * user's role, the platform prefix and the intent extras, and restores a draft when one is passed
 * in. The send button checks the input, then runs postPublishClassMessage on a background task.
 * That method uploads local attachments, builds the JSON request and either posts it or stores it
 * as a draft, and callUI returns the result to the UI thread. The handlers share the images list,
 * selectcontacList, localSoundPath and the isSaveNotice and isSdraft flags.
 */
package com.calvetro.app.notice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.AppConfigure;
import com.calvetro.app.notice.adapter.ImageGridViewAdapter;
import com.calvetro.app.notice.enty.AttachmentEnty;
import com.calvetro.app.notice.enty.NoticeNewItemEnty;
import com.calvetro.app.notice.interfaces.TextTimeClick;
import com.calvetro.app.notice.net.NoticeNetWork;
import com.calvetro.app.notice.selectcontactacts.SelectContactsPopwindows;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.DataTimeCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.CustomDatePicker;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.JsonOrEntyTools;
import com.calvetro.lib_tools.R;
import com.calvetro.lib_tools.dialog.NoticeDialog;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.permissions.PermissionsActivity;
import com.calvetro.permissions.PermissionsChecker;
import com.calvetro.support.view.LibToastUtils;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.video.LibSoundView;
import com.calvetro.view.ContainsEmojiEditText;
import com.calvetro.view.ScrollViewGridview;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click, item-click, item-long-click and touch listener, so onClick
 * dispatches on view id. That covers the main screen, the notice-type popup and the voice dialog,
 * because those inflated views also register this instance.
 */
public class NoticePublishNew1Activity extends ToolsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener {
	String TAG = "NoticePublishActivity";
	ImageView add_img;
	ImageView screen_img;
	ImageView send_notice_img;
	TextView tv_my_visible;
	private TextView toblayout;

	View popwindosview_tag;
	SimpleDateFormat sdf;
	Date timeLong;
	TextView text_msg;
	TextView textTime;
	CheckBox title_checkbox;
	private InputMethodManager imm;
	ContainsEmojiEditText inputText;
	RelativeLayout layoutback;
	View backView;

	TextView tvTitle;
	RelativeLayout layoutMain;
	TextView tvRight;

	ScrollViewGridview gridviewImg;
	private ImageGridViewAdapter mAdapter;
	private LayoutInflater inflater;
	/**
	 * Holds the grid's image paths. An entry starting with "/storage" is a local file that still
	 * has to be uploaded. Any other entry is a server path restored from a draft. The list is
	 * created in setupViews and shared by reference with the adapter, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<String> images = null;

	/**
	 * Request code for PermissionsActivity; onActivityResult only shows a toast for it.
	 */
	private final static int REQUEST_CODE = 565;
	private PermissionsChecker mPermissionsChecker;

	/**
	 * Set to true just before the recipient popup opens and passed to its setData.
	 */
	boolean isNewGroupContact;

	// 1: teachers, 2: parents, 3: class
	int noticeType;
	/**
	 * Image limit used by handleImage; the add-image click checks the literal 9 separately, so
	 * both must change together.
	 */
	int MAX_IMAGE = 9;

	LinearLayout time_lout;
	TextView tv_time;

	// request codes for onActivityResult
	private final int TAKEPHOTO = 1;
	private final int CHOOSEPTOTO = 2;
	private final int OPEN_IMAGE = 5;

	/**
	 * Request code whose result reads the chosen recipients back from CacheSelectData under the
	 * "selsectuser" key.
	 */
	private final int SELECT_ERROR_SOURCE = 4;

	View mLayoutSource;
	TextView mTvSource;
	View mLayoutSms;
	LinearLayout lout_bt;

	TextView Tvclass;
	String mUserId,username;
	NoticeNetWork noticeNetWork;
	// 10: parent notice, 20: teacher notice, 30: class notice
	int publishtypeCode = 30;
	/**
	 * Set each time ShowMainPop runs, from the intent's isClassNotice extra; it decides whether
	 * the class-notice option is shown.
	 */
	boolean isClassNotice;
	/**
	 * Current recipients. Sending is refused while it is empty. It is replaced wholesale by the
	 * popup callback and cleared when the notice type switches to a different mode.
	 */
	ArrayList<DepartmentBean3> selectcontacList = new ArrayList<DepartmentBean3>();

	/**
	 * Null whenever no type popup is showing; each type-choice handler dismisses it and sets it
	 * back to null.
	 */
	PopupWindow plusPopWindow;
	CustomDatePicker customDatePicker2;

	DataPickDialogUtils dataPickDialogUtils;
	/**
	 * Controls whether the teacher option appears in the type popup; onCreate sets it to false for
	 * a school admin and back to true for an admin who is also a teacher.
	 */
	boolean isTecacher = true;
	CheckBox smsCheckBox;
	PlatfromItem platfromItem;
	ArrayList<SeleterItem> mSourceItems = new ArrayList<SeleterItem>();
	/**
	 * Passed to the recipient popup. It starts from the "flag" extra, and onCreate and the
	 * parent/class choices overwrite it.
	 */
	boolean isSchoolInFrom = false;
	/**
	 * Selection mode of the current recipients: 0 class, 1 parent, 2 teacher. A type switch
	 * compares against it to decide whether the existing selection must be discarded.
	 */
	private int oldselectmode = 0;

	/**
	 * Last text that contained no emoji; the text watcher restores it when an emoji is typed.
	 */
	String oldeditText = "";

	/**
	 * Platform prefix. It stays null unless PlatfromCompat data has one, and a null prefix blocks
	 * both sending and opening the recipient selector.
	 */
	private String iiprefix;
	NoticeNewItemEnty noticeNewItemEnty;

	public NoticePublishNew1Activity() {
	}

	/**
	 * The adapter's delete button carries its row index as the view tag, so the click removes that
	 * position and refreshes the grid.
	 */
	View.OnClickListener delteImagOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			images.remove(index);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns false so the touch still reaches the view after the keyboard is hidden.
	 */
	View.OnTouchListener hideKeyboard = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideKeyboard();
			return false;
		}
	};
	boolean DEBUG = true;

	/**
	 * Setup order matters here: the extras are read first, then the views are bound, then
	 * setupViews and initAnuid run, and only after that can a draft be restored into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The statistics call runs on a background task, and its exceptions are only printed, so a
		// failure there cannot interrupt screen setup.
		Lite.tasks.postRunnable(new Runnable() {
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("\u901a\u77e5\u53d1\u5e03");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// requestWindowFeature has to run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_notice_publish_new1);
		mPermissionsChecker = new PermissionsChecker(this);
		// Extras: isSdraft marks a draft being reopened, sendNoticeType is 10, 20 or 30 like
		// publishtypeCode, and beanItem carries the draft content that initSdraftView and the
		// publish step read.
		isSdraft = getIntent().getBooleanExtra("isSdraft",false);
		sendNoticeType = getIntent().getIntExtra("sendNoticeType",0);
		noticeNewItemEnty = (NoticeNewItemEnty) getIntent()
				.getSerializableExtra("beanItem");
		popwindosview_tag = findViewById(R.id.popwindosview_tag);
		noticeNetWork = new NoticeNetWork();
		platfromItem = PlatfromCompat.data();

		
		Intent mIm = getIntent();

		add_img = (ImageView) findViewById(R.id.add_img);
		add_img.setOnClickListener(this);
		send_notice_img = (ImageView) findViewById(R.id.send_notice_img);
		send_notice_img.setVisibility(View.GONE);
		screen_img = (ImageView) findViewById(R.id.screen_img);
		screen_img.setVisibility(View.GONE);
		tv_my_visible = (TextView) findViewById(R.id.tv_my_visible);
		// Default for isSchoolInFrom; the role checks below may overwrite it.
		isSchoolInFrom = mIm.getBooleanExtra("flag", false);
		inflater = LayoutInflater.from(this);
		LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		title_checkbox = (CheckBox) findViewById(R.id.title_checkbox);

		// The checkbox works as a dropdown toggle: checking it shows the type popup and unchecking
		// dismisses it. The popup's dismiss listener unchecks it again, which keeps the two in
		// step.
		title_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ShowMainPop(NoticePublishNew1Activity.this,
							NoticePublishNew1Activity.this.inflater,
							title_checkbox);
				} else {
					if (plusPopWindow != null) {
						plusPopWindow.dismiss();
					}
				}

			}
		});

		time_lout = (LinearLayout) findViewById(R.id.time_lout);
		time_lout.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);

		textTime = (TextView) findViewById(R.id.textTime);
		textTime.setOnClickListener(this);
		backView = findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		tvRight = (TextView) findViewById(R.id.send_notice_tv);
		mTvSource = (TextView) findViewById(R.id.tv_class_text);
		Tvclass = (TextView) findViewById(R.id.tv_class);
		mLayoutSource = findViewById(R.id.layout_class);
		mLayoutSms = findViewById(R.id.layout_my_visible);
		smsCheckBox = (CheckBox) findViewById(R.id.switch_my_visible);
		toblayout = (TextView) findViewById(R.id.toblayout);

		toblayout.setVisibility(View.GONE);

		PlatfromItem _p = PlatfromCompat.data();

		// Role defaults apply only when the platform has a prefix and a login is cached. An admin
		// starts on teacher notices (code 20, mode 2), and everyone else starts on class notices
		// (code 30, mode 0).
		if (_p != null && _p.getIiprefix() != null) {
			this.iiprefix = _p.getIiprefix();
			if (loginResult != null) {
				if (UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
					title_checkbox.setVisibility(View.VISIBLE);
					tvTitle.setVisibility(View.GONE);
					title_checkbox.setText("\u53d1\u5e03\u6559\u5e08\u901a\u77e5");
					Tvclass.setText("\u9009\u62e9\u6559\u5e08");
					isSchoolInFrom = true;
					oldselectmode = 2;
					publishtypeCode = 20;
				} else {
					Tvclass.setText("\u9009\u62e9\u73ed\u7ea7");
					tvTitle.setVisibility(View.VISIBLE);
					title_checkbox.setVisibility(View.GONE);
					// isSetSmsCheckbox is true only for the prefixes "25" and "925", and here it
					// changes only the SMS row's label.
					if(isSetSmsCheckbox()) {
						tv_my_visible.setText("\u77ed\u4fe1\u901a\u77e5\u5bb6\u957f");
					}
					tvTitle.setText(R.string.title_aty_publish_notice_class);
					isSchoolInFrom = false;
					oldselectmode = 0;
					publishtypeCode = 30;

				}
			}

		}

		// The login is read again so the title and checkbox visibility can be decided from the
		// teacher and admin checks alone.
		LoginResult loginResult1 = (LoginResult) Lite.tableCache.readObject("_user_login");
		loginResult1.getOccupation();
		if (UserType.getInstance().isTeacher()) {
			tvTitle.setVisibility(View.VISIBLE);
			title_checkbox.setVisibility(View.GONE);
		} else if (UserType.getInstance().isSchoolAdmin(
				loginResult1.getPmsation())) {
			tvTitle.setVisibility(View.GONE);
			title_checkbox.setVisibility(View.VISIBLE);

		}

		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);

		// An admin alone loses the teacher option (isTecacher false). The next block must come
		// after this one, because it restores the option for a user who is both admin and teacher.
		if (UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())) {
			tvTitle.setVisibility(View.GONE);
			title_checkbox.setVisibility(View.VISIBLE);
			Lite.logger.v(TAG, "\u6821\u7ba1");
			isTecacher = false;
		}
		if (UserType.getInstance().isSchoolAdmin(loginResult1.getPmsation())
				&& UserType.getInstance().isTeacher()) {
			tvTitle.setVisibility(View.GONE);
			title_checkbox.setVisibility(View.VISIBLE);
			isTecacher = true;
			Lite.logger.v(TAG, "\u6821\u7ba1+\u8001\u5e08");
		}

		// Publish button; the same listener is set again after setupViews.
		if (tvRight != null) {
			tvRight.setText(R.string.lib_tools_publish);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(this);
		}
		mLayoutSms.setOnClickListener(this);
			

		 // imm is obtained before setupViews, and hideKeyboard checks it for null.
		 imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// setupViews creates images, mAdapter and gridviewImg, so it must run before the grid
		// listeners below and before initSdraftView adds draft images.
		setupViews();
		gridviewImg.setOnItemClickListener(this);
		gridviewImg.setOnItemLongClickListener(this);
		backView.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mLayoutSource.setOnClickListener(this);
		if (loginResult1 != null) {
			mUserId = loginResult1.getSid();
			username = loginResult1.getName();
		} else {
			Toast.makeText(this, "\u767b\u5f55\u4fe1\u606f\u9519\u8bef", Toast.LENGTH_LONG).show();
		}


			// The SMS row is visible only for these four prefixes. The checkbox is checked in
			// every case, so ismsg starts at 1 even when the row is hidden, unless
			// postPublishClassMessage forces it to 0.
			if (iiprefix != null && (iiprefix.equals("9836") || iiprefix.equals("836") || iiprefix.equals("925") || iiprefix.equals("25"))) {
				mLayoutSms.setVisibility(View.VISIBLE);
			} else {
				mLayoutSms.setVisibility(View.GONE);
			}
		
			smsCheckBox.setChecked(true);
			
		 // Shows the recipient count, which is 0 at this point.
		 mTvSource.setText("\u5df2\u9009\u62e9(" + selectcontacList.size() + ")\u4eba");

		// initAnuid binds soundView and deleteRecord, which the draft restore below needs.
		initAnuid();

			// These branches change only the labels. publishtypeCode is taken from sendNoticeType
			// only in the function-type-3 case further down.
			if (sendNoticeType == 20) {
				tvTitle.setText("\u53d1\u5e03\u6559\u5e08\u901a\u77e5");
				title_checkbox
						.setText("\u53d1\u5e03\u6559\u5e08\u901a\u77e5");
				Tvclass.setText("\u9009\u62e9\u6559\u5e08");
			} else if (sendNoticeType == 30) {
				tvTitle.setText("\u53d1\u5e03\u73ed\u7ea7\u901a\u77e5");
				title_checkbox.setText("\u53d1\u5e03\u73ed\u7ea7\u901a\u77e5");
				Tvclass.setText("\u9009\u62e9\u73ed\u7ea7");
			} else if (sendNoticeType == 10) {
				tvTitle.setText("\u53d1\u5e03\u5bb6\u957f\u901a\u77e5");
				title_checkbox
						.setText("\u53d1\u5e03\u5bb6\u957f\u901a\u77e5");
				Tvclass.setText("\u9009\u62e9\u5bb6\u957f");
			}
		
		// opened from the draft box: restore the saved content
		if(isSdraft){
			// Restore runs after the type labels, so the draft's text, images and audio fill views
			// that already exist.
			initSdraftView();
		}

		// For function type 3 the notice type comes from the intent and the type popup is hidden.
		// The same type check in showExitDialog enables the save-as-draft prompt.
		int type2 = UserType.getInstance().getUserFunctionType(0);
		if (type2 == 3) {
			publishtypeCode = sendNoticeType;
			title_checkbox.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
		}


		// Creates customDatePicker2, which the time-row clicks open through setTextTime.
		initDatePicker();
	}
	int sendNoticeType;
	
	/**
	 * Refills the screen from noticeNewItemEnty. Each image path is path plus name, with no
	 * "/storage" prefix, so publishing treats it as already uploaded. An audio URL that does not
	 * start with "http:" gets the download host and "/" prepended. For example, path "v/" and name
	 * "a.amr" become host + "/v/a.amr". The resulting localSoundPath starts with "http", so
	 * postPublishClassMessage reuses the draft's audio attachment instead of uploading again.
	 */
	private void initSdraftView(){
		
		inputText.setText(noticeNewItemEnty.getNoticecontent());
		if(noticeNewItemEnty.getImages()!=null && noticeNewItemEnty.getImages().size()>0){
			for (AttachmentEnty attachmentEnty : noticeNewItemEnty.getImages()) {
				String imgPath = attachmentEnty.getPath() + attachmentEnty.getName();
				images.add(imgPath);
			}
			mAdapter.notifyDataSetChanged();
		}
		
		if(noticeNewItemEnty.getAudioPath()!=null){
			
			if ((StringCompat.isNotNull(noticeNewItemEnty.getAudioPath().getPath()))) {
				AttachmentEnty attachmentEnty = noticeNewItemEnty.getAudioPath();
				soundView.setSoundSize(attachmentEnty.getTime());
				String url = attachmentEnty.getPath() + attachmentEnty.getName();
				if(!url.startsWith("http:"))
				url = platfromItem.getRes_download() + "/" + url;
				localSoundPath = url;
				soundView.setSoundPath(localSoundPath);
				soundView.setVisibility(View.VISIBLE);
			}
			deleteRecord.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Caches the screen size, which sizes the voice dialog and the grid column width in onResume,
	 * and binds the recording controls to this listener.
	 */
	private void initAnuid() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		deleteRecord = (ImageView) findViewById(R.id.delete_record);
		deleteRecord.setOnClickListener(this);
		record = (ImageView) findViewById(R.id.record);
		record.setOnClickListener(this);
		soundView = (LibSoundView) findViewById(R.id.libpwk_SoundView);
		soundView.setOnClickListener(this);
	}

	/**
	 * Ends the analytics page that onResume starts, so the two calls stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("PageNoticeSend");

	}

	/**
	 * The grid column width is the screen width minus a text-size dimension and 18 dp. For
	 * example, a 1080 px screen, a 32 px dimension and 54 px for 18 dp give the adapter 994.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("PageNoticeSend");

		int px = context.getResources().getDimensionPixelOffset(R.dimen.activty_textsize_px16);
		int dp = AppConfigure.dip2px(this, 18);

		int columnWidth = screenWidth - px - dp;

		mAdapter.setWith(columnWidth);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The result comes back through onActivityResult under REQUEST_CODE.
	 */
	private void startPermissionsActivity(String... PERMISSIONS) {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE,
				PERMISSIONS);
	}

	Context context;
	MediaPlayer mp;
	private ImageView record;
	private ImageView deleteRecord;
	private LibSoundView soundView;
	private File tempFile;
	LinearLayout techer_lout;

	/**
	 * Binds the input box and the image grid. The input gets the 180-character filter and an
	 * emoji-rejecting watcher. The adapter is given the same images list object that the rest of
	 * the class edits.
	 */
	private void setupViews() {
		context = this;
		images = new ArrayList<String>();
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		layoutMain.setOnTouchListener(hideKeyboard);
		inputText = (ContainsEmojiEditText) findViewById(R.id.inputText);
		text_msg = (TextView) findViewById(R.id.text_msg);
		inputText.setFilters(new InputFilter[] { new MyLengthFilter(180, this) });
		inputText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// When the new text contains an emoji, the watcher restores the last accepted text and
			// moves the cursor to its end. That setText fires this watcher again with emoji-free
			// text, which is then stored as accepted.
			@Override
			public void afterTextChanged(Editable s) {

				if (StringCompat.isEmoji(s.toString())) {
					LibToastUtils.showToast(NoticePublishNew1Activity.this,"\u6682\u4e0d\u652f\u6301\u8f93\u5165\u8868\u60c5");
					inputText.setText(oldeditText);
					inputText.setSelection(oldeditText.length());
				}else{
					oldeditText = s.toString();
				}
			}
		});
		gridviewImg = (ScrollViewGridview) findViewById(R.id.gridviewImg);
		gridviewImg.setOnTouchListener(this);
		mAdapter = new ImageGridViewAdapter(this, images, delteImagOnclick);
		gridviewImg.setAdapter(mAdapter);
	}

	/**
	 * Length filter that also updates the text_msg counter and shows a toast when input is cut
	 * off.
	 */
	class MyLengthFilter implements InputFilter {
		private final int mMax;
		private Context context;

		public MyLengthFilter(int max, Context context) {
			mMax = max;
			this.context = context;
		}

		/**
		 * keep is the room left once the replaced range is taken out. If there is no room, the
		 * insertion is dropped; if all of it fits, it is accepted unchanged by returning null;
		 * otherwise only its leading part up to keep is returned.
		 */
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Example: max 180 with 178 characters present and nothing selected gives keep 2.
			// Pasting 5 characters with start 0 and end 5 then falls into the truncating branch
			// and inserts the first 2.
			int keep = mMax - (dest.length() - (dend - dstart));

			if (keep <= 0) {
				Toast.makeText(context, "\u5b57\u6570\u4e0d\u80fd\u8d85\u8fc7" + mMax, Toast.LENGTH_SHORT)
						.show();
				text_msg.setText("\u8fd8\u80fd\u8f93\u51650\u4e2a\u5b57");
				return "";
			} else if (keep >= end - start) {
				// With start 0 this shows keep minus the inserted length. For example, keep 10 and
				// 3 inserted characters show 7.
				text_msg.setText("\u8fd8\u80fd\u8f93\u5165" + (keep - end) + "\u4e2a\u5b57");
				return null;
			} else if (keep <= end) {
				text_msg.setText("\u8fd8\u80fd\u8f93\u51650\u4e2a\u5b57");
				Toast.makeText(context, "\u5b57\u6570\u4e0d\u80fd\u8d85\u8fc7" + mMax, Toast.LENGTH_SHORT)
						.show();
				return source.subSequence(start, keep);
			} else {
				keep = keep + start;
				// do not cut a surrogate pair in half
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					if (--keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}

		public int getMax() {
			return mMax;
		}
	}

	/**
	 * A long press deletes the image at that position. Returning true consumes the gesture, so the
	 * preview click does not also fire.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean isDelete = false;
		String path = images.get(position);
		if (path != null) {
			images.remove(position);
			mAdapter.notifyDataSetChanged();
			isDelete = true;
		}

		return isDelete;
	}

	/**
	 * Opens the preview on the tapped position. Server paths get the download host prefixed so the
	 * viewer can load them, and local paths are passed as they are. Any edited list comes back
	 * under OPEN_IMAGE.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<String> imagesthem = new ArrayList<String>();

		// remote images get the download host prefixed, local ones stay as they are
		for (String pathimg : images) {
			if (!pathimg.startsWith("/storage")) {
				pathimg = this.platfromItem.getRes_download() + pathimg;
			}
			imagesthem.add(pathimg);
		}

		List<String> _imgs = new ArrayList<String>(imagesthem);

		Intent intent = new Intent(this, LibImagePreviewActivity.class);
		intent.putExtra("IMAGE_URI_TYPE", 1);

		ArrayList<String> list = new ArrayList<String>(_imgs);

		intent.putStringArrayListExtra("IMAGE_URI_LIST", list);
		intent.putExtra("IMAGE_SHOW_URI", false);
		intent.putExtra("IMAGE_SHOW_SELECT", position);
		intent.putExtra("IMAGE_SHOW_DELETE", false);
		startActivityForResult(intent, OPEN_IMAGE);
	}

	/**
	 * Touching the grid hides the keyboard. Returning false lets item clicks still happen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		return false;
	}

	/**
	 * Only function-type-3 users who have text, images or audio get the draft prompt; everyone
	 * else leaves at once. A null dialog result discards the notice and finishes the screen, and
	 * any other result saves it as a draft.
	 */
	private void showExitDialog() {
		int type2 = UserType.getInstance().getUserFunctionType(0);
		if (type2 == 3) {
			String _body = inputText.getText().toString();
			List<String> _imgs = new ArrayList<String>(images);
			if (StringCompat.isNull(localSoundPath) && StringCompat.isNull(_body)
					&& _imgs.size() <= 0) {
				finish();
			} else {
				NoticeDialog noticeDialog = new NoticeDialog(this,R.style.defaultTheme,"",new OKCall() {
					@Override
					public void ok(Object o) {
						if(o==null){
							finish();
						}else{
							// The flag has to be set before saveNotice queues the work, because
							// postPublishClassMessage reads it to choose saving over sending.
							isSaveNotice = true;
							saveNotice();
						}
					}
				});
				noticeDialog.show();
			}
		} else {
			finish();
		}
	}

	/**
	 * Retry counter shared by the recursive calls of uploadfilePic.
	 */
	int sendPicNubs = 0;
	boolean isSaveNotice,isSdraft;
	boolean isNodataClas;

	/**
	 * Blocking upload, called from the background publish task. A response counts only if code is
	 * 1, and the URL is taken from data.url or else data.pic_src. A failure retries recursively
	 * until the counter passes 3, which allows four attempts in total. The innermost call resets
	 * the counter, so the next file starts fresh. An empty string comes back when every attempt
	 * failed.
	 */
	String uploadfilePic(String fileSrc) {

		Lite.logger.v(TAG, "\u56fe\u7247\u624b\u673a\u5730\u5740\uff1a" + fileSrc);
		String imageHttp = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = _item.getRes_upload();
		Lite.logger.v(TAG, "\u56fe\u7247\u4e0a\u4f20\u5730\u5740\uff1a" + _http);
		try {
			String result = UriValue.uploadfileImage(this, _http, fileSrc);

			JSONObject _json = JSON.parseObject(result);
			Lite.logger.v(TAG, "\u56fe\u7247\u8fd4\u56dejson\uff1a" + _json);
			if (_json.getIntValue("code") == 1) {
				JSONObject _data = _json.getJSONObject("data");
				if (_data != null) {
					if (_data.containsKey("url")) {
						imageHttp = _data.getString("url");
					} else if (_data.containsKey("pic_src")) {
						imageHttp = _data.getString("pic_src");
					}
				}

			} else {
				sendPicNubs++;
				if (sendPicNubs <= 3) {
					imageHttp = uploadfilePic(fileSrc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendPicNubs++;
			if (sendPicNubs <= 3) {
				imageHttp = uploadfilePic(fileSrc);
			}
		}
		if (imageHttp != null) {
			Lite.logger.d("UploadIMG", imageHttp);
		}
		sendPicNubs = 0;
		return imageHttp;
	}

	/**
	 * Single-attempt upload used for the voice file. The target is the upload host joined with
	 * "/Home/Interface/uploadfile", and the response is read like the image upload's. Any failure
	 * returns an empty string.
	 */
	String uploadfile(String fileSrc) {

		String imageHttp = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = _item.getRes_upload();
		_http = StringCompat.formatURL(_http, "/Home/Interface/uploadfile");
		try {
			String result = Lite.http.postFile(_http, new File(fileSrc));

			JSONObject _json = JSON.parseObject(result);
			Lite.logger.v(TAG, "\u56fe\u7247\u8fd4\u56dejson\uff1a" + _json);
			if (_json.getIntValue("code") == 1) {
				JSONObject _data = _json.getJSONObject("data");
				if (_data != null) {
					if (_data.containsKey("url")) {
						imageHttp = _data.getString("url");
					} else if (_data.containsKey("pic_src")) {
						imageHttp = _data.getString("pic_src");
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imageHttp != null) {
			Lite.logger.d("Uploadfile", imageHttp);
		}
		return imageHttp;
	}
	/**
	 * Assumes platfromItem and its prefix are non-null.
	 */
	public boolean isSetSmsCheckbox(){
		return platfromItem.getIiprefix().equals("25")
				|| platfromItem.getIiprefix().equals("925");
	}

	/**
	 * Send runs its checks in this order: recipients present, network available, body not blank,
	 * and a scheduled time not in the past.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			showExitDialog();
		} else if (v.getId() == R.id.submitBtn || v.getId() == R.id.send_notice_tv) {
			if (selectcontacList == null || selectcontacList.size() == 0) {
				LibToastUtils.showToast(this,getString(R.string.no_selecter_persion));
				return;
			}
			if (!Lite.netWork.isNetworkAvailable()) {
				LibToastUtils.showToast(this,getString(R.string.networkerror));
				return;
			}

			hideKeyboard();
			String _body = inputText.getText().toString().trim();
			if (StringCompat.isNull(_body)) {
				LibToastUtils.showToast(this,getString(R.string.no_input_notice));
				return;
			}
			// a scheduled send time must not lie in the past
			 String time = textTime.getText().toString();
			 // textTime holds the picker's "yyyy-MM-dd HH:mm" text. An empty or unparsable value
			 // leaves timeLong null, which skips the check and sends without a schedule.
			 Date timeLong = null;
			try {
				timeLong = stringToDate2(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date date = new Date();
			if(timeLong!=null && date.getTime() > timeLong.getTime()){
				Toast.makeText(this, "\u5b9a\u65f6\u53d1\u9001\u65f6\u95f4\u4e0d\u53ef\u5c0f\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_LONG).show();
				return;
			}
			
			
			// Without a platform prefix the tap does nothing after the checks pass. The publish
			// and the data-acquisition report are queued as two separate tasks.
			if (iiprefix != null) {
				DialogUtils.getInstance().lloading(this,getString(R.string.text_send_ing));
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						postPublishClassMessage();
					}
				});
				
				Lite.tasks.postRunnable(new Runnable(){

						public void run()
						{							
									
							// The report holds the content, the receivers in the same shape the
							// publish request uses, and a send time. That time is the picked time
							// with ":00" appended, or the current time.
							try{
								JSONObject object = new JSONObject();
								object.put("content", _body);
								StringBuffer stringBuffer = new StringBuffer();
								Map<String,String> classMap = new HashMap<String,String>();
								for (DepartmentBean3 userid:selectcontacList){
									// Parent notices are keyed by superior, so recipients with the
									// same superior collapse into one class id and the last one
									// wins. Other notice types join user ids with commas, leaving
									// a trailing comma, for example "u1,u2,".
									if(publishtypeCode == 10){
										classMap.put(userid.getSuperior(),userid.getClassid());
									}else{
										stringBuffer.append(userid.getUserid() + ",");
									}
								}
								JSONArray _classArray = new JSONArray();
								for (Map.Entry<String,String> entry : classMap.entrySet()) {
									_classArray.add(entry.getValue());
								}
								if(publishtypeCode == 10){
									object.put("receiverIds",_classArray);
								}else{
									object.put("receiverIds",stringBuffer.toString());
								}
								
								if (StringCompat.notEmpty(textTime.getText().toString())) {
									object.put("sendTime",textTime.getText().toString() + ":00");
								} else {
									object.put("sendTime",DataTimeCompat.getCurrentTime());
								}
								LiteChat.chatclient.hxyDataAcquisition("P10002", object);


							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
				});
				
			}
		} else if (v.getId() == R.id.class_teacher_notice_tv) {
			// A switch to teacher notices always drops the current selection, unlike the parent
			// and class choices, which keep it when the mode is unchanged.
			title_checkbox.setChecked(false);
			title_checkbox.setText("\u53d1\u5e03\u6559\u5e08\u901a\u77e5");
			Tvclass.setText("\u9009\u62e9\u6559\u5e08");
			if(isSetSmsCheckbox()) {
				tv_my_visible.setText("\u77ed\u4fe1\u901a\u77e5");
			}
			publishtypeCode = 20;
			// Dismissing fires the popup's onDismiss listener, which unchecks the title checkbox.
			plusPopWindow.dismiss();
			plusPopWindow = null;
			oldselectmode = 2;
			CacheSelectData.deleteAll();
			selectcontacList.clear();
			mTvSource.setText("\u5df2\u9009\u62e9(" + selectcontacList.size() + ")\u4eba");

		} else if (v.getId() == R.id.parent_notice_tv) {
			// Sets the parent-notice mode (code 10, mode 1) and clears the selection unless it was
			// already made in parent mode.
			title_checkbox.setChecked(false);
			isSchoolInFrom = true;
			title_checkbox.setText("\u53d1\u5e03\u5bb6\u957f\u901a\u77e5");
			Tvclass.setText("\u9009\u62e9\u5bb6\u957f");
			if(isSetSmsCheckbox()) {
				tv_my_visible.setText("\u77ed\u4fe1\u901a\u77e5");
			}
			plusPopWindow.dismiss();
			plusPopWindow = null;
			// switching the select mode drops the previous selection
			if (oldselectmode != 1) {
				CacheSelectData.deleteAll();
				selectcontacList.clear();
			}
			mTvSource.setText("\u5df2\u9009\u62e9(" + selectcontacList.size() + ")\u4eba");
			publishtypeCode = 10;
			oldselectmode = 1;
		} else if (v.getId() == R.id.class_notice_tv) {
			// Sets the class-notice mode (code 30, mode 0). The selection is kept only if it was
			// already made in class mode.
			title_checkbox.setChecked(false);
			isSchoolInFrom = false;
			title_checkbox.setText("\u53d1\u5e03\u73ed\u7ea7\u901a\u77e5");
			if(isSetSmsCheckbox()) {
				tv_my_visible.setText("\u77ed\u4fe1\u901a\u77e5\u5bb6\u957f");
			}
			plusPopWindow.dismiss();
			plusPopWindow = null;

			publishtypeCode = 30;
			Tvclass.setText("\u9009\u62e9\u73ed\u7ea7");
			if (oldselectmode != 0) {
				CacheSelectData.deleteAll();
				selectcontacList.clear();
			}
			mTvSource.setText("\u5df2\u9009\u62e9(" + selectcontacList.size() + ")\u4eba");
			oldselectmode = 0;

		} else if (v.getId() == R.id.sanjiao) {
			// Toggles the type popup.
			if (plusPopWindow != null) {
				plusPopWindow.dismiss();
				plusPopWindow = null;
			} else {
				ShowMainPop(this, inflater, title_checkbox);
			}
		} else if (v.getId() == R.id.layout_class) {
			hideKeyboard();
			// Maps publishtypeCode to the popup's noticeType: 10 to 2, 20 to 1 and 30 to 3. It
			// then shows the selection popup, which reloads contacts when that type changes.
			if (iiprefix != null) {
				if (this.publishtypeCode == 10 ||
						publishtypeCode == 20 ||
						publishtypeCode == 30
						) {
					Intent intent = new Intent();
					intent.setClassName(this,
							"com.calvetro.iischool.ui.officesms.SelatContentActivity");
					isNewGroupContact = true;

					if (publishtypeCode == 10) {
						noticeType = 2;
					}
					if (publishtypeCode == 20) {
						noticeType = 1;
					}
					if (publishtypeCode == 30) {
						noticeType = 3;
					}
					showSelectPopWindos();

				}
			}

		} else if (v.getId() == R.id.textTime) {
				// setTextTime with true ignores its first argument and opens the picker at the
				// current time.
				setTextTime(SelectorTime,true);
		
		} else if (v.getId() == R.id.layout_my_visible) {
			smsCheckBox.setChecked(!smsCheckBox.isChecked());

		} else if (v.getId() == R.id.time_lout || v.getId() == R.id.tv_time) {
			setTextTime(SelectorTime,true);
		
		} else if (v.getId() == R.id.record) {
			// When recording permission is missing, Android M or later with a matching target SDK
			// asks through PermissionsActivity, and older setups only show a toast. A clip that
			// already exists blocks a second recording until it is deleted.
			if (mPermissionsChecker.lacksPermissions(Manifest.permission.RECORD_AUDIO)) {
				int checkNetPermission = getApplicationInfo().targetSdkVersion;
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkNetPermission >= Build.VERSION_CODES.M)) {
					startPermissionsActivity(Manifest.permission.RECORD_AUDIO);
				} else{
					LibToastUtils.showToast(this,getString(R.string.open_voice));
				}
			} else if(StringCompat.isNotNull(localSoundPath)) {
				Toast.makeText(this,"\u5df2\u6dfb\u52a0\u8bed\u97f3\u4fe1\u606f",Toast.LENGTH_SHORT).show();
			} else {
				showAddVoice();
			}
		} else if (v.getId() == R.id.save) {
			// Saving is refused while nothing has been recorded (state 1) or recording is still
			// running (state 2). Otherwise the previously saved file is deleted, and the temporary
			// recording becomes localSoundPath. That assignment has to follow deleteRecordFile,
			// because deleteRecordFile clears localSoundPath.
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
			if (recordState == 1) {
				Toast.makeText(this, "\u8bf7\u5148\u5f55\u97f3", Toast.LENGTH_SHORT).show();
			} else if (recordState == 2) {
				Toast.makeText(this, "\u8bf7\u5148\u505c\u6b62\u5f55\u97f3", Toast.LENGTH_SHORT).show();
			} else {
				if (oldLocaSoundPath != null) {
					deleteRecordFile(oldLocaSoundPath);
				}
				if (voiceDialog != null && voiceDialog.isShowing()) {
					voiceDialog.dismiss();
				}
				recordState = 1;
				num = 0;
				localSoundPath = temporarySoundPath;
				oldLocaSoundPath = localSoundPath;
				temporarySoundPath = null;
				deleteRecord.setVisibility(View.VISIBLE);
				soundView.setVisibility(View.VISIBLE);
				soundView.setSoundSize(recordLenth);
				soundView.setSoundPath(localSoundPath);
			}
		} else if (v.getId() == R.id.cancel) {
			// Discards the temporary recording and stops the recorder. stopRecording leaves state
			// 3, so the reset to 1 must come after it.
			if (temporarySoundPath != null) {
				deleteRecordFile(temporarySoundPath);
			}
			stopRecording();
			if (voiceDialog != null && voiceDialog.isShowing()) {
				voiceDialog.dismiss();
			}
			recordState = 1;
			num = 0;
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
		} else if (v.getId() == R.id.record_btn) {
			// 1: idle, 2: recording, 3: recorded, 4: playing
			if (recordState == 1) {
				startRecording();
			} else if (recordState == 2) {
				stopRecording();
			} else if (recordState == 3) {
				num = recordLenth;
				startPlay();
			} else if (recordState == 4) {
				stopPlay();
			}
		} else if (v.getId() == R.id.re_recording) {
			// Deletes the previous take, stops any playback and starts a new recording straight
			// away.
			if (temporarySoundPath != null) {
				deleteRecordFile(temporarySoundPath);
			}
			if (mp != null && mp.isPlaying()) {
				mp.stop();
			}
			handler.removeCallbacks(runnablePlay);
			startRecording();
			reRecordingBtn.setVisibility(View.GONE);
		} else if (v.getId() == R.id.delete_record) {
			// Removes the attached clip. deleteRecordFile clears localSoundPath, so the record
			// button offers the dialog again. A draft's remote URL is not a local file, so only
			// the reference is dropped.
			if (soundView.isPlaying()) {
				soundView.stopSound();
			}
			deleteRecord.setVisibility(View.GONE);
			soundView.setVisibility(View.GONE);
			if (localSoundPath != null) {
				deleteRecordFile(localSoundPath);
			}
		} else if (v.getId() == R.id.libpwk_SoundView) {
			if (!soundView.isPlaying()) {
				soundView.playSound();
			} else {
				soundView.stopSound();
			}

		} else if (v.getId() == R.id.add_img) {
			// Counts local and server images together against the limit of nine.
			if (images.size() >= 9) {
				Toast.makeText(this, "\u6700\u591a\u6dfb\u52a09\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
			} else {
				handleImage();
			}

		}
	}

	/**
	 * The popup is created once and reused. Its callback may run off the UI thread, so the
	 * selection is replaced inside runOnUiThread, and an empty result clears the count label.
	 */
	private void showSelectPopWindos() {
		if (selectContactsPopwindows == null) {
			selectContactsPopwindows = new SelectContactsPopwindows(this,new OKCall() {
				@Override
				public void ok(final Object o) {
					if (o != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								selectcontacList.clear();
								ArrayList<DepartmentBean3> selectcontacListtemp = (ArrayList<DepartmentBean3>) o;
								if (selectcontacListtemp != null&& selectcontacListtemp.size() > 0) {
									selectcontacList.addAll(selectcontacListtemp);
									mTvSource.setText("\u5df2\u9009\u62e9("+ selectcontacListtemp.size()+ ")\u4eba");
								} else {
									mTvSource.setText("");
								}

							}
						});

					}
				}
			});
		}
		
		
		selectContactsPopwindows.showAsDropDown(popwindosview_tag);
		
		selectContactsPopwindows.setData(isNewGroupContact,
				isSchoolInFrom, true, noticeType);

		// reload contacts only when the notice type changed
		if (tempType != noticeType) {
			// tempType starts at -1, so the first show always loads contacts.
			selectContactsPopwindows.postNetWork();
		}
		tempType = noticeType;
	}

	SelectContactsPopwindows selectContactsPopwindows = null;
	private ImageView recordIV;
	private TextView hintTV;
	private Button recordBtn;
	private TextView playTimeTV;
	private Button reRecordingBtn;
	private TextView saveTV, cancelTV;
	private Dialog voiceDialog;
	private Dialog templateDialog;
	private String localSoundPath;
	private int screenHeight;
	private int screenWidth;
	private String temporarySoundPath;
	/**
	 * Notice type used on the last popup load; -1 means nothing has been loaded yet.
	 */
	int tempType = -1;
	private String oldLocaSoundPath;

	/**
	 * Deletes only an existing regular file, and sets localSoundPath to null whichever path it was
	 * given.
	 */
	private void deleteRecordFile(String folderPath) {
		File file = new File(folderPath);
		if (file.isFile()) {
			if (file.exists()) {
				file.delete();
			}
		}
		localSoundPath = null;
	}

	/**
	 * A fresh layout is inflated on each call, so the dialog control fields always point at the
	 * newest views. The dialog object is reused, sits full width at the bottom, takes half the
	 * screen height, and cannot be cancelled, so only save or cancel closes it.
	 */
	private void showAddVoice() {
		View viewcontent = inflater.inflate(R.layout.addvoice_notice, null);
		saveTV = (TextView) viewcontent.findViewById(R.id.save);
		cancelTV = (TextView) viewcontent.findViewById(R.id.cancel);
		playTimeTV = (TextView) viewcontent.findViewById(R.id.play_time);
		hintTV = (TextView) viewcontent.findViewById(R.id.hint);
		recordBtn = (Button) viewcontent.findViewById(R.id.record_btn);
		reRecordingBtn = (Button) viewcontent.findViewById(R.id.re_recording);

		saveTV.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		reRecordingBtn.setOnClickListener(this);
		if (voiceDialog == null) {
			voiceDialog = new Dialog(this, R.style.update_dialog);
		}
		voiceDialog.setContentView(viewcontent);
		voiceDialog.setCancelable(false);
		Window dialogWindow = voiceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth;
		lp.height = (int) (screenHeight * 0.5);
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		voiceDialog.show();

	}

	/**
	 * Aborts a recording whose start looked failed: it stops the recorder, returns to state 1,
	 * deletes whatever file the recorder produced and stops any playback.
	 */
	private void delteAdion() {
		temporarySoundPath = LibSoundPlayerUtils.onCreate(this).stopRecording();

		recordState = 1;
		if (temporarySoundPath != null) {
			deleteRecordFile(temporarySoundPath);
		}
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
		handler.removeCallbacks(runnablePlay);
	}

	/**
	 * Moves to state 2 and times the blocking recorder start. A start that takes longer than 500
	 * ms is rolled back through delteAdion. Otherwise the timer shows 00:00 and runnableRecord
	 * ticks once a second.
	 */
	private void startRecording() {
		recordState = 2;

		long startTime2 = System.currentTimeMillis();
		LibSoundPlayerUtils.onCreate(this).startRecording(null);
		long startTime = System.currentTimeMillis();

		long aaa = startTime - startTime2;
		Lite.logger.e(TAG, aaa + "");

		// a recorder start that blocks this long is treated as failed
		if (aaa > 500) {
			delteAdion();
		} else {

			recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
			hintTV.setText("\u70b9\u51fb\u505c\u6b62\u5f55\u97f3");
			playTimeTV.setVisibility(View.VISIBLE);
			num = 0;
			Date nedate = new Date();
			// Seconds are shown by formatting num * 1000 ms as "mm:ss", so 75 seconds shows as
			// "01:15".
			nedate.setTime(num * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			playTimeTV.setText(formatter.format(nedate));
			handler.postDelayed(runnableRecord, 1000);
		}
	}

	private void stopRecording() {

		// Keeps the recorder's output as the temporary clip and stops the timer. Moving to state 3
		// makes the next record-button press play the clip.
		temporarySoundPath = LibSoundPlayerUtils.onCreate(this).stopRecording();
		handler.removeCallbacks(runnableRecord);
		recordState = 3;
		recordBtn.setBackgroundResource(R.drawable.record_play_bg);
		hintTV.setText("\u70b9\u51fb\u64ad\u653e\u5f55\u97f3");
		reRecordingBtn.setVisibility(View.VISIBLE);
		soundView.setSoundSize(180);
	}

	/**
	 * Seconds counter shared by the recording and playback timers.
	 */
	private int num = 0;
	private Handler handler = new Handler();
	/**
	 * Length in seconds of the last recording. It drives the end of playback and is stored as the
	 * audio attachment's time.
	 */
	private int recordLenth = 0;
	/**
	 * 1 idle, 2 recording, 3 recorded, 4 playing.
	 */
	private int recordState = 1;

	/**
	 * Restarts the counter and the playback timer, and reloads the player from the temporary clip
	 * only in state 3. It then moves to state 4, so the next press calls stopPlay.
	 */
	private void startPlay() {

		recordBtn.setBackgroundResource(R.drawable.record_pause_bg);
		hintTV.setText("\u70b9\u51fb\u505c\u6b62\u64ad\u653e");
		num = 0;
		Date nedate = new Date();
		nedate.setTime(num * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		playTimeTV.setText(formatter.format(nedate));
		handler.postDelayed(runnablePlay, 1000);

		if (mp == null) {
			mp = new MediaPlayer();
		}

		try {
			if (recordState == 3) {
				mp.reset();
				mp.setDataSource(temporarySoundPath);
				mp.prepare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!mp.isPlaying()) {
			mp.start();
		}
		recordState = 4;
	}

	/**
	 * Goes back to state 3 and shows the full clip length, for example "00:42" for a 42-second
	 * recording.
	 */
	private void stopPlay() {

		recordState = 3;
		recordBtn.setBackgroundResource(R.drawable.record_play_bg);
		handler.removeCallbacks(runnablePlay);
		Date nedate = new Date();
		nedate.setTime(recordLenth * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		playTimeTV.setText(formatter.format(nedate));
		hintTV.setText("\u70b9\u51fb\u64ad\u653e\u5f55\u97f3");
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}

	}

	// counts recording seconds, stops automatically at 180
	private Runnable runnableRecord = new Runnable() {
		// At 180 ticks, three minutes, recording stops by itself. Before that each tick adds a
		// second to num and to recordLenth and reschedules itself.
		public void run() {
			if (num == 180) {
				stopRecording();
				handler.removeCallbacks(this);
			} else {

				num++;
				recordLenth = num;
				Date nedate = new Date();
				nedate.setTime(num * 1000);
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
				playTimeTV.setText(formatter.format(nedate));

				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Ticks once a second until num reaches recordLenth, then puts the button back into the play
	 * state (state 3).
	 */
	private Runnable runnablePlay = new Runnable() {
		public void run() {
			num++;
			Date nedate = new Date();
			nedate.setTime(num * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
			playTimeTV.setText(formatter.format(nedate));
			if (num != recordLenth) {
				handler.postDelayed(this, 1000);
			} else {
				recordState = 3;
				recordBtn.setBackgroundResource(R.drawable.record_play_bg);
				hintTV.setText("\u70b9\u51fb\u64ad\u653e\u5f55\u97f3");

			}
		}
	};

	/**
	 * Resets SelectorTime to the current minute. true opens the picker there, and false opens it
	 * at the text already in textTime.
	 */
	public void setTextTime(String time,boolean isOne) {
		Date date = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SelectorTime = sdf.format(date);
		if (isOne) {
			customDatePicker2.show(SelectorTime);
		} else {
			customDatePicker2.show(textTime.getText().toString());

		}
		
	}

	String SelectorTime = "";

	/**
	 * Parses with stringToDate's pattern, rejects a time already past, and otherwise writes the
	 * time back with seconds through dateToString.
	 */
	TextTimeClick textTimeClick = new TextTimeClick() {
		@Override
		public void OntextView(String time) {
			Lite.logger.v(TAG, "shijian :" + time);
			try {
				timeLong = stringToDate(time);
				Date date = new Date();
				if (date.getTime() > timeLong.getTime()) {
					Toast.makeText(NoticePublishNew1Activity.this, "\u6240\u9009\u65f6\u95f4\u8981\u5df2\u662f\u8fc7\u53bb", Toast.LENGTH_LONG).show();
				} else {
					String s = dateToString(timeLong);
					textTime.setText(s);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The picker allows any minute from 1900 to 2100 and writes its result straight into textTime.
	 * onClick later parses that text with stringToDate2, and it is sent as publishtime.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		sdf.format(new Date());
		customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				textTime.setText(time);
			}
		}, "1900-01-01 00:00", "2100-01-01 00:00"); 

		customDatePicker2.showSpecificTime(true);
		customDatePicker2.setIsLoop(true);
	}

	
	/**
	 * Formats with seconds, "yyyy-MM-dd HH:mm:ss".
	 */
	public String dateToString(Date data) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(data);
	}

	public Date stringToDate(String strTime) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
		return formatter.parse(strTime);
	}
/**
 * Matches the picker's "yyyy-MM-dd HH:mm" output and throws ParseException for empty text.
 */
public Date stringToDate2(String strTime) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.parse(strTime);
	}

	/**
	 * callUI codes. Upload failures use the literal codes 100 for images and 200 for audio.
	 */
	final int WHAT_SEND_HTTP = 1;
	final int WHAT_SEND_IMAGE_HTTP = 2;
	final int SAVE_NOTICE = 3;


	/**
	 * Runs on a background task because every upload and the final post block. Images and audio
	 * become attachments, and the first upload failure stops everything with a message. Once the
	 * request JSON is built, isSaveNotice decides between storing a draft and posting to the
	 * sendnotice endpoint. Every outcome goes through callUI.
	 */
	void postPublishClassMessage() {

		ArrayList<Object> attachEntyArrayList = new ArrayList<Object>();

		List<String> _copy = new ArrayList<String>();
		List<String> _copyhttp = new ArrayList<String>();
		if (isSdraft) {
			// local images still need uploading, remote ones reuse their draft attachment
			ArrayList<AttachmentEnty> attachmentEnties = noticeNewItemEnty.getImages();
			// A reopened draft uploads only its local images. A server image is matched back to
			// its draft attachment by comparing path plus name.
			for (String pathImg : images) {
				if (pathImg.startsWith("/storage")) {
					_copy.add(pathImg);
				} else {
					_copyhttp.add(pathImg);
					for (AttachmentEnty attachmentEnty : attachmentEnties) {
						if (pathImg.equals(attachmentEnty.getPath()+attachmentEnty.getName())) {
							attachEntyArrayList.add(attachmentEnty);
						}
					}
				}
			}
		} else {
			// Outside a draft every image is treated as local and uploaded.
			_copy = new ArrayList<String>(images);
		}
		
		List<String> _imgsUrls = new ArrayList<String>();

		for (String _imgFile : _copy) {
			String _httpURL = uploadfilePic(_imgFile);
			if (StringCompat.isNull(_httpURL)) {
				callUI(false, 100);
				return;
			}
			_imgsUrls.add(_httpURL);
		}
		String soundpath;
		if (StringCompat.isNotNull(localSoundPath)) {
			// Audio already on the server from the reopened draft is reused as is, and new audio
			// is uploaded.
			if(isSdraft && localSoundPath.startsWith("http")){
				AttachmentEnty attachmentEnty = noticeNewItemEnty.getAudioPath();
				attachEntyArrayList.add(attachmentEnty);
				soundpath = localSoundPath;
			}else{
				soundpath = uploadfile(localSoundPath);
				if (StringCompat.isNull(soundpath)) {
					callUI(false, 200);
					return;
				}
				soundpath = getPathImagString(soundpath);
				String name = soundpath.substring(
						soundpath.lastIndexOf("/") + 1, soundpath.length());
				soundpath = soundpath.substring(0, soundpath.lastIndexOf("/") + 1);
				AttachmentEnty publishNoticeAttachEnty = new AttachmentEnty();
				publishNoticeAttachEnty.setType(3);
				publishNoticeAttachEnty.setName(name);
				publishNoticeAttachEnty.setPath(soundpath);
				publishNoticeAttachEnty.setTime(recordLenth);
				publishNoticeAttachEnty.setPostfix(name.substring(name.indexOf(".") + 1,
						name.length()));
				attachEntyArrayList.add(publishNoticeAttachEnty);
			}
			Lite.logger.v(TAG, "\u97f3\u9891\u670d\u52a1\u5668\u5730\u5740\uff1a" + soundpath);
		}

		for (String imgpath : _imgsUrls) {
			imgpath = getPathImagString(imgpath);
			String name = imgpath.substring(imgpath.lastIndexOf("/") + 1,
					imgpath.length());
			imgpath = imgpath.substring(0, imgpath.lastIndexOf("/") + 1);
			AttachmentEnty publishNoticeAttachEnty = new AttachmentEnty();
			publishNoticeAttachEnty.setType(2);
			publishNoticeAttachEnty.setName(name);
			publishNoticeAttachEnty.setPath(imgpath);
			publishNoticeAttachEnty.setPostfix(name.substring(name.indexOf(".") + 1,
					name.length()));
			attachEntyArrayList.add(publishNoticeAttachEnty);
		}
		String shorturl = "";
		// A short URL is requested only when there is at least one attachment, and is otherwise
		// sent as an empty string.
		if (attachEntyArrayList.size() > 0) {
			NoticeNetWork noticeNetWork = new NoticeNetWork();
			shorturl = noticeNetWork.getshorturl(null);

		}
		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			try {
				String _url = _p.getInterfaceurl_java();
				_url = StringCompat.formatURL(_url,"TSB_ISCHOOL_MOOC_SERVER/notice/sendnotice");
				org.json.JSONObject _json = new org.json.JSONObject();
				_json.put("userid", mUserId);
				_json.put("noticetype", publishtypeCode);	
				_json.put("terminaltype", 2);
				_json.put("shorturl", shorturl);
				String _input = inputText.getText().toString();
				String heilongjiangContent = inputText.getText().toString();
				LoginResult result =  (LoginResult) Lite.tableCache.readObject("_user_login");
	
				if(isSetSmsCheckbox() || isSdraft || isSaveNotice) {
					_input = heilongjiangContent;
				}
				_json.put("noticecontent",_input);
				StringBuffer stringBuffer = new StringBuffer();
				Map<String,String> classMap = new HashMap<String,String>();
				// Parent notices send a classidlist array with one class id per superior. Every
				// other type sends useridlist as a comma-joined string, in the same shape as the
				// report built in onClick.
				for (DepartmentBean3 userid:selectcontacList){
					if(publishtypeCode == 10){
						classMap.put(userid.getSuperior(),userid.getClassid());
					}else{
						stringBuffer.append(userid.getUserid() + ",");
					}
				}
				
				
				org.json.JSONArray _classArray = new org.json.JSONArray();
				
				for (Map.Entry<String,String> entry : classMap.entrySet()) {
					_classArray.put(entry.getValue());
				}
				if(publishtypeCode == 10){
					_json.put("classidlist",_classArray);
				}else{
					_json.put("useridlist",stringBuffer.toString());
				}
				
				
				
				// An empty publishtime means send now.
				if (StringCompat.notEmpty(textTime.getText().toString())) {
					_json.put("publishtime", textTime.getText().toString());
				} else {
					_json.put("publishtime", "");
				}
				// The SMS flag follows the checkbox, but the three prefixes below always force it
				// to 0.
				int ismsg = 0;
				if (smsCheckBox.isChecked()) {
					ismsg = 1;
				}
				// these platforms never send an SMS
				if(UserType.getInstance().getIip().equals("849")) {
					ismsg = 0;
				}
				
				if (UserType.getInstance().getIip().equals("3")) {
					ismsg = 0;
				}
				
				if(UserType.getInstance().getIip().equals("4")) {
					ismsg = 0;
				}
				
				_json.put("issendmsg", ismsg);
				_json.put("attachments",
						JsonOrEntyTools.getJSONArray(attachEntyArrayList));
				_json.put("username", username);
				
				// An existing draft is updated through its sid, and a new one is created
				// otherwise. Both calls send the current time and the constant 2L, and a non-null
				// callback result counts as success.
				if(isSaveNotice){
					if(isSdraft){
						this.noticeNetWork.updatenoticebox(noticeNewItemEnty.getSid(), "",
								publishtypeCode, _input, ismsg, DataTimeCompat.getCurrentTime(),
								2L, JsonOrEntyTools.getJSONArray(attachEntyArrayList),new OKCall(){
									@Override
									public void ok(Object o) {
										if(o!=null){
											callUI(true, SAVE_NOTICE);
										}else{
											callUI(false, SAVE_NOTICE);
										}
									}
								});
					}else{
						this.noticeNetWork.savenoticebox("", publishtypeCode, _input, ismsg, DataTimeCompat.getCurrentTime(),
								2L, JsonOrEntyTools.getJSONArray(attachEntyArrayList),new OKCall(){
									@Override
									public void ok(Object o) {
										if(o!=null){
											callUI(true, SAVE_NOTICE);
										}else{
											callUI(false, SAVE_NOTICE);
										}
									}
								});
					}
				}else{
					String _send = _json.toString();
					// Success needs a non-null response whose UTF-8 text parses to code 1. Any
					// exception, including one on the save path, reports a failed send.
					byte[] bytes = Lite.http.postJSON2(_url, _send);
					boolean ok = false;
					if (bytes != null) {
						String _jsonString = new String(bytes, "UTF-8");
						Lite.logger.i(TAG, "RESULT-->" + _jsonString);
						JSONObject _resultJSON = JSON.parseObject(_jsonString);
						if (_resultJSON.containsKey("code")) {
							int _code = _resultJSON.getIntValue("code");
							if (_code == 1){
								ok = true;
							}
								
						}
					}
					callUI(ok, WHAT_SEND_HTTP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callUI(false, WHAT_SEND_HTTP);
			}
		}
	}

	/**
	 * Shows the saving spinner and runs the same pipeline as sending. isSaveNotice, already set by
	 * the caller, routes it to the draft box.
	 */
	private void saveNotice(){
		DialogUtils.getInstance().lloading(this,"\u4fdd\u5b58\u8349\u7a3f\u7bb1\u4e2d");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				postPublishClassMessage();
			}
		});
	}
	// strips scheme and host, keeping the path of the url
	public String getPathImagString(String imgpathHttp) {
		System.out.println();
		if (imgpathHttp.indexOf("//") != -1) {
			String imgpath = imgpathHttp.substring(
					imgpathHttp.indexOf("//") + 2, imgpathHttp.length());
			imgpath = imgpath.substring(imgpath.indexOf("/"), imgpath.length());
			Lite.printter.println(imgpath);
			Lite.printter.println("========================");
			imgpathHttp = imgpath;
		}
		return imgpathHttp;
	}

	/**
	 * Builds an HTML fragment of the body followed by image tags, skipping blank URLs. With
	 * maxImage the full URLs are shown at 200px with an optional title. Otherwise each URL's
	 * extension gets "_s" in front of it, so ".../a.jpg" becomes ".../a_s.jpg", shown at 120px.
	 */
	public static String htmlString(List<String> httpurl, String _title,
			String _body, boolean maxImage) {
		StringBuilder _buf = new StringBuilder();
		_buf.append("<div tb_show=\"");
		_buf.append("simple\"").append(" >");
		_buf.append("<p>");
		if (_body != null) {
			_buf.append(_body);
		}

		if (maxImage) {
			for (String _url : httpurl) {
				if (StringCompat.isNotNull(_url)) {
					String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
					_buf.append("<img alt=\"").append(_fileName).append("\"");
					_buf.append(" ");
					_buf.append("src=\"").append(_url).append("\"");
					_buf.append(" ")
							.append("style=\"")
							.append("height:200px\"");
					if (_title != null) {
						_buf.append(" ").append("title=\"").append(_title)
								.append("\"");
					}
					_buf.append(" />");
				}
			}
		} else {
			for (String _url : httpurl) {
				if (StringCompat.isNotNull(_url)) {
					String _fileName = _url.substring(_url.lastIndexOf("/") + 1);
					String _extName = _fileName.substring(_fileName
							.lastIndexOf("."));
					_buf.append("<img alt=\"").append(_fileName).append("\"");
					_buf.append(" ");
					_buf.append("src=\"")
							.append(_url.replaceAll(_extName, "_s" + _extName))
							.append("\"");
					_buf.append(" ")
							.append("style=\"")
							.append("height:120px\"");
					_buf.append(" />");
				}
			}
		}

		_buf.append("</p>");
		_buf.append("</div>");

		return _buf.toString();
	}

	/**
	 * Every branch runs on the UI thread and closes the loading dialog. A successful send or save
	 * finishes with RESULT_OK.
	 */
	void callUI(final boolean ok, final int what) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (what == WHAT_SEND_HTTP) {
					// A sent draft is deleted from the draft box on a background task. The screen
					// finishes only when that deletion reports a non-null result; a null result
					// shows the failure message.
					if(isSdraft){
						if(ok){
							// a draft that was sent is removed from the draft box
							Lite.tasks.postRunnable(new Runnable() {

								@Override
								public void run() {
									
									noticeNetWork.delnoticebox(noticeNewItemEnty.getSid(), new OKCall(){
										@Override
										public void ok(Object o) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													
													DialogUtils.getInstance().dismsiDialog();
													if (o == null) {
														LibToastUtils.showToast(NoticePublishNew1Activity.this,getString(R.string.send_data_ko));
													} else {
														LibToastUtils.showToast(NoticePublishNew1Activity.this, getString(R.string.send_data_ok));
														Intent mIm = new Intent();
														setResult(Activity.RESULT_OK, mIm);
														finish();
													}
												}
											});
										}
									});
								}
							});
						}else{
							DialogUtils.getInstance().dismsiDialog();
							LibToastUtils.showToast(NoticePublishNew1Activity.this,getString(R.string.send_data_ko));
						}
					}else{
						if (ok) {
							DialogUtils.getInstance().dismsiDialog();
							LibToastUtils.showToast(NoticePublishNew1Activity.this,getString(R.string.send_data_ok));
							Intent mIm = new Intent();
							setResult(Activity.RESULT_OK, mIm);
							finish();
						} else {
							DialogUtils.getInstance().dismsiDialog();
							LibToastUtils.showToast(NoticePublishNew1Activity.this,getString(R.string.send_data_ko));
						}
					}

				} else if (what == WHAT_SEND_IMAGE_HTTP) {
					DialogUtils.getInstance().dismsiDialog();
					if (ok) {
					}
				} else if (what == 100) {
					DialogUtils.getInstance().dismsiDialog();
					LibToastUtils.showToast(NoticePublishNew1Activity.this,"\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				} else if (what == 200) {
					DialogUtils.getInstance().dismsiDialog();
					LibToastUtils.showToast(NoticePublishNew1Activity.this,"\u97f3\u9891\u4e0a\u4f20\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				} else if (what == SAVE_NOTICE) {
					DialogUtils.getInstance().dismsiDialog();
					if (ok) {
						LibToastUtils.showToast(NoticePublishNew1Activity.this,"\u4fdd\u5b58\u6210\u529f");
						Intent mIm = new Intent();
						setResult(Activity.RESULT_OK, mIm);
						finish();
					} else {
						LibToastUtils.showToast(NoticePublishNew1Activity.this,"\u4fdd\u5b58\u5931\u8d25");
					}
				}
			}
		});
	}

	/**
	 * Makes the input focusable and requests focus before asking for the soft keyboard, which
	 * shows only for a focused view.
	 */
	public void showKeyboard() {
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.requestFocus();
		imm.showSoftInput(inputText, 0);
	}

	/**
	 * Back goes through the same exit prompt as the back button. Returning true keeps the default
	 * back handling from finishing the screen directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The selector gets every current path as its default selection. Its limit is nine minus the
	 * server images, since the local ones are reselected. Example: 2 server and 3 local images
	 * give a limit of 7.
	 */
	public void handleImage() {
		ArrayList<String> _copy = new ArrayList<String>(images);
		Intent intent = new Intent(this, LibImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		// only remote images count against the limit, local ones are reselected
		int deckNum = 0;
		for (String s : images) {
			if (s.startsWith("/storage")) {
				deckNum++;
			}
		}
		int nub = MAX_IMAGE - (images.size()-deckNum);
		intent.putExtra("max_select_count", nub);
		if (_copy.size() > 0) {
			intent.putStringArrayListExtra("default_list", _copy);
		}
		intent.putExtra("show_preview", true);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, CHOOSEPTOTO);
	}

	/**
	 * Image results replace every local path with the returned selection and keep server paths in
	 * front. The removals iterate over a copy, so images is never changed during its own
	 * iteration.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == RESULT_OK) { 
				LibToastUtils.showToast(this,"\u6743\u9650\u6388\u6743\u6210\u529f");
			} else if (RESULT_FIRST_USER == resultCode) {
				LibToastUtils.showToast(this,"\u6743\u9650\u6388\u6743\u5931\u8d25");
			}
			break;
		case CHOOSEPTOTO:
			// This case checks only for data, not resultCode, so any returned data replaces the
			// local paths.
			if (data != null) {
				List<String> pathList = data
						.getStringArrayListExtra("select_result");

				ArrayList<String> imgThem = new ArrayList<String>();
				if(pathList!=null){
					
					imgThem.addAll(images);
					for (String path : imgThem) {
						if (path.startsWith("/storage")) {
							images.remove(path);
						}
					}
					
					images.addAll(pathList);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		case TAKEPHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// A taken photo replaces the whole list.
				images.clear();
				images.add(tempFile.getPath());
				mAdapter.notifyDataSetChanged();

			} else {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			}
			break;
		case SELECT_ERROR_SOURCE:

			if (resultCode == Activity.RESULT_OK) {
				if(iiprefix==null){
					return;
				}
				// Only an "isselect" result replaces the recipients, reading them from
				// CacheSelectData; an empty cache clears the count label.
				boolean iselect = data.getBooleanExtra("isselect", false);

				isNodataClas = data.getBooleanExtra("isNodataClas", false);
				if (iselect) {
					selectcontacList.clear();
					List<DepartmentBean3> array = CacheSelectData.getMap3("selsectuser");
					if (array != null && array.size() > 0) {
						selectcontacList.addAll(array);
						mTvSource.setText("\u5df2\u9009\u62e9(" + array.size() + ")\u4eba");
					}else{
						mTvSource.setText("");

					}

				}
			}

			break;
		case OPEN_IMAGE:

			if (resultCode == Activity.RESULT_OK && data != null) {
				// "isback" means the preview closed without edits, so the list is kept.
				boolean isback = data.getBooleanExtra("isback", false);
				if (!isback) {
					List<String> pathList = data
							.getStringArrayListExtra("select_result");

					if (pathList != null) {
						ArrayList<String> imgThem = new ArrayList<String>();
						
						imgThem.addAll(images);
						for (String path : imgThem) {
							if (path.startsWith("/storage")) {
								images.remove(path);
							}
						}
						
						images.addAll(pathList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			break;

		}
	}

	/**
	 * Guarded because touch listeners may call it before imm or the input box exists.
	 */
	private void hideKeyboard() {
		if (imm != null && inputText != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection cache, so a later publish screen does not start with these
		// recipients.
		CacheSelectData.deleteAll();
	}

	// popup for choosing the notice type
	public void ShowMainPop(View.OnClickListener onClickListener,
			LayoutInflater inflater, View parent) {
		// The teacher option is hidden for a plain school admin, and the class option and its
		// divider appear only when the intent asks for class notices. The popup is scaled from a
		// 400×180 or 400×270 box designed for 720×1280, and it is centred under the anchor.
		// Example: a 400 px popup under a 200 px anchor gives xoff 100, shown at -100.
		View menu = inflater.inflate(R.layout.show_pop_notice_new, null);
		TextView parent_notice_tv = (TextView) menu.findViewById(R.id.parent_notice_tv);
		parent_notice_tv.setOnClickListener(onClickListener);
		
		TextView class_notice_tv = (TextView) menu.findViewById(R.id.class_notice_tv);
		View classNoticeLine = menu.findViewById(R.id.class_notice_line);
		class_notice_tv.setOnClickListener(onClickListener);
		TextView class_teacher_notice_tv = (TextView) menu.findViewById(R.id.class_teacher_notice_tv);	
		class_teacher_notice_tv.setOnClickListener(onClickListener);
		if (!isTecacher) {
			class_teacher_notice_tv.setVisibility(View.GONE);
		}
		
		isClassNotice = getIntent().getBooleanExtra("isClassNotice", false);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		AutoSize autoSize = null;
		if(!isClassNotice){
			classNoticeLine.setVisibility(View.GONE);
			class_notice_tv.setVisibility(View.GONE);
			autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight, 400, 180);
		}else{
			autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight, 400, 270);
		}
		
		plusPopWindow = new PopupWindow(menu, autoSize.width, autoSize.height);
		// A background drawable is set so that touches outside the popup can dismiss it.
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
		plusPopWindow.setOutsideTouchable(true);
		plusPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				title_checkbox.setChecked(false);
			}
		});
		int xoff = plusPopWindow.getWidth() / 2 - parent.getWidth() / 2;
		plusPopWindow.update();
		plusPopWindow.showAsDropDown(parent, -xoff, 0);
	}
}
