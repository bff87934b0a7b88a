package com.calvetro.phonegap.likework.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A ListAdapter that also supplies group header views for StickyListHeadersListView.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
	
	/**
	 * id，判断分组的标识，和分组名无关，返回内容相等则表示为一组
	 * @param position ListView在该位置的index标识
	 * @return headerId 分组的id标识
	 */
	public long getHeaderId(int position);
	
	/**
	 * 获取分组名的view
	 * @param position ListView在该位置的index标识
	 * @param convertView：view控件缓存对象
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);	
	
}
