/*
 * Inflates a tablet or phone layout and makes its four checkboxes act as one single-choice group
 * for the exam given to setExam. Checking a box unchecks the previous one, then reports a type
 * code and the exam through OnViewCheckedListener. Unchecking reports onViewUnChecked. The
 * listener must be set before any box changes state, because onCheckedChanged calls it without a
 * null check.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetro.lib_tools.CommonTool;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Exam;

public class AnalysisView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	
	public TextView examName ;
	
	public void setOnViewCheckedListener(OnViewCheckedListener onViewCheckedListener) {
		this.onViewCheckedListener = onViewCheckedListener;
	}

	public AnalysisView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(CommonTool.isTablet(context)){
			inflater.inflate(R.layout.item_main_item_analysis_pad, this);
		}else{
			inflater.inflate(R.layout.item_main_item_analysis, this);
		}
        examName = (TextView) findViewById(R.id.examName);
        button_analysis_sp = (CheckBox) findViewById(R.id.button_analysis_sp);
        button_analysis_chengji = (CheckBox) findViewById(R.id.button_analysis_chengji);
        button_analysis_correctrate = (CheckBox) findViewById(R.id.button_analysis_correctrate);
        button_analysis_process = (CheckBox) findViewById(R.id.button_analysis_process);
        // Every box shares this view's onCheckedChanged, which keeps at most one of them checked.
        button_analysis_sp.setOnCheckedChangeListener(this);
        button_analysis_chengji.setOnCheckedChangeListener(this);
        button_analysis_correctrate.setOnCheckedChangeListener(this);
        button_analysis_process.setOnCheckedChangeListener(this);
	}
	
	
	
	public CheckBox getButton_analysis_sp() {
		return button_analysis_sp;
	}
	
	public CheckBox getButton_analysis_chengji() {
		return button_analysis_chengji;
	}
	public CheckBox getButton_analysis_correctrate() {
		return button_analysis_correctrate;
	}
	
	public CheckBox getButton_analysis_process() {
		return button_analysis_process;
	}

	/**
	 * Only the one-argument constructor inflates and wires the checkboxes; after this one,
	 * examName and the buttons stay null.
	 */
	public AnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	/**
	 * The box that last reported onViewChecked; it is not cleared when that box is unchecked.
	 */
	private CheckBox checkedButton;
	
	private CheckBox button_analysis_sp;
	
	private CheckBox button_analysis_chengji;
	
	private CheckBox button_analysis_correctrate;
	
	private CheckBox button_analysis_process;
	private Exam exam;
	
	/**
	 * A null exam is stored, but the previously shown name stays in place.
	 */
	public void setExam(Exam exam1) {
		this.exam = exam1;
		if (exam != null) {
			examName.setText(this.exam.getExamName());
		}
	}
	
	public Exam getExam() {
		return exam;
	}

	private OnViewCheckedListener onViewCheckedListener;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("test", "onCheckedChanged");
		// Say A is checked and the user checks B. A.setChecked(false) re-enters this method with
		// false and fires onViewUnChecked. B.setChecked(true) is then a no-op, and onViewChecked
		// runs, so the listener sees the uncheck before the check.
		if(checkedButton!=null){
			checkedButton.setChecked(false);
		}
		if(isChecked){
			buttonView.setChecked(true);
			// Codes are sp 1, chengji 5, correctrate 2 and process 4; any other id leaves -1.
			int type = -1;
			if (buttonView.getId() == R.id.button_analysis_sp) {
				type = 1;
			} else if(buttonView.getId() == R.id.button_analysis_chengji){
				type = 5;
			}else if (buttonView.getId() == R.id.button_analysis_correctrate) {
				type= 2;
			}else if(buttonView.getId() == R.id.button_analysis_process){
				type = 4;
			}
			onViewCheckedListener.onViewChecked(type,exam);
			checkedButton= (CheckBox) buttonView;
		}else {
			onViewCheckedListener.onViewUnChecked();
		}
		
	}
	
	/**
	 * Each box that was checked fires onCheckedChanged with false, so the listener gets
	 * onViewUnChecked.
	 */
	public void uncheckAll() {
		button_analysis_sp.setChecked(false);
		button_analysis_chengji.setChecked(false);
		button_analysis_correctrate.setChecked(false);
		button_analysis_process.setChecked(false);
	}

	public interface  OnViewCheckedListener{
		public void onViewChecked(int viewType, Exam exam);
		public void onViewUnChecked();
	}

}
