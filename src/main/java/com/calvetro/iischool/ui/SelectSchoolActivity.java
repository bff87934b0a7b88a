/*
 * Lets the user pick a city, then a county, then a school, and returns the chosen school through
 * RegisterCache before finishing with RESULT_OK. Each level is fetched over HTTP on a Lite.tasks
 * background runnable that first shows a loading dialog; the result is posted back with
 * runOnUiThread, which dismisses that dialog and opens a list dialog. The flag constants decide
 * which list is fetched and shown, and onItemClick reads the flag back from the tapped row. The
 * country_iscleck and school_iscleck fields enforce the city → county → school order, and a new
 * choice at a higher level clears every choice below it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.app.register.RegisterCache;
import com.calvetro.app.register.RegisterHttp;
import com.calvetro.app.register.bean.Dicareas;
import com.calvetro.app.register.bean.JsonsRootBean;
import com.calvetro.app.register.selectschoolbean.Datalist;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.iischool.IISchoolApplication;
import com.calvetro.iischool.R;
import com.calvetro.iischool.network.RegisterNetwork;
import com.calvetro.iischool.ui.adapter.RegisterAdapter;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取学校
 */
public class SelectSchoolActivity extends ToolsBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * These flag strings decide which area id initdata_city requests and which list showListAlert
	 * binds. onItemClick compares them with the tag on the tapped row's TextView.
	 */
	public static final String CITY_FLAG = "city_flag";// 获取市级
	public static final String COUNTRY_FLAG = "country_flag";// 获取区县
	public static final String SCHOOL_FLAG = "school_flag";
	private TextView cityLevelET;// 市级
	private TextView countyLevelET;// 区县
	private TextView schoolET;// 学校
	private TextView saveSchool;// 保存
	private RelativeLayout layoutback;// 返回
	/**
	 * city_array also acts as a cache: onClick opens it directly when it is non-empty, so cities
	 * are fetched once per activity instance. Counties and schools are refetched on every click.
	 */
	private List<Dicareas> city_array = new ArrayList<Dicareas>();// 市集合
	private List<Dicareas> county_array = new ArrayList<Dicareas>();// 区县集合
	private List<Datalist> school_array = new ArrayList<Datalist>();// 学校集合
	/**
	 * The select_ lists are cleared before each add in onItemClick, so each holds zero or one
	 * entry, and get(0) is the current choice.
	 */
	private List<Dicareas> select_ctry = new ArrayList<Dicareas>();// 选中的市
	private List<Dicareas> select_country = new ArrayList<Dicareas>();// 选中的区县
	private List<Datalist> select_school = new ArrayList<Datalist>();// 选中的学校
	/**
	 * These values come from intent extras read in onCreate, and initSchool uses them to decide
	 * which schools are listed.
	 */
	boolean studentOrParent = false;// 是否是学生（从注册家长选择页面跳转时使用）
	boolean isTeacher = false;// 是否是老师
	boolean ifLanchuang = false;// 是否是联创系统 true：联创系统 false：普通系统
	
	/**
	 * Both values start false. A city pick enables the county field, and a county pick enables the
	 * school field; a new city pick disables the school field again.
	 */
	private boolean country_iscleck = false;// 区县是否可点击（选择市以后）
	private boolean school_iscleck = false;// 学校是否可点击（选择区县以后）

	/**
	 * The single list dialog. showListAlert dismisses the previous one before replacing it.
	 */
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise, so
		// this order must stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_school);
		// The statistics call runs off the UI thread, and any exception is only printed so it
		// cannot affect the screen.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					LiteChat.chatclient.activityStatistics("选择学校页面");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ifLanchuang = getIntent().getBooleanExtra("ifLanchuang", false);
		studentOrParent = getIntent()
				.getBooleanExtra("studentOrParent", false);
		isTeacher = getIntent()
				.getBooleanExtra("isTeacher", false);
		saveSchool = (TextView) findViewById(R.id.saveSchool);
		saveSchool.setOnClickListener(this);

		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		if (layoutback != null) {
			layoutback.setOnClickListener(this);
		}
		cityLevelET = (TextView) findViewById(R.id.cityLevelET);
		countyLevelET = (TextView) findViewById(R.id.countyLevelET);
		schoolET = (TextView) findViewById(R.id.schoolET);
		cityLevelET.setOnClickListener(this);
		countyLevelET.setOnClickListener(this);
		schoolET.setOnClickListener(this);
	}

	/**
	 * 初始化市级数据
	 */
	private void initdata_city(final String flag) {
		// Runs on a background task because RegisterHttp.netCity blocks; all UI work is posted
		// back with runOnUiThread.
		PlatfromItem plat = PlatfromCompat.data();
		String url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/dic/getlowerareas");
		JSONObject json = new JSONObject();
		try {
			// Area id choice: CITY_FLAG asks for children of 620000, and COUNTRY_FLAG asks for
			// children of the selected city's code. If no city is selected, no areaid is sent; any
			// other flag falls back to 620000.
			if (CITY_FLAG.equals(flag)) {
				json.put("areaid", Integer.valueOf(620000));
			} else if (COUNTRY_FLAG.equals(flag)) {// 已经点击过地市，代表地市肯定大于0
				if (select_ctry != null && select_ctry.size() > 0) {
					// A non-numeric code makes Integer.valueOf throw, and the catch below shows
					// "地区获取失败".
					json.put("areaid", Integer.valueOf(select_ctry.get(0).getCode()));
				}
			} else {
				json.put("areaid", Integer.valueOf(620000));
			}
			final String result = RegisterHttp.netCity(url, json.toJSONString());
			// Parsing happens before posting so the final jsroot can be captured; a parse
			// exception also goes to the catch below.
			final JsonsRootBean jsroot = StringCompat.isNotNull(result) ? JSON
					.parseObject(result, JsonsRootBean.class) : null;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Every path dismisses the loading dialog that onClick opened before posting
					// this work.
					DialogUtils.getInstance().dismsiDialog();
					if (StringCompat.isNotNull(result)) {
						if (jsroot != null && jsroot.getData() != null) {
							List<Dicareas> array = jsroot.getData()
									.getDicareas();
							// A missing or empty area list only dismisses the loading dialog: no
							// toast and no list appear.
							if (array != null && array.size() > 0) {
								if (CITY_FLAG.equals(flag)) {
									// Clearing before addAll replaces the old list instead of
									// appending to it.
									city_array.clear();
									city_array.addAll(array);
									// 弹出列表窗口显示地市
									if (city_array != null
											&& city_array.size() > 0) {
										showListAlert(flag);
									} else {
										ToastUtils.showToast(
												SelectSchoolActivity.this,
												"没有获得地区");
									}
								} else if (COUNTRY_FLAG.equals(flag)) {
									county_array.clear();
									county_array.addAll(array);
									// 弹出列表窗口显示区县
									if (county_array != null
											&& county_array.size() > 0) {
										showListAlert(flag);
									} else {
										ToastUtils.showToast(
												SelectSchoolActivity.this,
												"没有获得地区");
									}
								}
							}
						}
					} else {
						ToastUtils.showToast(SelectSchoolActivity.this, "地区获取失败");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(SelectSchoolActivity.this, "地区获取失败");
				}
			});
		}
	}

	/**
	 * 初始化学校列表数据
	 */
	private void initSchool() {
		// The platform is matched by the application's platform number, which gives the base URL
		// for the school request.
		Platform<PlatfromItem, Context> platformManager = Platform
				.getInstance();
		String version = IISchoolApplication.getInstance()
				.getPlatformNum();
		PlatfromItem plat = platformManager.matchingPlatform(null,
				version);
		String url = StringCompat.formatURL(plat.getInterfaceurl_java(),
				"/TSB_ISCHOOL_SMS_SERVER/space/getdepartmentlist");
		JSONObject json = new JSONObject();
		// Page 1 with a page size of 5000 asks for the whole district in one response. Type 0, the
		// fixed province "620000" and an empty name complete the query.
		json.put("curpage", 1);
		json.put("pagesize", 5000);
		json.put("type", 0);
		json.put("province", "620000");
		// Both selections exist here because onClick starts initSchool only when school_iscleck is
		// true. That flag is set only by a county pick, which itself needs a city pick.
		json.put("city", Integer.valueOf(select_ctry.get(0).getCode()));// 市级代码
		json.put("area", Integer.valueOf(select_country.get(0).getCode()));
		json.put("name", "");
		try {
			String result = RegisterHttp.netCity(url, json.toJSONString());
			com.calvetro.app.register.selectschoolbean.JsonsRootBean root = JSON
					.parseObject(
							result,
							com.calvetro.app.register.selectschoolbean.JsonsRootBean.class);
			if (root != null && root.getData() != null) {
				List<Datalist> schoolarry = root.getData().getDatalist();
				
				RegisterNetwork registerNetwork = new RegisterNetwork();
				List<Datalist> schoolLianchuang = new ArrayList<Datalist>();
				List<Datalist> schoolXueku = new ArrayList<Datalist>();
				// The list is cleared before every refill, so an earlier district's schools never
				// remain.
				school_array.clear();
				
				// Filtering: a teacher with ifLanchuang false sees every school. Otherwise each
				// school is sorted by isLianChuangSchool(deptid). For example, a teacher with
				// ifLanchuang true gets the schoolLianchuang group, and a parent-flow user with
				// studentOrParent false and ifLanchuang false gets the schoolXueku group.
				if(isTeacher && !ifLanchuang){// 老师且非联创系统：显示全部学校

						if (schoolarry != null && schoolarry.size() > 0) {
						school_array.addAll(schoolarry);
					} 
				}else{
					
					
						if (schoolarry != null && schoolarry.size() > 0) {

							for (int i = 0; i < schoolarry.size(); i++) {

								Datalist datalist = schoolarry.get(i);
								if (registerNetwork.isLianChuangSchool(datalist
										.getDeptid())) {// 联创学校
									schoolLianchuang.add(datalist);

								} else {
									// 学库
									schoolXueku.add(datalist);
								}

							}
						} else {
							school_array.clear();
						}

					
						// studentOrParent or ifLanchuang selects the schoolLianchuang group;
						// otherwise the schoolXueku group is used.
						if (studentOrParent || ifLanchuang) {
							school_array.addAll(schoolLianchuang);
						} else {
							school_array.addAll(schoolXueku);
						}
					
				
				}
				
				
			} else {
				school_array.clear();
			}
			// The UI step opens the school dialog only when at least one school passed the filter;
			// otherwise it shows "没有获得学校".
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					if (school_array != null && school_array.size() > 0) {
						showListAlert(SCHOOL_FLAG);
					} else {
						ToastUtils.showToast(SelectSchoolActivity.this,
								"没有获得学校");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.getInstance().dismsiDialog();
					ToastUtils.showToast(SelectSchoolActivity.this, "学校获取失败");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Leaving this way sets no result, so the caller gets Android's default RESULT_CANCELED.
		if (v.getId() == R.id.layoutback || v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.saveSchool) {
			String city = cityLevelET.getText().toString().trim();
			String country = countyLevelET.getText().toString().trim();
			String school = schoolET.getText().toString().trim();
			// A field counts as chosen only when it is non-empty and differs from its placeholder
			// string resource. For example, cityLevelET still showing R.string.city_level triggers
			// "请选择市级".
			if (!(city != null && !city.equals("") && !city
					.equals(getString(R.string.city_level)))) {
				ToastUtils.showToast(this, "请选择市级");
			} else if (!(country != null && !country.equals("") && !country
					.equals(getString(R.string.county_level)))) {
				ToastUtils.showToast(this, "请选择区县");
			} else if (!(school != null && !school.equals("") && !school
					.equals(getString(R.string.school)))) {
				ToastUtils.showToast(this, "请选择学校");
			} else {

				// The school is stored under "DATALISTKEY". The result intent carries no extras,
				// so the caller must read the choice from RegisterCache.
				if (select_school != null && select_school.size() > 0) {
					RegisterCache.setSchoolMap("DATALISTKEY",select_school.get(0));
				}
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (v.getId() == R.id.cityLevelET) { // 选择市级
			// 先从缓存中获取市级信息
			if (city_array != null && city_array.size() > 0) {
				showListAlert(CITY_FLAG);
			} else {
				// The loading dialog is shown here on the UI thread, and the posted task dismisses
				// it.
				DialogUtils.getInstance().lloading(this, "正在获取地区");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initdata_city(CITY_FLAG);
					}
				});
			}
		} else if (v.getId() == R.id.countyLevelET) { // 选择区县
			// Counties are refetched each time because the selected city may have changed since
			// the last fetch.
			if (country_iscleck) {
				DialogUtils.getInstance().lloading(this, "正在获取地区");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initdata_city(COUNTRY_FLAG);
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择市级");
			}
		} else if (v.getId() == R.id.schoolET) { // 选择学校
			if (school_iscleck) {
				DialogUtils.getInstance().lloading(this, "正在获取学校");
				Lite.tasks.postRunnable(new Runnable() {
					@Override
					public void run() {
						initSchool();
					}
				});
			} else {
				ToastUtils.showToast(this, "请先选择区县");
			}
		}
	}

	/**
	 * 弹出地市、区县、学校列表
	 */
	public void showListAlert(String flag) {
		// The dialog is as wide as the city field and half as tall as the display.
		int width = cityLevelET.getWidth();// 获取editext的宽度作为弹窗的宽度
		Display display = getWindowManager().getDefaultDisplay();
		display.getWidth();
		int sheight = display.getHeight();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, sheight / 2);
		RegisterAdapter adapter = null;
		if (CITY_FLAG.equals(flag)) {// 市级
			adapter = new RegisterAdapter<Dicareas>(this,
					R.layout.selectcity_adapter, city_array, flag);
		} else if (COUNTRY_FLAG.equals(flag)) {// 区县
			adapter = new RegisterAdapter<Dicareas>(this,
					R.layout.selectcity_adapter, county_array, flag);
		} else if (SCHOOL_FLAG.equals(flag)) {// 学校
			adapter = new RegisterAdapter<Datalist>(this,
					R.layout.selectcity_adapter, school_array, flag);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.selectcity_listview, null);
		try {
			// Dismissing first keeps only one list dialog on screen, and the dialog field always
			// refers to the visible one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new Dialog(this, R.style.registerlistviewDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ListView list = (ListView) view
					.findViewById(R.id.register_city_listview);
			list.setAdapter(adapter);
			// The activity handles row taps in onItemClick, which also closes this dialog.
			list.setOnItemClickListener(this);
			// Touching outside does not close the list; a row pick or the back key does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view, layoutParams);
			dialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The row's tag carries the flag, so the position indexes the array that matches the list
		// type that was shown.
		TextView tv = (TextView) LibViewHolder.get(view, R.id.register_city);
		Object object = tv.getTag();
		if (CITY_FLAG.equals(object)) {
			// A city pick resets the county and school texts and selections, enables county
			// selection and disables school selection until a new county is chosen.
			select_ctry.clear();
			select_ctry.add(city_array.get(position));
			cityLevelET.setText(city_array.get(position).getName());
			countyLevelET.setText("区县");
			schoolET.setText("学校");
			country_iscleck = true;
			school_iscleck = false;
			select_country.clear();
			select_school.clear();
		} else if (COUNTRY_FLAG.equals(object)) {
			// A county pick clears only the school choice and enables school selection.
			select_country.clear();
			select_country.add(county_array.get(position));
			countyLevelET.setText(county_array.get(position).getName());
			schoolET.setText("学校");
			school_iscleck = true;
			select_school.clear();
		} else if (SCHOOL_FLAG.equals(object)) {
			// A school pick changes only the school choice; the save button then checks all three
			// fields.
			select_school.clear();
			select_school.add(school_array.get(position));
			schoolET.setText(school_array.get(position).getDeptname());
		}
	}
}
