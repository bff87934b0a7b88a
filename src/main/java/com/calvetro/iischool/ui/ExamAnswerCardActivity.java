/*
 * Shows one student's exam answer card and runs four server flows from it: a student submitting
 * answers, a student saving winter-work answers, a teacher submitting marks, and a teacher posting
 * a text or voice comment. The question list comes from the "examList" intent extra or, failing
 * that, from the static map filled by setMapData before launch. Network calls run on plain
 * background threads and report back through message codes to the main-thread handler, which
 * updates buttons, counters, toasts and the comment area. Before answers are sent, each [img] path
 * that exists as a local file is uploaded and replaced by its returned URL. Picking a question
 * ends the activity with result code 200; pressing back or a successful marking ends it with 201.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.welridex.model.result.login.LoginResult;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.iischool.R;
import com.calvetro.iischool.view.GifMovieView;
import com.calvetro.iischool.view.ToastUtils;
import com.calvetro.iischool.winter.WinterWorkHttpEntry;
import com.calvetro.im.service.HttpService;
import com.calvetro.im.service.IM;
import com.calvetro.im.util.DialogUtils;
import com.calvetro.im.util.SoundPlayerUtils;
import com.calvetro.im.widgets.SoundView;
import com.calvetro.traceclass.exam.BaseExamBean;
import com.calvetro.traceclass_lib_exam.ExamAnswerCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题卡展示
 */
public class ExamAnswerCardActivity extends ToolsBaseActivity implements ExamAnswerCardView.OnQasItemClickListener, View.OnClickListener {
		/**
		 * Key that onCreate reads from answerDataMap when the intent carries no "examList" extra.
		 */
		public static final String KEY = "MAPKEY";
		/**
		 * Static, so it is shared by every instance and lets a caller hand over the bean list
		 * without putting it in the intent.
		 */
		private static Map<String, ArrayList<BaseExamBean>> answerDataMap = new HashMap<String, ArrayList<BaseExamBean>>();
		/**
		 * Call before starting the activity; a second put with the same key replaces the earlier
		 * list.
		 */
		public static void setMapData(String key, ArrayList<BaseExamBean> data) {
			answerDataMap.put(key, data);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clears every key in the shared map, not only KEY, so a list handed over for the next
			// launch must be set again.
			answerDataMap.clear();
		}

		private boolean isTablet = false;
		private LinearLayout layoutWriteComment;
		private Button sendCommentBtn; // 提交评语
		private Button startSay;
		private Button voiceBtn;
		private EditText commentText;
		private GifMovieView start_sound_ms;
		private RelativeLayout audioLayout;
		private TextView secondText;
		private TextView audioText;
		private RelativeLayout layoutback;
		private ExamAnswerCardView examAnswerCardView; // 答题卡view
		private String stuSid;
		private String workid;
		private String depid;
		private String soundPath;
		private TextView txtShowComment;
		private String comment;
		private RelativeLayout layoutShowComment;
		private Button btnTeacherMarkHomework;
		private LoginResult loguser;
		private int qascore;
		private Button submitBtn;
		private Button saveBtn;
		/** 是否是寒假作业-寒假作业可以多次提交 */
		private boolean isWinterWork;
		/**
		 * Number of submissions already made, taken from the intent; stays -1 when the extra is
		 * absent. Incremented on each successful submit and passed back to the caller in
		 * onQasItemClick.
		 */
		private int answercount = -1;
		/**
		 * Saves already used; the limit is three, because the label shows 3 - savecount remaining
		 * and the button hides once savecount exceeds 2.
		 */
		private int savecount;
		/**
		 * Raw list of BaseExamBean shared with the card view; onQasItemClick hands the same list
		 * to ExamActivity.
		 */
		private ArrayList examViewList;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_examanswercardview);
				// The statistics call runs on Lite's task queue, off the main thread; any
				// exception is only printed.
				Lite.tasks.postRunnable(new Runnable() {

						@Override
						public void run() {
								try {
										LiteChat.chatclient.activityStatistics("随堂考页面");
								} catch (Exception e) {
										e.printStackTrace();
								}

						}
				});
				// Used only by hideKeyboard, which checks it for null.
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				layoutback = (RelativeLayout) findViewById(R.id.layoutback);
				String title = getIntent().getStringExtra("title");
				TextView titleText = (TextView) findViewById(R.id.title);
				  // Supplies the name for student submissions and the sid and name for teacher
				  // marking.
				  loguser = (LoginResult) LiteChat.chatclient.getCurrentLoginUser();
				if (title != null) {
						titleText.setText(title);
				}
				audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
				soundView = (SoundView) findViewById(R.id.soundView);
				soundView.setOnClickListener(this);
				secondText = (TextView) findViewById(R.id.secondText);
				audioText = (TextView) findViewById(R.id.audioText);

				stuSid = getIntent().getStringExtra("stuSid");
				workid = getIntent().getStringExtra("workid");
				depid = getIntent().getStringExtra("depid");
				qascore = getIntent().getIntExtra("qascore", 0);
				boolean isEditExam = getIntent().getBooleanExtra("isEditExam", false);
				boolean hasmarked = getIntent().getBooleanExtra("hasmarked", false);
				// The serialized list wins; the static map is read only when this returns null.
				examViewList = (ArrayList) getIntent().getExtras().getSerializable("examList");
				if (examViewList == null) {
						examViewList = answerDataMap.get(KEY);
				}
				// Passing the field as the default keeps it false when the extra is absent.
				isWinterWork = getIntent().getBooleanExtra("isWinterWork", isWinterWork);
				answercount = getIntent().getIntExtra("answercount", -1);
				savecount = getIntent().getIntExtra("savecount", -1);
				uuid = getIntent().getExtras().getString("uuid");
				txtShowComment = (TextView) findViewById(R.id.txtShowComment);
				examAnswerCardView = (ExamAnswerCardView) findViewById(R.id.examAnswerCardView);
				examAnswerCardView.setOnClickListener(this);
				examAnswerCardView.setOnQasItemClickListener(this);
				sendCommentBtn = (Button) findViewById(R.id.sendBtn);
				sendCommentBtn.setOnClickListener(this);
				start_sound_ms = (GifMovieView) findViewById(R.id.start_sound_ms); 
				start_sound_ms.setMovieResource(R.drawable.start_sound);
				startSay = (Button) findViewById(R.id.startSay);
				// Press-and-hold recording: ACTION_DOWN starts recording and ACTION_UP stops it.
				// Returning true consumes the whole gesture, which is what lets this listener
				// receive the ACTION_UP.
				startSay.setOnTouchListener(new View.OnTouchListener() {

						@SuppressLint("ResourceAsColor")
						public boolean onTouch(View v, MotionEvent event) {

								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
										SoundPlayerUtils.onCreate(ExamAnswerCardActivity.this).startRecording(start_sound_ms);
										startSay.setText(getString(R.string.loosen_end));
										startSay.setTextColor(0xFFFFFFFF);
										startSay.setBackgroundResource(R.drawable.send_btn_style);
										break;
								case MotionEvent.ACTION_UP:
										localSoundPath = SoundPlayerUtils.onCreate(ExamAnswerCardActivity.this).stopRecording();
										length = SoundPlayerUtils.getInstance().getRecordTime();
										startSay.setText(getString(R.string.print_say));
										startSay.setTextColor(Color.parseColor("#444444"));
										startSay.setBackgroundResource(R.drawable.im_chat_sound);
										start_sound_ms.setVisibility(View.GONE);
										// 录音时长超过500毫秒才上传
										if (length > 500) {
												localSoundPath = SoundPlayerUtils.onCreate(ExamAnswerCardActivity.this).stopRecording();
												soundView.setSoundPath(localSoundPath);
												length = SoundPlayerUtils.getInstance().getRecordTime();
												soundView.setSoundSize(-1);
												soundView.setVisibility(View.VISIBLE);
												showKeyboard();
												// Message 104 uploads the recording, and its handler
												// then moves to 105, which posts the comment. So
												// releasing a long enough press sends the voice
												// comment straight away, together with whatever text
												// is already in comment.
												Message msg = new Message();
												msg.obj = localSoundPath;
												msg.what = 104;
												handler.sendMessage(msg);
										}
										break;
								}
								return true;
						}
				});

				commentText = (EditText) findViewById(R.id.edit_chat);
				voiceBtn = (Button) findViewById(R.id.voiceBtn);
				// Toggles between the hold-to-talk button and the text field. Switching to text
				// calls showKeyboard, which hides the recording panel. Switching to voice hides
				// the soft keyboard.
				voiceBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								if (startSay.getVisibility() == View.VISIBLE) {
										startSay.setVisibility(View.GONE);
										if (commentText.getVisibility() != View.VISIBLE)
												commentText.setVisibility(View.VISIBLE);
										showKeyboard(); 
								} else {
										startSay.setVisibility(View.VISIBLE);
										if (commentText.getVisibility() != View.GONE)
												commentText.setVisibility(View.GONE);
										hideKeyboard();
								}

						}
				});

				// Each bean gets the winter-work flag and the submission count before the card
				// view is built from the list.
				if (examViewList != null) {
						for (BaseExamBean baseExamBean : (ArrayList<BaseExamBean>) examViewList) {
								baseExamBean.setIsWinterWork(isWinterWork);
								baseExamBean.setCommtNum(answercount);
						}
				}
				examAnswerCardView.initExamAnswerCard(examViewList);
				layoutback.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Result 201 tells the caller nothing was picked; onQasItemClick
								// uses 200 instead.
								setResult(201);
								finish();
						}
				});
				layoutShowComment = (RelativeLayout) findViewById(R.id.layoutShowComment);
				// 写评语
				layoutWriteComment = (LinearLayout) findViewById(R.id.layoutWriteComment);
				submitBtn = (Button) findViewById(R.id.submitBtn);
				btnTeacherMarkHomework = (Button) findViewById(R.id.btnTeacherMarkHomework);
				btnTeacherMarkHomework.setOnClickListener(this);
				// Editing mode is the student's view, so the comment panel and the mark button are
				// hidden. In the teacher's view they are shown only for work that is not yet
				// marked; otherwise they keep the visibility the layout gives them.
				if (isEditExam) {
						layoutWriteComment.setVisibility(View.GONE);
						btnTeacherMarkHomework.setVisibility(View.GONE);
				} else {
						if (!hasmarked) {
								layoutWriteComment.setVisibility(View.VISIBLE);
								btnTeacherMarkHomework.setVisibility(View.VISIBLE);
						}
				}
				submitBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
								// Builds the full answer JSON from the card view.
								// submitStudentAnswer with isTeacher false then uploads local
								// images and sends through the student endpoint; the reply arrives
								// as message 100.
								String resultJson = examAnswerCardView.getSubmitResultData(uuid, stuSid, loguser.getName(), "1434522760", "1434522772", qascore);
								DialogUtils.getInstance().loading(ExamAnswerCardActivity.this, getString(R.string.under_submission_answer), true);
								submitStudentAnswer(false, resultJson);

						}
				});
				saveBtn = (Button) findViewById(R.id.savewinterworkBtn);
				saveBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Only the "answerbean" object of the result JSON is saved. If
								// parsing fails, the exception is only printed and nothing is
								// sent.
								DialogUtils.getInstance().lloading(ExamAnswerCardActivity.this, getString(R.string.saveworking));
								String resultJson = examAnswerCardView.getSubmitResultData(uuid, stuSid, loguser.getName(), "1434522760", "1434522772", qascore);
								try {
										final JSONObject contentsjson = new org.json.JSONObject(resultJson).getJSONObject("answerbean");
										saveStudentAnswer(false, contentsjson.toString());
								} catch (JSONException e) {
										e.printStackTrace();
								}
						}
				});
				// Non-empty text shows the send button in place of the voice button, and empty
				// text swaps them back. For example, typing "a" hides voiceBtn and shows sendBtn,
				// and deleting it reverses that.
				commentText.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
								if (commentText.getText().toString().length() > 0) {
										if (voiceBtn.getVisibility() != View.GONE)
												voiceBtn.setVisibility(View.GONE);
										if (sendCommentBtn.getVisibility() != View.VISIBLE)
												sendCommentBtn.setVisibility(View.VISIBLE);
								} else {
										if (sendCommentBtn.getVisibility() != View.GONE)
												sendCommentBtn.setVisibility(View.GONE);
										if (voiceBtn.getVisibility() != View.VISIBLE)
												voiceBtn.setVisibility(View.VISIBLE);
								}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
						}
				});
				// Loads any existing teacher comment off the main thread; message 102 displays it.
				new Thread() {
						public void run() {
								String json = IM.getInstance().GETCOMMENT(workid, stuSid);
								Message msg = new Message();
								msg.what = 102;
								msg.obj = json;
								handler.sendMessage(msg);
						}
				}.start();
				// Winter work: save stays visible while nothing has been submitted (answercount <=
				// 0) and savecount <= 2, so savecount 1 shows 2 saves left. Submit hides once
				// answercount > 1, and at exactly 1 the label says one submission is left. That
				// allows two submissions.
				if (isEditExam) {
						if (isWinterWork) {
								if (answercount <= 0 && savecount <= 2) {
										saveBtn.setVisibility(View.VISIBLE);
										saveBtn.setText("保存作业  (您还可以保存" + (3 - savecount) + "次)");
								} else {
										saveBtn.setVisibility(View.GONE);
								}
								if (answercount > 1) {
										submitBtn.setVisibility(View.GONE);
								} else {
										if (answercount == 1) {
												submitBtn.setText("提交作业  (您还可以提交1次)");
										}
										submitBtn.setVisibility(View.VISIBLE);
								}
						} else {
								saveBtn.setVisibility(View.GONE);
								// Both cached flags are cast to Boolean; a missing entry reads as
								// null and is treated as false.
								Boolean isxz = (Boolean) Lite.tableCache.readObject("is_XZ_WinterWOrk");
								if(isxz!=null&&isxz){
										if (answercount > 0) {
												submitBtn.setVisibility(View.GONE);
										} else {
												submitBtn.setVisibility(View.VISIBLE);
										}
								}else{
										Boolean iscommt = (Boolean) Lite.tableCache.readObject("iscommt");
										if (iscommt != null && iscommt) {
												submitBtn.setVisibility(View.GONE);
										} else {
												submitBtn.setVisibility(View.VISIBLE);
										}
								}
								
								
						}

				} else {
						// The teacher's view offers neither saving nor submitting.
						submitBtn.setVisibility(View.GONE);
						saveBtn.setVisibility(View.GONE);
				}
		}

		/**
		 * 提交学生的答案
		 */
		public void submitStudentAnswer(final boolean isTeacher, String resultJson) {
				// Matches [img]path[\/img] with the JSON-escaped slash in the closing tag. The
				// lazy group keeps several tags in one string as separate matches. Escaped "\/"
				// inside the path is turned back into "/" before the file check.
				String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
				Pattern pattern = Pattern.compile(pat);
				Matcher mat = pattern.matcher(resultJson);
				final ArrayList<String> imgList = new ArrayList<String>();
				while (mat.find()) {
						String imgPath = mat.group(1).replaceAll("\\\\/", "/");
						File file = new File(imgPath);
						// Only paths that exist on this device are uploaded; anything else, such
						// as a URL already on the server, stays in the JSON unchanged.
						if (file.exists()) {
								imgList.add(imgPath);
						}
				}
				// With no local images, the JSON goes out as is.
				if (imgList.size() == 0) {
						send(isTeacher, resultJson);
				} else {
						final HashMap<String, String> urlMap = new HashMap<String, String>();
						// Uploads run one after another on a background thread. urlMap gets an
						// entry only for responses whose code is 1.
						new Thread() {
								public void run() {
										String json = null;
										int count = 0;
										for (int i = 0; i < imgList.size(); i++) {
												String imgsrc = imgList.get(i).replaceAll("\\\\/", "/");
												imgList.set(i, imgsrc);
												try {
														json = HttpService.uploadfile(ExamAnswerCardActivity.this, imgsrc);
														if (json != null) {
																JSONObject obj = new JSONObject(json);
																int code = obj.getInt("code"); // 上传成功
																if (code == 1) {
																		String path = obj.getJSONObject("data").getString("url");
																		urlMap.put(imgList.get(i), path);
																		count++;
																}
														}
												} catch (JSONException e) {
														e.printStackTrace();
												}

										}
										// Any failed upload, whether a null response, a code other
										// than 1 or a JSON error, leaves count below the list
										// size, and then nothing is sent. For example, with 3
										// images and 2 successful uploads, count 2 < 3 shows the
										// failure toast through 1005.
										if (count < imgList.size()) {
												handler.sendEmptyMessage(1005);
												DialogUtils.getInstance().cancelLoading();
										} else {
												// The whole JSON is unescaped first so that it
												// contains the same plain paths stored in imgList.
												// Each path is replaced by its URL as literal text.
												String json1 = resultJson.replaceAll("\\\\/", "/");
												for (int i = 0; i < imgList.size(); i++) {
														String imgsrc = imgList.get(i);
														String tempSrc = urlMap.get(imgsrc);
														// A path tagged twice is uploaded twice. The first
														// replace already swaps every occurrence, so the
														// second replace finds nothing.
														json1 = json1.replace(imgsrc, tempSrc);
												}
												// The JSON sent here keeps plain "/" instead of
												// "\/"; JSON parsers read both forms the same.
												send(isTeacher, json1);
										}

								};
						}.start();
				}
		}

		/**
		 * 保存学生的答案
		 */
		public void saveStudentAnswer(final boolean isTeacher, String resultJson) {
				// Same image upload and path rewriting as submitStudentAnswer, but the result goes
				// to sendWinterWork and its reply arrives as message 501.
				String pat = "\\[img\\](.+?)\\[\\\\/img\\]";
				Pattern pattern = Pattern.compile(pat);
				Matcher mat = pattern.matcher(resultJson);
				final ArrayList<String> imgList = new ArrayList<String>();
				while (mat.find()) {
						String imgPath = mat.group(1).replaceAll("\\\\/", "/");
						File file = new File(imgPath);
						if (file.exists()) {
								imgList.add(imgPath);
						}
				}
				if (imgList.size() == 0) {
						sendWinterWork(isTeacher, resultJson);
				} else {
						final HashMap<String, String> urlMap = new HashMap<String, String>();
						new Thread() {
								public void run() {
										String json = null;
										int count = 0;
										for (int i = 0; i < imgList.size(); i++) {
												String imgsrc = imgList.get(i).replaceAll("\\\\/", "/");
												imgList.set(i, imgsrc);
												try {
														json = HttpService.uploadfile(ExamAnswerCardActivity.this, imgsrc);
														if (json != null) {
																JSONObject obj = new JSONObject(json);
																int code = obj.getInt("code"); // 上传成功
																if (code == 1) {
																		String path = obj.getJSONObject("data").getString("url");
																		urlMap.put(imgList.get(i), path);
																		count++;
																}
														}
												} catch (JSONException e) {
														e.printStackTrace();
												}

										}
										if (count < imgList.size()) {
												handler.sendEmptyMessage(1005);
												DialogUtils.getInstance().cancelLoading();
										} else {
												String json1 = resultJson.replaceAll("\\\\/", "/");
												for (int i = 0; i < imgList.size(); i++) {
														String imgsrc = imgList.get(i);
														String tempSrc = urlMap.get(imgsrc);
														json1 = json1.replace(imgsrc, tempSrc);
												}
												sendWinterWork(isTeacher, json1);
										}

								};
						}.start();
				}
		}

		/**
		 * Only the student case sends anything; with isTeacher true the thread ends without
		 * posting a message.
		 */
		public void sendWinterWork(final boolean isTeacher, final String resultJson) {
				new Thread() {
						public void run() {
								if (!isTeacher) {
										String json1 = WinterWorkHttpEntry.getInstance().saveStudentAnswer(ExamAnswerCardActivity.this, resultJson,workid,stuSid);
										Message msg = new Message();
										msg.what = 501;
										msg.obj = json1;
										handler.sendMessage(msg);
								}
						};
				}.start();
		}

		/**
		 * Chooses the marking endpoint for teachers and the answer endpoint for students, then
		 * posts the reply as 103 or 100 so the handler can tell the two apart.
		 */
		public void send(final boolean isTeacher, final String resultJson) {
				new Thread() {
						public void run() {
								String json1 = null;
								if (isTeacher) {
										json1 = IM.getInstance().MARKWORK(resultJson);
								} else {
										json1 = IM.getInstance().submitStudentAnswer(resultJson);
								}
								Message msg = new Message();
								if (isTeacher) {
										msg.what = 103;
								} else {
										msg.what = 100;
								}
								msg.obj = json1;
								handler.sendMessage(msg);
						};
				}.start();
		}

		/**
		 * Called after a comment has been posted (message 1002). It clears the input box and shows
		 * the text comment only when one exists, while the comment area is always made visible.
		 */
		public void showCommentText() {
				layoutShowComment.setVisibility(View.VISIBLE);
				if (comment != null) {
						// 将回复内容初始化为空
						commentText.setText("");
						txtShowComment.setText(Html.fromHtml("<font color=\"#ff0000\">老师评语：</font>" + "<font color=\"#59606b\">" + comment + "</font>"));
						txtShowComment.setVisibility(View.VISIBLE);
				}
		}

		/**
		 * Created while the activity is constructed on the main thread, so each handleMessage runs
		 * there. Background threads route all their UI work through it.
		 */
		Handler handler = new Handler() {
				public void handleMessage(Message msg) {
						switch (msg.what) {
						// Seconds label from the elapsed recording time, using integer division:
						// 2500 ms shows "2''". The runnable triggers it once a second.
						case 99:
								long times = SoundPlayerUtils.onCreate(ExamAnswerCardActivity.this).getRecordTimeCount();
								secondText.setText((times) / 1000 + "''");
								break;
						// The loading dialog is closed first, whatever the reply. Code 0 shows a
						// failure toast, code 1 records the submission, and any other code is
						// ignored.
						case 100: {
								String json = (String) msg.obj;
								DialogUtils.getInstance().cancelLoading();
								if (json != null && json.length() > 0) {
										JSONObject obj;
										try {
												obj = new JSONObject(json);

												int code = obj.getInt("code"); // 提交成功
												switch (code) {
												case 0:
														ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.failedhomework));
														break;
												case 1:
														// 提交答案成功
														answercount++;
														// With prefix "3" and winter work, two submissions
														// are allowed: answercount 0 becomes 1 and the label
														// says one is left, then 1 becomes 2 and the button
														// hides. Otherwise the button hides after the first
														// success, provided answercount ends above 0.
														String Iiprefix = Lite.tableCache.readString("Iiprefix");
														if ("3".equals(Iiprefix) && isWinterWork) {
																if (answercount >= 2) {
																		submitBtn.setVisibility(View.GONE);
																} else {
																		submitBtn.setText("提交作业"  + "  (您还可以提交1次)");
																}
														} else {
																if (answercount > 0) {
																		submitBtn.setVisibility(View.GONE);
																}
														}

														// If answercount started at -1 because the extra was
														// missing, the first success only brings it to 0, so
														// every bean is marked not committed and the submit
														// button stays visible.
														for (BaseExamBean baseExamBean : (ArrayList<BaseExamBean>) examViewList) {
																if (answercount > 0) {
																		baseExamBean.setIscommit(true);
																} else {
																		baseExamBean.setIscommit(false);
																}
														}
														// The cache key is stuSid + workid + "-iscomment",
														// trimmed; its value is the string "true".
														Lite.tableCache.saveString((stuSid + workid + "-iscomment").trim(), "true");// 提交答案成功
														ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.successubmithomework));
														examAnswerCardView.submitResult();
														examAnswerCardView.changeAdapter(); // 更新数据
														// Saving is no longer offered once any submission
														// succeeds.
														saveBtn.setVisibility(View.GONE);

														break;
												default:
														break;
												}
										} catch (JSONException e) {
												e.printStackTrace();
										}
								}
								break;
						}
						case 101: {
								String json = (String) msg.obj;
								if (json != null && json.length() > 0) {
										try {
												JSONObject obj = new JSONObject(json);
												int code = obj.getInt("code");
												switch (code) {
												case 1:
														hideKeyboard();
														break;
												default:
														break;
												}
										} catch (JSONException e) {
												e.printStackTrace();
										}
								}
								break;
						}
						// Reply to the comment lookup started in onCreate. Only code 1 fills in
						// the comment and voice fields.
						case 102: {
								String json = (String) msg.obj;
								if (json != null && json.length() > 0) {
										JSONObject obj;
										try {
												obj = new JSONObject(json);
												int code = obj.getInt("code");
												switch (code) {
												case 1:
														JSONObject data = obj.getJSONObject("data");
														// 如果评语不为空，显示评语，否则隐藏
														comment = data.getString("comment");
														soundPath = data.getString("voicecomment");
														// 显示评语
														if (comment != null && !comment.equals("") && !comment.equals("null")) {  
																layoutShowComment.setVisibility(View.VISIBLE);
																txtShowComment.setVisibility(View.VISIBLE);
																txtShowComment.setText(Html.fromHtml("<font color=\"#ff0000\">老师评语：</font>" + "<font color=\"#59606b\">" + comment
																				+ "</font>"));
														} else {
																comment = null;
																txtShowComment.setVisibility(View.GONE);
														}
														// 如果有语音评论，显示语音评论
														if ((soundPath != null) && (soundPath.length() > 0) && !soundPath.equals("null")) {
																soundView.setSoundSize(-1);
																soundView.setVisibility(View.VISIBLE);
																soundView.setSoundPath(soundPath);
																layoutShowComment.setVisibility(View.VISIBLE);
														} else {
																soundView.setVisibility(View.GONE);
														}
														break;
												default:
														break;
												}
										} catch (JSONException e) {
												e.printStackTrace();
										}
								}

								break;
						}
						// Reply to the teacher's mark submission. On success the activity closes
						// with 201 so the caller can refresh.
						case 103: {
								// 批改作业结果
								DialogUtils.getInstance().cancelLoading();
								String json = (String) msg.obj;
								if (json != null && json.length() > 0) {
										try {
												JSONObject obj = new JSONObject(json);
												int code = obj.getInt("code"); // 提交成功
												switch (code) {
												case 1:
														layoutWriteComment.setVisibility(View.GONE);
														ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.successmarkhomework));
														setResult(201);
														finish();
														break;
												default:
														ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.failedhomework));
														break;
												}
										} catch (JSONException e) {
												e.printStackTrace();

										}
								}
								break;
						}
						// Reached when the teacher presses mark and the card has no subjective
						// questions. If there is a comment or a recorded file, the flow goes
						// through the 104 upload; otherwise it goes straight to 105.
						case 1000:
								// 上传附件
								String currentPath = SoundPlayerUtils.onCreate(ExamAnswerCardActivity.this).getAudioFileName(); // 获得录音文件地址
								if ((comment != null && comment.length() > 0) || (currentPath != null && currentPath.length() > 0)) {
										Message msg1 = new Message();
										msg1.what = 104;
										msg1.obj = currentPath;
										handler.sendMessage(msg1);
								} else {
										handler.sendEmptyMessage(105);
								}
								break;
						case 1001:
								// 提交评语和评分
								layoutWriteComment.setVisibility(View.GONE);
								ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.successmarkhomework));
								setResult(201);
								finish();
								break;
						case 1002:
								DialogUtils.getInstance().cancelLoading();
								showCommentText();
								break;
						case 1003: 
								Toast.makeText(ExamAnswerCardActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
								break;
						case 1004:
								DialogUtils.getInstance().cancelLoading();
								Toast.makeText(ExamAnswerCardActivity.this, getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
								break;
						case 1005:
								ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.failedhomework));
								break;
						// Uploads the audio file, then continues to 105. On code 1 with a
						// non-empty URL, soundPath becomes the remote URL. A null response also
						// continues to 105, but with the old soundPath. An empty or null path
						// skips the upload.
						case 104:

								final String sndRemotesrc = (String) msg.obj; // 音频地址
								if (sndRemotesrc != null && sndRemotesrc.length() != 0) {
										new Thread() {
												public void run() {
														String json;
														try {
																json = HttpService.uploadfile(ExamAnswerCardActivity.this, sndRemotesrc);
																if (json != null) {
																		JSONObject obj = new JSONObject(json);
																		int code = obj.getInt("code"); // 上传成功
																		if (code == 1) {
																				String path = obj.getJSONObject("data").getString("url");
																				if (path.length() > 0) {
																						soundPath = path;
																						handler.sendEmptyMessage(105);
																				}

																		}
																} else {
																		handler.sendEmptyMessage(105);
																}
														} catch (JSONException e1) {
																e1.printStackTrace();
														}
												};
										}.start();
								} else {
										handler.sendEmptyMessage(105);
								}
								break;
						// Posts the comment and soundPath on a background thread. Code 1 queues
						// 1003, the success toast, then 1002, which closes loading and shows the
						// comment. Any other reply, including empty or unparsable JSON, queues
						// 1004.
						case 105: 
								// 开始提交文本和音频
								DialogUtils.getInstance().loading(ExamAnswerCardActivity.this, getString(R.string.under_submission_comment));
								new Thread() {
										public void run() {
												String json = IM.getInstance().writeComment(workid, stuSid, comment, soundPath);
												if (json != null && json.length() > 0) {
														try {
																JSONObject obj = new JSONObject(json);
																int code = obj.getInt("code"); // 提交成功
																switch (code) {
																case 0:
																		handler.sendEmptyMessage(1004);
																		ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.comment_failed));
																		break;
																case 1:
																		handler.sendEmptyMessage(1003);
																		handler.sendEmptyMessage(1002);
																		hideKeyboard();
																		break;
																default:
																		handler.sendEmptyMessage(1004);
																		break;
																}
														} catch (JSONException e) {
																e.printStackTrace();
																handler.sendEmptyMessage(1004);
														}

												} else {
														handler.sendEmptyMessage(1004);
												}
										};
								}.start();
								break;
						// Reply to a winter-work save. On success savecount rises: 1 becomes 2 and
						// the label says 1 save is left, while 2 becomes 3 and the button hides.
						// On failure the server's errorMessage, when present, is appended to the
						// failure text.
						case 501:
								/**
								 * 保存返回值
								 */
								String savejson = (String) msg.obj;
								DialogUtils.getInstance().dismsiDialog();
								if (savejson != null && savejson.length() > 0) {
										try {
												JSONObject obj = new JSONObject(savejson);
												int code = obj.getInt("code");
												switch (code) {
												case 1:
														// 保存成功
														savecount++;
														if (savecount > 2) {
																saveBtn.setVisibility(View.GONE);
														} else {
																saveBtn.setText("保存作业  (您还可以保存" + (3 - savecount) + "次)");
														}
														ToastUtils.showToast(ExamAnswerCardActivity.this, getString(R.string.saveyes));
														break;
												default:

														String errorMessage = obj.getString("errorMessage");
														if (errorMessage != null && errorMessage.length() > 0) {
																errorMessage = getString(R.string.savelose) + ":" + errorMessage;
														} else {
																errorMessage = getString(R.string.savelose);
														}
														ToastUtils.showToast(ExamAnswerCardActivity.this, errorMessage);
														break;
												}
										} catch (JSONException e) {
												e.printStackTrace();
										}
								}
								break;
						default:
								break;
						}
				}
		};
		/**
		 * Plays either the teacher's voice comment loaded in case 102 or a fresh recording set in
		 * the touch listener; onClick toggles playback.
		 */
		private SoundView soundView;
		// 答题板标识
		private String uuid;
		private InputMethodManager imm;
		/**
		 * Path of the latest recording. The send button passes it to 104 even when it is null, and
		 * 104 then goes straight to 105 with no audio upload.
		 */
		private String localSoundPath;
		private long length;
		Handler timeHandler = new Handler();
		/**
		 * Once posted, this re-posts itself every 1000 ms and sends message 99 each time, until it
		 * is removed from timeHandler.
		 */
		Runnable runnable = new Runnable() {
				public void run() {
						Message message = new Message();
						message.what = 99;
						handler.sendMessage(message);
						timeHandler.postDelayed(runnable, 1000);
				}
		};

		/**
		 * Toggles the recording panel by its current on-screen state and always makes the comment
		 * area visible.
		 */
		private void onAddVoice() { 
				layoutShowComment.setVisibility(View.VISIBLE);

				if (audioLayout.isShown()) {
						audioLayout.setVisibility(View.GONE);

				} else
						audioLayout.setVisibility(View.VISIBLE);
		}
		/**
		 * Does not touch the input method manager. It hides the recording panel, moves focus to
		 * the comment display, resets the recording prompt and hides the seconds counter.
		 */
		public void showKeyboard() {
				audioLayout.setVisibility(View.GONE);
				txtShowComment.setFocusable(true);
				txtShowComment.setFocusableInTouchMode(true);
				txtShowComment.requestFocus();
				audioText.setText(R.string.startClick);
				secondText.setVisibility(View.INVISIBLE);
		}

		/**
		 * Returns to the caller with result 200, the picked bean and both counters. The bean list
		 * goes through ExamActivity's static map under "DATAKEY" instead of the intent.
		 */
		@Override
		public void onQasItemClick(BaseExamBean bean) {
				hideKeyboard();
				Intent data = new Intent();
				data.putExtra("examBean", bean);
				ExamActivity.setMapData("DATAKEY", examViewList);
				data.putExtra("answercount", answercount);
				data.putExtra("savecount", savecount);
				setResult(200, data);
				finish();
		}
		/**
		 * Skips silently if either the input manager or the text field has not been set up yet.
		 */
		private void hideKeyboard() {
				if (imm != null && commentText != null) {
						imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				}
		}

		/**
		 * Dispatches on view id for the sound view, the send button, the card view and the mark
		 * button registered in onCreate.
		 */
		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.soundView:
						if (!soundView.isPlaying())
								soundView.playSound();
						else
								soundView.stopSound();
						break;
				// Takes the typed text as the comment, then starts the 104 upload and 105 post
				// chain; with no recording, 104 goes straight to 105.
				case R.id.sendBtn:
						comment = commentText.getEditableText().toString();
						Message msg = new Message();
						msg.obj = localSoundPath;
						msg.what = 104;
						handler.sendMessage(msg);
						break;
				case R.id.examAnswerCardView:
						// 隐藏键盘
						hideKeyboard();
						break;
				case R.id.btnTeacherMarkHomework: { // 提交批改
						// With subjective questions, the teacher's marks go through the same image
						// upload as answers, then to the marking endpoint and message 103. With
						// none, only a comment can be posted, through message 1000.
						int subjectCount = examAnswerCardView.getSubjectcount();
						if (subjectCount > 0) {
								DialogUtils.getInstance().loading(this, getString(R.string.under_submission_marked_content), true);
								String resultJson = examAnswerCardView.getTeacherSubmitResultData(uuid, stuSid, stuSid, depid, loguser.getSid(), loguser.getName(), qascore);
								submitStudentAnswer(true, resultJson);
						} else {
								handler.sendEmptyMessage(1000);
						}
						break;
				}
				default:
						break;
				}
		}

}
