/*
 * Binds a list of student homework items into list rows, reusing row views through a tagged
 * ViewHolder so lookups happen only when a row is first inflated. For each row, getView fills in
 * the title, the subject with an optional student name, and a score badge. It also sets a status
 * text and colour chosen from the item's status code, and a deadline re-rendered through a date
 * pattern. Calling update triggers a full rebind of the visible rows.
 */
package com.calvetro.newwork.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.compat.HtmlCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Stuworklistdatabean;
import com.calvetro.previewwork.utils.LibMarqueeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentWorkListViewAdapter extends ArrayAdapter<Stuworklistdatabean> {
	private int resourceid;
    private LayoutInflater inflater;
    private Context context;
    private int posi;
    
    public StudentWorkListViewAdapter(Context context, int textViewResourceId, List<Stuworklistdatabean> objects) {
        super(context, textViewResourceId, objects);
        this.context=context;
        resourceid=textViewResourceId;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the position, then calls notifyDataSetChanged, which makes the list call getView
     * again for every visible row.
     */
    public void update(int pos) {
        posi=pos;
        notifyDataSetChanged();	//更新显示
    }
    
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Stuworklistdatabean homework = getItem(position);  // 获取当前项的作业数据
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			// The null parent with attachToRoot false returns the inflated row on its own, so the
			// list can attach it itself.
			convertView=inflater.inflate(R.layout.libpwk_newwork_item_homework, null,false);
			viewHolder.tv_grade_class=(TextView)convertView.findViewById(R.id.tv_grade_class);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_title=(LibMarqueeTextView)convertView.findViewById(R.id.tv_title);
			viewHolder.unreadText=(TextView)convertView.findViewById(R.id.scoret_text);
			viewHolder.tv_info=(TextView)convertView.findViewById(R.id.tv_info);
			viewHolder.viewsplit=convertView.findViewById(R.id.viewsplit);
			// The holder rides on the view's tag, so a recycled convertView skips all findViewById
			// calls in the else branch.
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// The holder is rebound on every call, so on a recycled view it points at the item now
		// shown, not the one first inflated.
		viewHolder.homeworkintance=homework;
		// A non-empty title is shown with its HTML tags removed by HtmlCompat.replaceHtmlTag.
		// Otherwise the fixed prefix is followed by the item's content text.
		if(homework != null && StringCompat.isNotNull(homework.getQutitle())){
			viewHolder.tv_title.setText(HtmlCompat.replaceHtmlTag(homework.getQutitle()));
		}else{
			viewHolder.tv_title.setText("作业留言:"+homework.getQucontent());
		}
		
		// When the subject name is null this text is not written, so a recycled row keeps whatever
		// it last showed.
		if(homework.getSubjectname()!=null){
			if(StringCompat.isNotNull(homework.getStuname())){
				viewHolder.tv_grade_class.setText(homework.getSubjectname()+"("+homework.getStuname()+")");
			}else{
				viewHolder.tv_grade_class.setText(homework.getSubjectname());
			}
			
		}
		
		// Only status 2 shows the badge, for example a total score of 85 gives "85分". Every other
		// status hides it, which also clears a badge left on a recycled row.
		if(homework.getStatus()==2){
			viewHolder.unreadText.setVisibility(View.VISIBLE);
			viewHolder.unreadText.setText(homework.getTotalscore()+"分");
		}else{
			viewHolder.unreadText.setVisibility(View.GONE);
		}
		// Status 0 and any value outside 0 to 3 both give the not-finished text in deep sky blue.
		// Status 1 gives not-marked in crusta, and 2 and 3 both give marked in battleship gray.
		if(homework.getStatus()==0)
		{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
		}else
		if(homework.getStatus()==1)
		{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
		}else
		if(homework.getStatus()==2)
		{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}else
		if(homework.getStatus()==3)
		{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_marked));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}
		else{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));
		}
		
		// Parsing and formatting with the same pattern normalises the stored string. parse reads
		// only the leading match, so any seconds after the minutes are dropped. On a
		// ParseException the info text keeps its previous content.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = homework.getWorkendtime();
		Date date;
		try {
			 date = sdf.parse(time);
			 String strDate = sdf.format(date);
			viewHolder.tv_info.setText("截止："+strDate);//时间
			viewHolder.tv_info.setTextColor(context.getResources().getColor(R.color.text_input_color));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		
		return convertView;
	}
	/**
	 * Caches the row's child views and the item currently bound to them.
	 */
	public class ViewHolder{
        private ImageView img_subject;
        public TextView tv_info;
        public TextView tv_time;
        private LibMarqueeTextView tv_title;
        private TextView tv_grade_class;
        private TextView unreadText;
        private View viewsplit;
        public Stuworklistdatabean homeworkintance;  
    }

}
