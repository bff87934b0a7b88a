/*
 * Lets the user pick a start date and an end date with one shared DatePicker and returns both to
 * the calling screen as "yyyy-MM-dd" text. The isSelectStart flag decides which label the picker's
 * changes are written to. Tapping a label, its underline or its row flips the flag, highlights
 * that side and copies the picker's current date into it. The title button parses both labels,
 * puts the earlier day under "starttime" and finishes with RESULT_OK, while the header back view
 * and the hardware back key finish with RESULT_CANCELED.
 */
package com.calvetro.phonegap.likework;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;

import com.calvetro.ToolsBaseFragmentActivity;
import com.calvetro.compat.StringCompat;
import com.calvetro.phonegap.R;
import com.calvetro.support.view.LibToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeActivity extends ToolsBaseFragmentActivity implements OnClickListener,OnDateChangedListener {

	private TextView statrt_time,end_time,end_time_line,statrt_time_line,title_jilu;
	private DatePicker datePicker;
	/**
	 * Starts true because onCreate highlights the start label and fills it with today's date.
	 */
	boolean isSelectStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttime);

		statrt_time = (TextView)findViewById(R.id.statrt_time);
		statrt_time_line = (TextView)findViewById(R.id.statrt_time_line);
		end_time = (TextView)findViewById(R.id.end_time);
		end_time_line = (TextView)findViewById(R.id.end_time_line);
		title_jilu = (TextView)findViewById(R.id.title_jilu);
		
		findViewById(R.id.view01).setOnClickListener(this);
		findViewById(R.id.view02).setOnClickListener(this);
		statrt_time.setOnClickListener(this);
		statrt_time_line.setOnClickListener(this);
		end_time.setOnClickListener(this);
		end_time_line.setOnClickListener(this);
		datePicker = (DatePicker) findViewById(R.id.datepicker);
		// Keeps the picker's inner fields from taking keyboard focus.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		String time = dateFormat.format(new Date());
		statrt_time.setText(time);
		statrt_time.setTextColor(getResources().getColor(R.color.title_bg_work));
		statrt_time_line.setBackgroundResource(R.color.title_bg_work);
		
		// The title handler later compares against this exact placeholder to detect an end date
		// that was never chosen.
		end_time.setText("结束日期");
		// Runs after the labels are found, since the listener it registers writes into them.
		init();
		
		title_jilu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The placeholder is non-empty, so this check fails only when the end label's
					// text is empty.
					if(end_time != null && end_time.getText() != null && StringCompat.isNotNull(end_time.getText().toString())){
						Intent intent = new Intent();
						// An unchosen end date falls back to today, so if start is also today both
						// extras carry the same day.
						if("结束日期".equals(end_time.getText().toString())){
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
							String time = dateFormat.format(new Date());
							end_time.setText(time);
						}
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
						Date start = dateFormat.parse(statrt_time.getText().toString());
						Date end = dateFormat.parse(end_time.getText().toString());
						// If the end label holds an earlier day than the start label, the two are
						// swapped so "starttime" is always the earlier one; equal days take the
						// else branch, which gives the same pair either way.
						if(start.getTime() < end.getTime()){
							// getText() returns a CharSequence, so the extras are put as
							// CharSequence values rather than Strings.
							intent.putExtra("starttime", statrt_time.getText());
							intent.putExtra("endtime", end_time.getText());
						}else{
							intent.putExtra("starttime", end_time.getText());
							intent.putExtra("endtime", statrt_time.getText());
						}
						setResult(RESULT_OK,intent);
						finish();
					}else{
						LibToastUtils.showToast(SelectTimeActivity.this,"开始或截止时间未选择");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		findViewById(R.id.layoutback_re).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it always cancels instead of reaching the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public void init() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.MONTH is zero-based, matching DatePicker's month argument; passing this
		// activity makes onDateChanged the change listener.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.statrt_time || id == R.id.statrt_time_line || id == R.id.view01) {
			isSelectStart = true;
			statrt_time.setTextColor(getResources().getColor(R.color.title_bg_work));
			statrt_time_line.setBackgroundResource(R.color.title_bg_work);
			
			end_time.setTextColor(getResources().getColor(R.color.gray2));
			end_time_line.setBackgroundResource(R.color.gray2);
			
			Calendar calendar1 = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			// set() changes only the date fields and keeps the current time of day, which the
			// date-only format drops.
			calendar1.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			String tie1 = sdf1.format(calendar1.getTime());
			statrt_time.setText(tie1);
		} else if (id == R.id.end_time || id == R.id.end_time_line || id == R.id.view02) {
			isSelectStart = false;
			end_time.setTextColor(getResources().getColor(R.color.title_bg_work));
			end_time_line.setBackgroundResource(R.color.title_bg_work);
			
			statrt_time.setTextColor(getResources().getColor(R.color.gray2));
			statrt_time_line.setBackgroundResource(R.color.gray2);
			
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			String dateText = sdf.format(calendar.getTime());
			end_time.setText(dateText);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		// monthOfYear is zero-based like Calendar's month, so it is passed through unchanged.
		calendar.set(year, monthOfYear, dayOfMonth);
		String dateText = sdf.format(calendar.getTime());
		// Routes the picked day to whichever label was last selected through onClick.
		if(isSelectStart){
			statrt_time.setText(dateText);
		}else{
			end_time.setText(dateText);
		}
	}

}
