/*
 * Scroll listener for a list whose rows hold a sound view; while scrolling it measures how much of
 * each visible row is on screen and stops a playing recording whose row is less than half visible.
 * onScroll stores the item counts in fields, then passes each child view to getVisibilityPercents.
 * That method fills the shared mCurrentViewRect through getLocalVisibleRect and turns it into a
 * percentage. onScrollStateChanged only logs the state. stopOldMedia makes a similar check on the
 * sound view's own visible rect and uses visibleCount as saved by onScroll.
 */
package com.calvetro.tweetwork.listener;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;
import com.calvetro.video.LibSoundView_work;

public class ViewScrollStateChangedListener implements AbsListView.OnScrollListener {

    String TAG = "ViewScrollStateChangedListener";

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE://处于停止或无滑动状态(0)
                Lite.logger.e("videoTest", "SCROLL_STATE_IDLE");
                break;
            case SCROLL_STATE_TOUCH_SCROLL://手指拖动(1)
                Lite.logger.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                break;
            case SCROLL_STATE_FLING://惯性滑动(2)
                Lite.logger.e("videoTest", "SCROLL_STATE_FLING");
                break;
        }
    }

    /**
     * Overwritten on every onScroll; stopOldMedia reads visibleCount and also increments
     * firstVisible.
     */
    private int firstVisible;
    private int visibleCount;

    private int totalCount;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;

        int VisibleItemCount = visibleCount;

        // 录音条目可见不足一半且正在播放时停止播放
        try {
            int percents;
            // The index i counts from the first visible row, because getChildAt indexes the list's
            // current children, not adapter positions.
            for (int i = 0; i < VisibleItemCount; i++) {
                if (view != null && view.getChildAt(i) != null) {
                    percents = getVisibilityPercents(view.getChildAt(i));
                    // Only rows under 50% are checked, and only sound views tagged with a
                    // WorkAttachBean of attachtype 2. The return stops at most one recording per
                    // callback. A row whose view cannot be cast, or that has none, throws, and the
                    // catch ends the pass.
                    if (percents < 50) {
                        LibSoundView_work libSoundView = (LibSoundView_work) LibViewHolder.get(view.getChildAt(i), R.id.libpwk_SoundView);
                        if (libSoundView.getTag() != null) {
                            WorkAttachBean workAttachBean = (WorkAttachBean) libSoundView.getTag();
                            if (workAttachBean.getAttachtype() == 2) {
                                if (libSoundView.isPlaying()) {
                                    libSoundView.resl();
                                    return;
                                }
                            }
                        }
                    }
                    Lite.logger.d("onScroll", "<< getVisibilityPercents, percents:" + i + "=" + percents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopOldMedia(AbsListView view) {
        int VisibleItemCount = visibleCount;
        LibSoundView libSoundViewBack;
        Lite.logger.e("======", "=============================");
        int i;
        int videoheight3;
        for (i = 0; i < VisibleItemCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.libpwk_SoundView) != null) {
                Lite.logger.e("firstVisibleItem=", "" + firstVisible);
                // Advanced once per row holding a sound view; it is only used in the log line
                // above.
                firstVisible++;
                libSoundViewBack = (LibSoundView) LibViewHolder.get(view.getChildAt(i), R.id.libpwk_SoundView);

                WorkAttachBean workAttachBean = (WorkAttachBean) libSoundViewBack.getTag();

                Lite.logger.e("SoundViewisVisibility= ", "" + libSoundViewBack.getVisibility());
                if (workAttachBean != null) {
                    if (2 == workAttachBean.getAttachtype()) {
                        Rect rect = new Rect();
                        libSoundViewBack.getLocalVisibleRect(rect);
                        videoheight3 = libSoundViewBack.getHeight();
                        Lite.logger.e("videoTest", "i=" + i + ",videoheight3 = " + videoheight3 + ",rect.top = " + rect.top + ",rect.left =" + rect.left +
                                ",rect.right =" + rect.right + ", rect.bottom = " + rect.bottom);
                        // For example, a view 120 high whose visible bottom is 50 is below half of
                        // 120 (60), so it is stopped if in progress. A visible top greater than 70
                        // stops it as well.
                        if (rect.bottom < (videoheight3 / 2) || rect.top > 70) {//录音控件大部分滑出屏幕
                            //判断是否属于播放状态，若是就停止播放，若不是就不处理
                            if (libSoundViewBack.isProgress()) {
                                libSoundViewBack.stopSound();
                                return;
                            }
                        }

                    }
                }
            }
        }
    }


    /* Returns view visibility in percents. */
    Rect mCurrentViewRect = new Rect();

    /**
     * The rect is reused across calls, so each call's result depends only on the view passed in.
     * Example: height 200 with top 80 gives (200 - 80) * 100 / 200 = 60; bottom 90 gives 45; a
     * fully shown view keeps 100.
     */
    public int getVisibilityPercents(View currentView) {
        int percents = 100;

        currentView.getLocalVisibleRect(mCurrentViewRect);
        Lite.logger.d(TAG, "getVisibilityPercents mCurrentViewRect top " + mCurrentViewRect.top + ", left " + mCurrentViewRect.left + ", bottom "
                + mCurrentViewRect.bottom + ", right " + mCurrentViewRect.right);

        int height = currentView.getHeight();
        Lite.logger.d(TAG, "getVisibilityPercents height " + height);

        // The top is tested first, so a view cut at both ends is measured by its top only.
        if (viewIsPartiallyHiddenTop()) {
            // top is cut off
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = mCurrentViewRect.bottom * 100 / height;
        }
        setVisibilityPercentsText(currentView, percents);

        Lite.logger.d(TAG, "<< getVisibilityPercents, percents " + percents);
        return percents;
    }

    private boolean viewIsPartiallyHiddenBottom(int height) {
        // A bottom of 0 or less, or one reaching the full height, does not count as cut off at the
        // bottom.
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }


    private void setVisibilityPercentsText(View currentView, int percents) {
    }
}
