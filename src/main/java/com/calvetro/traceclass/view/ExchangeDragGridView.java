/*
 * Grid that lets the user long-press an item, drag an enlarged floating copy of it and reorder the
 * adapter's data by sliding the items in between. Each ACTION_DOWN installs a long-click listener
 * bound to that touch; the long click computes the grid geometry, snapshots the item into a window
 * added through WindowManager and hides the original. On each MOVE the window follows the finger
 * and, when no animation is running, OnMove shifts neighbouring items one cell each and finally
 * calls the adapter's exchange. UP or CANCEL removes the window and has the adapter show and
 * redraw every item. The adapter must be a MultiScreenAdapter.
 */
package com.calvetro.traceclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvetro.traceclass.adapter.MultiScreenAdapter;
import com.calvetro.traceclass.listener.OnItemDragListener;

public class ExchangeDragGridView extends GridView {
	public OnItemDragListener onDragListener;
	/**
	 * Same value that pointToPosition returns when no item is under the point.
	 */
	private final int INVALID_POSITION = -1;

	/**
	 * 这个有必要在setOnItemLongClickListener()用到
	 */
	private int dragPosition; // 长按时的位置
	/**
	 * Press point of the long-pressed item in grid coordinates; vertical offsets fall back to it
	 * when no item top was recorded.
	 */
	private int mLastX;
	private int mLastY;
	private int startPosition; // 开始拖动的位置
	private int dropPosition; // 拖动的位置
	private int holdPosition; // 手指所在的item位置
	private int xtox, ytoy;// 手指所在item和长按item的离
	/**
	 * Last item of the last full row when the final row is partial, else -1; for example, 10 items
	 * in 4 columns give 7.
	 */
	private int specialPosition = -1;
	/**
	 * First item of the last row, or -1; for example, 10 items in 4 columns give 8.
	 */
	private int leftBottomPosition = -1;

	/**
	 * Tops of the special and bottom-left items' views, read at long-press time, or -1 when that
	 * item is absent or is the one being dragged.
	 */
	private int specialItemY;
	private int leftBtmItemY;
	private ImageView dragImageView = null;

	private ViewGroup dragItemView = null;
	private int halfItemWidth; // 拖动的那个item的一半的宽
	/**
	 * Set on each ACTION_DOWN to the touch point in the grid's own coordinates; the long-click
	 * handler subtracts the item's left and top from them.
	 */
	public int windowX;
	public int windowY; // 窗口离屏幕左、上边框的距离
	private int win_view_x;
	private int win_view_y; // 窗口到view的左、上边框的距离
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	private int nColumns;
	private int Remainder;
	private int nRows;
	private double dragScale = 1.2; // 放大的倍数

	/**
	 * Set once the geometry below has been computed on the first long click; the MOVE branch of
	 * onTouchEvent reads the same flag.
	 */
	private boolean isCountXY = false;
	/**
	 * True while a shift animation runs; it blocks further OnMove calls until the last step ends.
	 */
	private boolean isMoving = false;
	private int itemTotalCount;
	/**
	 * String form of the animation that lands on dropPosition, used to tell the final step's end
	 * from the others.
	 */
	private String LastAnimationID;
	boolean bFlag = false;

	public ExchangeDragGridView(Context context) {
		super(context);
	}

	public ExchangeDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before any layout; the long-click handler reads it again.
		nColumns = this.getNumColumns();
	}

	public void setOnItemDragListener(OnItemDragListener listener) {
		onDragListener = listener;
	}

	public void setLongFlag(boolean temp) {
		bFlag = temp;
	}

	/**
	 * 反复调用会报错应该在onInterceptTouchEvent（）里使用
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev) {
		// Replaces the listener on every call with one that captures this down event, so the long
		// click uses the coordinates of the press that caused it.
		this.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				nColumns = ExchangeDragGridView.this.getNumColumns();
				int x = (int)ev.getX();
				int y = (int)ev.getY();
				mLastX = x;
				mLastY = y;
				startPosition = dragPosition = dropPosition = arg2;
				if (dragPosition == INVALID_POSITION) {
				}
				// getChildAt counts only on-screen views, so the adapter position is made relative
				// to the first visible one.
				ViewGroup temp = (ViewGroup) ExchangeDragGridView.this
						.getChildAt(dragPosition
								- ExchangeDragGridView.this
										.getFirstVisiblePosition());

				if (isCountXY == false) {

					halfItemWidth = temp.getWidth() / 2;
					itemTotalCount = ExchangeDragGridView.this.getCount();

					// Example: 10 items in 4 columns give Rows 2, Remainder 2, nRows 3,
					// specialPosition 7 and leftBottomPosition 8; with 8 items Remainder is 0, so
					// specialPosition becomes -1 and leftBottomPosition is 4.
					int Rows = itemTotalCount / nColumns;
					Remainder = itemTotalCount % nColumns;
					nRows = (Remainder != 0) ? Rows + 1 : Rows;

					specialPosition = itemTotalCount - 1 - Remainder;
					// With exactly one item in the last row, leftBottomPosition stays -1.
					if (Remainder != 1) {
						leftBottomPosition = nColumns * (nRows - 1);
					}
					if (Remainder == 0 || nRows == 1) {
						specialPosition = -1;
					}
					isCountXY = true;
				}

				if (specialPosition != -1
						&& specialPosition != dragPosition
						&& dragPosition != -1) {
					specialItemY = ExchangeDragGridView.this.getChildAt(
							specialPosition - ExchangeDragGridView.this
									.getFirstVisiblePosition()).getTop();
				} else {
					specialItemY = -1;
				}
				if (leftBottomPosition != -1
						&& leftBottomPosition != dragPosition
						&& dragPosition != -1) {
					leftBtmItemY = ExchangeDragGridView.this.getChildAt(
							leftBottomPosition - ExchangeDragGridView.this
									.getFirstVisiblePosition()).getTop();
				} else {
					leftBtmItemY = -1;
				}
				// Offset of the finger inside the item; onDrag subtracts it from the raw touch
				// point so the floating copy keeps the same grip.
				win_view_x = windowX - temp.getLeft();
				win_view_y = windowY - temp.getTop();

				dragItemView = temp;
				// The cache is discarded and rebuilt so the snapshot shows the item's current
				// look, with a transparent background.
				temp.destroyDrawingCache();
				temp.setDrawingCacheEnabled(true);
				temp.setDrawingCacheBackgroundColor(0);

				Bitmap bm = Bitmap.createBitmap(temp.getDrawingCache(true));
				// Crops 8 pixels from the left and top edges; for example, a 200×150 item gives a
				// 192×142 bitmap.
				Bitmap bitmap = Bitmap.createBitmap(bm, 8, 8,
						bm.getWidth() - 8, bm.getHeight() - 8);

				startDrag(bitmap, x, y);
				// The adapter is told to hide the dropped item and the original view is hidden, so
				// only the floating copy shows during the drag.
				hideDropItem();
				temp.setVisibility(View.INVISIBLE);

				isMoving = false;
				isItemLongClick = true;
				return false;
			}
		});
		// The down event itself goes on to normal GridView handling.
		return super.onInterceptTouchEvent(ev);// 反复调用会报错
	}

	public void GetItemShadow(int X, int Y) {
	}

	//判断长按条件使用
	private boolean isItemLongClick = false;//true表示长已经长按，false表示点击
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean bResult = false;

		final int action = ev.getAction();
		// 获取相对GridView大小有关的触摸点坐标
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			windowX = (int) ev.getX();
			windowY = (int) ev.getY();
			bResult = setOnItemLongClickListener(ev);
			break;
		default:
			bResult = super.onInterceptTouchEvent(ev);
			break;
		}
		return bResult;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are handled here only while a drag is under way; the GridView's own handling
		// runs in every case.
		if (dragImageView != null && dragPosition != INVALID_POSITION) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isItemLongClick = false;
				// The floating window goes first, then the adapter restores and redraws the items,
				// then the listener hears the drag ended.
				stopDrag();
				onDrop(x, y);
				if (onDragListener != null)
					onDragListener.onDragStop();

				break;
			case MotionEvent.ACTION_MOVE:
				// Runs only while isCountXY is still false, and the long-click handler also sets
				// that flag.
				if (isCountXY == false) {
					xtox = x - mLastX;
					ytoy = y - mLastY;
					isCountXY = true;
				}
				
				// The floating window is placed in screen coordinates, so it takes raw values,
				// while OnMove needs grid coordinates for pointToPosition.
				onDrag(x, y, (int)ev.getRawX(), (int)ev.getRawY());
				// While items are still animating, the target is not recomputed.
				if (!isMoving) {
					OnMove(x, y);
				}
				if(!isItemLongClick){
					Log.i("test", "拖动");
				}
				
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	// onInterceptTouchEvent()中 传递来的摸点
	public void startDrag(Bitmap bm, int x, int y) {
		// Removing any earlier window first keeps at most one floating copy on screen.
		stopDrag();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Since x and y come from the same down event as windowX and windowY, this puts the window
		// at the item's own left and top.
		windowParams.x = x - win_view_x;// 长按Item离最左变越远窗口离最左边越远
		windowParams.y = y - win_view_y;
		// Scaled by dragScale, so 192×142 becomes 230×170 after truncation.
		windowParams.width = (int) (dragScale * bm.getWidth());
		windowParams.height = (int) (dragScale * bm.getHeight());
		// Not touchable, so touches pass through to the grid and it keeps receiving MOVE and UP.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
		if (onDragListener != null) {
			onDragListener.onDragStart();
		}
	}

	// 移动时判断移动方向作动画
	public void OnMove(int x, int y) {

		int TempX = x;
		int TempY = y;
		// Maps the grid-local point to an item index; off the items it is INVALID_POSITION and
		// nothing happens.
		int TempPosition = pointToPosition(TempX, TempY);

		if (TempPosition != INVALID_POSITION) {
			
			isItemLongClick = true;
			int sOffsetY;
			int lOffsetY;// 手指所在item顶部和拖动item顶部的离
			// With no recorded top, offsets fall back to the distance moved from the press point;
			// pressed at y=400 and now at 455 with halfItemWidth 50, the offset is 55 and passes
			// the check below.
			if (specialItemY == -1) {
				sOffsetY = TempY - mLastY;
			} else {
				sOffsetY = TempY - specialItemY - halfItemWidth;
			}

			if (leftBtmItemY == -1) {
				lOffsetY = TempY - mLastY;
			} else {
				lOffsetY = TempY - leftBtmItemY - halfItemWidth;
			}

			// A different cell under the finger becomes the target; otherwise, if the dragged item
			// is the special or bottom-left one and the finger has moved at least half an item
			// width down, the target is the last item.
			if ((TempPosition != INVALID_POSITION)
					&& (TempPosition != dragPosition)) {
				dropPosition = TempPosition;
			} else if ((specialPosition != -1) && (dragPosition == specialPosition)
					&& (sOffsetY >= halfItemWidth)) {
				dropPosition = itemTotalCount - 1;
			} else if ((leftBottomPosition != -1)
					&& (dragPosition == leftBottomPosition)
					&& (lOffsetY >= halfItemWidth)) {
				dropPosition = itemTotalCount - 1;
			}

			// The loop below advances dragPosition one cell per step, so each call restarts from
			// the item's position in the data.
			if (dragPosition != startPosition) {
				dragPosition = startPosition;
			}

			// Example: 4 columns, dragged item at 1, finger over 5 give MoveNum 4, so items 2, 3,
			// 4 and 5 each move back one slot.
			int MoveNum = dropPosition - dragPosition;

			if ((dragPosition != startPosition) && (dragPosition == dropPosition)) {
				MoveNum = 0;
			}

			// 根据MoveNum判断移动方向并列出animaiton x1到x2 y1到y2
			if (MoveNum != 0) {
				int itemMoveNum = Math.abs(MoveNum); // 需要移动的item数

				Animation animation = null;

				for (int i = 0; i < itemMoveNum; i++) {
					float x1;
					float y1;
					if (MoveNum > 0) {
						holdPosition = dragPosition + 1;
						// Integer division by nColumns gives the row; a neighbour in the same row
						// moves one width sideways, and one in the next row wraps to the previous
						// row's last column, so item 4 moves by (3, -1) to slot 3.
						x1 = (dragPosition / nColumns == holdPosition
								/ nColumns) ? -1 : (nColumns - 1);// this.nColumns为列数
						y1 = (dragPosition / nColumns == holdPosition
								/ nColumns) ? 0 : -1;//nColumns为列数
					} else {
						holdPosition = dragPosition - 1;
						x1 = (dragPosition / nColumns == holdPosition
								/ nColumns) ? 1 : -(nColumns - 1);
						y1 = (dragPosition / nColumns == holdPosition
								/ nColumns) ? 0 : 1;
					}

					final ViewGroup moveView = (ViewGroup) ExchangeDragGridView.this
							.getChildAt(holdPosition - getFirstVisiblePosition());
					animation = getMoveAnimation(x1, y1);
					moveView.startAnimation(animation);
					dragPosition = holdPosition;

					// Only the step that reaches dropPosition, which is the last one, is recorded.
					if (dragPosition == dropPosition) {
						LastAnimationID = animation.toString();
					}

					// 同步DataList位置
					final MultiScreenAdapter adapter = (MultiScreenAdapter) getAdapter();
					
					// Each step gets its own listener; any start sets isMoving, and only the end
					// of the recorded final step updates the data.
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isMoving = true;
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							String animaionID = animation.toString();
							if (animaionID.equalsIgnoreCase(LastAnimationID)) {
								// The adapter swaps the data once the animations finish, and
								// startPosition follows the dragged item to its new slot.
								adapter.exchange(startPosition, dropPosition);
								startPosition = dropPosition;
								isMoving = false;
							}
						}
					});
				}
			}
		}
	}

	private void onDrop(int x, int y) {
		final MultiScreenAdapter adapter = (MultiScreenAdapter) getAdapter();
		// Undoes hideDropItem and has the grid redraw from the adapter's current order.
		adapter.showDropItem(true);
		adapter.notifyDataSetChanged();
	}

	private void onDrag(int x, int y, int rawx, int rawy) {
		if (dragImageView != null) {
			// The dragged copy turns slightly transparent once it starts moving.
			windowParams.alpha = 0.8f;
			windowParams.x = rawx - win_view_x;
			windowParams.y = rawy - win_view_y;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}

	private void stopDrag() {
		if (dragImageView != null) {
			// A null field marks that no drag is active, which onTouchEvent checks.
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	private void hideDropItem() {
		final MultiScreenAdapter adapter = (MultiScreenAdapter) getAdapter();
		adapter.showDropItem(false);
	}

	public Animation getMoveAnimation(float x, float y) {
		// RELATIVE_TO_SELF values are multiples of the view's own size, so (-1, 0) moves it
		// exactly one item width left.
		TranslateAnimation go = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, x,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, y);
		// Keeps the view at its end position after the 300 ms run.
		go.setFillAfter(true);
		go.setDuration(300);
		return go;
	}

	/**
	 * @return 点击处的item位置
	 */
	public int getPosition(int X, int Y) {

		// Returns INVALID_POSITION, -1, when no item is at the point.
		return pointToPosition(X, Y);
	}
}
