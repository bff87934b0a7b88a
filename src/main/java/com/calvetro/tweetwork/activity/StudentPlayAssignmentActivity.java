package com.calvetro.tweetwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Attachaddrlistbean;
import com.calvetro.previewwork.databean.Newroomeworkbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.adapter.AssignmentAdapter;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学生做作业：上面是老师布置的内容，下面是自己的作答（文字、图片），提交后回到作业列表。
 * 作业详情由作业列表放在 WorkCache 的 "StuWorkPackageData" 下；家长打开时只能查看。
 */
public class StudentPlayAssignmentActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final int CHOOSE_PIC = 15000;

	private List<WorkAttachBean> teacherWorkArray = new ArrayList<WorkAttachBean>();
	private List<WorkAttachBean> answerArray = new ArrayList<WorkAttachBean>();
	private AssignmentAdapter answerAdapter;
	private View no_work_layout;
	private EditText edit_chat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_assignment_stuplay);
		((TextView) findViewById(R.id.title_tv)).setText("做作业");
		findViewById(R.id.layoutback_re).setOnClickListener(this);
		TextView teacherwork_name = (TextView) findViewById(R.id.teacherwork_name);
		teacherwork_name.setText(getIntent().getStringExtra("pointName"));
		TextView username_tv = (TextView) findViewById(R.id.username_tv);
		username_tv.setText(getIntent().getStringExtra("studentName"));
		TextView user_tiem = (TextView) findViewById(R.id.user_tiem);
		if (StringCompat.isNotNull(getIntent().getStringExtra("endTime"))) {
			user_tiem.setText("截止时间：" + getIntent().getStringExtra("endTime"));
		}
		findViewById(R.id.play_work).setVisibility(View.GONE);

		StuWorkPackageData stuWorkPackageData = (StuWorkPackageData) WorkCache.getInstance(WorkCacheEntry.class)
				.readObject("StuWorkPackageData");
		if (stuWorkPackageData != null && stuWorkPackageData.getTeacherattachaddrlist() != null) {
			for (Teacherattachaddrlist _t : stuWorkPackageData.getTeacherattachaddrlist()) {
				WorkAttachBean bean = new WorkAttachBean();
				bean.setAttachtype(_t.getAttachtype());
				if (StringCompat.isNotNull(_t.getAttachresabsolutepath())) {
					bean.setAttachresabsolutepath(CasCompat.tospliceNet(_t.getAttachresabsolutepath()));
				}
				bean.setVideoId(_t.getVideourl());
				bean.setAttachsuffix(_t.getAttachsuffix());
				bean.setVideoImgPath(_t.getAttachrescoverimg());
				bean.setCreatetime(_t.getCreatetime());
				if (bean.getAttachtype() == WorkAttachBean.TYPE_TEXT && _t.getTextcontent() != null) {
					bean.setLocalrespath(_t.getTextcontent().replaceAll("<br />", "\n"));
				}
				if (bean.getAttachtype() == WorkAttachBean.TYPE_AUDIO && StringCompat.isNotNull(_t.getWhenlong())) {
					try {
						bean.setAudioLength(Long.valueOf(_t.getWhenlong()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (bean.getAttachtype() == WorkAttachBean.TYPE_IMAGE) {
					List<WorkAttachBean> images = new ArrayList<WorkAttachBean>();
					images.add(bean);
					bean.setWorkAttachBeanList_image(images);
				}
				teacherWorkArray.add(bean);
			}
		}
		ListView teacher_work_listView = (ListView) findViewById(R.id.teacher_work_listView);
		teacher_work_listView.setAdapter(new AssignmentAdapter(this, 1, teacherWorkArray, false));
		ListView commit_listView = (ListView) findViewById(R.id.commit_listView);
		answerAdapter = new AssignmentAdapter(this, 1, answerArray, true);
		commit_listView.setAdapter(answerAdapter);
		no_work_layout = findViewById(R.id.no_work_layout);
		no_work_layout_VisibLE(View.VISIBLE);

		edit_chat = (EditText) findViewById(R.id.edit_chat);
		TextView goto_layout = (TextView) findViewById(R.id.goto_layout);
		goto_layout.setText("提交");
		// 只有学生本人能作答，家长只看老师布置的内容
		if (UserType.getInstance().isStudent()) {
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.voiceBtn).setVisibility(View.GONE);
			findViewById(R.id.sendButton).setOnClickListener(this);
			findViewById(R.id.changePic).setOnClickListener(this);
			findViewById(R.id.camera_btn).setOnClickListener(this);
			goto_layout.setVisibility(View.VISIBLE);
			goto_layout.setOnClickListener(this);
		} else {
			findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			goto_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 作答为空时显示提示（AssignmentAdapter 删除最后一条作答后也会调用）
	 */
	public void no_work_layout_VisibLE(int VISIBLE) {
		no_work_layout.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback_re) {
			if (answerArray.size() > 0) {
				DialogBoxUtils.showAlert(this, "提示", "作业未提交,确定退出?", new DialogBoxUtils.DialogCallback() {
					@Override
					public void callback(boolean isOK) {
						if (isOK) {
							finish();
						}
					}
				});
			} else {
				finish();
			}
		} else if (id == R.id.sendButton) {
			String text = edit_chat.getText().toString();
			if (StringCompat.isNotNull(text)) {
				WorkAttachBean bean = new WorkAttachBean();
				bean.setAttachtype(WorkAttachBean.TYPE_TEXT);
				bean.setLocalrespath(text);
				bean.setCreatetime(now());
				answerArray.add(bean);
				answerAdapter.notifyDataSetChanged();
				edit_chat.setText(null);
				no_work_layout_VisibLE(View.GONE);
			}
		} else if (id == R.id.changePic || id == R.id.camera_btn) {
			Intent intent = new Intent(this, LibImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 9);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, CHOOSE_PIC);
		} else if (id == R.id.goto_layout) {
			submitWork();
		}
	}

	private String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_PIC && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList != null && pathList.size() > 0) {
				// 一次选的图片作为一组显示在一行
				answerArray.add(AssignmentActivity.imageGroup(pathList));
				answerAdapter.notifyDataSetChanged();
				no_work_layout_VisibLE(View.GONE);
			}
		}
	}

	/**
	 * 本地图片先上传，文字和图片一起提交（newroomwork/dowork）
	 */
	private void submitWork() {
		if (answerArray.size() == 0) {
			LibToastUtils.showToast(this, "还未作答，无法提交");
			return;
		}
		final PlatfromItem platfromItem = startPosting(this, "正在提交作业...");
		if (platfromItem == null) {
			return;
		}
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean isOk = false;
				try {
					StringBuilder quanswer = new StringBuilder();
					List<Attachaddrlistbean> attachList = new ArrayList<Attachaddrlistbean>();
					boolean uploadOk = true;
					for (WorkAttachBean bean : answerArray) {
						if (bean.getAttachtype() == WorkAttachBean.TYPE_TEXT) {
							if (quanswer.length() > 0) {
								quanswer.append("\n");
							}
							quanswer.append(bean.getLocalrespath());
						} else if (bean.getAttachtype() == WorkAttachBean.TYPE_IMAGE && bean.getWorkAttachBeanList_image() != null) {
							for (WorkAttachBean image : bean.getWorkAttachBeanList_image()) {
								String url = uploadfile(platfromItem, image.getLocalrespath());
								if (StringCompat.isNull(url)) {
									uploadOk = false;
									break;
								}
								Attachaddrlistbean attach = new Attachaddrlistbean();
								attach.setAttachtype(WorkAttachBean.TYPE_IMAGE);
								attach.setAttachpath(url);
								attach.setAttachrespath(url);
								attach.setName(url.substring(url.lastIndexOf("/") + 1));
								attachList.add(attach);
							}
						}
					}
					if (uploadOk) {
						String stuid = getIntent().getStringExtra("studentId");
						if (StringCompat.isNull(stuid)) {
							LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
							if (loginResult != null) {
								stuid = loginResult.getSid();
							}
						}
						Newroomeworkbean work = new Newroomeworkbean();
						work.setRoomworkid(getIntent().getStringExtra("workid"));
						work.setStuid(stuid);
						work.setQuanswer(quanswer.toString());
						work.setAttachaddrlist(attachList);
						JSONObject json = (JSONObject) JSON.toJSON(work);
						json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
						isOk = postWork(platfromItem, "/TSB_ISCHOOL_LCS_SERVER/newroomwork/dowork", json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finishWith(StudentPlayAssignmentActivity.this, isOk, "作业提交成功", "作业提交失败");
			}
		});
	}

	/**
	 * 提交前：没有网络时提示并返回null；否则显示等待框 loading，返回当前平台
	 */
	public static PlatfromItem startPosting(Activity activity, String loading) {
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(activity, activity.getString(R.string.networkerror));
			return null;
		}
		PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem == null) {
			return null;
		}
		DialogUtils.getInstance().lloading(activity, loading);
		return platfromItem;
	}

	/**
	 * 把 json 发到平台的 path（在工作线程上），服务器答 code 1 时为 true
	 */
	public static boolean postWork(PlatfromItem platfromItem, String path, JSONObject json) throws Exception {
		byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), path), json.toJSONString());
		if (bytes == null) {
			return false;
		}
		JSONObject result = JSON.parseObject(new String(bytes, "UTF-8"));
		return result.containsKey("code") && result.getInteger("code") == 1;
	}

	/**
	 * 回到界面线程关闭等待框：成功时提示 ok、让作业列表刷新并关闭页面，失败时提示 fail
	 */
	public static void finishWith(final Activity activity, final boolean isOk, final String ok, final String fail) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.getInstance().dismsiDialog();
				if (isOk) {
					LibToastUtils.showToast(activity, ok);
					BaseFragment.isRefResume = true;
					activity.setResult(RESULT_OK);
					activity.finish();
				} else {
					LibToastUtils.showToast(activity, fail);
				}
			}
		});
	}

	/**
	 * 上传一个文件，返回服务器地址（data 的 url 或 pic_src）；失败时返回 ""
	 */
	private String uploadfile(PlatfromItem item, String fileSrc) {
		return UriValue.uploadfileUrl(this, item.getRes_upload(), fileSrc);
	}
}
