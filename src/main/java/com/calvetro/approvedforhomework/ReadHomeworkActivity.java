/*
 * Shows a list of homework items in which a swipe snaps to a whole item, similar to paging,
 * instead of scrolling freely. On creation it measures the screen and takes two thirds of its
 * height as the item height. The touch listener records where a gesture starts and, on release,
 * compares the distance travelled with half an item height. It then moves index forward, moves it
 * back or keeps it, and scrolls that item to the top through setFromTop.
 */
package com.calvetro.approvedforhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welridex.core.Lite;
import com.calvetro.ToolsBaseActivity;
import com.calvetro.approvedforhomework.adapter.ReadHomeworkAdapter;
import com.calvetro.previewwork.R;

/**
 * 批阅作业 Activity
 */
@Deprecated
public class ReadHomeworkActivity extends ToolsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    String TAG = "ReadHomeworkActivity";

    RelativeLayout mechanismwebLayout;
    ListView workListView;
    ReadHomeworkAdapter readHomeworkAdapter;
    /**
     * Position of the item currently snapped to the top; the touch listener changes it by at most
     * one per gesture.
     */
    int index = 0;
    int mWidth;
    int mHeight;
    int itemHeight;

    /**
     * True until the first MOVE of a gesture, so the start point can be re-read there even if DOWN
     * was not delivered.
     */
    boolean isOnTouch = true;
    int downDistance;
    int upDistance;
    int moveDistance;


    public static void openReadHomeworkActivity(Context context) {
        Intent intent = new Intent(context, ReadHomeworkActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_homework);
        calWidthAndHeight(getApplicationContext());
        initView();
    }


    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        // For example, a 1920-pixel-tall screen gives an item height of 1280 and a snap threshold
        // of 640.
        itemHeight = 2 * (mHeight / 3);
        Lite.logger.d(TAG, "mWidth:" + mWidth + "  mHeight: " + mHeight);
    }

    public void initView() {
        mechanismwebLayout = (RelativeLayout) findViewById(R.id.mechanismwebLayout);
        workListView = (ListView) findViewById(R.id.workListView);
        workListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    isOnTouch = true;
                    upDistance = (int) event.getY();
                    // Positive means the finger moved up. For example, a press at 1500 and a
                    // release at 700 give 800; on a 1920-pixel screen that is at least 640, so the
                    // list moves to the next item.
                    moveDistance = downDistance - upDistance;
                    Lite.logger.d(TAG, "event.getY():" + event.getY());
                    Lite.logger.d(TAG, "(itemHeight / 2:" + (itemHeight / 2) + "   moveDistance:" + moveDistance);
                    if (moveDistance > 0) {//向上滑动
                        if ((itemHeight / 2) > moveDistance) {
                            setFromTop(index, false);
                            Lite.logger.d(TAG, "回到当前的item" + event.getAction());
                        } else {
                            ++index;
                            setFromTop(index, true);
                            Lite.logger.d(TAG, "下一个item" + event.getAction());

                        }
                    } else if (moveDistance < 0) {//向下滑动
                        if ((itemHeight / 2) > (-moveDistance)) {
                            setFromTop(index, false);
                            Lite.logger.d(TAG, "回到当前的item" + event.getAction());
                        } else {
                            // Moving back stops at 0, so the index never goes negative.
                            if (index > 0) {
                                --index;
                            }
                            setFromTop(index, true);
                            Lite.logger.d(TAG, "上一个item" + event.getAction());
                        }
                    }
                    // The up or cancel event is consumed here, so the ListView does not run its
                    // own fling or click handling after a snap. A zero distance scrolls nothing
                    // but is still consumed.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downDistance = (int) event.getY();
                    Lite.logger.d(TAG, "event.getY():" + event.getY() + "  downDistance: " + downDistance);
                }
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (isOnTouch) {
                        downDistance = (int) event.getY();
                    }
                    isOnTouch = false;
                }
                Lite.logger.d(TAG, "event.getAction():" + event.getAction() + "  event.getY():" + event.getY());
                // Down and move events pass through, so the ListView still follows the finger
                // while dragging.
                return false;
            }
        });
        workListView.setAdapter(readHomeworkAdapter);
    }

    private void setFromTop(int index, boolean isRecher) {
        // Places the item at index flush with the top of the list; the second parameter does not
        // change the result.
        workListView.setSelectionFromTop(index, 0);
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }


}
