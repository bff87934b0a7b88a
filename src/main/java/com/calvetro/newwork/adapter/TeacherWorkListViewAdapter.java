/*
 * Shows a teacher's assigned homework as list rows. Each row has a title, grade and class with the
 * start time, a submitted/total count, a status text and colour, and the deadline. Only rows with
 * status 0 get a delete button, and the adapter itself is that button's click handler. The click
 * reads the item from the button's tag and posts a delete request as a background task. It then
 * returns to the UI thread to dismiss the loading dialog, report the outcome and, on success,
 * remove the item from arrayModel and refresh.
 */
package com.calvetro.newwork.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welridex.core.Lite;
import com.welridex.model.platform.PlatfromItem;
import com.calvetro.compat.PlatfromCompat;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.previewwork.databean.Teacherworklistbean;
import com.calvetro.previewwork.utils.LibMarqueeTextView;
import com.calvetro.support.view.LibToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeacherWorkListViewAdapter extends ArrayAdapter<Teacherworklistbean> implements View.OnClickListener{

	private int resourceid;
    private LayoutInflater inflater;
    private Context context;
    private int posi;
	/**
	 * This is the same list passed to super, so removing an item here drops it from the adapter.
	 */
	private List<Teacherworklistbean> arrayModel;
    /**
     * Written by the background delete task and read by the UI runnable it posts afterwards. The
     * field is shared by all delete requests.
     */
    boolean isNetOk;//是不是请求网络成功
    public TeacherWorkListViewAdapter(Context context, int textViewResourceId, List<Teacherworklistbean> objects) {
        super(context, textViewResourceId, objects);
        this.context=context;
        resourceid=textViewResourceId;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayModel = objects;
    }

    public void update(int pos) {
        posi=pos;
        notifyDataSetChanged();	//更新显示
    }

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Teacherworklistbean homework = getItem(position);  // 获取当前项的作业数据
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.libpwk_newwork_item_homework, null,false);
			viewHolder.tv_grade_class=(TextView)convertView.findViewById(R.id.tv_grade_class);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_title=(LibMarqueeTextView)convertView.findViewById(R.id.tv_title);
			viewHolder.unreadText=(TextView)convertView.findViewById(R.id.scoret_text);
			viewHolder.tv_info=(TextView)convertView.findViewById(R.id.tv_info);
			viewHolder.delete_tv=(TextView)convertView.findViewById(R.id.delete_tv);
			viewHolder.viewsplit=convertView.findViewById(R.id.viewsplit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		viewHolder.homeworkintance=homework;
		// Unlike the student list, the title is shown as stored, with no HTML tag removal.
		if(homework != null && StringCompat.isNotNull(homework.getQutitle())){
			viewHolder.tv_title.setText(homework.getQutitle());
		}else{
			viewHolder.tv_title.setText("作业留言:"+homework.getQucontent());
		}

		// A null or empty grade or class becomes empty text. The start time is parsed with
		// seconds, and only its hour and minute are shown, two tabs after grade plus class. If
		// parsing fails, this text is not updated at all.
		String grade= homework.getGradename();
		String classname=homework.getClassname();
		try{
			if(StringCompat.isNull(grade))
			{
				grade="";
			}
			if(StringCompat.isNull(classname))
			{
				classname="";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf01 = new SimpleDateFormat("HH:mm");
			String time = homework.getWorkstarttime();
			Date date;
			try {
				date = sdf.parse(time);
				viewHolder.tv_grade_class.setText(grade+classname+"\t\t"+sdf01.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}

		// The total is the submitted plus the unsubmitted count, for example 12 and 8 give
		// "已提交12/20".
		viewHolder.unreadText.setText("已提交"+homework.getSubmitnum()+"/"+(homework.getSubmitnum()+homework.getUnsubmitnum()));
		viewHolder.unreadText.setTextColor(context.getResources().getColor(R.color.text_input_color));
		// The button is hidden first because rows are recycled and only status 0 turns it back on.
		viewHolder.delete_tv.setVisibility(View.GONE);
		if(homework.getStatus()==0)
		{
			viewHolder.delete_tv.setVisibility(View.VISIBLE);
			// The tag carries the item so the single shared onClick knows which homework to
			// delete.
			viewHolder.delete_tv.setTag(homework);
			viewHolder.delete_tv.setOnClickListener(this);
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_start));
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.deep_sky_blue));

		}else
		if(homework.getStatus()==1)
		{
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.crusta));
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_marked));
		}else
		if(homework.getStatus()==2)
		{
			viewHolder.tv_time.setText("已完成");
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}else
		if(homework.getStatus()==3)
		{
			viewHolder.tv_time.setText("已完成");
			viewHolder.tv_time.setTextColor(context.getResources().getColor(R.color.battleship_gray));
		}
		else{
			viewHolder.tv_time.setText(context.getString(R.string.libpwk_not_finished));
		}

		// Parsing and formatting with the same pattern drops anything after the minutes. On
		// failure the previous deadline text stays.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = homework.getWorkendtime();
		Date date;
		try {
			 date = sdf.parse(time);
			 String strDate = sdf.format(date);
			viewHolder.tv_info.setText("截止："+strDate);//时间
		} catch (ParseException e) {
			e.printStackTrace();
		}



		return convertView;
	}
	public class ViewHolder{
        private ImageView img_subject;
        public TextView tv_info;
        public TextView tv_time;
        private LibMarqueeTextView tv_title;
        private TextView tv_grade_class;
        private TextView unreadText;
        private View viewsplit;
        public TextView delete_tv;
        public Teacherworklistbean homeworkintance;  
    }

	@Override
	public void onClick(View v) {
		// Without a network only a toast is shown, and no dialog or request is started.
		if (!Lite.netWork.isNetworkAvailable()) {
			LibToastUtils.showToast(getContext(), "无网络连接，请检查网络");
		}else {
			final Teacherworklistbean teacherworklistbean = (Teacherworklistbean) v.getTag();
			DialogUtils.getInstance().lloading(getContext(), "正在删除作业...");
			Lite.tasks.postRunnable(new Runnable() {
				@Override
				public void run() {
					PlatfromItem platfromItem = PlatfromCompat.data();
					JSONObject _jsonObject = new JSONObject();
					// The request body holds the homework id under roomworkid and its class id.
					_jsonObject.put("roomworkid", teacherworklistbean.getWorkid());
					_jsonObject.put("classid", teacherworklistbean.getClassid());
					byte[] _bytes = null;
					try {
						_bytes = Lite.http.postJSON2(StringCompat.formatURL(platfromItem.getInterfaceurl_java(),
								"/TSB_ISCHOOL_LCS_SERVER/newwork/delroomwork"), _jsonObject.toString());
						// The response bytes are decoded as UTF-8 JSON. Success needs a code key
						// equal to 1, and any exception on the way counts as failure.
						String _result = new String(_bytes, "UTF-8");
						JSONObject delresult = JSONObject.parseObject(_result);
						if (delresult.containsKey("code") && delresult.getInteger("code") == 1) {
							isNetOk = true;
						} else {
							isNetOk = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isNetOk = false;
					}
					((Activity) getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.getInstance().dismsiDialog();
							if (isNetOk) {
								LibToastUtils.showToast(getContext(), "删除成功");
								// Removal is by object match in the shared list, and
								// notifyDataSetChanged then rebinds the rows.
								arrayModel.remove(teacherworklistbean);
								notifyDataSetChanged();
							} else {
								LibToastUtils.showToast(getContext(), "删除失败");

							}
						}
					});
				}
			});
		}
	}

	/**
	 * Grades 1–6, 7–9 and 10–12 get three different stage prefixes before gradename, so 8 gets the
	 * second prefix. Any other number returns null.
	 */
	public String getGradeNumName(int gragenum,String gradename)
	{
		String name=null;
		switch (gragenum)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				name="小学"+gradename;
				break;
			}
			case 7:
			case 8:
			case 9:
			{
				name="初中"+gradename;
				break;
			}
			case 10:
			case 11:
			case 12:
			{
				name="高中"+gradename;
				break;
			}
		}
		return name;
	}



}
