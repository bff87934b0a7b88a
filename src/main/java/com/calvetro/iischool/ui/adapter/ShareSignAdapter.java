/*
 * Binds CourseItem entries to list rows that show a poster, title, time range, location, member
 * counts and a sign button. The button's label and background and the status text depend on where
 * the device's current time falls against four server time strings: join start, join end, activity
 * start and activity end. Each time is checked by a helper that drops the string's last two
 * characters and parses the rest as yyyy-MM-dd HH:mm:ss. Clicks call studentSign on the activity
 * cast to ShareSignActivity, so the adapter must be built with that activity. Row views are reused
 * through a ViewTag holder stored as each view's tag.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calvetro.iischool.R;
import com.calvetro.iischool.db.CourseItem;
import com.calvetro.iischool.ui.ShareSignActivity;
import com.calvetro.iischool.view.ToastUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 分享课程
 */
public class ShareSignAdapter extends ArrayAdapter<CourseItem> {

	private Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoaderutils;
	DisplayImageOptions options;

	public ShareSignAdapter(Activity activity, List<CourseItem> objects) {
		super(activity, 0, objects);
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoaderutils = ImageLoader.getInstance();
		// The same drawable is shown while loading and on failure. Images are cached on disk but
		// not in memory, decoded as RGB_565 to use less memory than ARGB_8888, downsampled by an
		// integer factor, and rotated according to their EXIF data.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showStubImage(R.drawable.ic_image_bg_x)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(null)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.ic_image_bg_x).cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Context context = getContext();
		final CourseItem item = getItem(position);
		ViewTag viewTag;

		// Views are looked up only when a row is first inflated; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_course_item, null);
			viewTag = new ViewTag();

			viewTag.theme = (ImageView) convertView
					.findViewById(R.id.theme_imageview);
			viewTag.name = (TextView) convertView
					.findViewById(R.id.name_textview);
			viewTag.state = (TextView) convertView
					.findViewById(R.id.state_textview);
			viewTag.time = (TextView) convertView
					.findViewById(R.id.time_textview);
			viewTag.site = (TextView) convertView
					.findViewById(R.id.site_textview);
			viewTag.members = (TextView) convertView
					.findViewById(R.id.members_textview);
			viewTag.sign = (TextView) convertView.findViewById(R.id.sign_btn);

			convertView.setTag(viewTag);
		} else
			viewTag = (ViewTag) convertView.getTag();

		if (item.getTitle() != null)
			viewTag.name.setText(item.getTitle());

		// The state block runs only when all four times are present, and the first unmet step
		// wins. For example, if the join window has closed but the activity has not started, the
		// third branch shows "not started" with the sign_btn background. Only the last branch,
		// after the activity ends, changes the label to view attendees.
		if (item.getJoinstarttime() != null && item.getJoinendtime() != null
				&& item.getStarttime() != null && item.getEndtime() != null) {
			if (!joinStart(item.getJoinstarttime())) {
				viewTag.state.setText(context
						.getString(R.string.activity_sign_not_start));
				viewTag.sign.setText("学生签到");
				viewTag.sign.setBackgroundResource(R.drawable.unsign_btn);
			} else if (!joinFinish(item.getJoinendtime())) {
				viewTag.state.setText(context
						.getString(R.string.activity_appointment_not_finish));
				viewTag.sign.setText("学生签到");
				viewTag.sign.setBackgroundResource(R.drawable.unsign_btn);
			} else if (!activityStart(item.getStarttime())) {
				viewTag.state.setText(context
						.getString(R.string.activity_sign_not_start));
				viewTag.sign.setText("学生签到");
				viewTag.sign.setBackgroundResource(R.drawable.sign_btn);
			} else if (!activityFinish(item.getEndtime())) {
				viewTag.state.setText(context
						.getString(R.string.activity_sign_on_going));
				viewTag.sign.setText("学生签到");
				viewTag.sign.setBackgroundResource(R.drawable.sign_btn);
			} else {
				viewTag.state.setText(context
						.getString(R.string.activity_sign_finished));
				viewTag.sign.setBackgroundResource(R.drawable.unsign_btn);
				viewTag.sign.setText("查看人员");
			}

		}

		// Each time loses its final two characters before display. A 21-character value, for
		// example, keeps its first 19 characters, the same length as the parse pattern used by the
		// helpers.
		if (item.getStarttime() != null && item.getEndtime() != null) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(item.getStarttime().substring(0,
					item.getStarttime().length() - 2));
			stringBuffer.append(context.getString(R.string.activity_time_segment));
			stringBuffer.append(item.getEndtime().substring(0,
					item.getEndtime().length() - 2));

			viewTag.time.setText(stringBuffer);
		} else
			viewTag.time.setText("");
		viewTag.site.setText(item.getLocation());

		// Shows joined count over remaining count. For example, joinnum 3 and resultnum 10 give
		// "3/7".
		StringBuffer stringBuffer1 = new StringBuffer();
		stringBuffer1.append(item.getJoinnum());
		stringBuffer1.append("/");
		stringBuffer1.append(item.getResultnum() - item.getJoinnum());

		viewTag.members.setText(stringBuffer1);

		// The listener is set again on every bind so that it captures this row's item. Nothing
		// happens if any of the three times is missing. Before the join window ends, a toast is
		// shown. After the activity ends, studentSign gets true. In between, it gets false, and
		// only when a content id exists.
		viewTag.sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (item.getJoinendtime() != null && item.getStarttime() != null
                        && item.getEndtime() != null) {
                    if (!joinFinish(item.getJoinendtime())) {
                        ToastUtils.showToast(activity,activity.getString(R.string.activity_share_not_start));
                    } else if (activityFinish(item.getEndtime())) {
                        ((ShareSignActivity) activity).studentSign(
                                item.getContentid(), item.getTitle(), true);
                    } else {
                        if (item.getContentid() != null) {
                            ((ShareSignActivity) activity).studentSign(
                                    item.getContentid(), item.getTitle(), false);
                        }
                    }
                }
			}
		});
		// The poster is requested again on every bind, with the stub image shown until it arrives.
		String url = item.getPoster();
		imageLoaderutils.displayImage(url, viewTag.theme, options);
		return convertView;
	}

	/**
	 * Holds the row's child views so getView avoids repeated findViewById calls.
	 */
	static class ViewTag {
		public ImageView theme;
		public TextView name;
		public TextView state;
		public TextView time;
		public TextView site;
		public TextView members;
		public TextView sign;
	}

	/**
	 * @param startTime
	 * @return 报名开始是否已经开始,true已经开始,false尚未开始
	 */
	private boolean joinStart(String startTime) {
		// Returns true when the parsed time is at or before now. A ParseException is logged and
		// the result stays false, so unparseable times count as not yet reached.
		boolean boo = false;
		// The pattern is interpreted in the device's default time zone and compared with the local
		// clock.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date tDate = df
					.parse(startTime.substring(0, startTime.length() - 2));// 服务器时间
			Date nowDate = new Date();// 用户本地当前时间
			long tl = tDate.getTime();
			long nowl = nowDate.getTime();
			if (tl <= nowl)
				boo = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return boo;
	}

	/**
	 * @param endTime
	 * @return 报名结束是否已经结束,true已经结束,false尚未结束
	 */
	private boolean joinFinish(String endTime) {
		// Same comparison as joinStart: true once the parsed join end time is at or before now,
		// and false on a parse failure.
		boolean boo = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date tDate = df
					.parse(endTime.substring(0, endTime.length() - 2));// 服务器时间
			Date nowDate = new Date();// 用户本地当前时间
			long tl = tDate.getTime();
			long nowl = nowDate.getTime();
			if (tl <= nowl)
				boo = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return boo;
	}

	/**
	 * @param starttime
	 * @return 活动时间是否已经开始,true已经开始,false尚未开始
	 */
	private boolean activityStart(String starttime) {
		// Same comparison as joinStart, applied to the activity start time.
		boolean boo = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date tDate = df
					.parse(starttime.substring(0, starttime.length() - 2));// 服务器时间
			Date nowDate = new Date();// 用户本地当前时间
			long tl = tDate.getTime();
			long nowl = nowDate.getTime();
			if (tl <= nowl)
				boo = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return boo;
	}

	/**
	 * @param endtime
	 * @return 活动时间是否已经结束,true已经结束,false尚未结束
	 */
	private boolean activityFinish(String endtime) {
		// Same comparison as joinStart, applied to the activity end time. A true result selects
		// the finished branch and passes true to studentSign.
		boolean boo = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date tDate = df
					.parse(endtime.substring(0, endtime.length() - 2));// 服务器时间
			Date nowDate = new Date();// 用户本地当前时间
			long tl = tDate.getTime();
			long nowl = nowDate.getTime();
			if (tl <= nowl)
				boo = true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return boo;
	}

}
