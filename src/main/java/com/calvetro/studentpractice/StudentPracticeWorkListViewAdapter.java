/*
 * Binds each Datalist homework record to one row of the practice work list. getView inflates the
 * row layout only when no recycled row is offered and caches the row's child views in a ViewHolder
 * kept as the row's tag. On every call it refills the title, score, creation time and status
 * label. The status string decides whether a score shows and which label text and color appear.
 * update stores a position and asks the list to redraw every row.
 */
package com.calvetro.studentpractice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.utils.LibMarqueeTextView;
import com.calvetro.studentpractice.bean.Datalist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows are produced only by getView, which uses its own layout resource.
 */
public class StudentPracticeWorkListViewAdapter extends ArrayAdapter<Datalist> {

	private Context context;
	private int resourceid;
	private int posi;

	public StudentPracticeWorkListViewAdapter(Context context, int textViewResourceId,
											  List<Datalist> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.resourceid=textViewResourceId;
		// The inflater is fetched once here and reused by every getView call that has to build a
		// new row.
		inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void update(int posi){
		this.posi = posi;
		this.notifyDataSetChanged();
	}
	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist homework = getItem(position);
		ViewHolder viewHolder ;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; recycled rows take the holder from their tag and skip
		// findViewById.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent and attachToRoot false returns the unattached row root,
			// which the ListView then attaches itself.
			convertView = inflater.inflate(R.layout.libpwk_practice_item_worklist, null, false);
			viewHolder.tv_grade_class = (TextView) convertView.findViewById(R.id.tv_grade_class);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_title = (LibMarqueeTextView) convertView.findViewById(R.id.tv_title);
			viewHolder.unreadText= (TextView) convertView.findViewById(R.id.scoret_text);
			viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			viewHolder.viewsplit = convertView.findViewById(R.id.viewsplit);
			viewHolder.xunlian_time = (TextView) convertView.findViewById(R.id.xunlian_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.homeworkintance = homework;

		// When StringCompat.isNotNull rejects the title, the literal 作业 ("homework") is shown, so
		// the row never keeps a blank or stale title.
		if (StringCompat.isNotNull(homework.getTitle())) {
			viewHolder.tv_title.setText(homework.getTitle());
		}else{
			viewHolder.tv_title.setText("作业");//暂无数据默认显示作业
		}
		//如果已批阅 则需要显示分数
		if("2".equals(homework.getStatus())){
			viewHolder.unreadText.setVisibility(View.VISIBLE);
			// The score is shown only for status "2", so a score of 85 reads 85分; every other
			// status hides the view with GONE, so a recycled row never keeps an earlier score.
			int mediaScore = homework.getScore();
			viewHolder.unreadText.setText(mediaScore + "分");
		}else{
			viewHolder.unreadText.setVisibility(View.GONE);
		}
		// createtime must match yyyy-MM-dd HH:mm:ss, and only hour and minute are shown, so a
		// value ending in 08:30:15 displays as 08:30.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format1=new SimpleDateFormat("HH:mm");
		try {
			Date d=format.parse(homework.getCreatetime());
			viewHolder.tv_grade_class.setText(format1.format(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Status codes map to labels: "0" is not finished in blue, "1" is not marked in crusta,
		// "2" and "3" are marked in gray, and any other value, null included, falls back to not
		// finished in blue.
		if ("0".equals(homework.getStatus())) {
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
		}else if ("1".equals(homework.getStatus())) {
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
		}else if("2".equals(homework.getStatus())){
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}else if("3".equals(homework.getStatus())){
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}else {
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
		}
		return convertView;
	}

	/**
	 * Holds a row's child views together with the Datalist last bound to it, so code holding the
	 * row's tag can reach the record.
	 */
	public class ViewHolder{

		private ImageView img_subject;
		private TextView tv_grade_class;
		public TextView tv_time;
		private LibMarqueeTextView tv_title;
		private TextView unreadText;
		public TextView tv_info;
		private View viewsplit;
		public Datalist homeworkintance;
		public TextView xunlian_time;
	}
	
}
