/*
 * Listens for list scrolling and stops a playing back-style sound view once it has left most of
 * its row. onScroll stores the visible range, then stopMedia checks each visible row for a view
 * with id libsoundviewback whose tagged attachment has type 2. State changes are only logged. Each
 * callback stops at most one view, because the scan returns on the first stop.
 */
package com.calvetro.view;

import android.graphics.Rect;
import android.widget.AbsListView;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.LibViewHolder;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.exam.WorkAttachBean;

/**
 * 处理列表多媒体停止播放
 */
public class ScrollStateChangedListener implements AbsListView.OnScrollListener{
    private int firstVisible;
    private int visibleCount;
    private int totalCount;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE:
                // 当前为停止滑动
                Lite.logger.e("videoTest", "SCROLL_STATE_IDLE");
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
        this.firstVisible= firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
        // The scan uses visibleCount, so it runs only after the fields above are set.
        stopMedia(absListView);
    }

    /**
     * 停止滑出屏幕且正在播放的多媒体
     */
    private void stopMedia(AbsListView view){
        Lite.logger.e("videoTest","firstVisiblePos  =  "+firstVisible + "visibleItemCount =  " + visibleCount);
        // Index i counts attached children, meaning the rows on screen, starting from the top one.
        for(int i=0;i<visibleCount;i++){
            // Rows are checked only when the list, the child and its libsoundviewback view all
            // exist.
            if(view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.libsoundviewback) != null){
                LibSoundViewBack sv = (LibSoundViewBack) LibViewHolder.get(view.getChildAt(i),R.id.libsoundviewback);
                WorkAttachBean att = (WorkAttachBean) sv.getTag();
                // A null tag or any attachment type other than 2 is skipped.
                if(att != null && att.getAttachtype() == 2){
                    Rect rect=new Rect();
                    sv.getLocalVisibleRect(rect);
                    int videoheight3 = sv.getHeight();
                    Lite.logger.e("videoTest","i="+i+"===videoheight3:" +videoheight3 + "===rect.top:"+rect.top+"===rect.left:"+rect.left+"===rect.right:"+rect.right+"===rect.bottom:"+rect.bottom);
                    // For a view 300 px tall, bottom 140 (< 150) or top 250 (> 200) stops it when
                    // its isProgress field is true.
                    if(( rect.bottom < videoheight3/2 || rect.top >200) && sv.isProgress) {
                        //视频半露 或者要滑出屏幕 并且 正在播放
                        sv.stopAudio();
                        // Later rows stay unchecked until the next scroll callback.
                        return;
                    }
                }
            }
        }
    }
}
