/*
 * Binds each homework item to one list row, showing a subject icon, the start date, the title, a
 * countdown to the end time or an overdue marker, a score as stars or points, and a status or
 * action label that depends on whether the current user is a student or a parent. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each bind sets or resets the visibility
 * of the views it changes. The action button either passes the item to the hosting
 * WorkTabActivity's work fragment (status 0) or opens a report screen (status 2), after a
 * function-type check that may send the user to an ordering or package page instead. calculatTime
 * turns the remaining milliseconds into a dd:HH:mm:ss string, which getView splits to build the
 * countdown.
 */
package com.calvetro.phonegap.likework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.core.Lite;
import com.welridex.model.result.login.LoginResult;
import com.calvetro.UserType;
import com.calvetro.compat.StringCompat;
import com.calvetro.phonegap.R;
import com.calvetro.phonegap.TaoCanActivity;
import com.calvetro.phonegap.likework.WorkTabActivity;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.utils.LibMarqueeTextView;
import com.calvetro.tweetwork.StarBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * ArrayAdapter over homework items; getView inflates its own row layout, so the layout id passed
 * to the constructor is not used by the code shown here.
 */
public class StudentWorkListViewAdapter extends ArrayAdapter<Stuworklistdatabean> {

	private Context context;
	private LayoutInflater inflater;

	public StudentWorkListViewAdapter(Context context, int textViewResourceId,
                                      List<Stuworklistdatabean> obj) {
		super(context, textViewResourceId, obj);
		this.context = context;
		// The inflater is fetched once here and reused for every row that getView has to create.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Captured as final so the click listener below acts on the item bound in this call, not
		// on whatever item the recycled row shows later.
		final Stuworklistdatabean homework = getItem(position);
		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views are looked up once and cached in the holder. Otherwise the cached holder is
		// read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.fragment_student_work_item, null, false);
			viewHolder.tv_grade_class = (TextView) convertView
					.findViewById(R.id.tv_grade_class);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_title = (LibMarqueeTextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.scoret_text = (TextView) convertView
					.findViewById(R.id.scoret_text);
			viewHolder.tv_info = (TextView) convertView
					.findViewById(R.id.tv_info);
			
			viewHolder.work_baogao = (TextView) convertView
					.findViewById(R.id.work_baogao);
			
			viewHolder.date_time = (TextView) convertView
					.findViewById(R.id.date_time);
			viewHolder.test_view = (TextView) convertView
					.findViewById(R.id.test_view);
			viewHolder.parent_text = (TextView) convertView
					.findViewById(R.id.parent_text);
			
			viewHolder.starBar = (StarBar) convertView
					.findViewById(R.id.starBar);
			

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.homeworkintance = homework;
		// The signature label is hidden first because only the status-2, parent branch below shows
		// it, and a recycled row might still have it visible.
		viewHolder.parent_text.setVisibility(View.GONE);
		
		// A new listener is set on every bind, replacing the one from the row's previous item.
		viewHolder.work_baogao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = position;

				if (homework.getStatus() == 0) {
					// This cast requires the adapter's context to be a WorkTabActivity. Any other
					// host throws ClassCastException on click.
					WorkTabActivity wk = (WorkTabActivity) getContext();
					wk.workFragment.intentStuWorkInfo(homework);
				} else if (homework.getStatus() == 2) {

					Intent intent = new Intent();
					intent.setClassName(getContext(),
							"com.calvetro.phonegap.WorkBaoGaoActivity");
					// The report screen is started by class name, so no compile-time check ties
					// this string to an existing activity.
					intent.putExtra("workid", homework.getWorkid());
					//判断配套工具权限
					if (UserType.getInstance().isStudent()) {
						// For a student, the user id comes from the cached login object. It stays
						// empty when no login is cached.
						LoginResult user = (LoginResult) Lite.tableCache.readObject("_user_login");
						String userid = "";
						if(user!=null){
							userid=user.getSid();
						}
						
						int type = UserType.getInstance().getUserFunctionType(29);
						// A function type of 2 for entry 29 sends the student to an order hint
						// page, and the report is not opened.
						if (2 == type) {
							//跳转订购提示页
							Intent _intent = new Intent();
							_intent.setClassName(getContext(),
									"com.calvetro.fast.OrderHintActivity");
							_intent.putExtra("childId", homework.getStuid());
							_intent.putExtra("title", "作业");
							_intent.putExtra("hintContent", "智慧教育和校园18元套餐 ");
							getContext().startActivity(_intent);
							return;

						}else{
							intent.putExtra("userid", userid);
						}
					
					}else if(UserType.getInstance().isParent()){
						
						// For a parent, the child's student id is passed as the user id, and the
						// same entry 29 is checked against that child's package.
						intent.putExtra("userid", homework.getStuid());
						
						int type = UserType.getInstance().childPackageType(homework.getStuid(), 29);
						if (2 == type) {
							//跳转套餐页
							Intent taointent = new Intent(getContext(), TaoCanActivity.class);
							taointent.putExtra("childId", homework.getStuid());
							String state = "2";//作业
							taointent.putExtra("state",state);
							getContext().startActivity(taointent);
							return;
						}
					
					}
				 
					
					
					// These extras are added only when no redirect returned early. A user who is
					// neither a student nor a parent reaches here without a userid extra.
					intent.putExtra("studentname", homework.getSubjectname());
					intent.putExtra("pointname", homework.getQutitle());
					intent.putExtra("allScore",
							String.valueOf(homework.getTotalscore()));

					// The media score falls back to "0" whenever StringCompat.isNull reports the
					// item's overall score as missing.
					if (StringCompat.isNull(homework.getAllscore()))
						intent.putExtra("mediaScore", "0");
					else
						intent.putExtra("mediaScore", homework.getAllscore());

					getContext().startActivity(intent);
				}
			}
		});

		try {

			// The start time must be in yyyy-MM-dd HH:mm:ss form and is shown as month-day only.
			// If parsing fails, the exception is caught and date_time keeps its previous text.
			SimpleDateFormat str_sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat _str_sdf = new SimpleDateFormat("MM-dd");

			String str_time = homework.getWorkstarttime();
			Date date;

			date = str_sdf.parse(str_time);

			String strDate = _str_sdf.format(date);
			viewHolder.date_time.setText(strDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Names of one character or less fall through to the default icon. For longer names, only
		// the first character picks the icon.
		if (StringCompat.isNotNull(homework.getSubjectname())
				&& homework.getSubjectname().length() > 1) {
			String sub = homework.getSubjectname().substring(0, 1);

			if ("语".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_yu);
			} else if ("数".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_su);
			} else if ("英".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_ying);
			} else if ("生".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_sheng);
			} else if ("化".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_hua);
			} else if ("地".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_di);
			} else if ("历".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_li);
			} else if ("政".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_zheng);
			} else if ("物".equals(sub.trim())) {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_wu);
			} else {
				viewHolder.tv_grade_class
						.setBackgroundResource(R.drawable.icon_subject_huazuo);
			}

		} else {
			viewHolder.tv_grade_class
					.setBackgroundResource(R.drawable.icon_subject_huazuo);
		}

		// When there is no title, the item's content is shown after a message prefix.
		if (homework != null && StringCompat.isNotNull(homework.getQutitle())) {
			viewHolder.tv_title.setText(homework.getQutitle());
		} else {
			viewHolder.tv_title.setText("作业留言:"+homework.getQucontent());
		}

		SimpleDateFormat format;
		String endtime;
		// isEnd stays false if the end time fails to parse, so a student then sees "做作业" rather
		// than "补做作业". The countdown text is then cleared and the overdue view hidden.
		boolean isEnd = false;
		endtime = homework.getWorkendtime();
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long endhours = format.parse(endtime).getTime();
			long currtime = System.currentTimeMillis();
			if (currtime < endhours) {
				isEnd = false;
				long _time = endhours - currtime;
				// Example: 90,061,000 ms left gives "01:01:01:01", so the row shows 01 days and 01
				// hours. With 3,723,000 ms, "00:01:02:03" shows 01 hours and 02 minutes.
				if (_time > 60*1000) {
					// The result has the form "dd:HH:mm:ss", so remainingParts[0] is days,
					// remainingParts[1] hours and remainingParts[2] minutes. Days are shown only when
					// at least one whole day remains.
					String remainingTime = calculatTime(_time);
					String[] remainingParts = remainingTime.split(":");

					if (Integer.valueOf(remainingParts[0]) > 0) {
						viewHolder.tv_time.setText("剩余" + remainingParts[0] + "天" + remainingParts[1]
								+ "小时");
					} else {
						viewHolder.tv_time.setText("剩余" + remainingParts[1] + "小时" + remainingParts[2]
								+ "分钟");
					}

				} else {
					// Under one minute only seconds are shown, e.g. 45,000 ms becomes 0 minutes 45
					// seconds.
					viewHolder.tv_time.setText("剩余" + "0分钟" + _time/1000 + "秒");
				}
				viewHolder.test_view.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.VISIBLE);
			} else {
				// At or past the end time, the overdue view replaces the countdown, and isEnd
				// switches the student's button text below.
				viewHolder.test_view.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setVisibility(View.GONE);
				isEnd = true;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
			viewHolder.tv_time.setText("");
			viewHolder.test_view.setVisibility(View.GONE);
		}

		// 显示得分
		try {

			// Status 0 always shows a grey "--". Only statuses above 1 show a real score.
			if (homework.getStatus() > 0) {

				if (homework.getType() == 2) 
				{

					if (homework.getStatus() > 1) {
						viewHolder.starBar.setVisibility(View.VISIBLE);
						viewHolder.tv_info.setVisibility(View.GONE);
						// Type-2 work shows the total score as stars, one per 20 points, rounded
						// half up. For example, 85 gives 4.75, which truncates to 4, and 90 gives
						// 5.
						int num = (int) ((float) homework.getTotalscore() / 20 + 0.5);
						viewHolder.starBar.setStarCount(num);
						viewHolder.starBar.setStarMark(num);
					} else {
						viewHolder.starBar.setVisibility(View.GONE);
						viewHolder.tv_info.setVisibility(View.VISIBLE);
						viewHolder.tv_info.setText("--");
						viewHolder.tv_info
								.setTextColor(Color.parseColor("#333333"));
					}

				} else {
					// Other types show the total score as orange text with a points suffix.
					if (homework.getStatus() > 1) {
						viewHolder.starBar.setVisibility(View.GONE);
						viewHolder.tv_info.setVisibility(View.VISIBLE);
						viewHolder.tv_info.setText(String.valueOf(homework
								.getTotalscore()) + "分");
						viewHolder.tv_info.setTextColor(Color
								.parseColor("#f9b64a"));
					} else {
						viewHolder.starBar.setVisibility(View.GONE);
						viewHolder.tv_info.setVisibility(View.VISIBLE);
						viewHolder.tv_info.setText("--");
						viewHolder.tv_info
								.setTextColor(Color.parseColor("#333333"));
					}

				}
			} else {

				viewHolder.starBar.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.VISIBLE);
				viewHolder.tv_info.setText("--");
				viewHolder.tv_info.setTextColor(Color.parseColor("#333333"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The button and status text are reset before the status branch so a recycled row does not
		// keep the previous item's state.
		viewHolder.work_baogao.setVisibility(View.INVISIBLE);
		viewHolder.work_baogao.setBackgroundResource(R.drawable.icon_workbaogao);
		viewHolder.work_baogao.setTextColor(Color.parseColor("#FFFFFF"));
		viewHolder.scoret_text.setVisibility(View.GONE);

		// Status 0 gives a student an active button whose text depends on whether the end time has
		// passed. Parents and other users see a "not done" label.
		if (homework.getStatus() == 0) {
			if (UserType.getInstance().isStudent()) {
				viewHolder.work_baogao.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setVisibility(View.GONE);
				if (isEnd)
					viewHolder.work_baogao.setText("补做作业");
				else
					viewHolder.work_baogao.setText("做作业");
				
			} else {
				viewHolder.work_baogao.setVisibility(View.INVISIBLE);
				viewHolder.scoret_text.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setText("未做");
			}

		} else if (homework.getStatus() == 1) {
			if (UserType.getInstance().isStudent()) {
				viewHolder.work_baogao.setVisibility(View.INVISIBLE);
				viewHolder.scoret_text.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setText("待批阅");
			} else {
				viewHolder.work_baogao.setVisibility(View.INVISIBLE);
				viewHolder.scoret_text.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setText("待批阅");
			}

		} else if (homework.getStatus() == 2) {
			viewHolder.work_baogao.setVisibility(View.INVISIBLE);
			viewHolder.scoret_text.setVisibility(View.VISIBLE);
			viewHolder.scoret_text.setText("已批阅");
			// The signature label appears only for parents, and only when the item requires a
			// signature. It then reads signed or unsigned from the issignature flag.
			if ("1".equals(homework.getIsneedsignature()) && UserType.getInstance().isParent()){
				viewHolder.parent_text.setVisibility(View.VISIBLE);
				if("1".equals(homework.getIssignature())){
					viewHolder.parent_text.setText("已签字");
				}else{
					viewHolder.parent_text.setText("未签字");
				}
			}else{
				viewHolder.parent_text.setVisibility(View.GONE);
			}

		} else if (homework.getStatus() == 3) {
			// Status 3 hides both the button and the status text, so the label set here is not
			// shown.
			viewHolder.work_baogao.setVisibility(View.INVISIBLE);
			viewHolder.scoret_text.setVisibility(View.GONE);
			viewHolder.work_baogao.setText("作业报告");

		} else {
			if (UserType.getInstance().isStudent()) {
				viewHolder.work_baogao.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setVisibility(View.GONE);
				if (isEnd)
					viewHolder.work_baogao.setText("补做作业");
				else
					viewHolder.work_baogao.setText("做作业");
			} else {
				viewHolder.work_baogao.setVisibility(View.INVISIBLE);
				viewHolder.scoret_text.setVisibility(View.VISIBLE);
				viewHolder.scoret_text.setText("未做");
			}

		}

		return convertView;
	}

	/**
	 * Caches the row's views so recycled rows skip findViewById. It is stored in the row view's
	 * tag.
	 */
	public class ViewHolder {
		private TextView tv_grade_class;
		public TextView tv_time;
		public TextView work_baogao;
		
		public StarBar starBar;
		public TextView test_view;
		public TextView date_time;
		public TextView parent_text;
		private LibMarqueeTextView tv_title;
		/**
		 * 作业得分
		 */
		private TextView tv_info;
		public Stuworklistdatabean homeworkintance;
		private TextView scoret_text;
	}

	/**
	 * 将毫秒数换算为 dd:HH:mm:ss 格式的字符串
	 */
	private String calculatTime(long milliSecondTime) {

		// Whole days are taken first, then hours, minutes and seconds each from what remains. Each
		// part is zero-padded to at least two digits. Example: 3,723,000 ms gives 0 days, 1 hour,
		// 2 minutes and 3 seconds, returned as "00:01:02:03". A value of 100 or more days yields a
		// three-digit first field.
		long day = milliSecondTime / 60 / 60 / 1000 / 24;
		long hour = (milliSecondTime - day * 60 * 60 * 1000 * 24)
				/ (60 * 60 * 1000);
		long minute = (milliSecondTime - hour * 60 * 60 * 1000 - day * 60
				* 60 * 1000 * 24)
				/ (60 * 1000);
		long seconds = (milliSecondTime - hour * 60 * 60 * 1000 - day * 60
				* 60 * 1000 * 24 - minute * 60 * 1000)
				/ (1000);
		if (seconds >= 60) {
			minute += seconds / 60;
			seconds = seconds % 60;
		}
		if (minute >= 60) {
			hour += minute / 60;
			minute = minute % 60;
		}
		if (hour >= 24) {
			day += hour / 24;
			hour = hour % 24;
		}
		String sday = String.valueOf(day);
		if (day < 10) {
			sday = "0" + sday;
		}

		String sh = String.valueOf(hour);
		if (hour < 10) {
			sh = "0" + sh;
		}
		String sm = String.valueOf(minute);
		if (minute < 10) {
			sm = "0" + sm;
		}
		String ss = String.valueOf(seconds);
		if (seconds < 10) {
			ss = "0" + ss;
		}
		return sday + ":" + sh + ":" + sm + ":" + ss;
	}


}
