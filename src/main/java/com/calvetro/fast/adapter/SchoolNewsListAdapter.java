/*
 * Binds school-news entries into recycled rows of a layout chosen by the caller, setting a title
 * and a publish time. The time is parsed from its full stored form and shown in a shorter
 * month/day form.
 */
package com.calvetro.fast.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welridex.model.result.schoolnews.Datalist;
import com.calvetro.compat.StringCompat;
import com.calvetro.hxy.R;
import com.calvetro.lib_tools.LibViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SchoolNewsListAdapter extends ArrayAdapter<Datalist> {
    
    private Context context;
    /**
     * Caller-supplied layout, which must contain the time_news and title_news views.
     */
    private int resourceid ;
    private LayoutInflater inflater;
    
    public SchoolNewsListAdapter(Context context, int resource, List<Datalist> objects) {
        super(context, resource, objects);
        this.context = context;
        resourceid = resource;
        this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Datalist datalist = getItem(position);
        if(convertView==null)
        {
        	convertView=inflater.inflate(resourceid, null);
        }
        TextView time_tv=LibViewHolder.get(convertView, R.id.time_news);
        TextView title_tv=LibViewHolder.get(convertView, R.id.title_news);
        title_tv.setText(datalist.getTitle());
        
        String time=datalist.getPublishtime();
        // With no publish time, the reused row keeps its earlier time text.
        if(StringCompat.isNotNull(time))
        {
        	  // A value such as year-month-day hours:minutes:seconds becomes month/day
        	  // hours:minutes, dropping the year and the seconds.
        	  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  SimpleDateFormat sdf01 = new SimpleDateFormat("MM/dd HH:mm");
			  try {
			  Date date = sdf.parse(time);
			  String strDate = sdf01.format(date);

			    time_tv.setText(strDate);
			  } catch (ParseException e) {
			  e.printStackTrace();
			 }
        	  
        }
        
        return convertView;
    }

}
