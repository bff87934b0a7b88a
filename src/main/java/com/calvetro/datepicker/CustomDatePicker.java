package com.calvetro.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：可选范围startDate到endDate（yyyy-MM-dd HH:mm），确定后回调选中的时间
 */
public class CustomDatePicker {
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";

	private Context context;
	private ResultHandler handler;
	private Date startDate;
	private Date endDate;
	/** 是否显示时和分 */
	private boolean showSpecificTime = false;
	/** 是否循环滚动（系统选择器不需要） */
	private boolean isLoop = true;

	/**
	 * 选中时间的回调（显示时分时为yyyy-MM-dd HH:mm，否则为yyyy-MM-dd）
	 */
	public interface ResultHandler {
		void handle(String time);
	}

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		this.startDate = parse(startDate);
		this.endDate = parse(endDate);
	}

	private static Date parse(String time) {
		if (time == null)
			return null;
		try {
			return new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(FORMAT_DATE, Locale.CHINA).parse(time);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	public void showSpecificTime(boolean show) {
		showSpecificTime = show;
	}

	public void setIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	/**
	 * 显示选择框，初始为time
	 */
	public void show(String time) {
		Calendar _calendar = Calendar.getInstance();
		Date _date = parse(time);
		if (_date != null)
			_calendar.setTime(_date);
		LinearLayout _layout = new LinearLayout(context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker _datePicker = new DatePicker(context);
		_datePicker.init(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH),
				_calendar.get(Calendar.DAY_OF_MONTH), null);
		if (startDate != null)
			_datePicker.setMinDate(startDate.getTime());
		if (endDate != null)
			_datePicker.setMaxDate(endDate.getTime());
		_layout.addView(_datePicker);
		final TimePicker _timePicker = new TimePicker(context);
		_timePicker.setIs24HourView(true);
		_timePicker.setHour(_calendar.get(Calendar.HOUR_OF_DAY));
		_timePicker.setMinute(_calendar.get(Calendar.MINUTE));
		if (showSpecificTime)
			_layout.addView(_timePicker);
		new AlertDialog.Builder(context).setView(_layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar _selected = Calendar.getInstance();
						_selected.set(_datePicker.getYear(), _datePicker.getMonth(), _datePicker.getDayOfMonth(),
								showSpecificTime ? _timePicker.getHour() : 0,
								showSpecificTime ? _timePicker.getMinute() : 0, 0);
						String _format = showSpecificTime ? FORMAT_DATE_TIME : FORMAT_DATE;
						if (handler != null)
							handler.handle(new SimpleDateFormat(_format, Locale.CHINA).format(_selected.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
