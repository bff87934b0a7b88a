/*
 * Shows one row per Teachermebers item with a start time, an end time and a grade-plus-class
 * label, and lets the user change either time through one shared CustomDatePicker. Tapping a row's
 * start or end area records the row position in index and which time is being edited in
 * isStartTime, then opens the picker. The picker's result handler reads those two fields to find
 * the item and check the chosen time. Times are kept and compared as "yyyy-MM-dd HH:mm" strings,
 * and accepted changes are written to the item and redrawn with notifyDataSetChanged. A separate
 * dialog path, showDateDialog, applies the same checks but writes straight to a given TextView.
 */
package com.calvetro.newwork.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.datepicker.ChangeTimeLisent;
import com.calvetro.datepicker.CustomDatePicker;
import com.calvetro.datepicker.DataPickDialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.tearchsendwork.model.Teachermebers;
import com.calvetro.traceclass.tool.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SelectTimeAdapter extends ArrayAdapter<Teachermebers> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A single picker instance is created in the constructor and reused by every row.
	 */
	private CustomDatePicker customDatePicker2;// 时间选择dialog

	/**
	 * Position of the row whose time the picker is editing. The click listeners set it before
	 * opening the picker, and the result handler reads it.
	 */
	private int index = 0;
	/**
	 * True while the start time is being edited and false for the end time. It is set together
	 * with index on each click.
	 */
	private boolean isStartTime = false;
	/**
	 * The same list handed to the superclass, kept so the picker handler can fetch the edited item
	 * by position.
	 */
	private List<Teachermebers> objects;

	public SelectTimeAdapter(@NonNull Context context, int resource,
			@NonNull List<Teachermebers> _objects) {
		super(context, resource, _objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The handler built here reads objects, which is assigned on the next line. It only runs
		// after a pick, by which time construction has finished.
		initDatePicker(context);
		objects = _objects;
	}

	@NonNull
	@Override
	public View getView(final int position, @Nullable View convertView,
			@NonNull ViewGroup parent) {
		// Recycled rows are reused, so a row is inflated only when none is supplied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.libpwk_item_newwork_select_time,
					null);
		}
		final Teachermebers selectTimeBean = getItem(position);
		TextView starttime = LibViewHolder.get(convertView, R.id.start_time);
		TextView endttime = LibViewHolder.get(convertView, R.id.end_time);
		TextView classname = LibViewHolder.get(convertView, R.id.class_name);
		// For these two getIip values the class label is hidden but still takes up its space,
		// because INVISIBLE is used rather than GONE.
		if ("836".equals(UserType.getInstance().getIip())
				|| "9836".equals(UserType.getInstance().getIip())) {
			classname.setVisibility(View.INVISIBLE);
		} else {
			classname.setVisibility(View.VISIBLE);
			String _gradeanme = "";
			String _classname = "";
			if (StringCompat.isNotNull(selectTimeBean.getGradename())) {
				_gradeanme = selectTimeBean.getGradename();
			}
			if (StringCompat.isNotNull(selectTimeBean.getClassname())) {
				_classname = selectTimeBean.getClassname();
			}
			// A missing grade or class name becomes an empty string, so a row with only a class
			// name shows just that name.
			classname.setText(_gradeanme + _classname);
		}
		starttime.setText(selectTimeBean.getStartTime());
		if (StringCompat.isNotNull(selectTimeBean.getEndTime())) {
			endttime.setText(selectTimeBean.getEndTime());
		} else {
			// Placeholder text shown while the item has no end time.
			endttime.setText("截止时间");
		}
		RelativeLayout start_layout = LibViewHolder
				.get(convertView, R.id.start_time_layout);
		RelativeLayout end_layout = LibViewHolder.get(convertView,
				R.id.end_time_layout);

		start_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured from this getView call tells the shared picker's handler
				// which item to update.
				index = position;
				isStartTime = true;
				if (StringCompat.isNotNull(selectTimeBean.getStartTime())) {
					customDatePicker2.show(selectTimeBean.getStartTime());
				} else {
					// With no start time set, the picker opens at the current minute, formatted in
					// the same pattern the handler parses.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String time = sdf.format(new Date());
					customDatePicker2.show(time);
				}
			}
		});

		end_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				isStartTime = false;
				if (StringCompat.isNotNull(selectTimeBean.getEndTime())) {
					customDatePicker2.show(selectTimeBean.getEndTime());
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String time = sdf.format(new Date());
					customDatePicker2.show(time);
				}
			}
		});
		return convertView;
	}

	private void initDatePicker(Context _context) {
		// The last two arguments bound the selectable range from year 1000 to year 3000.
		customDatePicker2 = new CustomDatePicker(_context,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {// 回调接口，获得选中的时间
						// Relies on the index and isStartTime left by the most recent click.
						Teachermebers selectTimeBean = objects.get(index);
						if (isStartTime) {
							String endtime = selectTimeBean.getEndTime();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							try {
								Date start_date = dateFormat.parse(time);
								// 未设置截止时间时不做比较
								Date end_date = StringCompat.isNotNull(endtime)
										? dateFormat.parse(endtime) : null;
								// A start earlier than now is not rejected outright. The current
								// time is stored in its place, so picking a minute already past
								// saves the present minute instead.
								if (start_date.getTime() < System
										.currentTimeMillis()) {
									ToastUtils
											.showToast(context, "开始时间不能早于当前时间");
									selectTimeBean.setStartTime(dateFormat
											.format(new Date()));
								} else if (end_date != null) {
									// When an end time exists, the start must be strictly earlier.
									// An equal or later start is refused and the old start is
									// kept.
									if (end_date.getTime() > start_date
											.getTime()) {
										selectTimeBean.setStartTime(time);
									} else {
										ToastUtils
												.showToast(context,
														"截止时间要大于开始时间");
									}
								} else {
									selectTimeBean.setStartTime(time);
								}
								// Runs whether or not the choice was accepted, so every row is
								// redrawn from the items.
								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							String starttime = selectTimeBean.getStartTime();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							try {
								// If the stored start time is empty or malformed, parsing throws,
								// the catch below logs it, and no end time is saved.
								Date start_date = dateFormat.parse(starttime);
								Date end_date = dateFormat.parse(time);
								// For example, a start of 10:00 with an end of 10:00 is refused
								// because the end must be strictly later.
								if (end_date.getTime() > start_date.getTime()) {
									selectTimeBean.setEndTime(time);
								} else {
									ToastUtils.showToast(context, "截止时间要大于开始时间");
								}

								notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}, "1000-01-01 00:00", "3000-01-01 00:00");
		// 是否显示时和分
		customDatePicker2.showSpecificTime(true);
		customDatePicker2.setIsLoop(true);// 设置是否循环滚动
	}

	/**
	 * 按日期时间选择对话框
	 * 
	 * @param isStart
	 * @param selecttime
	 * @param view
	 * @param selectTimeBean
	 */
	private void showDateDialog(final boolean isStart, String selecttime,
			final TextView view, final Teachermebers selectTimeBean) {
		// The context is cast to Activity, so this path needs the adapter to be built with an
		// Activity context.
		DataPickDialogUtils dataPickDialogUtils = new DataPickDialogUtils(
				(Activity) context, selecttime, true);
		dataPickDialogUtils.dateTimePicKDialog(new ChangeTimeLisent() {

			@Override
			public void SurezTime(String sureDate) {
				if (isStart) {
					String endtime = selectTimeBean.getEndTime();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					Date start_date = null;
					Date end_date = null;
					try {
						start_date = dateFormat.parse(sureDate);
						end_date = dateFormat.parse(endtime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Applies the same rules as the picker handler. Results also go directly into
					// the passed TextView rather than through notifyDataSetChanged.
					if (start_date != null
							&& start_date.getTime() < System.currentTimeMillis()) {
						ToastUtils.showToast(context, "开始时间不能早于当前时间");
						view.setText(dateFormat.format(new Date()));
						selectTimeBean.setStartTime(dateFormat
								.format(new Date()));
					} else if (end_date != null) {
						if (end_date.getTime() > start_date.getTime()) {
							selectTimeBean.setStartTime(sureDate);
							view.setText(sureDate);
						} else {
							ToastUtils.showToast(context, "截止时间要大于开始时间");
						}
					} else {
						selectTimeBean.setStartTime(sureDate);
						view.setText(sureDate);
					}

				} else {
					/**
					 * 获取开始时间
					 */
					String starttime = selectTimeBean.getStartTime();
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					Date start_date = null;
					Date end_date = null;
					try {
						start_date = dateFormat.parse(starttime);
						end_date = dateFormat.parse(sureDate);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (end_date.getTime() > start_date.getTime()) {
						selectTimeBean.setEndTime(sureDate);
						view.setText(sureDate);
					} else {
						ToastUtils.showToast(context, "截止时间要大于开始时间");
					}
				}

			}
		}, "yyyy-MM-dd HH:mm");
	}
}
