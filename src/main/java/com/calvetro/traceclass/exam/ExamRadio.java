/*
 * Renders a single-choice question as RadioButtons in a RadioGroup, then reads, grades and
 * restores the chosen option. initExam turns each "qaitemlist" entry into a button, records it
 * with its choice code in chooseList and stores the group as a view tag. getAnswerContent returns
 * the code of the first checked button, and isCorrect compares it with the first stored answer. On
 * phones, checking a button also schedules a message to the handler, which asks the listener to
 * move to the next question a second later.
 */
package com.calvetro.traceclass.exam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExamRadio extends BaseExam{

	public ExamRadio(Context mContext,BaseExamBean example){
		super(mContext,example);
	}
	private boolean isNotFirst = false;
	@Override
    public void initExam() {
    	ArrayList<HashMap<String, Object>> qaitemList = (ArrayList<HashMap<String, Object>>)paqaitem.get("qaitemlist");
    	if(qaitemList!=null){
    		final int qaitemSize = qaitemList.size();
    		final StringBuffer sb = new StringBuffer();
			// A RadioGroup unchecks the other buttons when one is checked and tracks its buttons
			// by id, which is why each button gets id k below.
			final LinearLayout	llayout	= new RadioGroup(getContext());
			llayout.setOrientation(LinearLayout.VERTICAL);
			llayout.setGravity(Gravity.LEFT | Gravity.TOP);
	    	for (int k = 0; k < qaitemSize; k++) {
    			HashMap<String, Object> qaitemMap = qaitemList.get(k);
    			String qachoose = (String)qaitemMap.get("qachoose");
    			ArrayList<HashMap<String, Object>> qaitem = (ArrayList<HashMap<String, Object>>)qaitemMap.get("qaitem");
    			int qachooseitemSize = qaitem.size();
    			sb.delete(0, sb.length());
    			// An option with no content aborts the build, so no group is added or tagged and
    			// initAnswer later does nothing.
    			if(qachooseitemSize==0){
    				return;
    			}
				// Only the last content element labels the option.
				int index = qachooseitemSize-1;
				try{
	    			HashMap<String, Object> itemMap = qaitem.get(index);
	    			String	qaitemcont = (String)itemMap.get("qaitemcont");
	    			qaitemcont	= getTextParser().parserText(qaitemcont);
					sb.append(qaitemcont);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				RadioButton view;
				// When chooseList already has one entry per option, its buttons are reused.
				// Otherwise new ones are inflated (a separate layout on tablets) and appended in
				// option order.
				if(chooseList.size()==qaitemSize){
					view = (RadioButton)chooseList.get(k).view;
				}else {
					if (CommonTool.isTablet(mActivity)) {
						view = (RadioButton) mLayoutInflater.inflate(R.layout.item_radiobutton_pad, null);
					}else {
						view = (RadioButton) mLayoutInflater.inflate(R.layout.item_radiobutton, null);
					}
					view.setTextColor(getResources().getColor(R.color.view_textcolor));
					ExamAnswerChoose choose = new ExamAnswerChoose(qachoose,view);
					chooseList.add(choose);
				}


				String	content = sb.toString();
				sb.delete(0, sb.length());
				content = replaceHtmlTag(content);
				// chooses[k] is the letter drawn on the icon and compared with the saved answer,
				// so chooses needs an entry for every option.
				final String ansChoose = String.valueOf(chooses[k]);
				final Drawable normal = createDrawable(R.drawable.radio_normal, ansChoose, getResources().getColor(R.color.green));
				normal.setBounds(0, 0,normal.getMinimumWidth(), normal.getMinimumHeight());
				final Drawable press = createDrawable(R.drawable.radio_press,String.valueOf(chooses[k]), getResources().getColor(R.color.white));
				press.setBounds(0, 0,press.getMinimumWidth(), press.getMinimumHeight());
				view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						examBean.setShowResult(false);
						if (onViewChangeListener != null){
							onViewChangeListener.onViewChange(examBean);
						}
						// Phones and tablets show the same checked icon, but only phones also post
						// a message that the handler acts on after 1000 ms by calling
						// changeNextView. Unchecking, which the group does to the previous button
						// when another is picked, only restores the normal icon.
						boolean isTablet = CommonTool.isTablet(getContext());
						if (!isChecked){
							buttonView.setCompoundDrawables(normal, null, null, null);
						}else {
							if (isTablet){
								buttonView.setCompoundDrawables(press, null, null, null);
							}else{
								// 手机上选中后延时切换到下一题
								handler.sendEmptyMessageDelayed(0,1000);
								buttonView.setCompoundDrawables(press, null, null, null);
							}
						}
					}
				});


				if(view != null){
					view.setId(k);
					view.setText(Html.fromHtml(content,imageGetter,null));
					// The starting icon reflects the bean's saved answer: the button whose letter
					// equals it shows the checked icon and all others the normal one, without
					// actually checking any button.
					if(	examBean.getAnswerData()!=null
							&&examBean.getAnswerData().equals(ansChoose)){
						view.setCompoundDrawables(press, null, null, null);
                        view.setSelected(false);
					}else {
						view.setCompoundDrawables(normal, null, null, null);
                        view.setSelected(true);
					}

					view.setGravity(Gravity.CENTER_VERTICAL);
					// A reused button may still sit in an earlier group, so it is detached before
					// being added.
					if (view.getParent() instanceof ViewGroup) {
						((ViewGroup) view.getParent()).removeView(view);
					}
					llayout.addView(view);
					// The params exist only after addView; the width of 1000 is in pixels.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
					lp.width = 1000;
					lp.topMargin = 5;
					lp.bottomMargin = 5;
			    }
	    	}
			// The tag lets initAnswer find buttons by child index, which equals the option index.
			setTag(R.id.tag_view_xuanxiang, llayout);
	    	addView(llayout);
    	}
    }


	@Override
    public String getAnswerContent() {
		int count = chooseList.size();
		String answer = null;
		// Scans in option order and stops at the first checked button, returning its code; null
		// means nothing is checked.
		for(int k=0;k<count;k++){
			ExamAnswerChoose choose = chooseList.get(k);
			View v = choose.view;
    		if(v instanceof RadioButton){
    			RadioButton rb = (RadioButton) v;
    			if(rb.isChecked()){
					Lite.logger.i("test","答案："+choose.choose);
					answer = choose.choose;
    				break;
    			}
    		}
    	}
        return answer;
    }

    /**
     * 直接计算当前答案的对错；
     */
	@Override
    public Boolean isCorrect() {
		String answer = getAnswerContent();
		if(answer==null){
			return null;
		}
		// True only when the first stored answer's "qaitemcont" equals the code exactly, e.g. "B"
		// against "B"; an empty answer list gives false.
		ArrayList<HashMap<String, Object>> qans = examBean.getQans();
		if(qans.size()>0){
			HashMap<String, Object> hashMap = qans.get(0);
			String qaitemcont = (String)hashMap.get("qaitemcont");
			if(qaitemcont!=null&&qaitemcont.equals(answer)){
				return true;
			}
		}
		return false;
    }

	@Override
	public void initAnswer(String answer) {
		if(answer!=null){
			// The answer must equal a choice letter exactly, so "B" checks child 1 while "b" or
			// "AB" checks nothing. A missing tag also leaves the group unchanged.
			int cindex = -1;
			for(int i=0;i<(chooses.length);i++){
				if(answer.equals(String.valueOf(chooses[i]))){
					cindex = i;
					break;
				}
			}
			LinearLayout llayout = (LinearLayout) getTag(R.id.tag_view_xuanxiang);
			if(cindex>=0&&llayout!=null){
				((RadioButton)llayout.getChildAt(cindex)).setChecked(true);
			}
		}
	}

  /**
   * Created in a field initializer, so the handler posts to the looper of the thread that builds
   * the view. Every message, whatever its content, moves to the next question.
   */
  private Handler handler = new Handler(){
	  @Override
	  public void handleMessage(Message msg) {
		  if (onViewChangeListener != null) {
			  onViewChangeListener.changeNextView(examBean);
		  }
	  }
  };

}
