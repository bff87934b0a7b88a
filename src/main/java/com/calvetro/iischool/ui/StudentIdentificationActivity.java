/*
 * Runs the student verification screen, which collects a real name, an optional ID-card number, an
 * optional student code and a school, grade and class chosen in that order. The school comes back
 * from SelectSchoolActivity through onActivityResult and is read from RegisterCache under
 * "DATALISTKEY". Grade and class lists are fetched on a background task and shown in a list
 * dialog, and the picked row is stored in a one-element selection list. Two flags enforce the
 * order: school before grade, and grade before class. Submitting validates locally and then posts
 * a background request; on success the screen finishes and the register cache is deleted.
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
import com.calvetro.app.register.SelectTearchInfoBean;
import com.calvetro.app.register.selectclassbean.Classlist;
import com.calvetro.app.register.selectgradebean.Data;
import com.calvetro.app.register.selectgradebean.JsonsRootBean;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.LoginChooseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.ui.adapter.RegisterAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudentIdentificationActivity extends ToolsBaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Used as the log tag when the raw verification response is written in attestationData.
	 */
	private static final String TAG = "StudentIdentificationActivity";
	private EditText realNameET;
	private EditText idNumberET;
	private EditText studentCodeET;
	private TextView studentSchoolET;
	private TextView studentGradeET;
	private TextView studentClassET;
	private RelativeLayout layoutback;
	private TextView studentIdentification;// 完成
	
	/**
	 * Read from the "isRegister" intent extra, false when absent; decides how the session id is
	 * obtained and where the user goes after a successful submit.
	 */
	private boolean isRegister;

	/**
	 * Passed to startActivityForResult for school selection and matched again in onActivityResult.
	 */
	final int REQUEST_CODE = 1;
	/**
	 * The list dialog opened most recently by showListAlert; onItemClick dismisses it when a row
	 * is picked.
	 */
	private Dialog dialog;
	/**
	 * onItemClick tells grade rows from class rows by comparing the row's tag with these
	 * constants, and the same constant is passed to RegisterAdapter as its flag, so the values
	 * must stay as they are.
	 */
	public static final String GRADE = "GEADE";
	public static final String CLASS = "CLASS";
	/**
	 * Backing lists for the dialog adapters; each fetch clears the list and refills it only when
	 * the server returns a non-empty list.
	 */
	private List<Data> gradeArray = new ArrayList<Data>();
	private List<Classlist> classArray = new ArrayList<Classlist>();
	/**
	 * Each holds at most one element, the current pick, because onItemClick clears the list before
	 * adding; an empty list means nothing is chosen, and submit checks for that.
	 */
	private List<Data> selectGradeArray = new ArrayList<Data>();
	private List<Classlist> selectClassArray = new ArrayList<Classlist>();
	/**
	 * The grade flag turns true once a school returns; the class flag turns true after a grade is
	 * picked and false again when a new school is chosen.
	 */
	private boolean flag_class_ischeck = false;
	private boolean flag_grade_ischeck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_identification);
		// The statistics call is posted to a background task, and any exception is only printed so
		// opening the page cannot fail because of it.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("学生认证页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		studentIdentification = (TextView) findViewById(R.id.studentIdentification);
		studentIdentification.setOnClickListener(this);
		realNameET = (EditText) findViewById(R.id.realNameET);
		idNumberET = (EditText) findViewById(R.id.idNumberET);
		studentCodeET = (EditText) findViewById(R.id.studentCodeET);
		studentSchoolET = (TextView) findViewById(R.id.studentSchoolET);
		studentGradeET = (TextView) findViewById(R.id.studentGradeET);
		studentClassET = (TextView) findViewById(R.id.studentClassET);

		studentSchoolET.setOnClickListener(this);
		studentGradeET.setOnClickListener(this);
		studentClassET.setOnClickListener(this);
		realNameET = (EditText) findViewById(R.id.realNameET);

		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		// The back listener is attached only when the layout provides this view.
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		isRegister = getIntent().getBooleanExtra("isRegister", false);
	}
	
	/**
	 * Returns true only for exactly 19 characters starting with G or L; for example, "G" followed
	 * by 18 digits passes, while 18 characters or a leading "X" fails.
	 */
	private boolean checkStudentCode(String studentCode){
		if(studentCode.length() == 19 && (studentCode.startsWith("G") || studentCode.startsWith("L"))){
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.studentIdentification) {// 完成(提交)
			// Checks run in a fixed order and only the first failure is toasted.
			final String name = realNameET.getText().toString();
			final String idnum = idNumberET.getText().toString();
			final String studentCode = studentCodeET.getText().toString();
			//验证数据
			if (StringCompat.isNull(name)) {
				ToastUtils.showToast(this, "请输入真实姓名");
			} else {
				if (StringCompat.isConSpeCharacters(name)) {
					ToastUtils.showToast(this, "姓名不能包含特殊字符");
				} else if(name.length() > 8){
					ToastUtils.showToast(this, "姓名不能大于8个字符");
				}else if (!idnum.equals("") && !StringCompat.idCardNumber(idnum)) {
					ToastUtils.showToast(this, "请输入正确的身份证号");
				}else if(!studentCode.equals("") && !checkStudentCode(studentCode)){
					ToastUtils.showToast(this, "学籍号必须为以G或L开头并且长度为19位");
				}else if(RegisterCache.getSchoolMap("DATALISTKEY") == null) {
					ToastUtils.showToast(this,"请选择学校");
				}else if(selectGradeArray == null || selectGradeArray.size() <= 0){
					ToastUtils.showToast(this,"请选择年级");
				}else if(selectClassArray == null || selectClassArray.size() <= 0){
					ToastUtils.showToast(this,"请选择班级");
				}else{
					// The loading dialog opens here; attestationData dismisses it on the UI thread
					// after a response or an IOException.
					DialogUtils.getInstance().lloading(this,"正在认证");
					Lite.tasks.postRunnable(new Runnable() {
						@Override
						public void run() {
							attestationData(name,idnum,studentCode);
						}
					});
				}
			}
		} else if (v.getId() == R.id.studentSchoolET) {
			// The "studentOrParent" extra is sent as false; the chosen school is not read from the
			// result intent but from RegisterCache in onActivityResult.
			Intent intent = new Intent(this, SelectSchoolActivity.class);
			intent.putExtra("studentOrParent", false);
			startActivityForResult(intent, REQUEST_CODE);
		} else if (v.getId() == R.id.studentGradeET) {
			// Grades can be fetched only after a school has been returned with RESULT_OK.
			if (flag_grade_ischeck) {
				DialogUtils.getInstance().lloading(this, "正在获取年级");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initGradeData();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择学校");
			}
		} else if (v.getId() == R.id.studentClassET) {
			if (flag_class_ischeck) {
				DialogUtils.getInstance().lloading(this, "正在获取班级");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initClassData();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择年级");
			}
		}
	}

	/**
	 * Runs on a background thread and blocks on the network call. It resolves the platform entry
	 * from the application's platform number, builds the grade URL and sends the school's deptid
	 * with code 0, then handles the reply on the UI thread.
	 */
	private void initGradeData() {
		Datalist datalist = RegisterCache
				.getSchoolMap("DATALISTKEY");
		// 查询版本信息
		Platform<PlatfromItem, Context> _platformManager = Platform
				.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);

		String _url = "";
		_url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/school/getschoolgrade");

		// 创建网络参数
		JSONObject json = new JSONObject();
		json.put("companycode", datalist.getDeptid());
		json.put("code", 0);
		try {
			final String result = RegisterHttp.netCity(_url,
					json.toJSONString());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					JsonsRootBean jsonsRootBean = JSON.parseObject(result,
							JsonsRootBean.class);
					// A non-empty data list replaces gradeArray and opens the dialog; an empty
					// list shows "没有年级信息", and a missing body or data shows the failure toast.
					if (jsonsRootBean != null
							&& jsonsRootBean.getData() != null) {
						List<Data> _arraygrade = jsonsRootBean.getData();
						if (_arraygrade != null && _arraygrade.size() > 0) {
							gradeArray.clear();
							gradeArray.addAll(_arraygrade);
							showListAlert(GRADE);
						} else {
							ToastUtils.showToast(
									StudentIdentificationActivity.this, "没有年级信息");
						}
					} else {
						ToastUtils.showToast(StudentIdentificationActivity.this,
								"获取任教信息失败");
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

	/**
	 * Works like initGradeData, but also sends the dicid of the chosen grade; selectGradeArray is
	 * non-empty here because the class flag is set only after a grade is picked.
	 */
	private void initClassData() {
		Datalist datalist = RegisterCache
				.getSchoolMap("DATALISTKEY");
		// 查询版本信息
		Platform<PlatfromItem, Context> _platformManager = Platform
				.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(null, _version);

		String _url = "";
		_url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/school/getclasses");
		// 创建网络参数
		JSONObject json = new JSONObject();
		json.put("companycode", datalist.getDeptid());
		json.put("type", 0);
		json.put("gradenum", selectGradeArray.get(0).getDicid());
		// Only page 1 with a page size of 50 is requested, and no further pages are fetched.
		json.put("curpage", 1);
		json.put("pagesize", 50);

		try {
			final String result = RegisterHttp.netCity(_url,
					json.toJSONString());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					com.calvetro.app.register.selectclassbean.JsonsRootBean bean = JSON
							.parseObject(result,
									com.calvetro.app.register.selectclassbean.JsonsRootBean.class);
					JSONObject jsonObject = JSON.parseObject(result);
					// Success means a "code" of 1; classes are read from data.dataList. If code is
					// 1 but data is absent, nothing is shown.
					if (jsonObject != null && jsonObject.containsKey("code")
							&& jsonObject.getInteger("code") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null) {
							JSONArray jsonArray = data.getJSONArray("dataList");
							List<Classlist> _classlists = jsonArray == null ? null : JSON.parseArray(
									jsonArray.toString(), Classlist.class);
							if (_classlists != null && _classlists.size() > 0) {
								classArray.clear();
								classArray.addAll(_classlists);
								showListAlert(CLASS);
							} else {
								ToastUtils.showToast(
										StudentIdentificationActivity.this,
										"没有班级");
							}
						}

					} else {
						ToastUtils.showToast(StudentIdentificationActivity.this,
								"获取班级失败");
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

	/**
	 * Runs on a background thread. It first obtains a session id, then builds the verification
	 * payload from the cached school and the selected grade and class, and posts it with a
	 * blocking call.
	 */
	private void attestationData(final String name, final String idnum,
			final String code) {

		Datalist datalist = RegisterCache.getSchoolMap("DATALISTKEY");
		String _sid = "";
		// 查询版本信息
		final Platform<PlatfromItem, Context> _platformManager = Platform
				.getInstance();
		String _version = IISchoolApplication.getInstance().getPlatformNum();
		PlatfromItem plat = _platformManager.matchingPlatform(
				null, _version);
		// 获取登录成功返回信息(login)
		String _http = "";
		// In the register flow the sid comes from an Auth request built with the cached
		// "iinum_pwd" query; otherwise it comes from the cached "_user_login" result. If neither
		// yields one, userid is sent as an empty string.
		if (isRegister) {
			if (plat != null) {
				_http = StringCompat.formatURL(plat.getIm_http(), "/Auth?"
						+ RegisterCache.getiinum_pwdMap("iinum_pwd"));
			}
			try {
				String loginresule = Lite.http.get(_http);
				if (loginresule != null) {
					IMHttpData<LoginResult> im = JSON.parseObject(loginresule,
							new TypeReference<IMHttpData<LoginResult>>() {
							}.getType());
					if (im != null) {
						if (im.getRes() != null) {
							_sid = im.getRes().getSid();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			LoginResult currentUser = (LoginResult) Lite.tableCache
					.readObject("_user_login");
			if (currentUser != null) {
				_sid = currentUser.getSid();
			}
		}

		String _url = "";
		_url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/register/addtempmemberoccupation");

		JSONObject json = new JSONObject();
		json.put("schoolid", datalist.getDeptid());
		json.put("userid", _sid);
		json.put("name", name);
		// Fixed values sent with every submit.
		json.put("occupation", 2);
		// Optional fields are left out of the payload entirely when they are empty.
		if (idnum != null && !idnum.equals("")) {
			json.put("certificateid", idnum);
		}
		json.put("type", 0);
		if (code != null && !code.equals("")) {
			json.put("gcode", code);
		}
		// The "list" field always carries exactly one entry built from the current picks; gradeid
		// is parsed from the grade's string dicid with Long.parseLong, so a non-numeric dicid
		// throws NumberFormatException.
		SelectTearchInfoBean selectTearchInfoBean = new SelectTearchInfoBean();
		Data gradedata = selectGradeArray.get(0);
		Classlist classlist = selectClassArray.get(0);
		if (gradedata != null) {
			selectTearchInfoBean.setGradename(gradedata.getDicname());
			selectTearchInfoBean.setGradeid(Long.parseLong(gradedata.getDicid()));
		}
		if (classlist != null) {
			selectTearchInfoBean.setClassname(classlist.getClassname());
			selectTearchInfoBean.setClassid(classlist.getClassid());
		}
		List<SelectTearchInfoBean> _list = new ArrayList<SelectTearchInfoBean>();
		_list.add(selectTearchInfoBean);
		// Serialising the list and parsing it back turns it into a JSONArray that nests as a JSON
		// array in the payload.
		JSONArray jsonarray = JSONArray.parseArray(JSON.toJSONString(_list));
		json.put("list", jsonarray);
		try {
			final String result = RegisterHttp.netCity(_url,
					json.toJSONString());
			Lite.logger.d(TAG, result + "<<<<");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					if (StringCompat.isNotNull(result)) {
						JSONObject jsonObject = JSON.parseObject(result);
						int code = jsonObject.getIntValue("code");
						String errorMessage = jsonObject
								.getString("errorMessage");
						// A code of 1 closes the screen, first opening LoginChooseActivity in the
						// register flow; any other code toasts the server's errorMessage, and an
						// empty response toasts "系统繁忙".
						if (code == 1) {
							if (isRegister) {
								Intent intent = new Intent(StudentIdentificationActivity.this,
										LoginChooseActivity.class);
								startActivity(intent);
								finish();
							}else{
								finish();
							}
							// finish() does not return from this method, so the cache is still
							// deleted after the screen is told to close.
							RegisterCache.deleteCache();
						} else {
							ToastUtils.showToast(StudentIdentificationActivity.this,
									errorMessage);
						}
					} else {
						ToastUtils.showToast(StudentIdentificationActivity.this,
								"系统繁忙");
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
	};

	/**
	 * Sizes the dialog to the school field's width and half the display height. The dialog cannot
	 * be cancelled, so it closes only through a row pick in onItemClick. Any flag other than GRADE
	 * or CLASS leaves the adapter null.
	 */
	public void showListAlert(String flag) {
		int width = studentSchoolET.getWidth();
		Display display = StudentIdentificationActivity.this
				.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height / 2);
		RegisterAdapter adapter = null;
		if (GRADE.equals(flag)) {
			adapter = new RegisterAdapter<Data>(this,
					R.layout.selectcity_adapter, gradeArray, flag);
		} else if (CLASS.equals(flag)) {
			adapter = new RegisterAdapter<Classlist>(this,
					R.layout.selectcity_adapter, classArray, flag);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.selectcity_listview, null);
		dialog = new Dialog(this, R.style.registerlistviewDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = (ListView) view.findViewById(R.id.register_city_listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		dialog.setCancelable(false);
		dialog.setContentView(view, layoutParams);
		dialog.show();
	}

	/**
	 * Picking a grade also clears any class, resets the class text to "班级" and enables the class
	 * field, so a class always belongs to the current grade.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		TextView tv = LibViewHolder.get(view, R.id.register_city);
		Object object = tv.getTag();
		if (GRADE.equals(object)) {
			selectGradeArray.clear();
			selectGradeArray.add(gradeArray.get(position));
			studentGradeET.setText(gradeArray.get(position).getDicname());
			studentClassET.setText("班级");
			flag_class_ischeck = true;
			selectClassArray.clear();
		} else if (CLASS.equals(object)) {
			selectClassArray.clear();
			selectClassArray.add(classArray.get(position));
			studentClassET.setText(classArray.get(position).getClassname());
		}
	}

	/**
	 * Only RESULT_OK with a cached school has an effect. It shows the school name, enables grade
	 * selection, disables class selection until a grade is picked again, and clears both previous
	 * picks; any other result code leaves the state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case RESULT_OK:
				Datalist datalist = RegisterCache
						.getSchoolMap("DATALISTKEY");
				if (datalist != null) {
					studentSchoolET.setText(datalist.getDeptname());
					flag_grade_ischeck = true;
					flag_class_ischeck = false;
					selectGradeArray.clear();
					selectClassArray.clear();
				}
				break;
			}
		}
	}
}
