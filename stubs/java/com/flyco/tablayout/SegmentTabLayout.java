/*
 * Stand-in for FlycoTabLayout's SegmentTabLayout (the served 3.0.0 needs AndroidX): a segmented control of
 * text tabs, each with a message dot. A tap on another segment selects it and calls onTabSelect, a tap on
 * the selected one calls onTabReselect; setCurrentTab selects without calling the listener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends FrameLayout {
    private final LinearLayout mTabsContainer;
    private String[] mTitles = new String[0];
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, CommonTabLayout.COLOR_SELECTED);
        frame.setCornerRadius(8);
        mTabsContainer.setBackground(frame);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        mTitles = titles;
        mTabsContainer.removeAllViews();
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        for (int i = 0; i < titles.length; i++) {
            mTabsContainer.addView(makeTab(i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabSelection(mCurrentTab);
    }

    private View makeTab(final int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setText(mTitles[position]);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        tab.addView(CommonTabLayout.makeDot(context), new LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            FrameLayout tab = (FrameLayout) mTabsContainer.getChildAt(i);
            TextView title = (TextView) tab.getChildAt(0);
            title.setTextColor(selected ? 0xFFFFFFFF : CommonTabLayout.COLOR_SELECTED);
            title.setBackgroundColor(selected ? CommonTabLayout.COLOR_SELECTED : 0x00000000);
            tab.setSelected(selected);
        }
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }


    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }

    /** Shows the red message dot of a tab. */
    public void showDot(int position) {
        if (position < mTabsContainer.getChildCount()) {
            ((FrameLayout) mTabsContainer.getChildAt(position)).getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int position) {
        if (position < mTabsContainer.getChildCount()) {
            ((FrameLayout) mTabsContainer.getChildAt(position)).getChildAt(1).setVisibility(View.GONE);
        }
    }
}
