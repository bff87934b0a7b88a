/*
 * Draws a two-column matching exercise: each CopulationBean row supplies a left and a right
 * TextView, rendered once into bitmaps, and the user drags from an item in one column to an item
 * in the other to join them with a line. The constructor fixes all sizes and positions, then
 * restores a saved answer through setUserAns. Touch handling keeps two stores in step:
 * copulationBeanMap, which onDraw uses to draw links, and mArrayAns, which getUserAns turns into a
 * string such as "A1-C2,B1-A2". Vertical drags also send scroll hints to the supplied Handler.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CopulationView extends View
{
	private final static int MIN_ITEM_WIDTH = 200;
	private final static int INTERVAL_HEIGHT = 40;

	private Handler mHandler;
	private int mheight = 0;
	private int mwidth = 0;
	private ArrayList<CopulationBean> copulationList;
	/**
	 * The item being dragged, or null. touch_start sets it and touch_up clears it.
	 */
	private BitmapBean tempBitmapBean;

	private Paint mPaint;
	private float moveY;
	private float moveX;

	private int startIndex = -1;
	/**
	 * One row per CopulationBean. Slot 0 holds the row's own index while its left item is linked
	 * and -1 otherwise; slot 1 holds the partner row index or -1.
	 */
	private int[][] mArrayAns;
	/**
	 * Column of the dragged item: 0 for left, 1 for right, -1 for none.
	 */
	private int mStartcolumn = -1;
	private boolean mbeTouch = false;

	/**
	 * Keys are left-column BitmapBeans and values the right-column BitmapBeans they are joined to.
	 * Because keys are unique, each left item has at most one link.
	 */
	public HashMap copulationBeanMap = new HashMap();
	private float dy = 0f;

	private String mCopulationAns;
	/**
	 * Letters for row indexes 0 to 25, used by getUserAns.
	 */
	private String[] option = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

	public CopulationView(Activity context,Handler handler,ArrayList<CopulationBean> copulationList, String strUserAns, boolean bCanTouch)
	{
		super(context);

		mHandler = handler;
		mbeTouch = bCanTouch;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
		int index = 0;
		for (CopulationBean copulationBean : copulationList)
		{
			if(copulationBean == null)
			{
				continue;
			}
			// Both items of a row share the running top y. The row is as tall as the taller
			// TextView plus the 40 px gap; for example, heights 50 and 70 place this row at y=0
			// and the next row at y=110.
			int itemmaxHeight = 0;
    		copulationBean.beanList.get(0).y = mheight;
    		copulationBean.beanList.get(1).y = mheight;
    		index += 1;
    		if(copulationBean.beanList.get(0).textView.getHeight() > copulationBean.beanList.get(1).textView.getHeight())
    		{
    			itemmaxHeight = copulationBean.beanList.get(0).textView.getHeight();
    		}
    		else 
    		{
    			itemmaxHeight = copulationBean.beanList.get(1).textView.getHeight();
    		}
    		mheight += itemmaxHeight + INTERVAL_HEIGHT;

    		int itemmaxWidth = 0;

    		if(copulationBean.beanList.get(0).textView.getWidth() > copulationBean.beanList.get(1).textView.getWidth())
    			itemmaxWidth = copulationBean.beanList.get(0).textView.getWidth();
    		else
    			itemmaxWidth = copulationBean.beanList.get(1).textView.getWidth();
    		if(mwidth < itemmaxWidth)
    			mwidth = itemmaxWidth;

    		copulationBean.beanList.get(0).textView.setHeight(itemmaxHeight);
    		copulationBean.beanList.get(1).textView.setHeight(itemmaxHeight);
		}

		// Column width starts as the widest TextView, is raised to at least 200 px, and is then
		// capped at a third of the screen width. On a 540 px screen the cap of 180 px wins.
		if (mwidth < MIN_ITEM_WIDTH)
		{
			mwidth = MIN_ITEM_WIDTH;
		}
		
    	DisplayMetrics dm = new DisplayMetrics();  
    	context.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels/3;
    	if(mwidth > width)
    	{
    		mwidth = width;
    	}
		for (CopulationBean copulationBean : copulationList)
		{
			if(copulationBean == null)
			{
				continue;
			}
	    		// Left items sit at x=0 and right items sit one column width plus the 40 px gap to
	    		// the right. Bitmaps are captured only after setWidth is applied.
	    		copulationBean.beanList.get(0).x = 0;
	    		copulationBean.beanList.get(1).x = mwidth + INTERVAL_HEIGHT;
	    		copulationBean.beanList.get(0).textView.setWidth(mwidth);
	    		copulationBean.beanList.get(1).textView.setWidth(mwidth);
	    		copulationBean.beanList.get(0).bitmap = getBitmap(copulationBean.beanList.get(0).textView);
	    		copulationBean.beanList.get(1).bitmap = getBitmap(copulationBean.beanList.get(1).textView);
		}
		// The final view width is two columns plus the gap; for example, 200 gives 440. onMeasure
		// reports this value.
		mwidth = mwidth * 2 + INTERVAL_HEIGHT;

		this.copulationList = copulationList;

		// Every slot starts at -1, meaning unlinked. The second dimension comes from the first
		// bean's list, so copulationList must be non-empty and its first entry non-null.
		mArrayAns = new int[copulationList.size()][copulationList.get(0).beanList.size()];
		for (int j = 0; j < mArrayAns.length; j++) {
			for (int k = 0; k < mArrayAns[j].length; k++) {
				mArrayAns[j][k] = -1;
			}
		}

		// This call must come after mArrayAns and copulationList are set, because setUserAns
		// writes to both the array and the map.
		this.setUserAns(strUserAns);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Stops a scrolling parent from intercepting the gesture, so drags reach onTouchEvent.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
    public void onDraw(Canvas canvas)
    {
		super.onDraw(canvas);
		for (CopulationBean copulationBean : copulationList)
		{
			if(copulationBean == null)
			{
				continue;
			}
				canvas.drawBitmap(copulationBean.beanList.get(0).bitmap, copulationBean.beanList.get(0).x, copulationBean.beanList.get(0).y, mPaint);
				canvas.drawBitmap(copulationBean.beanList.get(1).bitmap, copulationBean.beanList.get(1).x, copulationBean.beanList.get(1).y, mPaint);
		}

		// An in-progress drag is drawn from the vertical middle of the picked item to the finger.
		// It starts at the item's right edge in the left column or its left edge in the right
		// column. moveX and moveY stay 0 until the first move.
		if(tempBitmapBean != null && moveX != 0 && moveY != 0)
		{
			float x = 0,y = 0;
			y = tempBitmapBean.y +tempBitmapBean.bitmap.getHeight()/2;
			if(mStartcolumn == 0)
			{
				x = tempBitmapBean.x +tempBitmapBean.bitmap.getWidth();
			}
			else if (mStartcolumn == 1)
			{
				x = tempBitmapBean.x;
			}
			else
			{
				y = 0;
			}
			
			canvas.drawLine(x,y, moveX, moveY, mPaint);
		}
		// Each stored link runs from the right edge of its left item to the left edge of its right
		// item, both at mid-height.
		Set keys = copulationBeanMap.keySet();
		float x1=0,x2=0,y1=0,y2=0;
		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			BitmapBean tmpLift = (BitmapBean) iter.next();
			BitmapBean tmpRight = (BitmapBean) copulationBeanMap.get(tmpLift);

			x1 = tmpLift.x + tmpLift.bitmap.getWidth();
			y1 = tmpLift.y + tmpLift.bitmap.getHeight() / 2;
			x2 = tmpRight.x;
			y2 = tmpRight.y + tmpRight.bitmap.getHeight() / 2;
			canvas.drawLine(x1, y1, x2, y2, mPaint);
		}
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!mbeTouch)
		{
			return super.onTouchEvent(event);
		}
		
		float x = event.getX();
        float y = event.getY();
        
        // While an item is being dragged the event is consumed; otherwise the superclass result is
        // returned. After ACTION_UP, touch_up has already cleared tempBitmapBean, so that case
        // always returns the superclass result.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            	dy=0;
            	touch_start((int)x, (int)y);
                invalidate();
                if (tempBitmapBean == null)
                	return super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
            	touch_move(x, y);
                invalidate();
                if (tempBitmapBean == null)
                	return super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            	touch_up(x, y);
                invalidate();
                if (tempBitmapBean == null)
                	return super.onTouchEvent(event);
                break;
        }
        return true;
	}
	
	/**
	 * Hit-tests each row's left bitmap and then its right bitmap; i counts rows. A left hit drops
	 * that item's existing link and marks its row as started with no partner. A right hit removes
	 * whichever left item was joined to it from both the map and mArrayAns.
	 */
	public void touch_start(int x, int y)
	{
		int i=0;
		for (CopulationBean copulationBean : copulationList)
		{
			if(copulationBean == null)
			{
				tempBitmapBean = null;
				continue;
			}
				if (x >= copulationBean.beanList.get(0).x && x <= copulationBean.beanList.get(0).x + copulationBean.beanList.get(0).bitmap.getWidth() && y >= copulationBean.beanList.get(0).y && y <= copulationBean.beanList.get(0).y + copulationBean.beanList.get(0).bitmap.getHeight())
				{
					mStartcolumn = 0;
					tempBitmapBean = copulationBean.beanList.get(0);
					copulationBeanMap.remove(tempBitmapBean);
					
					startIndex = i;
					mArrayAns[startIndex][0] = i;
					mArrayAns[startIndex][1] = -1;
				}
				else if (x >= copulationBean.beanList.get(1).x
						&& x <= copulationBean.beanList.get(1).x + copulationBean.beanList.get(1).bitmap.getWidth()
						&& y >= copulationBean.beanList.get(1).y && y <= copulationBean.beanList.get(1).y + copulationBean.beanList.get(1).bitmap.getHeight())
				{
					mStartcolumn = 1;
					tempBitmapBean = copulationBean.beanList.get(1);
					Object key = getKeyString(copulationBeanMap, copulationBean.beanList.get(1));
					if (key != null)
						copulationBeanMap.remove(key);
					startIndex = i;
					for (int tempIndex = 0; tempIndex < mArrayAns.length; tempIndex++)
					{
						if(startIndex == mArrayAns[tempIndex][1])
						{
							mArrayAns[tempIndex][0] = -1;
							mArrayAns[tempIndex][1] = -1;
						}
					}
				}
			i = i +1;
		}
	}
	
	public void touch_move(float x, float y)
	{
		moveX = x;
		moveY = y;

		if(tempBitmapBean != null && moveX != 0 && moveY != 0)
		{
			// The first move sets the reference to the dragged item's centre. Each time the finger
			// gets more than 60 px below it, message 0 is sent; more than 60 px above, message 1.
			// After either message the reference moves to the finger.
			if(dy == 0f)
			{
				dy = tempBitmapBean.y +tempBitmapBean.bitmap.getHeight()/2;
			}
			// tell the handler which way to scroll once the drag moves far enough
			if((y-dy)>60)
			{
				dy = y;
				if(mHandler!=null)
					mHandler.sendEmptyMessage(0);
			}
			else if((dy-y)>60)
			{
				dy = y;
				if(mHandler!=null)
					mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	public void touch_up(float x, float y)
	{
		if(tempBitmapBean != null)
		{
			int i =0;
			for (CopulationBean copulationBean : copulationList)
			{
				if(copulationBean != null)
				{
					if (x >= copulationBean.beanList.get(1).x
							&& x <= copulationBean.beanList.get(1).x + copulationBean.beanList.get(1).bitmap.getWidth()
							&& y >= copulationBean.beanList.get(1).y && y <= copulationBean.beanList.get(1).y + copulationBean.beanList.get(1).bitmap.getHeight()
							&& mStartcolumn == 0)
						{
							// A drop on a right item from the left column: any left item already
							// joined to this right item loses its link, and the start row then
							// points to row i.
							Object key = getKeyString(copulationBeanMap, copulationBean.beanList.get(1));
							if (key != null)
							{
								copulationBeanMap.remove(key);
							}
							copulationBeanMap.put(tempBitmapBean,copulationBean.beanList.get(1));
							for (int tempIndex = 0; tempIndex < mArrayAns.length; tempIndex++)
							{
								if(mArrayAns[tempIndex][1] == i)
								{
									mArrayAns[tempIndex][0] = -1;
								}
							}
							mArrayAns[startIndex][1] = i;
						}
						else if(x >= copulationBean.beanList.get(0).x && x <= copulationBean.beanList.get(0).x + copulationBean.beanList.get(0).bitmap.getWidth()
								&& y >= copulationBean.beanList.get(0).y && y <= copulationBean.beanList.get(0).y + copulationBean.beanList.get(0).bitmap.getHeight()
								&& mStartcolumn == 1)
						{
							// A drop on a left item from the right column: the left item's old
							// link is replaced, and row i records startIndex as its right partner.
							copulationBeanMap.remove(copulationBean.beanList.get(0));
							copulationBeanMap.put(copulationBean.beanList.get(0), tempBitmapBean);
							for (int tempIndex = 0; tempIndex < mArrayAns.length; tempIndex++)
							{
								if(mArrayAns[tempIndex][0] == i)
								{
									mArrayAns[tempIndex][1] = -1;
								}
							}
							mArrayAns[i][0] = i;
							mArrayAns[i][1] = startIndex;
						}
					i = i+1;
				}
				else
				{
					copulationBeanMap.remove(tempBitmapBean);
				}
			}
			// A left-column start that landed on no right item still has slot 1 at -1 from
			// touch_start, so the row is returned to unlinked.
			if(mArrayAns[startIndex][1] == -1)
			{
				mArrayAns[startIndex][0] = -1;
			}
		}
		// Drag state is reset after every release, whether or not anything was hit.
		tempBitmapBean = null;
		moveX = 0;
		moveY = 0;
		mStartcolumn = -1;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// The parent's measure specs are ignored; the size is the one computed in the constructor.
		setMeasuredDimension(mwidth, mheight);
	}
	
	/**
	 * Measures the TextView with unspecified specs, lays it out at that size, and returns a
	 * mutable ARGB_8888 copy of its drawing cache. A null view yields null.
	 */
	public static Bitmap getBitmap(TextView tv)
	{
		Bitmap bitmap = null;
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);     
		if (tv != null)
		{
			try
			{
				tv.measure(w, w);
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
			
			bitmap = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888); 
			Canvas c = new Canvas(bitmap);
			c.translate(-tv.getScrollX(), -tv.getScrollY());
			tv.draw(c);
			tv.setDrawingCacheEnabled(true);
			Bitmap cacheBmp = tv.getDrawingCache();
			bitmap = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
			tv.destroyDrawingCache();
		}
		return bitmap;
	}
	
	public static class CopulationBean 
	{
		public ArrayList<BitmapBean> beanList;
	}
	
	public static class BitmapBean
	{
		public TextView textView;
		public Bitmap bitmap;
		public int x;
		public int y;
	}

	/**
	 * Reverse lookup by value: returns the first key whose value equals b, or null if there is
	 * none. BitmapBean does not override equals, so only the same instance matches.
	 */
	public static Object getKeyString(HashMap<Object, Object> map,Object b)
	{
		Object key = null;
		for (Iterator<Object> it = map.keySet().iterator(); it.hasNext();)
		{
			Object tmpKey = it.next();
			if (map.get(tmpKey).equals(b))
			{
				key = tmpKey;
				break;
			}
		}
		return key;
	}

	/**
	 * Builds the answer from mArrayAns alone. Each linked row r adds letter r followed by 1, a
	 * dash, then the partner's letter followed by 2, and entries are joined by commas; row 2
	 * joined to row 0 alone gives "C1-A2". No links gives an empty string.
	 */
	public String getUserAns()
	{
		mCopulationAns = "";
		for (int index = 0; index < mArrayAns.length; index++)
		{
			if(mArrayAns[index][0] == -1)
			{
				continue;
			}
			if(!mCopulationAns.equals(""))
			{
				mCopulationAns += ",";
			}

			mCopulationAns += option[index];
			mCopulationAns += "1";

			mCopulationAns += "-";

			mCopulationAns += option[mArrayAns[index][1]];
			mCopulationAns += "2";
		}
		return mCopulationAns;
	}

	public void setUserAns(String strAns)
	{
		if(strAns == null || strAns.equals(""))
		{
			return ;
		}
		// Pairs are separated by ';' or ',' and only the first character on each side of '-' is read,
		// e.g. "A1-C2;B1-A2". An unknown left letter stops parsing but keeps earlier pairs.
		String[] copulationAns = strAns.split("[;,]");
		Log.i("pairs",copulationAns.length + "" );

		for (int i = 0; i < copulationAns.length; i++)
		{
			String[] tmpCAns = copulationAns[i].split("-");
			String tmpS = tmpCAns[0].substring(0,1);
			int left = option_Char.indexOf(tmpS);
			if (left < 0)
			{
				return;
			}
			try
			{
				// A left letter beyond the last row makes mArrayAns throw
				// ArrayIndexOutOfBoundsException. The exception is caught, so only that pair is
				// skipped.
				mArrayAns[left][0] = left;

				tmpS = tmpCAns[1].substring(0,1);
				int right = option_Char.indexOf(tmpS);

				mArrayAns[left][1] = right;
				if (copulationList == null)
					return;
				// The map gets the same link, so onDraw shows the restored answer.
				copulationBeanMap.put(copulationList.get(left).beanList.get(0),copulationList.get(right).beanList.get(1));
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
				continue;
			}
		}
	}

	/**
	 * Instance field initializers run before any constructor body, so this is already set when the
	 * constructor calls setUserAns.
	 */
	private final String option_Char ="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
