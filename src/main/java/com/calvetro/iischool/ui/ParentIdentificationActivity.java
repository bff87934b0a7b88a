/*
 * Collects a parent's and a child's details on one form and posts them to the school server,
 * either as a parent authentication or, when the activity is started with an "addchild" extra, as
 * an added child. Relationship and gender come from small option dialogs whose views send their
 * clicks back into onClick. The school comes from SelectSchoolActivity through
 * startActivityForResult and a RegisterCache entry, while grade and class lists are fetched on a
 * background task and shown in a list dialog whose taps reach onItemClick. Picks must go school,
 * then grade, then class, because each fetch uses the id stored by the pick before it, and
 * changing an earlier pick clears the later ones. attestationData sends the form off the UI thread
 * and posts its outcome back, finishing the activity with RESULT_OK on success.
 */
package com.calvetro.iischool.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.IMHttpData;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.app.register.selectclassbean.Classlist;
import com.calvetro.app.register.selectgradebean.Data;
import com.calvetro.app.register.selectgradebean.JsonsRootBean;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.RegisterAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParentIdentificationActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RelativeLayout layoutback;
	private EditText parentNameET;
	private EditText childNameET;
	private TextView relationshipTV;
	private TextView genderTV;
	private TextView childSchoolTV;
	private TextView childGradeTV;
	private TextView childClassTV;
	/**
	 * Holds the "parentName" intent extra when one is given; otherwise onClick fills it from
	 * parentNameET when the form is submitted.
	 */
	private String parentName;
	private String childName;
	private String relationship;
	private String gender;
	private String childSchool;
	private String childGrade;
	private String childClass;
	/**
	 * One dialog field serves every picker: each show method replaces it, and option clicks or
	 * list item clicks dismiss whichever dialog is current.
	 */
	private Dialog dialog;
	final int REQUEST_CODE = 1;
	/**
	 * Ids behind the displayed school, grade and class names, sent with the submission; set by
	 * onActivityResult and onItemClick, not by the text views.
	 */
	private String schoolid;
	private String gradeid;
	private String classid;
	/**
	 * Refilled just before each list dialog opens, so the position passed to onItemClick indexes
	 * the same list the adapter is showing.
	 */
	private List<Data> gradeArray = new ArrayList<Data>();
	private List<Classlist> classArray = new ArrayList<Classlist>();
	/**
	 * Flags passed to RegisterAdapter; onItemClick compares the tapped row's tag with them to tell
	 * a grade list from a class list.
	 */
	public final String GRADE = "GEADE";
	public final String CLASS = "CLASS";
	private TextView parentIdentification;
	/**
	 * Chooses where attestationData gets the sid: a fresh auth call when true, the cached login
	 * otherwise.
	 */
	private boolean isRegister;
	private TextView addChildTextView;
	private RelativeLayout parentNameLayout;
	private String addChild;
	private TextView title;
	/**
	 * Numeric codes derived from the relationship and gender labels at submit time and sent as
	 * "type" and "sex".
	 */
	private int type;
	private int sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_identification);
		// The statistics call runs on a background task, and any exception it throws is only
		// printed, so it cannot stop the screen from opening.
		Lite.tasks.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("家长认证界面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		layoutback = (RelativeLayout) this.findViewById(R.id.layoutback);
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		parentIdentification = (TextView) findViewById(R.id.parentIdentification);
		parentNameET = (EditText) findViewById(R.id.parentNameET);
		childNameET = (EditText) findViewById(R.id.childNameET);
		relationshipTV = (TextView) findViewById(R.id.relationshipTV);
		genderTV = (TextView) findViewById(R.id.genderTV);
		childSchoolTV = (TextView) findViewById(R.id.childSchoolTV);
		childGradeTV = (TextView) findViewById(R.id.childGradeTV);
		childClassTV = (TextView) findViewById(R.id.childClassTV);
		parentIdentification.setOnClickListener(this);
		relationshipTV.setOnClickListener(this);
		genderTV.setOnClickListener(this);
		childSchoolTV.setOnClickListener(this);
		childGradeTV.setOnClickListener(this);
		childClassTV.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		addChildTextView = (TextView) findViewById(R.id.add_child_textView);
		parentNameLayout = (RelativeLayout) findViewById(R.id.parentName);
		addChild = getIntent().getStringExtra("addchild");
		parentName = getIntent().getStringExtra("parentName");
		// A non-null addChild switches the title and button text here, and also the loading and
		// result messages shown later.
		if (addChild != null) {
			title.setText("添加孩子信息");
			parentIdentification.setText("添加");
		}
		// When a parent name is passed in, the name entry is hidden, and the submit check then
		// skips it because it only tests that field while its layout is visible.
		if (StringCompat.isNotNull(parentName)) {
			addChildTextView.setVisibility(View.GONE);
			parentNameLayout.setVisibility(View.GONE);

		}

		isRegister = getIntent().getBooleanExtra("isRegister", false);
	}

	@Override
	public void onClick(View v) {
		// Both back views return RESULT_CANCELED with an empty intent.
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();

		} else if (v.getId() == R.id.parentIdentification) {
			// A name passed in through the intent wins; the edit text is read only when none was
			// given.
			if (StringCompat.isNull(parentName)) {
				parentName = parentNameET.getText().toString().trim();
			}
			childName = childNameET.getText().toString().trim();
			relationship = relationshipTV.getText().toString().trim();
			gender = genderTV.getText().toString().trim();
			childSchool = childSchoolTV.getText().toString().trim();
			childGrade = childGradeTV.getText().toString().trim();
			childClass = childClassTV.getText().toString().trim();
			// Fields are checked in form order and the first empty one shows its toast and stops
			// the submit, so at most one prompt appears per tap.
			if (parentNameLayout.getVisibility() == View.VISIBLE && StringCompat.isNull(parentName)) {
				ToastUtils.showToast(this, "请输入家长姓名");
			} else if (StringCompat.isNull(relationship)) {
				ToastUtils.showToast(this, "请选择与孩子的关系");
			} else {
				// Only the exact father and mother labels map to 39 and 40; any other label,
				// including the guardian option, gives 87.
				if (relationship.equals("父亲")) {
					type = 39;
				} else if (relationship.equals("母亲")) {
					type = 40;
				} else {
					type = 87;
				}

				if (StringCompat.isNull(childName)) {
					ToastUtils.showToast(this, "请输入孩子姓名");
				} else if (StringCompat.isNull(gender)) {
					ToastUtils.showToast(this, "请选择孩子的性别");
				} else {
					// Only the "男" label gives sex 1; any other non-empty label gives 0.
					if (gender.equals("男")) {
						sex = 1;
					} else {
						sex = 0;
					}
					if (StringCompat.isNull(childSchool)) {
						ToastUtils.showToast(this, "请选择孩子的学校");
					} else if (StringCompat.isNull(childGrade)) {
						ToastUtils.showToast(this, "请选择孩子的年级");
					} else if (StringCompat.isNull(childClass)) {
						ToastUtils.showToast(this, "请选择孩子的班级");
					} else if (Lite.netWork.isNetworkAvailable()) {
						if (addChild != null) {
							DialogUtils.getInstance().lloading(ParentIdentificationActivity.this, "正在添加...");
						} else {
							DialogUtils.getInstance().lloading(ParentIdentificationActivity.this, "正在认证...");
						}

						Lite.tasks.postRunnable(new Runnable() {
							@Override
							public void run() {
								attestationData();
							}
						});
					} else {
						ToastUtils.showToast(this, getString(R.string.network_error));
					}
				}
			}
		} else if (v.getId() == R.id.childSchoolTV) {
			// The chosen school comes back through onActivityResult under REQUEST_CODE.
			Intent intent = new Intent(this, SelectSchoolActivity.class);
			intent.putExtra("studentOrParent", true);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v.getId() == R.id.childGradeTV) {
			// The grade fetch needs schoolid, so a school must already be shown before it runs.
			if (StringCompat.isNull(childSchoolTV.getText().toString().trim())) {
				ToastUtils.showToast(this, "请先选择学校");
			} else {
				DialogUtils.getInstance().lloading(ParentIdentificationActivity.this, "正在获取年级...");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initGradeData();
					}
				});
			}
		} else if (v.getId() == R.id.childClassTV) {
			// The class fetch sends gradeid, so a grade must already be shown.
			if (StringCompat.isNull(childGradeTV.getText().toString().trim())) {
				ToastUtils.showToast(this, "请先选择年级");
			} else {
				DialogUtils.getInstance().lloading(ParentIdentificationActivity.this, "正在获取班级...");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initClassData();
					}
				});
			}
		} else if (v.getId() == R.id.relationshipTV) {
			showSelectDialog(0);
		} else if (v.getId() == R.id.genderTV) {
			showSelectDialog(1);
		} else if (v.getId() == R.id.manSelect) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			genderTV.setText("男");
		} else if (v.getId() == R.id.womanSelect) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			genderTV.setText("女");
		} else if (v.getId() == R.id.fatherSelect) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			relationshipTV.setText("父亲");
		} else if (v.getId() == R.id.motherSelect) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			relationshipTV.setText("母亲");
		} else if (v.getId() == R.id.otherSelect) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			relationshipTV.setText("监护人");
		}

	}

	/**
	 * Sizes the list dialog to the width of relationshipTV and half the screen height, e.g. 960 px
	 * tall on a 1920 px display; a flag that matches neither GRADE nor CLASS leaves the adapter
	 * null.
	 */
	public void showListAlert(final String flag) {
		RegisterAdapter adapter = null;
		int width = relationshipTV.getWidth();
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height / 2);
		if (GRADE.equals(flag)) {
			adapter = new RegisterAdapter<>(this, R.layout.selectcity_adapter, gradeArray, flag);
		} else if (CLASS.equals(flag)) {
			adapter = new RegisterAdapter<>(this, R.layout.selectcity_adapter, classArray, flag);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.selectcity_listview, null);
		dialog = new Dialog(this, R.style.registerlistviewDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = (ListView) view.findViewById(R.id.register_city_listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, layoutParams);
		dialog.show();
	}

	/**
	 * Type 1 builds the gender options and any other value builds the relationship options; each
	 * option view uses this activity as its click listener, so the choice is handled in onClick.
	 */
	private void showSelectDialog(int type) {
		int width = relationshipTV.getWidth();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = null;
		if (type == 1) {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.select_sex, null);
			TextView manSelect = (TextView) view.findViewById(R.id.manSelect);
			TextView womanSelect = (TextView) view.findViewById(R.id.womanSelect);
			manSelect.setOnClickListener(this);
			womanSelect.setOnClickListener(this);
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.select_relationship, null);
			TextView fatherSelect = (TextView) view.findViewById(R.id.fatherSelect);
			TextView motherSelect = (TextView) view.findViewById(R.id.motherSelect);
			TextView otherSelect = (TextView) view.findViewById(R.id.otherSelect);
			fatherSelect.setOnClickListener(this);
			motherSelect.setOnClickListener(this);
			otherSelect.setOnClickListener(this);
		}
		dialog = new Dialog(this, R.style.registerlistviewDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, layoutParams);
		dialog.show();
	}

	/**
	 * Runs on a background task: posts the school id with code 0 to the grade endpoint, then
	 * parses and shows the result on the UI thread.
	 */
	private void initGradeData() {
		Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
		String version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = platformManager.matchingPlatform(null, version);
		String url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getschoolgrade");
		JSONObject json = new JSONObject();
		json.put("companycode", schoolid);
		json.put("code", 0);
		try {
			final String result = RegisterHttp.netCity(url, json.toJSONString());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					JsonsRootBean jsonsRootBean = JSON.parseObject(result, JsonsRootBean.class);
					// A null body or null data shows the fetch-failure toast, an empty list shows
					// the no-grade toast, and only a non-empty list replaces gradeArray and opens
					// the dialog.
					if (jsonsRootBean != null && jsonsRootBean.getData() != null) {
						List<Data> gradeList = jsonsRootBean.getData();
						if (gradeList != null && gradeList.size() > 0) {
							gradeArray.clear();
							gradeArray.addAll(gradeList);
							showListAlert(GRADE);
						} else {
							ToastUtils.showToast(ParentIdentificationActivity.this, "没有年级信息");
						}
					} else {
						ToastUtils.showToast(ParentIdentificationActivity.this, "获取任教信息失败");
					}
				}
			});

		} catch (IOException e) {
			// On an IOException only the loading dialog is dismissed; no toast is shown.
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}

	}

	/**
	 * Runs on a background task; the school id comes from the Datalist cached under "DATALISTKEY"
	 * rather than from schoolid.
	 */
	private void initClassData() {
		Datalist datalist = (Datalist) RegisterCache.getSchoolMap("DATALISTKEY");
		Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
		String version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = platformManager.matchingPlatform(null, version);
		String url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getclasses");
		JSONObject json = new JSONObject();
		json.put("companycode", datalist.getDeptid());
		json.put("type", 0);
		// Asks for page 1 with a page size of 50 for the chosen grade.
		json.put("gradenum", gradeid);
		json.put("curpage", 1);
		json.put("pagesize", 50);

		try {
			final String result = RegisterHttp.netCity(url, json.toJSONString());
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					JSONObject jsonObject = JSON.parseObject(result);
					// The call succeeds only when the body has "code" equal to 1; a success with
					// no "data" object closes the loading dialog and shows nothing.
					if (jsonObject != null && jsonObject.containsKey("code") && jsonObject.getInteger("code") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null) {
							JSONArray jsonArray = data.getJSONArray("dataList");
							// A missing "dataList" array is treated as null and ends in the
							// no-class toast.
							List<Classlist> classLists = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), Classlist.class);
							if (classLists != null && classLists.size() > 0) {
								classArray.clear();
								classArray.addAll(classLists);
								showListAlert(CLASS);
							} else {
								ToastUtils.showToast(ParentIdentificationActivity.this, "没有班级");
							}
						}
					} else {
						ToastUtils.showToast(ParentIdentificationActivity.this, "获取班级失败");
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The tag on the row's TextView, not the list's identity, tells which list was tapped.
		TextView tv = (TextView) LibViewHolder.get(view, R.id.register_city);
		Object object = tv.getTag();
		if (GRADE.equals(object)) {
			childGradeTV.setText(gradeArray.get(position).getDicname());
			// A new grade invalidates the earlier class, which must be picked again.
			childClassTV.setText("");
			// The grade id stored here is the "gradenum" sent by initClassData.
			gradeid = gradeArray.get(position).getDicid();
		} else if (CLASS.equals(object)) {
			childClassTV.setText(classArray.get(position).getClassname());
			classid = classArray.get(position).getClassid();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				// On RESULT_OK the new school replaces the old one and the grade and class texts
				// are cleared, since they belonged to the earlier school. Other result codes are
				// ignored.
				Datalist datalist = (Datalist) RegisterCache.getSchoolMap("DATALISTKEY");
				if(datalist!=null){
					childSchoolTV.setText(datalist.getDeptname());
					schoolid = datalist.getDeptid();
					childGradeTV.setText("");
					childClassTV.setText("");
				}
				// The cache is cleared after every RESULT_OK, whether or not a Datalist was found.
				RegisterCache.deleteCache();
				break;
			}
		}
	}
	/**
	 * Default failure text, replaced by the server's "errorMessage" when one is returned; it is a
	 * field so the UI runnable posted later can read it.
	 */
	String errMsg = "认证失败";
	/**
	 * Runs on a background task. It finds the sid, builds the addchild request from the fields
	 * gathered in onClick, and posts either a success runnable or one failure runnable back to the
	 * UI thread.
	 */
	private void attestationData() {
		Platform<PlatfromItem, Context> platformManager = Platform.getInstance();
		String version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = platformManager.matchingPlatform(null, version);
		String sid = "";
		if (isRegister) {
			// A missing platform match is caught here only in the register branch.
			if (plat == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(ParentIdentificationActivity.this, "没有匹配到对应的服务平台地址！");
						DialogUtils.getInstance().dismsiDialog();
					}
				});
				return;
			}
			// 请求聊天sid
			String httpUrl = StringCompat.formatURL(plat.getIm_http(), "/Auth?" + RegisterCache.getiinum_pwdMap("iinum_pwd"));
			try {
				String loginResponse = Lite.http.get(httpUrl);
				if (loginResponse != null) {
					// The anonymous TypeReference subclass keeps the generic
					// IMHttpData<LoginResult> type at runtime so fastjson can parse the nested
					// result.
					Type dataListType = new TypeReference<IMHttpData<LoginResult>>() {
					}.getType();
					IMHttpData<LoginResult> imData = JSON.parseObject(loginResponse, dataListType);
					// If the auth call fails or returns no result, sid stays the empty string and
					// the request below is still sent with it.
					if (imData != null && imData.getRes() != null) {
						sid = imData.getRes().getSid();
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			// Outside registration the sid comes from the login object cached under "_user_login".
			LoginResult currentUser = (LoginResult) Lite.tableCache.readObject("_user_login");
			if (currentUser != null) {
				sid = currentUser.getSid();
			}
		}
		String url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/sasync/addchild");
		// The org.json JSONObject is used here, and its put declares JSONException; a failed put
		// is printed and the remaining keys are skipped.
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			json.put("childname", childName);
			json.put("parentid", sid);
			json.put("parentname", parentName);
			json.put("type", type);
			json.put("sex", sex);
			json.put("schoolid", schoolid);
			json.put("schoolname", childSchool);
			json.put("gradeid", gradeid);
			json.put("gradename", childGrade);
			json.put("classid", classid);
			json.put("classname", childClass);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String responseJSON = null;
		try {
			String sendJSON = json.toString();
			// With no network, responseJSON stays null and control falls through to the failure
			// runnable.
			if (Lite.netWork.isNetworkAvailable()) {
				byte[] bytes = Lite.http.postJSON2(url, sendJSON);
				responseJSON = new String(bytes, "utf-8");
			}
			if (StringCompat.isNotNull(responseJSON)) {
				org.json.JSONObject obj = new org.json.JSONObject(responseJSON);
				// Only code 1 counts as success. The return skips the failure runnable, and
				// RESULT_OK with finish hands control back to the caller.
				if (obj.getInt("code") == 1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							if (addChild != null) {
								ToastUtils.showToast(ParentIdentificationActivity.this, "添加成功");
							} else {
								ToastUtils.showToast(ParentIdentificationActivity.this, "认证信息提交成功，请等待认证！");
							}
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					return;
				}else{
					// optString keeps the current errMsg when the response has no "errorMessage".
					errMsg = obj.optString("errorMessage", errMsg);
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// In add-child mode the failure toast is a fixed message; in authentication mode it shows
		// errMsg, which may hold the server's message.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				if (addChild != null) {
					ToastUtils.showToast(ParentIdentificationActivity.this, "添加失败");
				} else {
					ToastUtils.showToast(ParentIdentificationActivity.this, errMsg);
				}
			}
		});

	}
}
