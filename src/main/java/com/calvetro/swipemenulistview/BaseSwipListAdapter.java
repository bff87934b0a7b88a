/*
 * Base list adapter for swipe-menu lists; every row may be swiped unless a subclass overrides the
 * per-position check.
 */
package com.calvetro.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * 类描述：    	水平侧滑删除的适配器
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
