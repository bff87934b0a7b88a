/*
 * Builds the pager's pages. For each bean in its copied list, instantiateItem picks a question
 * widget by type code, loads the saved answer or teacher mark from the two maps, updates the
 * bean's result fields and wraps the widget in a ScrollView. Pages are cached by position in
 * examViewMap, so answer loading and bean updates run only the first time a position is built;
 * later calls re-add the cached ScrollView. destroyItem only detaches a page, and no pager state
 * is saved or restored.
 */
package com.calvetro.worklibtrace.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calvetro.worklibtrace.BaseExamBean_lib;
import com.calvetro.worklibtrace.view.BaseExam_lib;
import com.calvetro.worklibtrace.view.ExamFillBlank;
import com.calvetro.worklibtrace.view.ExamJudge;
import com.calvetro.worklibtrace.view.ExamMultiselect;
import com.calvetro.worklibtrace.view.ExamPair;
import com.calvetro.worklibtrace.view.ExamRadio;
import com.calvetro.worklibtrace.view.ExamSubjective;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExamViewPagerAdapter extends PagerAdapter {
    /**
     * Holds its own list, so later adds or removes on the caller's list do not change getCount;
     * the bean objects themselves are shared and are changed by instantiateItem.
     */
    ArrayList<BaseExamBean_lib> baseArray = new ArrayList<BaseExamBean_lib>();
    /**
     * Raw maps keyed by getPaqaKey strings; values are cast to String when read, so a non-String
     * value throws ClassCastException.
     */
    Map teacherMarkMap = new HashMap();
    Map answerMap = new HashMap();



    public ArrayList<View> examViewList = new ArrayList<View>();
    /**
     * Page cache keyed by pager position; entries are never removed, so every page built stays
     * held for the adapter's lifetime.
     */
    private Map<Integer, View> examViewMap = new HashMap<Integer, View>();
    Context context;
    Boolean isEditExam;
    BaseExam_lib.OnViewChangeListener onViewChangeListener;
    BaseExam_lib.OnStartActivityListener onStartActivityListener;
    public ExamViewPagerAdapter(BaseExam_lib.OnStartActivityListener onStartActivityListener,BaseExam_lib.OnViewChangeListener onViewChangeListener, ArrayList<BaseExamBean_lib> baseArray, Context context,Boolean isEditExam,Map teacherMarkMap,Map answerMap) {
        this.baseArray.clear();
        this.teacherMarkMap.clear();
        this.answerMap.clear();
        examViewList.clear();
        examViewMap.clear();
        this.baseArray.addAll(baseArray);

        this.context = context;
        this.isEditExam = isEditExam;
        this.teacherMarkMap.putAll(teacherMarkMap);
        this.answerMap.putAll(answerMap);
        
        this.onViewChangeListener = onViewChangeListener;
        this.onStartActivityListener = onStartActivityListener;

        
    }

    @Override
    public int getCount() {
        return baseArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(View container) {
    	
    	
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	View v = examViewMap.get(position);
    	ScrollView scroll = null;
		if (v!=null) {
			scroll = (ScrollView)v;
		} else {
			BaseExamBean_lib baseExamBean_libArray = baseArray
	                .get(position);
	        BaseExam_lib currentExam = null;
	        int qatype = baseExamBean_libArray.getQatype();
	        // Codes below 10 or above 110 fall back to pamaintype. For example, qatype 5 with
	        // pamaintype 30 gives an ExamJudge, while qatype 15 stays 15, matches no case, and
	        // yields an empty page.
	        if (qatype < 10||qatype >110) {
	        	qatype = baseExamBean_libArray.getPamaintype();
			}
	        switch (qatype) {
	            case 10:
	                currentExam = new ExamRadio(context,
	                        baseExamBean_libArray,isEditExam);
	                break;
	            case 20:
	                currentExam = new ExamMultiselect(context,
	                        baseExamBean_libArray,isEditExam);
	                break;
	            case 30:
	                currentExam = new ExamJudge(context,
	                        baseExamBean_libArray,isEditExam);
	                break;
	            case 40:
	                currentExam = new ExamFillBlank(context,
	                        baseExamBean_libArray,isEditExam);
	                break;

	            case 60:
	                currentExam = new ExamPair(context,
	                        baseExamBean_libArray,isEditExam);
	                break;
	                
	            case 90:
	            case 110:
	                currentExam = new ExamSubjective(context,
	                        baseExamBean_libArray,isEditExam);
	                break;
	        }
	        
	        // The key joins the two numbers with an underscore: "3" and 2 give "3_2".
	        String key = getPaqaKey(baseExamBean_libArray.getPaqamainnum(), String.valueOf(baseExamBean_libArray.getPaqanum())); 
	        
	        String answer = (String) answerMap.get(key);
	        String teacherMark = (String) teacherMarkMap.get(key);
	        // A teacher mark replaces the stored answer unless it is null, empty or the literal
	        // text "null".
	        if (teacherMark!=null&&teacherMark.length()>0&&!teacherMark.equals("null")) {
	        	answer = teacherMark;
			}
	        // With a widget and a non-empty answer, the bean gets the answer, result display is
	        // turned on and correctness comes from the widget; otherwise result display is off and
	        // correctness is cleared.
	        if (currentExam != null && answer != null && answer.length()>0) {
	        	baseExamBean_libArray.setAnswerData(answer);
	        	currentExam.initAnswer(answer);
	        	baseExamBean_libArray.setShowResult(true);
	        	baseExamBean_libArray.setIsCorrect(currentExam.isCorrect());
	            // The self score is set only when the answer is correct and qascore is non-empty;
	            // Float.parseFloat throws NumberFormatException on non-numeric text. Other cases
	            // leave selfScore as it was.
	            if (currentExam.isCorrect()!=null&&currentExam.isCorrect()&&(baseExamBean_libArray.getQascore()!=null&&baseExamBean_libArray.getQascore().length()>0)) {
	            	baseExamBean_libArray.setSelfScore(Float.parseFloat(baseExamBean_libArray.getQascore()));
				}
			} else {
				baseExamBean_libArray.setShowResult(false);
				baseExamBean_libArray.setIsCorrect(null);
			}
	        if (currentExam != null) {
	        currentExam.setOnViewChangeListener(onViewChangeListener);
	        currentExam.setOnStartActivityListener(onStartActivityListener);
            currentExam.setExamViewListIndex(position);
            currentExam.setEditExam(isEditExam);
	        }
            // The ScrollView is created even without a widget, so unknown types still get a page
            // and a cache entry.
            scroll = new ScrollView(context);
            if (currentExam != null) {
                scroll.addView(currentExam);
            }
            examViewMap.put(position, scroll);
		}

        // A cached view must have no parent here, or addView throws IllegalStateException;
        // destroyItem detaching it from the pager keeps that true.
        container.addView(scroll);
        return scroll;
    }

    public String getPaqaKey(String paqamainnum,String paqanum) {
    	return paqamainnum+"_"+paqanum;
    }
    /**
     * Returns the live cache map, not a copy.
     */
    public Map<Integer, View> getExamViewList() {
        return examViewMap;
    }

    /**
     * Only detaches the view; it stays in examViewMap for reuse.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
