/*
 * Collects a teacher's grade, class, teacher type, subject and textbook version through a chain of
 * pop-up list dialogs, then returns the result to the calling screen. Tapping a field opens a list
 * dialog through showListAlert. The grade list is fetched once and reused. The class, subject and
 * version lists are fetched again on each tap: the request runs on a background task, and the JSON
 * reply is parsed with fastjson back on the UI thread. onItemClick stores the chosen row in a
 * one-element selection list, writes its label into the field and resets the fields that depend on
 * it, so choices are made in order: grade, class, teacher type, then subject and version. Saving
 * checks the shown labels, copies each non-empty selection into RegisterCache and finishes with
 * RESULT_OK and a boolean "flag" extra.
 */
package com.calvetro.iischool.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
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
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles every field click and every row click in the list dialogs, so all of
 * the page's navigation logic lives in onClick and onItemClick.
 */
public class TeacherIdentificationInformationActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView teacherGradeET;
	private TextView teacherClassET;
	private TextView teacherTypeET;
	private TextView subjectET;
	private TextView versionET;
	private TextView saveTeacherInformation;

	/**
	 * Holds the grade options from the last successful fetch. Once it is non-empty, later taps on
	 * the grade field open the dialog without a new request.
	 */
	private List<Data> gradeArray = new ArrayList<Data>();

	/**
	 * Replaced on each successful class fetch, because the class list depends on the grade chosen
	 * at that moment.
	 */
	private List<Classlist> classArray = new ArrayList<Classlist>();

	private List<com.calvetro.app.register.selectsubjectbean.Data> subjectArray = new ArrayList<com.calvetro.app.register.selectsubjectbean.Data>();

	private List<com.calvetro.app.register.selectversionbean.Data> versionArray = new ArrayList<com.calvetro.app.register.selectversionbean.Data>();

	/**
	 * Each dialog flag is passed to RegisterAdapter and compared in onItemClick with the tag of
	 * the tapped row, to tell which list the row came from.
	 */
	public static final String GRADE = "GEADE";

	public static final String CLASS = "CLASS";
	public static final String SUBJECT = "SUBJECT";
	public static final String VERSION = "VERSION";
	public static final String TEARCH_TYPE = "TEARCH_TYPE";
	/**
	 * These two codes are the only entries in the teacher type dialog: "1" is shown as 班主任 and
	 * hides subject and version, while "0" is shown as 任课教师 and shows them.
	 */
	public static final String CLASSTEARCH = "1";
	public static final String RENKE_TEARCH = "0";
	/**
	 * Refers only to the most recently shown list dialog; onItemClick and onKeyDown dismiss it
	 * through this field.
	 */
	Dialog dialog = null; // 声明dialog

	/**
	 * Each selection list holds zero or one element and is cleared before being refilled. Later
	 * fetches read get(0) from the earlier steps, so they rely on those steps having been picked.
	 */
	private List<Data> selectGradeArray = new ArrayList<Data>();
	private List<Classlist> selectClassArray = new ArrayList<Classlist>();
	private List<com.calvetro.app.register.selectsubjectbean.Data> selectSubjectArray = new ArrayList<com.calvetro.app.register.selectsubjectbean.Data>();
	private List<String> selectTearchArray = new ArrayList<String>();
	private List<com.calvetro.app.register.selectversionbean.Data> selectVersionArray = new ArrayList<com.calvetro.app.register.selectversionbean.Data>();

	/**
	 * flag_class_ischeck becomes true once a grade is picked and lets the class field open.
	 * flag_version_ischeck becomes true once a subject is picked and lets the version field open.
	 */
	private boolean flag_class_ischeck = false;
	private boolean flag_tearch_ischeck = false;
	private boolean flag_subject_ischeck = false;
	private boolean flag_version_ischeck = false;

	/**
	 * Rebuilt with the two teacher type codes each time the teacher type field is tapped.
	 */
	private List<String> tearchTypeArray = new ArrayList<String>();

	private RelativeLayout layoutback;
	/**
	 * Set by the teacher type choice; when true, saving skips the subject and version checks
	 * because those fields are hidden.
	 */
	boolean isHeadmaster=false;      //是否为班主任,默认不是
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_identification_information);
		// The statistics call is posted off the UI thread, and any exception is printed and
		// dropped so it cannot stop the page from opening.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("人教教师页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		teacherGradeET = (TextView) findViewById(R.id.teacherGradeET);
		teacherClassET = (TextView) findViewById(R.id.teacherClassET);
		teacherTypeET = (TextView) findViewById(R.id.teacherTypeET);
		subjectET = (TextView) findViewById(R.id.subjectET);
		versionET = (TextView) findViewById(R.id.versionET);

		teacherGradeET.setOnClickListener(this);
		teacherClassET.setOnClickListener(this);
		teacherTypeET.setOnClickListener(this);
		subjectET.setOnClickListener(this);
		versionET.setOnClickListener(this);

		saveTeacherInformation = (TextView) findViewById(R.id.saveTeacherInformation);
		saveTeacherInformation.setOnClickListener(this);

		// The layout may not contain this view, hence the null check before attaching the
		// listener.
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		if(layoutback!=null){
			layoutback.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Read on every click because the type and class labels gate later fields as well as the
		// save check.
		String type=teacherTypeET.getText().toString().trim();
		String teacherClass = teacherClassET.getText().toString().trim();
		if (v.getId() == R.id.saveTeacherInformation) {// 保存教师身份信息
			String grade = teacherGradeET.getText().toString().trim();

			// A field counts as chosen when its trimmed text is non-empty and differs from its
			// placeholder string resource. The first field that fails shows a toast and stops the
			// save.
			if (grade != null && !grade.equals("") && !grade.equals(getString(R.string.teacher_grade))) {
			} else {
				ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "请选择年级");
				return;
			}

			if (teacherClass != null && !teacherClass.equals("") && !teacherClass.equals(getString(R.string.teacher_class))) {
			} else {
				ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "请选择班级");
				return;
			}
			if (type != null && !type.equals("")&& !type.equals(getString(R.string.teacher_type))) {
			} else {
				ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "请选择教师类型");
				return;
			}
			// Subject and version are required only for a subject teacher, since a headmaster
			// choice hides both fields.
			if(!isHeadmaster) {
				String subject = subjectET.getText().toString().trim();
				if (subject != null && !subject.equals("") && !subject.equals(getString(R.string.subject))) {
				} else {
					ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "请选择学科");
					return;
				}
				String version = versionET.getText().toString().trim();
				if (version != null && !version.equals("") && !version.equals(getString(R.string.version))) {
				} else {
					ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "请选择版本");
					return;
				}
			}
			// flag becomes true if at least one selection exists. Each non-empty selection's
			// single item is written to RegisterCache, and an empty one leaves its cache entry
			// untouched by this method.
			boolean flag = false;// 标志位
			if (selectGradeArray.size()>0) {
				flag = true;
				RegisterCache.setGradeMap("DATALISTKEY",selectGradeArray.get(0));
			}
			if (selectClassArray.size()>0) {
				flag = true;
				RegisterCache.setClassMap("DATALISTKEY",selectClassArray.get(0));
			}
			if (selectSubjectArray.size()>0) {
				flag = true;
				RegisterCache.setSubjectMap("DATALISTKEY",selectSubjectArray.get(0));
			}
			if (selectVersionArray.size()>0) {
				flag = true;
				RegisterCache.setVersionMap("DATALISTKEY",selectVersionArray.get(0));
			}
			if (selectTearchArray.size()>0) {
				flag = true;
				RegisterCache.setTearchtypeMap("TEARCHTYPE",selectTearchArray.get(0));
			}
			Intent intent = new Intent();
			intent.putExtra("flag", flag);
			setResult(RESULT_OK, intent);
			finish();
		}else if (v.getId() == R.id.layoutback || v.getId() == R.id.back){//返回
			finish();
		}
		else if (v.getId() == R.id.teacherGradeET) {// 选择年级
			// The grade list is fetched only once. A loading dialog stays up until initGradeData
			// closes it on the UI thread.
			if (gradeArray != null && gradeArray.size() > 0) {
				showListAlert(GRADE);
			} else {
				DialogUtils.getInstance().lloading(this,"正在获取年级");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initGradeData();
					}
				});
			}
		} else if (v.getId() == R.id.teacherClassET) {// 选择班级
			// The class list is fetched on every tap because it depends on the currently chosen
			// grade.
			if (flag_class_ischeck) {
				DialogUtils.getInstance().lloading(this,"正在获取班级");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initClassData();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择年级");
			}
		} else if (v.getId() == R.id.teacherTypeET) {// 任教教师
			// Compares against the literal placeholder "任教班级" that onItemClick writes into the
			// class field after a grade pick.
			if (teacherClass != null && !teacherClass.equals("") && !teacherClass.equals("任教班级")) {
				tearchTypeArray.clear();
				tearchTypeArray.add(CLASSTEARCH);
				tearchTypeArray.add(RENKE_TEARCH);
				showListAlert(TEARCH_TYPE);
			} else {
				ToastUtils.showToast(this, "请先选择班级");
			}
		} else if (v.getId() == R.id.subjectET) {// 选择学科
			// The subject list opens only after a teacher type replaces the "教师类型" placeholder.
			if (type != null && !type.equals("") && !type.equals("教师类型")) {
				DialogUtils.getInstance().lloading(this,"正在获取学科");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initSubjectData();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择教师类型");
			}
		} else if (v.getId() == R.id.versionET) {// 选择版本
			// The version list requires a picked subject, because initVersionData reads
			// selectSubjectArray.get(0).
			if (flag_version_ischeck) {
				DialogUtils.getInstance().lloading(this,"正在获取版本");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initVersionData();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择学科");

			}
		}
	}

	/**
	 * 根据学校id，获取年级
	 */
	private void initGradeData() {
		// Runs on the background task and blocks on the request. The school chosen earlier is read
		// from RegisterCache, and the request posts its deptid as companycode with code 0. A
		// non-empty data list replaces gradeArray and opens the grade dialog, while an empty list
		// or a null root shows a toast.
		Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);
		// The request URL is the current platform's Java interface base joined with the endpoint
		// path.
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getschoolgrade");
		JSONObject json = new JSONObject();
		json.put("companycode", datalist.getDeptid());
		json.put("code", 0);

		try {
			final String result = RegisterHttp.netCity(_url, json.toJSONString());
			// Parsing and showing the dialog are done on the UI thread because they touch views
			// and the adapter lists.
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					JsonsRootBean jsonsRootBean = JSON.parseObject(result, JsonsRootBean.class);
					if (jsonsRootBean != null && jsonsRootBean.getData() != null) {
						List<Data> _arraygrade = jsonsRootBean.getData();
						if (_arraygrade != null && _arraygrade.size() > 0) {
							gradeArray.clear();
							gradeArray.addAll(_arraygrade);
							showListAlert(GRADE);
						} else
							ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "没有获取任教信息");
					} else {
						ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "获取任教信息失败");
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}

	}

	/**
	 * 获取班级
	 */
	private void initClassData() {
		// Requests the classes of the cached school for the chosen grade's dicid. It asks for page
		// 1 with a page size of 1000, so a single page is meant to hold the whole list.
		Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_SMS_SERVER/school/getclasses");
		JSONObject json = new JSONObject();
		json.put("companycode", datalist.getDeptid());
		json.put("type", 0);
		// selectGradeArray is non-empty here, because flag_class_ischeck is set only when a grade
		// is picked.
		json.put("gradenum", selectGradeArray.get(0).getDicid());
		json.put("curpage", 1);
		json.put("pagesize", 1000);

		try {
			final String result = RegisterHttp.netCity(_url, json.toJSONString());
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					JSONObject jsonObject = JSON.parseObject(result);
					// Unlike the grade and subject replies, this one is read by hand: it is
					// accepted only when "code" equals 1, and the rows come from data.dataList.
					if (jsonObject != null && jsonObject.containsKey("code") && jsonObject.getInteger("code") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						// When data is missing, no toast is shown; only the loading dialog has
						// been closed.
						if(data!=null) {
							JSONArray jsonArray = data.getJSONArray("dataList");
							List<Classlist> _classlists = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), Classlist.class);
							if (_classlists != null && _classlists.size() > 0) {
								classArray.clear();
								classArray.addAll(_classlists);
								showListAlert(CLASS);
							} else
								ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "没有获取任教信息");
						}
					} else {
						ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "获取任教信息失败");
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}

	}

	/**
	 * 获取学科
	 */
	private void initSubjectData() {

		// The subject list depends only on the grade's dicid, so no school id is sent.
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(), "/TSB_ISCHOOL_MOOC_SERVER/dic/subjectlist");
		JSONObject json = new JSONObject();
		json.put("gradenum", selectGradeArray.get(0).getDicid());

		try {
			final String result = RegisterHttp.netCity(_url, json.toJSONString());
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					com.calvetro.app.register.selectsubjectbean.JsonsRootBean jsonsRootBean = JSON.parseObject(result, com.calvetro.app.register.selectsubjectbean.JsonsRootBean.class);
					if (jsonsRootBean != null && jsonsRootBean.getData() != null) {
						List<com.calvetro.app.register.selectsubjectbean.Data> _subjectArray = jsonsRootBean.getData();
						if (_subjectArray != null && _subjectArray.size() > 0) {
							subjectArray.clear();
							subjectArray.addAll(_subjectArray);
							showListAlert(SUBJECT);
						} else
							ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "没有获取任教信息");
					} else {
						ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "获取任教信息失败");
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}
	}

	/**
	 * 根据学科id和年级id 查询相应的版本列表
	 *
	 */
	void initVersionData() {
		// Looks up textbook versions for the chosen grade and subject in the cached school; the
		// grade dicid must parse as an integer.
		Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
		Platform<PlatfromItem, Context> _platformManager = Platform.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);
		String _url = StringCompat.formatURL(plat.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/coursepointversion/getsubjectversionlist");
		JSONObject json = new JSONObject();
		// 根据年级判断教材的类型
		int dicid = Integer.parseInt(selectGradeArray.get(0).getDicid());
		// The grade number is mapped to a school stage: 1–6 gives 1, 7–9 gives 2 and 10–12 gives
		// 3. For example, dicid 8 gives type 2, and any value outside 1–12 keeps the default of 1.
		int type = 1; // 1小学 2初中 3高中
		if (dicid <= 6 && dicid >= 1) { // 小学
			type = 1;
		} else if (dicid > 6 && dicid <= 9) { // 初中
			type = 2;
		} else if (dicid > 9 && dicid <= 12) { // 高中
			type = 3;
		}
		json.put("type", type);
		json.put("year", "2016");
		json.put("gradenum", dicid);
		// The subject id is the code of the subject picked in the subject dialog.
		json.put("subjectid", selectSubjectArray.get(0).getCode());
		json.put("schoolid", datalist.getDeptid());
		try {
			final String result = RegisterHttp.netCity(_url, json.toJSONString());
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					com.calvetro.app.register.selectversionbean.JsonsRootBean jsonsRootBean = JSON.parseObject(result, com.calvetro.app.register.selectversionbean.JsonsRootBean.class);
					if (jsonsRootBean != null && jsonsRootBean.getData() != null) {
						List<com.calvetro.app.register.selectversionbean.Data> _versionArray = jsonsRootBean.getData();
						if (_versionArray != null && _versionArray.size() > 0) {
							versionArray.clear();
							versionArray.addAll(_versionArray);
							showListAlert(VERSION);
						} else
							ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "没有获取任教信息");
					} else {
						ToastUtils.showToast(TeacherIdentificationInformationActivity.this, "获取任教信息失败");
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			TeacherIdentificationInformationActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
				}
			});
		}
	}

	/**
	 * Builds an adapter over the list that matches flag and shows it in a new dialog. The dialog
	 * is as wide as the grade field and half the screen tall; on a 1920 px display, for example,
	 * the list is 960 px high. If flag matches no constant, the adapter stays null.
	 */
	public void showListAlert(String flag) {
		LinearLayout.LayoutParams params;
		int listwith = teacherGradeET.getWidth();
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		int height = display.getHeight();
		// 更改listdialog的宽高
		RegisterAdapter adapter = null;
		params = new LinearLayout.LayoutParams(listwith, (height) / 2);

		if (GRADE.equals(flag)) {
			adapter = new RegisterAdapter<>(TeacherIdentificationInformationActivity.this, R.layout.selectcity_adapter, gradeArray, flag);
		}else if (CLASS.equals(flag)) {
			adapter = new RegisterAdapter<>(TeacherIdentificationInformationActivity.this, R.layout.selectcity_adapter, classArray, flag);
		}
		else if (SUBJECT.equals(flag)) {
			adapter = new RegisterAdapter<>(TeacherIdentificationInformationActivity.this, R.layout.selectcity_adapter, subjectArray, flag);
		}
		else if (VERSION.equals(flag)) {
			adapter = new RegisterAdapter<>(TeacherIdentificationInformationActivity.this, R.layout.selectcity_adapter, versionArray, flag);
		}else if (TEARCH_TYPE.equals(flag)) {
			adapter = new RegisterAdapter<>(TeacherIdentificationInformationActivity.this, R.layout.selectcity_adapter, tearchTypeArray, flag);
		}


		View view = LayoutInflater.from(TeacherIdentificationInformationActivity.this).inflate(R.layout.selectcity_listview, null);
		// A new Dialog is created on each call and replaces the field, so only the latest one can
		// be dismissed through it.
		dialog = new Dialog(TeacherIdentificationInformationActivity.this, R.style.registerlistviewDialog);
		// 去除标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listview = (ListView) view.findViewById(R.id.register_city_listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Touching outside does not close the dialog; it closes when a row is picked or the back
		// key is pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, params);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is closed first, then the flag constant held in the tag of the row's
		// register_city text view decides which list position refers to.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		TextView tv = (TextView) LibViewHolder.get(view, R.id.register_city);
		Object object = tv.getTag();
		// Picking a grade resets every later field to its placeholder and clears all later
		// selections, so a class, type, subject or version chosen under another grade cannot be
		// saved. Only the class field may open next.
		if (GRADE.equals(object)) {
			selectGradeArray.clear();
			selectGradeArray.add(gradeArray.get(position));
			teacherGradeET.setText(gradeArray.get(position).getDicname());
			teacherClassET.setText("任教班级");
			subjectET.setText("任教学科");
			teacherTypeET.setText("教师类型");
			versionET.setText("版本");
			flag_class_ischeck = true;
			flag_tearch_ischeck = false;
			flag_subject_ischeck = false;
			flag_version_ischeck = false;

			selectClassArray.clear();
			selectSubjectArray.clear();
			selectTearchArray.clear();
			selectVersionArray.clear();
		}else if (CLASS.equals(object)) {
			selectClassArray.clear();
			selectClassArray.add(classArray.get(position));
			teacherClassET.setText(classArray.get(position).getClassname());
			subjectET.setText("任教学科");
			teacherTypeET.setText("教师类型");
			versionET.setText("版本");
			flag_subject_ischeck = true;
			flag_tearch_ischeck = false;
			flag_version_ischeck = false;
			selectSubjectArray.clear();
		}else if (SUBJECT.equals(object)) {
			selectSubjectArray.clear();
			selectSubjectArray.add(subjectArray.get(position));
			subjectET.setText(subjectArray.get(position).getValue());
			versionET.setText("版本");
			flag_tearch_ischeck = true;
			flag_version_ischeck = true;
		}else if (VERSION.equals(object)) {
			selectVersionArray.clear();
			selectVersionArray.add(versionArray.get(position));
			versionET.setText(versionArray.get(position).getVersionname());
		}else if (TEARCH_TYPE.equals(object)) {
			selectTearchArray.clear();
			selectTearchArray.add(tearchTypeArray.get(position));
			selectSubjectArray.clear();
			selectVersionArray.clear();
			subjectET.setText("任教学科");
			versionET.setText("版本");
			flag_version_ischeck = false;
			if(CLASSTEARCH.equals(tearchTypeArray.get(position))){
				teacherTypeET.setText("班主任");
				isHeadmaster=true;
			}else if(RENKE_TEARCH.equals(tearchTypeArray.get(position))){
				teacherTypeET.setText("任课教师");
				isHeadmaster=false;
			}
			// For code "1" the subject and version fields are hidden, which matches isHeadmaster
			// letting the save skip them; code "0" shows the fields again.
			if(CLASSTEARCH.equals(tearchTypeArray.get(position))){
				subjectET.setVisibility(View.GONE);
				versionET.setVisibility(View.GONE);
			}else{
				subjectET.setVisibility(View.VISIBLE);
				versionET.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl;
		// For the back key, any open list dialog is closed and true is returned, so the event is
		// not passed on to super.onKeyDown. The screen is left through the back view or the save
		// button instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			bl = true;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}


}
