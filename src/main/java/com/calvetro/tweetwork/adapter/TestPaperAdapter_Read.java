/*
 * Binds work-attachment beans to list rows that show subject, name, number, score and praise and
 * comment counts, with one action button whose label and click depend on the bean's stats and
 * localstats. Clicking a row, or a button outside the recommend case, goes through netWork. If the
 * paper JSON is missing, netWork loads it on a background task (and for stats 2 also the praise
 * and comment lists), stores the results on the bean, then calls toWorkIntent on the UI thread.
 * toWorkIntent writes the bean's JSON to Lite.diskCache under fixed keys and starts the detail
 * activity for a result. When stats is 2 and the work is not yet recommended, the button calls
 * shareWork instead. stuid and userName, set once in the constructor, go into every request.
 */
package com.calvetro.tweetwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.welridex.model.result.login.LoginResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvetro.UserType;
import com.calvetro.compat.ImageLoaderCompat;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.support.view.LibToastUtils;
import com.calvetro.traceclass.exam.WorkAttachBean;

import java.util.ArrayList;
import java.util.List;

public class TestPaperAdapter_Read extends ArrayAdapter<WorkAttachBean> {

	
	/**
	 * Replaced in the constructor by the same list reference passed to super, so getView indexes
	 * the list the adapter counts.
	 */
	private List<WorkAttachBean> listMsg = new ArrayList<>();
	
	private LayoutInflater inflater;

	private Activity context;

	ImageLoader imageLoaderutils;
	DisplayImageOptions options;
	/**
	 * isTeacher, stuid and userName are filled only by the constructor; with no cached login they
	 * stay false and null.
	 */
	boolean isTeacher = false;
	String stuid = null;
	String userName = null;
	boolean isNetWorkOk = false;
	boolean isOk = false;
	private boolean isDelete;	//是否显示删除按钮
	
	/**
	 * Written on the worker thread in shareWork and read in its UI-thread callback; reset to false
	 * at the start of each attempt so an earlier success does not carry over.
	 */
	private boolean isShareWork = false;
	public TestPaperAdapter_Read(Activity context, int resource, List<WorkAttachBean> objects, boolean isDelete) {
		super(context, resource, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.listMsg = objects;

		imageLoaderutils = ImageLoader.getInstance();
		options = ImageLoaderCompat.getWorkOpt();
		this.isDelete = isDelete;
		// The cached login only gates the branches below; for a teacher the student comes from the
		// launching activity, not from the login.
		LoginResult localLoginResult = (LoginResult) Lite.tableCache.readObject("_user_login");	//判断身份
		// A teacher views another student's work, so the student id and name are read from the
		// "stuid" and "stuName" extras of the hosting activity's intent.
		if (localLoginResult!=null&&UserType.getInstance().isTeacher()) {
			isTeacher = true;
			this.stuid = context.getIntent().getStringExtra("stuid");
			this.userName = context.getIntent().getStringExtra("stuName");
		}else if (localLoginResult != null) {
			isTeacher =false;
			this.stuid = localLoginResult.getSid();
			userName = localLoginResult.getName();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is final so the click listeners created below capture the row's own bean and
		// position.
		final WorkAttachBean bean = listMsg.get(position);
		if (convertView == null) {
			if (CommonTool.isTablet(context)) {
				try {
					convertView = inflater.inflate(R.layout.libpwk_testpaper_adapter_item, null);
					} catch (InflateException e) {
					e.printStackTrace();
					}
			}else {

				convertView = inflater.inflate(R.layout.libpwk_testpaper_adapter_item, null);
			}
		}
		// Views are looked up on every bind, whether the row view is new or recycled.
		RelativeLayout item_work_layout = LibViewHolder.get(convertView, R.id.item_work_layout);


		//标题
		TextView work_subject = LibViewHolder.get(convertView, R.id.work_subject);
		TextView work_name = LibViewHolder.get(convertView, R.id.work_name);
		TextView work_num_tv = LibViewHolder.get(convertView, R.id.work_num_tv);
		TextView work_paisenum_tv = LibViewHolder.get(convertView, R.id.work_paisenum_tv);
		TextView work_commentnum_tv = LibViewHolder.get(convertView, R.id.work_commentnum_tv);
		// The praise and comment count labels are visible only when localstats is 2; otherwise
		// they are hidden even if text is set below.
		if (bean.getLocalstats() == 2) {
			work_commentnum_tv.setVisibility(View.VISIBLE);
			work_paisenum_tv.setVisibility(View.VISIBLE);
		}else {
			work_commentnum_tv.setVisibility(View.GONE);
			work_paisenum_tv.setVisibility(View.GONE);
		}

		//待批阅已批阅
		TextView play_work_tv = LibViewHolder.get(convertView, R.id.play_work_tv);

		TextView work_state = LibViewHolder.get(convertView, R.id.work_state);

		//删除按钮
		TextView delete_tv = LibViewHolder.get(convertView, R.id.delete_tv);

		// Visibility, colour and score text are set on every bind because a recycled row may carry
		// another bean's state; a score of 85 shows as 85 followed by the score unit.
		play_work_tv.setVisibility(View.VISIBLE);
		work_state.setVisibility(View.VISIBLE);
		work_state.setTextColor(Color.parseColor("#FDB653"));
		work_state.setText(String.valueOf(bean.getWorkScore())+"分");

		int left = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP);
		int top = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
		// Default padding is reapplied on each bind so a recycled row does not keep the narrower
		// padding that the reviewed label sets below.
		play_work_tv.setPadding(left, top, left, top);

		//添加初始状态和按钮点击事件
		play_work_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stats 2 makes the button a recommend action; any other stats opens the paper,
				// the same as a row click.
				if (bean.getStats() == 2) {
					shareWork(bean);
				}else {
					netWork(bean, position);
				}
			}
		});

		// The listener is attached before this check so that a recycled row whose listener was
		// cleared gets one back; it is removed again only for work already recommended.
		if (bean.getStats() == 2) {
			if (bean.getIsrecommend() == 0) {
				play_work_tv.setText("推荐");
			}else {
				play_work_tv.setText("已推荐");
				play_work_tv.setOnClickListener(null);
			}
		}else if (bean.getLocalstats() == 1) {
			play_work_tv.setText("批阅");
		}else if (bean.getLocalstats() == 2) {
			play_work_tv.setText("已批阅");
			// The reviewed label gets 20dp side padding instead of the default 30dp.
			left = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
			top = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
			play_work_tv.setPadding(left, top, left, top);
		}

		//获取表扬和评价的数量
		int	localstats = bean.getLocalstats();
		int stats = bean.getStats();
		// For stats 2 the server-side counts on the bean are shown directly. For localstats 2 the
		// counts come from the bean's workcomment JSON, starting at zero when it has no comments.
		if (stats == 2) {
			work_paisenum_tv.setText("表扬("+String.valueOf(bean.getCommendcount())+")");
			work_commentnum_tv.setText("评价("+String.valueOf(bean.getCommentcount())+")");
		}else if (localstats == 2){
			work_paisenum_tv.setText("表扬(0)");
			work_commentnum_tv.setText("评价(0)");
			JSONObject jsonObject = bean.getWorkcomment();
			if (jsonObject != null) {
				if (jsonObject.containsKey("comments")) {
					if (jsonObject.getJSONArray("comments").size()>0) {
						JSONArray jsonArray = jsonObject.getJSONArray("comments");
						int media_comment_num = 0;
						int media_paise_num = 0;
						// Entries of type "2" count as comments and type "1" as praise; other
						// types are skipped. For types 1, 2, 2 and 3 this shows praise 1 and
						// comments 2.
						for(int i=0;i<jsonArray.size();i++){
							JSONObject _object = jsonArray.getJSONObject(i);
							if ("2".equals(_object.getString("type"))) {
								media_comment_num ++;
							}else if("1".equals(_object.getString("type"))){
								media_paise_num ++;
							}
						}
						work_paisenum_tv.setText("表扬("+String.valueOf(media_paise_num)+")");
						work_commentnum_tv.setText("评价("+String.valueOf(media_comment_num)+")");
					}
				}
			}
		}
		work_subject.setText(bean.getTest_paper_subject());
		work_name.setText(bean.getTest_paper_name());
		work_num_tv.setText(bean.getTest_paper_num());

		// A row click always opens the work, even for a bean whose button would recommend it.
		item_work_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				netWork(bean, position);
			}
		});

		//判读是否显示按钮
		if (isDelete) {
			// Delete visibility follows the flag fixed at construction and is the same for every
			// row.
			delete_tv.setVisibility(View.VISIBLE);
		} else {
			delete_tv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 到阅读作业的详情界面
	 */
	private void toWorkIntent(WorkAttachBean bean, int position) {
		// Each of the four keys is either overwritten or removed, so the detail screen never reads
		// JSON left in the disk cache by a previously opened bean.
		if (bean != null) {
			if (bean.getPaperjsonObject()!=null) {
				Lite.diskCache.saveString("NEWWORK", bean.getPaperjsonObject().toJSONString());
			}else {
				Lite.diskCache.remove("NEWWORK");
			}
			if (bean.getAnswerjsonOnject() != null) {
				Lite.diskCache.saveString("ANSWERWORK", bean.getAnswerjsonOnject().toJSONString());
			}else {
				Lite.diskCache.remove("ANSWERWORK");
			}
			if (bean.getWorkcomment() != null) {
				Lite.diskCache.saveString("commentres", bean.getWorkcomment().toJSONString());
			}else {
				Lite.diskCache.remove("commentres");
			}
			if (bean.getAnsArray() != null) {
				Lite.diskCache.saveString("scorejson", bean.getAnsArray().toJSONString());
			}else {
				Lite.diskCache.remove("scorejson");
			}
			// The detail screen receives ids, names and stats as extras; the large JSON travels
			// through the disk cache keys written above.
			Intent intent = new Intent();
			intent.putExtra("read_work", "true");
			intent.putExtra("anstuid", stuid);
			intent.putExtra("index", position);
			intent.putExtra("paper_name", bean.getTest_paper_name());
			intent.putExtra("paper_num", bean.getTest_paper_num());
			intent.putExtra("subject_name", bean.getTest_paper_subject());
			intent.putExtra("anuuid", bean.getWorkId());
			intent.putExtra("stats", bean.getStats());
			intent.putExtra("isteacher", isTeacher);
			intent.putExtra("depid", bean.getDepid());
			intent.putExtra("WorkPackget", bean.getDoroomworkid());
			intent.putExtra("aname", userName);
			intent.setClassName(context, "com.calvetro.phonegap.NewWorkSelectWorkActivity_LiKe");
			// Started for a result, so the hosting activity receives the outcome under this
			// request code.
			context.startActivityForResult(intent,10086);
		}
	}

	/**
	 * 获取数据网络请求
	 */
	private void netWork(final WorkAttachBean bean, final int position) {
		// A bean already holding its paper JSON skips the network and opens at once; a successful
		// fetch stores the paper on the bean, so later opens of that bean also skip it.
		if (bean.getPaperjsonObject()==null) {
			if (!Lite.netWork.isNetworkAvailable()) {
				LibToastUtils.showToast(context, context.getString(R.string.networkerror_check_msg_abnormal));
			} else {
				// The loading dialog is dismissed in the UI-thread callback below, which runs
				// whether the request succeeds or fails.
				DialogUtils.getInstance().lloading(context, "正在获取试卷");
				Lite.tasks.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						try {
							//获取作业的数据
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("stuid", stuid);
							jsonObject.put("paperid", bean.getWorkId());
							String url = null;
							PlatfromItem mPlatfromItem = PlatfromCompat.data(); 
							if (mPlatfromItem != null) {
								url = StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(),"/TSB_ISCHOOL_LCS_SERVER/newwork/getpaperdetail");
							}
							byte[] bytes = Lite.http.postJSON2(url, jsonObject.toString());
							String string2 = new String(bytes, "utf-8");
							JSONObject jsonObjectResult = JSONObject.parseObject(string2);
							if (jsonObjectResult.containsKey("code")) {
								// Only a response with code 1 changes the bean; any other code
								// leaves it as it was.
								if (jsonObjectResult.getInteger("code")==1) {
									isNetWorkOk = true;
									JSONObject jsonData = jsonObjectResult.getJSONObject("data");
									JSONObject jsonWorkInfo = jsonData.getJSONObject("workInfoBean");
									JSONObject doWorkInfoBean = jsonData.getJSONObject("doWorkInfoBean");
									String doepid = doWorkInfoBean.getString("doepid");
									JSONObject answerbean = doWorkInfoBean.getJSONObject("answerbean");
									JSONObject jsonPaper = jsonWorkInfo.getJSONObject("paperbean");
									bean.setPaperjsonObject(jsonPaper);
									bean.setAnswerjsonOnject(answerbean);;
									
									// The doing-record id fills depid only when the bean has none;
									// depid is then sent as thworkid in both list requests below.
									if (StringCompat.isNull(bean.getDepid())) {
										bean.setDepid(doepid);
									}
									//如果是已批阅的获取表扬表评价的数据
									int stats = bean.getStats();
									// For stats 2 the praise and comment lists are fetched too;
									// the two requests are identical except type, "2" for comments
									// and "1" for praise.
									if (stats == 2) {
										//评价的json
										JSONObject commentjsonObject = new JSONObject();
										commentjsonObject.put("doroomworkid", bean.getDoroomworkid());
										commentjsonObject.put("thworkid", bean.getDepid());
										commentjsonObject.put("ownertype", "2");
										commentjsonObject.put("type", "2");
										commentjsonObject.put("stuid", stuid);
										//表扬的json
										JSONObject praiseObject = new JSONObject();
										praiseObject.put("doroomworkid", bean.getDoroomworkid());
										praiseObject.put("thworkid", bean.getDepid());
										praiseObject.put("ownertype", "2");
										praiseObject.put("type", "1");
										praiseObject.put("stuid", stuid);
										// Both requests block the worker thread one after the
										// other; neither touches the UI.
										byte[] commentbytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), commentjsonObject.toJSONString());
										byte[] praisebytes = Lite.http.postJSON2(StringCompat.formatURL(mPlatfromItem.getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/getcommentlist"), praiseObject.toJSONString());
										String commentMedia = new String(commentbytes, "UTF-8");
										String praiseMedia = new String(praisebytes, "UTF-8");
										JSONObject workObject = new JSONObject();
										JSONArray workArray = new JSONArray();
										//判断是否有表扬数据
										if (StringCompat.isNotNull(praiseMedia)) {
											JSONObject praiseCommentResult = JSONObject.parseObject(praiseMedia);
											if (praiseCommentResult.containsKey("code")) {
												if (praiseCommentResult.getInteger("code")==1) {
													isOk = true;
													JSONObject data = praiseCommentResult.getJSONObject("data");
													JSONArray jsonArray = data.getJSONArray("commendlist");
													if (jsonArray.size()>0) {
														for (int i = 0; i <jsonArray.size(); i++) {
															JSONObject commentJson = jsonArray.getJSONObject(i);
															int num = commentJson.getInteger("commendnum");
															// A praise entry is added only when its commendnum
															// is 1, and only the ownerid with type "1" is kept.
															if (num == 1) {
																JSONObject praise = new JSONObject();
																praise.put("ownerid", commentJson.getString("ownerid"));
																praise.put("type", "1");
																workArray.add(praise);
															}
														}
													}
												}else {
													isOk = true;
												}
											}
										}
										//判断是否有评价数据
										if (StringCompat.isNotNull(commentMedia)) {
											JSONObject mediaCommentResult=JSONObject.parseObject(commentMedia);
											if(mediaCommentResult.containsKey("code")){
												if(mediaCommentResult.getInteger("code")==1){
													isOk = true;
													JSONObject data = mediaCommentResult.getJSONObject("data");
													JSONArray jsonArray = data.getJSONArray("commentlist");
													if (jsonArray.size()>0) {
														// Each comment becomes a type "2" entry carrying
														// ownerid, commenttype, comment and voicetime, the
														// type that getView counts as a comment.
														for (int i = 0; i <jsonArray.size(); i++) {
															JSONObject commentJson = jsonArray.getJSONObject(i);
															JSONObject _jsonObject = new JSONObject();
															_jsonObject.put("ownerid", commentJson.getString("ownerid"));
															_jsonObject.put("type", "2");
															_jsonObject.put("commenttype", commentJson.getString("commenttype"));
															_jsonObject.put("comment", commentJson.getString("comment"));
															_jsonObject.put("voicetime", commentJson.getString("voicetime"));
															workArray.add(_jsonObject);
														}
													}
												}else{
													isOk = false;
												}
											}
										}
										// The bean's workcomment is replaced only when at least
										// one praise or comment was collected, giving it the
										// "comments" array shape that getView counts.
										if (workArray.size()>0) {
											workObject.put("comments", workArray);
											bean.setWorkcomment(workObject);
										}
									}
								}
							}
						} catch (Exception e) {
							// Any failure, such as a parse error, a missing field or a network
							// error, ends the work here without changing the rest of the bean.
							e.printStackTrace();
							isNetWorkOk = false;
						}
						// The detail screen opens even after a failure, with whatever JSON the
						// bean holds; toWorkIntent then removes the cache keys for the missing
						// parts.
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								toWorkIntent(bean, position);
							}
						});
					}
				});
			}
		}else {
			//跳转作业
			toWorkIntent(bean, position);
		}
	}

	/**
	 * 把作业推荐到班级圈
	 */
	private void shareWork(final WorkAttachBean workAttachBean) {
		if (context != null) {
			if (!Lite.netWork.isNetworkAvailable()) {
				LibToastUtils.showToast(context, context.getString(R.string.networkerror_check_msg_abnormal));
			}else {
				DialogUtils.getInstance().lloading(context, "正在推荐");
				Lite.tasks.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						// Cleared before the request so that only a code 1 response from this
						// attempt can show success.
						isShareWork = false;
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("type", "1");
							jsonObject.put("sid", workAttachBean.getSid());
							jsonObject.put("stuid", stuid);
							jsonObject.put("doroomworkid", workAttachBean.getDoroomworkid());
							String	url = StringCompat.formatURL(PlatfromCompat.data().getInterfaceurl_java(), "TSB_ISCHOOL_LCS_SERVER/newwork/recommendwork");
							byte[] bytes = Lite.http.postJSON2(url, jsonObject.toJSONString());
							// Unlike netWork, the response bytes are decoded with the platform
							// default charset.
							String string = new String(bytes);
							JSONObject ResultJson = JSONObject.parseObject(string);
							if (ResultJson.containsKey("code")) {
								// Only code 1 counts as a successful recommendation; any other
								// code or an exception shows no message.
								if (ResultJson.getInteger("code")==1) {	//上传成功
									isShareWork = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								DialogUtils.getInstance().dismsiDialog();
								if (isShareWork)
								{
									LibToastUtils.showToast(context, "推荐成功");
									// Any nonzero isrecommend makes getView show the recommended
									// label and remove the button's listener, so after this redraw
									// the same work cannot be recommended twice from this list.
									workAttachBean.setIsrecommend(2);
									//更新本地数据，防止再次更新网络
									notifyDataSetChanged();
								}
							}
						});
					}
				});
			}
		}
	}
}
