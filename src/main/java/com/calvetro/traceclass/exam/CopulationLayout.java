/*
 * A LinearLayout for matching questions that lets the user drag lines between views held inside
 * its RelativeLayout children, and then stores and redraws those lines. ACTION_DOWN finds the view
 * under the finger with getSelectView and stores its edge point in startX, startY and tempPoint.
 * ACTION_MOVE records the finger position for a live line. ACTION_UP finds the end view and adds a
 * line only when the start and end tags are 0 and 1 in either order, first removing any stored
 * line that touches either point. initAnswerData rebuilds the list from a saved "key-key;key-key"
 * string, and onDraw paints every stored line plus the live one.
 */
package com.calvetro.traceclass.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvetro.traceclass_lib_exam.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * function: 连线题 view
 */
@SuppressLint("NewApi")
public class CopulationLayout extends LinearLayout
{

	private OnPairChangeListener onPairChangeListener;
	private final String TAG = "DrawLinearLayoutView";
	private float dy = 0;

	private Paint mPaint;

	/**
	 * Completed lines. onDraw paints each of them; touch_up appends to the list and initAnswerData
	 * clears and refills it.
	 */
	private ArrayList<CopulationBean> copulationList;
	/**
	 * Stroke width in pixels for every line.
	 */
	public static final int PEN_WIDTH = 2;
	/**
	 * Tag of the view where the current drag started, or -1 when no drag is active. touch_up uses
	 * it to allow only 0-to-1 or 1-to-0 pairs.
	 */
	int currentTag = -1;

	public CopulationLayout(Context context)
	{
		super(context);
		// A ViewGroup skips onDraw by default. Without this call no line would be painted.
		setWillNotDraw(false);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(PEN_WIDTH);


		if (copulationList == null)
		{
			copulationList = new ArrayList<CopulationBean>();
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changing it changes what onDraw paints.
	 */
	public ArrayList<CopulationBean> getCopulationList() {
		return copulationList;
	}

	/**
	 * Latest finger position during a drag. A value of 0 means there is no live line.
	 */
	private float moveX;
	private float moveY;

	@Override
	public void onDraw(Canvas canvas)
	{

		for (CopulationBean bean : copulationList)
		{
			if(bean!=null){
				canvas.drawLine(bean.pointBean1.x, bean.pointBean1.y, bean.pointBean2.x, bean.pointBean2.y, mPaint);
			}
		}

		// The live line is drawn only while all four values are positive. touch_up sets them to 0,
		// which hides it.
		if (startX > 0 && startY > 0 && moveX > 0 && moveY > 0)
		{
			canvas.drawLine(startX, startY, moveX, moveY, mPaint);
		}
		// View.draw runs dispatchDraw after onDraw, so the child views are painted over these
		// lines.
		super.onDraw(canvas);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Stops the grandparent from intercepting the gesture, so a scrolling container
				// does not take over the drag.
				getParent().getParent().requestDisallowInterceptTouchEvent(true);

				touch_start((int)x,(int)y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touch_up((int)x,(int)y);
				invalidate();
				break;
		}
		// Consumes every event so that the later MOVE and UP events reach this view.
		return true;
	}
	/**
	 * 功能：  设置初始值
	 */
	public void initAnswerData(String userChooseAnswer) {
		// Maps each grandchild's R.id.tag_exampair_choose tag to its view. When two views share a
		// tag, the last one wins.
		int count = getChildCount();
		HashMap<Object, View> map = new HashMap<>();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof RelativeLayout) {
				RelativeLayout vv = (RelativeLayout) view;
				int cn =vv.getChildCount();
				for (int j = 0; j < cn; j++) {
					View child = vv.getChildAt(j);
					Object key = child.getTag(R.id.tag_exampair_choose);
					map.put(key,child);

				}
			}
		}


		// Clearing first means a null or empty answer leaves no lines.
		copulationList.clear();
		if (userChooseAnswer != null) {
			String[] split = userChooseAnswer.split(";");
			for (int i = 0; i < split.length; i++) {
				String singleStr = split[i];

				if (singleStr != null && singleStr.length() > 0) {
					// idx > 0 requires a non-empty left key; for example "a-b" gives key1 "a" and
					// key2 "b". Pairs with an unknown key are skipped.
					int idx = singleStr.indexOf("-");
					if (idx > 0) {
						String key1 = singleStr.substring(0, idx);
						String key2 = singleStr.substring(idx+1);
						View view1 = map.get(key1);
						View view2 = map.get(key2);
						if (view1 != null && view2 != null) {
							// getPointBean also overwrites startX and startY, so after this loop
							// they hold the last anchor computed.
							CopulationBean bean = new CopulationBean(getPointBean(view1), getPointBean(view2));
							copulationList.add(bean);
						}
					}
				}
			}
		}
		invalidate();
	}
	
	/** 
	 * 功能：  通过view获取坐标
	 */
	public PointBean getPointBean(View view) {
		// Example: a parent at (100, 40) holding a tag-1 view with left 10, right 90, top 0 and height 30
		// gives (190, 55). This also overwrites startX and startY.
		PointBean pointBean=null;
		if (view != null) {
    		View parentView=(View) view.getParent();
    		if (view.getTag()!=null&&((int)view.getTag())==1) {
    			startX = (int) (parentView.getX()+view.getRight());
        		startY = (int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
			}else {
				startX = (int) (parentView.getX()+view.getLeft());
        		startY = (int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
			}
    		pointBean=new PointBean(startX, startY, view);
		}
		return pointBean;
	}
	
	/** 
	 * 功能： 根据坐标获取相应的view
	 */
	public View getSelectView(int x,int y) {
		// Each grandchild is tested against coordinates offset by its RelativeLayout's position,
		// and the first hit wins. Children that are not RelativeLayouts are ignored.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view=getChildAt(i);
			int parent_x=(int) ((view).getX());
			int parent_y=(int) ((view).getY());
			if (view instanceof RelativeLayout) {
				RelativeLayout relativeLayout=(RelativeLayout) view;
				int list_count=relativeLayout.getChildCount();
	 			for (int j = 0; j < list_count; j++) {
					View list_view=relativeLayout.getChildAt(j);
					boolean flag=isInView(list_view, parent_x, parent_y, x, y);
					if (flag) {
						return list_view;
					}
				}
				
			}
		}
		return null;
	}
	/** 
	 * 功能：  控件是否包含该坐标点
	 */
	public boolean isInView(View child,int parent_x,int parent_y,int x,int y) {
		int left_x=parent_x+child.getLeft();
		int right_x=parent_x+child.getRight();
		int left_ys=parent_y+child.getTop();
		int left_y=parent_y+child.getBottom();
		// All comparisons are strict, so border pixels do not count. Example: parent_x 100 with
		// child left 10 and right 90 accepts only x from 111 to 189.
		return 	x<right_x&&x>left_x&&y<left_y&&y>left_ys;
	}
	
	/** 
	 * 功能：  点击按钮控制view的触摸模块
	 */
	//控件的坐标
	private int startX,startY;
	/**
	 * Anchor point of the drag in progress. touch_up uses it as the first point of the new line.
	 */
	private PointBean tempPoint;

	public void touch_start(int x,int y) {
		
		//手指摁到的位置处在哪个面板或者子view中
		View view=getSelectView(x, y);
		if (view!=null) {
			//获取它所在父控件（RelativeLayout父控件）相对于整个 控件的坐标
			View parentView=(View) view.getParent();
			//坐标处在图片（答案）上面
			//设置连线起始点
			if (view.getTag()!=null&&((int)view.getTag())==1) {
				// Views tagged 1 are anchored at the middle of their right edge; all other views
				// at the middle of their left edge.
				startX = (int) (parentView.getX()+view.getRight());
				startY = (int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
			}else {
				startX = (int) (parentView.getX()+view.getLeft());
				startY = (int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
			}
			//拿到传回的点都在两个图片边缘的点上  需要获取
			tempPoint=new PointBean(startX, startY,view);
			// Records the start tag so touch_up can check that the end view is of the opposite
			// kind.
			currentTag=(int) view.getTag();
		}
	}


	public void touch_move(float x, float y) {
		moveX = x;
		moveY = y;
	}


	public void touch_up(int x,int y)
	{
		//因为只会返回题干或者答案的点，所以只需要找出哪个是对的即可，如果是 两个一样的按钮之间连线就不操作
		View view=getSelectView(x, y);
		//2.手指摁到的位置处在哪个面板或者子view中
		if (view!=null) {
			//3.获取它所在父控件（RelativeLayout父控件）相对于整个 控件的坐标
			View parentView=(View) view.getParent();
			//4.坐标处在图片（答案）上面
			if (view.getTag()!=null&&((int)view.getTag())==1) {
				//前一次连线的起点为考题 不操作，否则
				if (currentTag==0) {
					//5.设置连线起始点
					int left=(int) (parentView.getX()+view.getRight());
					int leftTop=(int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);
					//6.新建一个这次点坐标
					CopulationBean bean=new CopulationBean(tempPoint, new PointBean(left, leftTop, view));
					//移除所有集合中和传递过来的坐标相同的点
					while (true) {
						int index=copulationList.indexOf(bean);
						if (index<0) {
							break;
						}
						copulationList.remove(index);
					};
					copulationList.add(bean);
				}
			}else {
				// Here the end view is not tagged 1, so the line is added only if the drag began
				// on a tag-1 view.
				if (currentTag==1) {
					int left=(int) (parentView.getX()+view.getLeft());
					int leftTop=(int)(parentView.getY()+view.getTop()+(view.getBottom()-view.getTop())/2);;
					//6.新建一个这次点坐标
					CopulationBean bean=new CopulationBean(tempPoint, new PointBean(left, leftTop, view));
					//移除所有集合中和传递过来的坐标相同的点
					//两个点合法，可以进行连线
					while(true){
						int index=copulationList.indexOf(bean);
						if (index<0) {
							break;
						}
						copulationList.remove(index);
					}
					copulationList.add(bean);
				}
			}
		}
		// Drag state is reset whether or not a line was added. The zero coordinates also hide the
		// live line in onDraw.
		currentTag=-1;
		startX=0;
		startY=0;
		moveX=0;
		moveY=0;
		tempPoint=null;
	}

	/**
	 * One drawn line between two anchor points. The first point is always the drag start.
	 */
	public class CopulationBean{
		public CopulationBean(PointBean pointBean1, PointBean pointBean2) {
			super();
			this.pointBean1 = pointBean1;
			this.pointBean2 = pointBean2;
		}
		public PointBean pointBean1;
		public PointBean pointBean2;

		/**
		 * Two lines count as equal when any endpoint of one has the same coordinates as any
		 * endpoint of the other.
		 */
		@Override
		public boolean equals(Object o) {
			CopulationBean bean= (CopulationBean) o;
			return pointBean1.x==bean.pointBean1.x&&pointBean1.y==bean.pointBean1.y||
					pointBean1.x==bean.pointBean2.x&&pointBean1.y==bean.pointBean2.y||
					pointBean2.x==bean.pointBean1.x&&pointBean2.y==bean.pointBean1.y||
					pointBean2.x==bean.pointBean2.x&&pointBean2.y==bean.pointBean2.y;
		}
	}
	/**
	 * An anchor point in this layout's coordinates, together with the view it belongs to.
	 */
	public class PointBean{
		public PointBean(int x, int y,View view) {
			super();
			this.x = x;
			this.y = y;
			this.view=view;
		}
		public int x;
		public int y;
		public View view;

	}

	interface OnPairChangeListener{
		public void onPairChange();
	}

	public void setOnPairChangeListener(OnPairChangeListener onPairChangeListener) {
		this.onPairChangeListener = onPairChangeListener;
	}
}
