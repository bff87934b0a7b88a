/*
 * Shows one piece of work as two tabs, an exam and a video, that share one fragment container.
 * onCreate reads the launch extras and the Data cached in WorkCache under "objectKey" through
 * initIntentData. That method fills a WorkModel and writes the paper, answer and media lists back
 * into WorkCache for the fragments to read. initView then builds both fragments from that model
 * and chooses between the tab bar and a plain title. The back key, the back arrow and the card
 * icon all open VacationWorkCardActivity through onStartExamAnswerCard, and its result comes back
 * through onActivityResult, which may restart the countdown and passes the result to the tab named
 * by "fragmentType".
 */
package com.calvetro.winterworklibrary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.UserType;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.fragment.ExamFragment;
import com.calvetro.previewwork.fragment.VideoFragment;
import com.calvetro.previewwork.model.WorkModel;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.winterworklibrary.R;
import com.calvetro.winterworklibrary.code.WinterManagerImple;
import com.calvetro.worklibtrace.ExamView_lib;
import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.Attachaddrlist;
import com.calvetro.worklibtrace.model.Data;
import com.calvetro.worklibtrace.model.Doworkinfobean;
import com.calvetro.worklibtrace.model.Paperbean;
import com.calvetro.worklibtrace.model.Workinfobean;

import java.util.ArrayList;
import java.util.List;

public class VacationWorkHomeActivity extends ToolsBaseFragmentActivity implements View.OnClickListener {

	/**
	 * Countdown started by toTime; onDestroy cancels it so that no tick or onFinish runs against a
	 * destroyed screen.
	 */
	CountDownTimer ct;
	private String title;
	private String workid;
	private String SubjectId;
	private String stuSid;
	private String stuName;
	private String pointname;
	private int status;
	private FragmentManager fragmentManager;
	private ExamFragment examFragment;
	VideoFragment videoFragment;
	private Button examBtn;
	private Button videoBtn;
	private ImageView plusWorkCard;
	private TextView textTitle;
	/**
	 * Answer attachments taken from doworkinfobean; stays null when there are none.
	 * getExamMediaList hangs them on the first media entry.
	 */
	private List<Attachaddrlist> _attachaddrlistArray = null;
	/**
	 * "yes" on a fresh launch and "no" on a recreated instance, because onSaveInstanceState always
	 * stores "no"; handed to ExamFragment.toData.
	 */
	private String isOpenCard;
	private boolean isHasVideo = false;///<判断是否有视频,默认为没有视频
	private boolean isHaveWork = false;///<判断是否已经打开作业,默认没有作业
	private WorkModel workModel;
	private int usertype;
	private PlatfromItem mPlatfromItem;
	private LinearLayout buttonLayout;
	private boolean hasmarked;
	private boolean isEditExam;
	private String andesignscore;
	private Paperbean paperbean;
	private int answercount;
	private int savecount;
	private Answerbean answerbean;
	private  String paperid;
	private String depid;
	private boolean iscommt;
	private Boolean isWinterWork;
	private String qucontent;
	private String attachpathList;
	private String uuid;
	/**
	 * Milliseconds left. Set from the paper's minutes in initIntentData, for example 45 minutes
	 * gives 45 * 60 * 1000 = 2,700,000, and replaced by the "totime" extra in onActivityResult.
	 */
	private long rest_time;
	private TextView time_tv;

	@Override
	public void onDestroy() {
		super.onDestroy();
		Lite.logger.i("ExamFragment","PreviewHomeWorkActivity==onDestroy()");
		// Releases the shared media player, whether or not the instance is being recreated.
		Lite.media.release();
		// Clearing WorkCache drops the paper, answers and media lists saved for this work. They stay
		// for the new instance when a configuration change recreates the activity.
		if (!isChangingConfigurations()) {
			WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
		}
		if(ct!=null){
			ct.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Lite.logger.i("ExamFragment","PreviewHomeWorkActivity==onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview_home_work);
		mPlatfromItem = PlatfromCompat.data();
		// A non-null bundle means the activity was recreated; a missing key then reads as ""
		// instead of "yes".
		if(savedInstanceState!=null){
			isOpenCard = savedInstanceState.getString("isOpenCard","");
		}else {
			isOpenCard = "yes";
		}
		// Precondition: "occupation" must already hold an Integer in tableCache, since unboxing a
		// null from readObject throws NullPointerException.
		usertype = (int) Lite.tableCache.readObject("occupation");
		initIntentData(null);
		// Must run after initIntentData, because the fragments and the tab layout are built from
		// workModel, isHasVideo and isHaveWork.
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Lite.logger.i("ExamFragment","PreviewHomeWorkActivity+protected==onSaveInstanceState");
		outState.putString("isOpenCard", "no");
	}

	/**
	 * 解析传入的Intent和缓存中的作业数据
	 */
	private void initIntentData(String json) {
		title = getIntent().getStringExtra("title");
		SubjectId = getIntent().getStringExtra("subjectid");
		stuSid = getIntent().getStringExtra("stuSid");
		workid = getIntent().getStringExtra("workid");
		// Also stores the work id in tableCache under "workid", so it can be read outside this
		// activity.
		Lite.tableCache.saveString("workid",workid);
		isEditExam = getIntent().getBooleanExtra("isEditExam", false);
		hasmarked = getIntent().getBooleanExtra("hasmarked", false);
		isWinterWork = getIntent().getBooleanExtra("isVacationWork",false);
		stuName = getIntent().getStringExtra("stuName");
		pointname = getIntent().getStringExtra("pointname");
		status = getIntent().getIntExtra("status", 0);
		answercount = getIntent().getIntExtra("answercount", 0);
		savecount = getIntent().getIntExtra("savecount", 0);
		// Defaults kept when the cache has no answer data; for example the score stays "0" and the
		// attachment count stays 0.
		int _attachaddrlistSize = 0;///<答案附件列表的大小
		String _quanswer = "";///<题目答案
		String _voicecomment = "";///<语音评论
		String _comment = "";///<文本评论
		String _allsocre = "0";///<分数
		// Data is read from WorkCache, not from the Intent. If nothing is cached under
		// "objectKey", the model is built from the extras and these defaults only.
		Data _data = (Data) WorkCache.getInstance(WorkCacheEntry.class).readObject("objectKey");
		if (_data != null) {
			Doworkinfobean doworkinfobean = _data.getDoworkinfobean();
			Workinfobean workinfobean = _data.getWorkinfobean();
			if (doworkinfobean != null) {
				_quanswer = doworkinfobean.getQuanswer();///<题目答案
				List<Attachaddrlist> attachaddrlistArray = doworkinfobean.getAttachaddrlist();
				if (attachaddrlistArray != null) {
					_attachaddrlistArray = attachaddrlistArray;
					_attachaddrlistSize = _attachaddrlistArray.size();
				}
				if (doworkinfobean.getDoepid()!=null){
					depid = doworkinfobean.getDoepid();
				}
				if (doworkinfobean.getAllsocre() != null) {
					_allsocre = doworkinfobean.getAllsocre();
				}
				if (doworkinfobean.getVoicecomment() != null) {
					_voicecomment = doworkinfobean.getVoicecomment();
				}
				if (doworkinfobean.getComment() != null) {
					_comment = doworkinfobean.getComment();
				}
				// An existing answer marks the work as submitted. With no answer, "answerBean" is
				// written as null, so no answer left from earlier in the cache stays behind.
				if(doworkinfobean.getAnswerbean()!=null){
					answerbean = doworkinfobean.getAnswerbean();
					WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("answerBean", answerbean);
					iscommt = true;
				}else {
					iscommt = false;
					WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("answerBean",null);
				}
				Lite.tableCache.saveObject("iscommt",iscommt);
				// Written even when null, so readers of "_attachaddrlistArray" see that this work
				// has no answer attachments.
				WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("_attachaddrlistArray",_attachaddrlistArray);
			}
			if (workinfobean != null) {
				paperid = workinfobean.getPaperid();
				if (workinfobean.getQucontent() != null) {
					qucontent = workinfobean.getQucontent();
				}
				if (workinfobean.getPaperbean() != null) {
					isHaveWork = true;
					paperbean = workinfobean.getPaperbean();
					int paminu = paperbean.getPaminu();
					// The multiplication is done in int and then widened to long.
					rest_time = paminu * 60 * 1000;
					WorkCache.getInstance(WorkCacheEntry.class).saveObjectData("paperbean", paperbean);
					uuid = paperbean.getPauuid();
					andesignscore = paperbean.getPascore();
				} else {
					isHaveWork = false;
				}
				// Paper attachments become the media list, and the answer attachments ride on its
				// first entry.
				if (workinfobean.getAttachaddrlist() != null && workinfobean.getAttachaddrlist().size() > 0) {
					List<Attachaddrlist> attachaddrlist = workinfobean.getAttachaddrlist();
					Lite.logger.d("ExamWorkCard","ExamMediaBean");
					WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean", getExamMediaList(attachaddrlist,_attachaddrlistArray,false));
					isHasVideo = true;
				}else {
					// No paper attachments but an answer attachment list exists: one empty
					// placeholder is passed with isNew true, so the single entry gets type -1 but
					// still carries the answer attachments.
					if(doworkinfobean != null && doworkinfobean.getAttachaddrlist() != null){
						List<Attachaddrlist> atlist =new  ArrayList();
						Attachaddrlist at = new Attachaddrlist();
						atlist.add(at);
						WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean", getExamMediaList(atlist,_attachaddrlistArray,true));
					}else if (UserType.getInstance().isStudent()) {
						ExamMediaBean nullEM = new ExamMediaBean();
						nullEM.setType(-1);
						ArrayList<ExamMediaBean> _mediaBeanList = new ArrayList<>();
						_mediaBeanList.add(nullEM);
						WorkCache.getInstance(WorkCacheEntry.class).saveListExamMediaBean("ExamMediaBean", _mediaBeanList);
					}
					isHasVideo = false;
				}

			}

		}
		// Rebuilt on every call. Fields the cache did not supply stay null or at the defaults
		// above.
		workModel = new WorkModel();
		workModel.setSubjectId(SubjectId);
		workModel.setHasmarked(hasmarked);
		workModel.setIsEditExam(isEditExam);
		workModel.setIsWinterWork(isWinterWork);
		workModel.setStuSid(stuSid);
		workModel.setWorkId(workid);
		workModel.setTitle(title);
		workModel.setDepid(depid);
		workModel.setAnswercount(answercount);
		workModel.setSavecount(savecount);
		workModel.setQucontent(qucontent);
		workModel.setComment(_comment);
		workModel.setVoicecomment(_voicecomment);
		workModel.setQuanswer(_quanswer);
		workModel.setAttachaddrlistSize(_attachaddrlistSize);
		workModel.setAllsocre(_allsocre);
		workModel.setStuName(stuName);
		workModel.setPointname(pointname);
		workModel.setStatus(status);
		workModel.setAndesignscore(andesignscore);
		workModel.setAnswerbean(answerbean);
		workModel.setPaperbean(paperbean);
		workModel.setPaperid(paperid);
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// The back arrow does not finish the screen; like the card icon, it opens the answer card.
		// getCurrentVideoIndex is called only when there is video or the user is not a teacher,
		// and its return value is dropped.
		findViewById(R.id.layoutback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartExamAnswerCard(false);
				if(isHasVideo || !UserType.getInstance().isTeacher()){
					if (videoFragment != null) {
						videoFragment.getCurrentVideoIndex();
					}
				}

			}
		});

		time_tv = (TextView) findViewById(R.id.totime);
		// The countdown text is hidden once the work has been answered more than once.
		if (answercount>1){
			time_tv.setVisibility(View.GONE);
		}
		textTitle = (TextView) findViewById(R.id.workname_txtTitle);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		examBtn = (Button) findViewById(R.id.exam_button);
		videoBtn = (Button) findViewById(R.id.video_button);
		plusWorkCard = (ImageView) findViewById(R.id.plusWorkCard);
		plusWorkCard.setOnClickListener(this);
		examBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);

		// The exam tab starts styled as the selected one: pressed background with black text,
		// while the video tab is normal with white text.
		examBtn.setBackgroundResource(R.drawable.test_pressed);
		videoBtn.setBackgroundResource(R.drawable.media_normal);
		examBtn.setTextColor(Color.BLACK);
		videoBtn.setTextColor(Color.WHITE);

		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A screen rebuilt after a rotation gets its old fragments back from the manager; they go,
		// so that only the two added below stand in the container.
		for (Fragment restored : fragmentManager.getFragments()) {
			fragmentTransaction.remove(restored);
		}

		examFragment = new ExamFragment();
		examFragment.toData(this, workModel,isOpenCard);
		videoFragment = new VideoFragment();
		videoFragment.toData(this, workModel);
		// Both fragments share one container. With both a paper and video the video one is hidden
		// below, as the exam tab starts selected; select() then hides one and shows the other.
		fragmentTransaction.add(R.id.fragment_container, examFragment);
		fragmentTransaction.add(R.id.fragment_container, videoFragment);
		// The fragment is told only when there is no video; with video it keeps its own default.
		if (!isHasVideo) {
			videoFragment.setIsHasVideo(isHasVideo);
		}
		// Fallback title used when the launch Intent carried none.
		if (title == null) {
			title = "作业留言";
		}
		///<1.判断是否有视频，2,判断是否开启了作业
		if (isHasVideo && isHaveWork) {
			///<判断有视频，又打开了作业,做显隐工作
			fragmentTransaction.hide(videoFragment);
		} else if (isHasVideo && !isHaveWork) {
			///<判断有视频,但是没有打开作业
			if (!isHaveWork) {
				// In every case except paper plus video, the tab bar is hidden and the title text
				// takes its place, so select() cannot be reached from the tabs.
				buttonLayout.setVisibility(View.GONE);
				textTitle.setVisibility(View.VISIBLE);
				if(textTitle.getVisibility() == View.VISIBLE){
					textTitle.setText(title);
				}
			}
		} else if (!isHasVideo && isHaveWork) {
			///<判断没有视频,但是打开了作业
			if (!isHasVideo) {
				buttonLayout.setVisibility(View.GONE);
				textTitle.setVisibility(View.VISIBLE);
				textTitle.setText(title);
			}
		} else if (!isHasVideo && !isHaveWork) {
			///<判断没有视频,也没有打开作业
			buttonLayout.setVisibility(View.GONE);
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setText(title);
		}
		// A plain commit works here because initView runs from onCreate, before any state has been
		// saved.
		fragmentTransaction.commit();
	}

	/**
	 * 联同两个fragment
	 */
	void select(Fragment fragment) {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A fragment that is neither of the two hides nothing but is still shown.
		if (fragment == videoFragment) {
			fragmentTransaction.hide(examFragment);
		} else if (fragment == examFragment) {
			fragmentTransaction.hide(videoFragment);
		}
		fragmentTransaction.show(fragment);
		// commitAllowingStateLoss does not throw after state has been saved; select is also called
		// from onActivityResult.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void hiddenKeyBoard(View examView) {
		InputMethodManager imm = (InputMethodManager) examView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request goes out only while the input method is active; flag 0 adds no
		// conditions to the hide.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(examView.getApplicationWindowToken(), 0); // 强制隐藏键盘
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.exam_button) {
			select(examFragment);
			examBtn.setBackgroundResource(R.drawable.test_pressed);
			videoBtn.setBackgroundResource(R.drawable.media_normal);
			examBtn.setTextColor(Color.BLACK);
			videoBtn.setTextColor(Color.WHITE);
			// Refreshes the exam view each time its tab is brought back.
			examFragment.updateViews();
		} else if (view.getId() == R.id.video_button) {
			// The keyboard opened for exam answers is closed first so it does not stay over the
			// video tab.
			hiddenKeyBoard(view);
			select(videoFragment);
			examBtn.setBackgroundResource(R.drawable.test_normal);
			videoBtn.setBackgroundResource(R.drawable.media_pressed);
			examBtn.setTextColor(Color.WHITE);
			videoBtn.setTextColor(Color.BLACK);
		} else if (view.getId() == R.id.plusWorkCard) {
			onStartExamAnswerCard(false);
			if(isHasVideo || !UserType.getInstance().isTeacher()){
				if (videoFragment != null) {
					videoFragment.getCurrentVideoIndex();
				}
			}
		}
	}

	/**
	 * 视频附件列表
	 */
	private ArrayList<ExamMediaBean> getExamMediaList(List<Attachaddrlist> attachpathList,List<Attachaddrlist> _attachaddrlistArray,boolean isNew) {
		ArrayList<ExamMediaBean> _list = new ArrayList<ExamMediaBean>();
		// A null or empty source list returns an empty list, never null.
		if (attachpathList != null && attachpathList.size() > 0) {
			for (Attachaddrlist attachaddrlistArray : attachpathList) {
				ExamMediaBean examMediaBean = new ExamMediaBean();
				// The type code picks the thumbnail: 1 is video, with its video URL and a
				// drawable; 2 is audio, with a drawable; 3 uses the file itself plus an optional
				// cover image. Any other type gets no thumbnail.
				examMediaBean.setType(attachaddrlistArray.getAttachtype());
				examMediaBean.setUri(CasCompat.tospliceNet(attachaddrlistArray.getAttachresabsolutepath()));
				// indexOf gives the position of the first element equal to this one, so equal
				// entries share an index.
				examMediaBean.setIndex(attachpathList.indexOf(attachaddrlistArray));
				if (examMediaBean.getType() == 1) {
					examMediaBean.setVideourl(attachaddrlistArray.getVideourl());
					examMediaBean.setShowImageUri(UriForamt.formatUriDrawable(R.drawable.ic_video_bg_x));
				} else if (examMediaBean.getType() == 2) {
					examMediaBean.setShowImageUri(UriForamt.formatUriDrawable(R.drawable.ic_audio_bg_x));
				} else if (examMediaBean.getType() == 3) {
					examMediaBean.setShowImageUri(CasCompat.tospliceNet(attachaddrlistArray.getAttachresabsolutepath()));
					if (StringCompat.isNotNull(attachaddrlistArray.getAttachrescoverimg())) {
						examMediaBean.setAttachrescoverimg(CasCompat.tospliceNet(attachaddrlistArray.getAttachrescoverimg()));
					}
				}
				// Only the entry at index 0 carries the answer attachments; the others leave that
				// list unset.
				if (attachpathList.indexOf(attachaddrlistArray) == 0) {
					if (_attachaddrlistArray != null && _attachaddrlistArray.size() > 0) {
						List<WorkAttachBean> _workAttachBeans = new ArrayList<WorkAttachBean>();
						for (Attachaddrlist attachaddrlist : _attachaddrlistArray) {
							WorkAttachBean _attach = new WorkAttachBean();
							_attach.setName(attachaddrlist.getName());
							_attach.setAttachtype(attachaddrlist.getAttachtype());
							_attach.setAttachsuffix(attachaddrlist.getAttachsuffix());
							// For "amr" and "mp3" the absolute resource path is used as the attach
							// path; other suffixes keep the relative attachpath.
							if("amr".equals(_attach.getAttachsuffix())||"mp3".equals(_attach.getAttachsuffix())){
								_attach.setAttachpath(attachaddrlist.getAttachresabsolutepath());
							}else {
								_attach.setAttachpath(attachaddrlist.getAttachpath());
							}
							_attach.setAttachrespath(attachaddrlist.getAttachrespath());
							_attach.setAttachresabsolutepath(CasCompat.tospliceNet(attachaddrlist.getAttachresabsolutepath()));
							// A missing name is taken from the last segment of attachrespath. For
							// example "a/b/c.jpg" gives "c.jpg", and with no slash lastIndexOf
							// returns -1, so the whole string is used.
							if (StringCompat.isNull(_attach.getName())) {
								if(StringCompat.isNotNull(_attach.getAttachrespath())){
									String _nameString = _attach.getAttachrespath();
									_attach.setName(_nameString.substring(_nameString.lastIndexOf("/") + 1));
								}
							}
							_workAttachBeans.add(_attach);
						}
						examMediaBean.setAttachaddrlist(_workAttachBeans);
					}
				}
				// Applied after the thumbnail was chosen, so a placeholder keeps the thumbnail
				// picked for its original type but reports type -1.
				if(isNew){
					examMediaBean.setType(-1);
				}
				_list.add(examMediaBean);
			}
		}
		return _list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lite.logger.i("ExamFragment","onActivityResult==PreviewHomeWorkActivity");
		// A null result is replaced by an Intent carrying only "NOT_PICTURE", so the extra reads
		// below need no null checks.
		if(data==null){
			data = new Intent();
			data.putExtra("NOT_PICTURE","not");
		}
		readResultIntent(data);
		// The returning screen names the tab to show; with no tag the result goes only to the exam
		// fragment.
		String typeFlag = data.getStringExtra("fragmentType");
		if(StringCompat.isNotNull(typeFlag)){
			if(typeFlag.equals("videoFragment")){
				// The timer restarts only when the flag is set and "totime" is above zero, for
				// example 90000 for 90 seconds left.
				boolean _isstarttime = data.getBooleanExtra("whetherstarttime", false);///<是否要重新启动计时器
				if(_isstarttime){///<重新开启
					rest_time = data.getLongExtra("totime", 0);///<拿到上次留高题的剩余时间
					if(rest_time>0){
						toTime(rest_time);
					}
				}
				if (videoFragment != null) {
					select(videoFragment);
					videoFragment.onActivityResult(requestCode, resultCode, data);
				}
				examBtn.setBackgroundResource(R.drawable.test_normal);
				videoBtn.setBackgroundResource(R.drawable.media_pressed);
				examBtn.setTextColor(Color.WHITE);
				videoBtn.setTextColor(Color.BLACK);

			}else if(typeFlag.equals("examFragment")){
				boolean _isstarttime = data.getBooleanExtra("whetherstarttime", false);///<是否要重新启动计时器
				if(_isstarttime){///<重新开启
					rest_time = data.getLongExtra("totime", 0);///<拿到上次留高题的剩余时间
					if(rest_time>0){
						toTime(rest_time);
					}
				}
				if (examFragment != null) {
					select(examFragment);
					examFragment.onActivityResult(requestCode, resultCode, data);
				}
				examBtn.setBackgroundResource(R.drawable.test_pressed);
				videoBtn.setBackgroundResource(R.drawable.media_normal);
				examBtn.setTextColor(Color.BLACK);
				videoBtn.setTextColor(Color.WHITE);
			}
		}else {///<说明没有标志
			// Result code 201 without a tag finishes this screen, but the exam fragment still
			// receives the result first.
			if(resultCode == 201){
				finish();
			}
			if (examFragment != null) {
				examFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private void readResultIntent(Intent data) {
		// Only keys that are present overwrite the model. A key that is present with a null value
		// writes null.
		if (data.hasExtra("quanswer")) {///<题目答案
			String _quanswer = data.getStringExtra("quanswer");
			if (workModel != null) {
				workModel.setQuanswer(_quanswer);
			}
		}
		if (data.hasExtra("comment")) {///<批语
			String _comment = data.getStringExtra("comment");
			if (workModel != null) {
				workModel.setComment(_comment);
			}
		}
		if (data.hasExtra("voicecomment")) {///<语音批语
			String _voicecomment = data.getStringExtra("voicecomment");
			if (workModel != null) {
				workModel.setVoicecomment(_voicecomment);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as handled, so the default back action, which finishes the
		// activity, does not run and the answer card opens instead. Other keys go to the
		// superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			onStartExamAnswerCard(false);
			if(isHasVideo || !UserType.getInstance().isTeacher()){
				if (videoFragment != null) {
					videoFragment.getCurrentVideoIndex();
					videoFragment.onDestroy();
				}
			}


		}else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
	/**
	 * Confirming releases media, clears every WorkCache entry and finishes; cancelling only
	 * dismisses the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("答案未提交，是否退出");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Lite.media.release();
				WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 开启答题卡
	 */
	public void onStartExamAnswerCard(Boolean _iscommt) {
		Intent intent = new Intent(VacationWorkHomeActivity.this, VacationWorkCardActivity.class);
		if(examFragment!=null){
			ExamView_lib examView = examFragment.getExamview();
			if (examView != null) {
				// The current answers are saved to WorkCache under "examViewList" before the card
				// opens.
				WorkCache.getInstance(WorkCacheEntry.class).saveListBaseExamBean("examViewList",examView.getAnswerData(false));
				String pascore = examView.getPascore();
				if (pascore != null && pascore.length() > 0) {
					// Integer.parseInt turns "100" into 100, but a score that is not numeric
					// throws NumberFormatException.
					intent.putExtra("qascore", Integer.parseInt(pascore));
				}
			}
		}
		intent.putExtra("isstarttime", true);///<是否要重新启动计时器
		intent.putExtra("isEditExam", workModel.getIsEditExam());
		intent.putExtra("hasmarked", workModel.getHasmarked());
		intent.putExtra("uuid", uuid);
		if (workModel.getTitle() != null) {
			intent.putExtra("title", workModel.getTitle());
		}
		intent.putExtra("workid", workModel.getWorkId());
		intent.putExtra("stuSid", workModel.getStuSid());
		intent.putExtra("depid", workModel.getDepid());
		intent.putExtra("isWinterWork", workModel.getIsWinterWork());
		intent.putExtra("answercount", workModel.getAnswercount());
		intent.putExtra("savecount", workModel.getSavecount());
		intent.putExtra("qucontent", workModel.getQucontent());
		intent.putExtra("comment", workModel.getComment());
		intent.putExtra("voicecomment", workModel.getVoicecomment());
		intent.putExtra("quanswer", workModel.getQuanswer());
		intent.putExtra("attachaddrlistSize", workModel.getAttachaddrlistSize());
		intent.putExtra("allsocre", workModel.getAllsocre());
		intent.putExtra("pointname", workModel.getPointname());
		intent.putExtra("stuName", workModel.getStuName());
		intent.putExtra("status", workModel.getStatus());
		intent.putExtra("andesignscore", workModel.getAndesignscore());
		// Both keys were already put above from workModel; these puts replace them with the
		// activity fields, which initIntentData copied into the model.
		intent.putExtra("savecount", savecount);
		intent.putExtra("answercount", answercount);
		intent.putExtra("paperid", workModel.getPaperid());
		// True only when the countdown runs out; the back key, the back arrow and the card icon
		// pass false.
		intent.putExtra("issubmit",_iscommt);
		// Request code 20. The card's answer comes back through onActivityResult above.
		startActivityForResult(intent, 20);
	}

	void toTime(long time) {
		// Ticks every 1000 ms. Each call creates a new timer and stores it in ct.
		ct = new MyCountDownTimer(time,1000);
		ct.start();
	}
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {//每隔countDownInterval毫秒调用一次
			// The cast to int happens before the division, for example 90500 ms gives 90 seconds
			// for WinterManagerImple.cal.
			int secs = (int) millisUntilFinished / 1000;
			time_tv.setText(WinterManagerImple.cal(secs));
		}

		@Override
		public void onFinish() {
			// When time runs out, a toast is shown and the card opens with issubmit set to true.
			ToastUtils.showToast(VacationWorkHomeActivity.this, getString(R.string.endwork));
			onStartExamAnswerCard(true);
		}
	}

}
