/*
 * Inflates a row of three check boxes and makes them act as a single-choice group that can also be
 * cleared completely. Every check change passes through onCheckedChanged. It unchecks the previous
 * choice under a reentrancy guard, then reports a numeric code for the touched box to the
 * registered OnViewCheckedListener.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.calvetro.traceclass.R;

public class WorkAnalysisView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	private CheckBox button_analysis_sp;
	private CheckBox button_analysis_chengji;
	private CheckBox button_analysis_correctrate;
	private CheckBox checkedButton;
	/**
	 * Set while this listener changes boxes itself: those setChecked calls fire onCheckedChanged
	 * again, and the nested calls return at once instead of recursing or reporting.
	 */
	private boolean updatingChecks;
	  public interface OnViewCheckedListener {
		    public void onViewChecked(int buttonId,boolean isChecked);
		}
	  private OnViewCheckedListener onViewCheckedListener;
	
	public void setOnViewCheckedListener(
			OnViewCheckedListener onViewCheckedListener) {
		this.onViewCheckedListener = onViewCheckedListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (updatingChecks) {
			return;
		}
		updatingChecks = true;
		// 单选：先取消上一个选中的按钮
		if (checkedButton != null) {
			checkedButton.setChecked(false);
		}
		if(isChecked){
			buttonView.setChecked(true);
			checkedButton = (CheckBox) buttonView;
		}else{
			if(getButton_analysis_sp().isChecked()){
				getButton_analysis_sp().setChecked(false);
			}
			if(getButton_analysis_chengji().isChecked()){
				getButton_analysis_chengji().setChecked(false);
			}
			if(getButton_analysis_correctrate().isChecked()){
				getButton_analysis_correctrate().setChecked(false);
			}
		}
		updatingChecks = false;
		int checkedid = -1;
		// Codes are correctrate 1, sp 2 and chengji 3; any other id gives -1.
		if (buttonView.getId() == R.id.button_analysis_sp) {
			checkedid = 2;
        } else if (buttonView.getId() == R.id.button_analysis_chengji) {
        	checkedid = 3;
        } else if(buttonView.getId() == R.id.button_analysis_correctrate){
        	checkedid = 1;
        }
		
		// The listener is called without a null check, so it must be set before the user can
		// change a box.
		onViewCheckedListener.onViewChecked(checkedid,isChecked);
		
	}

	public WorkAnalysisView(Context context) {
	        super(context);
	        LayoutInflater inflater = (LayoutInflater) context
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        inflater.inflate(R.layout.item_main_item_workanalysis, this);
	        
	        button_analysis_sp = (CheckBox) findViewById(R.id.button_analysis_sp);
	        button_analysis_chengji = (CheckBox) findViewById(R.id.button_analysis_chengji);
	        button_analysis_correctrate = (CheckBox) findViewById(R.id.button_analysis_correctrate);
	        
	        button_analysis_sp.setOnCheckedChangeListener(this);  
	        button_analysis_chengji.setOnCheckedChangeListener(this);  
	        button_analysis_correctrate.setOnCheckedChangeListener(this);  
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
}
