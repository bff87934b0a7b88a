/*
 * Shows an answer card of exam questions and lets a student submit answers or a teacher submit a
 * marked comment, depending on the user role, isEditExam, status and hasmarked. onCreate reads
 * intent extras and the lists cached in WorkCache, builds the card view and sets which panels and
 * buttons are visible. Student answers and teacher marks come from examAnswerCardView as JSON.
 * Local images named in [img] tags are uploaded first, their paths are swapped for the returned
 * URLs, and the JSON is posted on a background task. Background results reach the UI thread as
 * mHandler message codes, which show toasts and usually finish with result 201. Tapping a question
 * or media item finishes with result 200 or 110 instead.
 */
package com.calvetro.previewwork.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welridex.core.Lite;
import com.welridex.core.chat.LiteChat;
import com.welridex.core.platform.Platform;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.welridex.view.LibGifMovieView;
import com.welridex.view.util.LibSoundPlayerUtils;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.compat.FileCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.DialogBoxUtils;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.video.LibSoundView;
import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.ExamWrokCardView_lib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业卡主界面
 */
public class ExamWorkCardActivity extends ToolsBaseActivity implements
		ExamWrokCardView_lib.OnQasItemClickListener, ExamWrokCardView_lib.OnQasMediaItemClickListener,
		View.OnClickListener {
	/**
	 * Intent key for the work message; the answer input panel is shown only when this text is
	 * non-empty.
	 */
	public static String EXTRA_EXAM_MESSAGE = "qucontent";
	private String TAG = "ExamWorkCardActivity";
	private RelativeLayout layoutShowComment;
	private RelativeLayout audioLayout;
	private TextView txtShowComment;
	private EditText commentText;
	private TextView tv_exam_message;
	private LinearLayout layoutWriteComment;
	private RelativeLayout layoutback;
	private Button sendCommentBtn;
	private Button voiceBtn;
	private InputMethodManager imm;
	private ExamWrokCardView_lib examAnswerCardView;
	private String uuid;
	private String teacherid;
	private String teacherName;
	private String stuSid;
	private String stuName;
	private String depid;
	private String examMessage;
	private String workid;
	/**
	 * Read from the "qascore" extra, with 0 when it is absent.
	 */
	private int qascore;// 总分
	private String andesignscore;// 最终批改成绩
	/**
	 * Integer total sent with the teacher's mark. It is parsed from the "allsocre" extra and may
	 * be overridden by the first media bean. It stays 0 when neither value parses.
	 */
	int allsocre;// 总分
	private String comment;// 最终批改评语
	/**
	 * Remote URL of the voice comment. It starts as the "voicecomment" extra and is replaced after
	 * a recording uploads successfully.
	 */
	private String soundPath;
	/**
	 * Local file path returned by stopRecording; this file is the one uploaded.
	 */
	private String localSoundPath;
	private LoginResult userDetail;
	/**
	 * From the "status" extra, default 0. Values below 1 are treated as answering, values above 0
	 * as already submitted or marking, and the back button compares against 2.
	 */
	private int status;
	/**
	 * Start and end times are in seconds since the epoch and are passed to getSubmitResultData.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Base URL for the dowork and markwork endpoints; it stays null when Platform or its item is
	 * unavailable.
	 */
	private String mJavaHost;
	/**
	 * Recording length in milliseconds, compared against 1000 to reject short clips.
	 */
	private long length;
	/**
	 * Message codes handled by mHandler. Image upload failure uses the literal 1005.
	 */
	private final int HANDLER_SHOW_INFO_COMMENT_SUCCESS = 1003;// 批改成功
	private final int HANDLER_SHOW_INFO_COMMENT_FAILED = 1004;// 批改出错
	private final int HANDLER_UI_SET_SECONDTEXT = 99;
	private final int HANDLER_SEND_STUDENT_SUCCESS = 100;// 发生试卷成功
	private final int HANDLER_SEND_STUDENT_FAILED = 101;// 发生试卷失败
	// 输入框显示答案
	private TextView btn_info_input;
	/**
	 * Answer text saved earlier, read from the "quanswer" extra and shown read-only or editable
	 * below.
	 */
	private String quanswerString;
	private View mWrokInfoPanel;
	private EditText et_work_info;// 收集用户输入流布局
	int attachaddrlistSize;
	/**
	 * Holds BaseExamBean_lib items copied from the WorkCache entry "examViewList".
	 */
	private ArrayList examViewList;// 作业列表
	/**
	 * Read with -1 as the value when the extra is missing.
	 */
	private int answercount;

	@Override
	public void onDestroy() {
		// Dismisses the shared loading dialog so it does not outlive the window.
		super.onDestroy();
		DialogUtils.getInstance().dismsiDialog();
		// Removes every "cache" occurrence from the local path CommonTool maps this key to, then
		// deletes that directory. deleteQuietly ignores failures and missing paths.
		String wkpath = CommonTool.getImageLoaclPath("http://cache");// 答案附件路径
		if (wkpath != null) {
			File dirs = new File(wkpath.replace("cache", "").trim());
			FileUtils.deleteQuietly(dirs);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_exam_work_cardview);
		startTime = System.currentTimeMillis() / 1000;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		layoutback = (RelativeLayout) findViewById(R.id.layoutback);
		mWrokInfoPanel = findViewById(R.id.workinfo_panel);
		tv_exam_message = (TextView) findViewById(R.id.libpwk_exam_text);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title falls back to the fixed message label.
		if (StringCompat.isNull(title)) {
			title = "作业留言";
		}
		String pointname = getIntent().getStringExtra("pointname");
		TextView titleText = (TextView) findViewById(R.id.title);
		if (title != null) {
			titleText.setText(title);
		} else if (StringCompat.isNotNull(pointname)) {
			titleText.setText(pointname);
		}
		// mJavaHost is set only when both the platform and its item exist; otherwise the submit
		// URLs are built from null.
		if (Platform.getInstance() != null) {
			PlatfromItem _pitem = PlatfromCompat.data();
			if (_pitem != null) {
				mJavaHost = _pitem.getInterfaceurl_java();
			}
		}
		// With a chat client present, a logged-in user is required; without one, setup stops after
		// the toast and nothing below is bound.
		if (LiteChat.chatclient != null) {
			userDetail = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
			if(userDetail == null) {
				LibToastUtils.showToast(this, getString(R.string.lib_tools_open_homework_later));
				return;
			}
			teacherid = userDetail.getSid();
			teacherName = userDetail.getName();
		} else {
			// Without a chat client, an empty LoginResult keeps userDetail non-null for the role
			// checks below.
			userDetail = new LoginResult();
		}
		audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
		soundView = (LibSoundView) findViewById(R.id.soundView);
		soundView.setOnClickListener(this);
		secondText = (TextView) findViewById(R.id.secondText);
		audioText = (TextView) findViewById(R.id.audioText);
		Intent mIm = getIntent();
		stuSid = mIm.getStringExtra("stuSid");
		workid = mIm.getStringExtra("workid");
		depid = mIm.getStringExtra("depid");
		qascore = mIm.getIntExtra("qascore", 0);
		status = mIm.getIntExtra("status", 0);
		examMessage = mIm.getStringExtra(EXTRA_EXAM_MESSAGE);
		quanswerString = mIm.getStringExtra("quanswer");
		andesignscore = mIm.getStringExtra("andesignscore");
		String _allsocre = mIm.getStringExtra("allsocre");
		// Integer.parseInt throws on null or on text such as "85.5"; the empty catch leaves
		// allsocre at 0.
		try {
			allsocre = Integer.parseInt(_allsocre);
		} catch (Exception e) {
		}
		comment = mIm.getStringExtra("comment");
		soundPath = mIm.getStringExtra("voicecomment");
		stuName = mIm.getStringExtra("stuName");
		// isEditExam defaults to true and hasmarked to false; each is overwritten only when its
		// extra is present.
		if (mIm.hasExtra("isEditExam")) {
			isEditExam = mIm.getBooleanExtra("isEditExam", false);
		}
		if (mIm.hasExtra("hasmarked")) {
			hasmarked = mIm.getBooleanExtra("hasmarked", false);
		}
		attachaddrlistSize = mIm.getIntExtra("attachaddrlistSize", 0);
		ArrayList<BaseExamBean_lib> _copy = null;
		if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
			_copy = WorkCache.getInstance(WorkCacheEntry.class).readListExamBean("examViewList");
		}
		// A new list receives the cached items, so later changes to examViewList do not touch the
		// list object WorkCache returned.
		examViewList = new ArrayList<BaseExamBean_lib>();
		if (_copy != null) {
			examViewList.addAll(_copy);
		}
		if (mWrokInfoPanel != null) {
			btn_info_input = (TextView) mWrokInfoPanel
					.findViewById(R.id.btn_answer);
			et_work_info = (EditText) mWrokInfoPanel
					.findViewById(R.id.libpwk_wrokinfo_input);
			// Visibility table for the answer field. When editing with status 0 the field is
			// editable. When editing with a higher status it is disabled. In preview the toggle is
			// hidden, and the field is also hidden if there is no saved answer.
			if (StringCompat.isNotNull(examMessage)) {
				if (tv_exam_message != null) {
					tv_exam_message.setText(examMessage);
				}
				mWrokInfoPanel.setVisibility(View.VISIBLE);// 有作业留言才显示输入框
				btn_info_input.setOnClickListener(this);
				btn_info_input.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				if (StringCompat.isNotNull(quanswerString)) {
					et_work_info.setText(quanswerString);
					et_work_info.setEnabled(false);
					et_work_info.setVisibility(View.VISIBLE);
				}
				if (isEditExam) {
					if (status == 0) {
						et_work_info.setEnabled(true);
						et_work_info.setVisibility(View.VISIBLE);
					} else {
						et_work_info.setEnabled(false);
					}
				} else {
					btn_info_input.setVisibility(View.INVISIBLE);
					et_work_info.setEnabled(false);
					if (StringCompat.isNull(quanswerString)) {
						et_work_info.setVisibility(View.GONE);
					}
				}
			}
		}
		// -1 when the caller did not pass "answercount".
		answercount = getIntent().getIntExtra("answercount", -1);
		if (mIm.hasExtra("uuid")) {
			uuid = mIm.getStringExtra("uuid");
		}
		txtShowComment = (TextView) findViewById(R.id.txtShowComment);
		examAnswerCardView = (ExamWrokCardView_lib) findViewById(R.id.examAnswerCardView);
		examAnswerCardView.setOnClickListener(this);
		examAnswerCardView.setOnQasItemClickListener(this);
		examAnswerCardView.setOnQasMediaItemClickListener(this);
		// 提交按钮
		sendCommentBtn = (Button) findViewById(R.id.sendBtn);
		sendCommentBtn.setOnClickListener(this);
		// 发送语音按钮
		start_sound_ms = (LibGifMovieView) findViewById(R.id.start_sound_ms);
		start_sound_ms.setMovieResource(R.drawable.start_sound);
		startSay = (Button) findViewById(R.id.startSay);
		startSay.setOnTouchListener(mSayOnTouchListener);
		commentText = (EditText) findViewById(R.id.edit_chat);
		voiceBtn = (Button) findViewById(R.id.voiceBtn);
		voiceBtn.setOnClickListener(mVoiceBtnListener);
		ArrayList<ExamMediaBean> _meidaList = null;
		if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
			String mediaTag = "ExamMediaBean";
			Lite.logger.d(TAG, mediaTag);
			_meidaList = WorkCache.getInstance(WorkCacheEntry.class)
					.readListExamMediaBean(mediaTag);
			// A first media bean of type -1 marks an additional question. Its hint is hidden while
			// answering, shown while marking and set differently again in preview.
			if (_meidaList != null && _meidaList.size() > 0
					&& _meidaList.get(0).getType() == -1) {// 有附加题
				if (isEditExam) {
					if (status < 1) {
						examAnswerCardView.setMediaHintVisible(false, false);// 答题时隐藏合成视频提示框
					} else {
						examAnswerCardView.setMediaHintVisible(false, true);// 批改时显示提示框
					}
				} else {
					examAnswerCardView.setMediaHintVisible(true, false);// 预览时隐藏合成视频提示框
				}
			}
		}
		if (_meidaList == null) {
			_meidaList = new ArrayList<ExamMediaBean>();
		}
		// Raw cast so the media list can be passed where a List is expected.
		List<ExamMediaBean> _copylist = (List) _meidaList;
		if (_copylist != null && _copylist.size() > 0) {
			ExamMediaBean _one = _copylist.get(0);
			// The teacher total in the first media bean overrides the intent's "allsocre" for the
			// card view. For example, "85" sets allsocre to 85. A value that does not parse, such
			// as "85.5", leaves allsocre at the intent's value, but the string is still passed to the card.
			if (StringCompat.isNotNull(_one.getMakeTeacherAllsocre())) {
				try {
					_allsocre = _one.getMakeTeacherAllsocre();
					allsocre = Integer.parseInt(_allsocre);
				} catch (Exception e) {

				}
			}
		}
		// _allsocre is the intent's string, or the first media bean's teacher total when that is
		// non-empty.
		examAnswerCardView.initExamAnswerCard(
				(ArrayList<BaseExamBean_lib>) examViewList, _copylist,
				attachaddrlistSize, _allsocre);
		// An additional question with no attachments is removed in preview, and in edit mode only
		// once status is above 0. A student still answering keeps it.
		if (_meidaList != null && _meidaList.size() > 0
				&& _meidaList.get(0).getType() == -1
				&& (_meidaList.get(0).getAttachaddrlist() == null || _meidaList
						.get(0).getAttachaddrlist().size() < 1)) {
			if (!isEditExam) {
				examAnswerCardView.setMediaGone();// 预览时去掉附加题
			} else if (status > 0) {
				examAnswerCardView.setMediaGone(); // 答题或批改时去掉附加题
			}
		}
		layoutback
				.setOnClickListener(backOnClickListener);
		layoutShowComment = (RelativeLayout) findViewById(R.id.layoutShowComment);
		layoutWriteComment = (LinearLayout) findViewById(R.id.layoutWriteComment);
		submitBtn = findViewById(R.id.submitBtn);
		if (userDetail != null) {
			// Students and parents in edit mode never see the teacher comment area. Only status
			// below 1 gives them a submit button.
			if ((UserType.getInstance().isStudent()
					|| UserType.getInstance().isParent()) && isEditExam) {
				layoutWriteComment.setVisibility(View.GONE);// 隐藏老师点评布局
				if (status < 1) {// 学生答题
					submitBtn.setVisibility(View.VISIBLE);
					et_work_info.setEnabled(true);
					submitBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds the answer JSON on the UI thread. Network uploads happen
							// later in submitStudentAnswer.
							if (Lite.netWork.isNetworkAvailable()) {
								String _quanser = "";
								if (et_work_info != null) {
									_quanser = et_work_info.getText()
											.toString();
								}
								String resultJson;
								endTime = System.currentTimeMillis() / 1000;
								String userName;
								String userId;
								// A parent submits on behalf of the child, using the "childName"
								// and "childSid" extras instead of the logged-in user.
								if (UserType.getInstance().isParent()) {
									userName = getIntent().getStringExtra(
											"childName");
									userId = getIntent().getStringExtra(
											"childSid");
								} else {
									userName = userDetail.getName();
									userId = userDetail.getSid();
								}
								resultJson = examAnswerCardView
										.getSubmitResultData(uuid, userId,
												workid, userName, startTime,
												endTime, _quanser,
												andesignscore, false);
								// getJSONArray and getString throw when a key is missing. That
								// JSONException is only printed, and execution still reaches
								// submitStudentAnswer.
								try {
									JSONObject answerJSON = new JSONObject(
											resultJson);
									JSONArray _attachaddrlist = answerJSON
											.getJSONArray("attachaddrlist");
									String quanswer = answerJSON
											.getString("quanswer");
									if (_attachaddrlist == null
											|| quanswer == null) {
										Toast.makeText(
												ExamWorkCardActivity.this,
												getString(R.string.libpwk_get_answer_data_failed),
												Toast.LENGTH_SHORT)
												.show();
										return;
									} else if (_attachaddrlist.toString()
											.equals("[]")
											&& quanswer.equals("")
											&& _quanser.equals("")) {// 作答内容为空
										showExitDialog(resultJson);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								submitStudentAnswer(resultJson);
							} else {
								LibToastUtils
										.showToast(
												ExamWorkCardActivity.this,
												getString(R.string.networkerror));
							}
						}
					});
				} else {
					submitBtn.setVisibility(View.GONE);
					et_work_info.setEnabled(false);// 输入框不能输入
					btn_info_input.setVisibility(View.INVISIBLE);// 隐藏作业留言
					if (StringCompat.isNull(quanswerString)) {
						et_work_info.setVisibility(View.GONE);
					}
				}
			} else if (UserType.getInstance().isTeacher()) {
				et_work_info.setEnabled(false);// 输入框不能输入
				btn_info_input.setVisibility(View.INVISIBLE);// 隐藏作业留言
				if (!hasmarked) {
					layoutWriteComment.setVisibility(View.VISIBLE);
					// 老师根据状态展示，到未批改中
					submitBtn.setVisibility(View.VISIBLE);// 发送评语
					submitBtn.setOnClickListener(this);
				} else {
					submitBtn.setVisibility(View.GONE); // 批改则隐藏提交按钮
					layoutWriteComment.setVisibility(View.GONE);
				}
			}
		}
		// Shows the send button while the comment box has text and the voice button when it is
		// empty. The visibility checks skip redundant setVisibility calls on each keystroke.
		commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (commentText.getText().toString().length() > 0) {
					if (voiceBtn.getVisibility() != View.GONE)
						voiceBtn.setVisibility(View.GONE);// 隐藏语音按钮
					if (sendCommentBtn.getVisibility() != View.VISIBLE)
						sendCommentBtn.setVisibility(View.VISIBLE);// 显示提交按钮
				} else {
					if (sendCommentBtn.getVisibility() != View.GONE)
						sendCommentBtn.setVisibility(View.GONE);// 隐藏提交按钮
					if (voiceBtn.getVisibility() != View.VISIBLE)
						voiceBtn.setVisibility(View.VISIBLE);// 显示语音按钮
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Shows any comment or voice URL that came in with the intent.
		showViewComment();
		// A disabled field cannot be selected. Re-enabling it with no key listener lets the user
		// select and copy the text but not type. An editable field keeps normal input.
		if (!et_work_info.isEnabled() && et_work_info.getVisibility() != View.GONE) {
			et_work_info.setEnabled(true);
			et_work_info.setKeyListener(null);
			et_work_info.setTextIsSelectable(true);
		} else if(et_work_info.isEnabled()){
			et_work_info.setTextIsSelectable(false);
		}
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A hidden submit button means nothing is pending, so the screen exits at once.
			// Otherwise edit mode, or status below 2, asks for confirmation first.
			if (submitBtn != null && submitBtn.getVisibility() != View.VISIBLE) {
				exitResultActivity();
			} else if (isEditExam) {
				dialog();
			} else if (status < 2) {
				dialog();
			} else {
				exitResultActivity();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows different rules from the back view: outside edit mode, the dialog
		// appears only for marked work with status below 2. super is not called for back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (submitBtn != null && submitBtn.getVisibility() != View.VISIBLE) {
				exitResultActivity();
				return true;
			}
			if (isEditExam) {
				dialog();
			} else {
				if (hasmarked) {
					if (status < 2) {// 学生作业
						dialog();
					} else {
						exitResultActivity();
					}
				} else {
					exitResultActivity();
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirmation for an empty answer; only OK starts the submission.
	 */
	private void showExitDialog(final String resultJson) {
		DialogBoxUtils.showAlert(this, "提示", "没有作答内容，确定提交吗？",
				new DialogBoxUtils.DialogCallback() {

			@Override
			public void callback(boolean isOK) {
				if (isOK) {
					submitStudentAnswer(resultJson);
				}
			}
		});

	}

	protected void dialog() {
		DialogBoxUtils.showAlert(this, "提示", "数据未提交，是否退出",
				new DialogBoxUtils.DialogCallback() {
			@Override
			public void callback(boolean isOK) {
				// On OK, releases media playback and clears all WorkCache data before leaving with
				// result 201.
				if (isOK) {
					Lite.media.release();
					WorkCache.getInstance(WorkCacheEntry.class).deleAllData();
					exitResultActivity();
				}
			}
		});

	}

	private final int HANDLER_SHOW_INFO_COMMENT = 1002;
	private Button startSay;// 录制音频按钮
	private LibGifMovieView start_sound_ms;// 发送图标动画
	private TextView secondText;// 录制音频秒数
	private TextView audioText;// 录制音频文字
	// 消息处理对象，处理Handler返回内容
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_UI_SET_SECONDTEXT:
					// Converts the record time count from milliseconds to whole seconds, e.g. 3500
					// shows "3''".
					long times = LibSoundPlayerUtils.onCreate(ExamWorkCardActivity.this)
							.getRecordTimeCount();
					secondText.setText(times / 1000 + "''");
					break;
				// 发生试卷成功提示
				case HANDLER_SEND_STUDENT_SUCCESS:
					LibToastUtils.showToast(ExamWorkCardActivity.this,
							getString(R.string.libpwk_successubmithomework));
					// 更新合成视频状态
					examAnswerCardView.submitResult();
					exitResultActivity();
					break;
				// 发生试卷失败
				case HANDLER_SEND_STUDENT_FAILED:
					DialogUtils.getInstance().dismsiDialog();
					LibToastUtils.showToast(ExamWorkCardActivity.this,
							getString(R.string.libpwk_failedhomework));
					break;
				case HANDLER_SHOW_INFO_COMMENT:
					DialogUtils.getInstance().dismsiDialog();
					showCommentText();
					break;
				// The loading dialog is not dismissed here; onDestroy dismisses it when the
				// activity finishes.
				case HANDLER_SHOW_INFO_COMMENT_SUCCESS:
					Toast.makeText(ExamWorkCardActivity.this,
							getString(R.string.libpwk_comment_success),
							Toast.LENGTH_SHORT).show();
					exitResultActivity();
					break;
				// 评论失败
				case HANDLER_SHOW_INFO_COMMENT_FAILED:
					DialogUtils.getInstance().dismsiDialog();
					Toast.makeText(ExamWorkCardActivity.this,
							getString(R.string.libpwk_comment_failed),
							Toast.LENGTH_SHORT).show();
					break;
				// Posted when at least one local image failed to upload, by either
				// sendTearcherImageFile or submitStudentAnswer.
				case 1005:
					DialogUtils.getInstance().dismsiDialog();
					LibToastUtils.showToast(ExamWorkCardActivity.this,
							getString(R.string.libpwk_failedhomework));
					break;
				default:
					break;
			}

		}
	};
	private boolean isTablet = false;
	private LibSoundView soundView;
	private View submitBtn;
	/**
	 * hasmarked defaults to false; isEditExam defaults to true, which is answering mode unless the
	 * intent says otherwise.
	 */
	boolean hasmarked = false;
	boolean isEditExam = true;

	public ExamWorkCardActivity() {
	}

	@Override
	public void onQasItemClick(BaseExamBean_lib bean) {
		hideKeyboard();
		Intent data = new Intent();
		String _quanser = "";
		if (et_work_info != null) {
			_quanser = et_work_info.getText().toString();
		}
		data.putExtra("quanswer", _quanser);
		if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
			WorkCache.getInstance(WorkCacheEntry.class).saveObjectData(
					"BaseExamBean_lib", bean);
		}
		data.putExtra("fragmentType", "examFragment");
		data.putExtra("comment", comment);
		data.putExtra("voicecomment", soundPath);
		setResult(200, data);
		finish();
	}

	@Override
	public void onQasMediaItemClick(ExamMediaBean bean) {
		hideKeyboard();
		Intent data = new Intent();
		String _quanser = "";
		if (et_work_info != null) {
			_quanser = et_work_info.getText().toString();
		}
		data.putExtra("quanswer", _quanser);
		data.putExtra("examMediaBean", bean);
		data.putExtra("fragmentType", "videoFragment");
		data.putExtra("comment", comment);
		data.putExtra("voicecomment", soundPath);
		setResult(110, data);
		finish();
	}

	private void hideKeyboard() {
		// Any view in the window gives a usable token; commentText is used because it holds focus
		// while typing.
		if (imm != null && commentText != null) {
			imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		}
	}

	@Override
	protected void onPause() {
		// Stops voice playback so it does not continue once the screen is left.
		super.onPause();
		if (soundView != null && soundView.isPlaying()) {
			soundView.stopSound();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_answer) {
			// 作业留言栏
			if (et_work_info != null) {
				if (et_work_info.getVisibility() == View.GONE) {
					et_work_info.setVisibility(View.VISIBLE);
				} else {
					et_work_info.setVisibility(View.GONE);
				}
			}
		} else if (viewId == R.id.sendBtn) {
			// 显示评语
			comment = commentText.getEditableText().toString();
			showCommentText();
		} else if (viewId == R.id.submitBtn) {
			// Without a network, the mark is not built and only a toast appears.
			if (Lite.netWork.isNetworkAvailable()) {
				sendTearcher();
			} else {
				LibToastUtils.showToast(this, getString(R.string.networkerror));
			}
		} else if (viewId == R.id.soundView) {
			if (!soundView.isPlaying()) {
				soundView.playSound();
			} else {
				soundView.stopSound();
			}
		} else if (viewId == R.id.examAnswerCardView) {
			hideKeyboard();
		}
	}

	// 评语录音start
	private void onAddVoice() {
		// Opens the comment display area and toggles the recording panel on each call.
		layoutShowComment.setVisibility(View.VISIBLE);
		if (audioLayout.isShown()) {
			audioLayout.setVisibility(View.GONE);
		} else {
			audioLayout.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener mVoiceBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switches between press-to-talk and typing. Hiding the button shows the text box, and
			// showing it hides the text box and the keyboard.
			if (startSay.getVisibility() == View.VISIBLE) {
				startSay.setVisibility(View.GONE);
				if (commentText.getVisibility() != View.VISIBLE) {
					commentText.setVisibility(View.VISIBLE);
				}
				showKeyboard();
			} else {
				startSay.setVisibility(View.VISIBLE);
				if (commentText.getVisibility() != View.GONE) {
					commentText.setVisibility(View.GONE);
				}
				hideKeyboard();
			}
		}
	};
	/**
	 * Does not open the input method. It hides the recording panel, moves focus to the comment
	 * display and resets the recording prompt and seconds text.
	 */
	public void showKeyboard() {
		audioLayout.setVisibility(View.GONE);
		txtShowComment.setFocusable(true);
		txtShowComment.setFocusableInTouchMode(true);
		txtShowComment.requestFocus();
		audioText.setText(R.string.libpwk_startClick);// 开始说点什么
		secondText.setVisibility(View.INVISIBLE);
	}


	private View.OnTouchListener mSayOnTouchListener = new View.OnTouchListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the whole gesture. Only down and up act: down starts
			// recording with the animation view, up stops it.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					LibSoundPlayerUtils.onCreate(ExamWorkCardActivity.this)
							.startRecording(start_sound_ms);
					startSay.setText(getString(R.string.libpwk_loosen_end));// 松开结束
					startSay.setTextColor(Color.WHITE);
					startSay.setBackgroundResource(R.drawable.libpwk_send_btn_style);
				}
				break;
				case MotionEvent.ACTION_UP: {
					localSoundPath = LibSoundPlayerUtils.onCreate(ExamWorkCardActivity.this).stopRecording();
					length = LibSoundPlayerUtils.getInstance().getRecordTime();
					startSay.setText(getString(R.string.libpwk_print_say));// 按住说话
					startSay.setTextColor(Color.parseColor("#444444"));
					startSay.setBackgroundResource(R.drawable.im_chat_sound);
					start_sound_ms.setVisibility(View.GONE);
					// Only clips longer than one second are kept, e.g. 2600 ms gives a size of 2.
					// The loading dialog stays up until the upload result dismisses it.
					if (length > 1000) {
						soundView.setSoundSize((int) length / 1000);
						soundView.setSoundPath(localSoundPath);
						soundView.setVisibility(View.VISIBLE);
						showKeyboard();
						DialogUtils.getInstance().dismsiDialog();
						DialogUtils.getInstance().lloading(ExamWorkCardActivity.this,
								getString(R.string.text_upload_ing));
						sendAudioFileAsyn(localSoundPath);
					} else {
						Toast.makeText(ExamWorkCardActivity.this,
								R.string.sound_recording_short, Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
				default:

					break;
			}
			return true;
		}
	};

	void sendAudioFileAsyn(final String file) {
		// Runs the upload off the UI thread. A response with code 1 stores data.url, if it is
		// non-empty, as soundPath and refreshes the display unless the activity is finishing. Any
		// other response posts the comment-failed message.
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				JSONObject obj;
				try {
					String json = uploadfile(file);
					Lite.logger.i(TAG, "sendAudioFileAsyn()-->" + json);
					if (json != null) {
						obj = new JSONObject(json);
						int code = obj.getInt("code");
						if (code == 1) {
							String path = obj.getJSONObject("data").getString("url");
							if (path.length() > 0) {
								soundPath = path;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (!isFinishing()) {
										showViewComment();
									}
								}
							});
							return;
						}
					}
					mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
						}
					});
				}
			}
		});
	}

	/**
	 * 作业文字评讲最后展示
	 */
	void showViewComment() {
		// An empty comment is set to null, which showCommentText treats as no comment.
		// showViewComment also dismisses the loading dialog on every call.
		if (StringCompat.isNotNull(comment)) {
			layoutShowComment.setVisibility(View.VISIBLE);
			txtShowComment
					.setText(Html
							.fromHtml("<font color=\"#ff0000\">老师评语：</font><font color=\"#59606b\">"
									+ comment + "</font>"));
		} else {
			comment = null;
			txtShowComment.setVisibility(View.GONE);
		}
		if (StringCompat.isNotNull(soundPath)) {
			soundView.setVisibility(View.VISIBLE);
			soundView.setSoundPath(soundPath);
			layoutShowComment.setVisibility(View.VISIBLE);
		} else {
			soundView.setVisibility(View.GONE);
		}
		DialogUtils.getInstance().dismsiDialog();
	}

	/**
	 * 发送老师点评图片
	 */
	String sendTearcherImageFile(String resultJson) {
		// Matches [img]path[\/img], with the slash JSON-escaped; group 1 is the path. For example
		// "[img]\/sdcard\/a.jpg[\/img]" yields "/sdcard/a.jpg" after unescaping. Only paths that
		// exist as local files are collected, so URLs already in the JSON are left alone.
		String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
		Pattern pattern = Pattern.compile(pat);
		Matcher mat = pattern.matcher(resultJson);
		ArrayList<String> imgList = new ArrayList<String>(); // 寻找所有的图片地址
		while (mat.find()) {
			String imgPath = mat.group(1);
			imgPath = imgPath.replaceAll("\\\\/", "/");
			File file = new File(imgPath);
			if (file.exists()) {
				imgList.add(imgPath);
			}
		}
		if (imgList.size() != 0) { // 如果存在图片
			HashMap<String, String> urlMap = new HashMap<String, String>();
			int count = 0;
			// Uploads run one at a time on the calling thread, which is a background task in
			// sendTearcher. Each success maps the local path to its returned URL and increments
			// count.
			for (int i = 0; i < imgList.size(); i++) {
				String imgsrc = imgList.get(i);
				imgsrc = imgsrc.replaceAll("\\\\/", "/");
				imgList.set(i, imgsrc);
				JSONObject obj;
				try {
					String json = uploadfile(imgsrc);
					if (json != null) {
						obj = new JSONObject(json);
						int code = obj.getInt("code");
						if (code == 1) {
							JSONObject datapath = obj.getJSONObject("data");
							String path = datapath.getString("url");
							urlMap.put(imgList.get(i), path);
							count++;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// If any upload fails, the message 1005 is posted and null is returned, so nothing is
			// sent.
			if (count < imgList.size()) { // 如果图片没有全部上传成功 不继续更改地址 启动答案上传
				mHandler.sendEmptyMessage(1005);
				return null;
			} else {
				// The whole JSON is unescaped first so local paths appear in the same form as the
				// keys. String.replace then swaps every occurrence, including duplicates.
				resultJson = resultJson.replaceAll("\\\\/", "/");
				for (int i = 0; i < imgList.size(); i++) {
					String imgsrc = imgList.get(i);
					String tempSrc = urlMap.get(imgsrc);
					resultJson = resultJson.replace(imgsrc, tempSrc);
				}
			}
		}
		return resultJson;
	}

	/**
	 * 发送学生试卷
	 */
	public void submitStudentAnswer(final String resultJson) {
		// The loading dialog appears on the UI thread and the tags are scanned here. Only the
		// uploads and the post run in the posted task.
		DialogUtils.getInstance().lloading(this,getString(R.string.text_submit_ing));
		String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
		Pattern pattern = Pattern.compile(pat);
		Matcher mat = pattern.matcher(resultJson);
		final ArrayList<String> imgList = new ArrayList<String>();// 寻找所有的图片地址
		while (mat.find()) {
			String imgPath = mat.group(1);
			imgPath = imgPath.replaceAll("\\\\/", "/");
			File file = new File(imgPath);
			if (file.exists()) {
				imgList.add(imgPath);
			}
		}
		// With no local images, the JSON is posted unchanged on a background task.
		if (imgList.size() == 0) {// 没有图片
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					send(resultJson);
				}
			});
		} else {
			final HashMap<String, String> urlMap = new HashMap<String, String>();
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					int count = 0;
					for (int i = 0; i < imgList.size(); i++) {
						String imgsrc = imgList.get(i);
						imgsrc = imgsrc.replaceAll("\\\\/", "/");
						imgList.set(i, imgsrc);
						JSONObject obj;
						try {
							String json = uploadfile(imgsrc);// 上传图片
							// An empty upload response posts the failed message and leaves count
							// short, so 1005 follows after the loop as well.
							if (StringCompat.isNotNull(json)) {
								obj = new JSONObject(json);
								int code = obj.getInt("code");
								if (code == 1) {
									JSONObject datapath = obj.getJSONObject("data");
									String path = datapath.getString("url");
									urlMap.put(imgList.get(i), path);
									count++;
								}
							} else {
								mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (count < imgList.size()) { // 如果图片没有全部上传成功 不继续更改地址
						mHandler.sendEmptyMessage(1005);
					} else {
						// Same rewrite as in sendTearcherImageFile: unescape the slashes, then
						// replace each local path with its URL before posting.
						String json = resultJson;
						json = json.replaceAll("\\\\/", "/");
						for (int i = 0; i < imgList.size(); i++) {
							String imgsrc = imgList.get(i);
							String tempSrc = urlMap.get(imgsrc);
							json = json.replace(imgsrc, tempSrc);// 替换地址
						}
						send(json);
					}
				}
			});
		}
	}

	/**
	 * 发试卷答案
	 */
	public void send(String resultJson) {
		// Runs on a background task. Only code 1 reports success. A negative or other code, an
		// empty body or invalid JSON all post the failed message, e.g. {"code":0} fails.
		JSONObject _json;
		String json = submitStudentAnswer(ExamWorkCardActivity.this, resultJson);
		if (json != null && json.length() > 0) {
			try {
				_json = new JSONObject(json);
				int code = _json.getInt("code");
				if (code < 0) {
					mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
				} else {
					if (code == 1) {
						mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
			}
		} else {
			mHandler.sendEmptyMessage(HANDLER_SEND_STUDENT_FAILED);
		}
	}

	/**
	 * 上传文件
	 */
	String uploadfile(String fileSrc) throws JSONException {
		// Posts the file to the upload path on the platform's res_upload host. Exceptions are
		// printed and the initial "" is returned, which callers treat as a failed upload.
		String JsonStr = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = StringCompat.formatURL(_item.getRes_upload(),
				"/Home/Interface/uploadfile");
		try {
			JsonStr = Lite.http.postFile(_http, new File(fileSrc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (JsonStr != null && JsonStr.length() > 0) {
			Lite.logger.d("UploadIMG", JsonStr);
		}
		return JsonStr;
	}

	/**
	 * 老师批改作品点评
	 */
	void sendTearcher() {
		// The mark JSON is read from the card on the UI thread, carrying allsocre, comment and
		// soundPath. Image upload and the post run in the task.
		DialogUtils.getInstance().lloading(this, getString(R.string.text_submit_ing));
		hideKeyboard();
		final String resultJson = examAnswerCardView.getTeacherSubmitResultData(workid, uuid, stuSid, stuName, depid, teacherid, teacherName, allsocre, comment,soundPath);
		final String urlServer = StringCompat.formatURL2(mJavaHost,
				"/TSB_ISCHOOL_LCS_SERVER", "/newroomwork/markwork");
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				String _sendJSON = sendTearcherImageFile(resultJson);
				// A null result means an image upload failed and 1005 is already posted, so
				// nothing is sent.
				if (_sendJSON == null) {
					return;
				}
				String json = "";
				try {
					json = Lite.http.postJSON(urlServer, _sendJSON);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSONObject _json;
				try {
					if (!StringCompat.isNull(json)) {
						_json = new JSONObject(json);
						Lite.logger.i(TAG, json);
						// A response without "code" counts as 0, i.e. failure.
						int _code = 0;
						if (_json.has("code")) {
							_code = _json.getInt("code");
						}
						if (_code == 1) {
							mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
						}
					} else {
						mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(HANDLER_SHOW_INFO_COMMENT_FAILED);
				}
			}
		});
	}

	void exitResultActivity() {
		// 提交完成 返回刷新界面
		Intent data = new Intent();
		// Result 201 with isDestory "yes" tells the caller that this screen is finished.
		data.putExtra("isDestory", "yes");
		setResult(201, data);
		finish();
	}

	/**
	 * 作业评讲最后展示
	 */
	public void showCommentText() {
		// Clears the input once its text is shown. A null comment only opens the display area.
		layoutShowComment.setVisibility(View.VISIBLE);
		if (comment != null) {
			commentText.setText("");
			txtShowComment
					.setText(Html
							.fromHtml("<font color=\"#ff0000\">老师评语：</font><font color=\"#59606b\">"
									+ comment + "</font>"));
			txtShowComment.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发生试卷答案
	 */
	public String submitStudentAnswer(Context context, String paperBeanJson) {
		// Called from send on a background task. It logs the payload through FileCompat with a
		// fixed label, then posts it to dowork. An IOException leaves "" as the return value,
		// which send reports as failure.
		Lite.logger.i("test", "发生试卷结果：" + paperBeanJson);
		FileCompat.saveNetWorkLog(context.getString(R.string.libpwk_is_student_submit), paperBeanJson);
		String urlServer = StringCompat.formatURL2(mJavaHost,
				"/TSB_ISCHOOL_LCS_SERVER", "/newroomwork/dowork");
		String json = "";
		try {
			json = Lite.http.postJSON(urlServer, paperBeanJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}
