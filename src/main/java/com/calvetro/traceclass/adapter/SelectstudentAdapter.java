/*
 * Lists one letter per StudentGroup, drawing the letter larger, 16 instead of 13 sp, when that
 * group's selection flag is set. Rows reuse a ViewHolder kept in the tag, and both size and text
 * are set on every bind.
 */
package com.calvetro.traceclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.bean.StudentGroup;

import java.util.List;

public class SelectstudentAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference; a null list gives zero rows.
	 */
	List<StudentGroup> usergrouplist;
	public SelectstudentAdapter(Context mContext,List<StudentGroup> usergrouplist){
		this.context = mContext;
		this.usergrouplist = usergrouplist;
	}
	@Override
	public int getCount() {
		return usergrouplist!=null?usergrouplist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return usergrouplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder finalHolder;
		if(view==null){ 
			//用来导入布局
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.selectorletterlayout, null);
			//创建一个ViewHold对象
			finalHolder = new ViewHolder();
			//得到各个控件的对象
			finalHolder.slectletter = (TextView) view.findViewById(R.id.slectletter);
			view.setTag(finalHolder);//绑定ViewHolder对象
		}else{
			finalHolder = (ViewHolder) view.getTag();//取出ViewHolder对象
		}
		// Size is set in both branches because a recycled row may still carry the other size.
		if (usergrouplist.get(position).isSelecstudentletter()) {
			finalHolder.slectletter.setTextSize(16f);
		} else {
			finalHolder.slectletter.setTextSize(13f);
		}
		finalHolder.slectletter.setText(usergrouplist.get(position).getLetter());
		return view;
	}
	public class ViewHolder{
		private TextView slectletter;
	}
}
