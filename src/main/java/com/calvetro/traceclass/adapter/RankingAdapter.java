/*
 * Feeds a list view with one row per ActionBean, showing an icon and a label picked by the bean's
 * package type and its selected flag. The caller supplies the list at construction and can swap it
 * with reloda, which triggers a redraw. getCount reports zero for a null list, so the adapter can
 * be attached before data arrives. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, then sets the icon, label and row background from the current bean.
 */
package com.calvetro.traceclass.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.ActionBean;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and to read colour resources.
	 */
	Activity context;
	/**
	 * The caller's list is held by reference and may be null, which yields zero rows.
	 */
	List<ActionBean> actionBeanList;
	
	
	public RankingAdapter(Activity context,List<ActionBean> actionBeanList){
		this.actionBeanList = actionBeanList ;
		this.context=context;
	}	
	

	public int getCount() {
		return actionBeanList == null ? 0 : actionBeanList.size();
	}
	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the attached view asks again
	 * for the count and rows; passing null empties the view.
	 */
	public void reloda(List<ActionBean> actionBeanList) {
		this.actionBeanList = actionBeanList;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return actionBeanList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a bean across a reload.
		return position;
	}
	 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ActionBean actionBean = (ActionBean) getItem(position);
		// Inflation and child lookup happen only when no recycled row is offered; later binds take
		// the cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent; the list view attaches the row after getView returns.
			convertView = inflater.inflate(R.layout.rankinglistlayout, null);
			holder.iv_actionimg = (ImageView) convertView.findViewById(R.id.iv_actionimg);
			holder.tv_actionname= (TextView) convertView.findViewById(R.id.tv_actionname);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// Each of the five recognised types picks its own pair of drawables, the press variant
		// when selected. group and prise show fixed text, the other three the bean's action name.
		// Matching is exact and case-sensitive; any other type leaves icon and text as the
		// recycled row had them.
		if (actionBean.getPpackagetype().equals("group")) {
			if (actionBean.isselect()) {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingfzpress);
			} else {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingfz);
			}
			holder.tv_actionname.setText("分组排行");
		}else if(actionBean.getPpackagetype().equals("prise")){
			if (actionBean.isselect()) {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingbypress);
			}else{
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingby);
			}
			holder.tv_actionname.setText("表扬排行");
		}else if(actionBean.getPpackagetype().equals("examination")){
			if (actionBean.isselect()) {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankinghdpress);
			} else {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankinghd);
			}
			holder.tv_actionname.setText(actionBean.getActionName());
		}else if(actionBean.getPpackagetype().equals("activity")){
			if (actionBean.isselect()) {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankinglxpress);
			} else {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankinglx);
			}
			holder.tv_actionname.setText(actionBean.getActionName());
		}else if(actionBean.getPpackagetype().equals("selfprobe")){
			if (actionBean.isselect()) {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingzlpress);
			} else {
				holder.iv_actionimg.setBackgroundResource(R.drawable.rankingzl);
			}
			holder.tv_actionname.setText(actionBean.getActionName());
		}
		// The row background follows selection for every bean, whatever its type.
		if (actionBean.isselect()) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.selectlight));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	/**
	 * Caches the row's two child views so rebinding avoids repeated lookups.
	 */
	public class ViewHolder {
		private ImageView iv_actionimg;
		private TextView tv_actionname;
	}
	
}
