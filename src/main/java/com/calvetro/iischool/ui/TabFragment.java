/*
 * Shows a one-week date strip, Monday to Sunday, for the week that holds the millisecond time
 * passed in the fragment arguments under "currentdate", and tracks which day is highlighted.
 * onCreateView finds the seven day cells, builds the week with getallweek and then calls Initlize.
 * Initlize writes each day-of-month number, shows a marker on days recorded by mark, stores each
 * day's millis as the cell's view tag and highlights today's cell. A click on a cell highlights it
 * through the inner dealwithclick helper, then passes the view on to the registered onClickEvent.
 * Marks live in showTagarray, keyed by formatDataKey, and reach the screen only when Initlize
 * runs.
 */
package com.calvetro.iischool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.calvetro.iischool.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each day has a clickable cell, an inner date container whose background shows the selection, two
 * label texts that change colour with the selection, and a marker text.
 */
@SuppressLint("ValidFragment")
public class TabFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Anchor time in epoch millis, read from the "currentdate" argument in onCreateView and again
	 * in mark; the week shown is the one that contains it.
	 */
	private Long mCurrentdate;
	private RelativeLayout layoutMonday;
	private RelativeLayout layoutTuesday;
	private RelativeLayout layoutWednesday;
	private RelativeLayout layoutThursday;
	private RelativeLayout layoutFriday;
	private RelativeLayout layoutSaturday;
	private RelativeLayout layoutSunday;

	private RelativeLayout layoutMondayDate;
	private RelativeLayout layoutTuesdayDate;
	private RelativeLayout layoutWednesdayDate;
	private RelativeLayout layoutThursdayDate;
	private RelativeLayout layoutFridayDate;
	private RelativeLayout layoutSaturdayDate;
	private RelativeLayout layoutSundayDate;

	private TextView txtMonday;
	private TextView txtTuesday;
	private TextView txtWednesday;
	private TextView txtThursday;
	private TextView txtFriday;
	private TextView txtSaturday;
	private TextView txtSunday;

	private TextView txtMondayDate;
	private TextView txtTuesdayDate;
	private TextView txtWednesdayDate;
	private TextView txtThursdayDate;
	private TextView txtFridayDate;
	private TextView txtSaturdayDate;
	private TextView txtSundayDate;

	private TextView txtMondayTag;
	private TextView txtTuesdayTag;
	private TextView txtWednesdayTag;
	private TextView txtThursdayTag;
	private TextView txtFridayTag;
	private TextView txtSaturdayTag;
	private TextView txtSundayTag;

	/**
	 * Created in onCreateView before Initlize runs, because Initlize highlights today through it;
	 * null until then.
	 */
	private dealwithclick onClickMethod;
	/**
	 * Receives every cell click after the highlight is updated; while it is null, onClick does
	 * nothing at all, not even the highlight.
	 */
	private onClickEvent mOnClickEvent;
	/**
	 * Seven millis values, Monday first, rebuilt in place by getallweek and read by index in
	 * Initlize; getallweek returns this same list object.
	 */
	List<Long> week = new ArrayList<Long>();

	/**
	 * Tag under which the lifecycle callbacks log; setLogTag can replace it.
	 */
	private String logTag;
	{
		logTag = "TabFragment";
	}

	/**
	 * Host callback; onClick gets the clicked day cell, whose view tag holds that day's millis as
	 * a Long.
	 */
	public interface onClickEvent
	{
		public void onClick(View v);

		public void showCurrentDayInfo(long currentDate);
	}

	/**
	 * Takes no data; the anchor date comes only through the fragment arguments.
	 */
	@SuppressLint("ValidFragment")
	public TabFragment()
	{

	}

	/**
	 * The lifecycle overrides from here through onDestroyView only call super and log the callback
	 * name under logTag.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Lite.logger.i(logTag, "onActivityCreated()....");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Lite.logger.i(logTag, "onViewCreated()....");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Lite.logger.i(logTag, "onPause()....");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Lite.logger.i(logTag, "onResume()....");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Lite.logger.i(logTag, "onDestroy()....");
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		Lite.logger.i(logTag, "onAttach()-context....");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Lite.logger.i(logTag, "onAttach()-Activity....");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Lite.logger.i(logTag, "onDestroyView()....");
	}

	/**
	 * Works in a fixed order: inflate, look up every day view and attach this fragment as listener
	 * to the seven cells, read the anchor date, build the week, then call Initlize, which needs
	 * both the views and onClickMethod to exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Lite.logger.i(logTag, "onCreateView()....");
		onClickMethod = new dealwithclick();
		View view = inflater.inflate(R.layout.datepicker, null);

		layoutMonday = (RelativeLayout) view.findViewById(R.id.layoutMonday);
		layoutTuesday = (RelativeLayout) view.findViewById(R.id.layoutTuesday);
		layoutWednesday = (RelativeLayout) view.findViewById(R.id.layoutWednesday);
		layoutThursday = (RelativeLayout) view.findViewById(R.id.layoutThursday);
		layoutFriday = (RelativeLayout) view.findViewById(R.id.layoutFriday);
		layoutSaturday = (RelativeLayout) view.findViewById(R.id.layoutSaturday);
		layoutSunday = (RelativeLayout) view.findViewById(R.id.layoutSunday);

		layoutMonday.setOnClickListener(this);
		layoutTuesday.setOnClickListener(this);
		layoutWednesday.setOnClickListener(this);
		layoutThursday.setOnClickListener(this);
		layoutFriday.setOnClickListener(this);
		layoutSaturday.setOnClickListener(this);
		layoutSunday.setOnClickListener(this);

		layoutMondayDate = (RelativeLayout) view.findViewById(R.id.layoutMondayDate);
		layoutTuesdayDate = (RelativeLayout) view.findViewById(R.id.layoutTuesdayDate);
		layoutWednesdayDate = (RelativeLayout) view.findViewById(R.id.layoutWednesdayDate);
		layoutThursdayDate = (RelativeLayout) view.findViewById(R.id.layoutThursdayDate);
		layoutFridayDate = (RelativeLayout) view.findViewById(R.id.layoutFridayDate);
		layoutSaturdayDate = (RelativeLayout) view.findViewById(R.id.layoutSaturdayDate);
		layoutSundayDate = (RelativeLayout) view.findViewById(R.id.layoutSundayDate);

		txtMondayDate = (TextView) view.findViewById(R.id.txtMondayDate);
		txtTuesdayDate = (TextView) view.findViewById(R.id.txtTuesdayDate);
		txtWednesdayDate = (TextView) view.findViewById(R.id.txtWednesdayDate);
		txtThursdayDate = (TextView) view.findViewById(R.id.txtThursdayDate);
		txtFridayDate = (TextView) view.findViewById(R.id.txtFridayDate);
		txtSaturdayDate = (TextView) view.findViewById(R.id.txtSaturdayDate);
		txtSundayDate = (TextView) view.findViewById(R.id.txtSundayDate);

		txtMonday = (TextView) view.findViewById(R.id.txtMonday);
		txtTuesday = (TextView) view.findViewById(R.id.txtTuesday);
		txtWednesday = (TextView) view.findViewById(R.id.txtWednesday);
		txtThursday = (TextView) view.findViewById(R.id.txtThursday);
		txtFriday = (TextView) view.findViewById(R.id.txtFriday);
		txtSaturday = (TextView) view.findViewById(R.id.txtSaturday);
		txtSunday = (TextView) view.findViewById(R.id.txtSunday);

		txtMondayTag = (TextView) view.findViewById(R.id.txtTag);
		txtTuesdayTag = (TextView) view.findViewById(R.id.txtTuesdayTag);
		txtWednesdayTag = (TextView) view.findViewById(R.id.txtWednesdayTag);
		txtThursdayTag = (TextView) view.findViewById(R.id.txtThursdayTag);
		txtFridayTag = (TextView) view.findViewById(R.id.txtFridayTag);
		txtSaturdayTag = (TextView) view.findViewById(R.id.txtSaturdayTag);
		txtSundayTag = (TextView) view.findViewById(R.id.txtSundayTag);
		if (getArguments() != null)
		{
			mCurrentdate = getArguments().getLong("currentdate");
		}
		// Example: a Wednesday anchor gives a week that starts two days earlier on Monday and ends
		// on the following Sunday.
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(mCurrentdate);
		week = getallweek(now);
		Initlize();
		return view;
	}

	/**
	 * Fills the seven cells from week and does nothing while week is empty. Index 0 is Monday
	 * through 6 for Sunday; each block shows the day of the month, sets the marker from
	 * showTagarray, stores the millis as the cell tag and highlights the cell if it falls on
	 * today. If no day is today, the existing highlight is left as it is.
	 */
	public void Initlize()
	{
		if (week.size() > 0)
		{
			long mills;
			Date itemDate;
			mills = week.get(1 - 1);
			itemDate = new Date(mills);
			// getDate gives the day of the month in the default time zone, e.g. 5 for the fifth.
			int day = itemDate.getDate();
			txtMondayDate.setText(String.valueOf(day));
			//根据Item的日期决定是否显示
			showTimeDataTag(0, showTagarray.get(formatDataKey(itemDate)));
			// The tag is a boxed Long, from which click listeners read the day's time.
			layoutMonday.setTag(mills);
			// The seven days are one calendar day apart, so at most one of them matches today and
			// at most one highlight call is made per run.
			if (isCurrentDay(mills))
			{
				onClickMethod.MondayClicked();
			}

			mills = week.get(2 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtTuesdayDate.setText(String.valueOf(day));
			showTimeDataTag(1, showTagarray.get(formatDataKey(itemDate)));
			layoutTuesday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.TuesdayClicked();
			}

			mills = week.get(3 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtWednesdayDate.setText(String.valueOf(day));
			showTimeDataTag(2, showTagarray.get(formatDataKey(itemDate)));
			layoutWednesday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.WednesdayClicked();
			}

			mills = week.get(4 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtThursdayDate.setText(String.valueOf(day));
			showTimeDataTag(3, showTagarray.get(formatDataKey(itemDate)));
			layoutThursday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.ThursdayClicked();
			}

			mills = week.get(5 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtFridayDate.setText(String.valueOf(day));
			showTimeDataTag(4, showTagarray.get(formatDataKey(itemDate)));
			layoutFriday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.FridayClicked();
			}

			mills = week.get(6 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtSaturdayDate.setText(String.valueOf(day));
			showTimeDataTag(5, showTagarray.get(formatDataKey(itemDate)));
			layoutSaturday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.SaturdayClicked();
			}

			mills = week.get(7 - 1);
			itemDate = new Date(mills);
			day = itemDate.getDate();
			txtSundayDate.setText(String.valueOf(day));
			showTimeDataTag(6, showTagarray.get(formatDataKey(itemDate)));
			layoutSunday.setTag(mills);
			if (isCurrentDay(mills))
			{
				onClickMethod.SundayClicked();
			}

		}

	}

	/**
	 * Sets marker visibility for day index 0 (Monday) to 6 (Sunday); a null flag, meaning no entry
	 * in showTagarray, counts as false, and any other index is ignored.
	 */
	void showTimeDataTag(int day, Boolean show)
	{
		if(show == null) {
			show = new Boolean(false);
		}
		switch (day)
		{
			case 0:
				if (show)
				{
					txtMondayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					// INVISIBLE rather than GONE keeps the marker's space, so the cell layout does
					// not shift when marks change.
					txtMondayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				if (show)
				{
					txtTuesdayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtTuesdayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				if (show)
				{
					txtWednesdayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtWednesdayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				if (show)
				{
					txtThursdayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtThursdayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 4:
				if (show)
				{
					txtFridayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtFridayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 5:
				if (show)
				{
					txtSaturdayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtSaturdayTag.setVisibility(View.INVISIBLE);
				}
				break;
			case 6:
				if (show)
				{
					txtSundayTag.setVisibility(View.VISIBLE);
				}
				else
				{
					txtSundayTag.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Days to add to reach the Monday of a Monday-first week. Calendar numbers Sunday 1 to
	 * Saturday 7, so Wednesday (4) gives 2 - 4 = -2 and Saturday (7) gives -5; Sunday would give
	 * +1, the next Monday, so it is mapped to -6 instead.
	 */
	private int getMondayPlus(Calendar now)
	{
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1)
		{
			return -6;
		}
		else
		{
			return 2 - dayOfWeek;
		}
	}

	/**
	 * Moves a copy of now back to that Monday without changing now; the time of day is kept, so
	 * every entry in week carries the anchor's hour and minute rather than midnight.
	 */
	public Calendar getCurrentMonday(Calendar now)
	{
		int mondayPlus = getMondayPlus(now);

		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.setTime(now.getTime());
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		Calendar c = Calendar.getInstance();
		c.setTime(monday);
		return c;
	}

	/**
	 * Clears week and refills it with Monday and the six days after it, adding one calendar day at
	 * a time so month and year ends roll over, e.g. Monday 29 March gives 29, 30, 31, 1, 2, 3, 4.
	 */
	public List<Long> getallweek(Calendar now)
	{

		if (week.size() > 0)
		{
			week.clear();
		}

		Calendar monday = getCurrentMonday(now);

		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		monday.add(Calendar.DAY_OF_MONTH, 1);
		week.add(monday.getTimeInMillis());
		return week;
	}

	/**
	 * True when date falls on the same year, month and day of the month as the device clock, all
	 * read in the default time zone; the time of day is ignored.
	 */
	private boolean isCurrentDay(long date)
	{
		boolean isCurrentDay = false;
		Date now = new Date();
		Date current = new Date(date);
		if (now.getYear() == current.getYear() && now.getMonth() == current.getMonth() && now.getDate() == current.getDate())
		{
			isCurrentDay = true;
			Lite.logger.i("isCurrentDay", "now.getYear():" + now.getYear());
			Lite.logger.i("isCurrentDay", "current.getYear():" + current.getYear());
			Lite.logger.i("isCurrentDay", "now.getMonth():" + now.getMonth());
			Lite.logger.i("isCurrentDay", "current.getMonth():" + current.getMonth());
			Lite.logger.i("isCurrentDay", "now.getDay():" + now.getDate());
			Lite.logger.i("isCurrentDay", "current.getDay():" + current.getDate());
		}

		return isCurrentDay;
	}

	/**
	 * Acts only when a listener is set: it first moves the highlight to the clicked cell, then
	 * forwards the view; ids outside the seven cells change no highlight but still reach the
	 * listener.
	 */
	@Override
	public void onClick(View v)
	{
		if (null != v && mOnClickEvent != null)
		{
			switch (v.getId())
			{
				case R.id.layoutMonday:
					onClickMethod.MondayClicked();
					break;
				case R.id.layoutTuesday:
					onClickMethod.TuesdayClicked();
					break;
				case R.id.layoutWednesday:
					onClickMethod.WednesdayClicked();
					break;
				case R.id.layoutThursday:
					onClickMethod.ThursdayClicked();
					break;
				case R.id.layoutFriday:
					onClickMethod.FridayClicked();
					break;
				case R.id.layoutSaturday:
					onClickMethod.SaturdayClicked();
					break;
				case R.id.layoutSunday:
					onClickMethod.SundayClicked();
					break;
				default:
					break;
			}
			mOnClickEvent.onClick(v);

		}
	}

	// 点击事件对象
	private class dealwithclick
	{
		/**
		 * Each day has a SetOnClick that gives its two texts the highlight colour and its date
		 * container the shape_datepicker background, and a SetUnClick that greys them and removes
		 * the background by passing resource 0.
		 */
		void MondaySetOnClick()
		{
			txtMonday.setTextColor(Color.parseColor("#45c01a"));
			txtMondayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutMondayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void MondaySetUnClick()
		{
			txtMonday.setTextColor(Color.parseColor("#999999"));
			txtMondayDate.setTextColor(Color.parseColor("#999999"));
			layoutMondayDate.setBackgroundResource(0);
		}

		void TuesdaySetOnClick()
		{
			txtTuesday.setTextColor(Color.parseColor("#45c01a"));
			txtTuesdayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutTuesdayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void TuesdaySetUnClick()
		{
			txtTuesday.setTextColor(Color.parseColor("#999999"));
			txtTuesdayDate.setTextColor(Color.parseColor("#999999"));
			layoutTuesdayDate.setBackgroundResource(0);
		}

		void WednesdaySetOnClick()
		{
			txtWednesday.setTextColor(Color.parseColor("#45c01a"));
			txtWednesdayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutWednesdayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void WednesdaySetUnClick()
		{
			txtWednesday.setTextColor(Color.parseColor("#999999"));
			txtWednesdayDate.setTextColor(Color.parseColor("#999999"));
			layoutWednesdayDate.setBackgroundResource(0);
		}

		void ThursdaySetOnClick()
		{
			txtThursday.setTextColor(Color.parseColor("#45c01a"));
			txtThursdayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutThursdayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void ThursdaySetUnClick()
		{
			txtThursday.setTextColor(Color.parseColor("#999999"));
			txtThursdayDate.setTextColor(Color.parseColor("#999999"));
			layoutThursdayDate.setBackgroundResource(0);
		}

		void FridaySetOnClick()
		{
			txtFriday.setTextColor(Color.parseColor("#45c01a"));
			txtFridayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutFridayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void FridaySetUnClick()
		{
			txtFriday.setTextColor(Color.parseColor("#999999"));
			txtFridayDate.setTextColor(Color.parseColor("#999999"));
			layoutFridayDate.setBackgroundResource(0);
		}

		void SaturdaySetOnClick()
		{
			txtSaturday.setTextColor(Color.parseColor("#45c01a"));
			txtSaturdayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutSaturdayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void SaturdaySetUnClick()
		{
			txtSaturday.setTextColor(Color.parseColor("#999999"));
			txtSaturdayDate.setTextColor(Color.parseColor("#999999"));
			layoutSaturdayDate.setBackgroundResource(0);
		}

		void SundaySetOnClick()
		{
			txtSunday.setTextColor(Color.parseColor("#45c01a"));
			txtSundayDate.setTextColor(Color.parseColor("#45c01a"));
			layoutSundayDate.setBackgroundResource(R.drawable.shape_datepicker);
		}

		void SundaySetUnClick()
		{
			txtSunday.setTextColor(Color.parseColor("#999999"));
			txtSundayDate.setTextColor(Color.parseColor("#999999"));
			layoutSundayDate.setBackgroundResource(0);
		}

		/**
		 * Resets all seven days; cancleClick and every day's Clicked method go through it.
		 */
		void AllUnclick()
		{
			MondaySetUnClick();
			TuesdaySetUnClick();
			WednesdaySetUnClick();
			ThursdaySetUnClick();
			FridaySetUnClick();
			SaturdaySetUnClick();
			SundaySetUnClick();
		}

		/**
		 * Each Clicked method clears all days before highlighting one, which keeps at most one day
		 * highlighted at a time.
		 */
		void MondayClicked()
		{
			AllUnclick();
			MondaySetOnClick();
		}

		void TuesdayClicked()
		{
			AllUnclick();
			TuesdaySetOnClick();
		}

		void WednesdayClicked()
		{
			AllUnclick();
			WednesdaySetOnClick();
		}

		void ThursdayClicked()
		{
			AllUnclick();
			ThursdaySetOnClick();
		}

		void FridayClicked()
		{
			AllUnclick();
			FridaySetOnClick();
		}

		void SaturdayClicked()
		{
			AllUnclick();
			SaturdaySetOnClick();
		}

		void SundayClicked()
		{
			AllUnclick();
			SundaySetOnClick();
		}

	}

	public String getLogTag()
	{
		return logTag;
	}

	public void setLogTag(String logTag)
	{
		this.logTag = logTag;
	}

	/**
	 * Until this is set, clicks on the cells do nothing; see onClick.
	 */
	public void setmOnClickEvent(onClickEvent mOnClickEvent)
	{
		this.mOnClickEvent = mOnClickEvent;
	}

	/**
	 * Marked days keyed by formatDataKey; only true is stored, and a missing key reads as null,
	 * which showTimeDataTag treats as false.
	 */
	SparseArray<Boolean> showTagarray = new SparseArray<Boolean>();

	/**
	 * Removes every mark; the markers on screen change only on the next Initlize.
	 */
	public void clearMakr()
	{
		if (showTagarray != null)
		{
			showTagarray.clear();
		}
	}

	/**
	 * Records the day of time as marked without touching the views, so marks made after
	 * onCreateView appear only once Initlize runs again. It also reloads mCurrentdate from the
	 * arguments when they exist.
	 */
	public void mark(Long time)
	{
		if (getArguments() != null)
		{
			mCurrentdate = getArguments().getLong("currentdate");
		}
		Date d = new Date();
		d.setTime(time);
		showTagarray.put(formatDataKey(d), true);

	}

	/**
	 * 用来格式化每天时间的Key值：将 Date 的年份(减1900)、月份(从0起，补足两位)和日期(补足两位)依次拼接后转换为整数
	 */
	public static int formatDataKey(Date d)
	{
		// Example: getYear() 116, getMonth() 2 and getDate() 5 append to "1160205", key 1160205.
		// mark() and Initlize() both go through this method, so a day is matched only when both
		// read the same fields in the default time zone.
		StringBuffer buf = new StringBuffer();

		buf.append(d.getYear());
		buf.append(d.getMonth() < 10 ? "0" + d.getMonth() : String.valueOf(d.getMonth()));
		buf.append(d.getDate() < 10 ? "0" + d.getDate() : String.valueOf(d.getDate()));
		String str = buf.toString();
		// The key stays well inside int range; 1160205 from the example has seven digits.
		int timeKey = Integer.parseInt(str);

		return timeKey;
	}

	/**
	 * Removes every highlight; before onCreateView has created onClickMethod it does nothing.
	 */
	public void cancleClick()
	{
		if (onClickMethod != null)
		{
			onClickMethod.AllUnclick();
		}

	}

}
