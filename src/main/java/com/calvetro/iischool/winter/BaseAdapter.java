/*
 * Abstract menu adapter that supplies WinterWorkIts items and page-change callbacks to a
 * HorizontalScrollMenu. notifyDataSetChanged forwards itself to that menu, so
 * setHorizontalScrollMenu must be called first or it throws NullPointerException.
 */
package com.calvetro.iischool.winter;

import com.welridex.model.winterwork.WinterWorkIts;

import java.util.List;

public abstract class BaseAdapter {

	private HorizontalScrollMenu mHorizontalScrollMenu;
	
	public void setHorizontalScrollMenu(HorizontalScrollMenu horizontalScrollMenu){
		mHorizontalScrollMenu = horizontalScrollMenu;
	}
	
	public void notifyDataSetChanged() {
		mHorizontalScrollMenu.notifyDataSetChanged(BaseAdapter.this);
	}
	
	public abstract List<WinterWorkIts> getMenuItems();

	public abstract void onPageChanged(int position, boolean isOnCreate);
}
