package com.calvetro.newwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.newwork.adapter.SelectTimeAdapter;
import com.calvetro.newwork.adapter.ShowImgAndSoundAdapter;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.LitePreview;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.tearchsendwork.manager.SendWorkManagerIpm;
import com.calvetro.tearchsendwork.model.C2SRoomWorkAttachBean;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 老师布置作业（新作业）：作业内容（文字），附件（图片、章节出题的试卷），发布学科和班级，每个班级的发布和截止时间。
 * 班级由 NewSelectClassActivity 在 WorkCache 的 "ClassArray" 里选择。
 * 带 unStartr 打开时是修改还未开始的作业：内容取自 WorkCache 的 "StuWorkPackageData"，发布新作业后删除原作业。
 */
public class NewTearchSendWorkActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final String TAG = "NewTearchSendWorkActivity";
	private static final int CHOOSE_PIC = 15000;
	private static final int SELECTCLASS = 10256;
	private static final int SELECT_PAPER = 10257;

	protected EditText editText;
	protected TextView selectclass_tv;
	protected View no_resource_img;
	protected List<WorkAttachBean> resourceArray = new ArrayList<WorkAttachBean>();
	protected ShowImgAndSoundAdapter resourceAdapter;
	/**
	 * 老师任教的全部班级（每个学科一条），isSelect 的为发布对象
	 */
	protected List<Teachermebers> teachermebersArrayList = new ArrayList<Teachermebers>();
	protected List<Teachermebers> selectClassArray = new ArrayList<Teachermebers>();
	protected SelectTimeAdapter selectTimeAdapter;
	protected int select_subjectId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_sendwork);
		WorkCache.getInstance(WorkCacheEntry.class);
		LitePreview.sendWorkManager = new SendWorkManagerIpm();

		((TextView) findViewById(R.id.title_tv)).setText("布置作业");
		findViewById(R.id.layoutback_re).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		findViewById(R.id.add_pic_tv).setOnClickListener(this);
		findViewById(R.id.add_paper_tv).setOnClickListener(this);
		findViewById(R.id.selectclass_layout).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.message_board_et);
		selectclass_tv = (TextView) findViewById(R.id.selectclass_tv);
		no_resource_img = findViewById(R.id.no_resource_img);

		ListView resource_listview = (ListView) findViewById(R.id.resource_listview);
		resourceAdapter = new ShowImgAndSoundAdapter(this, 1, resourceArray, true);
		resource_listview.setAdapter(resourceAdapter);
		ListView time_listview = (ListView) findViewById(R.id.time_listview);
		selectTimeAdapter = new SelectTimeAdapter(this, 1, selectClassArray);
		time_listview.setAdapter(selectTimeAdapter);

		if (getIntent().getBooleanExtra("unStartr", false)) {
			loadUnStartWork();
		}
		showNoPublishResourceImage();

		if (Lite.netWork.isNetworkAvailable()) {
			DialogUtils.getInstance().lloading(this, "正在获取班级...");
			getTearchClass();
		} else {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
		}
	}

	/**
	 * 选择班级的界面
	 */
	protected Class<?> selectClassActivity() {
		return NewSelectClassActivity.class;
	}

	/**
	 * 附件列表为空时显示“暂无作业资源”的图片（ShowImgAndSoundAdapter 删除最后一个附件后也会调用）
	 */
	public void showNoPublishResourceImage() {
		no_resource_img.setVisibility(resourceArray.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 修改未开始的作业：文字放入输入框，附件放入列表
	 */
	private void loadUnStartWork() {
		StuWorkPackageData data = (StuWorkPackageData) WorkCache.getInstance(WorkCacheEntry.class).readObject("StuWorkPackageData");
		if (data == null || data.getTeacherattachaddrlist() == null) {
			return;
		}
		for (Teacherattachaddrlist _t : data.getTeacherattachaddrlist()) {
			if (_t.getAttachtype() == WorkAttachBean.TYPE_TEXT) {
				if (_t.getTextcontent() != null) {
					editText.setText(_t.getTextcontent().replaceAll("<br />", "\n"));
				}
			} else {
				WorkAttachBean bean = new WorkAttachBean();
				bean.setAttachtype(_t.getAttachtype());
				bean.setAttachresabsolutepath(_t.getAttachresabsolutepath());
				bean.setAttachsuffix(_t.getAttachsuffix());
				bean.setName(_t.getName());
				bean.setCreatetime(_t.getCreatetime());
				resourceArray.add(bean);
			}
		}
		resourceAdapter.notifyDataSetChanged();
	}

	private void getTearchClass() {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				final List<Teachermebers> array = LitePreview.sendWorkManager.loaderNetClassInfoNew();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						teachermebersArrayList.clear();
						if (array != null) {
							teachermebersArrayList.addAll(array);
						}
						onClassLoaded();
					}
				});
			}
		});
	}

	/**
	 * 班级取到后默认选中第一个班级和它的学科（修改作业时选中原来的班级）
	 */
	protected void onClassLoaded() {
		if (teachermebersArrayList.size() == 0) {
			return;
		}
		String classid = getIntent().getStringExtra("classid");
		Teachermebers first = teachermebersArrayList.get(0);
		if (StringCompat.isNotNull(classid)) {
			for (Teachermebers t : teachermebersArrayList) {
				if (classid.equals(t.getClassid())) {
					first = t;
					break;
				}
			}
		}
		select_subjectId = first.getKccode();
		for (Teachermebers t : teachermebersArrayList) {
			t.setCanSelect(t.getKccode() == select_subjectId);
			t.setSelect(t == first);
		}
		refreshSelectClass();
	}

	/**
	 * 选中的班级显示在班级栏里，每个选中的班级一行发布/截止时间（默认现在发布，截止时间待选）
	 */
	protected void refreshSelectClass() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		List<Teachermebers> selected = new ArrayList<Teachermebers>();
		StringBuffer stringBuffer = new StringBuffer();
		for (Teachermebers t : teachermebersArrayList) {
			if (t.isSelect()) {
				select_subjectId = t.getKccode();
				if (StringCompat.isNull(t.getStartTime())) {
					t.setStartTime(now);
				}
				// 时间已经设置过的班级保留原来的时间
				for (Teachermebers old : selectClassArray) {
					if (old.getClassid().equals(t.getClassid()) && old.getKccode() == t.getKccode()) {
						t.setStartTime(old.getStartTime());
						t.setEndTime(old.getEndTime());
					}
				}
				selected.add(t);
				if (stringBuffer.length() == 0) {
					stringBuffer.append(t.getKcname()).append("：");
				} else {
					stringBuffer.append(",");
				}
				stringBuffer.append(StringCompat.toString(t.getGradename(), t.getClassname()));
			}
		}
		selectClassArray.clear();
		selectClassArray.addAll(selected);
		selectTimeAdapter.notifyDataSetChanged();
		selectclass_tv.setText(stringBuffer.toString());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback_re) {
			showExitDialog();
		} else if (id == R.id.submitBtn) {
			publishWork();
		} else if (id == R.id.add_pic_tv) {
			Intent intent = new Intent(this, LibImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 9);
			intent.putExtra("show_preview", true);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, CHOOSE_PIC);
		} else if (id == R.id.add_paper_tv) {
			// 章节出题：出好的试卷放在 diskCache 的 NEWWORK 下返回
			Intent intent = new Intent();
			intent.setClassName(this, "com.calvetro.phonegap.NewWorkSelectWorkActivity");
			intent.putExtra("json", "json");
			startActivityForResult(intent, SELECT_PAPER);
		} else if (id == R.id.selectclass_layout) {
			if (teachermebersArrayList.size() == 0) {
				LibToastUtils.showToast(this, "没有可以发布的班级");
				return;
			}
			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("ClassArray", teachermebersArrayList);
			startActivityForResult(new Intent(this, selectClassActivity()), SELECTCLASS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_PIC) {
			if (data != null) {
				List<String> pathList = data.getStringArrayListExtra("select_result");
				if (pathList != null) {
					String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					for (String path : pathList) {
						WorkAttachBean bean = new WorkAttachBean();
						bean.setAttachtype(WorkAttachBean.TYPE_IMAGE);
						bean.setLocalrespath(path);
						bean.setCreatetime(now);
						resourceArray.add(bean);
					}
					resourceAdapter.notifyDataSetChanged();
					showNoPublishResourceImage();
				}
			}
		} else if (requestCode == SELECT_PAPER) {
			if (resultCode == RESULT_OK) {
				String paper = Lite.diskCache.readString("NEWWORK");
				if (StringCompat.isNotNull(paper)) {
					try {
						JSONObject paperJson = JSON.parseObject(paper);
						WorkAttachBean bean = new WorkAttachBean();
						bean.setAttachtype(WorkAttachBean.TEST_PAPER);
						bean.setPaperjsonObject(paperJson);
						bean.setTest_paper_name(StringCompat.isNotNull(paperJson.getString("papername"))
								? paperJson.getString("papername") : "试卷");
						bean.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						resourceArray.add(bean);
						resourceAdapter.notifyDataSetChanged();
						showNoPublishResourceImage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == SELECTCLASS) {
			List<Teachermebers> array = (List<Teachermebers>) WorkCache.getInstance(WorkCacheEntry.class).readObject("ClassArray");
			if (array != null) {
				teachermebersArrayList = array;
			}
			refreshSelectClass();
		}
	}

	private void showExitDialog() {
		DialogBoxUtils.showAlert(this, getString(R.string.libpwk_publish_homework), "作业没有发布，确定退出？", new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean isOK) {
				if (isOK) {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发布前检查：有内容或附件、选了班级、每个班级的截止时间晚于发布时间和现在
	 */
	private void publishWork() {
		final String content = editText.getText().toString();
		if (StringCompat.isNull(content) && resourceArray.size() == 0) {
			LibToastUtils.showToast(this, "还未发布内容,无法发布作业");
			return;
		}
		if (selectClassArray.size() == 0) {
			LibToastUtils.showToast(this, "还未选择班级,无法发布作业");
			return;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Teachermebers t : selectClassArray) {
			try {
				Date start = dateFormat.parse(t.getStartTime());
				Date end = dateFormat.parse(t.getEndTime());
				if (end.getTime() <= System.currentTimeMillis() || end.getTime() <= start.getTime()) {
					LibToastUtils.showToast(this, "截止时间必须大于发布时间和当前时间");
					return;
				}
			} catch (Exception e) {
				LibToastUtils.showToast(this, "请选择" + StringCompat.toString(t.getGradename(), t.getClassname()) + "的截止时间");
				return;
			}
		}
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, "无网络连接，请检查网络");
			return;
		}
		final PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem == null) {
			return;
		}
		DialogUtils.getInstance().lloading(this, "正在发布作业...");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean isNetOk = false;
				try {
					JSONArray jsonArrayFile = new JSONArray();
					JSONArray jsonArrayWork = new JSONArray();
					int roomworktype = 2;
					boolean uploadOk = true;
					if (StringCompat.isNotNull(content)) {
						C2SRoomWorkAttachBean text = new C2SRoomWorkAttachBean();
						text.setAttachtype(WorkAttachBean.TYPE_TEXT);
						text.setTextcontent(content);
						text.setGroup("0");
						jsonArrayFile.add(JSON.toJSON(text));
					}
					for (WorkAttachBean bean : resourceArray) {
						if (bean.getAttachtype() == WorkAttachBean.TEST_PAPER) {
							// 有试卷时作业类型为 1，试卷放在 paperbeanlist
							roomworktype = 1;
							JSONObject paper = bean.getPaperjsonObject();
							paper.put("createtime", bean.getCreatetime());
							jsonArrayWork.add(paper);
							continue;
						}
						String _url = bean.getAttachresabsolutepath();
						if (StringCompat.isNotNull(bean.getLocalrespath())) {
							_url = uploadfile(platfromItem, bean.getLocalrespath());
						}
						if (StringCompat.isNull(_url)) {
							uploadOk = false;
							break;
						}
						C2SRoomWorkAttachBean attach = new C2SRoomWorkAttachBean();
						attach.setAttachtype(bean.getAttachtype());
						attach.setAttachpath(_url);
						attach.setAttachrespath(_url);
						attach.setName(_url.substring(_url.lastIndexOf("/") + 1));
						attach.setCreatetime(bean.getCreatetime());
						attach.setGroup("0");
						jsonArrayFile.add(JSON.toJSON(attach));
					}
					if (uploadOk) {
						String teacherId = null;
						LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
						if (loginResult != null) {
							teacherId = loginResult.getSid();
						}
						JSONArray classidlist = new JSONArray();
						JSONArray groupuserlist = new JSONArray();
						int gradenum = 0;
						for (Teachermebers t : selectClassArray) {
							classidlist.add(t.getClassid());
							JSONObject classObject = new JSONObject();
							classObject.put("classid", t.getClassid());
							classObject.put("userid", new JSONArray());
							classObject.put("starttime", t.getStartTime());
							classObject.put("endtime", t.getEndTime());
							groupuserlist.add(classObject);
							gradenum = t.getGradenum();
						}
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("teacherid", teacherId);
						jsonObject.put("qutitle", StringCompat.isNotNull(content) ? content : "作业");
						jsonObject.put("qucontent", content);
						jsonObject.put("type", 4);
						jsonObject.put("paperbeanlist", jsonArrayWork);
						jsonObject.put("classidlist", classidlist);
						// 整班发布：grouptype 1，每个班级带自己的发布和截止时间
						jsonObject.put("groupuserlist", groupuserlist);
						jsonObject.put("grouptype", 1);
						jsonObject.put("subjectid", String.valueOf(select_subjectId));
						jsonObject.put("gradenum", String.valueOf(gradenum));
						jsonObject.put("issignature", 0);
						jsonObject.put("isnotify", 0);
						jsonObject.put("roomworktype", roomworktype);
						jsonObject.put("attachaddrlist", jsonArrayFile);
						jsonObject.put("terminalmsg", 2);
						jsonObject.put("terminaltype", 2);
						byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
								"/TSB_ISCHOOL_LCS_SERVER/newwork/addworknew"), jsonObject.toJSONString());
						if (bytes != null) {
							JSONObject resultJson = JSON.parseObject(new String(bytes, "UTF-8"));
							isNetOk = resultJson.containsKey("code") && resultJson.getInteger("code") == 1;
						}
						// 修改未开始的作业：新作业发布后删除原作业
						if (isNetOk && getIntent().getBooleanExtra("unStartr", false)) {
							JSONObject _jsonObject = new JSONObject();
							_jsonObject.put("roomworkid", getIntent().getStringExtra("roomworkid"));
							_jsonObject.put("classid", getIntent().getStringExtra("classid"));
							byte[] _bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
									"TSB_ISCHOOL_LCS_SERVER/newwork/editdelroomwork"), _jsonObject.toString());
							if (_bytes != null) {
								JSONObject delresult = JSON.parseObject(new String(_bytes, "UTF-8"));
								isNetOk = delresult.containsKey("code") && delresult.getInteger("code") == 1;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isNetOk = false;
				}
				final boolean _isNetOk = isNetOk;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (_isNetOk) {
							LibToastUtils.showToast(NewTearchSendWorkActivity.this, getString(R.string.libpwk_issue_success));
							WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
							BaseFragment.isRefResume = true;
							onPublishSuccess();
						} else {
							LibToastUtils.showToast(NewTearchSendWorkActivity.this, getString(R.string.libpwk_issue_failed));
						}
					}
				});
			}
		});
	}

	/**
	 * 发布成功后返回打开者
	 */
	protected void onPublishSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 上传一个文件，返回服务器地址（data 的 url 或 pic_src）；失败时返回 ""
	 */
	private String uploadfile(PlatfromItem item, String fileSrc) {
		return UriValue.uploadfileUrl(this, item.getRes_upload(), fileSrc);
	}
}
