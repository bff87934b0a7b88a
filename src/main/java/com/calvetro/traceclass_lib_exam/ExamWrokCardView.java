/*
 * Shows an exam answer card inflated from a layout resource. Questions are split into an objective
 * grid and a subjective grid, attachments go into a media grid, and score totals and rates are
 * written into text views. initExamAnswerCard fills the shared examList and mExamMediaList,
 * creates the adapters and wires item taps to the two listener interfaces. submitResult, calcScore
 * and changeAdapter then work on those adapters, so they need that call to have run first with a
 * non-null list. The getSubmitResultData and getTeacherSubmitResultData variants read the same
 * examList and media list to build JSON strings for submission, each with its own field layout.
 */
package com.calvetro.traceclass_lib_exam;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.exam.BaseExamBean;
import com.calvetro.traceclass.exam.ExamMediaBean;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.traceclass_lib_exam.adapter.ExamWorkAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamWrokCardView extends LinearLayout{
	private TextView objectiveQuestionsTV;
	private TextView subjectiveQuestionsTV;
	private ImageView examCloseImg;
	private View mediaTitleView;
	
	public final static String TASK_ID = "paperid";
	/**
	 * Bound once in onNewIntent; the media grid also gets a one-shot layout listener that sizes
	 * its items.
	 */
	private GridView objectiveGridView,subjectiveGridView,mediaGridView;
	/**
	 * Created in initExamAnswerCard, and only when the question list passed there is non-null;
	 * calcScore, submitResult and changeAdapter dereference them directly.
	 */
	private ExamAnswerAdapter subjectAdapter,objectiveAdapter;
    /**
     * Rebuilt on every initExamMediaGridView call, and may still be null when the media grid's
     * first layout pass runs.
     */
    private ExamWorkAdapter mExamWorkAdapter;
	
	/**
	 * Holds the caller's own list after initExamAnswerCard, because it is assigned rather than
	 * copied, so later changes to those beans are seen by the submit builders; it becomes null if
	 * null was passed.
	 */
	private ArrayList<BaseExamBean> examList = new ArrayList<BaseExamBean>();
	/**
	 * Owned copy of the media entries: initExamAnswerCard clears it and copies the given list in,
	 * so a null argument leaves it empty.
	 */
	private List<ExamMediaBean> mExamMediaList = new ArrayList<ExamMediaBean>();
	
	private View mSubjectiveLayout,mObjectiveLayout;
    private OnQasItemClickListener onQasItemClickListener;
    private OnQasMediaItemClickListener onQasMediaItemClickListener;
    private TextView subjectiveCountText,objectiveCountText;
    private TextView objectiveScoringText,objectiveScoring,objectiveScoringRate,subjectiveScoring,subjectiveScoringRate,
    tv_media_left,tv_media_center,tv_media_right;
    /**
     * Read by onNewIntent, so the constructor sets it before that call.
     */
    private boolean isTablet;

    public void setOnQasItemClickListener(OnQasItemClickListener onQasItemClickListener) {
        this.onQasItemClickListener = onQasItemClickListener;
    }

    public OnQasMediaItemClickListener getOnQasMediaItemClickListener() {
        return onQasMediaItemClickListener;
    }

    public void setOnQasMediaItemClickListener(OnQasMediaItemClickListener onQasMediaItemClickListener) {
        this.onQasMediaItemClickListener = onQasMediaItemClickListener;
    }

    public int getSubjectcount() {
		return subjectcount;
	}

	public void setSubjectcount(int subjectcount) {
		this.subjectcount = subjectcount;
	}

	/**
	 * Number of subjective questions from the latest initExamAnswerCard call that had a non-null
	 * list.
	 */
	private int subjectcount;

    /**
     * Only this two-argument constructor exists, so the view is built by inflation from XML. The
     * child layout is inflated with a null parent, so its root's layout attributes are not
     * applied, and addView then gives it this LinearLayout's default params.
     */
    public ExamWrokCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater infalter = LayoutInflater.from(context);
		// isTablet only decides the forced title widths; the same phone layout is inflated either
		// way.
		isTablet = CommonTool.isTablet(context);
		View convertView = infalter.inflate(R.layout.view_exam_workcard_phone, null);
		this.context = context;
		onNewIntent(convertView);
		addView(convertView);
	}
	/**
	 * Looks up every child view field from the inflated tree and installs the media grid sizing
	 * listener; the constructor calls it once, before the tree is added to this view.
	 */
	public void onNewIntent(View convertView) {
		objectiveQuestionsTV = (TextView) convertView.findViewById(R.id.objective_questions);
		subjectiveQuestionsTV = (TextView) convertView.findViewById(R.id.subjective_questions);
		
		if(isTablet){
			// On tablets both section title views get a fixed width. LayoutParams width is in
			// pixels, and the cast needs each view's parent to be a LinearLayout.
			LinearLayout.LayoutParams objectiveLinearParams = (LinearLayout.LayoutParams) objectiveQuestionsTV.getLayoutParams(); // 取控件textView当前的布局参数
			objectiveLinearParams.width = 100;// 控件的宽强制设成100
            objectiveQuestionsTV.setLayoutParams(objectiveLinearParams);
        	
        	LinearLayout.LayoutParams subjectiveLinearParams = (LinearLayout.LayoutParams) subjectiveQuestionsTV.getLayoutParams(); // 取控件textView当前的布局参数
        	subjectiveLinearParams.width = 100;// 控件的宽强制设成100
            subjectiveQuestionsTV.setLayoutParams(subjectiveLinearParams);
		}
		mediaTitleView = convertView.findViewById(R.id.media_exam_Layout);
		mSubjectiveLayout = convertView.findViewById(R.id.subjectiveLayout);
		mObjectiveLayout = convertView.findViewById(R.id.objectiveLayout);

		objectiveGridView = (GridView) convertView.findViewById(R.id.objectiveGridView);
		subjectiveGridView = (GridView) convertView.findViewById(R.id.subjectiveGridView);
		
		mediaGridView = (GridView) convertView.findViewById(R.id.media_examGridView);
		subjectiveCountText = (TextView)convertView.findViewById(R.id.subjectiveCount);
		objectiveCountText = (TextView)convertView.findViewById(R.id.objectiveCount);
		objectiveScoringText = (TextView)convertView.findViewById(R.id.objectiveScoring);
		objectiveScoringRate = (TextView)convertView.findViewById(R.id.objectiveScoringRate);
		objectiveScoring = (TextView)convertView.findViewById(R.id.objectiveScoring);
		subjectiveScoringRate = (TextView)convertView.findViewById(R.id.subjectiveScoringRate);
		subjectiveScoring = (TextView)convertView.findViewById(R.id.subjectiveScoring);

		tv_media_left = (TextView)convertView.findViewById(R.id.media_examCount);
		tv_media_center = (TextView)convertView.findViewById(R.id.media_examScoringRate);
		tv_media_right = (TextView)convertView.findViewById(R.id.media_examScoring);
        // Sizes media items once the grid has a real width. It fits as many image_size columns as
        // possible and shares the width left after the space_size gaps. For example, width 1000
        // px, image_size 200 and space_size 10 give numCount 5 and columnWidth (1000 - 4*10) / 5 =
        // 192.
        mediaGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int _height = mediaGridView.getHeight();
                int _desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
                int numCount = mediaGridView.getWidth()/ _desireSize;
                int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
                // A grid narrower than one image_size gives numCount 0; the check skips the
                // division then, and no size is passed.
                if (numCount != 0) {
                    int columnWidth = (mediaGridView.getWidth() - ((numCount - 1) * columnSpace))/ numCount;
                    // The size reaches only an adapter that already exists at this layout pass;
                    // the listener removes itself afterwards, so this runs once.
                    if (mExamWorkAdapter!= null) {
                        mExamWorkAdapter.setItemSize(columnWidth);
                    }
                }
                // removeOnGlobalLayoutListener exists from API 16; older releases only have
                // removeGlobalOnLayoutListener, which has the same effect.
                if(Build.VERSION.SDK_INT >= 16){
                    mediaGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    mediaGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * 初始化试题列表
     */
    public boolean initExamAnswerCard( ArrayList<BaseExamBean> examViewList,List<ExamMediaBean> _medialist,int _attachaddrlistSize,String _allsocre) {
    	// Loads the questions and media into the card and returns true when any question still has
    	// isShowResult false. For example, three beans with one not yet shown return true, and an
    	// empty or null list returns false. Media setup runs even when the question list is null,
    	// but then the adapters, counts and scores are left as they were.
    	boolean isHaveUnSubmit = false;
    	examList = examViewList;
    	
		// Cleared before copying, so repeated calls replace the media entries rather than append
		// to them.
		mExamMediaList.clear();
        if(_medialist != null){
        	mExamMediaList.addAll(_medialist);
        }

    	ArrayList<BaseExamBean> objectiveList = new ArrayList<BaseExamBean>();
    	ArrayList<BaseExamBean> subjectiveList = new ArrayList<BaseExamBean>();
    	if(examViewList != null){
	    	for (BaseExamBean bean : examViewList) {
                // The qatype value from paqaitem is cast to Integer, so the stored value must be
                // an Integer. Type 90 goes to the subjective grid, and every other type goes to
                // the objective grid.
                int paqamaintype = (Integer)bean.getPaqaitem().get("qatype");
                switch (paqamaintype){
                	case 90:
                        subjectiveList.add(bean);
                        break;
                    default:
                        objectiveList.add(bean);
                        break;
                }
	    		// Checked for every question, whichever grid it lands in.
	    		if(!bean.isShowResult()){
	        		isHaveUnSubmit = true;
	        	}
	    	}
	        objectiveAdapter = new ExamAnswerAdapter(getContext(), objectiveList);
	        subjectAdapter = new ExamAnswerAdapter(getContext(), subjectiveList);
	        // Each count is shown as the list size followed by the tcle_question string, using the
	        // context saved by the constructor.
	        objectiveCountText.setText(objectiveList.size() + context.getString(R.string.tcle_question));
	        int subjectCount = subjectiveList.size();
	        subjectiveCountText.setText(subjectiveList.size() + context.getString(R.string.tcle_question));
	        setSubjectcount(subjectCount);
	        objectiveGridView.setAdapter(objectiveAdapter);
	        subjectiveGridView.setAdapter(subjectAdapter);
	        
	        // Empty sections are hidden together with their grid; the null checks cover a layout
	        // without those container views.
	        if(mSubjectiveLayout != null && subjectiveList.size() <= 0){
	        	mSubjectiveLayout.setVisibility(View.GONE);
	        	subjectiveGridView.setVisibility(View.GONE);
	        }
	        if(mObjectiveLayout != null && objectiveList.size() <= 0){
	        	mObjectiveLayout.setVisibility(View.GONE);
	        	objectiveGridView.setVisibility(View.GONE);
	        }
	        
 	        // Both click handlers take the bean from the tapped view's tag, so they rely on
 	        // ExamAnswerAdapter tagging each item view with its ViewHolder. Taps do nothing until
 	        // a listener is set.
 	        subjectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	        	
 				@Override
 				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 					if(onQasItemClickListener != null){
 						ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
 						BaseExamBean bean = holder.examBean;
 						onQasItemClickListener.onQasItemClick(bean);
 					}
 				}
 			});
 	        objectiveGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	        	
 				@Override
 				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 					if(onQasItemClickListener != null){
 						ExamAnswerAdapter.ViewHolder holder = (ExamAnswerAdapter.ViewHolder) view.getTag();
 						BaseExamBean bean = holder.examBean;
 						onQasItemClickListener.onQasItemClick(bean);
 					}
 				}
 			});
 	        // Scores are refreshed right after the adapters are set, because calcScore reads the
 	        // beans through them.
 	        calcScore();
    	}
    	
        initExamMediaGridView(_attachaddrlistSize,_allsocre);
	    return isHaveUnSubmit;
    }
    
    //获取本地附件数量
  	public int readMediaSubmitFileCount(){
  		int _count = 0;
  		for(ExamMediaBean bean:mExamMediaList){
  			List<WorkAttachBean> _attach = bean.getAttachaddrlist();
  			if(_attach != null){
  				_count+= _attach.size();
  			}
  		}
    	return _count;
  	}
  	
    /**
     * Builds a new media adapter over mExamMediaList and fills the media header. The left text
     * shows the entry count. The right text shows the given total score only when
     * StringCompat.isNotNull accepts it, and otherwise keeps its prior text.
     */
    private void initExamMediaGridView(int _attachaddrlistSize,String _allsocre) {
    	mExamWorkAdapter = new ExamWorkAdapter(getContext(), mExamMediaList);
        if (mediaGridView != null) {
            mediaGridView.setAdapter(mExamWorkAdapter);
	        
	        if(tv_media_left != null){
	        	tv_media_left.setText(mExamMediaList.size() + context.getString(R.string.tcle_question));
	        }
	        if(tv_media_right != null){
	        	if(StringCompat.isNotNull(_allsocre)){
	        		tv_media_right.setText(_allsocre);
	        	}
	        }

	        mediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 	        	
	 				@Override
	 				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	 					// Takes the bean from the adapter by position rather than from a view tag.
	 					ExamMediaBean _bean = mExamWorkAdapter.getItem(position);
	 					if(onQasMediaItemClickListener != null){
	 						onQasMediaItemClickListener.onQasMediaItemClick(_bean);
	 					}
	 				}
	 			});
            // The centre text prefers the attachment count found in the media beans and falls back
            // to the count passed in. Local 0 with _attachaddrlistSize 3 shows 3, local 2 shows 2
            // whatever was passed, and both 0 leave the text unchanged.
            int _localCount = readMediaSubmitFileCount();
            if(_localCount> 0){
            	tv_media_center.setText(String.valueOf(_localCount));
            }else if(_attachaddrlistSize > 0){
            	tv_media_center.setText(String.valueOf(_attachaddrlistSize));
            }
        }

        // The media header and grid are shown only when there is at least one media entry.
        if(mExamMediaList.size() > 0){
        	mediaTitleView.setVisibility(View.VISIBLE);
        	if(mediaGridView != null){
        		mediaGridView.setVisibility(View.VISIBLE);
        	}
        }else{
        	mediaTitleView.setVisibility(View.GONE);
        	if(mediaGridView != null){
        		mediaGridView.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * 获取提交信息
     */
    public String getSubmitResultData(String epid,String userId,String userName,String startime,String endtime, int qascore) {
    	// Builds the answer JSON for a student submission. The top level holds epid and an
    	// answerbean with the student, times and design score. Its ans array holds one entry with
    	// anmaincode 1 that lists each question with a single item. If a JSONException is thrown,
    	// the partly built object is still returned as a string.
    	JSONObject answerJSON = new JSONObject();
    	try {
    		answerJSON.put("epid", epid);
    		
    		float selfscore = 0;
    		JSONObject answerBeanJSON = new JSONObject();
    		answerBeanJSON.put("anuuid",epid);
    		answerBeanJSON.put("anstuid", userId);
    		answerBeanJSON.put("aname", userName);
    		answerBeanJSON.put("anstartime", startime);
    		answerBeanJSON.put("anendtime", endtime);
    		answerBeanJSON.put("andesignscore", qascore);
    		JSONArray ansJSONArray = new JSONArray();
	    	JSONObject anmainJSON = new JSONObject();
	    	anmainJSON.put("anmaincode", "1");
	    	JSONArray anmainitemArray = new JSONArray();
	    	if(examList != null){
		    	for (BaseExamBean bean : examList) {
		    		// A positive self score takes precedence. Otherwise a question marked correct
		    		// earns its full qascore. For example, selfScore 3 adds 3 whatever the
		    		// correctness, while selfScore 0 with a correct answer and qascore "5" adds 5.
		    		// qascore is parsed as a float here, and a NumberFormatException is not
		    		// caught by the JSONException handler.
		    		if(bean.getSelfScore() > 0){
		    			selfscore += bean.getSelfScore();
		    		}else{
		    			if(bean.getIsCorrect() != null && bean.getIsCorrect()){
		    				String scoreStr = bean.getQascore();
		    				if(scoreStr != null && scoreStr.length() > 0){
			    				float score = Float.parseFloat(scoreStr);
				    			selfscore += score;
		    				}
		    			}
		    		}
		    		JSONObject examJSON = new JSONObject();
		    		examJSON.put("anpaqamainnum",bean.getPaqamainnum());
		    		examJSON.put("anpaqamaincloudnum",bean.getPaqamaincloudnum());
		    		examJSON.put("anpaqamaintype", bean.getPaqamaintype());
		    		// A null isCorrect means not judged yet, so it is tested before the Boolean is
		    		// unboxed.
		    		int allright = 0;
		    		if(bean.getIsCorrect() == null){
		    			allright = 2;
		    		}else if(bean.getIsCorrect()){
		    			allright = 1;
		    		}
		    		//0 错误，1 正确，2 未判定
		    		examJSON.put("anpaqamainisallright", allright);
		    		// Each question is sent with a submission count of 1 and exactly one item.
		    		examJSON.put("anpaqamaincocount", 1);
		    		JSONArray anpaqamainitemJSONArray = new JSONArray();
		    		JSONObject itemJSON = new JSONObject();
		    		itemJSON.put("anpaqanum", bean.getPaqanum());
		    		itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
		    		itemJSON.put("ancont", bean.getAnswerData());
		    		itemJSON.put("anqatype", bean.getQatype());
		    		// The item carries the design score as the raw qascore string and the earned
		    		// score as the bean's selfScore, which can differ from what was added to
		    		// angetscore: a correct answer with selfScore 0 adds qascore to the total but
		    		// still sends 0 here.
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
    		// Written after the loop, so it holds the float sum over all questions.
    		answerBeanJSON.put("angetscore",selfscore);
    		answerBeanJSON.put("ans", ansJSONArray);
    		answerJSON.put("answerbean", answerBeanJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return answerJSON.toString();
    }
    /**
     * 获取提交信息
     */
    public String getSubmitResultData(String epid,String userId,String roomworkid,String userName,String startime,String endtime, String quanswer, String andesignscore) {
    	// Student submission variant that also carries attachments and room work fields. It
    	// differs from the first overload in three ways: andesignscore arrives as a string and is
    	// parsed, answerbean is added only when examList has at least one question, and
    	// roomworkid, stuid, quanswer and attachaddrlist sit at the top level beside it.
    	JSONObject answerJSON = new JSONObject();
    	try {
    		float selfscore = 0;
    		JSONObject answerBeanJSON = new JSONObject();
    		answerBeanJSON.put("anuuid",epid);
    		answerBeanJSON.put("anstuid", userId);
    		answerBeanJSON.put("aname", userName);
    		answerBeanJSON.put("anstartime", startime);
    		answerBeanJSON.put("anendtime", endtime);

    		JSONArray ansJSONArray = new JSONArray();
	    	JSONObject anmainJSON = new JSONObject();
	    	anmainJSON.put("anmaincode", "1");
	    	JSONArray anmainitemArray = new JSONArray();
	    	if(examList != null){
		    	for (BaseExamBean bean : examList) {
		    		if(bean.getSelfScore() > 0){
		    			selfscore += bean.getSelfScore();
		    		}else{
		    			if(bean.getIsCorrect() != null && bean.getIsCorrect()){
		    				String scoreStr = bean.getQascore();
		    				if(scoreStr != null && scoreStr.length() > 0){
			    				float score = Float.parseFloat(scoreStr);
				    			selfscore += score;
		    				}
		    			}
		    		}
		    		JSONObject examJSON = new JSONObject();
		    		examJSON.put("anpaqamainnum",bean.getPaqamainnum());
		    		examJSON.put("anpaqamaincloudnum",bean.getPaqamaincloudnum());
		    		examJSON.put("anpaqamaintype", bean.getPaqamaintype());
		    		int allright = 0;
		    		if(bean.getIsCorrect() == null){
		    			allright = 2;
		    		}else if(bean.getIsCorrect()){
		    			allright = 1;
		    		}
		    		//0 错误，1 正确，2 未判定
		    		examJSON.put("anpaqamainisallright", allright);
		    		//提交次数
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
    		answerBeanJSON.put("angetscore",selfscore);
    		answerBeanJSON.put("ans", ansJSONArray);
			// A non-numeric string makes Integer.parseInt throw NumberFormatException, which the
			// JSONException handler does not catch.
			if(andesignscore != null)
				answerBeanJSON.put("andesignscore", Integer.parseInt(andesignscore));
    		// With no questions the answerbean is left out, so a media-only submission holds just
    		// the attachment and room work fields.
    		if(examList != null && examList.size() > 0){
    			answerJSON.put("answerbean", answerBeanJSON);
    		}
    		// toAttachaddrList returns an array even when there are no attachments, so
    		// attachaddrlist is then written as an empty array.
    		JSONArray _attachaddrlist = toAttachaddrList();
    		if(_attachaddrlist != null){
    			answerJSON.put("attachaddrlist", _attachaddrlist);
    		}
    		answerJSON.put("roomworkid", roomworkid);
    		answerJSON.put("stuid", userId);
    		answerJSON.put("quanswer", quanswer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return answerJSON.toString();
    }
    /**
     * 获取提交信息
     */
    public String getTeacherSubmitResultData(String epid,String userId,String roomworkid,String userName,String _depid,int markType,
    		String teacherid,String teachername,String _allscore,String _comment,String _voicecomment) {
    	// Teacher marking variant with a flat layout. The score, comments, room work, student and
    	// teacher fields and marktype all sit on the top-level object beside the ans array, with
    	// no answerbean wrapper. The per-question entries are built the same way as in the student
    	// variants, including ancont and anqatype.
    	JSONObject answerJSON = new JSONObject();
    	
    	try {
    		float selfscore = 0;
    		
    		answerJSON.put("allscore", _allscore);
    		answerJSON.put("comment", _comment);
    		answerJSON.put("voicecomment", _voicecomment);
    		answerJSON.put("roomworkid", roomworkid);
    		answerJSON.put("stuid", userId);

    		answerJSON.put("anuuid",epid);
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
	    	if(examList != null){
		    	for (BaseExamBean bean : examList) {
		    		if(bean.getSelfScore() > 0){
		    			selfscore += bean.getSelfScore();
		    		}else{
		    			if(bean.getIsCorrect() != null && bean.getIsCorrect()){
		    				String scoreStr = bean.getQascore();
		    				if(scoreStr != null && scoreStr.length() > 0){
			    				float score = Float.parseFloat(scoreStr);
				    			selfscore += score;
		    				}
		    			}
		    		}
		    		JSONObject examJSON = new JSONObject();
		    		examJSON.put("anpaqamainnum",bean.getPaqamainnum());
		    		examJSON.put("anpaqamaincloudnum",bean.getPaqamaincloudnum());
		    		examJSON.put("anpaqamaintype", bean.getPaqamaintype());
		    		int allright = 0;
		    		if(bean.getIsCorrect() == null){
		    			allright = 2;
		    		}else if(bean.getIsCorrect()){
		    			allright = 1;
		    		}
		    		//0 错误，1 正确，2 未判定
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
	    	answerJSON.put("ans", ansJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return answerJSON.toString();
    }
  //获取所有上传附件数组
  	JSONArray toAttachaddrList(){
  		JSONArray _array = new JSONArray();
  		if(mExamMediaList != null){
  			for(ExamMediaBean _bean:mExamMediaList){
  				List<WorkAttachBean> _wrokAttachs = _bean.getAttachaddrlist();
  				if(_wrokAttachs != null){
  					for(WorkAttachBean _attach:_wrokAttachs){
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
	    return _array;
    }
    /**
     * 获取老师提交信息
     */
    public String getTeacherSubmitResultData(String roomworkid,String epid,String stuId,String stuName,String depid,String teacherid,String teachername,int allscore,String comment,String voicecomment) {
    	// Second teacher variant. marktype is always 2. The question entries carry no
    	// anpaqamainisallright or count, and their items leave out ancont, anqatype and
    	// ancontType, adding teachermarks only when it is non-empty. examList is iterated
    	// directly, so it must be non-null, which holds unless initExamAnswerCard was given a null
    	// list.
    	JSONObject answerBeanJSON = new JSONObject();
    	try {
			answerBeanJSON.put("roomworkid", roomworkid);
			
			answerBeanJSON.put("anuuid", epid);
    		answerBeanJSON.put("anstuid", stuId);
    		answerBeanJSON.put("aname", stuName);
    		answerBeanJSON.put("depid", depid);
    		answerBeanJSON.put("teacherid", teacherid);
    		answerBeanJSON.put("teachername", teachername);
    		
    		answerBeanJSON.put("marktype", 2);
    		answerBeanJSON.put("allscore", allscore);
    		answerBeanJSON.put("comment", comment);
    		answerBeanJSON.put("voicecomment", voicecomment);
    		
    		JSONArray ansJSONArray = new JSONArray();
	    	JSONObject anmainJSON = new JSONObject();
	    	anmainJSON.put("anmaincode", "1");
	    	JSONArray anmainitemArray = new JSONArray();
	    	for (BaseExamBean bean : examList) {
	    		JSONObject examJSON = new JSONObject();
	    		examJSON.put("anpaqamainnum",bean.getPaqamainnum());
	    		examJSON.put("anpaqamaincloudnum",bean.getPaqamaincloudnum());
	    		examJSON.put("anpaqamaintype", bean.getPaqamaintype());
	    		int allright = 0;
	    		if(bean.getIsCorrect() == null){
	    			allright = 2;
	    		}else if(bean.getIsCorrect()){
	    			allright = 1;
	    		}
	    		
	    		JSONArray anpaqamainitemJSONArray = new JSONArray();
	    		JSONObject itemJSON = new JSONObject();
	    		itemJSON.put("anpaqanum", bean.getPaqanum());
	    		itemJSON.put("anpaqacloudnum", bean.getPaqacloudnum());
	    		itemJSON.put("anitemdesignscore", bean.getQascore());
	    		itemJSON.put("anitemgetscore", bean.getSelfScore());
	    		
	    		itemJSON.put("anisright", allright);
	    		if(bean.getTeacherMarks() != null && bean.getTeacherMarks().length() > 0){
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
    *  提交试卷结果并显示结果
    */
    public void submitResult() {
    	// Marks every question as shown so that calcScore includes it in the objective score, then
    	// refreshes the objective grid and the score texts. The adapters from initExamAnswerCard
    	// must exist; only the objective adapter is notified here, while changeAdapter notifies
    	// all of them.
    	int objectiveScore = 0;
    	
    	for (BaseExamBean bean : examList) {
    		bean.setShowResult(true);
    		Boolean isCorrect = bean.getIsCorrect();
    		if(isCorrect != null && isCorrect){
    			switch (bean.getQatype()) {
                	case 90:
                		break;
                	default:
                		String scoreStr = bean.getQascore();
	    				if(scoreStr != null && scoreStr.length() > 0){
		    				float score = Float.parseFloat(scoreStr);
		    				objectiveScore += score;
	    				}
                		break;
                }
    		}
    	}
        
    	objectiveAdapter.notifyDataSetChanged();
    	calcScore();
    }
    
    /**
    *  计算并显示得分
    */
    public void calcScore() {
    	// Works on the beans held by the two adapters. The objective score adds the selfScore of
    	// questions that are shown and judged, while the total adds the qascore of every objective
    	// question. For example, scores 3 and 4.5 out of totals 5, 5 and 10 show 7.5 and
    	// (int)(7.5/20*100) = 37%.
    	ArrayList<BaseExamBean> examBeanList = objectiveAdapter.getExamBeanList();
    	// Prints up to four decimals with no trailing zeros, so 7.5 shows as 7.5 and 8.0 shows as
    	// 8.
    	DecimalFormat df=new DecimalFormat("###.####");
    	float objectiveSocre = 0;
    	float objectiveAllSocre = 0;
    	for(BaseExamBean bean : examBeanList){
    		if(bean.isShowResult() && bean.getIsCorrect() != null){
    			objectiveSocre += bean.getSelfScore();//页面选择的分数
    		}
    		if(bean.getQascore()!=null)
    			objectiveAllSocre += Float.parseFloat(bean.getQascore());//题目总分数
    	}
    	// The objective texts are written only for a positive score; otherwise they keep what they
    	// showed before.
    	if(objectiveSocre > 0){
    		objectiveScoring.setText(String.valueOf(df.format(objectiveSocre)));
    		objectiveScoringRate.setText(String.valueOf((int)(objectiveSocre/objectiveAllSocre*100))+"%");
    		// objectiveScoringText and objectiveScoring were bound to the same view id, so this
    		// writes the same formatted value set two lines above.
    		objectiveScoringText.setText(String.valueOf(df.format(objectiveSocre)));
    	}
    	
    	ArrayList<BaseExamBean> subjectExamBeanList = subjectAdapter.getExamBeanList();
    	float subjectSocre = 0;
    	float subjectAllSocre = 0;
    	// Subjective scores count any non-zero selfScore, with no isShowResult check, unlike the
    	// objective loop.
    	for(BaseExamBean bean : subjectExamBeanList){
    		if(bean.getSelfScore() != 0){
    			subjectSocre += bean.getSelfScore();
    		}
    		if(bean.getQascore()!=null)
    			subjectAllSocre += Float.parseFloat(bean.getQascore());
    	}
    	// A zero sum is shown explicitly as 0 and 0%, and a negative sum leaves both texts
    	// unchanged.
    	if(subjectSocre > 0){
    		subjectiveScoring.setText(String.valueOf(df.format(subjectSocre)));
    		subjectiveScoringRate.setText(String.valueOf((int)(subjectSocre/subjectAllSocre*100))+"%");
    	}else if(subjectSocre == 0){
    		subjectiveScoring.setText(String.valueOf(df.format(0)));
    		subjectiveScoringRate.setText(String.valueOf("0%"));
    	}
    }
    
    /**
     *	执行adapter.notifyDataSetChanged()
     */
    public void changeAdapter(){
    	// Redraws the grids after beans change. Both question adapters must exist, while the media
    	// adapter is optional.
    	subjectAdapter.notifyDataSetChanged();
    	objectiveAdapter.notifyDataSetChanged();
    	if(mExamWorkAdapter != null){
    		mExamWorkAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * 集合元素（试题）被点击时调用的监听器
     * 
     */
    public interface OnQasItemClickListener {
        /**
         * Receives the bean behind a tapped question from either question grid.
         */
        public void onQasItemClick(BaseExamBean examBean);
    }
    
    public interface OnQasMediaItemClickListener {
        /**
         * Receives the media entry at the tapped grid position.
         */
        public void onQasMediaItemClick(ExamMediaBean _bean);
    }

	/**
	 * Assigned in the constructor and used for the count strings.
	 */
	private Context context;
}
