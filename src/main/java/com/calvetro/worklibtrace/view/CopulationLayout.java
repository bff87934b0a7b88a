/*
 * Lets the user link items by drawing straight lines between them. The items are the children of
 * RelativeLayout children of this layout. An item tagged 1 joins at its right edge and any other
 * item at its left edge. Touch down picks the start item, move tracks the finger so onDraw can
 * show an unfinished line, and up saves a pair only when the tagged-1 and tagged-0 roles match.
 * initAnswerData rebuilds the saved pairs from a "key-key;..." string. Both getPointBean and the
 * touch handlers write the shared startX/startY fields.
 */
package com.calvetro.worklibtrace.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvetro.previewwork.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description：连线绘制
 */
@SuppressLint("NewApi")
public class CopulationLayout extends LinearLayout  {
    private final String TAG = "DrawLinearLayoutView";
    private Paint mPaint;
    public static final int PEN_WIDTH = 2;
    private int startX ;
    private int startY ;
    private float moveX ;
    private float moveY ;
    private float dy = 0;
    /**
     * Tag of the item pressed on touch down, or -1; touch_up reads it to decide whether a pair can
     * form.
     */
    int currentTag = -1;
    private ArrayList<CopulationBean> copulationList;
    private PointBean tempPoint;

    public CopulationLayout(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless told otherwise, so without this call no lines would
        // appear.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setDither(true);//防抖动
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(PEN_WIDTH);
        if(copulationList == null){
            copulationList = new ArrayList<CopulationBean>();
        }
    }

    /**
     * Returns the live list, so changes made by callers show up on the next redraw.
     */
    public ArrayList<CopulationBean> getCopulationList() {
        return copulationList;
    }

    @Override
    public void onDraw(Canvas canvas) {
        for(CopulationBean cBean:copulationList){
            if(cBean != null){
                canvas.drawLine(cBean.pointBean1.x,cBean.pointBean1.y,cBean.pointBean2.x,cBean.pointBean2.y,mPaint);
            }
        }

        // The unfinished line shows only while all four coordinates are positive; touch_up sets
        // them to 0 to hide it.
        if(startX > 0 && startY > 0 && moveX > 0 && moveY > 0){
            canvas.drawLine(startX,startY,moveX,moveY,mPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // getAction is not masked, so secondary-pointer events match no case and are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the grandparent, such as a scrolling container, from taking over the drag.
                // Needs at least two ancestors.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                touch_start((int)x, (int)y);
                invalidate();//刷新组件时使用该方法，对canvas和画笔重新初始化并调用onDraw()方法。
                break;

            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                touch_up((int)x, (int)y);
                invalidate();
                break;
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    /**
     * "A1-B2;A2-B1" pairs the items whose tag_exampair_choose values equal "A1" and "B2", and "A2"
     * and "B1". Entries with no "-", a "-" at position 0, or an unknown key are skipped. Points
     * come from current layout positions, so before layout they are all (0,0).
     */
    public void initAnswerData(String answerContent){
        int count = this.getChildCount();
        HashMap<Object,View> tempMap = new HashMap<>();
        for(int i = 0 ; i < count ; i++){
            View view = this.getChildAt(i);
            if(view instanceof RelativeLayout){
                RelativeLayout rView = (RelativeLayout) view;
                int count2 = rView.getChildCount();
                for(int j = 0 ; j < count2 ; j++){
                    View view1 = rView.getChildAt(j);
                    // If two items share a tag value, the later child replaces the earlier one in
                    // the map.
                    tempMap.put(view1.getTag(R.id.tag_exampair_choose),view1);
                }
            }
        }

        // Cleared even when answerContent is null, which leaves no lines.
        copulationList.clear();
        if(answerContent != null){
            //选项中的点
            String[] answerContentArr = answerContent.split(";");
            for(int i = 0 ; i < answerContentArr.length ; i++){
                String cSel = answerContentArr[i];
                if(cSel == null || cSel.length() <= 0){
                    continue;
                }
                int index = cSel.indexOf("-");
                if(index > 0){
                    String leftStr = cSel.substring(0,index);
                    String rightStr = cSel.substring(index+1);
                    View leftView = tempMap.get(leftStr);
                    View rightView = tempMap.get(rightStr);
                    if(leftView != null && rightView != null){
                        CopulationBean copulationBean = new CopulationBean(getPointBean(leftView),getPointBean(rightView));
                        copulationList.add(copulationBean);
                    }
                }

            }
        }

        invalidate();
    }

    /**
     * Besides returning the point, this overwrites the startX/startY fields that onDraw and the
     * touch handlers also use.
     */
    public PointBean getPointBean(View view){
        PointBean pop = null;
        if(view != null){
            View parent = (View) view.getParent();
            // The tag is cast to Integer, so a tag of any other type throws here.
            if(view.getTag() != null && (Integer)view.getTag() == 1){
                startX = (int) (parent.getX() + view.getRight());
                // The y value is the column's y plus the item's top and half its height: a column
                // at y 50 with a 40-tall item at top 0 gives 70.
                startY = (int) (parent.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);

            }else{
                startX = (int) (parent.getX()+view.getLeft());
                startY = (int) (parent.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
            }
            pop = new PointBean(startX,startY,view);
        }
        return pop;
    }

    /**
     * Only grandchildren inside RelativeLayout children are tested. The first hit in child order
     * wins; otherwise null.
     */
    public View getSelectView(int x, int y){
        View temp = null;
        int count = this.getChildCount();
        for(int i = 0 ; i < count ; i++){
            View view = this.getChildAt(i);
            int parent_x = (int) view.getX();
            int parent_y = (int) view.getY();
            if(view instanceof RelativeLayout){
                RelativeLayout rView = (RelativeLayout) view;
                int count2 = rView.getChildCount();
                for(int j = 0 ; j < count2 ; j++){
                    View view1 = rView.getChildAt(j);
                    boolean bol = isInView(view1,parent_x,parent_y,x,y);
                    if(bol){
                        return view1;
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Comparisons are strict, so a touch exactly on an edge misses: with left 10, x 10 returns
     * false.
     */
    public boolean isInView(View view,int parent_x,int parent_y,int x,int y){
        int left = parent_x + view.getLeft();
        int right = parent_x + view.getRight();
        int top = parent_y + view.getTop();
        int bottom = parent_y + view.getBottom();

        if(x < right  && x > left){
            if(y < bottom && y > top){
                return true;
            }
        }

        return false;
    }

    public void touch_start(int x ,int y) {
        //选中元素中的点
        View view = getSelectView(x,y);
        if(view != null){
            View parent = (View) view.getParent();
            if(view.getTag() != null && (Integer)view.getTag() == 1){
                startX = (int) (parent.getX() + view.getRight());
                startY = (int) (parent.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);

            }else{
                startX = (int) (parent.getX()+view.getLeft());
                startY = (int) (parent.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
            }
            tempPoint = new PointBean(startX,startY,view);
            currentTag = view.getTag() != null ? (Integer) view.getTag() : -1;
        }



    }

    public void touch_move(float x, float y) {
        moveX = x;
        moveY = y;
    }

    /**
     * A pair forms only from a tag-0 start to a tag-1 end, or from a tag-1 start to an end not
     * tagged 1. Any other drop adds nothing, but the state still resets.
     */
    public void touch_up(int x, int y) {
        //选中元素中的点
        View view = getSelectView(x,y);
        if(view != null){
            View parent = (View) view.getParent();
            if(view.getTag() != null && (Integer)view.getTag() == 1){
                if(currentTag == 0) {
                    int endX = (int) (parent.getX() + view.getRight());
                    int endY = (int) (parent.getY() + view.getTop() + (view.getBottom() - view.getTop()) / 2);
                    CopulationBean tempBean = new CopulationBean(tempPoint, new PointBean(endX, endY,view));
                    // Removes every saved pair that equals the new one, meaning any pair that
                    // shares an endpoint coordinate. The new line therefore replaces lines
                    // touching either of its ends.
                    int indexTemp = 0;
                    do{
                        indexTemp = copulationList.indexOf(tempBean);
                        if(indexTemp >= 0){
                            copulationList.remove(indexTemp);
                        }
                    }while(indexTemp >= 0);
                    copulationList.add(tempBean);
                }

            }else{
                if(currentTag == 1) {
                    int endX = (int) (parent.getX() + view.getLeft());
                    int endY = (int) (parent.getY() + view.getTop() + (view.getBottom() - view.getTop()) / 2);
                    CopulationBean tempBean = new CopulationBean(tempPoint, new PointBean(endX, endY,view));
                    int indexTemp  = 0;
                    do{
                        indexTemp = copulationList.indexOf(tempBean);
                        if(indexTemp >= 0){
                            copulationList.remove(indexTemp);
                        }
                    }while(indexTemp >= 0);
                    copulationList.add(tempBean);
                }
            }
        }

        //标志位归位
        currentTag = -1;
        startX = 0;
        startY = 0;
        moveX = 0;
        moveY = 0;
        tempPoint = null;
    }

    /**
     * A point in this layout's coordinates, together with the item view it belongs to.
     */
    public class PointBean{
        public int x;
        public int y;
        public View view;

        public PointBean(int x,int y,View view){
            this.x = x;
            this.y = y;
            this.view = view;
        }
    }

    public class CopulationBean{
        public PointBean pointBean1;
        public PointBean pointBean2;
        public CopulationBean(PointBean pointBean1,PointBean pointBean2){
            this.pointBean1 = pointBean1;
            this.pointBean2 = pointBean2;
        }

        /**
         * Two pairs are equal when any endpoint of one has the same x and y as any endpoint of the
         * other. (10,20)-(90,20) equals (10,20)-(90,60). The argument is cast without a type
         * check.
         */
        @Override
        public boolean equals(Object obj) {
            CopulationBean cBean = (CopulationBean) obj;
            return (pointBean1.x == cBean.pointBean1.x && pointBean1.y == cBean.pointBean1.y)
                    || (pointBean1.x == cBean.pointBean2.x && pointBean1.y == cBean.pointBean2.y)
                    || (pointBean2.x == cBean.pointBean1.x && pointBean2.y == cBean.pointBean1.y)
                    || (pointBean2.x == cBean.pointBean2.x && pointBean2.y == cBean.pointBean2.y);
        }
    }

    interface  OnPairChangeListener{
        public void onPairChange();
    }

    private OnPairChangeListener onPairChangeListener;

    public void setOnPairChangeListener(OnPairChangeListener onPairChangeListener) {
        this.onPairChangeListener = onPairChangeListener;
    }
}
