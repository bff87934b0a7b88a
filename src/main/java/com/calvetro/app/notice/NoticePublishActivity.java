/*
 * Lets a teacher write a notice with a title, body text and up to nine images, and send it to
 * chosen classes or chosen contacts. The user's iiprefix picks the mode. For ten listed prefix
 * codes, recipients are picked in a separate contacts activity, and school admins get a header
 * popup to switch between school and class notices. For any other prefix, the teacher's classes
 * are loaded from the server (or from the disk cache when offline) and picked in a class selector.
 * Picker results come back through onActivityResult into images, the tag of mTvSource or
 * selectcontacList. On submit, a background task uploads each image, builds HTML with htmlString
 * and posts the notice JSON, then callUI returns to the UI thread to close the loading dialog and
 * finish on success.
 */
package com.calvetro.app.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.imageselector.LibImagePreviewActivity;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.entity.SeleterItem;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.ResultDataList;
import com.welridex.model.result.grades.TeracherGraden;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.LibSelecterCodeActivity;
import com.calvetro.app.selectperson.CacheSelectData;
import com.calvetro.app.selectperson.bean.DepartmentBean3;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.AutoSize;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.R;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.support.view.LibToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知发布activity
 */
public class NoticePublishActivity extends ToolsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener {

    /**
     * Log tag for every Lite.logger call in this class.
     */
    String TAG = "NoticePublishActivity";

	GridView gridviewImg;
	EditText inputText, inputTextTitle;

	View backView;
	TextView tvTitle;
	CheckBox smsCheckBox;

	TextView tvRight;
	String mUserId;
	/**
	 * Shares the same images list object, so every change to images must be followed by
	 * notifyDataSetChanged.
	 */
	private PublishImageAdapter mAdapter; // 图片显示gridview的适配器

	private InputMethodManager imm;

	/**
	 * Read only in the TAKEPHOTO result branch: on success its path becomes the only image, and on
	 * cancel the file is deleted if it exists.
	 */
	private File tempFile; // 原图保存的位置

	/**
	 * Local image paths shown in the grid, plus REPLACESIGN as the last entry while fewer than
	 * MAX_IMAGE photos are held. For example, 3 photos give 4 entries with the marker last, and 9
	 * photos give 9 entries with no marker.
	 */
	private ArrayList<String> images = null; // GridView显示用到的数据源
	/**
	 * Also passed to the image selector as max_select_count, so the picker and the grid use the
	 * same limit.
	 */
	int MAX_IMAGE = 9; // GridView显示的张数

	/**
	 * Request codes for startActivityForResult. SELECT_ERROR_SOURCE serves both the class picker
	 * and the contacts picker, and onActivityResult tells them apart by iiprefix, not by request
	 * code.
	 */
	private final int TAKEPHOTO = 1;
	private final int CHOOSEPTOTO = 2;
	private final int OPEN_IMAGE = 5;
	private final int SELECT_ERROR_SOURCE = 4;

	/**
	 * Kinds of result passed to callUI. Every callUI call in this class passes WHAT_SEND_HTTP.
	 */
	final int WHAT_SEND_HTTP = 1;
	final int WHAT_SEND_IMAGE_HTTP = 2;

	RelativeLayout layoutMain;
	TextView Tvclass;

	TextView mTvSource;

	/**
	 * Classes loaded for the teacher in class mode. Each item's select flag mirrors the last
	 * choice returned by the class picker.
	 */
	ArrayList<SeleterItem> mSourceItems = new ArrayList<SeleterItem>();
	/**
	 * Marker entry for the add-image cell. It is removed from copies of images before they are
	 * previewed, uploaded or handed to the picker as the default list.
	 */
	public static final String REPLACESIGN = "/kdjfa";

	View mLayoutSms;


	// 是否是校级通知入口
	boolean isSchoolInFrom = false;
	/**
	 * 1 for school mode and 0 for class mode. The popup handlers compare against it so that
	 * switching mode clears the contacts already chosen.
	 */
	private int oldselectmode = 0;

	RelativeLayout layoutback;
	View mLayoutSource;

	// 常量 传入源数据集合的key值
	public static final String EXTRA_SUBJECT_LIST = "EXTRA_SUBJECT_LIST";

	/**
	 * Copies each class into a new SeleterItem, so the picker works on separate objects and
	 * mSourceItems changes only when its result is handled under SELECT_ERROR_SOURCE.
	 */
	void openSelecterClass() {
		ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
		for (SeleterItem _subject : mSourceItems) {
			SeleterItem _item = new SeleterItem();
			_item.setName(_subject.getName());
			_item.setCode(_subject.getCode());
			_item.setSelect(_subject.isSelect());
			_list.add(_item);
		}
		Intent mIm = LibSelecterCodeActivity.buildIntent(this, _list,
				getString(R.string.title_aty_publish_class), true);
		startActivityForResult(mIm, SELECT_ERROR_SOURCE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The statistics call runs on a background task, and any exception is only printed so it
		// cannot stop the screen from opening.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("通知发布");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		setContentView(R.layout.lib_activity_publishdt);
		// 是否从校级通知入口来的
		isSchoolInFrom = getIntent().getBooleanExtra("flag", false);

		inflater = LayoutInflater.from(this);
		// May be null. In that case mUserId stays null and a toast reports the login error, but
		// the screen still opens.
		LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		backView = findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		tvRight = (TextView) findViewById(R.id.submitBtn);
		mTvSource = (TextView) findViewById(R.id.tv_class_text);
		Tvclass = (TextView) findViewById(R.id.tv_class);
		mLayoutSource = findViewById(R.id.layout_class);
		mLayoutSms = findViewById(R.id.layout_my_visible);
		smsCheckBox = (CheckBox) findViewById(R.id.switch_my_visible);
		toblayout = (TextView) findViewById(R.id.sanjiao);
		iiprefix = UserType.getInstance().getIip();

		// 校级通知和班级通知区分 不走下面的判断  单独发送消息  满足对应的项目 比如只走校级通知
		if ((!iiprefix.equals("860") && !iiprefix.equals("815") && !iiprefix.equals("1") && !iiprefix.equals("93") && !iiprefix.equals("3")
				&& !"4".equals(iiprefix) && !"25".equals(iiprefix) && !"925".equals(iiprefix) && !"836".equals(iiprefix)&&!"9836".equals(iiprefix))) {
			tvTitle.setVisibility(View.VISIBLE);
			toblayout.setVisibility(View.GONE);
			tvTitle.setText(R.string.title_aty_publish);
		}else {
			if (loginResult != null && UserType.getInstance().isSchoolAdmin(loginResult.getPmsation())) {
				toblayout.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				toblayout.setText("发布学校通知");
				toblayout.setOnClickListener(this);
				isSchoolInFrom = true;
				oldselectmode = 1;
			}else {
				tvTitle.setVisibility(View.VISIBLE);
				toblayout.setVisibility(View.GONE);
				tvTitle.setText(R.string.title_aty_publish);
				isSchoolInFrom = false;
				oldselectmode = 0;
			}
		}
		layoutback=(RelativeLayout)findViewById(R.id.layoutback);
		layoutback.setOnClickListener(this);

		if (tvRight != null) {
			tvRight.setText(R.string.lable_sumbit);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(this);
		}
		// 是否发送短信
		mLayoutSms.setOnClickListener(this); 

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Must run before the grid listeners are set, because setupViews is what assigns
		// gridviewImg.
		setupViews();
		gridviewImg.setOnItemClickListener(this);
		gridviewImg.setOnItemLongClickListener(this);

		backView.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		mLayoutSource.setOnClickListener(this);

		// mUserId is used both as teacherid when loading classes and as userid when sending.
		if (loginResult != null) {
			mUserId = loginResult.getSid();
		} else {
			Toast.makeText(this, "登录信息错误", Toast.LENGTH_LONG).show();
		}

		if (iiprefix != null) {

			// Contact mode shows the SMS row checked by default, except for prefix "4". Class mode
			// leaves the row as the layout defines it and loads classes on a background task,
			// because loadNetClassInfo does network I/O.
			if (iiprefix.equals("860") || iiprefix.equals("815") || iiprefix.equals("1") || iiprefix.equals("93") || iiprefix.equals("3")
					|| iiprefix.equals("4") || iiprefix.equals("25") || iiprefix.equals("925") || iiprefix.equals("836")||iiprefix.equals("9836")) {
				if (!iiprefix.equals("4")) {
					mLayoutSms.setVisibility(View.VISIBLE);
					smsCheckBox.setChecked(true);
				}
				Tvclass.setText("选择接收人");
			} else {
				Tvclass.setText("选择班级");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						loadNetClassInfo(mUserId);
					}
				});

			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs on a background task. The request body {"teacherid": id} also serves as the disk-cache
	 * key. When online, the response is posted for and marked to be cached; when offline, the
	 * cached response for the same body is used. Exceptions are only printed, and nothing happens
	 * if platform data is null.
	 */
	void loadNetClassInfo(String _userId) {
		JSONObject _sendjson = new JSONObject();
		_sendjson.put("teacherid", _userId);

		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					"/TSB_ISCHOOL_LCS_SERVER/teacher/getteachermebers");

			String _resultString = null;
			boolean saveDiskCache = false;
			try {
				String _postString = _sendjson.toJSONString();

				if (Lite.netWork.isNetworkAvailable()) {

					byte[] _object = Lite.http.postJSON2(_url, _postString);
					// Converts the raw response bytes to text as UTF-8 before parsing.
					_resultString = new String(_object, "utf-8");
					saveDiskCache = true;
					Lite.logger.i(TAG, "post net ...");
				} else {
					Lite.logger.i(TAG, "read diskcache...");
					String _disk = Lite.diskCache.readString(_postString);
					if (StringCompat.isNotNull(_disk)) {
						_resultString = _disk;
					}
				}
				// Receives null when offline with no cache entry, and parseResult then does
				// nothing, so the class list stays empty.
				parseResult(_resultString, saveDiskCache, _postString);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes the cache only after the response parses with non-null data, so a malformed response
	 * never replaces a good cached one.
	 */
	private void parseResult(String _resultString, boolean saveDiskCache,
			String _postString) {
		if (_resultString != null) {
			ResultDataList<Teachermebers<TeracherGraden>> result = JSON
					.parseObject(
							_resultString,
							new TypeReference<ResultDataList<Teachermebers<TeracherGraden>>>() {
							}.getType());
			Lite.logger.i(TAG, "ClasInfo-->" + _resultString);
			if (result != null && result.getData() != null) {

				if (saveDiskCache) {
					Lite.diskCache.saveString(_postString, _resultString);
				}
				List<TeracherGraden> _teacherMebers = result.getData()
						.getTeachermebers();
				if (_teacherMebers != null) {
					Lite.logger.i(TAG, "TeachermebersSize-->"
							+ _teacherMebers.size());
					final List<SeleterItem> _newSeleterList = new ArrayList<SeleterItem>();
					// Keyed by class id, so duplicate class rows collapse to one and the later row
					// wins. The list is built from the HashMap's values, so its order is not the
					// server's order.
					Map<String, SeleterItem> _filterMap = new HashMap<String, SeleterItem>();
					for (TeracherGraden _ts : _teacherMebers) {
						SeleterItem _seleter = new SeleterItem();
						_seleter.setCode(_ts.getClassid());
						// The label comes from StringCompat.toString given grade name, a space and
						// class name. When the grade name is empty, only the class name is used.
						if (StringCompat.isNotNull(_ts.getGradename())) {
							_seleter.setName(StringCompat.toString(
									_ts.getGradename(), " ", _ts.getClassname()));
						}else{
							_seleter.setName(_ts.getClassname());
						}
						_filterMap.put(_ts.getClassid(), _seleter);
					}
					_newSeleterList.addAll(_filterMap.values());
					// The UI is updated through runOnUiThread because this method runs on the
					// loader's background task.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initTeachermebers(_newSeleterList);
						}
					});

				}
			}
		}
	}

	/**
	 * Replaces the class list and preselects its first item, then stores a one-item list as the
	 * tag of mTvSource so submit has a default class. An empty list leaves the text and tag
	 * unchanged.
	 */
	public void initTeachermebers(List<SeleterItem> _new) {
		Lite.logger.i(TAG, "-->initTeachermebers");
		mSourceItems.clear();
		mSourceItems.addAll(_new);
		if (mSourceItems.size() > 0) {
			if (mTvSource != null) {
				SeleterItem _select = mSourceItems.get(0);
				_select.setSelect(true);
				mTvSource.setText(_select.getName());
				ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
				_list.add(_select);
				// The tag holds the selected SeleterItem list that onClick validates and
				// postPublishMessage turns into classidlist.
				mTvSource.setTag(_list);
			}
		}

	}


	/*
	 * 初始化view控件
	 */
	private void setupViews() {
		images = new ArrayList<String>();
		layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		layoutMain.setOnTouchListener(hideKeyboard);
		inputText = (EditText) findViewById(R.id.inputText);
		inputTextTitle = (EditText) findViewById(R.id.inputTextTitle);

		// Prefills the title with "通知：" followed by the date as yyyy-MM-dd, a tab and the time as
		// HH:mm. Because of this, the title is non-empty unless the user clears it.
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf01 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf02 = new SimpleDateFormat("HH:mm");
		StringBuffer inputTitleSB = new StringBuffer();
		inputTitleSB.append("通知：");
		inputTitleSB.append(sdf01.format(curDate));
		inputTitleSB.append("\t");
		inputTitleSB.append(sdf02.format(curDate));
		inputTextTitle.setText(inputTitleSB.toString());

		gridviewImg = (GridView) findViewById(R.id.gridviewImg);
		gridviewImg.setOnTouchListener(this);
		// images was just created empty, so this always adds the marker and the grid starts with a
		// single add cell.
		if (images.size() < MAX_IMAGE) {
			images.add(REPLACESIGN);
		}
		mAdapter = new PublishImageAdapter(this, images);
		gridviewImg.setAdapter(mAdapter);
	}

	/**
	 * Long-pressing a photo removes it, and the marker is re-added only if it is absent and the
	 * list is under MAX_IMAGE. For example, 9 photos with no marker become 8 photos plus the
	 * marker. A long press on the marker returns false and changes nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		String path = images.get(position);
		if (path != null && !path.equals(REPLACESIGN)) {
			images.remove(position);
			if (images.size() < MAX_IMAGE) {
				if (images.indexOf(REPLACESIGN) == -1) {
					images.add(REPLACESIGN);
				}
			}
			mAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Tapping the marker opens the image selector, and tapping a photo opens the preview. Because
	 * the marker is always last, a photo's position is the same in the copy without the marker, so
	 * IMAGE_SHOW_SELECT points at the tapped image.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = images.get(position);
		if (path != null && path.equals(REPLACESIGN)) {
			handleImage();
		} else {
			List<String> _imgs = new ArrayList<String>(images);
			_imgs.remove(REPLACESIGN);
			Intent intent = new Intent(this, LibImagePreviewActivity.class);
			intent.putExtra("IMAGE_URI_TYPE", 1);
			ArrayList<String> _p = new ArrayList<String>(_imgs);
			intent.putStringArrayListExtra("IMAGE_URI_LIST", _p);
			intent.putExtra("IMAGE_SHOW_URI", false);
			intent.putExtra("IMAGE_SHOW_SELECT", position);
			intent.putExtra("IMAGE_SHOW_DELETE", true);
			// The preview returns the edited list under select_result, which the OPEN_IMAGE branch
			// uses to replace images.
			startActivityForResult(intent, OPEN_IMAGE);
		}
	}

	/**
	 * Returns false so the touch still reaches the view after the keyboard is hidden. The grid's
	 * own onTouch below does the same.
	 */
	View.OnTouchListener hideKeyboard = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideKeyboard();
			return false;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyboard();
		return false;
	}

	/**
	 * Finishes at once only when the body, the title and the images (marker excluded) are all
	 * empty; otherwise it asks for confirmation and finishes only on OK.
	 */
	private void showExitDialog() {
		String _title = inputTextTitle.getText().toString();
		String _body = inputText.getText().toString();
		List<String> _imgs = new ArrayList<String>(images);
		_imgs.remove(REPLACESIGN);
		if (StringCompat.isNull(_body) && (_imgs != null && _imgs.size() <= 0)
				&& StringCompat.isNull(_title)) {
			finish();
		} else {
			DialogBoxUtils.showAlert(this,
					getString(R.string.lib_tools_notice_publish),
					getString(R.string.lib_tools_sure_exit_notice_publish),
					new DialogBoxUtils.DialogCallback() {
						@Override
						public void callback(boolean isOK) {
							if (isOK) {
								finish();
							}
						}

					});
		}
	}
	/**
	 * Runs on the sending task's thread. It posts the file to the platform upload URL and counts
	 * success only when code is 1. It takes data.url, or else data.pic_src. Any other reply or any
	 * exception returns "", which postPublishMessage treats as a failed send.
	 */
	String uploadfile(String fileSrc) {
		String imageHttp = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = StringCompat.formatURL(_item.getRes_upload(),
				"/Home/Interface/uploadpic");
		try {
			String result = Lite.http.postFile(_http, new File(fileSrc));
			JSONObject _json = JSON.parseObject(result);
			int _code = _json.getIntValue("code");
			if (_code == 1) {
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
			Lite.logger.d("UploadIMG", imageHttp);
		}
		return imageHttp;
	}

	@Override
	public void onClick(View v) {
		// The back arrow, the back layout and the hardware back key (onKeyDown) all go through
		// showExitDialog.
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			showExitDialog();
		} else if (v.getId() == R.id.submitBtn) {
			// Network availability is checked before any field validation. The body is checked
			// before the title, and both are trimmed, so whitespace-only text counts as empty.
			if (Lite.netWork.isNetworkAvailable() == false) {// 网络可用判断
				LibToastUtils
						.showToast(this, getString(R.string.networkerror));
			} else {
				hideKeyboard();
				String _body = inputText.getText().toString().trim();
				String _title = inputTextTitle.getText().toString().trim();

				if (StringCompat.isNull(_body)) {
					LibToastUtils.showToast(this,
							getString(R.string.no_input_notice));
					return;
				} else if (StringCompat.isNull(_title)) {
					LibToastUtils.showToast(this,
							getString(R.string.no_input_notice_title));
					return;
				}

				// Class mode requires at least one class in the tag of mTvSource, and contact mode
				// requires selectcontacList to be non-empty. In both cases a loading dialog is
				// shown before the send is posted to a background task, and callUI dismisses it.
				if (iiprefix != null) {
					// 非校级通知
					if ((!iiprefix.equals("860") && !iiprefix.equals("815")
							&& !iiprefix.equals("1") && !iiprefix.equals("4")  && !iiprefix.equals("93")
							&& !iiprefix.equals("3") && !iiprefix.equals("25")
							&& !iiprefix.equals("836")&&!iiprefix.equals("9836"))
							&& !iiprefix.equals("925")) {
						ArrayList<SeleterItem> _list = new ArrayList<SeleterItem>();
						Object _tag = mTvSource.getTag();
						if (_tag != null) {
							_list = (ArrayList<SeleterItem>) _tag;
						}
						if (_list != null && _list.size() > 0) {
							DialogUtils.getInstance().lloading(this,
									getString(R.string.text_send_ing));
							Lite.tasks.postRunnable(new Runnable() {
								@Override
								public void run() {
									postPublishMessage();
								}
							});
						} else {
							LibToastUtils.showToast(this,
									getString(R.string.no_selecter_classinfo));
						}
					} else {
						if (selectcontacList != null
								&& selectcontacList.size() > 0) {
							DialogUtils.getInstance().lloading(this,
									getString(R.string.text_send_ing));
							Lite.tasks.postRunnable(new Runnable() {
								@Override
								public void run() {
									postPublishMessage();
								}
							});
						} else {
							LibToastUtils.showToast(this,
									getString(R.string.no_selecter_persion));
						}
					}
				}
			}
		} else if (v.getId() == R.id.layout_class) { // 选择接收者或者班级
			if (iiprefix != null) {

				// Contact mode opens the contacts activity by class name and passes isSchoolInFrom
				// as "flag". Class mode opens the class picker. Both return under
				// SELECT_ERROR_SOURCE.
				if (iiprefix.equals("860") || iiprefix.equals("815") || iiprefix.equals("1") || iiprefix.equals("4") || iiprefix.equals("93") || iiprefix.equals("3")
						|| iiprefix.equals("25") || iiprefix.equals("925") || iiprefix.equals("836") || iiprefix.equals("9836")) {
					Intent intent = new Intent();
					intent.setClassName(this,
							"com.calvetro.iischool.ui.officesms.SelectContactsActivity");
					intent.putExtra("flag", isSchoolInFrom);
					intent.putExtra("title", "选择联系人");
					startActivityForResult(intent, SELECT_ERROR_SOURCE);
				} else {
					openSelecterClass();
				}
			}

		} else if (v.getId() == R.id.layout_my_visible) {
			// Flips the checkbox, so a tap anywhere in the row toggles SMS sending.
			smsCheckBox.setChecked(smsCheckBox.isChecked() ? false : true);
		} else if (v.getId() == R.id.sanjiao) {
			// The header acts as a toggle: it dismisses the popup if plusPopWindow is set, and
			// shows the popup otherwise.
			if (plusPopWindow != null) {
				plusPopWindow.dismiss();
				plusPopWindow = null;

			} else {
				ShowMainPop(this, inflater, toblayout);
			}

		} else if (v.getId() == R.id.school_notice_tv) {
			// 校级通知
			isSchoolInFrom = true;
			// Switching to school mode from class mode clears the cached and chosen contacts,
			// since they were picked for the other mode, and resets the count text to 0.
			toblayout.setText("发布学校通知");
			plusPopWindow.dismiss();
			plusPopWindow = null;
			int selectmode = 1;
			if (oldselectmode != selectmode) {
				CacheSelectData.deleteAll();
				selectcontacList.clear();
				mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
			}
			oldselectmode = selectmode;
		} else if (v.getId() == R.id.class_notice_tv) {
			// 班级通知
			isSchoolInFrom = false;
			// Mirror of the school option: choosing class mode after school mode clears the
			// contacts chosen for school mode.
			toblayout.setText("发布班级通知");
			plusPopWindow.dismiss();
			plusPopWindow = null;
			int selectmode = 0;
			if (oldselectmode != selectmode) {
				CacheSelectData.deleteAll();
				selectcontacList.clear();
				mTvSource.setText("已选择(" + selectcontacList.size() + ")人");
			}
			oldselectmode = selectmode;
		}

	}

	/**
	 * Runs on a background task. The JSON carries userid, noticetype (1 for school, 3 otherwise),
	 * noticescope 0, the title, full-size and thumbnail HTML, classidlist or useridlist,
	 * terminaltype "2" and sendnote. Only a reply with code 1 counts as success.
	 */
	void postPublishMessage() {
		// Copying keeps the photo order, so _imgsUrls lists the uploaded URLs in the order shown
		// in the grid.
		List<String> _copy = new ArrayList<String>(images);
		_copy.remove(REPLACESIGN);
		List<String> _imgsUrls = new ArrayList<String>();
		// Runs on a background task. Images are uploaded one after another before the notice is
		// sent. A failed upload returns "" and the notice is not sent.
		for (String _imgFile : _copy) {
			String _httpURL = uploadfile(_imgFile);
			if (StringCompat.isNull(_httpURL)) {
				callUI(false, WHAT_SEND_HTTP);
				return;
			}
			_imgsUrls.add(_httpURL);
		}

		PlatfromItem _p = PlatfromCompat.data();
		if (_p != null) {
			String _url = StringCompat.formatURL(_p.getInterfaceurl_java(),
					"/TSB_ISCHOOL_SNS_SERVER/myspace/sendnotice");

			JSONObject _json = new JSONObject();
			_json.put("userid", mUserId);
			if (isSchoolInFrom) {
				_json.put("noticetype", 1);
			} else {
				_json.put("noticetype", 3);
			}
			_json.put("noticescope", 0); // 通知范围

			String _input = inputText.getText().toString();
			String _title = inputTextTitle.getText().toString();
			_json.put("noticetitle", _title);
			// The same URL list and text produce both fields: maxImage true builds the full-size
			// HTML and false builds the thumbnail HTML.
			_json.put("noticecontent",
					htmlString(_imgsUrls, _title, _input, true));
			_json.put("imagecontent",
					htmlString(_imgsUrls, _title, _input, false));
			if (iiprefix != null) {
				if (!iiprefix.equals("860") && !iiprefix.equals("815")
						&& !iiprefix.equals("1") && !iiprefix.equals("4") && !iiprefix.equals("93") && !iiprefix.equals("3")
						&& !iiprefix.equals("25") && !iiprefix.equals("925")&&!iiprefix.equals("9836") 
						&& !iiprefix.equals("836")) {
					JSONArray _classArray = new JSONArray();
					ArrayList<SeleterItem> _list = (ArrayList<SeleterItem>) mTvSource
							.getTag();
					if (_list != null) {
						for (SeleterItem _item : _list) {
							_classArray.add(_item.getCode());
						}
						_json.put("classidlist", _classArray);
					}

				} else {
					// Joins the contact ids with a comma after each one, so ids 12 and 34 give
					// "12,34,".
					StringBuffer stringBuffer = new StringBuffer();
					for (DepartmentBean3 userid : selectcontacList) {
						stringBuffer.append(userid.getUserid() + ",");
					}

					_json.put("useridlist", stringBuffer.toString());
				}
			}
			_json.put("terminaltype", "2");

			// Read even when the SMS row is hidden. In that case the checkbox keeps its layout
			// default.
			if (smsCheckBox.isChecked()) {
				_json.put("sendnote", "1");
			} else {
				_json.put("sendnote", "0");
			}
			String _send = _json.toJSONString();
			try {
				// A null reply, a missing or non-1 code, or any exception reports failure, and
				// each of these paths calls callUI so the loading dialog is dismissed.
				byte[] _result = Lite.http.postJSON2(_url, _send);
				if (_result != null) {
					String _jsonString = new String(_result, "UTF-8");
					Lite.logger.i(TAG, "RESULT-->" + _jsonString);
					JSONObject _resultJSON = JSON.parseObject(_jsonString);
					if (_resultJSON.containsKey("code")) {
						int _code = _resultJSON.getIntValue("code");
						if (_code == 1) {
							callUI(true, WHAT_SEND_HTTP);
						} else {
							callUI(false, WHAT_SEND_HTTP);
						}
					} else {
						callUI(false, WHAT_SEND_HTTP);
					}
				} else {
					callUI(false, WHAT_SEND_HTTP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callUI(false, WHAT_SEND_HTTP);
			}
		}

	}

	/**
	 * Wraps the HTML-escaped body in a div and a p, then appends one img per non-empty URL. Full
	 * mode uses the URL at 200px with the title as a title attribute. Thumbnail mode inserts "_s"
	 * before the extension at 120px; for example, ".../a/pic.jpg" gets alt "pic.jpg" and src
	 * ".../a/pic_s.jpg".
	 */
	public static String htmlString(List<String> httpurl, String _title,
			String _body, boolean maxImage) {

		StringBuilder _buf = new StringBuilder();
		_buf.append("<div tb_show=\"").append("simple\"").append(" >");
		_buf.append("<p>");
		if (_body != null) {
			_buf.append(TextUtils.htmlEncode(_body));
		}

		if (maxImage) {
			for (String _url : httpurl) {
				if (StringCompat.isNotNull(_url)) {
					String _fileName = _url
							.substring(_url.lastIndexOf("/") + 1);
					_buf.append("<img alt=\"").append(TextUtils.htmlEncode(_fileName)).append("\"");
					_buf.append(" ");
					_buf.append("src=\"").append(TextUtils.htmlEncode(_url)).append("\"");
					_buf.append(" ").append("style=\"").append("height:200px\"");
					if (_title != null) {
						_buf.append(" ").append("title=\"").append(TextUtils.htmlEncode(_title))
								.append("\"");
					}
					_buf.append(" />");
				}
			}
		} else {
			for (String _url : httpurl) {
				if (StringCompat.isNotNull(_url)) {
					String _fileName = _url
							.substring(_url.lastIndexOf("/") + 1);
					String _extName = _fileName.substring(_fileName
							.lastIndexOf("."));
					_buf.append("<img alt=\"").append(TextUtils.htmlEncode(_fileName)).append("\"");
					_buf.append(" ");
					_buf.append("src=\"")
							.append(TextUtils.htmlEncode(_url.replaceAll(_extName, "_s" + _extName)))
							.append("\"");
					_buf.append(" ").append("style=\"").append("height:120px\"");
					_buf.append(" />");
				}
			}
		}
		_buf.append("</p>");
		_buf.append("</div>");
		return _buf.toString();
	}

	/**
	 * Posts to the UI thread because senders run on background tasks. On success it clears the
	 * cached contact selection, sets RESULT_OK and finishes. On failure it only shows a toast, so
	 * the user can edit the notice and submit again.
	 */
	void callUI(final boolean ok, final int what) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (what == WHAT_SEND_HTTP) {
					DialogUtils.getInstance().dismsiDialog();
					if (ok) {
						CacheSelectData.deleteAll();
						LibToastUtils.showToast(NoticePublishActivity.this,
								getString(R.string.text_send_data_ok));
						Intent mIm = new Intent();
						setResult(RESULT_OK, mIm);
						finish();
					} else {
						LibToastUtils.showToast(NoticePublishActivity.this,
								getString(R.string.text_send_data_ko));
					}
				} else if (what == WHAT_SEND_IMAGE_HTTP) {
					DialogUtils.getInstance().dismsiDialog();
					if (ok) {

					}
				}
			}
		});

	}

	// 弹出键盘
	public void showKeyboard() {
		// Makes the body field focusable and focuses it before asking the input method to show,
		// since showSoftInput acts on the focused view.
		inputText.setFocusable(true);
		inputText.setFocusableInTouchMode(true);
		inputText.requestFocus();
		imm.showSoftInput(inputText, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that a notice with unsaved content is never dropped without
		// confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理图片
	 */
	public void handleImage() {
		// Passes the current photos (marker removed) as default_list, so the picker opens with
		// them selected. Its result replaces the whole list in the CHOOSEPTOTO branch.
		ArrayList<String> _copy = new ArrayList<String>(images);
		_copy.remove(REPLACESIGN);
		Intent intent = new Intent(this, LibImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", MAX_IMAGE);
		if (_copy.size() > 0) {
			intent.putStringArrayListExtra("default_list", _copy);
		}
		intent.putExtra("show_preview", true);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, CHOOSEPTOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				// A camera result replaces all current images with the single new photo.
				images.clear();
				// 添加刚刚拍的照片
				images.add(tempFile.getPath());
				if (images.size() < MAX_IMAGE) {
					images.add(REPLACESIGN);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				if (tempFile != null) {
					File _file = tempFile;
					if (_file.exists()) {
						_file.delete();
					}
				}
			}
			break;
		case CHOOSEPTOTO:
			// Does not check resultCode: any returned data with a select_result list replaces
			// images and re-adds the marker while under MAX_IMAGE.
			if (data != null) {
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				if (pathList != null) {
					images.clear();
					images.addAll(pathList);
					if (images.size() < MAX_IMAGE) {
						images.add(REPLACESIGN);
					}
					mAdapter.notifyDataSetChanged();
				}

			}
			break;
		case SELECT_ERROR_SOURCE:
			// Class mode rebuilds the label from the returned names, for example "A,B," trimmed to
			// "A,B". It clears every select flag, sets the flag on each class whose code matches a
			// returned item and stores the returned list as the tag. Contact mode reloads the
			// selection from CacheSelectData.
			if (resultCode == RESULT_OK && iiprefix != null) {
				if ((!iiprefix.equals("860") && !iiprefix.equals("815")
						&& !iiprefix.equals("1") && !iiprefix.equals("4") && !iiprefix.equals("93") && !iiprefix.equals("3")
						&& !iiprefix.equals("25") && !iiprefix.equals("836") && !iiprefix.equals("925")
						&&!iiprefix.equals("9836"))) {
					if (data.hasExtra("EXTRA_RESULT_DATA")) {
						ArrayList<SeleterItem> _list = data
								.getParcelableArrayListExtra("EXTRA_RESULT_DATA");
						StringBuffer _select = new StringBuffer();
						for (SeleterItem _sm : _list) {
							_select.append(_sm.getName()).append(",");
							Lite.logger.i(TAG,
									"SelectErrorSource-->" + _sm.getName());
						}
						List<SeleterItem> _copy = new ArrayList<SeleterItem>(
								mSourceItems);
						// The copy holds the same objects as mSourceItems, so setSelect already
						// changes them and set(i) puts each one back at the same index.
						for (int i = 0; i < _copy.size(); i++) {
							SeleterItem _unCheck = _copy.get(i);
							_unCheck.setSelect(false);
							mSourceItems.set(i, _unCheck);
						}
						_copy.clear();
						_copy.addAll(mSourceItems);
						for (int i = 0; i < _copy.size(); i++) {
							SeleterItem _item = _copy.get(i);
							for (SeleterItem _selectItem : _list) {
								if (_selectItem.getCode().equals(
										_item.getCode())) {
									_item.setSelect(true);
									mSourceItems.set(i, _item);
								}
							}
						}
						if (mTvSource != null) {
							if (_select.length() > 0) {
								mTvSource
										.setText(_select.toString().substring(0,
												_select.length() - 1));
							}else{
								mTvSource
								.setText(_select.toString());
							}
							mTvSource.setTag(_list);
						}
					}
				}else{
					// Only when the picker reports isselect is the list refilled from the
					// "selsectuser" cache entry and shown as a count. An empty entry clears the
					// text.
					boolean iselect=data.getBooleanExtra("isselect", false);
					if (iselect) {
						selectcontacList.clear();
						List<DepartmentBean3> array = CacheSelectData.getMap3("selsectuser");
						if (array != null && array.size() > 0) {
							selectcontacList.addAll(array);
							mTvSource.setText("已选择("
									+ array.size() + ")人");
						}else{
							mTvSource.setText("");
						}
					}
				}
			}
			break;
		// 点击图片进入预览界面返回的图片数据
		case OPEN_IMAGE:
			// The preview's edited list replaces images only on RESULT_OK, unlike the selector
			// branch.
			if (resultCode == RESULT_OK && data != null) {
				List<String> pathList = data
						.getStringArrayListExtra("select_result");
				if (pathList != null) {
					images.clear();
					images.addAll(pathList);
					if (images.size() < MAX_IMAGE) {
						images.add(REPLACESIGN);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	private void hideKeyboard() {
		// Guards against being called before onCreate has assigned imm and inputText.
		if (imm != null && inputText != null) {
			imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared contact selection cache so that the next opening of this screen does
		// not start with stale contacts.
		CacheSelectData.deleteAll();
	}

	private TextView toblayout;
	private LayoutInflater inflater;
	/**
	 * Set by ShowMainPop. The onClick handlers dismiss it and reset it to null, and the header
	 * toggle uses null to mean that no popup is shown.
	 */
	PopupWindow plusPopWindow;
	private String iiprefix;
	/**
	 * Contacts chosen in contact mode, refilled from CacheSelectData after the contacts picker
	 * returns. Their userids form useridlist.
	 */
	ArrayList<DepartmentBean3> selectcontacList = new ArrayList<DepartmentBean3>();

	/**
	 * The popup size comes from AutoSize.make given the 720x1280 reference, the screen size and
	 * 400x260. xoff centres the popup under parent: a 400-wide popup under a 200-wide header gives
	 * xoff 100, shifting the popup 100 to the left.
	 */
	public void ShowMainPop(View.OnClickListener onClickListener,LayoutInflater inflater,View parent) {
		View menu = inflater.inflate(R.layout.show_pop_notice, null);
		menu.findViewById(R.id.school_notice_tv).setOnClickListener(
				onClickListener);
		menu.findViewById(R.id.class_notice_tv).setOnClickListener(
				onClickListener);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		AutoSize autoSize = AutoSize.make(720, 1280, screenWidth, screenHeight,
				400, 260);
		plusPopWindow = new PopupWindow(menu, autoSize.width, autoSize.height);
		// A background drawable is set, as PopupWindow requires on older Android versions, so that
		// setOutsideTouchable lets outside touches dismiss the popup.
		plusPopWindow.setBackgroundDrawable(new BitmapDrawable());
		plusPopWindow.setOutsideTouchable(true);
		int xoff = (plusPopWindow.getWidth() / 2) - parent.getWidth() / 2;
		plusPopWindow.update();
		plusPopWindow.showAsDropDown(parent, -xoff, 0);
	}

}
