package com.calvetro.tweetwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.imageselector.LibImageSelectorActivity;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.enty.Classlist;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.adapter.AssignmentAdapter;
import com.calvetro.tweetwork.cache.ClasslistCache;
import com.calvetro.tweetwork.model.Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 老师布置口头作业：先选任教学科和学生（SelectClassActivityLike），再添加文字和图片，
 * 下一步把内容放在 ClasslistCache 的 "push_data" 下交给 OralAssignmentPushActivity 设置时间并发布。
 */
public class AssignmentActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final int SELECT_CLASS = 899;
	private static final int CHOOSE_PIC = 654321;
	private static final int GOTO = 36589;

	private List<WorkAttachBean> selectimg_and_sound_Array = new ArrayList<WorkAttachBean>();
	private AssignmentAdapter assignmentAdapter;
	private View no_work_layout;
	private TextView goto_layout;
	private TextView select_subject_tv;
	private EditText edit_chat;
	private boolean isSelectUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_assignment);
		((TextView) findViewById(R.id.title_tv)).setText("口头作业");
		findViewById(R.id.layoutback_re).setOnClickListener(this);
		findViewById(R.id.select_sub).setOnClickListener(this);
		findViewById(R.id.sendButton).setOnClickListener(this);
		findViewById(R.id.changePic).setOnClickListener(this);
		select_subject_tv = (TextView) findViewById(R.id.select_subject_tv);
		edit_chat = (EditText) findViewById(R.id.edit_chat);
		goto_layout = (TextView) findViewById(R.id.goto_layout);
		goto_layout.setOnClickListener(this);
		no_work_layout = findViewById(R.id.no_work_layout);
		ListView listView = (ListView) findViewById(R.id.commit_listView);
		assignmentAdapter = new AssignmentAdapter(this, 1, selectimg_and_sound_Array, true);
		listView.setAdapter(assignmentAdapter);
		no_work_layout_VisibLE(View.VISIBLE);
	}

	/**
	 * 没有内容时显示提示（AssignmentAdapter 删除最后一条后也会调用），同时刷新“下一步”的状态
	 */
	public void no_work_layout_VisibLE(int VISIBLE) {
		no_work_layout.setVisibility(VISIBLE);
		isPushWork();
	}

	/**
	 * 有内容并且选了学生才能下一步
	 */
	private boolean isPushWork() {
		boolean isPush = selectimg_and_sound_Array.size() > 0 && isSelectUser;
		goto_layout.setTextColor(Color.parseColor(isPush ? "#f9b64a" : "#dddddd"));
		return isPush;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 一次选的图片作为一组，显示在一行：返回组里的第一张（其余在它的 WorkAttachBeanList_image 里）
	 */
	static WorkAttachBean imageGroup(List<String> pathList) {
		List<WorkAttachBean> images = new ArrayList<WorkAttachBean>();
		String group = String.valueOf(System.currentTimeMillis());
		for (String path : pathList) {
			WorkAttachBean image = new WorkAttachBean();
			image.setAttachtype(WorkAttachBean.TYPE_IMAGE);
			image.setLocalrespath(path);
			image.setFlaggroup(group);
			image.setCreatetime(now());
			image.setWorkAttachBeanList_image(images);
			images.add(image);
		}
		return images.get(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback_re) {
			DialogBoxUtils.showAlert(this, "提示", "作业还未发布,确定离开？", new DialogBoxUtils.DialogCallback() {
				@Override
				public void callback(boolean isOK) {
					if (isOK) {
						ClasslistCache.deleteAll();
						finish();
					}
				}
			});
		} else if (id == R.id.select_sub) {
			startActivityForResult(new Intent(this, SelectClassActivityLike.class), SELECT_CLASS);
		} else if (id == R.id.sendButton) {
			String text = edit_chat.getText().toString();
			if (StringCompat.isNotNull(text)) {
				WorkAttachBean bean = new WorkAttachBean();
				bean.setAttachtype(WorkAttachBean.TYPE_TEXT);
				bean.setLocalrespath(text);
				bean.setCreatetime(now());
				selectimg_and_sound_Array.add(bean);
				assignmentAdapter.notifyDataSetChanged();
				edit_chat.setText(null);
				no_work_layout_VisibLE(View.GONE);
			}
		} else if (id == R.id.changePic) {
			Intent intent = new Intent(this, LibImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 9);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, CHOOSE_PIC);
		} else if (id == R.id.goto_layout) {
			if (isPushWork()) {
				uploadAndGoto();
			} else if (!isSelectUser) {
				LibToastUtils.showToast(this, "请先选择任教信息");
			}
		}
	}

	/**
	 * 发布页直接用图片的网络地址，所以本地图片先上传
	 */
	private void uploadAndGoto() {
		final PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem == null) {
			return;
		}
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, getString(R.string.networkerror));
			return;
		}
		DialogUtils.getInstance().lloading(this, "正在上传图片...");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean uploadOk = true;
				for (WorkAttachBean bean : selectimg_and_sound_Array) {
					if (bean.getAttachtype() != WorkAttachBean.TYPE_IMAGE || bean.getWorkAttachBeanList_image() == null) {
						continue;
					}
					for (WorkAttachBean image : bean.getWorkAttachBeanList_image()) {
						if (StringCompat.isNotNull(image.getAttachresabsolutepath())) {
							continue;
						}
						String url = uploadfile(platfromItem, image.getLocalrespath());
						if (StringCompat.isNull(url)) {
							uploadOk = false;
							break;
						}
						image.setAttachresabsolutepath(url);
					}
				}
				final boolean _uploadOk = uploadOk;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (!_uploadOk) {
							LibToastUtils.showToast(AssignmentActivity.this, "图片上传失败");
							return;
						}
						ClasslistCache.saveObjectData("push_data", selectimg_and_sound_Array);
						Intent intent = new Intent(AssignmentActivity.this, OralAssignmentPushActivity.class);
						intent.putExtra("TitleName", "口头作业");
						intent.putExtra("subjectName", String.valueOf(select_subject_tv.getTag()));
						startActivityForResult(intent, GOTO);
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_CLASS && resultCode == RESULT_OK) {
			// 选中的学科和学生在 ClasslistCache 的 "Data" 下
			List<Data> _data = (List<Data>) ClasslistCache.readObject("Data");
			int num = 0;
			if (_data != null) {
				for (Data _dataItem : _data) {
					if (_dataItem.isSelect()) {
						if (_dataItem.getClasslist() != null) {
							for (Classlist _classlist : _dataItem.getClasslist()) {
								num += _classlist.getSelectNum();
							}
						}
						select_subject_tv.setText(_dataItem.getSubjectname() + "/" + num + "人");
						select_subject_tv.setTag(_dataItem.getSubjectname());
						break;
					}
				}
			}
			isSelectUser = num > 0;
			isPushWork();
		} else if (requestCode == CHOOSE_PIC && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList != null && pathList.size() > 0) {
				selectimg_and_sound_Array.add(imageGroup(pathList));
				assignmentAdapter.notifyDataSetChanged();
				no_work_layout_VisibLE(View.GONE);
			}
		} else if (requestCode == GOTO && resultCode == RESULT_OK) {
			ClasslistCache.deleteAll();
			finish();
		}
	}

	/**
	 * 上传一个文件，返回服务器地址（data 的 url 或 pic_src）；失败时返回 ""
	 */
	private String uploadfile(PlatfromItem item, String fileSrc) {
		return UriValue.uploadfileUrl(this, item.getRes_upload(), fileSrc);
	}
}
