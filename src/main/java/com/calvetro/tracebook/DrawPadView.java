/*
 * Implements a touch drawing page as a custom View. It holds an ordered list of graphic elements,
 * one unsaved graphic being drawn (tempGraphic), and a list of selected element indices.
 * onTouchEvent passes each gesture to touch_start, touch_move and touch_up. Depending on drawType,
 * these feed the unsaved graphic, select, move, resize or erase elements, pan the whole page with
 * three fingers, or open a floating EditText for text. drawType must be set through setDrawType
 * before the first draw or touch, because onDraw and the touch handlers switch on it, and a switch
 * on a null enum throws.
 */
package com.calvetro.tracebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvetro.lib_tracebook.R;
import com.calvetro.tracebook.graphic.PadCompose;
import com.calvetro.tracebook.graphic.PadImage;
import com.calvetro.tracebook.graphic.PadLine;
import com.calvetro.tracebook.graphic.PadOval;
import com.calvetro.tracebook.graphic.PadPath;
import com.calvetro.tracebook.graphic.PadRect;
import com.calvetro.tracebook.graphic.PadText;
import com.calvetro.tracebook.graphic.PadTrapezoidal;
import com.calvetro.tracebook.graphic.PadTriangle;
import com.calvetro.tracebook.graphic.PadTriangle90;
import com.calvetro.tracebook.type.MouseStatus;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.tracebook.type.PaintType;
import com.calvetro.tracebook.type.SelectedRimType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrawPadView extends View {

    /**
     * Passed to every element's paint call and to the unsaved graphic; initPadView makes it a
     * black, 2 px, round-joined stroke.
     */
    private Paint mPaint;
    /**
     * Light gray 1 px stroke, used only for the rubber-band selection rectangle that onDraw shows
     * in mouse mode.
     */
    private Paint mousePaint;

    private PaintType paintType;

    /**
     * Width passed to each element's eraser call on down, move and up while drawType is eraser.
     */
    private static final int ERASER_WIDTH = 10;

    /**
     * Static, so every instance shares one size. It centers inserted images, sizes mPathBitmap and
     * the text window, and bounds three-finger panning. Zero means unknown, and images are then
     * placed at the origin.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Per-tool color and width. They are public so callers may replace them; initPaint only
     * creates the ones still null, and setDrawType hands the matching one to each new graphic.
     */
    public PaintBean linePaintBean;
    public PaintBean pathPaintBean;
    public PaintBean rectPaintBean;
    public PaintBean ovalPaintBean;
    public PaintBean textPaintBean;
    public PaintBean trianglePaintBean;
    public PaintBean triangle90PaintBean;
    public PaintBean trapezoidalPaintBean;

    /**
     * True from touch_start until touch_up; passed through to every paint call while a finger is
     * down.
     */
    private boolean isMoving = false;

    /**
     * oldDrawType keeps the type from the last completed setDrawType call, so path mode only
     * starts a new PadCompose when it is entered from another type.
     */
    private PADElementType drawType;
    private PADElementType oldDrawType;

    private String TAG = "DrawPadView";
    
    private ArrayList<BaseGraphic> elementList;
    /**
     * Holds positions in elementList, not element references. Any insert or removal at or before a
     * stored index must shift or clear it, as saveTempGraphic and touch_up do.
     */
    private ArrayList<Integer> selectedSVGIndexList = new ArrayList<Integer>();

    /**
     * Not yet in elementList. onDraw paints it last, and saveTempGraphic moves it into the page
     * and sets this back to null.
     */
    private BaseGraphic tempGraphic;
    
    /**
     * The PadCompose that collects finished PadPath strokes. It is added to elementList when
     * created, so new strokes appear through it.
     */
    private PadCompose tempCompose;

    /**
     * A move smaller than 4 px on both axes leaves moveX and moveY untouched, so small steps add
     * up. Example: from x=100, moves to 102 then 105 give dx 2 (ignored) and then dx 5
     * (processed).
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Last processed touch point. touch_move measures dx and dy from here, not from the start of
     * the gesture.
     */
    private float moveX, moveY;

    /**
     * Point where the current gesture began. With moveX and moveY it spans the rubber-band
     * rectangle; both are reset to 0 on mouse-mode touch_up.
     */
    private float startX = 0;
    private float startY = 0;

    /**
     * Rim part found under the finger at touch_start; touch_move hands it to modify while
     * mouseStatus is modify.
     */
    private SelectedRimType moveRimType;

    /**
     * Static alpha-only bitmap, created once at screen size on the first path or compose setup and
     * cleared by deletePage. screenWidth and screenHeight must be non-zero by then, since
     * Bitmap.createBitmap rejects zero sizes.
     */
    public static Bitmap mPathBitmap;

    private int currentPageIndex;

    private WindowManager windowManager = null;

    /**
     * Created lazily on first use; later calls only update position and size.
     */
    private WindowManager.LayoutParams wmControlParams;
    private WindowManager.LayoutParams wmControlColorPickerParams;

    private WindowManager.LayoutParams wmEditParams;

    /**
     * TYPE_SYSTEM_ALERT windows like these need the SYSTEM_ALERT_WINDOW permission.
     */
    private boolean isOpenControlColorPicker;
    private boolean isSaveThumbnail; // 是否是保存缩略图状态

    /**
     * False at ACTION_DOWN and set true once a move passes TOUCH_TOLERANCE; touch_up uses it to
     * tell a tap from a drag.
     */
    private boolean isMove;
    // 按钮坐标
    private float controlLayoutX, controlLayoutY;
    private float controlLayoutStartX, controlLayoutStartY;
     
    /**
     * Running sum of the filesize values passed to the setDrawType and setDrawImageType overloads
     * and to loadGrahpic.
     */
    private long imgFileSize;
    
    private Activity myActivity;
    
    private boolean isReadMode;
    
    /**
     * Center of the first selected element, taken at touch_start. touch_up compares it with the
     * center after the gesture to treat small drags on text as taps.
     */
    private float tempCenterX,tempCenterY;
        
    /**
     * Once posted, the runnable reposts itself every 200 ms until removed. ControlTouchListener
     * starts it 200 ms after a press and removes it on release.
     */
    Handler handler = new Handler();
    TouchRunnable runnable = new TouchRunnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 200);
        }
    };

    /**
     * Keeps the pressed view for subclasses; the base run does nothing.
     */
    class TouchRunnable implements Runnable {
        protected View view;

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {

        }
    }

    /**
     * Called at most once per gesture, when the finger travels over 100 px horizontally in mouse
     * mode with nothing selected: flipUp for a move to the right, flipDown for a move to the left.
     */
    public interface OnFlipListener {
        public void flipDown();

        public void flipUp();
    }

    /**
     * Both constructors end in initPadView, so paints and an empty element list exist before any
     * call.
     */
    public DrawPadView(Context _context) {
        super(_context);
        initPadView();
    }

    public ArrayList<BaseGraphic> getElementList() {
    	return elementList;
    }
    
    //总大小
    public long getImgFileSize() {
    	return imgFileSize;
    }

    public void setMyActivity(Activity myActivity) {
    	this.myActivity = myActivity;
    }
    
    
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }
    
    public void setScreenWidth(int _screenWidth) {
    	screenWidth = _screenWidth;
    }
    
    public void setScreenHeight(int _screenHeight) {
    	screenHeight = _screenHeight;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public DrawPadView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        initPadView();
    }
    
    
    /**
     * Painted before every element but kept out of elementList, so selection, erasing and panning
     * never reach it.
     */
    private BaseGraphic backgroundGraphic;
    
    /**
     * Wraps the bitmap as an image at the origin. It does not invalidate, so the change shows at
     * the next draw.
     */
    public void setBackgroundImg(Bitmap _backgroundBitmap) {
    	PadImage tempImg = new PadImage(_backgroundBitmap, 0, 0);
     
    	this.backgroundGraphic = tempImg;
    }

    /**
     * Replaces elementList with a new empty list on each call, so calling it again discards the
     * page.
     */
    public void initPadView() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        
        initPaint();
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2);

        if(mousePaint == null) {
        	mousePaint = new Paint();
            mousePaint.setAntiAlias(true);
            mousePaint.setDither(true);
            mousePaint.setColor(Color.LTGRAY);
            mousePaint.setStyle(Paint.Style.STROKE);
            mousePaint.setStrokeJoin(Paint.Join.ROUND);
            mousePaint.setStrokeCap(Paint.Cap.ROUND);
            mousePaint.setStrokeWidth(1);
        }
        elementList = new ArrayList<BaseGraphic>();

    }
    /**
     * Only fills beans that are null. The text bean stores DEFAULT_TEXTSIZE (40) as its width,
     * which writeText applies as the text size of a new blank entry.
     */
    public void initPaint() {
    	if(this.pathPaintBean == null) {
            this.pathPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.rectPaintBean == null) {
            this.rectPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.ovalPaintBean == null) {
            this.ovalPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.linePaintBean == null) {
            this.linePaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.trianglePaintBean == null) {
            this.trianglePaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.triangle90PaintBean == null) {
            this.triangle90PaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.trapezoidalPaintBean == null) {
            this.trapezoidalPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if(this.textPaintBean == null) {
            this.textPaintBean = new PaintBean(Color.BLACK, (int)DrawPadView.DEFAULT_TEXTSIZE);
        }
    }


    /**
     * Writes the static size fields, so it affects every instance.
     */
    public void setWidthHeight(int _width, int _height) {
        screenWidth = _width;
        screenHeight = _height;
    }
    
    /**
     * Finger spacing at the last pointer-down or zoom step; pinch zoom scales by newDist divided
     * by this.
     */
    float oldDist;
    /**
     * getAction keeps the pointer index, so these flags track pointer indices 0, 1 and 2. After
     * ACTION_DOWN a second finger normally sets pointer2down and a third sets pointer3down;
     * pointer1down with pointer2down marks two fingers.
     */
    private boolean pointer1down = false;
    private boolean pointer2down = false;
    private boolean pointer3down = false;
    
    /**
     * Keeps gesture flags here and hands coordinates to touch_start, touch_move and touch_up,
     * calling invalidate after each main action. Returning true for every event keeps the MOVE and
     * UP events coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	pointer1down = true;
            	// spacing returns 0 while only one pointer is down, so this value is replaced when
            	// a later finger lands.
            	oldDist = spacing(event);
            	isMove = false;
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	touch_move(x, y, event);
            	// Example: start at x=300 and move to x=420, so movelen is 120, over 100, and
            	// flipUp fires. isFlipOK then blocks further flips until ACTION_UP.
            	if(selectedSVGIndexList.size() == 0 && this.drawType == PADElementType.mouse) {
            		float movelen = x - startX;
            	 	if (Math.abs(movelen) > 100 && !isFlipOK) {
         	            isFlipOK = true;
         	            if (x > startX) {
         	                if (onFlipListener != null) {
         	                    onFlipListener.flipUp();
         	                }
         	            } else {
         	                if (onFlipListener != null) {
         	                    onFlipListener.flipDown();
         	                }
         	            }
         	        }
         	
            	}

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            	// Every flag is reset before touch_up, so the next gesture starts as a
            	// single-finger one.
            	isFlipOK = false;
            	pointer1down = false;
    		    pointer2down = false;
    		    pointer3down = false;
    		    isMouseSlide = false;
            	touch_up(x, y);
                invalidate();
                break;

            // POINTER_1 events match pointer index 0 going down or up, and POINTER_2 and POINTER_3
            // match indices 1 and 2, whatever the number of fingers.
            case MotionEvent.ACTION_POINTER_1_DOWN://两个手指处理
            	pointer1down = true;
            	oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_1_UP://两个手指处理
               	isMouseSlide = false;
            	pointer1down = false;
        		pointer3down = false;
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN://三个手指处理
            	pointer2down = true;
            	
            	// With two pointers down, this is the distance between pointers 0 and 1 that pinch
            	// zoom starts from.
            	oldDist = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_2_UP://三个手指处理
            	isMouseSlide = false;
            	pointer2down = false;
        		pointer3down = false;
                break;
           case MotionEvent.ACTION_POINTER_3_DOWN:
                pointer3down = true;
                break;
            case MotionEvent.ACTION_POINTER_3_UP:
                pointer3down = false;
                break;
            }
         return true;
    }

    public PaintBean getPathPaintBean() {
    	return this.pathPaintBean;
    }
    public PaintBean getTextPaintBean() {
        return this.textPaintBean;
    }

    public PaintBean getTrianglePaintBean() {
        return this.trianglePaintBean;
    }
    public PaintBean getTriangle90PaintBean() {
        return this.triangle90PaintBean;
    }
    public PaintBean getTrapezoidalPaintBean() {
        return this.trapezoidalPaintBean;
    }
    public PaintBean getRectPaintBean() {
       return this.rectPaintBean;
    }
    public PaintBean getOvalPaintBean() {
        return this.ovalPaintBean;
    }
    public PaintBean getLinePaintBean() {
        return this.linePaintBean;
    }

    /**
     * Only affects a graphic that has not been saved yet; saved elements keep their paint.
     */
    public void modifyTempGraphicPaint(int currentColor, int currentSize) {
        if(tempGraphic != null) {
            tempGraphic.modifyPaint(currentColor, currentSize);
        }
    }
   
    public static final float DEFAULT_TEXTSIZE = 40;

    /**
     * If the floating EditText is open, writes its text into tempGraphic, which must then be a
     * PadText. setDrawType saves it and starts a fresh graphic, which is then dropped. The window
     * is removed and the keyboard hidden. With isAll, every element is also deselected.
     */
    public void clearWindowsView(boolean isAll) {

        startX = 0;
        startY = 0;

        moveX = 0;
        moveY = 0;

        if (editTextView != null) {
            String mytext = editTextView.getText().toString();
            if (mytext != null && mytext.length() > 0 && tempGraphic != null) {
                ((PadText) tempGraphic).setText(lastX, lastY, mytext, editTextTextSize, editTextView.getCurrentTextColor());
                setDrawType(drawType, null);

                invalidate();
            }
            tempGraphic = null;
            windowManager.removeView(editTextView);
            openInputKeyboard(false);

            editTextView = null;
        }
        if (isAll) {

            selectedSVGIndexList.clear();

            for (BaseGraphic svg1 : elementList) {
                svg1.setSelected(false);
            }
        }
        invalidate();

    }
    /**
     * Only switches the tool: it neither saves the unsaved graphic nor creates one. touch_start
     * creates the graphic lazily when tempGraphic is null.
     */
    public void setDrawType(PADElementType _drawType) {
        this.drawType = _drawType;
    }

    /**
     * Adds filesize to imgFileSize before delegating, so the total grows even when the bitmap is
     * null and nothing is inserted.
     */
    public BaseGraphic setDrawType(PADElementType _drawType, Bitmap bitmap, int filesize) {
    	imgFileSize = imgFileSize + filesize;
        return setDrawType(_drawType, bitmap);
    }
    
    public BaseGraphic setDrawImageType(PADElementType _drawType, List<Bitmap> bitmapList, int filesize) {
    	imgFileSize = imgFileSize + filesize;
        return setDrawImageType(_drawType, bitmapList);
    }
    
    /**
     * First saves any unsaved graphic, so switching tools keeps an unfinished shape. It then
     * builds a fresh graphic for the new type and returns it. For mouse, eraser and other
     * unmatched types, tempGraphic stays null after the save, so null is returned.
     */
    public BaseGraphic setDrawType(PADElementType _drawType, Object objectData) {
        saveTempGraphic(true);
        this.drawType = _drawType;
        switch (drawType) {
            case path: {
                if (mPathBitmap == null) {
                    mPathBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ALPHA_8);
                }
                // Consecutive strokes in path mode share one PadCompose; only the switch into path
                // from another type starts a new one and adds it to the page.
                if (drawType != oldDrawType) {
                    tempCompose = new PadCompose(getWidth(), getHeight());
                    tempCompose.setFillColor(this.getPathPaintBean().color);
                    tempCompose.setStrokeColor(this.getPathPaintBean().color);

                    elementList.add(tempCompose);
                }
                tempGraphic = new PadPath(this.pathPaintBean, getWidth(), getHeight());
                tempGraphic.setFillColor(this.getPathPaintBean().color);

                _drawType = PADElementType.compose;
            }
            break;
            // Like path, but no compose is created; strokes join the current tempCompose, if any.
            case compose: {
                if (mPathBitmap == null) {
                    mPathBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ALPHA_8);
                }
                tempGraphic = new PadPath(this.pathPaintBean, getWidth(), getHeight());
            }
            break;
            case rect: {
                tempGraphic = new PadRect(0, 0, 0, 0, this.rectPaintBean);
            }
            break;
            case oval: {
                tempGraphic = new PadOval(this.ovalPaintBean);
            }
            break;
            case triangle: {
                tempGraphic = new PadTriangle(this.trianglePaintBean);
            }
            break;
            case triangle_angle90: {
                tempGraphic = new PadTriangle90(this.triangle90PaintBean);
            }
            break;
            case line: {
                tempGraphic = new PadLine(this.linePaintBean);
            }
            break;
            case trapezoidal: {
                tempGraphic = new PadTrapezoidal(this.trapezoidalPaintBean);
            }
            break;
            // Images are stored at once and the stored element is returned. This branch returns
            // before mouseStatus and oldDrawType are updated.
            case image:
                if (objectData == null) {
                    return null;
                }
                Bitmap bitmap = (Bitmap) objectData;
                if (bitmap != null) {
                    if(screenWidth == 0 || screenHeight == 0) {
                        tempGraphic = new PadImage(bitmap, 0, 0);
                    }else {
                        // Centers the bitmap. Example: a 1080x1920 screen and a 200x100 bitmap
                        // give the position (440, 910).
                        tempGraphic = new PadImage(bitmap, screenWidth / 2 - bitmap.getWidth()/2, screenHeight / 2 - bitmap.getHeight()/2);
                    }
                }
               // saveTempGraphic returns the index where the image was inserted, which may be
               // before existing elements.
               int n = saveTempGraphic(false);
               return elementList.get(n);
            case text: 
                // objectData must be a String or null here; any other type throws
                // ClassCastException.
                String str = (String)objectData;
                tempGraphic = new PadText(str, 0, 0, this.textPaintBean);
            	break;
            default:
            		break;
        }

        // Every non-image tool starts with the rubber-band mouse status.
        setMouseStatus(MouseStatus.normal);
        oldDrawType = this.drawType;

        return tempGraphic;
    }

    /**
     * Inserts each bitmap as its own image element and returns the element at the index of the
     * last insert. A null list returns null. An empty list falls through to the default case and
     * returns null, as the earlier save already cleared tempGraphic.
     */
    public BaseGraphic setDrawImageType(PADElementType _drawType, List<Bitmap> bitmapList) {
        saveTempGraphic(true);
        this.drawType = _drawType;
        int n = 0;
        switch (drawType) {
          case image:
                if (bitmapList == null) {
                    return null;
                }
               
                if (bitmapList != null && bitmapList.size() > 0) {
                	
                	for(Bitmap bitmap:bitmapList){
                    
                    // Uses the origin when the bitmap is null or the screen size is unknown.
                    if (bitmap != null && screenWidth != 0 && screenHeight != 0) {
                        tempGraphic = new PadImage(bitmap, screenWidth / 2 - bitmap.getWidth()/2, screenHeight / 2 - bitmap.getHeight()/2);
                    } else {
                        tempGraphic = new PadImage(bitmap, 0, 0);
                    }
                    n =  saveTempGraphic(false);
                	
                	}
                	return elementList.get(n);
                }
            
            default: 
                setMouseStatus(MouseStatus.normal);
                break;
        }

        oldDrawType = this.drawType;

        return tempGraphic;
    }

// ****************************************************************
// 保存图形信息
// ****************************************************************
    private int saveTempGraphic(boolean isNext) {
    	// Moves tempGraphic into the page and returns its index, or 0 when there was nothing to
    	// save. Images go before the first non-image element, so pictures paint beneath drawn
    	// shapes. Paths go into tempCompose, and the returned index is just the last list slot.
    	// Text takes the open EditText content first. Anything else is appended.
    	int n = 0;
        if (tempGraphic != null) {
            if(tempGraphic instanceof PadImage) {
                int i = 0;
                for(BaseGraphic background:elementList) {
                    // Example: with [image, image, rect, line], the new image goes to index 2, and
                    // a selected index 3 becomes 4. Returning right after the insert ends the
                    // for-each before it walks the changed list.
                    if(!(background instanceof PadImage)) {
                        elementList.add(i, tempGraphic);
                        for(int k = 0; k < selectedSVGIndexList.size(); k++) {
                            if(selectedSVGIndexList.get(k) >= i) {
                                selectedSVGIndexList.set(k, selectedSVGIndexList.get(k) + 1);
                            }
                        }
	    				n = i;
                        tempGraphic = null;
	    				return n;
                    }
                    i++;
                }
                // Reached when the list is empty or holds only images; the image is appended on
                // top.
                elementList.add(tempGraphic);
            }else if(tempGraphic instanceof PadPath) {
                if(tempCompose != null) {
                    tempCompose.addGraphic(tempGraphic);
                }
            }else if(tempGraphic instanceof PadText) {
                // If the text window is still open, its current text, size and color are copied in
                // at lastX and lastY before the element is stored.
                if(tempGraphic != null && editTextView != null) {
                    if(tempGraphic instanceof PadText) {
                        ((PadText) tempGraphic).setText(lastX, lastY, editTextView.getText().toString(), editTextTextSize, editTextView.getCurrentTextColor());
                    }
                }
                elementList.add(tempGraphic);
            }else {
                elementList.add(tempGraphic);
            }

            n = elementList.size()-1;
        }

        // Runs whether or not anything was stored, so a save always leaves no unsaved graphic.
        tempGraphic = null;

        return n;
    }

    private OnFlipListener onFlipListener;
    /**
     * Set on the first flip of a gesture and cleared at ACTION_UP, so one swipe turns one page.
     */
    private boolean isFlipOK = false;
    
    /**
     * Page bounds built by setBorderLRTB: the largest left and top edges and the smallest right
     * and bottom edges over all elements. Three-finger panning uses them as limits.
     */
    private float minRight;
    private float maxLeft;
    private float minBottom;
    private float maxTop;
   
	/**
	 * Paints in a fixed order: the rubber band in mouse mode, then the background, then each
	 * element in list order, then the unsaved graphic on top. The page bounds are rebuilt from
	 * zero on every frame.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		
		// Reset each frame and set true when the rubber band is drawn with fewer than two fingers
		// down. Because ACTION_DOWN invalidates before the first move, touch_move sees it set and
		// allows box selection.
		isMouseSlide = false;
		switch (this.drawType) {
        case mouse:
            switch (mouseStatus) {
                case normal:
                	if(pointer1down && pointer2down) {
                		isMouseSlide = false;
                		break;
                	}else {
                		isMouseSlide = true;
                	}
                	 // After a mouse-mode touch_up all four coordinates are 0, so the rectangle
                	 // collapses to a point.
                	 canvas.drawRect(moveX, moveY, startX, startY, mousePaint);
                    break;
            }
            break;
        }

       if (null == elementList) {
            elementList = new ArrayList<BaseGraphic>();
        }
        // Painting walks an array copy taken here, so list order is the z-order: index 0 at the
        // bottom and the last element on top.
        BaseGraphic[] os2 = new BaseGraphic[elementList.size()];
        elementList.toArray(os2);
       
        // setBorderLRTB treats 0 as unset for minRight and minBottom, so these must be cleared
        // before the loop folds in each element.
        minRight = 0;
        maxLeft = 0;
        minBottom = 0;
        maxTop = 0;
        
        if(backgroundGraphic != null){
        	backgroundGraphic.paint(canvas, mPaint, isMoving, true);
        }
       
        for (BaseGraphic os21 : os2) {
            if (os21 != null) {
                os21.paint(canvas, mPaint, isMoving, true);
                setBorderLRTB(os21);
            }
        }
        // In mouse and eraser modes tempGraphic is null after setDrawType, and it is skipped here
        // too.
        switch (this.drawType) {
            case mouse:
            case eraser:
                break;
            default:
            if (tempGraphic != null) {
                tempGraphic.paintGraplic(canvas, mPaint, isMoving, true);
            }

            break;
        }
    }

    /**
     * normal drags a rubber band, selected drags move the selected elements, and modify drags
     * resize through moveRimType.
     */
    private MouseStatus mouseStatus = MouseStatus.normal;

    private void setMouseStatus(MouseStatus _status) {
        this.mouseStatus = _status;
    }

   
    /**
     * Duplicates are ignored, so each element is moved or zoomed once per step.
     */
    public void addSelectedSVGIndexList(int selectIndex) {
        if (!selectedSVGIndexList.contains(selectIndex)) {
            selectedSVGIndexList.add(selectIndex);
        }
    }

    private boolean isMouseSlide;
    /**
     * Records the start point and then acts on the tool. In mouse mode it decides whether the drag
     * will resize, move or box-select. The eraser erases at the point. Drawing tools create the
     * unsaved graphic if needed and start it here.
     */
    private void touch_start(float x, float y) {
        this.isMoving = true;
        moveX = x;
        moveY = y;
        startX = x;
        startY = y;
      
        switch (this.drawType) {
        case text:

            break;
        case mouse:
            // With several elements selected, the first selected element under the finger decides:
            // its plain area means move the group, a rim part means resize. A press outside all of
            // them only clears the selection and selects nothing new.
            if(selectedSVGIndexList.size() > 1){
                boolean bool = false;
                for(Integer i:selectedSVGIndexList){
                    bool = elementList.get(i).isContains(x, y);
                    if(bool){
                    	SelectedRimType moveType = elementList.get(i).getMoveRimType(x, y);
                        switch (moveType) {
                            case normal:
                                setMouseStatus(MouseStatus.selected);
                                return;
                           default:
                                this.moveRimType = moveType;
                                setMouseStatus(MouseStatus.modify);
                                return;
                        }
                    }
                }
                if(!bool){
                	for(Integer i:selectedSVGIndexList){
                        elementList.get(i).setSelected(false);
                    }
                	// Passing the list to its own removeAll empties it.
                	selectedSVGIndexList.removeAll(selectedSVGIndexList);
                }
            }
            else {
                boolean ismodify = false;
                if(selectedSVGIndexList.size() == 1){
                    // With a single selection, pressing its rim goes straight to resizing without
                    // any hit test on other elements.
                    SelectedRimType moveType = elementList.get(selectedSVGIndexList.get(0)).getMoveRimType(x, y);
                    switch (moveType) {
                        case normal:

                            break;
                        default:
                            this.moveRimType = moveType;
                            setMouseStatus(MouseStatus.modify);
                            ismodify = true;
                            break;
                    }
                }
                if (!ismodify) {
                    boolean isselect = false;
                    int selectindex = -1;
                    // Walks from the top of the z-order down, so the first hit kept is the topmost
                    // element. Every element is deselected along the way.
                    for (int size = elementList.size()-1; size >= 0; size--) {
                        isselect = elementList.get(size).isContains(x, y);
                        if (isselect) {
                            if(selectindex<0){
                                selectindex = size;
                            }
                        }
                        elementList.get(size).setSelected(false);
                        // The Integer cast makes this a remove by value; an int argument would
                        // remove by position.
                        selectedSVGIndexList.remove((Integer)size);
                    }

                    if (selectindex >= 0) {
                        selectedSVGIndexList.removeAll(selectedSVGIndexList);
                        
                        // Background and locked elements can be hit but are never selected, so
                        // pressing one leaves nothing selected.
                        if (!elementList.get(selectindex).isBackground() && !elementList.get(selectindex).isLck) {
                            addSelectedSVGIndexList(selectindex);
                            elementList.get(selectindex).setSelected(true);
                            setMouseStatus(MouseStatus.selected);
                        }
                    } else {
                        this.setMouseStatus(MouseStatus.normal);
                    }
                }
            }
            	
            	if (selectedSVGIndexList.size() > 0 ) {
                	BaseGraphic base = elementList.get(selectedSVGIndexList.get(0));
                	if(base != null) {
                		this.tempCenterX = base.centerX;
                		this.tempCenterY = base.centerY;
                	}
            	}
            
            break;
        case eraser:
            // The first argument passed is null; the point and ERASER_WIDTH go to every element.
            for (BaseGraphic os3 : this.elementList) {
                os3.eraser(null, ERASER_WIDTH, x, y);
            }
            break;
        default: {

            // Covers the single-argument setDrawType and the moment after a shape was saved on
            // touch_up: the next press builds a new graphic of the current type.
            if (tempGraphic == null) {
                this.setDrawType(this.drawType, null);
            }
            if (tempGraphic != null) {
                tempGraphic.touch_startGraphic(x, y);
            }
        }

        break;
        }
    }

   
    private void touch_move(float x, float y, MotionEvent event) {
        // Distances are taken from the last processed point, so each step moves elements by the
        // increment only.
        float dx = x - moveX;
        float dy = y - moveY;
        
        float dx1 = Math.abs(dx), dy1 = Math.abs(dy);
        switch (this.drawType) {
        case mouse:
            // In mouse mode any move with two fingers down ends in this branch: three fingers pan
            // the page, and two fingers with one selection zoom it. No box selection, drag or
            // resize runs.
            if(pointer1down && pointer2down) {
    		    if(pointer3down) {
    		    	 // The bounds move by the raw step even when the step is zeroed below; onDraw
    		    	 // rebuilds them from the elements on the next frame.
    		    	 minRight = minRight + dx;
    		         minBottom = minBottom + dy;
    		         maxLeft = maxLeft + dx;
    		         maxTop = maxTop + dy;
    		         
    		    	 if (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE) {
    			            moveX = x;
    			            moveY = y;
    			        }
    		        
    		    	final int roundLen = 20;
    		        // Panning right is blocked once every element's right edge is over 20 px;
    		        // panning left once every element's left edge is 20 px short of the screen
    		        // width. Example: minRight 15 gives 15 - 20 < 0, so dx stays and the page
    		        // moves.
    		        if (dx > 0) {
    		           if ((minRight - roundLen) > 0) {
    		               dx = 0;
    		           }
    		        } else {
    		            if (maxLeft + roundLen < screenWidth) {
    		                dx = 0;
    		            }
    		        }
    		        if (dy > 0) {
    		            if ((minBottom - roundLen) > 0) {
    		                dy = 0;
    		            }
    		        } else {
    		            if (maxTop + roundLen < screenHeight) {
    		                dy = 0;
    		            }
    		        }
    		        
    		        // Only the index list is cleared while panning; the elements' selected flags
    		        // are not changed here.
    		        selectedSVGIndexList.removeAll(selectedSVGIndexList);
    		        if(dx == 0 && dy ==0) {
    		        	return;
    		        }
    		        for (BaseGraphic temp : elementList) {
    		        	temp.moveAllGraphicBase(x, y, dx, dy);
    		        }
    
    		    	
    		    }else if(this.selectedSVGIndexList.size() == 1){
    		    	float newDist = spacing(event);
    		    	// Zooms only when the spacing changed by more than 1 px. Example: oldDist 200
    		    	// and newDist 250 scale the element by 1.25. oldDist is then updated, so the
    		    	// next step is relative to this one.
    		    	if (newDist > oldDist + 1 || newDist < oldDist - 1) {
    		    	    try {
    		    	        elementList.get(selectedSVGIndexList.get(0)).zoomGraphicBase(newDist / oldDist);
    		    	    }catch (OutOfMemoryError error){
    		    	    	error.printStackTrace();
    		    	    }
    		    		 oldDist = newDist;
    		    		 this.setMouseStatus(MouseStatus.normal);
    		    	 }

    		    }
            	return;
            }
            break;
        case eraser:
            for (BaseGraphic os4 : this.elementList) {
                os4.eraser(null, ERASER_WIDTH, x, y);
            }
            break;
        case none:
        	// Same three-finger pan as in mouse mode, but only when all three flags are set; other
        	// moves in none mode do nothing.
        	if(pointer1down && pointer2down && pointer3down) {
               
        		 minRight = minRight + dx;
                 minBottom = minBottom + dy;
                 maxLeft = maxLeft + dx;
                 maxTop = maxTop + dy;
                 
                 if (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE) {
                    moveX = x;
                    moveY = y;
                }
           
                final int roundLen = 20;
                if (dx > 0) {
                   if ((minRight - roundLen) > 0) {
                       dx = 0;
                   }
                } else {
                    if (maxLeft + roundLen < screenWidth) {
                        dx = 0;
                    }
                }
                if (dy > 0) {
                    if ((minBottom - roundLen) > 0) {
                        dy = 0;
                    }
                } else {
                    if (maxTop + roundLen < screenHeight) {
                        dy = 0;
                    }
                }
                
                selectedSVGIndexList.removeAll(selectedSVGIndexList);
                if(dx == 0 && dy ==0) {
                	return;
                }
                for (BaseGraphic temp : elementList) {
                	temp.moveAllGraphicBase(x, y, dx, dy);
                }
                return;
        	}
        	
        	break;
        }

        // Only steps past TOUCH_TOLERANCE are applied, and moveX and moveY advance only here, so
        // smaller steps add up until one axis reaches 4 px.
        if (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE) {
            moveX = x;
            moveY = y;
            isMove = true;
           switch (this.drawType) {
                case mouse:
                    switch (mouseStatus) {
                        case normal: 
                        	// Box selection is rebuilt on every step. Shrinking the rectangle
                        	// drops elements whose center test no longer passes, and background or
                        	// locked elements are never selected.
                        	if(isMouseSlide || (!pointer1down && !pointer2down)) {
                                
              
                                selectedSVGIndexList.removeAll(selectedSVGIndexList);
                            	
                            	for (int size = elementList.size()-1; size >= 0; size--) {
                                    boolean isPointINRimRect = elementList.get(size).isCenterContains(startX, startY, moveX, moveY);
                                if (isPointINRimRect && !elementList.get(size).isBackground() && !elementList.get(size).isLck) {
                                        elementList.get(size).setSelected(true);
                                        addSelectedSVGIndexList(size);
                                    } else {
                                        elementList.get(size).setSelected(false);
                                        selectedSVGIndexList.remove((Integer)size);
                                    }
                                }
                        	}

                            break;
                        case selected:
                            if (selectedSVGIndexList != null && (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE)) {
                            	// A two-finger move leaves the selection in place; zoom and pan
                            	// are handled above.
                            	if(pointer1down && pointer2down) {
                            		break;
                            	}
                                for (Integer i : selectedSVGIndexList) {
                                    elementList.get(i).moveGraphicBase(x, y, dx, dy);
                                }
                            }

                            break;
                        case modify:
                            // Resizing needs exactly one selected element; with more, drags in
                            // modify status do nothing.
                            if (selectedSVGIndexList != null && selectedSVGIndexList.size() == 1 && (dx1 >= TOUCH_TOLERANCE || dy1 >= TOUCH_TOLERANCE)) {
                                elementList.get(selectedSVGIndexList.get(0)).modify(moveRimType, x, y, dx, dy);
                            }

                            break;

                    }
                    break;
               case eraser:

                    break;
                default:
                	// Feeds the point to the shape being drawn; it is stored only at touch_up.
                	if(tempGraphic != null) {
                		tempGraphic.touch_moveGraphic(x, y);
                	}
                	break;
            }
        }
    }

    /**
     * Ends the gesture per tool. Text mode opens the editor on an existing text element or at the
     * tap point, mouse mode settles the mouse status, the eraser erases the last point, and
     * drawing tools finish and store their shape. Page bounds are then refreshed for every
     * element.
     */
    private void touch_up(float x, float y) {
            this.isMoving = false;
            switch (this.drawType) {
                case text:
                	
                    boolean isselect = false;
                    int selectindex = -1;
                    // Cleared first, because removing the text element below would shift the
                    // stored indices.
                    selectedSVGIndexList.removeAll(selectedSVGIndexList);
                    for (int size = elementList.size()-1; size >= 0; size--) {
                        BaseGraphic base = elementList.get(size);

                        // Only PadText elements are tested, from the top down; the loop stops at
                        // the first hit.
                        if(base != null && base instanceof PadText) {
                            isselect = elementList.get(size).isContains(x, y);
                            if (isselect) {
                                if(selectindex<0){
                                    selectindex = size;
                                    break;
                                }
                            }
                        }

                    }
                    if (selectindex >= 0) {
                        BaseGraphic base = elementList.get(selectindex);
                        // The tapped text is taken out of the page and reopened in the editor at
                        // its right and bottom edges with its own text, size and color. Leaving
                        // the editor saves it again as a new element.
                        elementList.remove(selectindex);
                        tempGraphic = null;
                        this.setDrawType(this.drawType, null);
                        PadText pagetext = (PadText) base;
                        writeText(pagetext.getRight(), pagetext.getBottom(), pagetext.getText(), pagetext.getTextSize(), pagetext.getTextColor());
                    }else {
                        // A blank entry starts at the tap point. Because text is null, writeText
                        // switches size and color to textPaintBean.
                        writeText(x, y, null, DrawPadView.DEFAULT_TEXTSIZE, Color.BLACK);
                    }

                    break;
                case mouse:
                    moveX = 0;
                    moveY = 0;

                    startX = 0;
                    startY = 0;
                    switch (this.mouseStatus) {
                        case selected:
                            if(!isMove && selectedSVGIndexList.size() > 1){
                            	selectedSVGIndexList.removeAll(selectedSVGIndexList);
                                for(Integer i:selectedSVGIndexList){
                                    for (int size = elementList.size() - 1; size >= 0; size--) {
                                        boolean isPointINRimRect = elementList.get(size).isContains(x, y);
                                        if (isPointINRimRect && !elementList.get(size).isBackground() && !elementList.get(size).isLck) {
                                            elementList.get(size).setSelected(true);
                                            addSelectedSVGIndexList(size);
                                        }
                                    }
                                }
                            }
                            if(selectedSVGIndexList.size() == 1){
                            	BaseGraphic base = elementList.get(selectedSVGIndexList.get(0));
                        		if(base instanceof PadText) {
                        			
                            		// Counts as a tap when there was no move, or when the center
                            		// shifted under 15 px on both axes. Example: (100,100) to
                            		// (110,108) is a tap, so a text with a non-empty target loses
                            		// its selection.
                            		if(!isMove || Math.abs(tempCenterX - base.centerX) < 15 && 
                            				Math.abs(tempCenterY - base.centerY) < 15) {
                            			PadText padtext = (PadText) base;
                                		if(padtext.getTarget() != null && padtext.getTarget().length() > 0) {
                                			selectedSVGIndexList.removeAll(selectedSVGIndexList);
                                		}
                            		}
                            	}
                            }
                            
                            
                            break;

                        case modify:

                            // After a resize the element stays selected, so the next drag on it
                            // moves it.
                            this.setMouseStatus(MouseStatus.selected);
                            
                            break;
                        default:

                            this.setMouseStatus(MouseStatus.normal);
                            break;
                    }
                    break;
                case eraser:
                    for (BaseGraphic os5 : this.elementList) {
                        os5.eraser(null, ERASER_WIDTH, x, y);
                    }
                    break;
                default: {

                    if (tempGraphic != null) {
                        tempGraphic.touch_upGraphic(x, y);
                    }

                    // Each finished shape becomes its own element; path strokes instead join
                    // tempCompose.
                    saveTempGraphic(false);
                }

                break;
            }

        for (BaseGraphic os2 : elementList) {
            setBorderLRTB(os2);
        }

    }


    /**
     * Stores the paint type and prepares the window parameters, placing the picker 48 px right of
     * _left at _top with wrap-content size.
     */
    public void createControlColorPickerWindow(int _left, int _top, PaintType _type) {
        this.paintType = _type;
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (wmControlColorPickerParams == null) {
            wmControlColorPickerParams = new WindowManager.LayoutParams();
            wmControlColorPickerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            wmControlColorPickerParams.format = 1;

            wmControlColorPickerParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmControlColorPickerParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        this.wmControlColorPickerParams.x = _left + 48;
        this.wmControlColorPickerParams.y = _top;

        wmControlColorPickerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmControlColorPickerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (selectedSVGIndexList != null && selectedSVGIndexList.size() == 1) {
            BaseGraphic os2 = elementList.get(selectedSVGIndexList.get(0));

        }


    }

    /**
     * Set when the first text window is created. openInputKeyboard only uses it on a state change,
     * so a close request before any editor is opened does nothing.
     */
    private InputMethodManager inputMethodManager;
    
    private boolean isOpenInputKeyboard = false;

    private EditText editTextView;
    private float editTextTextSize;
    private int lastX;
    private int lastY;
    
    /**
     * toggleSoftInput flips the keyboard whatever its state, so the flag tracks the assumed state.
     * A request that matches the flag is ignored, which prevents flipping the keyboard the wrong
     * way.
     */
    public void openInputKeyboard(boolean _isOpen) {

    	if(isOpenInputKeyboard) {
    		if(!_isOpen) {
    			inputMethodManager.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
    			isOpenInputKeyboard = false;
    		}
    	}else {
    		if(_isOpen) {
    			inputMethodManager.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
    			isOpenInputKeyboard = true;
    		}
    	}
        
    }

    /**
     * Shows a floating EditText at (x, y) that reaches the right and bottom screen edges. The
     * first call builds the editor with wrap and tap handling, focuses it and opens the keyboard.
     * Later calls commit the typed text through addEditViewText and move the window.
     */
    public void writeText(float x, float y, String text, float textsize, int color) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (wmEditParams == null) {
            wmEditParams = new WindowManager.LayoutParams();

            wmEditParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            wmEditParams.format = 1;

            wmEditParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmEditParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        this.wmEditParams.x = (int) x;
        this.wmEditParams.y = (int) y;

        // Example: screenWidth 1080 and x 300 give a width of 780 px; the wrap logic below
        // measures against the same width.
        this.wmEditParams.width = screenWidth - this.wmEditParams.x;
        this.wmEditParams.height = screenHeight - this.wmEditParams.y;
        if (editTextView == null) {
            // Committed text is placed at these coordinates, not wherever the window is when
            // saved.
            lastX = this.wmEditParams.x;
            lastY = this.wmEditParams.y;

            LayoutInflater factory = LayoutInflater.from(getContext());
            editTextView = (EditText) factory.inflate(R.layout.item_tracebook_text, null);

            editTextView.setTextSize(textsize);
            editTextTextSize = textsize;

            editTextView.setTextColor(color);

            // With no starting text, the text bean's width serves as the text size, 40 by default
            // from initPaint.
            if(text == null && textPaintBean != null) {
                editTextView.setTextSize(textPaintBean.strokeWidth);
                editTextView.setTextColor(textPaintBean.color);
            }

            editTextView.setText(text);

            editTextView.requestFocus();
            if(inputMethodManager == null) {
            	inputMethodManager = (InputMethodManager) editTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
            }
            openInputKeyboard(true);
            editTextView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   
                    // Wraps the last line by hand when its measured width exceeds the space to the
                    // right edge. setText calls this watcher again, but then the last line fits,
                    // so the second pass changes nothing.
                    String[] ts =  s.toString().split("\n");
                    if(ts.length > 0) {
                        Paint tpt = editTextView.getPaint();
                        float textlen = tpt.measureText(ts[ts.length-1]);
                        final int viewlen = screenWidth - wmEditParams.x;

                        // Lines of a single character are skipped, so one wide glyph cannot loop
                        // forever.
                        if (viewlen <  textlen && ts[ts.length-1].length() > 1) {
                            StringBuffer strallbuf = new StringBuffer();

                            for(int i = 0;i< (ts.length-1); i++) {
                                strallbuf.append(ts[i]);
                                strallbuf.append("\n");
                            }

                              StringBuffer strsbuf = new StringBuffer();
                              char[] cs = ts[ts.length-1].toCharArray();
                            for (int i1 = 0; i1 < cs.length; i1++) {
                                char ch = cs[i1];

                                strsbuf.append(ch);
                               textlen = tpt.measureText(strsbuf.toString());
                                // Example: 200 px available and 30 px per character turn
                                // "abcdefgh" into "abcdef\ngh". The 7th character pushes the width
                                // to 210, so it is removed, the line is closed, and i1-- puts that
                                // character on the new line.
                                if (viewlen <  textlen && i1>0 && strsbuf.length() > 1 ) {
                                    strsbuf.delete(strsbuf.length()-1, strsbuf.length());
                                    strsbuf.append("\n");
                                    strallbuf.append(strsbuf);
                                    strsbuf.delete(0, strsbuf.length());
                                    i1--;
                                }                               
                            }

                            if (strsbuf.length() > 0) {
                                strallbuf.append(strsbuf);
                            }
                            if (strallbuf.length() > 0) {
                                editTextView.setText(strallbuf.toString());
                                // Puts the cursor back at the end, since setText would otherwise
                                // move it.
                                editTextView.setSelection(editTextView.getText().length());
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Estimates the text box as the longest line times the text size plus 50 px wide, and
            // lines times text size plus 50 px tall. Example: "hello" at 40 px gives (5 + 2) * 40
            // + 50 = 330 by 90. A tap beyond it commits the text and moves the editor by the tap
            // offset.
            editTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                           

                            // The two appended spaces widen the last line by two characters,
                            // giving room to tap just past the text.
                            String alltext = editTextView.getText().toString() + "  ";
                             String[] strs = alltext.split("\\n");
                            if (strs != null) {
                                int len = 0;
                                for (int i = 0; i < strs.length; i++) {
                                    len = Math.max(len, strs[i].length());
                                }
                                float w = len * editTextView.getTextSize()+50;
                                float h = editTextView.getTextSize() * strs.length+50;
                                if (event.getX() > w || event.getY() > h) {

                                    addEditViewText(null, 0, editTextView.getCurrentTextColor());

                                    invalidate();

                                    wmEditParams.x =(int) (wmEditParams.x + event.getX());
                                    wmEditParams.y =(int) (wmEditParams.y + event.getY());
                                    lastX = wmEditParams.x;
                                    lastY = wmEditParams.y;


                                    wmEditParams.width = screenWidth - wmEditParams.x;
                                    wmEditParams.height = screenHeight - wmEditParams.y;

                                    windowManager.updateViewLayout(editTextView, wmEditParams);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Returning false lets the EditText still handle the touch, such as moving the
                    // cursor.
                    return false;
                }
            });

            windowManager.addView(editTextView, wmEditParams);

        }else {
        	// A later call first commits whatever is typed, then loads the new text if one is
        	// given.
        	addEditViewText(text, textsize, editTextView.getCurrentTextColor());
        	
        	if(text == null && textPaintBean != null) {
                editTextView.setTextSize(textPaintBean.strokeWidth);
                editTextView.setTextColor(textPaintBean.color);
            }
        	
             windowManager.updateViewLayout(editTextView, wmEditParams);
        }
    }

    /**
     * If the editor holds text, it clears the editor and writes the text into the unsaved PadText
     * at the old lastX and lastY with the stored size. setDrawType then saves that entry and
     * starts a new one. The position is updated only afterwards, so the committed entry keeps its
     * old place.
     */
    public void addEditViewText(String text, float textsize, int color) {
        String mytext = editTextView.getText().toString();

        if (mytext != null && mytext.length() > 0) {

            editTextView.setText(null);
            if (tempGraphic != null && tempGraphic instanceof PadText) {
                ((PadText) tempGraphic).setText(lastX, lastY, mytext, editTextTextSize, color);
            }
            setDrawType(drawType, null);

        }
        lastX = wmEditParams.x;
        lastY = wmEditParams.y;

        // Loading existing text also updates editTextTextSize, so it is saved back at its own
        // size.
        if (text != null && text.length() > 0) {
           editTextView.setText(text);
            editTextView.setTextSize(textsize);
            editTextTextSize = textsize;
        }
    }

   
    /**
     * Removes the selected elements from the highest index down, so each removal leaves the
     * smaller indices pointing at the same elements. Example: selection [1, 3] removes 3, then 1.
     * Indices past the list end are skipped.
     */
    public void delete() {

    	Collections.sort(selectedSVGIndexList, new SortList());
    	
    	if(selectedSVGIndexList != null){
            for(Integer i:selectedSVGIndexList){
            	if(i < elementList.size()) {
            		// The int cast removes by position; an Integer argument would remove by value.
            		elementList.remove((int) i);
            	}
            }

        }
    	selectedSVGIndexList.removeAll(selectedSVGIndexList);

        invalidate();
    }
    
    class SortList implements Comparator<Integer> {
        public int compare(Integer o1, Integer o2) {

            //按照index排序
           if(o1 > o2) {
        	   return -1;
           }else {
        	   return 0;
           }
        }
    }

    /**
     * Clears the path bitmap to transparent along with the selection and gesture points. The
     * elements themselves are kept; clearPageElementData removes them.
     */
    public void deletePage() {
        if(mPathBitmap != null){
            mPathBitmap.eraseColor(0);
        }
        selectedSVGIndexList.removeAll(selectedSVGIndexList);
        moveX = 0;
        moveY = 0;

        startX = 0;
        startY = 0;
        invalidate();

    }

    public void reload(){
        invalidate();
    }

    public void clearPageElementData() {
        if (null != elementList) {
            elementList.clear();
        }
    }

    public void addPageElementData(BaseGraphic p) {
        if (null == elementList) {
            elementList = new ArrayList<BaseGraphic>();
        }
        elementList.add(p);
    }
    
    /**
     * Copies into the existing list, so a list obtained earlier from getElementList reflects the
     * new page.
     */
    public void addElementListData(ArrayList p) {
        if (null == elementList) {
            elementList = new ArrayList<BaseGraphic>();
        }
        elementList.clear();
        elementList.addAll(p);
    }

    /**
     * Computes page bounds for the loaded elements, so three-finger panning is limited before the
     * first frame is drawn.
     */
    public void loadXMLFinish(){
        if(elementList != null && elementList.size() > 0){
            for (BaseGraphic os2 : elementList) {
                setBorderLRTB(os2);
            }
        }
    }

    /**
     * Builds a graphic of the type and stores it at once. Path strokes go into tempCompose, and
     * mouse, eraser and other types return null.
     */
    public BaseGraphic  loadGrahpic(PADElementType p_type, int num_every) {
        BaseGraphic graphic = this.setDrawType(p_type,null);
        this.saveTempGraphic(false);
        return graphic;
    }
    
    /**
     * p_type must be image with a non-null bitmap; otherwise the graphic is null or not a PadImage
     * and the cast fails. setDrawType has already stored the image, so the following save finds
     * nothing left to store.
     */
    public BaseGraphic  loadGrahpic(PADElementType p_type, Bitmap bitmap,  int num_every, int filesize, String mimetype) {
        BaseGraphic graphic = this.setDrawType(p_type,bitmap);
        imgFileSize = imgFileSize + filesize;
        ((PadImage)graphic).setOutMimeType(mimetype);
        this.saveTempGraphic(false);
        return graphic;
    }
    
    /**
     * Appends an empty PadText directly, without tempGraphic, for the caller to fill.
     */
    public BaseGraphic loadGrahpic_Text( int num_every){
    	BaseGraphic graphic = new PadText("", 0, 0, this.textPaintBean);
    	addPageElementData(graphic);
    	
    	return graphic;
    }
    
    /**
     * Appended directly and not made the tempCompose, so new path strokes do not join it.
     */
    public BaseGraphic loadGrahpic_Compose( int num_every){
    	BaseGraphic graphic = new PadCompose(getWidth(), getHeight());
    	addPageElementData(graphic);
    	return graphic;
    }

    /**
     * Returns the topmost element, or null when the page is empty.
     */
    public BaseGraphic getLastGraphic() {
        BaseGraphic lastGraphic = null;
        if (elementList != null && elementList.size() > 0) {
            lastGraphic = elementList.get( elementList.size()-1);
        }

        return lastGraphic;
    }
	
	 /**
	  * Compares doubled center distance with summed sizes on each axis. Example: x ranges 0..10
	  * and 8..20 give |10 - 28| = 18 < 22, so they overlap; edges that only touch, 0..10 and
	  * 10..20, give 20 < 20, which is false.
	  */
	 public boolean cross_Rect(Rect rect1,Rect rect2){

	    	return Math.abs((rect1.left+rect1.right)-(rect2.left+rect2.right))<(rect1.right-rect1.left + rect2.right-rect2.left) &&   
	               Math.abs((rect1.top+rect1.bottom)-(rect2.top+rect2.bottom))<(rect1.bottom-rect1.top+rect2.bottom-rect2.top);
	    }

	
	/** 
	 * 计算两点之间的距离 
	 * */  
	private float spacing(MotionEvent event) {  
	    // Example: pointers at (0,0) and (30,40) give 50. A single pointer gives 0.
	    if(event.getPointerCount() < 2){  
	        return 0;  
	    }  
	    float x = event.getX(0) - event.getX(1);  
	    float y = event.getY(0) - event.getY(1);  
	    return (float) Math.sqrt(x * x + y * y);  
	}  

	
	/**
	 * Afterwards onDraw recreates an empty list, but the touch handlers and editing methods use
	 * elementList directly, so nothing else may run before the page is reloaded.
	 */
	public void destroy() {

		elementList.removeAll(elementList);
		 elementList = null;
	     tempGraphic = null;
	     
	}
	
	/**
	 * Moves each selected element by the given offsets; the point passed is always (0,0).
	 */
	public void moveGraphic(float movex, float movey) {
		for(Integer i:selectedSVGIndexList){
            elementList.get(i).moveGraphicBase(0, 0, movex, movey);
        }
        invalidate();
	}
	
	/**
	 * dist is a scale factor, as in pinch zoom: 1.25 enlarges by a quarter. Running out of memory
	 * stops the loop and leaves the remaining elements unscaled.
	 */
	public void modifyGraphic(float dist) {
		try {
            for(Integer i:selectedSVGIndexList){
                elementList.get(i).zoomGraphicBase(dist);
            }
        }catch (OutOfMemoryError error){
	    	    	error.printStackTrace();
	     }
		 invalidate();
	}
	
	/**
	 * Adds to the current angle, so two calls with 30 turn each selected element by 60 more.
	 */
	public void  modifyGraphicRotate(double rotateAngle){
		for(Integer i:selectedSVGIndexList){
			elementList.get(i).setRotateAngle(elementList.get(i).getRotateAngle()+rotateAngle);
		}
		invalidate();
    }
	
	/**
	 * Only selected elements change; unsaved graphics and paint beans keep their colors.
	 */
	public void modifyGraphicColor(PaintType p_type, int color) {
		
		for(Integer i:selectedSVGIndexList){
            elementList.get(i).modifyPaintColor(p_type,color);
        }
		invalidate();
	}
	
	public void modifyPaintColorAlpha(PaintType p_type, int _alpha) {
		
		for(Integer i:selectedSVGIndexList){
            elementList.get(i).modifyPaintColorAlpha(p_type,_alpha);
        }
		
		
		invalidate();
	}

    /**
     * Refreshes the element's edges first, then folds them into the page bounds. A stored 0 counts
     * as unset, so the first element sets minRight and minBottom. Example: rights of 300 then 150
     * give minRight 150. maxLeft and maxTop start at 0, so negative edges never lower them.
     */
    public void setBorderLRTB(BaseGraphic baseGraphic) {
        baseGraphic.reLoadRLTB();
        maxLeft = Math.max(maxLeft, baseGraphic.getLeft());
        maxTop = Math.max(maxTop, baseGraphic.getTop());
        if (minRight != 0) {
            minRight = Math.min(minRight, baseGraphic.getRight());
        } else {
            minRight = baseGraphic.getRight();
        }
        if (minBottom != 0) {
            minBottom = Math.min(minBottom, baseGraphic.getBottom());
        } else {
            minBottom = baseGraphic.getBottom();
        }
    }

    /**
     * Returning false leaves the touched view's own handling in place while the repeating runnable
     * runs between press and release.
     */
    class ControlTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    runnable.setView(v);
                    handler.postDelayed(runnable, 200);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                   handler.removeCallbacks(runnable);
                    break;
            }

            return false;
        }

    }
}
