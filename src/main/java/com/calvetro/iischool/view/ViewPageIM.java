/*
 * ViewPager that sends touch events to the current page's ZoomImageView while zoomStatus is true,
 * and to normal paging otherwise. Callers must call setCurPos on each page change so that CurPos
 * matches the shown page. Leaving a page resets its zoom. Both paths cast the adapter to
 * MyPagerAdapter.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calvetro.iischool.ui.adapter.MyPagerAdapter;

/**
 * 绑定的适配器必须为MyPagerAdapter
 */
public class ViewPageIM extends ViewPager {
    //CurPos当前位置;prePos之前位置
    int prePos, CurPos;
    //当前页的缩放图片view
    ZoomImageView mainView;

    public ViewPageIM(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPageIM(Context context) {
        super(context);
        init();
    }

    private void init() {
    }


    public int getCurPos() {
        return CurPos;
    }


    /**
     * Swiping from zoomed page 2 to page 3 works like this: setCurPos(3) sees prePos 2 ≠ 3 and a
     * zoomed mainView, fetches page 2's view and calls initImageView on it, then sets prePos to 3.
     */
    public void setCurPos(int curPos) {
        CurPos = curPos;
        //滑动view后,滑出的view放大后恢复原样
        if (prePos != curPos && mainView != null && mainView.isZoom()) {
            mainView = ((MyPagerAdapter) getAdapter()).getCurView(prePos);
            if (mainView != null)
                mainView.initImageView();
        }
        prePos = curPos;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fetched again on every event, which also keeps mainView current for the zoom check in
        // setCurPos.
        mainView = ((MyPagerAdapter) getAdapter()).getCurView(CurPos);

        boolean result;
        // While zoomed, the ViewPager never sees the event, so a swipe cannot change pages.
        if (mainView.zoomStatus()) {
            // 缩放状态就不用父类的方法
             mainView.dispatchTouchEvent(ev);
             result = true;
        } else {
            // 未缩放状态就用父类的方法
            try {
                // An exception from ViewPager's own handling is printed and the event is reported
                // as not handled.
                result = super.dispatchTouchEvent(ev);
            }catch (Exception e){
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
