/*
 * An answer card for a question paper that inflates one layout, splits question beans into two
 * grids by qatype, fills score and rate texts per group and shows a grid of attachment items.
 * initExamAnswerCard must run before the other methods. It stores the question list and media list
 * that the score code and the JSON builders read, and it creates the adapters that calcScore,
 * submitResult and changeAdapter use. Taps on question cells and media cells go out through two
 * listener interfaces. The JSON builders turn the same stored list into request bodies for student
 * submits and teacher marking, with attachments taken from the media list or from WorkCache.
 */
package com.calvetro.worklibtrace;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.core.WorkCache;
import com.calvetro.previewwork.core.WorkCacheEntry;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.worklibtrace.model.Ans;
import com.calvetro.worklibtrace.model.Answerbean;
import com.calvetro.worklibtrace.model.Attachaddrlist;
import com.calvetro.worklibtrace.model.Paqaitem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题卡
 */
public class ExamWrokCardView_lib extends LinearLayout implements View.OnClickListener {
	public static final String TASK_ID = "paperid";
	/**
	 * Replaced by reference in initExamAnswerCard; the score code and every submit builder read
	 * it, so changes the caller makes to that list show up here.
	 */
	private ArrayList<BaseExamBean_lib> examList = new ArrayList<>();
	/**
	 * Holds the beans outside qatype 90 and 110; created only in initExamAnswerCard, and
	 * calcScore, submitResult and changeAdapter use it without a null check.
	 */
	private ExamAnswerAdapter objectiveAdapter; // 答题卡--客观题
	private ExamAnswerAdapter subjectAdapter; // 答题卡--主观题
	private TextView objectiveQuestionsTV;
	private TextView subjectiveQuestionsTV;
	private TextView subjectiveCountText;
	private TextView objectiveCountText;
	private GridView objectiveGridView;
	private GridView subjectiveGridView;
	private TextView objectiveScoring;
	private TextView objectiveScoringRate;
	private TextView objectiveScoringText;
	private TextView subjectiveScoring;
	private TextView subjectiveScoringRate; // 主观题得分率
	//附件
	private TextView tv_media_left;
	private TextView tv_media_center;
	private TextView tv_media_right;
	private GridView mediaGridView;
	private ImageView examCloseImg;
	private View mediaTitleView;
	private View mSubjectiveLayout;
	private View mObjectiveLayout;

	/**
	 * Optional; when unset, taps on question cells do nothing.
	 */
	private OnQasItemClickListener onQasItemClickListener;

	public void setOnQasItemClickListener(
			OnQasItemClickListener onQasItemClickListener) {
		this.onQasItemClickListener = onQasItemClickListener;
	}
	
	private OnQasMediaItemClickListener onQasMediaItemClickListener;
	

	public OnQasMediaItemClickListener getOnQasMediaItemClickListener() {
		return onQasMediaItemClickListener;
	}

	public void setOnQasMediaItemClickListener(
			OnQasMediaItemClickListener onQasMediaItemClickListener) {
		this.onQasMediaItemClickListener = onQasMediaItemClickListener;
	}

	public int getSubjectcount() {
		return subjectcount;
	}

	public void setSubjectcount(int subjectcount) {
		this.subjectcount = subjectcount;
	}

	/**
	 * Set by initExamAnswerCard to the number of beans sorted into the subjective group.
	 */
	private int subjectcount;
	private ExamMediaWorkAdapter mExamWorkAdapter;
	/**
	 * Owned by this view: initExamAnswerCard clears it and copies the caller's items in, so later
	 * changes to the caller's list do not reach the attachment grid.
	 */
	private List<ExamMediaBean> mExamMediaList = new ArrayList<>();

	/**
	 * Inflates the phone layout on every device; the tablet case only narrows the two section
	 * titles in onNewIntent.
	 */
	public ExamWrokCardView_lib(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater infalter = LayoutInflater.from(context);
		// Must be set before onNewIntent, which reads it to decide the title widths.
		isTablet = CommonTool.isTablet(context);
		View convertView;
		convertView = infalter.inflate(R.layout.libpwk_view_exam_workcard_phone, null);
		// A tap on this area is routed to onClick, which reports the first media item.
		convertView.findViewById(R.id.media_submit_layout).setOnClickListener(this);
		this.context = context;
		// Binds all view fields; every later method relies on them, so it must run before addView
		// and before any other call.
		onNewIntent(convertView);

		addView(convertView);
	}
	private Button addMediaHint;
	private boolean isTablet;
	private Context context;

	/**
	 * Looks up each child view of the inflated layout, wires the hint button to onClick and
	 * schedules a one-time sizing of the attachment cells.
	 */
	public void onNewIntent(View view){
		objectiveQuestionsTV = (TextView)view. findViewById(R.id.objective_questions);
		subjectiveQuestionsTV = (TextView) view.findViewById(R.id.subjective_questions);
		
		//平板上客观题和主观题标题的宽度设为100
		if(isTablet){			
			
			// LayoutParams width is in pixels, so both titles become 100 px wide on tablets and
			// keep their layout width on phones.
			LinearLayout.LayoutParams objectiveLinearParams =(LinearLayout.LayoutParams) objectiveQuestionsTV.getLayoutParams();
			objectiveLinearParams.width = 100;
			objectiveQuestionsTV.setLayoutParams(objectiveLinearParams);
			
			LinearLayout.LayoutParams subjectiveLinearParams =(LinearLayout.LayoutParams) subjectiveQuestionsTV.getLayoutParams();
			subjectiveLinearParams.width = 100;
			subjectiveQuestionsTV.setLayoutParams(subjectiveLinearParams);
		}

		
		mediaTitleView = view.findViewById(R.id.media_exam_Layout);
		mSubjectiveLayout = view.findViewById(R.id.subjectiveLayout);
		mObjectiveLayout = view.findViewById(R.id.objectiveLayout);
		objectiveGridView = (GridView) view.findViewById(R.id.objectiveGridView);
		subjectiveGridView = (GridView) view.findViewById(R.id.subjectiveGridView);
		mediaGridView = (GridView) view.findViewById(R.id.media_examGridView);
		
		subjectiveCountText = (TextView) view.findViewById(R.id.subjectiveCount);
		objectiveCountText = (TextView) view.findViewById(R.id.objectiveCount);
		objectiveScoringText = (TextView) view.findViewById(R.id.objectiveScoring);
		objectiveScoringRate = (TextView) view.findViewById(R.id.objectiveScoringRate);
		objectiveScoring = (TextView) view.findViewById(R.id.objectiveScoring);
		subjectiveScoringRate = (TextView) view.findViewById(R.id.subjectiveScoringRate);
		subjectiveScoring = (TextView) view.findViewById(R.id.subjectiveScoring);
		
		//附件
		tv_media_left = (TextView) view.findViewById(R.id.media_examCount);
		tv_media_center = (TextView) view.findViewById(R.id.media_examScoringRate);
		tv_media_right = (TextView) view.findViewById(R.id.media_examScoring);
		
		// Shares the onClick handler with the attachment area, so both report the first media
		// item.
		addMediaHint = (Button) view.findViewById(R.id.addMediaHint);
		addMediaHint.setOnClickListener(this);

		// 按网格宽度计算附件项的大小
		mediaGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				mediaGridView.getHeight();
				// Fits as many whole cells of image_size as the grid width allows and splits the
				// remaining width among them. Example: width 1000, image_size 200, space_size 10
				// gives 5 columns and (1000 - 4*10) / 5 = 192.
				int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
				int numCount = mediaGridView.getWidth()/desireSize;
				int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
				// A grid narrower than one image_size gives zero columns; the division is skipped
				// to avoid dividing by zero.
				if(numCount!=0){
					int columnWidth = (mediaGridView.getWidth()-(numCount-1)*columnSpace)/numCount;
					// The size reaches the adapter only when initExamAnswerCard has already
					// created it, because the listener removes itself after this first call.
					if(mExamWorkAdapter!=null){
						mExamWorkAdapter.setItemSize(columnWidth);
					}

				} 
				// removeOnGlobalLayoutListener exists only from API 16; older releases use the
				// earlier removeGlobalOnLayoutListener name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mediaGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mediaGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				}
			}
		});
				
	}

	/**
	 * Hides the attachment section title and the hint button; the attachment grid keeps the
	 * visibility that initExamAnswerCard gave it.
	 */
	public void setMediaGone(){
		mediaTitleView.setVisibility(View.GONE);
		addMediaHint.setVisibility(GONE);
	}

	/**
	 * The button is always shown; its text changes only for a teacher or a submitted work,
	 * otherwise it keeps the layout's text.
	 */
	public void setMediaHintVisible(boolean isTeacher, boolean submited){
		if(isTeacher||submited){
			addMediaHint.setText(context.getString(R.string.click_browse_media));
		}
		addMediaHint.setVisibility(VISIBLE);
	}

	/**
	 * Sorts the beans, builds both question adapters and click handlers, fills counts and scores,
	 * then builds the attachment grid. It returns true when at least one bean is not yet showing
	 * its result. With a null list no question adapter is created and calcScore is not run.
	 */
	public boolean initExamAnswerCard(ArrayList<BaseExamBean_lib> examViewList, List<ExamMediaBean> _medialist, int _attachaddrlistSize, String _allsocre) {
		boolean isHaveUnSubmit = false;
		examList = examViewList;

		//初始化附件列表
		mExamMediaList.clear();
		// A null media list leaves the attachment list empty, so the attachment section is hidden
		// further down.
		if(_medialist!=null){
			mExamMediaList.addAll(_medialist);
		}

		ArrayList<BaseExamBean_lib> objectiveList = new ArrayList<>();
		ArrayList<BaseExamBean_lib> subjectiveList = new ArrayList<>();
		// 将所有的试题分成客观题和主观题
		if (examViewList != null) {
			for (BaseExamBean_lib bean : examViewList) {
				Paqaitem paqaitem = bean.getPaqaitem();
				// Each bean must carry a Paqaitem; its qatype decides the group.
				int paqamaintype = paqaitem.getQatype();
				// 根据题目分类
				switch (paqamaintype) {
				// qatype 90 and 110 fall into the subjective group; every other value goes to the
				// objective group.
				case 90:
				case 110: {
					// 主观题
					subjectiveList.add(bean);
				}
					break;

				default:
					// 客观题
					objectiveList.add(bean);
					break;
				}

				// Checked for every bean whatever its group.
				if (!bean.isShowResult()) {
					isHaveUnSubmit = true;
				}
			}

			// The adapters wrap these new local lists, so calcScore later sums exactly the beans
			// sorted here.
			objectiveAdapter = new ExamAnswerAdapter(getContext(), objectiveList);
			subjectAdapter = new ExamAnswerAdapter(getContext(), subjectiveList);
			objectiveCountText.setText(objectiveList.size()+context.getString(R.string.tcle_question));
			int subjectCount = subjectiveList.size();
			subjectiveCountText.setText(subjectiveList.size()+context.getString(R.string.tcle_question));
			setSubjectcount(subjectCount);
			objectiveGridView.setAdapter(objectiveAdapter);
			subjectiveGridView.setAdapter(subjectAdapter);
			// An empty group hides its section and grid; nothing in this class makes them visible
			// again.
			if (mSubjectiveLayout != null && (subjectiveList.size() <= 0)) {
				mSubjectiveLayout.setVisibility(View.GONE);
				subjectiveGridView.setVisibility(GONE);
			}
			if (mObjectiveLayout != null && (objectiveList.size() <= 0)) {
				mObjectiveLayout.setVisibility(View.GONE);
				objectiveGridView.setVisibility(GONE);
			}
			subjectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (onQasItemClickListener != null) {
						// The cell's bean comes from the ViewHolder in the view tag rather than
						// from the position.
						ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
						BaseExamBean_lib bean = holder.examBean;
						onQasItemClickListener.onQasItemClick(bean);
					}
				}
			});
			objectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (onQasItemClickListener != null) {
						ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
						BaseExamBean_lib bean = holder.examBean;
						onQasItemClickListener.onQasItemClick(bean);
					}
				}
			});

			// 计算分数
			calcScore();
		}

		// Runs even when the question list is null, so the attachment grid is always rebuilt.
		initExamMediaGridView(_attachaddrlistSize, _allsocre);
		return isHaveUnSubmit;
	}

	/**
	 * 读本地提交的文件数
	 *
	 * @return
	 */
	public int readMediaSubmitFileCount() {
		// Adds up the attachment counts of all media items, skipping null lists: items holding 2
		// and 1 attachments give 3.
		int _count = 0;
		for (ExamMediaBean bean : mExamMediaList) {
			List<WorkAttachBean> _attach = bean.getAttachaddrlist();
			if (_attach != null) {
				_count += _attach.size();
			}
		}
		return _count;
	}

	/**
	 * Creates a new media adapter on each call, fills the count, total score and file count texts,
	 * and shows the attachment section only when the media list is non-empty.
	 */
	private void initExamMediaGridView(int _attachaddrlistSize, String _allsocre) {
		// 初始化附件网格
		mExamWorkAdapter = new ExamMediaWorkAdapter(getContext(), mExamMediaList);
		if (mediaGridView != null) {
			mediaGridView.setAdapter(mExamWorkAdapter);

			if (tv_media_left != null) {
				// The list size is shown unless the first item has type -1, which shows 0. A list
				// of one item of type -1 reads "0" plus the question suffix.
				if (mExamMediaList.size() == 0 || mExamMediaList.get(0).getType() != -1) {
					tv_media_left.setText(mExamMediaList.size()+context.getString(R.string.tcle_question));
				} else {
					tv_media_left.setText("0"+context.getString(R.string.tcle_question));
				}
			}

			// The total score text is left unchanged when the passed score is null or empty.
			if (tv_media_right != null && StringCompat.isNotNull(_allsocre)) {
				tv_media_right.setText(_allsocre);
			}

			mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					ExamMediaBean _bean = mExamWorkAdapter.getItem(i);
					if (onQasMediaItemClickListener != null) {
						onQasMediaItemClickListener.onQasMediaItemClick(_bean);
					}
				}
			});

			// Counts from the local media list win over the passed size: local 3 with size 5 shows
			// "3". When both are 0 the text keeps its previous value.
			int _localCount = readMediaSubmitFileCount();
			if (_localCount > 0) {
				tv_media_center.setText(String.valueOf(_localCount));
			} else if (_attachaddrlistSize > 0) {
				tv_media_center.setText(String.valueOf(_attachaddrlistSize));
			}
		}

		// Only the media list size decides visibility, not the passed attachment count.
		if (mExamMediaList.size() > 0) {
			mediaTitleView.setVisibility(View.VISIBLE);
			if (mediaGridView != null) {
				mediaGridView.setVisibility(VISIBLE);
			}
		} else {
			mediaTitleView.setVisibility(View.GONE);
			if (mediaGridView != null) {
				mediaGridView.setVisibility(GONE);
			}
		}
	}

	/**
	 * 点击附件区域或提示按钮时，以第一项附件回调
	 *
	 */
	@Override
	public void onClick(View v) {
		// Both the attachment area and the hint button report the adapter's item at position 0.
		if (v.getId() == R.id.media_submit_layout || v.getId() == R.id.addMediaHint) {
			ExamMediaBean _bean = mExamWorkAdapter.getItem(0);
			if (onQasMediaItemClickListener != null) {
				onQasMediaItemClickListener.onQasMediaItemClick(_bean);
			}
		}
	}

	/**
	 * Receives the bean behind a tapped cell in either question grid.
	 */
	public interface OnQasItemClickListener {
		public void onQasItemClick(BaseExamBean_lib bean);
	}

	/**
	 * Receives the media item behind a tapped attachment cell, or the first item from onClick.
	 */
	public interface OnQasMediaItemClickListener {
		public void onQasMediaItemClick(ExamMediaBean bean);
	}

	/**
	 * 考试提交结果报文数据
	 *
	 * @param epid
	 *            ：试卷
	 * @param userId
	 *            ：用户id
	 * @param userName
	 *            ：用户名
	 * @param startime
	 *            ：开始考试时间
	 * @param endtime
	 *            ：提交考试时间
	 * @param qascore
	 *            ：试卷总分
	 * @return
	 */
	public String getSubmitResultData(String epid, String userId, String userName, String startime, String endtime, int qascore) {
		// Builds {epid, answerbean{...}} with one ans entry whose anmainitem has one object per
		// stored bean, each wrapping a single item. The paper id fills both epid and anuuid.
		JSONObject answerJSON = new JSONObject();
		try {
			answerJSON.put("epid", epid);
			JSONObject answerBeanJSON = new JSONObject();
			answerBeanJSON.put("anuuid", epid);
			answerBeanJSON.put("anstuid", userId);
			answerBeanJSON.put("aname", userName);
			answerBeanJSON.put("anstartime", startime);
			answerBeanJSON.put("anendtime", endtime);
			// Put as an int, unlike the String total in the overload below.
			answerBeanJSON.put("andesignscore", qascore);

			JSONArray ansJSONArray = new JSONArray();
			JSONObject anmainJSON = new JSONObject();
			// The main code is the string "1" here; the teacher comment builder sends a number
			// read from the cache.
			anmainJSON.put("anmaincode", "1");
			JSONArray anmainitemArray = new JSONArray();
			float selfscore = 0;
			// A positive self score counts as it is. Otherwise a correct answer earns the full
			// qascore. For example, self score 0, correct, qascore "5" adds 5; self score 3 adds 3
			// whatever the correctness. qascore is parsed as a float here; text that is no number
			// throws NumberFormatException, which the JSONException handler does not catch.
			if (examList != null) {
				for (BaseExamBean_lib bean : examList) {
					if (bean.getSelfScore()>0) {
						selfscore += bean.getSelfScore();
					} else {
						if (bean.getIsCorrect() != null && bean.getIsCorrect()) {
							String scoreStr = bean.getQascore();
							if (scoreStr != null && scoreStr.length() > 0) {
								selfscore += Float.parseFloat(scoreStr);
							}
						}
					}

					// Each bean yields one main item holding exactly one sub-item, which matches
					// the fixed count of 1.
					JSONObject examJSON = new JSONObject();
					examJSON.put("anpaqamainnum", bean.getPaqamainnum());
					examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
					examJSON.put("anpaqamaintype", bean.getPaqamaintype());
					int allright = 0;
					// Correctness is encoded as 1 for true, 0 for false and 2 for null, and sent
					// both on the main item and on its sub-item.
					if (bean.getIsCorrect() == null) {
						allright = 2;
					} else {
						if (bean.getIsCorrect()) {
							allright = 1;
						} else {
							allright = 0;
						}
					}
					examJSON.put("anpaqamainisallright", allright);
					examJSON.put("anpaqamaincocount", 1);

					JSONArray anpaqamainitemJSONArray = new JSONArray();
					JSONObject itemJSON = new JSONObject();
					itemJSON.put("anpaqanum", bean.getPaqanum());
					itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
					itemJSON.put("ancont", bean.getAnswerData());
					itemJSON.put("anqatype", bean.getQatype());
					itemJSON.put("anitemdesignscore", bean.getQascore());
					itemJSON.put("anitemgetscore", bean.getSelfScore());
					itemJSON.put("anisright", allright);

					// The content type is always 1, whatever the qatype.
					itemJSON.put("ancontType", 1);

					anpaqamainitemJSONArray.put(itemJSON);
					examJSON.put("anpaqamainitem", anpaqamainitemJSONArray);

					anmainitemArray.put(examJSON);
				}
			}

			anmainJSON.put("anmainitem", anmainitemArray);
			ansJSONArray.put(anmainJSON);
			// Added after the loop, so it holds the sum over every bean.
			answerBeanJSON.put("angetscore", selfscore);
			answerBeanJSON.put("ans", ansJSONArray);
			answerJSON.put("answerbean", answerBeanJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put throws JSONException, the trace is printed and the string holds whatever was
		// added before the failure.
		return answerJSON.toString();
	}

	/**
	 * 考试提交结果
	 *
	 * @param epid
	 *            ：试卷
	 * @param userId
	 *            ：用户id
	 * @param userName
	 *            ：用户名
	 * @param startime
	 *            ：开始考试时间
	 * @param endtime
	 *            ：提交考试时间
	 * @param andesignscore
	 *            ：试卷总分
	 * @return
	 */
	public String getSubmitResultData(String epid, String userId,String roomworkid, String userName, long startime, long endtime,
									  String quanswer,
									  String andesignscore,
									  boolean isVacationWork) {
		// Builds the student submit body: an optional usetime, the answerbean (only when questions
		// exist), the attachment list and the room work, student and questionnaire fields at the
		// top level.
		JSONObject answerJSON = new JSONObject();
		// Plain difference of the two passed times in the caller's units: 1000 and 61000 give
		// 60000.
		long usetime = endtime-startime;
		PlatfromItem mPlatfromItem = PlatfromCompat.data();
		String  iip =mPlatfromItem.getIiprefix();
		try {
			// usetime is added only when the platform's iiprefix is "31"; other platforms omit the
			// key.
			if("31".equals(iip)) {
				answerJSON.put("usetime", usetime);
			}
			float selfscore = 0;
			JSONObject answerBeanJSON = new JSONObject();
			answerBeanJSON.put("anuuid", epid);
			answerBeanJSON.put("anstuid", userId);
			answerBeanJSON.put("aname", userName);
			answerBeanJSON.put("anstartime", startime);
			answerBeanJSON.put("anendtime", endtime);

			JSONArray ansJSONArray = new JSONArray();
			JSONObject anmainJSON = new JSONObject();
			anmainJSON.put("anmaincode", "1");
			JSONArray anmainitemArray = new JSONArray();

			if (examList != null) {
				for (BaseExamBean_lib bean : examList) {
					if (bean.getSelfScore()>0) {
						selfscore += bean.getSelfScore();
					} else {
						if (bean.getIsCorrect() != null && bean.getIsCorrect()) {
							String scoreStr = bean.getQascore();
							if (scoreStr != null && scoreStr.length() > 0) {
								selfscore += Float.parseFloat(scoreStr);
							}
						}
					}

					JSONObject examJSON = new JSONObject();
					examJSON.put("anpaqamainnum", bean.getPaqamainnum());
					examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
					examJSON.put("anpaqamaintype", bean.getPaqamaintype());
					int allright = 0;
					if (bean.getIsCorrect() == null) {
						allright = 2;
					} else {
						if (bean.getIsCorrect()) {
							allright = 1;
						} else {
							allright = 0;
						}
					}
					examJSON.put("anpaqamainisallright", allright);
					examJSON.put("anpaqamaincocount", 1);

					JSONArray anpaqamainitemJSONArray = new JSONArray();
					JSONObject itemJSON = new JSONObject();
					itemJSON.put("anpaqanum", bean.getPaqanum());
					itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
					itemJSON.put("ancont", bean.getAnswerData());
					itemJSON.put("anqatype", bean.getQatype());
					itemJSON.put("anitemdesignscore", bean.getQascore());
					itemJSON.put("anitemgetscore", bean.getSelfScore());
					itemJSON.put("anisright", allright);

					itemJSON.put("ancontType", 1);

					anpaqamainitemJSONArray.put(itemJSON);
					examJSON.put("anpaqamainitem", anpaqamainitemJSONArray);

					anmainitemArray.put(examJSON);
				}
			}

			anmainJSON.put("anmainitem", anmainitemArray);
			ansJSONArray.put(anmainJSON);
			answerBeanJSON.put("angetscore", selfscore);
			answerBeanJSON.put("ans", ansJSONArray);
			// Parsed as an int when present; a value that is not a whole number throws
			// NumberFormatException, which the JSONException handler does not catch.
			if(andesignscore != null) {
				answerBeanJSON.put("andesignscore", Integer.parseInt(andesignscore));
			}
				// With no stored questions the answerbean key is omitted entirely, while the
				// attachments and ids are still sent.
				if (examList != null && examList.size()>0){
				answerJSON.put("answerbean", answerBeanJSON);
			}

			// 附件列表
			JSONArray _attachaddrlist = toAttachaddrList(isVacationWork);
			if (_attachaddrlist != null) {
				answerJSON.put("attachaddrlist", _attachaddrlist);
			}
			answerJSON.put("roomworkid", roomworkid);
			answerJSON.put("stuid", userId);
			answerJSON.put("quanswer",quanswer );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return answerJSON.toString();
	}

	/**
	 * 老师批改报文数据
	 *
	 */
	public String getTeacherSubmitResultData(String epid, String userId, String roomworkid, String userName, String _depid, int markType, String teacherid, String teachername,
			String _allscore, String _comment, String _voicecomment){
		// Builds a flat teacher marking body: score, comments, marker and student fields at the
		// top level, plus the same ans structure as the student submit, with no answerbean
		// wrapper.
		JSONObject answerJSON = new JSONObject();
		try {
			float selfscore = 0;
			// The total score is sent as the passed String, not parsed.
			answerJSON.put("allscore", _allscore);
			answerJSON.put("comment", _comment);
			answerJSON.put("voicecomment", _voicecomment);
			answerJSON.put("roomworkid", roomworkid);
			answerJSON.put("stuid", userId);
			answerJSON.put("anuuid", epid);
			answerJSON.put("anstuid", userId);
			answerJSON.put("aname", userName);
			answerJSON.put("depid", _depid);
			answerJSON.put("marktype", markType);

			answerJSON.put("teacherid", teacherid);
			answerJSON.put("teachername", teachername);

			JSONArray ansJSONArray = new JSONArray();
			JSONObject anmainJSON = new JSONObject();
			anmainJSON.put("anmaincode", "1");
			JSONArray anmainitemArray = new JSONArray();

			if (examList != null) {
				for (BaseExamBean_lib bean : examList) {
					if (bean.getSelfScore()>0) {
						selfscore += bean.getSelfScore();
					} else {
						if (bean.getIsCorrect() != null && bean.getIsCorrect()) {
							String scoreStr = bean.getQascore();
							if (scoreStr != null && scoreStr.length() > 0) {
								selfscore += Float.parseFloat(scoreStr);
							}
						}
					}

					JSONObject examJSON = new JSONObject();
					examJSON.put("anpaqamainnum", bean.getPaqamainnum());
					examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
					examJSON.put("anpaqamaintype", bean.getPaqamaintype());
					int allright = 0;
					if (bean.getIsCorrect() == null) {
						allright = 2;
					} else {
						if (bean.getIsCorrect()) {
							allright = 1;
						} else {
							allright = 0;
						}
					}
					examJSON.put("anpaqamainisallright", allright);
					examJSON.put("anpaqamaincocount", 1);

					JSONArray anpaqamainitemJSONArray = new JSONArray();
					JSONObject itemJSON = new JSONObject();
					itemJSON.put("anpaqanum", bean.getPaqanum());
					itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
					itemJSON.put("ancont", bean.getAnswerData());
					itemJSON.put("anqatype", bean.getQatype());
					itemJSON.put("anitemdesignscore", bean.getQascore());
					itemJSON.put("anitemgetscore", bean.getSelfScore());
					itemJSON.put("anisright", allright);

					itemJSON.put("ancontType", 1);

					anpaqamainitemJSONArray.put(itemJSON);
					examJSON.put("anpaqamainitem", anpaqamainitemJSONArray);

					anmainitemArray.put(examJSON);
				}
			}

			anmainJSON.put("anmainitem", anmainitemArray);
			ansJSONArray.put(anmainJSON);
			// The score summed in the loop is not written into this body; only the per-bean item
			// scores are sent.
			answerJSON.put("ans", ansJSONArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return answerJSON.toString();
	}

	/**
	 * 组装提交的附件列表
	 * @return
	 */
	JSONArray toAttachaddrList(boolean isVacationWork){

		// Takes attachments from WorkCache for vacation work and from the media list otherwise; an
		// entry whose put fails is skipped and the rest are kept.
		JSONArray _array = new JSONArray();
		if(isVacationWork){
			// Reads two cache keys, each of which may be missing; a null or empty list simply adds
			// nothing.
			List<Attachaddrlist> _attachaddrlistArray = (List<Attachaddrlist>) WorkCache.getInstance(WorkCacheEntry.class).readObject("_attachaddrlistArray");
			if (_attachaddrlistArray != null && _attachaddrlistArray.size() > 0) {
				for (Attachaddrlist _attachaddrlist : _attachaddrlistArray) {
					// Serialised with fastjson and re-parsed into an org.json object, so the entry
					// keeps whatever field names fastjson writes.
					String str = JSON.toJSONString(_attachaddrlist);
					try {
						_array.put(new JSONObject(str));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			List<WorkAttachBean> _workAttachBeenArray = (List<WorkAttachBean>) WorkCache.getInstance(WorkCacheEntry.class).readObject("sub_workAttchBeanList");
			if (_workAttachBeenArray != null && _workAttachBeenArray.size() > 0) {
				for (WorkAttachBean workAttachBean : _workAttachBeenArray) {
					JSONObject _json = new JSONObject();
					try {
						_json.put("name", workAttachBean.getName());
						_json.put("attachtype", workAttachBean.getAttachtype());
						// The three path keys all carry the same getAttachrespath value.
						_json.put("attachresabsolutepath", workAttachBean.getAttachrespath());
						_json.put("attachrespath", workAttachBean.getAttachrespath());
						_json.put("attachpath", workAttachBean.getAttachrespath());
						_array.put(_json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}else{
			// Walks every media item and sends each of its attachments in the same five-key shape
			// as the cached beans.
			if(mExamMediaList != null){
				for(ExamMediaBean _bean : mExamMediaList){
					List<WorkAttachBean> _wrokAttachs = _bean.getAttachaddrlist();
					if(_wrokAttachs != null){
						for(WorkAttachBean _attach : _wrokAttachs){
							JSONObject _json = new JSONObject();
							try {
								_json.put("name", _attach.getName());
								_json.put("attachtype", _attach.getAttachtype());
								_json.put("attachresabsolutepath", _attach.getAttachrespath());
								_json.put("attachrespath", _attach.getAttachrespath());
								_json.put("attachpath", _attach.getAttachrespath());
								_array.put(_json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return _array;
	}

	/**
	 * 老师点评作业报文数据
	 *
	 * @param uuid
	 *            ：作业唯一标识
	 * @param stuId
	 *            ：学生学号
	 * @param stuName
	 *            ：学生姓名
	 * @param depid
	 * @param teacherid
	 *            ：教师id
	 * @param teachername
	 *            ：教师名
	 * @param allscore
	 *            ：总分
	 * @param comment
	 *            ：评语
	 * @param voicecomment
	 *            ：评语录音地址
	 * @return
	 */
	public String getTeacherSubmitResultData(String roomworkid, String uuid, String stuId, String stuName, String depid,
			String teacherid, String teachername, int allscore, String comment, String voicecomment) {
		// Builds the teacher comment body with a fixed marktype of 1 and an int total. The main
		// code comes from the cached answer bean and falls back to 1.
		JSONObject answerBeanJSON = new JSONObject();
		try {
			answerBeanJSON.put("roomworkid", roomworkid);
			answerBeanJSON.put("anuuid", uuid);
			answerBeanJSON.put("anstuid", stuId);
			answerBeanJSON.put("aname", stuName);
			answerBeanJSON.put("depid", depid);
			answerBeanJSON.put("teacherid", teacherid);
			answerBeanJSON.put("teachername", teachername);
			answerBeanJSON.put("marktype", 1);
			answerBeanJSON.put("allscore", allscore);
			answerBeanJSON.put("comment", comment);
			answerBeanJSON.put("voicecomment", voicecomment);

			JSONArray ansJSONArray = new JSONArray();
			JSONObject anmainJSON = new JSONObject();
			int anmaincode = 1;
			// Uses the first Ans of the cached Answerbean; a missing bean, an empty ans list or a
			// null first entry keeps the default of 1.
			if (WorkCache.getInstance(WorkCacheEntry.class) != null) {
				Answerbean answerbean = (Answerbean) WorkCache.getInstance(WorkCacheEntry.class).readObject("answerBean");
				if (answerbean != null) {
					List<Ans> ansArray = answerbean.getAns();
					if (ansArray != null && ansArray.size() > 0) {
						Ans ans = ansArray.get(0);
						if (ans != null) {
							anmaincode = ans.getAnmaincode();
						}
					}
				}
			}

			// Sent as a number, unlike the string "1" in the other builders.
			anmainJSON.put("anmaincode", anmaincode);
			JSONArray anmainitemArray = new JSONArray();
			// Unlike the other builders, this loop has no null guard on examList, so
			// initExamAnswerCard must have stored a list first.
			for (BaseExamBean_lib bean : examList) {
				JSONObject examJSON = new JSONObject();
				examJSON.put("anpaqamainnum", bean.getPaqamainnum());
				examJSON.put("anpaqamaincloudnum", bean.getPaqamaincloudnum());
				examJSON.put("anpaqamaintype", bean.getPaqamaintype());
				int allright = 0;
				if (bean.getIsCorrect() == null) {
					allright = 2;
				} else {
					if (bean.getIsCorrect()) {
						allright = 1;
					} else {
						allright = 0;
					}
				}

				// Correctness goes only on the sub-item here; the main item has no allright or
				// count keys, and no answer content or type is sent.
				JSONArray anpaqamainitemJSONArray = new JSONArray();
				JSONObject itemJSON = new JSONObject();

				itemJSON.put("anpaqanum", bean.getPaqanum());
				itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());

				itemJSON.put("anitemdesignscore", bean.getQascore());
				itemJSON.put("anitemgetscore", bean.getSelfScore());
				itemJSON.put("anisright", allright);

				// Teacher marks are added only when non-empty; otherwise the key is left out.
				if (bean.getTeacherMarks() != null && bean.getTeacherMarks().length() > 0) {
					itemJSON.put("teachermarks", bean.getTeacherMarks());
				}

				anpaqamainitemJSONArray.put(itemJSON);
				examJSON.put("anpaqamainitem", anpaqamainitemJSONArray);

				anmainitemArray.put(examJSON);
			}

			anmainJSON.put("anmainitem", anmainitemArray);
			ansJSONArray.put(anmainJSON);
			answerBeanJSON.put("ans", ansJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return answerBeanJSON.toString();
	}

	/**
	 * 提交结果
	 */
	public void submitResult() {
		// Marks every stored bean as showing its result, refreshes the objective grid and
		// recomputes the score texts.
		int objectiveScore = 0;
		for (BaseExamBean_lib bean : examList) {
			// Flags every bean, subjective ones included, so calcScore then counts their results.
			bean.setShowResult(true);
			Boolean isCorrect = bean.getIsCorrect();
			if (isCorrect != null && isCorrect) {
				int qatype = bean.getQatype();
				switch (qatype) {
				case 90:
					break;
				default:
					// qascore is parsed only for correct beans outside qatype 90; text that is not
					// a number throws NumberFormatException.
					String scoreStr = bean.getQascore();
					if (scoreStr != null && scoreStr.length() > 0) {
						float score = Float.parseFloat(scoreStr);
						objectiveScore += score;
					}
					break;
				}
			}
		}

		// Only the objective grid is refreshed; changeAdapter refreshes both grids.
		objectiveAdapter.notifyDataSetChanged();
		// 计算分数
		calcScore();
	}

	/**
	 * 计算分数，在显示答案后调用
	 */
	public void calcScore() {

		// Scores only the beans held by the adapters, so initExamAnswerCard must have created
		// them.
		ArrayList<BaseExamBean_lib> examBeanList = objectiveAdapter.getExamBeanList();
		// Prints up to four decimals with no trailing zeros: 7.5 shows "7.5" and 8.0 shows "8".
		DecimalFormat df = new DecimalFormat("###.####");
		float objectiveSocre = 0f;// 实得分数
		float objectiveAllSocre = 0f;// 总分
		// The earned sum takes the self score of each bean showing its result with a known
		// correctness; the total adds every non-empty qascore.
		for (BaseExamBean_lib bean : examBeanList) {
			if (bean.isShowResult()) {

				if (bean.getIsCorrect() != null) {// 判断
					objectiveSocre = objectiveSocre + bean.getSelfScore();
				}
			}
			// The total counts every bean, shown or not, so the rate measures earned points
			// against the full objective total.
			if (bean.getQascore() != null && bean.getQascore().length() > 0) {

				objectiveAllSocre = objectiveAllSocre + Float.parseFloat(bean.getQascore());
			}
		}

		// 客观题
		String answercount = Lite.tableCache.readString("answercount");
		// Both values come from Lite.tableCache; winter work additionally needs a positive answer
		// count before any objective or subjective text is set.
		String iswinterework = Lite.tableCache.readString("iswinterework");// 是不是寒假作业
		if("1".equals(iswinterework)){

			if (StringCompat.isNotNull(answercount)){
				// answercount must be a whole number; other text throws NumberFormatException.
				if(Integer.parseInt(answercount)>0){

					// Example: earned 8 of a total of 10 gives "8" and "80%"; 2 of 3 gives 66%
					// because the cast drops the fraction. A zero earned score leaves the texts
					// unchanged.
					if(objectiveSocre>0){

						objectiveScoring.setText(String.valueOf(df.format(objectiveSocre)));
						objectiveScoringRate.setText(String.valueOf((int) ((objectiveSocre / objectiveAllSocre) * 100)) + "%");
						objectiveScoringText.setText(String.valueOf(df.format(objectiveSocre)));
					}
				}
			}
		}else {

			// Same display rule without the answer count check.
			if(objectiveSocre>0){

				objectiveScoring.setText(String.valueOf(df.format(objectiveSocre)));
				objectiveScoringRate.setText(String.valueOf((int) ((objectiveSocre / objectiveAllSocre) * 100)) + "%");
				objectiveScoringText.setText(String.valueOf(df.format(objectiveSocre)));
			}
		}

		//主观题
		ArrayList<BaseExamBean_lib> subjectExamBeanList = subjectAdapter.getExamBeanList();
		// Unlike the objective sum, the subjective sum ignores showResult and correctness and adds
		// every non-zero self score.
		float subjectSocre = 0f;// 实得分数
		float subjectAllSocre = 0f; // 总分
		for (BaseExamBean_lib bean : subjectExamBeanList) {
			if (bean.getSelfScore() != 0) {
				subjectSocre = subjectSocre + bean.getSelfScore();
				
			}
			// A non-empty qascore that is not a number throws NumberFormatException while the
			// total is built.
			if (bean.getQascore() != null && bean.getQascore().length() > 0) {
				subjectAllSocre = subjectAllSocre + Float.parseFloat(bean.getQascore());
			}
		}

		// A negative subjective sum matches neither branch and leaves both texts unchanged.
		if ("1".equals(iswinterework)){

			if (StringCompat.isNotNull(answercount)){
				if(Integer.parseInt(answercount) > 0){
					if(subjectSocre > 0){
						// The subjective scoring text shows the points and the rate the integer
						// percentage: 12 of 40 gives "12" and "30%". A zero score shows "0" and "0%".
						subjectiveScoring.setText(String.valueOf(df.format(subjectSocre)));
						subjectiveScoringRate.setText(String.valueOf((int) ((subjectSocre / subjectAllSocre) * 100)) + "%");
					}else if (subjectSocre == 0){
						subjectiveScoring.setText(String.valueOf(df.format(0)));
						subjectiveScoringRate.setText(String.valueOf("0"+"%"));
					}
				}
			}
		}else {
			if(subjectSocre > 0){
				subjectiveScoring.setText(String.valueOf(df.format(subjectSocre)));
				subjectiveScoringRate.setText(String.valueOf((int) ((subjectSocre / subjectAllSocre) * 100)) + "%");
			}else if (subjectSocre == 0){
				subjectiveScoring.setText(String.valueOf(df.format(0)));
				subjectiveScoringRate.setText(String.valueOf("0"+"%"));
			}

		}
	}

	/**
	 * 更新答题卡
	 */
	public void changeAdapter() {
		// Refreshes both question grids and, when it exists, the attachment grid, after the beans
		// or media items change in place.
		subjectAdapter.notifyDataSetChanged();
		objectiveAdapter.notifyDataSetChanged();
		if(mExamWorkAdapter!=null) {
			mExamWorkAdapter.notifyDataSetChanged();
		}
	}
}
