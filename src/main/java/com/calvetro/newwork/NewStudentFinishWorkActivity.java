package com.calvetro.newwork;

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
import com.calvetro.SortClass;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.tweetwork.activity.StudentPlayAssignmentActivity;
import com.calvetro.newwork.adapter.StudentFinishWorkAnswerAdapter;
import com.calvetro.newwork.adapter.StudentPlayShowImgAndSoundAdapter;
import com.calvetro.newwork.model.student.Paperlist;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.newwork.model.student.Studentattachaddrlist;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Attachaddrlistbean;
import com.calvetro.previewwork.databean.Newroomeworkbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个学生的一份作业：上面是老师布置的内容（文字、图片、音频、视频、试卷），下面是学生的作答和老师的批阅。
 * 作业详情由打开者放在 WorkCache 的 "StuWorkPackageData" 下。
 * stats：0 未完成 1 待批阅 2 已批阅。学生本人打开未完成的作业时可以作答（文字、图片、试卷）并提交；
 * 老师打开待批阅的作业时批阅这一个学生：多媒体作业打分、批阅试卷、写评语，批阅完成（newwork/markwork）。
 */
public class NewStudentFinishWorkActivity extends ToolsBaseActivity implements View.OnClickListener {

	private static final String TAG = "NewStudentFinishWorkActivity";
	private static final int CHOOSE_PIC = 15000;
	private static final int PLAY_PAPER = 10086;
	private static final int COMMENT = 10010;

	/**
	 * 老师的语音、图片评语只取一次（StudentFinishWorkAnswerAdapter 读写）
	 */
	public boolean isGetCommentMedia = false;
	public String roomworkid;

	private int stats;
	private boolean isteacher;
	private String stuid;
	private String doroomworkid;
	private List<WorkAttachBean> teacherWorkArray = new ArrayList<WorkAttachBean>();
	private List<WorkAttachBean> answerArray = new ArrayList<WorkAttachBean>();
	private StudentPlayShowImgAndSoundAdapter teacherWorkAdapter;
	private StudentFinishWorkAnswerAdapter answerAdapter;
	private EditText answer_et;
	private View answer_layout;
	private TextView comment_tv;
	private TextView edit_comment_tv;
	private String comment;
	private String soundpath;
	private int soundLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_newwork_activity_finishwork);
		stats = getIntent().getIntExtra("stats", 0);
		isteacher = getIntent().getBooleanExtra("isteacher", false);
		roomworkid = getIntent().getStringExtra("roomworkid");
		stuid = isteacher ? getIntent().getStringExtra("stuid") : getIntent().getStringExtra("studentId");

		findViewById(R.id.layoutback_re).setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(stats == 0 && !isteacher ? "做作业" : "查看作业");
		TextView pointname_tv = (TextView) findViewById(R.id.pointname_tv);
		pointname_tv.setText(getIntent().getStringExtra("pointname"));
		TextView username_tv = (TextView) findViewById(R.id.username_tv);
		String studentname = getIntent().getStringExtra("studentname");
		if (StringCompat.isNull(studentname) && UserType.getInstance().isStudent()) {
			LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
			if (loginResult != null) {
				studentname = loginResult.getName();
			}
		}
		username_tv.setText(studentname);
		TextView score_tv = (TextView) findViewById(R.id.score_tv);
		if (stats == 2 && StringCompat.isNotNull(getIntent().getStringExtra("allScore"))) {
			score_tv.setVisibility(View.VISIBLE);
			score_tv.setText(getIntent().getStringExtra("allScore") + "分");
		} else {
			score_tv.setVisibility(View.GONE);
		}
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		comment_tv.setVisibility(View.GONE);

		StuWorkPackageData stuWorkPackageData = (StuWorkPackageData) WorkCache.getInstance(WorkCacheEntry.class)
				.readObject("StuWorkPackageData");
		if (stuWorkPackageData != null) {
			doroomworkid = stuWorkPackageData.getDoroomworkid();
			if (stuWorkPackageData.getTeacherattachaddrlist() != null) {
				for (Teacherattachaddrlist _t : stuWorkPackageData.getTeacherattachaddrlist()) {
					WorkAttachBean bean = newAttachBean(_t.getAttachtype(), _t.getAttachresabsolutepath(), _t.getVideourl(),
							_t.getAttachsuffix(), _t.getAttachrescoverimg(), _t.getTextcontent(), _t.getWhenlong(),
							_t.getGroup(), _t.getName(), _t.getCreatetime());
					bean.setItemid(_t.getItemid());
					teacherWorkArray.add(bean);
				}
				groupImages(teacherWorkArray);
			}
			if (stuWorkPackageData.getPaperlist() != null) {
				for (Paperlist paperlist : stuWorkPackageData.getPaperlist()) {
					WorkAttachBean bean = new WorkAttachBean();
					bean.setAttachtype(WorkAttachBean.TEST_PAPER);
					bean.setTest_paper_subject(stuWorkPackageData.getSubjectname());
					bean.setTest_paper_name(paperlist.getWorkname());
					bean.setTest_paper_num(paperlist.getQuestioncount() + "道试题");
					bean.setWorkId(paperlist.getWorkid());
					bean.setStats(stats);
					bean.setLocalstats(stats);
					bean.setDepid(paperlist.getDoepid());
					bean.setWorkScore((int) (paperlist.getScore() + 0.5));
					bean.setCreatetime(paperlist.getCreatetime());
					bean.setCommendcount(paperlist.getCommendcount());
					bean.setCommentcount(paperlist.getCommentcount());
					bean.setDoroomworkid(doroomworkid);
					// 未完成时试卷在老师布置的内容里作答；完成后和学生的作答放在一起查看
					if (stats == 0) {
						teacherWorkArray.add(bean);
					} else {
						answerArray.add(bean);
					}
				}
			}
			if (stuWorkPackageData.getStudentattachaddrlist() != null) {
				List<WorkAttachBean> _answers = new ArrayList<WorkAttachBean>();
				for (Studentattachaddrlist _s : stuWorkPackageData.getStudentattachaddrlist()) {
					WorkAttachBean bean = newAttachBean(_s.getAttachtype(), _s.getAttachresabsolutepath(), _s.getVideourl(),
							_s.getAttachsuffix(), _s.getAttachrescoverimg(), _s.getTextcontent(), _s.getWhenlong(),
							_s.getGroup(), _s.getName(), _s.getCreatetime());
					bean.setSid(_s.getSid());
					bean.setLocalstats(stats);
					_answers.add(bean);
				}
				groupImages(_answers);
				answerArray.addAll(0, _answers);
				// 学生交了多媒体内容：前面加一行多媒体作业得分，老师批阅时点分数打分
				if (_answers.size() > 0) {
					WorkAttachBean bean = new WorkAttachBean();
					bean.setAttachtype(7);
					bean.setLocalstats(stats);
					bean.setMediaScore(getIntent().getStringExtra("mediaScore"));
					answerArray.add(0, bean);
				}
			}
			if (StringCompat.isNotNull(stuWorkPackageData.getComment())) {
				comment_tv.setVisibility(View.VISIBLE);
				comment_tv.setText("老师评语：" + stuWorkPackageData.getComment());
			}
		}

		ListView teacher_work_listView = (ListView) findViewById(R.id.teacher_work_listView);
		teacherWorkAdapter = new StudentPlayShowImgAndSoundAdapter(this, 1, teacherWorkArray, false, stats, isteacher);
		teacher_work_listView.setAdapter(teacherWorkAdapter);
		ListView answer_listView = (ListView) findViewById(R.id.answer_listView);
		answerAdapter = new StudentFinishWorkAnswerAdapter(this, 1, answerArray, stats == 0, stats, isteacher);
		answer_listView.setAdapter(answerAdapter);

		// 只有学生本人能做未完成的作业
		answer_layout = findViewById(R.id.answer_layout);
		answer_et = (EditText) findViewById(R.id.answer_et);
		if (stats == 0 && !isteacher && UserType.getInstance().isStudent()) {
			answer_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.add_pic_tv).setOnClickListener(this);
			findViewById(R.id.submit_tv).setOnClickListener(this);
		} else {
			answer_layout.setVisibility(View.GONE);
		}
		View mark_layout = findViewById(R.id.mark_layout);
		if (stats == 1 && isteacher) {
			mark_layout.setVisibility(View.VISIBLE);
			edit_comment_tv = (TextView) findViewById(R.id.edit_comment_tv);
			edit_comment_tv.setOnClickListener(this);
			findViewById(R.id.goto_layout).setOnClickListener(this);
		} else {
			mark_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 服务器的附件记录转成列表用的 WorkAttachBean：文字的 <br /> 换成换行；图片中的文档（8）和 swf/flv（9）单独成类
	 */
	private WorkAttachBean newAttachBean(int attachtype, String absolutepath, String videourl, String suffix,
										 String coverimg, String textcontent, String whenlong, String group,
										 String name, String createtime) {
		WorkAttachBean bean = new WorkAttachBean();
		bean.setAttachtype(attachtype);
		if (StringCompat.isNotNull(absolutepath)) {
			bean.setAttachresabsolutepath(CasCompat.tospliceNet(absolutepath));
		}
		bean.setVideoId(videourl);
		bean.setAttachsuffix(suffix);
		bean.setVideoImgPath(coverimg);
		bean.setCreatetime(createtime);
		if (attachtype == WorkAttachBean.TYPE_TEXT && textcontent != null) {
			bean.setLocalrespath(textcontent.replaceAll("<br />", "\n"));
		}
		if (attachtype == WorkAttachBean.TYPE_AUDIO && StringCompat.isNotNull(whenlong)) {
			try {
				bean.setAudioLength(Long.valueOf(whenlong));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (attachtype == WorkAttachBean.TYPE_IMAGE) {
			if ("docx".equals(suffix) || "doc".equals(suffix) || "xlsx".equals(suffix) || "ppt".equals(suffix)
					|| "pptx".equals(suffix) || "wps".equals(suffix)) {
				bean.setAttachtype(WorkAttachBean.TYPE_OFFICE);
				bean.setName(name);
			} else if ("swf".equals(suffix) || "flv".equals(suffix)) {
				bean.setAttachtype(WorkAttachBean.TYPE_FLASH);
				bean.setName(name);
			} else {
				bean.setFlaggroup(group);
			}
		}
		return bean;
	}

	/**
	 * 排序后同一分组的图片合成一行：每组第一张图带着整组的列表，其余的移出列表
	 */
	private void groupImages(List<WorkAttachBean> array) {
		if (array.size() == 0) {
			return;
		}
		Collections.sort(array, new SortClass());
		Map<String, List<WorkAttachBean>> map = new HashMap<String, List<WorkAttachBean>>();
		for (WorkAttachBean bean : array) {
			if (bean.getAttachtype() == WorkAttachBean.TYPE_IMAGE) {
				List<WorkAttachBean> tempList = map.get(bean.getFlaggroup());
				if (tempList == null) {
					tempList = new ArrayList<WorkAttachBean>();
					map.put(bean.getFlaggroup(), tempList);
				}
				tempList.add(bean);
				bean.setWorkAttachBeanList_image(tempList);
			}
		}
		for (int i = 0; i < array.size(); i++) {
			WorkAttachBean bean = array.get(i);
			if (bean.getAttachtype() == WorkAttachBean.TYPE_IMAGE && bean.getFlaggroup() != null) {
				for (int j = array.size() - 1; j > i; j--) {
					if (array.get(j).getAttachtype() == WorkAttachBean.TYPE_IMAGE
							&& bean.getFlaggroup().equals(array.get(j).getFlaggroup())) {
						array.remove(j);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layoutback_re) {
			finish();
		} else if (id == R.id.add_pic_tv) {
			Intent intent = new Intent(this, LibImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("max_select_count", 9);
			intent.putExtra("select_count_mode", 1);
			startActivityForResult(intent, CHOOSE_PIC);
		} else if (id == R.id.submit_tv) {
			submitWork();
		} else if (id == R.id.edit_comment_tv) {
			startActivityForResult(new Intent(this, CommentActivity.class), COMMENT);
		} else if (id == R.id.goto_layout) {
			markWork();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_PIC && data != null) {
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList != null) {
				for (String path : pathList) {
					WorkAttachBean bean = new WorkAttachBean();
					bean.setAttachtype(WorkAttachBean.TYPE_IMAGE);
					bean.setLocalrespath(path);
					answerArray.add(0, bean);
				}
				answerAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == COMMENT && resultCode == RESULT_OK && data != null) {
			comment = data.getStringExtra("comment");
			soundpath = data.getStringExtra("localSoundPath");
			soundLength = data.getIntExtra("soundLength", 0);
			edit_comment_tv.setText("已评语");
			if (StringCompat.isNotNull(comment)) {
				comment_tv.setVisibility(View.VISIBLE);
				comment_tv.setText("老师评语：" + comment);
			}
		} else if (requestCode == PLAY_PAPER && resultCode == RESULT_OK && data != null && isteacher) {
			// 老师批阅的试卷：批阅结果和试卷评语在 diskCache 的 NEWWORK、commentres 下，按 depid 找到试卷
			String depid = data.getStringExtra("depid");
			String result = Lite.diskCache.readString("NEWWORK");
			String commentres = Lite.diskCache.readString("commentres");
			for (WorkAttachBean bean : answerArray) {
				if (bean.getAttachtype() == WorkAttachBean.TEST_PAPER && StringCompat.isNotNull(depid) && depid.equals(bean.getDepid())) {
					bean.setAnsArray(JSON.parseObject(result));
					JSONObject answerbean = bean.getAnsArray() == null ? null : bean.getAnsArray().getJSONObject("answerbean");
					if (answerbean != null && answerbean.containsKey("score")) {
						bean.setWorkScore(answerbean.getIntValue("score"));
					}
					bean.setLocalstats(2);
					bean.setPlayTest(true);
					if (StringCompat.isNotNull(commentres)) {
						bean.setWorkcomment(JSON.parseObject(commentres));
					}
					break;
				}
			}
			answerAdapter.notifyDataSetChanged();
		} else if (requestCode == PLAY_PAPER && resultCode == RESULT_OK && data != null) {
			// 试卷页把作答结果放在 diskCache 的 NEWWORK 下，index 是试卷在老师内容列表里的位置
			int index = data.getIntExtra("index", -1);
			String answer = Lite.diskCache.readString("NEWWORK");
			if (index >= 0 && index < teacherWorkArray.size() && StringCompat.isNotNull(answer)) {
				try {
					teacherWorkArray.get(index).setAnswerjsonOnject(JSON.parseObject(answer));
					LibToastUtils.showToast(this, "试卷已保存");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 提交作答：本地图片先上传，再把文字、图片和试卷答案一起提交（newroomwork/dowork）
	 */
	private void submitWork() {
		final String quanswer = answer_et.getText().toString();
		boolean hasPaperAnswer = false;
		for (WorkAttachBean bean : teacherWorkArray) {
			if (bean.getAttachtype() == WorkAttachBean.TEST_PAPER && bean.getAnswerjsonOnject() != null) {
				hasPaperAnswer = true;
			}
		}
		if (StringCompat.isNull(quanswer) && answerArray.size() == 0 && !hasPaperAnswer) {
			LibToastUtils.showToast(this, "还未作答，无法提交");
			return;
		}
		final PlatfromItem platfromItem = StudentPlayAssignmentActivity.startPosting(this, "正在提交作业...");
		if (platfromItem == null) {
			return;
		}
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean isOk = false;
				try {
					List<Attachaddrlistbean> attachList = new ArrayList<Attachaddrlistbean>();
					boolean uploadOk = true;
					for (WorkAttachBean bean : answerArray) {
						if (bean.getAttachtype() != WorkAttachBean.TYPE_IMAGE || StringCompat.isNull(bean.getLocalrespath())) {
							continue;
						}
						String url = uploadfile(platfromItem, bean.getLocalrespath());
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
					if (uploadOk) {
						com.alibaba.fastjson.JSONArray paperArray = new com.alibaba.fastjson.JSONArray();
						for (WorkAttachBean bean : teacherWorkArray) {
							if (bean.getAttachtype() == WorkAttachBean.TEST_PAPER && bean.getAnswerjsonOnject() != null) {
								paperArray.add(bean.getAnswerjsonOnject());
							}
						}
						Newroomeworkbean work = new Newroomeworkbean();
						work.setRoomworkid(roomworkid);
						work.setStuid(stuid);
						work.setQuanswer(quanswer);
						work.setAttachaddrlist(attachList);
						JSONObject json = (JSONObject) JSON.toJSON(work);
						json.put("answerbean", paperArray);
						json.put("roomclassid", getIntent().getStringExtra("roomclassid"));
						byte[] bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
								"/TSB_ISCHOOL_LCS_SERVER/newroomwork/dowork"), json.toJSONString());
						if (bytes != null) {
							JSONObject result = JSON.parseObject(new String(bytes, "UTF-8"));
							isOk = result.containsKey("code") && result.getInteger("code") == 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean _isOk = isOk;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().dismsiDialog();
						if (_isOk) {
							LibToastUtils.showToast(NewStudentFinishWorkActivity.this, "作业提交成功");
							BaseFragment.isRefResume = true;
							setResult(RESULT_OK);
							finish();
						} else {
							LibToastUtils.showToast(NewStudentFinishWorkActivity.this, "作业提交失败");
						}
					}
				});
			}
		});
	}

	/**
	 * 批阅完成：语音评语先上传，再把评语、试卷的批阅（dopaperscore 为各试卷的平均分）和多媒体作业得分一起提交（newwork/markwork）
	 */
	private void markWork() {
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(this, "无网络连接，请检查网络");
			return;
		}
		final PlatfromItem platfromItem = PlatfromCompat.data();
		if (platfromItem == null) {
			return;
		}
		DialogUtils.getInstance().lloading(this, "正在批阅...");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				boolean isOk = false;
				try {
					LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
					String soundUrl = null;
					boolean uploadOk = true;
					if (StringCompat.isNotNull(soundpath)) {
						String url = uploadfile(platfromItem, soundpath);
						uploadOk = StringCompat.isNotNull(url);
						soundUrl = url + "," + soundLength;
					}
					JSONObject json = new JSONObject();
					json.put("sid", StringCompat.isNull(getIntent().getStringExtra("doworkid")) ? doroomworkid : getIntent().getStringExtra("doworkid"));
					json.put("anstuid", stuid);
					json.put("aname", getIntent().getStringExtra("studentname"));
					if (loginResult != null) {
						json.put("teacherid", loginResult.getSid());
						json.put("teachername", loginResult.getName());
					}
					json.put("comment", comment);
					json.put("voicecomment", soundUrl);
					float average = 0;
					com.alibaba.fastjson.JSONArray markworks = new com.alibaba.fastjson.JSONArray();
					for (WorkAttachBean bean : answerArray) {
						if (bean.getAttachtype() == 7) {
							json.put("multimediascore", StringCompat.isNull(bean.getMediaScore()) ? "0" : bean.getMediaScore());
						} else if (bean.getAttachtype() == WorkAttachBean.TEST_PAPER) {
							average += bean.getWorkScore();
							JSONObject mark = new JSONObject();
							mark.put("type", 0);
							mark.put("anuuid", bean.getWorkId());
							mark.put("depid", bean.getDepid());
							mark.put("marktype", 2);
							mark.put("status", 2);
							if (bean.getAnsArray() != null) {
								mark.put("answerbean", bean.getAnsArray().getJSONObject("answerbean"));
							}
							markworks.add(mark);
						}
					}
					if (markworks.size() > 0) {
						average = average / markworks.size();
					}
					json.put("dopaperscore", (int) (average + 0.5));
					json.put("markworks", markworks);
					isOk = uploadOk && StudentPlayAssignmentActivity.postWork(platfromItem, "/TSB_ISCHOOL_LCS_SERVER/newwork/markwork", json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				StudentPlayAssignmentActivity.finishWith(NewStudentFinishWorkActivity.this, isOk, "批阅成功", "批阅失败");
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
