package com.calvetro.iischool.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvetro.iischool.R;
import com.calvetro.iischool.view.InitPush;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页表情：前 InitPush.NUM 格为表情，最后一格为删除键
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext;
	private int currentPage;
	private List<Integer> faceIds = new ArrayList<Integer>();

	public FaceAdapter(Context context, int currentPage) {
		this.mContext = context;
		this.currentPage = currentPage;
		faceIds.addAll(InitPush.getInstance(context).getFaceMap().values());
	}

	@Override
	public int getCount() {
		return InitPush.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		/** 0：表情 1：删除键 */
		public int type;
		public ImageView faceIV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			ImageView iv = new ImageView(mContext);
			int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewHolder.faceIV = iv;
			convertView = iv;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == InitPush.NUM) {
			// 最后一格是删除键
			viewHolder.type = 1;
			viewHolder.faceIV.setImageResource(R.drawable.emotion_del_selector);
			viewHolder.faceIV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.type = 0;
			int count = currentPage * InitPush.NUM + position;
			if (count < faceIds.size()) {
				viewHolder.faceIV.setImageResource(faceIds.get(count));
				viewHolder.faceIV.setVisibility(View.VISIBLE);
			} else {
				viewHolder.faceIV.setImageDrawable(null);
				viewHolder.faceIV.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
