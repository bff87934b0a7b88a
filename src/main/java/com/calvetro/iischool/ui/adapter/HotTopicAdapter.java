/*
 * Shows hot topics as a list of single text rows, each topic wrapped in hash signs, with a null
 * list treated as empty.
 */
package com.calvetro.iischool.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.iischool.R;
import com.calvetro.im.model.HotTopic;

import java.util.List;

public class HotTopicAdapter extends BaseAdapter {
	private Context mContext;
	private List<HotTopic> lstHotTopic;
	private LayoutInflater infalter;

	public HotTopicAdapter(Context c, List<HotTopic> data) {
		lstHotTopic = data;
		mContext = c;
		// The context must be an Activity, since its layout inflater is reached through a cast;
		// any other context throws ClassCastException.
		infalter = ((Activity) mContext).getLayoutInflater();
	}

	public static class ViewHolder {
		public HotTopic currentHotTopic;
		TextView txtHotTopic;
	}
	
	public int getCount() {
		return lstHotTopic != null ? lstHotTopic.size() : 0;
	}

	public Object getItem(int position) {
		return lstHotTopic != null ? lstHotTopic.get(position) : null;
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			convertView = infalter.inflate(R.layout.item_hottopic, parent, false);
			mHolder = new ViewHolder();
			mHolder.txtHotTopic = (TextView) convertView.findViewById(R.id.txtHotTopic);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		HotTopic bean = lstHotTopic.get(position);
		// A null entry leaves the row's previous text and topic. Otherwise a topic such as "exam"
		// is shown as "#exam#".
		if (bean != null) {
			mHolder.txtHotTopic.setText("#" + bean.getTopic() + "#");
			mHolder.currentHotTopic = bean;
		}

		return convertView;
	}

}
