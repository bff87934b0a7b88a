/*
 * Scroll listener for an AbsListView that works out the scroll direction from how much of the
 * first row is showing, then passes the edge rows and their visibility percentages to the abstract
 * getVisible. onScroll saves the first index, visible count and end-of-list flag in fields, and
 * onScrollStateChanged reads them when scrolling stops, so the idle pass depends on an earlier
 * onScroll. Each percentage comes from getVisibilityPercents, which reuses the one shared
 * mCurrentViewRect. A subclass implements getVisible and may receive it during scrolling and again
 * at rest.
 */
package com.calvetro.lib_tools;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.welridex.core.Lite;

/**
 * description： 继承滚动监听器，复写方法实现滚动状态改变等等
 */
public abstract class ListItemScrollStateChangedListener implements OnScrollListener {

    /**
     * 手指向下移动
     */
    public final static int MOVE_UP = 0;
    /**
     * 手指向上移动
     */
    public final static int MOVE_DOWN = 1;
    boolean scrollFlag = false;// 标记是否滑动
    boolean isFirst = true;
    String TAG = "ViewScrollStateChangedListener";
    /**
     * 划出可视区域大小
     */
    int visible = 0;
    /**
     * 最后一条划出可视区域大小
     */
    int endvisible = 0;
    /**
     * 是否向下滑动，默认向下
     */
    private int move = MOVE_DOWN;
    /**
     * 第一个可以显示的的下标
     */
    private int firstVisible;
    /**
     * 可见总数
     */
    private int visibleCount;
    /**
     * 列表项总数
     */
    private int totalCount;
    /**
     * 滚动到最后一个 最后可见项的值
     */
    int lastVisibleItemPosition;
    /**
     * 存储一次滚动事件 中当前View第一个可见的item 的数据
     */
    int oldVisibleItem = -1;
    /**
     * 当前的visible 比较
     */
    int visibleThem = 100;
    /**
     * Set by onScroll when the last adapter item is on screen; onScrollStateChanged reads it to
     * decide whether to measure again at rest.
     */
    boolean isEnd = false;
    // 记录当前 Item 的在 ListView 中的位置
    Rect mCurrentViewRect = new Rect();

    /**
     * On SCROLL_STATE_IDLE it calls getVisible only when the list is at its end and the last
     * direction was MOVE_UP; other states only update scrollFlag and log.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 是否正在滚动
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            scrollFlag = true;
        } else {
            scrollFlag = false;
        }

        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            Lite.logger.d(TAG, "onScrollStateChanged:滚动停止时的状态");
            if (isEnd && move == ListItemScrollStateChangedListener.MOVE_UP) {
                if (view != null && view.getChildAt(0) != null) {
                    // Measures the first two children, as the MOVE_DOWN pass in onScroll does, but
                    // uses firstVisible and visibleCount saved by the last onScroll, since this
                    // callback gets no positions.
                    visible = getVisibilityPercents(view.getChildAt(0));
                    View nextView = null;
                    if (visibleCount >= 2) {
                        nextView = view.getChildAt(1);
                        endvisible = getVisibilityPercents(nextView);
                    }
                    getVisible(view.getChildAt(0), nextView, firstVisible, visible, endvisible, move, isEnd);
                    if (45 < visible && visible < 50) {
                    }
                    Lite.logger.d("onScroll", "<< getVisibilityPercents, percents:0=" + visible);
                }

            }

        } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            Lite.logger.d(TAG, "onScrollStateChanged:触摸正在滚动，手指还没离开界面时的状态");
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            Lite.logger.d(TAG, "onScrollStateChanged:用户在用力滑动后，ListView由于惯性将继续滑动时的状态");
        }

    }

    /**
     * Runs for every scroll step: it finds the direction, sets isEnd, calls getVisible once for
     * that direction, then stores a reference value for the next step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // An empty list or a list with no visible rows has no child to measure, so the method
        // leaves every field as it was.
        if (totalItemCount == 0 || visibleItemCount == 0) {
            return;
        }
        if (view != null && view.getChildAt(0) != null) {

            visible = getVisibilityPercents(view.getChildAt(0));
        }
        Lite.logger.d(TAG, "visibleThem:" + visibleThem + "  visible:" + visible);
        // 判断滚动方向
        if (visibleThem > visible) {
            move = MOVE_DOWN;
            Lite.logger.d(TAG, "onScroll:向下滑动");
        }

        if (visibleThem < visible) {
            move = MOVE_UP;
            Lite.logger.d(TAG, "onScroll:向上滑动");
        }
        try {


            // Saved here because the MOVE_UP branch overwrites visible with the last child's
            // percentage, but the reference for the next call must use the first child.
            int firstChildVisible = visible;
            firstVisible = firstVisibleItem;
            visibleCount = visibleItemCount;
            totalCount = totalItemCount;

            Lite.logger.d(TAG, "onScroll:可见总数：" + visibleItemCount + "  第一个显示的" + firstVisibleItem + "   列表项中总数 ：" + totalItemCount);
            Lite.logger.d(TAG, " 当前 第一个显示的" + firstVisibleItem + "   上一一次第一个：" + oldVisibleItem);

            // At the end when the visible rows reach the last item, e.g. first 7 plus 3 visible
            // equals a total of 10.
            if ((firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)) {
                Lite.logger.d(TAG, "onScroll:滚动到最后一行了");
                isEnd = true;
            } else {
                isEnd = false;
            }

            if (move == MOVE_DOWN) {
                if (view != null && view.getChildAt(0) != null) {
                    visible = getVisibilityPercents(view.getChildAt(0));
                    View nextView = null;
                    if (visibleCount >= 2) {
                        nextView = view.getChildAt(1);
                        endvisible = getVisibilityPercents(nextView);
                    }

                    getVisible(view.getChildAt(0), nextView, firstVisibleItem, visible, endvisible, move, isEnd);
                    if (45 < visible && visible < 50) {
                    }
                    Lite.logger.d(TAG, "MOVE_DOWN   visible:=" + visible);
                }
            }
            if (move == MOVE_UP) {
                // For MOVE_UP the last visible child is measured and passed as the view, with the
                // child before it as nextView and 0 as endVisible.
                if (view != null && view.getChildAt(visibleItemCount - 1) != null) {
                    visible = getVisibilityPercents(view.getChildAt(visibleItemCount - 1));
                    View nextView = null;
                    if (visibleItemCount - 2 >= 0) {
                        nextView = view.getChildAt(visibleItemCount - 2);
                    }
                    getVisible(view.getChildAt(visibleItemCount - 1), nextView, firstVisibleItem, visible, 0, move,
                            isEnd);
                    if (45 < visible && visible < 50) {
                    }
                    Lite.logger.d(TAG, "MOVE_UP   visible:=" + visible);
                }
            }
            // 赋值
            if (oldVisibleItem < firstVisibleItem) {
                // Sets the reference for the next event. A larger first index gives 100, so the
                // next measurement below 100 reads as down. A smaller one gives 0, so anything
                // above 0 reads as up. The same index keeps the first child's percent, even
                // after a MOVE_UP pass has put the last child's percent in visible.
                visibleThem = 100;
            } else if (oldVisibleItem > firstVisibleItem) {
                visibleThem = 0;
            } else if (oldVisibleItem == firstVisibleItem) {
                // The index has not changed, so the first row's own percentage becomes the
                // reference and the next call compares percentages directly.
                visibleThem = firstChildVisible;
            }
            // Starts at -1, so on the first call any index of 0 or more sets the reference to 100.
            oldVisibleItem = firstVisibleItem;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hook a subclass implements to react to the measured rows; move is MOVE_UP or MOVE_DOWN, and
     * visible and endVisible are percentages from 0 to 100.
     */
    public abstract void getVisible(View view, View nextView, int firstVisibleItem, int visible, int endVisible,
                                    int move, boolean isEnd);

    /**
     * 计算 view 在可视区域中显示的百分比
     *
     * @param currentView 要计算的 view
     */
    public int getVisibilityPercents(View currentView) {

        // Stays 100 when neither the top nor the bottom of the view is cut off.
        int percents = 100;

        // 获取 view 的个区域的值
        currentView.getLocalVisibleRect(mCurrentViewRect);

        int height = currentView.getHeight();

        // getLocalVisibleRect gives the visible part in the view's own coordinates. With height
        // 200 and top 50 the result is (200 - 50) * 100 / 200 = 75; with the top at 0 and bottom
        // 120 it is 120 * 100 / 200 = 60.
        if (viewIsPartiallyHiddenTop()) {
            // view 的顶部离开屏幕
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            // view 的底部离开屏幕
            percents = mCurrentViewRect.bottom * 100 / height;
        }

        // This call has an empty body, so the value only goes back to the caller.
        setVisibilityPercentsText(currentView, percents);

        return percents;
    }

    private void setVisibilityPercentsText(View currentView, int percents) {
    }

    /**
     * view 的底部离开屏幕
     *
     * @param height view 的高度
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        // A bottom of 0 or at least height does not count as a cut-off bottom, so the percentage
        // stays 100 for that case.
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    /**
     * view 的顶部离开屏幕
     */
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

}
