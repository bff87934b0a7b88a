/*
 * Shows one student's homework papers so a teacher can grade them, or so anyone can view them
 * read-only when the "isReadEnd" extra is true. onCreate fills the header from intent extras or
 * the cached login, then netWorkInfo fetches the paper list on a background task and fills
 * selectimg_and_sound_Array, which the adapter displays. onActivityResult records each paper's
 * marking and the written or voice comment, and isPushComment enables submission only once every
 * paper is marked. newReadPush uploads the voice comment, posts the marks and then each paper's
 * comments. Fields such as strComment, localSoundPath, recordLenth, isNetOk and isOk are written
 * on the worker thread and read back inside runOnUiThread.
 */
package com.calvetro.tweetwork.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.welridex.core.Lite;
import com.welridex.core.util.UriForamt;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.UserType;
import com.calvetro.app.selectperson.view.CircularImage;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.dialog.CommomDialog;
import com.calvetro.lib_tools.uris.UriValue;
import com.calvetro.newwork.model.student.Paperlist;
import com.calvetro.newwork.model.student.StuWorkPackageData;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Previewworkresultbean;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.tweetwork.adapter.TestPaperAdapter_Read;
import com.calvetro.tweetwork.fragment.BaseFragment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class ReadTestPaperActivity extends ToolsBaseActivity{
	/**
	 * Request code handled in onActivityResult for a returned paper marking; the result intent
	 * must carry a "depid" matching one list entry.
	 */
	public static final int PaperIntent=10086;
	/**
	 * The adapter is built on this same list instance, so adding to or changing entries and then
	 * calling notifyDataSetChanged is enough to refresh the ListView.
	 */
	private List<WorkAttachBean> selectimg_and_sound_Array=new ArrayList<WorkAttachBean>();
	TestPaperAdapter_Read testPaperAdapter;
	private ListView lisitView;
	private TextView edit_comment_tv;
	boolean isTeacher=false;
	String stuid=null;
	String stuName=null;
	/**
	 * Only assigned in the teacher branch of onCreate; it is sent as "sid" in markwork and used
	 * when the server returns no doroomworkid.
	 */
	String doworkid=null;
	/**
	 * Comment state round-trips through ReadCommentActivity; in read-only mode it is also filled
	 * from the server, where the voice comment arrives as "path,length".
	 */
	String strComment=null;
	String localSoundPath=null;
	long recordLenth=0;
	private TextView goto_layout;
	public final int CommentIntent=10010;
	String doroomworkid;
	/**
	 * Set by the worker in netWorkInfo and read in its runOnUiThread block to choose between
	 * building the list and showing the failure toast.
	 */
	boolean isNetOk=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.libpwk_read_testpaper);
		// Read again from the intent wherever it is needed rather than stored; it picks the title,
		// button labels and visibility, and whether leaving asks for confirmation.
		final boolean isReadEnd=getIntent().getBooleanExtra("isReadEnd", false);
		String submittime=getIntent().getStringExtra("submittime");
		// In grading mode, leaving through the back control first asks for confirmation and
		// finishes only if the user confirms.
		findViewById(R.id.layoutback_re).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isReadEnd){
					new CommomDialog(ReadTestPaperActivity.this, R.style.defaultTheme, "评分未提交，确定离开?", new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if(confirm)ReadTestPaperActivity.this.finish();
						}}).show();
				}else{
					ReadTestPaperActivity.this.finish();
				}
			}});
		
		TextView time=(TextView) findViewById(R.id.user_tiem);
		// Parsing and reformatting with one pattern normalises the text; parse ignores trailing
		// text, so a value with seconds is shown without them. A null or non-matching value
		// throws, and the label keeps its layout text.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date date=sdf.parse(submittime);
			String strDate=sdf.format(date);
			time.setText("提交时间："+strDate);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		TextView title_tv=(TextView) findViewById(R.id.title_tv);
		if(isReadEnd){
			title_tv.setText("查看作业");
		}else{
			title_tv.setText("批阅作业");
		}
		String imgurl=null;
		// Teachers take the student's identity from the launching intent, while a student uses
		// their own cached login, which stays unset if no login is cached.
		LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
		if(UserType.getInstance().isTeacher()){
			isTeacher=true;
			stuName=getIntent().getStringExtra("stuName");
			imgurl=getIntent().getStringExtra("userimg");
			doworkid=getIntent().getStringExtra("doworkid");
			stuid=getIntent().getStringExtra("stuid");
		}else{
			isTeacher=false;
			if(localLoginResult!=null){
				stuid=localLoginResult.getSid();
				stuName=localLoginResult.getName();
				imgurl=localLoginResult.getHeadicon();
			}
		}
		String pointName=getIntent().getStringExtra("pointName");
		TextView teacherwork_name=(TextView) findViewById(R.id.teacherwork_name);
		teacherwork_name.setText(pointName);
		TextView username_tv=(TextView) findViewById(R.id.username_tv);
		username_tv.setText(stuName);
		ImageLoader imageloader=ImageLoader.getInstance();
		DisplayImageOptions options=ImageLoaderCompat.getAvatorOptions();
		CircularImage selectuser_num=(CircularImage) findViewById(R.id.user_img);
		PlatfromItem platfromItem = PlatfromCompat.data();
		String res_download = null;
		if (platfromItem != null)res_download = platfromItem.getRes_download();
		// A relative avatar path is joined onto the platform's res_download base; with no path the
		// bundled default icon is shown instead.
		if(StringCompat.isNull(imgurl)){
			imageloader.displayImage(UriForamt.formatUriDrawable(R.drawable.icon_default), selectuser_num,options);
		}else{
			imageloader.displayImage(UriForamt.formatUriHttp(StringCompat.formatURL(res_download, imgurl)), selectuser_num,options);
		}
		lisitView=(ListView) findViewById(R.id.user_ListView);
		testPaperAdapter =new TestPaperAdapter_Read(ReadTestPaperActivity.this,1,selectimg_and_sound_Array,false);
		lisitView.setAdapter(testPaperAdapter);
		edit_comment_tv=(TextView) findViewById(R.id.edit_comment_tv);
		edit_comment_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The existing comment is passed only when present, and the voice path only when
				// recordLenth is positive, so a zero-length recording is not sent.
				Intent intent=new Intent(ReadTestPaperActivity.this,ReadCommentActivity.class);
				intent.putExtra("isReadEnd",isReadEnd);
				if(StringCompat.isNotNull(strComment))intent.putExtra("strComment",strComment);
				if(recordLenth>0){
					intent.putExtra("recordLenth",recordLenth);
					intent.putExtra("localSoundPath",localSoundPath);
				}
	          	startActivityForResult(intent,CommentIntent);
				
			}});
		goto_layout=(TextView) findViewById(R.id.goto_layout);
		goto_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isReadEnd){
					//WorkBaoGaoActivity
					Intent intent=new Intent();
					// The report screen is started by class name string, carrying the subject and
					// point names from the launching intent.
					intent.setClassName(ReadTestPaperActivity.this, "com.calvetro.phonegap.WorkBaoGaoActivity");
					intent.putExtra("studentname", getIntent().getStringExtra("subjectName"));
					intent.putExtra("pointname", getIntent().getStringExtra("pointName"));
					startActivity(intent);
				}else{
					// Submission starts only when every paper is marked; the same call also
					// updates the button colour.
					if(isPushComment()){
						newReadPush();
					}
				}
			}});
		if(isReadEnd){
			goto_layout.setText("作业报告");
			goto_layout.setVisibility(View.GONE);
			edit_comment_tv.setVisibility(View.GONE);
			edit_comment_tv.setText("评语");
		}else{
			goto_layout.setText("批阅完成");
			goto_layout.setVisibility(View.VISIBLE);
			edit_comment_tv.setVisibility(View.VISIBLE);
			edit_comment_tv.setText("写评语");
		}
		// The list is still empty when isPushComment runs next, so the button starts in the grey
		// colour until papers are marked; the read-only branch then switches it to the highlight
		// colour.
		netWorkInfo();
		isPushComment();
		if(isReadEnd)goto_layout.setTextColor(Color.parseColor("#f9b64a"));
	}
	/**
	 * 只有当所有试卷全部批改完毕之后，提交按钮才是橙色可点击的
	 */
	private boolean isPushComment(){
		// Returns true only if the list is non-empty and every entry reports isPlayTest. With
		// three papers where the second is unmarked, the loop breaks on the second with false; an
		// empty list also gives false.
		boolean isOk=false;
		if(selectimg_and_sound_Array!=null&&selectimg_and_sound_Array.size()>0){
			for(WorkAttachBean work:selectimg_and_sound_Array){
				if(work.isPlayTest()){
					isOk=true;
					continue;
				}
				isOk=false;
				break;
			}
		}
		// The colour mirrors the result, so the button looks enabled exactly when a click would
		// submit.
		if(isOk){
			goto_layout.setTextColor(Color.parseColor("#f9b64a"));
		}else{
			goto_layout.setTextColor(Color.parseColor("#dddddd"));
		}
		return isOk;
		
	}
	/**
	 * Handles two request codes, a paper marking and the comment editor; after either,
	 * isPushComment recomputes the submit state.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==PaperIntent){
			if(resultCode==RESULT_OK){
				final boolean isReadEnd=getIntent().getBooleanExtra("isReadEnd", false);
				if(!isReadEnd&&UserType.getInstance().isTeacher()){
					if(data==null)return;
					// The marking data is not in the result intent but is read from the disk cache
					// under "NEWWORK" and "commentres"; the intent only supplies depid to find the
					// paper.
					String result=Lite.diskCache.readString("NEWWORK");
					String commentres=Lite.diskCache.readString("commentres");
					data.getStringExtra("anuuid");
					String depid=data.getStringExtra("depid");
					if(selectimg_and_sound_Array!=null&&selectimg_and_sound_Array.size()>0){
						for(WorkAttachBean workAttachBean:selectimg_and_sound_Array){
							// Only the first entry whose depid matches is updated, then the loop
							// stops.
							if(StringCompat.isNotNull(depid)&&depid.equals(workAttachBean.getDepid())){
								// The whole parsed object is kept as ansArray, and
								// answerbean.score, when present, replaces the paper's server
								// score; newReadPush reads both later.
								workAttachBean.setAnsArray(JSONObject.parseObject(result));
								JSONObject answerbane=workAttachBean.getAnsArray();
								if(answerbane!=null&&answerbane.containsKey("answerbean")){
									JSONObject jsonAnswer=answerbane.getJSONObject("answerbean");
									if(jsonAnswer.containsKey("score")){
										int score=jsonAnswer.getInteger("score");
										workAttachBean.setWorkScore(score);
									}
								}
								// Flagging the paper as played is what lets isPushComment count it
								// as marked.
								workAttachBean.setLocalstats(2);
								workAttachBean.setPlayTest(true);
								if(StringCompat.isNotNull(commentres)){
									workAttachBean.setWorkcomment(JSONObject.parseObject(commentres));
								}
								break;
							}
						}
					}
					testPaperAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode==CommentIntent){
			if(resultCode==RESULT_OK){
				if(data==null)return;
				// The returned values replace the old ones outright; recordLenth falls back to 0
				// when the extra is missing.
				strComment =data.getStringExtra("strComment");
				localSoundPath=data.getStringExtra("localSoundPath");
				recordLenth=data.getLongExtra("recordLenth", 0);
				edit_comment_tv.setText("已评语");
			}
		}
		isPushComment();
	}
	/**
	 * Without a network only a toast is shown and no request starts, so the list stays empty.
	 */
	private void netWorkInfo() {
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(ReadTestPaperActivity.this,
					getString(R.string.networkerror_check_msg_abnormal));
		} else {
			DialogUtils.getInstance().lloading(this, "正在获取试卷");
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					final List<Paperlist> testPaperArray=new ArrayList<Paperlist>();
					PlatfromItem platfromItem = PlatfromCompat.data();
					if(platfromItem!=null){
						JSONObject jsonObject=new JSONObject();
						try {
							// Request body: the role as "1" or "0", the student id, and the work
							// and class ids taken from the launching intent.
							if(UserType.getInstance().isTeacher()){
								jsonObject.put("isteacher", "1");
							}else{
								jsonObject.put("isteacher", "0");
							}
							jsonObject.put("stuid", stuid);
							jsonObject.put("roomworkid", getIntent().getStringExtra("workid"));
							jsonObject.put("roomclassid", getIntent().getStringExtra("roomclassid"));
							
							byte[] bytes=Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/getworkdetail"),jsonObject.toString());
							new String(bytes, "UTF-8");
							
							// The anonymous TypeReference subclass keeps the generic parameter so
							// fastjson can build StuWorkPackageData inside the wrapper.
							Previewworkresultbean<StuWorkPackageData> resultbean=JSON.parseObject(bytes, new TypeReference<Previewworkresultbean<StuWorkPackageData>>(){}.getType());
							// Only code 1 counts as success; any other code, a null result or any
							// exception in this block sets isNetOk false.
							if(resultbean!=null&&resultbean.getCode()==1){
								isNetOk=true;
								List<Paperlist> list=resultbean.getData().getPaperlist();
								if(list!=null&&list.size()>0){
									testPaperArray.addAll(list);
								}
								doroomworkid=resultbean.getData().getDoroomworkid();
								final boolean isReadEnd=getIntent().getBooleanExtra("isReadEnd", false);
								//评语
								if(isReadEnd){
									if(resultbean.getData()!=null){
										if(StringCompat.isNotNull(resultbean.getData().getComment())){
											strComment =resultbean.getData().getComment();
										}//语音评语
										// The voice comment is "path,length": "a.amr,12" gives
										// localSoundPath "a.amr" and recordLenth 12. A length that
										// is not a number throws and is treated as a failed fetch.
										if(StringCompat.isNotNull(resultbean.getData().getVoicecomment())&&resultbean.getData().getVoicecomment().contains(",")){
											localSoundPath =resultbean.getData().getVoicecomment().split(",")[0];
											recordLenth =Long.valueOf(resultbean.getData().getVoicecomment().split(",")[1]);
										}
									}
								}
							}else{
								isNetOk=false;
							}
						} catch (Exception e) {
							e.printStackTrace();
							isNetOk=false;
						}
						// List and view changes happen on the main thread; testPaperArray is final
						// so the runnable can read what the worker collected.
						ReadTestPaperActivity.this.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if(isNetOk){
									// In read-only mode the comment button was hidden in onCreate
									// and is shown again only when a written or voice comment
									// exists.
									if(StringCompat.isNotNull(strComment)||StringCompat.isNotNull(localSoundPath)){
										edit_comment_tv.setVisibility(View.VISIBLE);
									}
									if(testPaperArray!=null&&testPaperArray.size()>0){
										final boolean isReadEnd=getIntent().getBooleanExtra("isReadEnd", false);
										for(Paperlist paperlist:testPaperArray){
											WorkAttachBean workBean=new WorkAttachBean();
											// Type 5 marks an entry as a test paper; newReadPush
											// averages and reports only entries of this type.
											workBean.setAttachtype(5);
											workBean.setTest_paper_subject(paperlist.getSubjectname());
											workBean.setTest_paper_name(paperlist.getWorkname());
											workBean.setTest_paper_num(paperlist.getQuestioncount()+"道试题");
											workBean.setWorkId(paperlist.getWorkid());
											// Read-only papers start in state 2 and grading papers
											// in state 1; onActivityResult moves a marked paper's
											// local state to 2.
											if(isReadEnd){
												workBean.setLocalstats(2);
												workBean.setStats(2);
											}else{
												workBean.setLocalstats(1);
												workBean.setStats(1);
											}
											workBean.setIsrecommend(paperlist.getIsrecommend());
											workBean.setDepid(paperlist.getDoepid());
											// Adding 0.5 before the int cast rounds to nearest:
											// 7.5 becomes 8 and 7.4 becomes 7.
											workBean.setWorkScore((int)(paperlist.getScore()+0.5));
											workBean.setCreatetime(paperlist.getCreatetime());
											workBean.setCommendcount(paperlist.getCommendcount());
											workBean.setCommentcount(paperlist.getCommentcount());
											workBean.setSid(paperlist.getWorkid());
											// Uses the server's doroomworkid when present,
											// otherwise the doworkid from the intent.
											if(StringCompat.isNull(doroomworkid)){
												workBean.setDoroomworkid(doworkid);
											}else{
												workBean.setDoroomworkid(doroomworkid);
											}
											selectimg_and_sound_Array.add(workBean);
											if(testPaperAdapter!=null)
												testPaperAdapter.notifyDataSetChanged();
										}
									}
								}else{
									LibToastUtils.showToast(ReadTestPaperActivity.this, "获取试卷失败");
								}
							}});
					}
				}
			});
		}
	}
	/**
	 * Submission result shared between newReadPush's worker and its UI runnable; the local isOk in
	 * isPushComment is a separate variable.
	 */
	boolean isOk=false;
	private void newReadPush() {
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(ReadTestPaperActivity.this, "无网络连接，请检查网络");
		} else {
			DialogUtils.getInstance().lloading(ReadTestPaperActivity.this, "正在提交评语");
			Lite.tasks.postRunnable(new Runnable() {
				public void run() {
					try {
						PlatfromItem mPlatfromItem = PlatfromCompat.data();
						if(mPlatfromItem==null)return;
						
						LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");
						String teacherid=null;
						String teacherName=null;
						if(localLoginResult!=null){
							teacherid=localLoginResult.getSid();
							teacherName=localLoginResult.getName();
						}
						String ip;
						// On Wi-Fi the address comes from WifiManager as a packed int; otherwise
						// the first non-loopback interface address is used. It is sent as "optip"
						// in every mark entry.
						if(Lite.netWork.isWifi()){
							WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
							WifiInfo wifiInfo=wifiManager.getConnectionInfo();
							int ipAddress=wifiInfo.getIpAddress();
							ip=intToIp(ipAddress);
						}else {
							ip=getLocalIpAddress();
						}
						String _url=null;
						// The voice file is uploaded before anything else; an empty upload URL
						// throws, so the whole submission counts as failed. The URL is then
						// suffixed with ",length", the format netWorkInfo parses back.
						if(StringCompat.isNotNull(localSoundPath)){
							_url=uploadfile(ReadTestPaperActivity.this, localSoundPath);
							if(StringCompat.isNull(_url))throw new IllegalStateException("voice comment upload returned no url");
							_url=_url+","+recordLenth;
						}
						final JSONObject rootJson=new JSONObject();
						rootJson.put("sid", doworkid);
						rootJson.put("anstuid", stuid);//作业提交人
						rootJson.put("aname", stuName);
						rootJson.put("teacherid", teacherid);//老师ID
						rootJson.put("teachername", teacherName);
						rootJson.put("comment", strComment);
						rootJson.put("voicecomment", _url);
						
						// Each type-5 paper adds its answerbean.score when present, otherwise its
						// workScore; the sum is divided by the paper count and rounded half up.
						// Scores 80, 95 and 90 give 265 / 3 = 88.33, sent as 88; with no papers
						// the score is 0.
						Float average=(float) 0;
						int papernum=0;
						for(WorkAttachBean _work:selectimg_and_sound_Array){
							if(_work.getAttachtype()==5){//试卷
								papernum++;
								if(_work.getAnsArray()!=null){
									JSONObject answerbane=_work.getAnsArray();
									if(answerbane!=null&&answerbane.containsKey("answerbean")&&answerbane.getJSONObject("answerbean").containsKey("score")){
										average=average+answerbane.getJSONObject("answerbean").getFloat("score");
									}else{
										average=average+_work.getWorkScore();
									}
								}else{
									average=average+_work.getWorkScore();
								}
							}
						}
						if(papernum>0)average=average/papernum;
						int score=(int)(average+0.5);
						rootJson.put("dopaperscore", score);
						// One entry per paper with fixed type 0, marktype 2 and status 2, keyed by
						// workId and depid; answerbean is attached only when the paper has marking
						// data.
						JSONArray markJsonArray=new JSONArray();
						for(WorkAttachBean work:selectimg_and_sound_Array){
							JSONObject mark=new JSONObject();
							int type=work.getAttachtype();
							if(type==5){//试卷
								mark.put("type", 0);
								mark.put("anuuid", work.getWorkId());
								mark.put("depid", work.getDepid());
								mark.put("marktype", 2);
								mark.put("optip",ip );
								mark.put("status", 2);
								if(work.getAnsArray()!=null){
									JSONObject answerbane=work.getAnsArray();
									if(answerbane!=null){
										mark.put("answerbean", answerbane.getJSONObject("answerbean"));
									}
								}
								markJsonArray.add(mark);
							}
						}
						rootJson.put("markworks", markJsonArray);
						byte[] bytes=Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/markwork"),rootJson.toJSONString());
						
						if(bytes!=null){
							JSONObject json=JSON.parseObject(new String(bytes,"utf-8"));
							// The response counts as success only when it has a "code" of 1.
							if(json.containsKey("code")&&json.getInteger("code")==1){
								isOk=true;
							}else{
								isOk=false;
							}
						}
						// Per-paper comments are posted only after markwork succeeds, and only for
						// papers whose cached comment has a non-empty "comments" array; the first
						// rejected or empty reply stops the loop and turns the whole result into
						// failure.
						boolean isCommentok=true;
						if(isOk){
							for(WorkAttachBean workAttachBean:selectimg_and_sound_Array){
								int type=workAttachBean.getAttachtype();
								if(type==5){
									if(workAttachBean.getWorkcomment()!=null){
										JSONObject workJson=workAttachBean.getWorkcomment();
										if(workJson.containsKey("comments")){
											final JSONArray jsonArray=workJson.getJSONArray("comments");
											if(jsonArray.size()>0){
												byte[] workbytes=Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "/TSB_ISCHOOL_LCS_SERVER/newwork/workcomment"),workJson.toJSONString());
												String workresult=new String(workbytes,"UTF-8");
												if(StringCompat.isNotNull(workresult)){
													JSONObject workCommentResult=JSONObject.parseObject(workresult);
													if(workCommentResult.containsKey("code")&&workCommentResult.getInteger("code")==1){
														
													}else{
														isCommentok=false;
														break;
													}
												}else{
													isCommentok=false;
													break;
												}
											}
										}
									}
								}
							}
						}
						if(!isCommentok)isOk=false;
					} catch (Exception e) {
						e.printStackTrace();
						isOk=false;
					}
					// On success the screen sets BaseFragment.isRefResume and closes; on failure
					// it stays open so the user can retry.
					ReadTestPaperActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							if(isOk){
								BaseFragment.isRefResume=true;
								ToastUtils.showToast(ReadTestPaperActivity.this, "提交成功");
								ReadTestPaperActivity.this.finish();
							}else{
								ToastUtils.showToast(ReadTestPaperActivity.this, "提交失败");
							}
						}
					});
				}
			});

		}

	}
	//根据wifi信息获取本地IP
	private String intToIp(int i) {   
	      
	   return (i & 0xFF ) + "." +      
	   ((i >> 8 ) & 0xFF) + "." +      
	   ((i >> 16 ) & 0xFF) + "." +      
	   ( i >> 24 &  0xFF) ;  
	}
	//获取IP
	public String getLocalIpAddress() {  
	    Enumeration<NetworkInterface> en;
	try {
		// Returns the first non-loopback address in the system's interface order, which may be
		// IPv4 or IPv6; with none, or on a SocketException, it returns null.
		en = NetworkInterface.getNetworkInterfaces();
		for (; en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                    .hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                    return inetAddress.getHostAddress().toString();
                }
            }
        }  
	}catch (SocketException e) {
	}
	    return null;  
	}
	
	/**
	 * Uploads the file to the platform's res_upload endpoint and returns data.url, or
	 * data.pic_src, from a code-1 reply. Any other reply or exception gives an empty string, which
	 * newReadPush treats as failure.
	 */
	public   String uploadfile(Context context, String fileSrc) {
		String url = "";
		PlatfromItem _item = PlatfromCompat.data();
		String _http = _item.getRes_upload();
		try {
			String JsonStr = UriValue.uploadfile2(context,_http, fileSrc);
			if (StringCompat.isNotNull(JsonStr)) {
				Lite.logger.d("UploadIMG", JsonStr + "=========fileSrc="
						+ fileSrc);
				org.json.JSONObject jsonObject = new org.json.JSONObject(JsonStr);
				if (jsonObject.getInt("code") == 1) {
					org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
					if (dataObject.has("url"))
						url = dataObject.getString("url");
					else if (dataObject.has("pic_src"))
						url = dataObject.getString("pic_src");
				}
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key; while grading it is consumed and a confirmation dialog
		// decides whether to finish, and other keys and read-only mode take the default handling.
		final boolean isReadEnd=getIntent().getBooleanExtra("isReadEnd", false);
		if (keyCode == 4&&!isReadEnd) {
			new CommomDialog(this, R.style.defaultTheme,"当前试卷批阅内容未保存,确定退出？", new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog, boolean confirm) {
					if (confirm)ReadTestPaperActivity.this.finish();
				}
			}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
