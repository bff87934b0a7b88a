/*
 * Shows a student's submitted homework read-only. It reads the cached work package and turns
 * teacher attachments, student answers and test papers into WorkAttachBean rows for two list
 * views. onCreate builds everything in one pass: convert the rows, sort them, fold each image
 * group into one row, then pick adapters based on whether teacher attachments exist. newSubject
 * then fills missing resource links for teacher rows on a background task through nethttp and
 * refreshes the teacher list on the UI thread. setVisibleTeacherWork switches between the teacher
 * panel and the answer view, and a parent-signature button posts the signature once and then
 * disables itself.
 */
package com.calvetro.tweetwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.call.OKCall;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.SortClass;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.notice.net.WorkNetNetWork;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.CasCompat;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.newwork.model.student.Paperlist;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.newwork.model.student.Studentattachaddrlist;
import com.calvetro.newwork.model.student.Teacherattachaddrlist;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.tweetwork.adapter.AssignmentAdapter;
import com.calvetro.tweetwork.adapter.TestPaperAdapter_End;
import com.calvetro.tweetwork.cache.ClasslistCache;
import com.calvetro.tweetwork.fragment.BaseFragment;
import com.calvetro.tweetwork.listener.ViewScrollStateChangedListener;
import com.calvetro.tweetwork.model.ResourceData;
import com.calvetro.video.LibSoundView_work;
import com.calvetro.view.MaxLengthEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudentPlayAssignmentActivity_End extends ToolsBaseActivity implements OnClickListener,OnItemClickListener {
	private RelativeLayout no_work_layout;
	private RelativeLayout teacher_work;
	private ListView teacher_work_listView;
	private TextView goto_layout;
	private TextView play_work_hint_tv;
	private TextView play_work;
	private TextView lock_comment_tv;
	private ListView listView;
	String TAG="StudentPlayAssignmentActivity_End";
	List<Teacherattachaddrlist> teacherAttachaddrArray = new ArrayList<Teacherattachaddrlist>(); // 老师作业
	private List<Paperlist> testPaperArray = new ArrayList<Paperlist>(); // 老师试卷
	private List<Studentattachaddrlist> answerArray = new ArrayList<Studentattachaddrlist>(); // 学生作业
	private List<WorkAttachBean> selectimg_and_sound_Array_studentanswer = new ArrayList<WorkAttachBean>(); // 学生作业--总集合
	private List<WorkAttachBean> selectimg_and_sound_Array_teacherwork = new ArrayList<WorkAttachBean>(); // 老师作业--总集合
	private AssignmentAdapter teacherassignmentAdapter;
	private AssignmentAdapter assignmentAdapter;
	private TestPaperAdapter_End testPaperAdapter;
	private TextView teacherwork_name;
	private MaxLengthEditText edit_chat;

	/**
	 * Student id used for signing and for the report screen; it comes from the intent for a parent
	 * account and from the cached login otherwise, and stays null if neither applies.
	 */
	String stuid = null;
	String stuName = null;
	/**
	 * Taken from the cached package; it is copied onto every test-paper row and sent with the
	 * parent signature.
	 */
	private String doroomworkid;
	/**
	 * Builds the whole screen in one pass; the later steps depend on the three source lists filled
	 * from the cached package, so the order of the blocks below matters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_activity_assignment_stuplay);
		String subjectName = getIntent().getStringExtra("subjectName");
		String pointName = getIntent().getStringExtra("pointName");
		getIntent().getStringExtra("endTime");
		int stats = getIntent().getIntExtra("stats", 0);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("查看作业");
		RelativeLayout userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		userinfo_layout.setVisibility(View.VISIBLE);
		// A null package leaves all three source lists empty, so no rows are built, no adapter is
		// set and the comment button stays hidden.
		final StuWorkPackageData stuWorkPackageData = (StuWorkPackageData) WorkCache.getInstance(WorkCacheEntry.class).readObject("StuWorkPackageData");
		String imgurl = null;
		LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		// A parent views a child's work, so the child's id, name and avatar come from the intent;
		// any other user reads them from the cached login.
		if ((UserType.getInstance().isParent())){	//判断是家长还是学生 直接接的学生账号；
			stuName=getIntent().getStringExtra("studentName");
			imgurl = getIntent().getStringExtra("userimg");
			stuid = getIntent().getStringExtra("studentId");
		}else if (localLoginResult != null){
			stuid = localLoginResult.getSid();
			stuName=localLoginResult.getName();
			imgurl=localLoginResult.getHeadicon();
		}
		TextView username_tv = (TextView) findViewById(R.id.username_tv);
		username_tv.setText(stuName);
		ImageLoader imageloader = ImageLoader.getInstance();
		DisplayImageOptions options = ImageLoaderCompat.getAvatorOptions();
		CircularImage selectuser_num = (CircularImage) findViewById(R.id.user_img);
		PlatfromItem platfromItem= PlatfromCompat.data();
		String res_download = null;
		if (platfromItem!=null){
			res_download = platfromItem.getRes_download();
		}
		// A null or empty avatar path shows the bundled default drawable; otherwise the path is
		// joined to the platform's resource download base, which stays null when no platform data
		// is cached.
		if (StringCompat.isNull(imgurl)) {
			imageloader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), selectuser_num, options);
		} else {
			imageloader.displayImage(UriForamt.formatUriHttp(StringCompat.formatURL(res_download, imgurl)), selectuser_num, options);
		}
		if (stuWorkPackageData != null){
			TextView user_tiem = (TextView) findViewById(R.id.user_tiem);
			// Parsing and reformatting with the same pattern cuts the submit time down to minutes,
			// because DateFormat.parse may stop before the end of the text; a value it cannot
			// parse is only logged, and the label keeps its layout text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = sdf.parse(stuWorkPackageData.getSubmittime());
				String strDate = sdf.format(date);
				user_tiem.setText("提交时间："+strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			doroomworkid=stuWorkPackageData.getDoroomworkid();
			if (stuWorkPackageData.getTeacherattachaddrlist() != null&&stuWorkPackageData.getTeacherattachaddrlist().size() > 0) {
				teacherAttachaddrArray.addAll(stuWorkPackageData.getTeacherattachaddrlist());
			}
			if (stuWorkPackageData.getPaperlist() != null&&stuWorkPackageData.getPaperlist().size() > 0) {
				testPaperArray.addAll(stuWorkPackageData.getPaperlist());
			}
			if (stuWorkPackageData.getStudentattachaddrlist() != null&&stuWorkPackageData.getStudentattachaddrlist().size() > 0) {
				answerArray.addAll(stuWorkPackageData.getStudentattachaddrlist());
			}
		}
		// Converts each teacher attachment into a WorkAttachBean, with network paths passed
		// through CasCompat.tospliceNet. Type 4 is text, 2 is audio and 3 is an image, and this
		// block can turn an image into a document (8) or an swf/flv file (9).
		if(teacherAttachaddrArray!=null&&teacherAttachaddrArray.size()>0){  //老师作业
			for (Teacherattachaddrlist teacherattachaddrlist:teacherAttachaddrArray){
				WorkAttachBean workAttachBean = new WorkAttachBean();
				workAttachBean.setAttachtype(teacherattachaddrlist.getAttachtype());
				if (StringCompat.isNotNull(teacherattachaddrlist.getAttachresabsolutepath())) {
					workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(teacherattachaddrlist.getAttachresabsolutepath()));
				}
				workAttachBean.setVideoId(teacherattachaddrlist.getVideourl());
				workAttachBean.setItemid(teacherattachaddrlist.getItemid());
				workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
				workAttachBean.setVideoImgPath(teacherattachaddrlist.getAttachrescoverimg());
				if(workAttachBean.getAttachtype()==4) {		//文本
					// Text content is stored in the local path field, with each "<br />" turned
					// into a line break for display.
					workAttachBean.setLocalrespath(teacherattachaddrlist.getTextcontent().replaceAll("<br />", "\n"));
				}
				if(workAttachBean.getAttachtype()==2) {		//音频
					workAttachBean.setAudioLength(Long.valueOf(teacherattachaddrlist.getWhenlong()));
				}
				if(workAttachBean.getAttachtype()==3) {		//判断图片是否是文档
					// An image whose suffix names an office document becomes type 8 with its name
					// kept, and swf or flv becomes type 9. Only rows that stay type 3 get a group
					// key, so only they take part in the grouping below.
					if("docx".equals(teacherattachaddrlist.getAttachsuffix())||"doc".equals(teacherattachaddrlist.getAttachsuffix())||"xlsx".equals(teacherattachaddrlist.getAttachsuffix())||"ppt".equals(teacherattachaddrlist.getAttachsuffix())
							||"pptx".equals(teacherattachaddrlist.getAttachsuffix())||"wps".equals(teacherattachaddrlist.getAttachsuffix())){
						workAttachBean.setAttachtype(8);
						workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
						workAttachBean.setName(teacherattachaddrlist.getName());
					}else if("swf".equals(teacherattachaddrlist.getAttachsuffix())||"flv".equals(teacherattachaddrlist.getAttachsuffix())){
						workAttachBean.setAttachtype(9);
						workAttachBean.setAttachsuffix(teacherattachaddrlist.getAttachsuffix());
						workAttachBean.setName(teacherattachaddrlist.getName());
					}else{
						workAttachBean.setFlaggroup(teacherattachaddrlist.getGroup());
						workAttachBean.setAttachtype(3);
					}
				}
				// Set on every converted row because SortClass orders the combined list right
				// after this loop.
				workAttachBean.setCreatetime(teacherattachaddrlist.getCreatetime());
				selectimg_and_sound_Array_teacherwork.add(workAttachBean);
			}
			// Every image in a group gets the same shared list, so the row left standing after the
			// removal loop below can show all of its group. Example: sorted rows A(img g1),
			// B(text), C(img g1), D(img g2) give g1=[A,C] and g2=[D].
			Map<String, List<WorkAttachBean>> map = new HashMap<String, List<WorkAttachBean>>();
			if (selectimg_and_sound_Array_teacherwork.size()>0){
				SortClass sort = new SortClass();
				Collections.sort(selectimg_and_sound_Array_teacherwork, sort);  //重排序
				for (WorkAttachBean workAttachBean:selectimg_and_sound_Array_teacherwork){
					if(workAttachBean.getAttachtype()==3) {
						List<WorkAttachBean> tempList = map.get(workAttachBean.getFlaggroup());
						if (tempList == null) {
							tempList = new ArrayList<WorkAttachBean>();
							tempList.add(workAttachBean);
							map.put(workAttachBean.getFlaggroup(), tempList);
						}else {
							tempList.add(workAttachBean);
						}
						workAttachBean.setWorkAttachBeanList_image(tempList);
					}
				}
				// Keeps only the first image of each group and removes the later ones, scanning j
				// from the end so that a removal never shifts an index not yet visited. In the
				// example above the list becomes A, B, D.
				for (int i = 0; i < selectimg_and_sound_Array_teacherwork.size(); i++) {
					if (selectimg_and_sound_Array_teacherwork.get(i).getAttachtype()==3) {
						for (int j = selectimg_and_sound_Array_teacherwork.size() - 1; j > i; j--) { // 从后往前进行遍历
							// HashMap accepts a null key, so images without a group share one list
							// above, but this check skips them here, and each of them keeps its
							// own row.
							if(selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup() != null){
								if (selectimg_and_sound_Array_teacherwork.get(i).getFlaggroup().equals(selectimg_and_sound_Array_teacherwork.get(j).getFlaggroup())) {
									selectimg_and_sound_Array_teacherwork.remove(j);
								}
							}
						}
					}
				}
			}
		}
		// Same conversion for the student's answers. Each row also carries the submission state
		// and the student id, and text is copied whenever textcontent is non-null, whatever the
		// type.
		if(answerArray!=null&&answerArray.size()>0){//学生作业（文本、音频、图片）
			for (Studentattachaddrlist studentattachaddrlist:answerArray){
				WorkAttachBean workAttachBean = new WorkAttachBean();
				workAttachBean.setAttachtype(studentattachaddrlist.getAttachtype());
				workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(studentattachaddrlist.getAttachresabsolutepath()));
				workAttachBean.setVideoId(studentattachaddrlist.getVideourl());
				workAttachBean.setCreatetime(studentattachaddrlist.getCreatetime());
				workAttachBean.setAttachsuffix(studentattachaddrlist.getAttachsuffix());
				workAttachBean.setVideoImgPath(studentattachaddrlist.getAttachrescoverimg());
				workAttachBean.setLocalstats(stats);
				workAttachBean.setSid(studentattachaddrlist.getSid());
				if(studentattachaddrlist.getTextcontent() != null) {
					workAttachBean.setLocalrespath(studentattachaddrlist.getTextcontent().replaceAll("<br />", "\n"));
				}
				if(workAttachBean.getAttachtype()==2) {		//音频
					workAttachBean.setAudioLength(Long.valueOf(studentattachaddrlist.getWhenlong()));
				}
				if(workAttachBean.getAttachtype()==3) {		//判断图片是否是文档
					if("docx".equals(studentattachaddrlist.getAttachsuffix())||"doc".equals(studentattachaddrlist.getAttachsuffix())||"xlsx".equals(studentattachaddrlist.getAttachsuffix())||"ppt".equals(studentattachaddrlist.getAttachsuffix())
							||"wps".equals(studentattachaddrlist.getAttachsuffix())){
						workAttachBean.setAttachtype(8);
						workAttachBean.setAttachsuffix(studentattachaddrlist.getAttachsuffix());
						workAttachBean.setName(studentattachaddrlist.getName());
					}else if("swf".equals(studentattachaddrlist.getAttachsuffix())||"flv".equals(studentattachaddrlist.getAttachsuffix())){
						workAttachBean.setAttachtype(9);
						workAttachBean.setAttachsuffix(studentattachaddrlist.getAttachsuffix());
						workAttachBean.setName(studentattachaddrlist.getName());
					}else{
						workAttachBean.setFlaggroup(studentattachaddrlist.getGroup());
						workAttachBean.setAttachtype(3);
					}
				}
				selectimg_and_sound_Array_studentanswer.add(workAttachBean);
			}
			// Sorted and grouped exactly as the teacher rows: the first image of each group keeps
			// the shared group list and its later images are removed.
			Map<String, List<WorkAttachBean>> map = new HashMap<String, List<WorkAttachBean>>();
			if (selectimg_and_sound_Array_studentanswer.size()>0){
				SortClass sort = new SortClass();
				Collections.sort(selectimg_and_sound_Array_studentanswer, sort);  //重排序
				for (WorkAttachBean workAttachBean:selectimg_and_sound_Array_studentanswer){
					if(workAttachBean.getAttachtype()==3) {
						List<WorkAttachBean> tempList = map.get(workAttachBean.getFlaggroup());
						if (tempList == null) {
							tempList = new ArrayList<WorkAttachBean>();
							tempList.add(workAttachBean);
							map.put(workAttachBean.getFlaggroup(), tempList);
						}else {
							tempList.add(workAttachBean);
						}
						workAttachBean.setWorkAttachBeanList_image(tempList);
					}
				}
				for (int i = 0; i < selectimg_and_sound_Array_studentanswer.size(); i++) {
					if (selectimg_and_sound_Array_studentanswer.get(i).getAttachtype()==3) {
						for (int j = selectimg_and_sound_Array_studentanswer.size() - 1; j > i; j--) { // 从后往前进行遍历
							if(selectimg_and_sound_Array_studentanswer.get(i).getFlaggroup() != null){
								if (selectimg_and_sound_Array_studentanswer.get(i).getFlaggroup().equals(selectimg_and_sound_Array_studentanswer.get(j).getFlaggroup())) {
									selectimg_and_sound_Array_studentanswer.remove(j);
								}
							}
						}
					}
				}
			}
		}
		// Paper rows are appended after the sort, so they always follow the answers in their
		// original order. Type 5 marks a paper, and the subject name comes from the intent.
		if(testPaperArray!=null&&testPaperArray.size()>0){	//试卷
			for (Paperlist paperlist:testPaperArray) {
				WorkAttachBean workAttachBean = new WorkAttachBean();
				workAttachBean.setAttachtype(5);
				workAttachBean.setTest_paper_subject(subjectName);
				workAttachBean.setTest_paper_name(paperlist.getWorkname());
				// The count becomes display text, for example 10 gives "10道试题".
				workAttachBean.setTest_paper_num(paperlist.getQuestioncount() + "道试题");
				workAttachBean.setWorkId(paperlist.getWorkid());
				workAttachBean.setStats(stats);
				workAttachBean.setLocalstats(stats);
				workAttachBean.setDepid(paperlist.getDoepid());
				// Rounds half up by adding 0.5 before the int cast truncates: 87.5 becomes 88 and
				// 87.4 becomes 87.
				workAttachBean.setWorkScore((int)(paperlist.getScore()+0.5)); //手动四舍五入
				workAttachBean.setCreatetime(paperlist.getCreatetime());
				workAttachBean.setCommendcount(paperlist.getCommendcount());
				workAttachBean.setCommentcount(paperlist.getCommentcount());
				workAttachBean.setDoroomworkid(doroomworkid);
				selectimg_and_sound_Array_studentanswer.add(workAttachBean);
			}
		}
		findViewById(R.id.layoutback_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化控件对象
		listView = (ListView) findViewById(R.id.commit_listView);
		// Item clicks only reach onItemClick, which just logs the position.
		listView.setOnItemClickListener(this);
		Button voiceBtn = (Button) findViewById(R.id.voiceBtn);
		Button changePic = (Button) findViewById(R.id.changePic);
		Button camera_btn = (Button) findViewById(R.id.camera_btn);
		Button sendButton = (Button) findViewById(R.id.sendButton);
		edit_chat = (MaxLengthEditText) findViewById(R.id.edit_chat);
		teacherwork_name = (TextView) findViewById(R.id.teacherwork_name);
		// 无作业
		no_work_layout = (RelativeLayout) findViewById(R.id.no_work_layout);
		goto_layout = (TextView) findViewById(R.id.goto_layout);
		goto_layout.setOnClickListener(this);
		play_work_hint_tv = (TextView) findViewById(R.id.play_work_hint_tv);
		play_work = (TextView) findViewById(R.id.play_work);
		play_work.setVisibility(View.GONE);
		lock_comment_tv = (TextView) findViewById(R.id.lock_comment_tv);

		// The comment button appears only when the package has a text or a voice comment.
		if (stuWorkPackageData != null) {
			if (StringCompat.isNotNull(stuWorkPackageData.getComment()) || StringCompat.isNotNull(stuWorkPackageData.getVoicecomment())) {//文本或语音评语

				lock_comment_tv.setVisibility(View.VISIBLE);
			} else {
				lock_comment_tv.setVisibility(View.GONE);
			}

		} else {
			lock_comment_tv.setVisibility(View.GONE);
		}
		lock_comment_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudentPlayAssignmentActivity_End.this, ReadCommentActivity.class);
				if (stuWorkPackageData != null) {
					if (StringCompat.isNotNull(stuWorkPackageData.getComment())) {
						intent.putExtra("strComment", stuWorkPackageData.getComment());
					}
					// The voice comment is read as "path,length": the part before the first comma
					// is the audio path and the second part, parsed as a long, is its length. A
					// value without a comma sends no audio extras.
					if (stuWorkPackageData != null && StringCompat.isNotNull(stuWorkPackageData.getVoicecomment()) && stuWorkPackageData.getVoicecomment().contains(",")) {
						String Voicecomment = stuWorkPackageData.getVoicecomment().split(",")[0];
						long soundlent = Long.valueOf(stuWorkPackageData.getVoicecomment().split(",")[1]);
						intent.putExtra("recordLenth", soundlent);
						intent.putExtra("localSoundPath", Voicecomment);
					}
				}

				// Opens the comment reader in read-only mode with request code 896.
				intent.putExtra("isReadEnd", true);
				StudentPlayAssignmentActivity_End.this.startActivityForResult(intent, 896);
			}
		});


		teacher_work_listView = (ListView) findViewById(R.id.teacher_work_listView);
		teacher_work = (RelativeLayout) findViewById(R.id.teacher_work);
		teacherwork_switch_tv = (TextView) findViewById(R.id.teacherwork_switch_tv);
		teacherwork_name.setText(pointName);

		voiceBtn.setOnClickListener(this);
		changePic.setOnClickListener(this);
		camera_btn.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		edit_chat.setTipContent("作业内容不能超过");
		final RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// 老师作业
		if (teacherAttachaddrArray.size() > 0) {
			// With teacher attachments, both lists use AssignmentAdapter and share one sound
			// listener, and the answer list also shows the papers appended above.
			final MyPlaySoundListeners myPlaySoundListeners = new MyPlaySoundListeners();
			teacherassignmentAdapter = new AssignmentAdapter(StudentPlayAssignmentActivity_End.this, 1,selectimg_and_sound_Array_teacherwork, false);
			teacherassignmentAdapter.setPlaySoundListeners(myPlaySoundListeners);
			teacher_work_listView.setAdapter(teacherassignmentAdapter);
			teacher_work_listView.setOnScrollListener(new ViewScrollStateChangedListener());
			assignmentAdapter = new AssignmentAdapter(StudentPlayAssignmentActivity_End.this, 1,selectimg_and_sound_Array_studentanswer, false);
			assignmentAdapter.setPlaySoundListeners(myPlaySoundListeners);
			listView.setAdapter(assignmentAdapter);
			listView.setOnScrollListener(new ViewScrollStateChangedListener());
			play_work_hint_tv.setVisibility(View.VISIBLE);
		} else {    //  无老师作业
			// With no teacher attachments, the input bar is hidden and the answer list gets the
			// paper adapter only when papers exist. With neither, the answer list gets no adapter
			// at all, so any answer rows are not displayed.
			play_work_hint_tv.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			if(testPaperArray!=null&&testPaperArray.size()>0){	//试卷
				testPaperAdapter = new TestPaperAdapter_End(StudentPlayAssignmentActivity_End.this, 1, selectimg_and_sound_Array_studentanswer, false);
				listView.setAdapter(testPaperAdapter);
			}
		}
		// Replaces the back listener set earlier, so going back now also clears ClasslistCache
		// after finishing.
		findViewById(R.id.layoutback_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ClasslistCache.deleteAll();
			}
		});
		// newSubject resolves missing teacher links in the background. The first
		// setVisibleTeacherWork call flips the flag from true to false, so the screen opens on the
		// answer view with the teacher panel hidden.
		if(teacherAttachaddrArray.size() > 0){//老师作业编辑框处理
			newSubject();
			setVisibleTeacherWork();
			findViewById(R.id.teacherwork_switch_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibleTeacherWork();
				}
			});
		}else{
			teacherwork_switch_tv.setVisibility(View.GONE);
		}

		// Hides the empty-state layout and recolours the report entry by whether any answer or
		// paper rows exist.
		no_work_layout_VisibLE(View.GONE);
		final TextView edit_comment_tv=(TextView) findViewById(R.id.edit_comment_tv);
		// The signature button is offered only when signing is required, the work is in state 2
		// and the work was not recommended.
		if(getIntent().getBooleanExtra("isneedsignature",false)&&stats==2){//已完成，需要签字
			if (getIntent().getBooleanExtra("isrecommend",false)) { //被推荐了，不需要做签字
				edit_comment_tv.setVisibility(View.GONE);
			} else {
				edit_comment_tv.setVisibility(View.VISIBLE);
				edit_comment_tv.setText("家长签字");
				edit_comment_tv.setBackgroundColor(Color.parseColor("#FDB653"));
				edit_comment_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						WorkNetNetWork workNetNetWork = new WorkNetNetWork();
						// The callback may arrive off the main thread, so the view changes are
						// posted to the UI thread. A null result shows a failure toast. Any other
						// result marks the work signed, flags BaseFragment to refresh on resume
						// and removes the listener so it cannot be signed twice.
						workNetNetWork.parentworksign("", stuid, doroomworkid, new OKCall() {
							@Override
							public void ok(final Object o) {
								StudentPlayAssignmentActivity_End.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (o == null) {
											Toast.makeText(StudentPlayAssignmentActivity_End.this, "确认失败", Toast.LENGTH_SHORT).show();
										} else {
											BaseFragment.isRefResume = true;
											edit_comment_tv.setText("已签字");
											edit_comment_tv.setBackgroundColor(Color.parseColor("#DDDDDD"));
											edit_comment_tv.setOnClickListener(null);
										}
									}
								});
							}
						});
					}
				});
			}
		}else{
			edit_comment_tv.setVisibility(View.GONE);
		}
		// Any nonzero state hides the input bar. The report entry ends hidden whatever the state
		// is, because the line after these checks sets it to GONE.
		if (stats > 0) {
			bottom_layout.setVisibility(View.GONE);
		}

		if (stats > 1) {
			goto_layout.setVisibility(View.VISIBLE);
		} else {
			goto_layout.setVisibility(View.GONE);
		}
		goto_layout.setText("查看报告");
		goto_layout.setVisibility(View.GONE);	//隐藏报告，不做跳转
	}

	/**
	 * Sets the empty-state visibility and then recolours the report entry; the result of
	 * isPushWork is not used here.
	 */
	public void no_work_layout_VisibLE(int VISIBLE) {
		no_work_layout.setVisibility(VISIBLE);
		isPushWork();
	}

	/**
	 * Returns true when the answer list has any rows, including papers, and colours the report
	 * entry orange in that case or grey otherwise.
	 */
	private boolean isPushWork() {// false为没有作业
		boolean isPush = false;
		if (selectimg_and_sound_Array_studentanswer.size() > 0) {
			goto_layout.setTextColor(Color.parseColor("#f9b64a"));
			isPush = true;
		} else {
			goto_layout.setTextColor(Color.parseColor("#dddddd"));
		}
		return isPush;
	}

	private TextView teacherwork_switch_tv;
	/**
	 * Starts true so that the first toggle from onCreate hides the teacher panel.
	 */
	boolean isShowTeacherWork = true;

	/**
	 * Flips the flag first, then stops audio on the side being left: the answer adapter when
	 * switching to the teacher panel, and the teacher adapter when switching away from it. After
	 * that it updates the switch icon, the hint text and the panel visibility.
	 */
	private void setVisibleTeacherWork() {
		if (isShowTeacherWork) {
			isShowTeacherWork = false;
		} else {
			isShowTeacherWork = true;
		}
		if (isShowTeacherWork) {
			if (assignmentAdapter != null) {
				assignmentAdapter.stopAudio();
			}
		} else {
			if (teacherassignmentAdapter != null) {
				teacherassignmentAdapter.stopAudio();
			}
		}
		if (isShowTeacherWork) {
			teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser_false);
			play_work_hint_tv.setText("作业内容");
			play_work_hint_tv.setTextColor(getResources().getColor(R.color.black));
			if (teacher_work != null) {
				teacher_work.setVisibility(View.VISIBLE);
			}
		} else {
			teacherwork_switch_tv.setBackgroundResource(R.drawable.btn_browser2);
			play_work_hint_tv.setText("回答作业");
			play_work_hint_tv.setTextColor(Color.parseColor("#f9b64a"));
			if (teacher_work != null) {
				teacher_work.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles only the report entry. A student whose function type 29 is 2 is sent to
	 * OrderHintActivity, and a parent whose child's package type 29 is 2 is sent to
	 * TaoCanActivity; both return without opening the report.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goto_layout) {	//查看报告
			Intent intent = new Intent();

			intent.setClassName(StudentPlayAssignmentActivity_End.this, "com.calvetro.phonegap.WorkBaoGaoActivity");
			intent.putExtra("workid", getIntent().getStringExtra("workid"));
			if (UserType.getInstance().isStudent()){
				LoginResult loginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
				String userid="";
				if (loginResult!=null){
					userid=loginResult.getSid();
				}
				if (UserType.getInstance().getUserFunctionType(29) == 2) {
					Intent _intent = new Intent();
					_intent.setClassName(StudentPlayAssignmentActivity_End.this, "com.calvetro.fast.OrderHintActivity");
					_intent.putExtra("childId", stuid);
					_intent.putExtra("title", "作业");
					_intent.putExtra("hintContent", "智慧教育和校园18元套餐 ");
					startActivity(_intent);
					return;
				}
				intent.putExtra("userid", userid);
			}else if (UserType.getInstance().isParent()){
				intent.putExtra("userid", stuid);
				if (UserType.getInstance().childPackageType(stuid, 29) == 2){
					Intent taointent = new Intent();
					taointent.setClassName(StudentPlayAssignmentActivity_End.this, "com.calvetro.phonegap.TaoCanActivity");
					taointent.putExtra("childId",stuid);
					String state="2";
					taointent.putExtra("state",state);
					startActivity(taointent);
					return;
				}
			}


			// The subjectName extra is sent under the key studentname, and a null or empty
			// mediaScore is sent as "0".
			intent.putExtra("studentname", getIntent().getStringExtra("subjectName"));
			intent.putExtra("pointname", getIntent().getStringExtra("pointName"));
			intent.putExtra("allScore", getIntent().getStringExtra("allScore"));	//总分
			if (StringCompat.isNull(getIntent().getStringExtra("mediaScore"))){
				intent.putExtra("mediaScore", "0");
			}else{
				intent.putExtra("mediaScore", getIntent().getStringExtra("mediaScore"));
			}
			startActivity(intent);
		}
	}
	/**
	 * Only the answer adapter's audio is stopped when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (assignmentAdapter != null) {
			assignmentAdapter.stopAudio();
		}
	}
	/**
	 * Runs on Lite.tasks so that the blocking requests in nethttp stay off the UI thread. Text (4)
	 * and paper (5) rows are skipped. A video without an id, audio without a suffix and any other
	 * row without a path get their details fetched. A null result from nethttp throws inside the
	 * try, so that row stays unchanged and the loop goes on.
	 */
	private void newSubject() {
		Lite.tasks.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (selectimg_and_sound_Array_teacherwork != null && selectimg_and_sound_Array_teacherwork.size() > 0) {
					for (WorkAttachBean workAttachBean : selectimg_and_sound_Array_teacherwork) {
						if (workAttachBean.getAttachtype() == 5 || workAttachBean.getAttachtype() == 4) {
							continue;
						}
						try {
							if (workAttachBean.getAttachtype()==1) { // 视频
								if (StringCompat.isNull(workAttachBean.getVideoId())){
									ResourceData resourceData = nethttp(workAttachBean);//返回视频数据源
									workAttachBean.setVideoId(resourceData.getFileid());
									workAttachBean.setDocid(resourceData.getDocid());
									workAttachBean.setHost(resourceData.getHost());
									workAttachBean.setToken(resourceData.getToken());
									workAttachBean.setVideoImgPath(resourceData.getCoverpath());
								}
							} else if (workAttachBean.getAttachtype()==2) { // 音频
								if (StringCompat.isNull(workAttachBean.getAttachsuffix())) {
									ResourceData resourceData = nethttp(workAttachBean);
									workAttachBean.setAttachresabsolutepath(resourceData.getDownloadurl());
								}
							} else {
								if (StringCompat.isNull(workAttachBean.getAttachresabsolutepath())){
									ResourceData resourceData = nethttp(workAttachBean);
									// Play type "4" and unknown document types get the spliced
									// network URL. Office documents become type 8 and swf/flv
									// files become type 9, both keeping the raw download URL and
									// the resource name.
									if ("4".equals(resourceData.getPlaytype())) {
										workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(resourceData.getDownloadurl()));
									} else if ("docx".equals(resourceData.getDoctype())||"doc".equals(resourceData.getDoctype())||"xlsx".equals(resourceData.getDoctype())||"ppt".equals(resourceData.getDoctype())
											||"pptx".equals(resourceData.getDoctype())||"wps".equals(resourceData.getDoctype())){
										workAttachBean.setAttachtype(8);
										workAttachBean.setAttachsuffix(resourceData.getDoctype());
										workAttachBean.setName(resourceData.getResourcename());
										workAttachBean.setAttachresabsolutepath(resourceData.getDownloadurl());
									}else if ("swf".equals(resourceData.getDoctype())||"flv".equals(resourceData.getDoctype())){
										workAttachBean.setAttachtype(9);
										workAttachBean.setAttachsuffix(resourceData.getDoctype());
										workAttachBean.setName(resourceData.getResourcename());
										workAttachBean.setAttachresabsolutepath(resourceData.getDownloadurl());
									} else {
										workAttachBean.setAttachresabsolutepath(CasCompat.tospliceNet(resourceData.getDownloadurl()));
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The teacher adapter is refreshed once on the UI thread after every row has
					// been processed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (teacherassignmentAdapter != null) {
								teacherassignmentAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
	}

	//查询资源详情，失败时返回null
	private ResourceData nethttp(WorkAttachBean workAttachBean) {
		// Posts {"itemid": ...} to the platform's resource detail endpoint and parses the reply as
		// a Previewworkresultbean of ResourceData. Only code 1 with non-null data counts as
		// success, and the play type is then copied onto the row. Any exception, including missing
		// platform data, returns null.
		ResourceData resourceData = null;
		try {
			PlatfromItem platfromItem = PlatfromCompat.data();
			String itemid = workAttachBean.getItemid();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("itemid", itemid);
			String url = StringCompat.formatURL(platfromItem.getResource_addr(), "rest/assemble/resourceDetail");
			byte[] resultPacket = Lite.http.postJSON2(url, jsonObject.toString());
			new String(resultPacket, "UTF-8");
			Lite.logger.d(TAG, "resultPacket==" + new String(resultPacket, "UTF-8"));
			Previewworkresultbean<ResourceData> resourceBasicPort = JSON.parseObject(resultPacket,new TypeReference<Previewworkresultbean<ResourceData>>() {}.getType());
			if (resourceBasicPort != null && resourceBasicPort.getCode() == 1 && resourceBasicPort.getData()!=null) {
				resourceData = resourceBasicPort.getData();
				workAttachBean.setPlaytype( resourceData.getPlaytype());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceData;
	}


	/**
	 * One instance is shared by both adapters; its onPlay does nothing.
	 */
	class MyPlaySoundListeners implements LibSoundView_work.PlaySoundListeners {
		@Override
		public void onPlay() {
		}
	}
	/**
	 * Only logs the clicked position and triggers no action.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Lite.logger.d("AssignmentActivity",String.valueOf(position));
	}
}
