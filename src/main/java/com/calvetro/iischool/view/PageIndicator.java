/*
 * Contract for a page indicator that follows a ViewPager's page changes, binds to a pager,
 * optionally at a start page, and forwards page events.
 */
package com.calvetro.iischool.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
    void notifyDataSetChanged();
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
