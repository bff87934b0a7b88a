/*
 * Shows one row per group of content beans; each row has a date header taken from the group's
 * first bean and a nested ListView holding the whole group. getView takes the group at the
 * position and splits the first bean's ctime into a year-month part and a day part. It then hands
 * the group to a new PersonHomeListItemAdapter for the inner list. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.im.model.bean.S2CAppGetContentBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PersonHomeListAdapter extends BaseAdapter {
	/**
	 * Each inner list becomes one row; a null outer list makes getCount return zero.
	 */
	public List<List<S2CAppGetContentBean>>  listMsg;
	private Context context;
	private LayoutInflater mInflater;
	private PersonHomeListItemAdapter adapter;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	
	public static class ViewHolder {
		TextView date;
		TextView dateBottom;
		ListView  listView;
		
		
	}
	
	public PersonHomeListAdapter(Activity activity,List<List<S2CAppGetContentBean>> list) {
		this.context = activity;
		this.listMsg = list;
		mInflater = LayoutInflater.from(activity);
		
	}
	
	@Override
	public int getCount() {
		return listMsg == null?0:listMsg.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_person_home, parent, false);
			mHolder = new ViewHolder();
			mHolder.date = (TextView) convertView.findViewById(R.id.date_top);
			mHolder.dateBottom = (TextView) convertView.findViewById(R.id.date_bottom);
			mHolder.listView = (ListView) convertView.findViewById(R.id.content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		List<S2CAppGetContentBean> beanList = listMsg.get(position);
		// A null or empty group binds nothing, so a recycled row keeps the texts and inner adapter
		// from its last use.
		if(beanList != null && beanList.size() > 0){
			S2CAppGetContentBean bean =  beanList.get(0);
			String time =  bean.getCtime();
			// With ctime laid out as yyyy-MM-dd HH:mm:ss, characters 0 to 7 are the year and month
			// and characters 8 to 10 are the day of month; a string shorter than 10 characters
			// throws StringIndexOutOfBoundsException.
			mHolder.date.setText(time.substring(0,7));
			mHolder.dateBottom.setText(time.substring(8,10));
			// A fresh item adapter is built on every bind, so the field only holds the one for the
			// row bound most recently.
			adapter = new PersonHomeListItemAdapter(context,beanList);
			mHolder.listView.setAdapter(adapter);
		}
		return convertView;
	}
}
