/*
 * Watches an AbsListView's scroll callbacks and stops a playing sound view that has scrolled
 * mostly out of its row. Each onScroll call stores the visible range in fields, then stopOldMedia
 * walks the visible rows using visibleCount from those fields, so the stores must come first.
 * Changes of scroll state are only logged. Each callback stops at most one player, because the
 * scan returns after the first stop.
 */
package com.calvetro.view;

import android.graphics.Rect;
import android.widget.AbsListView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.WorkAttachBean;
import com.calvetro.video.LibSoundView;

/**
 * 旧代码参考
 */
public class OldScrollStateChangedListener implements AbsListView.OnScrollListener {
    private int firstVisible;
    private int visibleCount;
    private int totalCount;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // 当前为停止滑动
                Lite.logger.e("videoTest","SCROLL_STATE_IDLE");
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // 手指触摸屏幕滑动时
                Lite.logger.e("videoTest","SCROLL_STATE_TOUCH_SCROLL");
                break;
            case SCROLL_STATE_FLING:
                // 由于用户的操作，屏幕产生惯性滑动时
                Lite.logger.e("videoTest","SCROLL_STATE_FLING");
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			             int totalItemCount) {
        // These fields are stored before stopOldMedia runs, because that method reads visibleCount
        // to bound its loop.
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
        stopOldMedia(absListView);
    }

    /**
     * 停止滑出屏幕且正在播放的多媒体
     */
    private void stopOldMedia(AbsListView view) {
        Lite.logger.e("======", "=============================");
        // Index i runs over the list's attached children, which are the rows on screen now, not
        // adapter positions.
        for (int i = 0; i < visibleCount; i++) {
            // A null list, an empty child slot or a row without the sound view skips to the next
            // row.
            if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.libpwk_SoundView) == null) {
                continue;
            }
            Lite.logger.e("firstVisibleItem=", "" + firstVisible);
            firstVisible++;
            LibSoundView sv = (LibSoundView) LibViewHolder.get(view.getChildAt(i), R.id.libpwk_SoundView);
            WorkAttachBean att = (WorkAttachBean) sv.getTag();
            Lite.logger.e("SoundViewisVisibility= ", "" + sv.getVisibility());
            // Only attachments of type 2 are checked; a row with no tag is skipped.
            if(att != null && 2 == att.getAttachtype()){
                Rect rect = new Rect();
                // The rect receives the part of the view that is visible, in the view's own
                // coordinates.
                sv.getLocalVisibleRect(rect);
                int height = sv.getHeight();
                Lite.logger.e("videoTest", "i=" + i + ",videoheight3 = " + height + ",rect.top = " + rect.top + ",rect.left =" + rect.left + ",rect.right =" + rect.right + ", rect.bottom = " + rect.bottom);
                // For a view 400 px tall, bottom 150 (< 200) or top 80 (> 70) stops it, but only
                // while isProgress is true.
                if ((rect.bottom < height / 2 || rect.top > 70) && sv.isProgress()) {
                    //视频半露 或者要滑出屏幕 并且 正在播放
                    sv.stopSound();
                    // Later rows are not checked in this callback.
                    return;
                }
            }
        }
    }
}
