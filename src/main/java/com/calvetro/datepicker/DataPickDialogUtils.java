package com.calvetro.datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（和时间）选择框，初始为initDateTime，确定后按给定格式回调
 */
public class DataPickDialogUtils {
	private Activity activity;
	private String initDateTime;
	/** 是否选择时间（时和分） */
	private boolean isShowTime;

	public DataPickDialogUtils(Activity activity, String initDateTime, boolean isShowTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.isShowTime = isShowTime;
	}

	/**
	 * 显示选择框，确定后按format格式回调选中的时间
	 */
	public void dateTimePicKDialog(final ChangeTimeLisent lisent, final String format) {
		Calendar _calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				_calendar.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		LinearLayout _layout = new LinearLayout(activity);
		_layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker _datePicker = new DatePicker(activity);
		_datePicker.init(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH),
				_calendar.get(Calendar.DAY_OF_MONTH), null);
		_layout.addView(_datePicker);
		final TimePicker _timePicker = new TimePicker(activity);
		_timePicker.setIs24HourView(true);
		_timePicker.setHour(_calendar.get(Calendar.HOUR_OF_DAY));
		_timePicker.setMinute(_calendar.get(Calendar.MINUTE));
		if (isShowTime)
			_layout.addView(_timePicker);
		new AlertDialog.Builder(activity).setView(_layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar _selected = Calendar.getInstance();
						_selected.set(_datePicker.getYear(), _datePicker.getMonth(), _datePicker.getDayOfMonth(),
								isShowTime ? _timePicker.getHour() : 0, isShowTime ? _timePicker.getMinute() : 0, 0);
						if (lisent != null)
							lisent.SurezTime(new SimpleDateFormat(format, Locale.CHINA).format(_selected.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
