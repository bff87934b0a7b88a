/*
 * Turns a gesture-enabled image view into a drawing pad that keeps an ordered list of graphic
 * elements (images, freehand compositions, shapes and text) and draws them over the base image.
 * When the draw type is none, touches go to the gesture view's own handling. Otherwise the view
 * claims the whole gesture and routes it through touch_start, touch_move and touch_up, which build
 * a temporary graphic, select, move, resize or erase elements, or turn a horizontal swipe into a
 * page flip. setDrawType commits any pending temporary graphic before starting the next one, and
 * saveTempGraphic keeps images ahead of every other element in the list. Text is typed into a
 * floating EditText added through the WindowManager, and its contents are written back into a text
 * graphic when it is committed. Each draw paints the background, then every element, then the
 * graphic in progress, and rebuilds the edge bounds that limit panning.
 */
package com.calvetro.iischool.ui.editimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.welridex.core.Lite;
import com.calvetro.iischool.R;
import com.calvetro.tracebook.BaseGraphic;
import com.calvetro.tracebook.PaintBean;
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
import java.util.Comparator;
import java.util.List;

/**
 * Selection is held twice: as indices in selectedSVGIndexList and as each element's selected flag.
 * The touch handlers set both together, but several paths clear only the index list and leave the
 * flags as they are.
 */
public class LibDrawPadView extends GestureImageView {

    /**
     * The same width is passed to every element's eraser call on down, move and up, so each touch
     * point erases from all elements at once.
     */
    private static final int ERASER_WIDTH = 10; //橡皮擦宽度

    /**
     * Static, so every instance shares one value. It is used to centre inserted images, size the
     * text window and limit panning. At zero, images are placed at the origin.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Minimum travel in pixels on either axis before a move is accepted. Example: two moves of 3px
     * each are ignored one by one, but moveX stays put, so the offset builds to 6 and the second
     * move is then accepted.
     */
    private static final float TOUCH_TOLERANCE = 4f;
    /**
     * Used as the initial text paint width (cast to 40) and as the size of an empty editor opened
     * by a tap.
     */
    public static final float DEFAULT_TEXTSIZE = 40;

    private InputMethodManager inputMethodManager;
    /**
     * Painted before elementList and kept outside it, so it can never be hit-tested, selected or
     * erased by the touch handlers.
     */
    private BaseGraphic backgroundGraphic; //第一张固定背景图片

    private Paint mPaint;

    /**
     * Each bean is handed to every new graphic of its kind in setDrawType, and it also supplies
     * the colour for new freehand compositions.
     */
    public PaintBean pathPaintBean; //画笔
    public PaintBean rectPaintBean; //矩形笔
    public PaintBean ovalPaintBean; //圆笔
    public PaintBean linePaintBean; //直线笔
    public PaintBean trianglePaintBean; //三角形笔
    public PaintBean triangle90PaintBean; //90度直角三角形笔
    public PaintBean trapezoidalPaintBean; //梯形笔
    public PaintBean textPaintBean; //文本笔

    /**
     * Collects freehand strokes. A new one is created and appended to elementList only when path
     * follows a different draw type. After that, saveTempGraphic adds each finished PadPath to it
     * instead of to elementList.
     */
    private PadCompose tempCompose; //画笔用到
    /**
     * The graphic being drawn. It stays out of elementList until saveTempGraphic commits it, and
     * drawLayerGraphic paints it last, on top of all elements.
     */
    private BaseGraphic tempGraphic; //当前操作的对象
    private PADElementType drawType = PADElementType.none; //当前操作的类型
    /**
     * Holds the mode from the last setDrawType that reached its end. It decides whether a path
     * selection starts a new composition.
     */
    private PADElementType oldDrawType; //上一次操作类型

    private Paint mousePaint; //选择对象的画笔

    /**
     * Reset on every down and set once a move passes the tolerance. touch_up uses it to tell a tap
     * from a drag.
     */
    private boolean isMove;
    /**
     * drawLayerGraphic resets it at the start of every draw and sets it while it paints the
     * rubber-band rectangle. touch_move reads it to allow box selection.
     */
    private boolean isMouseSlide;
    private float controlLayoutX;
    private float controlLayoutY;
    private float controlLayoutStartX;
    private float controlLayoutStartY;
    private boolean isOpenControlColorPicker;

    //计算图片所有对象大小
    private float maxLeft;
    /**
     * Together with maxLeft, these are reset to zero on each draw and rebuilt by setBorderLRTB:
     * the largest left and top of any element, and the smallest right and bottom. Panning reads
     * them to decide whether it may move further.
     */
    private float maxTop;
    private float minRight;
    private float minBottom;

    /**
     * Last accepted touch position. Move offsets are measured from here, not from the previous
     * event, and in mouse mode it is the moving corner of the selection rectangle.
     */
    private float moveX; //手指移动的坐标
    private float moveY;

    /**
     * Handle found at touch down. It is passed to modify on every accepted move while the status
     * is modify.
     */
    private SelectedRimType moveRimType;
    private PaintType paintType;

    /**
     * Centre of the first selected element at touch down. touch_up compares it with the centre
     * after the gesture, using a 15px threshold.
     */
    private float tempCenterX;  //编辑前中心坐标
    private float tempCenterY;

    /**
     * Only ever grows, by the size arguments of setDrawType, setDrawImageType and the image
     * overload of loadGrahpic.
     */
    private long imgFileSize; //图片总大小
    private int currentPageIndex; //当前页号，打开已存在文档用到，


    /**
     * Static ALPHA_8 bitmap shared by all instances. It is created lazily by setDrawType and
     * cleared, but not freed, by deletePage.
     */
    public static Bitmap mPathBitmap; //画笔图形，加clear
    private ArrayList<BaseGraphic> elementList; //当前文档图元对象集合
    /**
     * Holds indices into elementList, not elements. They go stale when elements are removed
     * from elementList.
     */
    private ArrayList<Integer> selectedSVGIndexList = new ArrayList<>(); //当前选中的图元坐标
    /**
     * True from touch down to touch up. It is passed to every paint call so that graphics can tell
     * a drawing in progress from a finished one.
     */
    private boolean isMoving = false;

    private String TAG = "DrawPadView";
    /**
     * Touch-down point. It anchors the selection rectangle and the swipe distance, and mouse-mode
     * touch_up resets it to zero.
     */
    private float startX = 0, startY = 0;
    private WindowManager windowManager = null;

    Handler handler = new Handler();
    /**
     * Once posted, it posts itself again every 200ms, repeating until ControlTouchListener removes
     * it on ACTION_UP.
     */
    TouchRunnable runnable = new TouchRunnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 200);

        }
    };

    /**
     * Each params object is created once, the first time it is needed. Later calls only change its
     * position and size.
     */
    private WindowManager.LayoutParams wmControlParams; //新建工具窗口
    private WindowManager.LayoutParams wmControlColorPickerParams; //图层操作颜色选择窗口
    private WindowManager.LayoutParams wmEditParams; //新建文本编写窗口

    private EditText editTextView; //文本编辑View
    private OnFlipListener onFlipListener; //翻页监听器
    /**
     * Latches after the first flip so that one swipe fires at most one flip callback. ACTION_UP
     * clears it.
     */
    private boolean isFlipOK = false;
    private boolean isSaveThumbnail;
    private Activity tracebook;
    /**
     * normal draws a selection rectangle while dragging, selected moves the selection, and modify
     * drags one handle of a single element.
     */
    private MouseStatus mouseStatus = MouseStatus.normal;
    /**
     * Pointer distance from the last pointer-down or accepted pinch step. Each pinch zooms by
     * newDist / oldDist and then updates it.
     */
    float oldDist; // 两触控点的距离
    /**
     * toggleSoftInput flips the keyboard state, so this flag records the state the view believes
     * it set and prevents toggling twice.
     */
    private boolean isOpenInputKeyboard = false;
    /**
     * Window position where the current text began. Committed text is placed here, not at the
     * window's current position.
     */
    private int lastX, lastY;
    private float editTextTextSize;
    private boolean isReadMode;
    /**
     * The three flags are set and cleared from raw pointer actions in onTouchEvent. The move and
     * draw code test them together to detect two- and three-finger gestures.
     */
    private boolean pointer1down = false; // 标志第一个点被按下
    private boolean pointer2down = false; // 标志第二个点被按下,这里新增一个变量来实时监测
    private boolean pointer3down = false; // 标志第三个点被按下,这里新增一个变量来实时监测

    /**
     * Returns the live list itself, so changes made by the caller also change what is drawn and
     * hit-tested.
     */
    public ArrayList<BaseGraphic> getElementList() {
        return elementList;
    }


    /**
     * Sum of the sizes passed when images were added. Nothing in the view lowers it.
     */
    public long getImgFileSize() {
        return imgFileSize;
    }

    public void setMyActivity(Activity myActivity) {
        this.tracebook = myActivity;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Writes the static field, which changes the value for every instance.
     */
    public void setScreenWidth(int screenWidth) {
        LibDrawPadView.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        LibDrawPadView.screenHeight = screenHeight;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    /**
     * Replaces any earlier background and places it at the origin. It is not added to elementList.
     */
    public void setBackgroundImg(Bitmap bitmap) {
        PadImage img = new PadImage(bitmap, 0, 0);
        this.backgroundGraphic = img;
    }

    /**
     * Both constructors run the same setup, so paints and the element list exist before the first
     * touch or draw.
     */
    public LibDrawPadView(Context c) {
        super(c);
        initPadView();
    }

    public LibDrawPadView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initPadView();
    }

    /**
     * Focus in touch mode lets the view take focus when touched. mPaint is the shared paint passed
     * to every element's paint call, and mousePaint draws the selection rectangle. A new
     * elementList is created each time, so calling this again drops every element.
     */
    public void initPadView() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.initPaint();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(2);

        //初始化灰色画笔
        if (mousePaint == null) {
            mousePaint = new Paint();
            mousePaint.setAntiAlias(true);
            mousePaint.setDither(true);
            mousePaint.setColor(Color.LTGRAY);
            mousePaint.setStyle(Paint.Style.STROKE);
            mousePaint.setStrokeJoin(Paint.Join.ROUND);
            mousePaint.setStrokeCap(Paint.Cap.ROUND);
            mousePaint.setStrokeWidth(1);
        }

        this.elementList = new ArrayList<>();
    }

    /**
     * 初始化各画笔信息
     */
    public void initPaint() {
        if (pathPaintBean == null) {
            pathPaintBean = new PaintBean(Color.BLACK, 2);
        }
        if (rectPaintBean == null) {
            rectPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (ovalPaintBean == null) {
            ovalPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (linePaintBean == null) {
            linePaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (trianglePaintBean == null) {
            trianglePaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (triangle90PaintBean == null) {
            triangle90PaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (trapezoidalPaintBean == null) {
            trapezoidalPaintBean = new PaintBean(Color.BLACK, 2);
        }

        if (textPaintBean == null) {
            textPaintBean = new PaintBean(Color.BLACK, (int) DEFAULT_TEXTSIZE);
        }
    }

    /**
     * 设置DrawPadView的 宽和高，画笔使用屏幕大小初始化
     *
     * @param x
     * @param y
     */
    public void setWidthHeight(int x, int y) {
        screenWidth = x;
        screenHeight = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = true;
        ViewParent pp = this.getParent();
        if (this.drawType == PADElementType.none) {
            b = super.onTouchEvent(event);
        } else {
            // A touch in text mode switches to mouse mode first, and setDrawType commits the
            // pending graphic. From here on, the event is handled as a selection touch.
            if (this.drawType == PADElementType.text) {
                setDrawType(PADElementType.mouse, null);
            }
            if (pp != null) {
                // Stops parent views from taking over the gesture while it is used for drawing or
                // selection.
                pp.requestDisallowInterceptTouchEvent(true);
            }

            float x = event.getX();
            float y = event.getY();

            // The raw action is switched on, so the pointer index is part of the value.
            // ACTION_POINTER_DOWN equals the first pointer's constant and matches only index 0,
            // while the _2_ and _3_ constants match pointer indexes 1 and 2.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pointer1down = true;
                    oldDist = spacing(event);
                    isMove = false;
                    this.touch_start(x, y);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.touch_move(x, y, event);
                    // With nothing selected in mouse mode, a horizontal drag of more than 100px
                    // from the down point flips the page once. Example: down at x 500, move to
                    // 380, dx is -120, so flipDown is called.
                    if (selectedSVGIndexList.size() == 0 && drawType == PADElementType.mouse) {
                        float dx = x - startX;
                        if (Math.abs(dx) > 100 && !isFlipOK) {
                            isFlipOK = true;
                            if (x > startX) {
                                Lite.logger.i("test", "向右滑动");
                                if (onFlipListener != null) {
                                    onFlipListener.flipUp();
                                }
                            } else {
                                Lite.logger.i("test", "向左滑动");
                                if (onFlipListener != null) {
                                    onFlipListener.flipDown();
                                }
                            }
                        }
                        Lite.logger.i("test", "selectedSVGIndexList is null");
                    }
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Clears every gesture flag so that the next gesture starts fresh, even if
                    // some pointer-up events were missed.
                    isFlipOK = false;
                    pointer1down = false;
                    pointer2down = false;
                    pointer3down = false;
                    isMouseSlide = false;//鼠标移动标志为 假

                    this.touch_up(x, y);
                    this.invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:// 当屏幕上已经有一个点被按住，此时再按下其他点时触发。
                    pointer1down = true;
                    oldDist = spacing(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    isMouseSlide = false;//鼠标移动标志为 假

                    pointer1down = false;
                    pointer3down = false;
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN: // 第二个点按下
                    pointer2down = true;
                    oldDist = spacing(event);
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    isMouseSlide = false;//鼠标移动标志为 假
                    pointer2down = false;
                    pointer3down = false;
                    break;
                case MotionEvent.ACTION_POINTER_3_DOWN://当屏幕上有两个点被按住，第三个点按下
                    pointer3down = true;
                    break;
                case MotionEvent.ACTION_POINTER_3_UP: //第三个点松开
                    pointer3down = false;
                    break;
            }

        }
        return b;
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
     * Changes only the graphic in progress; committed elements keep their paint.
     */
    public void modifyTempGraphicPaint(int color, int size) {
        if (this.tempGraphic != null) {
            this.tempGraphic.modifyPaint(color, size);
        }
    }

    /**
     * @param isAll 是否清除全部选中
     */
    public void clearWindowsView(boolean isAll) {
        startX = 0;
        startY = 0;
        moveX = 0;
        moveY = 0;
        if (editTextView != null) {
            String text = editTextView.getText().toString();
            if (text != null && text.length() > 0 && tempGraphic != null) {
                ((PadText) tempGraphic).setText(lastX, lastY, text, editTextTextSize, editTextView.getCurrentTextColor());
                setDrawType(this.drawType, null);
                this.invalidate();
            }
            this.tempGraphic = null;
            // windowManager is always set here, because editTextView is created only in writeText,
            // which fetches the manager first.
            windowManager.removeView(editTextView);
            openInputKeyboard(false);
            editTextView = null;
        }

        if (isAll) {
            selectedSVGIndexList.clear();
            for (BaseGraphic e : elementList) {
                e.setSelected(false);
            }
        }
        this.invalidate();
    }

    /**
     * Only switches the mode. Unlike the two-argument form, it neither commits nor creates a
     * temporary graphic.
     */
    public void setDrawType(PADElementType aDrawType) {
        this.drawType = aDrawType;
    }
    /**
     * The size is counted before the switch, so it is added even when the call returns null.
     */
    public BaseGraphic setDrawType(PADElementType aDrawType, Bitmap object, int size) {
        this.imgFileSize += size;
        return setDrawType(aDrawType, object);
    }
    public BaseGraphic setDrawImageType(PADElementType aDrawType, List<Bitmap> object, int size) {
        this.imgFileSize += size;
        return setDrawImageType(aDrawType, object);
    }
    /**
     * Always commits the pending graphic first. For image, it inserts the new element at once and
     * returns it from the list. For the other types, it returns a new graphic that is not yet in
     * elementList, and a later saveTempGraphic commits it.
     */
    BaseGraphic setDrawType(PADElementType aDrawType, Object object) {
        saveTempGraphic(true);
        this.drawType = aDrawType;
        int width = getWidth();
        int height = getHeight();

        switch (aDrawType) {
            case path:
                 if (mPathBitmap == null) {
                     // The bitmap is created only once the view has a non-zero size. Until then it
                     // stays null, and the next path or compose selection tries again.
                     if(getWidth()>0&&getHeight()>0){
                         mPathBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
                     }
                }
                // Consecutive path selections share one composition: path after path reuses
                // tempCompose, while rect followed by path starts and appends a new one.
                // oldDrawType is set from this.drawType, which stays path.
                if (aDrawType != this.oldDrawType) {
                    this.tempCompose = new PadCompose(width, height);
                    this.tempCompose.setFillColor(this.getPathPaintBean().color);
                    this.tempCompose.setStrokeColor(this.getPathPaintBean().color);
                    this.elementList.add(this.tempCompose);
                }
                this.tempGraphic = new PadPath(this.pathPaintBean, width, height);
                this.tempGraphic.setFillColor(this.getPathPaintBean().color);
                // Only the local copy changes. this.drawType stays path, so later touches keep
                // drawing strokes.
                aDrawType = PADElementType.compose;
                break;

            case compose:
                if (mPathBitmap == null) {
                    mPathBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ALPHA_8);
                }
                // Creates a stroke without making a composition. saveTempGraphic puts it into
                // whatever tempCompose already exists.
                this.tempGraphic = new PadPath(this.pathPaintBean, width, height);
                break;
            case rect:
                this.tempGraphic = new PadRect(0, 0, 0, 0, this.rectPaintBean);
                break;
            case oval:
                this.tempGraphic = new PadOval(this.ovalPaintBean);
                break;
            case triangle: //正三角形
                this.tempGraphic = new PadTriangle(this.trianglePaintBean);
                break;
            case triangle_angle90: //直角三角形
                this.tempGraphic = new PadTriangle90(this.triangle90PaintBean);
                break;
            case line: //直线
                this.tempGraphic = new PadLine(this.linePaintBean);
                break;
            case trapezoidal: //梯形
                this.tempGraphic = new PadTrapezoidal(this.trapezoidalPaintBean);
                break;
            case image://图片
                if(object==null){
                    return null;
                }
                Bitmap bitmap = (Bitmap) object;
                // Centring uses integer division. Example: screen 1080x1920 and bitmap 400x300
                // give position (340, 810). A zero screen size falls back to the origin.
                if (bitmap == null || screenWidth==0||screenHeight==0) {
                    this.tempGraphic = new PadImage(bitmap, 0, 0);
                } else {
                    this.tempGraphic = new PadImage(bitmap, screenWidth/2-bitmap.getWidth()/2, screenHeight/2-bitmap.getHeight()/2);
                }
                // Committed at once, so the image is placed among the leading images and its list
                // index is returned.
                int index = saveTempGraphic(false);
                return this.elementList.get(index);
            case text: //文字
                String text = (String) object;
                // A new text always starts at (300, 300), with the shared text paint.
                this.tempGraphic = new PadText(text, 300, 300, this.textPaintBean);
                break;
            default:
                break;
        }
        // Reached by every type except image, so drawing always restarts in normal mouse status.
        setMouseStatus(MouseStatus.normal);
        oldDrawType = this.drawType;
        return tempGraphic;
    }
    /**
     * Centres and inserts each bitmap in turn, and returns the element inserted for the last one.
     * An empty list falls through to default, which returns null, because saveTempGraphic has
     * already cleared tempGraphic.
     */
    public BaseGraphic setDrawImageType(PADElementType aDrawType, List<Bitmap> object) {
        BaseGraphic ge=null;
        saveTempGraphic(true);
        this.drawType = aDrawType;
        switch (aDrawType) {
            case image://图片
                if(object==null){
                    return null;
                }
                List<Bitmap> bitmaps = object;
                if (bitmaps != null && bitmaps.size() > 0) {
                    int index=0;
                    for (Bitmap bitmap:bitmaps){
                        if (bitmap == null || screenWidth==0||screenHeight==0) {
                            this.tempGraphic = new PadImage(bitmap, 0, 0);
                        } else {
                            this.tempGraphic = new PadImage(bitmap, screenWidth/2-bitmap.getWidth()/2, screenHeight/2-bitmap.getHeight()/2);
                        }
                         index = saveTempGraphic(false);
                    }
                    return this.elementList.get(index);
                }
                //图片列表为空时按默认处理
            default:
                setMouseStatus(MouseStatus.normal);
                oldDrawType = this.drawType;
                ge = this.tempGraphic;
                break;
        }
        return ge;
    }

    /**
     * Commits tempGraphic and returns its index. Images go right after the leading run of images,
     * so they stay in the bottom layer, and selected indices at or past the insert point shift up
     * by one. Example: [img, img, rect, text] with selection [3] inserts at 2, and the selection
     * becomes [4]. A path goes into tempCompose instead, and the returned index is then that of
     * the last list element.
     */
    private int saveTempGraphic(boolean isAll) {
        int count = 0;
        if (this.tempGraphic != null) {
            if (this.tempGraphic instanceof PadImage) {
                for (BaseGraphic graphic : this.elementList) {
                    if (graphic instanceof PadImage) {
                        count++;
                        continue;
                    } else {
                        // The loop returns right after inserting, so the list is never iterated
                        // again after this change.
                        this.elementList.add(count, this.tempGraphic);
                        for (int i = 0; i < selectedSVGIndexList.size(); i++) {
                            if (selectedSVGIndexList.get(i) >= count) {
                                selectedSVGIndexList.set(i, selectedSVGIndexList.get(i) + 1);
                            }
                        }
                        this.tempGraphic = null;
                        return count;
                    }
                }
                // Reached when the list is empty or holds only images, so the new image is
                // appended at the end.
                this.elementList.add(this.tempGraphic);
            } else if (this.tempGraphic instanceof PadPath) {
                if (tempCompose != null) {
                    tempCompose.addGraphic(this.tempGraphic);
                }
            } else if (this.tempGraphic instanceof PadText) {
                // Pulls the editor's current text into the graphic at lastX and lastY before it is
                // committed.
                if (this.tempGraphic != null && this.editTextView != null && (this.tempGraphic instanceof PadText)) {
                    ((PadText) this.tempGraphic).setText(lastX, lastY, this.editTextView.getText().toString(), editTextTextSize, this.editTextView.getCurrentTextColor());
                }
                this.elementList.add(this.tempGraphic);
            } else {
                this.elementList.add(this.tempGraphic);
            }
            count = this.elementList.size() - 1;
        }
        // Always cleared, so the next drawing touch creates a fresh graphic through setDrawType.
        this.tempGraphic = null;
        return count;
    }


    /**
     * 用于绘制最终图片
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLayerGraphic(canvas);
    }


    /**
     * @param canvas
     */
    private void drawLayerGraphic(Canvas canvas) {
        isMouseSlide = false;
        switch (this.drawType) {
            case mouse:////鼠标
                switch (mouseStatus) {
                    case normal:
                        if (pointer1down && pointer2down) {
                            isMouseSlide = false;
                        } else {
                            isMouseSlide = true;
                            // Rectangle from the touch-down point to the last accepted position.
                            // After a mouse-mode touch_up, all four values are zero, so nothing
                            // visible is drawn.
                            canvas.drawRect(moveX, moveY, startX, startY, mousePaint);
                        }
                        break;
                    default:
                        isMouseSlide = false;
                        break;
                }
                break;
        }
        if (elementList == null) {
            this.elementList = new ArrayList<>();
        }
        // Painting goes over an array copy of the list, taken once per draw.
        BaseGraphic[] glist = new BaseGraphic[this.elementList.size()];
        this.elementList.toArray(glist);
        // Reset to zero because setBorderLRTB treats a zero minRight or minBottom as unset and
        // takes the first element's value.
        minRight = 0;
        maxLeft = 0;
        minBottom = 0;
        maxTop = 0;
        if (this.backgroundGraphic != null) {
            this.backgroundGraphic.paint(canvas, mPaint, this.isMoving, true);
        }
        for (BaseGraphic e : glist) {
            if (e != null) {
                e.paint(canvas, mPaint, this.isMoving, true);
                setBorderLRTB(e);
            }
        }
        switch (this.drawType) {
            case mouse:////鼠标
            case eraser:////橡皮擦
                break;
            default:
                if (this.tempGraphic != null) {
                    this.tempGraphic.paintGraplic(canvas, mPaint, this.isMoving, true);
                }

                break;
        }
    }

    private void setMouseStatus(MouseStatus status) {
        this.mouseStatus = status;
    }

    /**
     * Ignores duplicates. It changes only the index list, not the element's selected flag.
     */
    public void addSelectedSVGIndexList(int index) {
        if (!this.selectedSVGIndexList.contains(index)) {
            this.selectedSVGIndexList.add(index);
        }
    }

    /**
     * In mouse mode this sets the status for the gesture. With several elements selected, a hit on
     * any of them starts a move or a handle drag, and a miss clears them all. Otherwise a handle
     * on the single selected element starts modify. Failing that, the topmost element under the
     * finger that is neither background nor locked becomes the only selection.
     */
    private void touch_start(float x, float y) {
        this.isMoving = true;
        this.moveX = x;
        this.moveY = y;
        startX = x;
        startY = y;
        switch (this.drawType) {
            case text://文本
                break;
            case mouse://鼠标
                if (selectedSVGIndexList.size() > 1) {
                    //多选时点中其中一个则进入移动或修改，否则取消全部选中
                    for (int i : selectedSVGIndexList) {
                        // Returns on the first selected element that contains the point, keeping
                        // the whole selection for a group move.
                        boolean flag = elementList.get(i).isContains(x, y);
                        if (flag) {
                            SelectedRimType rimType = elementList.get(i).getMoveRimType(x, y);
                            switch (rimType) {
                                case normal:
                                    setMouseStatus(MouseStatus.selected);
                                    break;
                                default:
                                    moveRimType = rimType;
                                    setMouseStatus(MouseStatus.modify);
                                    break;
                            }
                            return;
                        }
                    }
                    for (int ss : selectedSVGIndexList) {
                        elementList.get(ss).setSelected(false);
                    }
                    // Removing the list from itself empties it.
                    selectedSVGIndexList.removeAll(selectedSVGIndexList);
                } else {
                    boolean isModify = false;

                    if (selectedSVGIndexList.size() == 1) {
                        SelectedRimType rimType = elementList.get(selectedSVGIndexList.get(0)).getMoveRimType(x, y);
                        switch (rimType) {
                            case normal:
                                break;
                            default:
                                isModify = true;
                                moveRimType = rimType;
                                setMouseStatus(MouseStatus.modify);
                                break;
                        }
                    }

                    if (!isModify) {
                        boolean flag;
                        int index = -1;

                        // Searches from the end, so the element drawn last (on top) wins. Example:
                        // in [img, rect, text], if rect and text both contain the point, index
                        // becomes 2. Every element is deselected along the way.
                        for (int k = elementList.size() - 1; k >= 0; k--) {
                            flag = elementList.get(k).isContains(x, y);
                            if (flag && index < 0) {
                                index = k;
                            }
                            elementList.get(k).setSelected(false);
                            // The cast makes this remove by value, not by position.
                            selectedSVGIndexList.remove((Integer) k);

                        }
                        if (index >= 0) {
                            selectedSVGIndexList.removeAll(selectedSVGIndexList);
                            // If the hit element is background or locked, nothing is selected and
                            // mouseStatus keeps its earlier value.
                            if (!elementList.get(index).isBackground() && !elementList.get(index).isLck()) {
                                addSelectedSVGIndexList(index);
                                elementList.get(index).setSelected(true);
                                setMouseStatus(MouseStatus.selected);
                            }
                        } else {
                            setMouseStatus(MouseStatus.normal);
                        }
                    }
                }
                // Records the centre so touch_up can tell whether a selected text actually moved.
                if (selectedSVGIndexList.size() > 0) {
                    BaseGraphic tempBase = elementList.get(selectedSVGIndexList.get(0));
                    if (tempBase != null) {
                        tempCenterX = tempBase.getCenterX();
                        tempCenterY = tempBase.getCenterY();
                    }
                }
                break;
            case eraser:
                for (BaseGraphic e : elementList) {
                    e.eraser(null, ERASER_WIDTH, x, y);
                }
                break;
            default:
                // After a commit tempGraphic is null, so a new graphic of the current type is
                // created before the stroke starts.
                if (tempGraphic == null) {
                    setDrawType(drawType, null);
                }
                if (tempGraphic != null) {
                    tempGraphic.touch_startGraphic(x, y);
                }
                break;
        }
    }

    /**
     * Offsets are measured from moveX and moveY, the last accepted point. Two-finger gestures
     * return early, before the tolerance block, so they never take part in rectangle selection or
     * drawing.
     */
    private void touch_move(float x, float y, MotionEvent event) {
        float offsetX = x - moveX;
        float offsetY = y - moveY;
        float dx = Math.abs(offsetX), dy = Math.abs(offsetY);
        switch (this.drawType) {
            case mouse: //两指缩放移动
                if (pointer1down && pointer2down) {
                    if (pointer3down) {
                        // The bounds are shifted first so that the limit checks below see where
                        // the elements would end up.
                        minRight += offsetX;
                        minBottom += offsetY;
                        maxLeft += offsetX;
                        maxTop += offsetY;
                        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                            moveX = x;
                            moveY = y;
                        }
                        int rround = 20;
                        if (offsetX > 0) {
                            // Example: minRight 5 and offsetX 10 give 15, and 15 - 20 is negative,
                            // so the move is allowed. If minRight ends above 20, rightward
                            // movement is blocked. The other three directions follow the same
                            // pattern, against screenWidth and screenHeight.
                            if (minRight - rround > 0) {
                                offsetX = 0;
                            }
                        } else {
                            if (maxLeft + rround < screenWidth) {
                                offsetX = 0;
                            }
                        }
                        if (offsetY > 0) {
                            if (minBottom - rround > 0) {
                                offsetY = 0;
                            }
                        } else {
                            if (maxTop + rround < screenHeight) {
                                offsetY = 0;
                            }
                        }
                        // Panning drops the selected indices but leaves the elements' selected
                        // flags unchanged.
                        selectedSVGIndexList.removeAll(selectedSVGIndexList);
                        if (offsetX == 0 && offsetY == 0) {
                            return;
                        }
                        for (BaseGraphic element : elementList) {
                            element.moveAllGraphicBase(x, y, offsetX, offsetY);
                        }
                        return;
                    }

                    //两指缩放
                    if (selectedSVGIndexList.size() == 1) { // 只有一个选中图元时
                        float newDist = spacing(event); // 两点之间的距离
                        // Zooms only when the distance changed by more than 1px. The factor is
                        // relative to the last step: 200 to 220 gives 1.1, and oldDist then
                        // becomes 220.
                        if (newDist > oldDist + 1 || newDist < oldDist - 1) { // 与前距离进行比较
                            try {
                                elementList.get(selectedSVGIndexList.get(0)).zoomGraphicBase(newDist / oldDist);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                            oldDist = newDist;
                            setMouseStatus(MouseStatus.normal);
                        }
                    }
                    return;
                }
                break;
            case eraser:
                for (BaseGraphic e : elementList) {
                    e.eraser(null, ERASER_WIDTH, x, y);
                }
                break;
            case none: //三指移动画板
                // Same panning and limits as the three-finger case in mouse mode, but it applies
                // with no draw mode active.
                if (pointer1down && pointer2down && pointer3down) {
                    minRight += offsetX;
                    minBottom += offsetY;
                    maxLeft += offsetX;
                    maxTop += offsetY;
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        moveX = x;
                        moveY = y;
                    }
                    int rround = 20;
                    if (offsetX > 0) {
                        if (minRight - rround > 0) {
                            offsetX = 0;
                        }
                    } else {
                        if (maxLeft + rround < screenWidth) {
                            offsetX = 0;
                        }
                    }
                    if (offsetY > 0) {
                        if (minBottom - rround > 0) {
                            offsetY = 0;
                        }
                    } else {
                        if (maxTop + rround < screenHeight) {
                            offsetY = 0;
                        }
                    }
                    selectedSVGIndexList.removeAll(selectedSVGIndexList);
                    if (offsetX == 0 && offsetY == 0) {
                        return;
                    }
                    for (BaseGraphic element : elementList) {
                        element.moveAllGraphicBase(x, y, offsetX, offsetY);
                    }
                    return;
                }
                break;
        }
        // Moves below the tolerance are dropped without updating moveX and moveY, so small motions
        // add up until they pass 4px.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            moveX = x;
            moveY = y;
            isMove = true;
            switch (this.drawType) {
                case mouse: ////鼠标
                    switch (mouseStatus) {
                        case normal:
                            // Reads as isMouseSlide || (!pointer1down && !pointer2down). Each
                            // element whose centre lies in the rectangle from the down point to
                            // the current point is selected, unless it is background or locked.
                            if (isMouseSlide || !pointer1down && !pointer2down) {
                                selectedSVGIndexList.removeAll(selectedSVGIndexList);
                                for (int i = elementList.size() - 1; i >= 0; i--) {
                                    boolean flag = elementList.get(i).isCenterContains(startX, startY, moveX, moveY);
                                    if (flag && !elementList.get(i).isBackground() && !elementList.get(i).isLck()) {
                                        elementList.get(i).setSelected(true);
                                        addSelectedSVGIndexList(i);
                                    } else {
                                        elementList.get(i).setSelected(false);
                                        selectedSVGIndexList.remove((Integer) i);
                                    }
                                }
                            }
                            break;
                        case selected:
                            if (selectedSVGIndexList != null) {
                                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                                    // While two fingers are down the selection does not move,
                                    // because that gesture is used for zooming.
                                    if (!pointer1down || !pointer2down) {
                                        for (int ss : selectedSVGIndexList) {
                                            elementList.get(ss).moveGraphicBase(x, y, offsetX, offsetY);
                                        }
                                    }
                                }
                            }
                            break;
                        case modify:
                            // A handle drag applies only while exactly one element is selected.
                            if (selectedSVGIndexList != null && selectedSVGIndexList.size() == 1 && (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)) {
                                elementList.get(selectedSVGIndexList.get(0)).modify(moveRimType, x, y, offsetX, offsetY);
                            }
                            break;
                    }
                    break;

                case eraser: //橡皮擦
                    break;
                default:
                    if (this.tempGraphic != null) {
                        this.tempGraphic.touch_moveGraphic(x, y);
                    }
                    break;
            }
        }
    }

    /**
     * @param x
     * @param y
     */
    private void touch_up(float x, float y) {
        this.isMoving = false;
        switch (this.drawType) {
            case text:
                int tempIndex = -1;
                this.selectedSVGIndexList.removeAll(selectedSVGIndexList);
                for (int k = this.elementList.size() - 1; k >= 0; k--) {
                    BaseGraphic tempGraphic = this.elementList.get(k);
                    if (tempGraphic != null && tempGraphic instanceof PadText) {
                        boolean flag = this.elementList.get(k).isContains(x, y);
                        if (flag && tempIndex < 0) {
                            tempIndex = k;
                            break;
                        }
                    }

                }


                if (tempIndex >= 0) {
                    BaseGraphic graphic = this.elementList.get(tempIndex);
                    // The selection list was emptied above, so removing this element leaves no
                    // stale indices.
                    elementList.remove(tempIndex);
                    this.tempGraphic = null;
                    // Commits anything pending and creates an empty PadText as tempGraphic, ready
                    // to receive the edited text.
                    setDrawType(this.drawType, null);
                    PadText text = (PadText) graphic;
                    // The editor is placed using the text element's getRight and getBottom, with
                    // its old text, size and colour.
                    writeText(text.getRight(), text.getBottom(), text.getText(), text.getTextSize(), text.getTextColor());
                } else {
                    writeText(x, y, null, DEFAULT_TEXTSIZE, Color.BLACK);
                }

                break;
            case mouse: //鼠标选择、移动

                this.moveX = 0;
                this.moveY = 0;
                startX = 0;
                startY = 0;
                switch (mouseStatus) {
                    case selected:

                        // A tap without movement on a group selection narrows it to the elements
                        // under the finger that are neither background nor locked. It may select
                        // more than one element.
                        if (isMove == false && selectedSVGIndexList.size() > 1) {
                            ArrayList<Integer> oldSelected = new ArrayList<>(selectedSVGIndexList);
                            selectedSVGIndexList.removeAll(selectedSVGIndexList);
                            for (int i : oldSelected) {
                                elementList.get(i).setSelected(false);
                            }
                            for (int k = elementList.size() - 1; k >= 0; k--) {
                                boolean flag = elementList.get(k).isContains(x, y);
                                if (flag && !elementList.get(k).isBackground() && !elementList.get(k).isLck()) {
                                    elementList.get(k).setSelected(true);
                                    addSelectedSVGIndexList(k);
                                }
                            }
                        }
                        if (selectedSVGIndexList.size() == 1) {
                            BaseGraphic tempBase = elementList.get(selectedSVGIndexList.get(0));
                            // Counts as a tap if nothing moved, or if the centre shifted less than
                            // 15px on both axes. Example: centre 100,100 to 110,105 counts as a
                            // tap.
                            if (tempBase instanceof PadText && (isMove == false || Math.abs(tempCenterX - tempBase.getCenterX()) < 15 && Math.abs(tempCenterY - tempBase.getCenterY()) < 15)) {
                                PadText text = (PadText) tempBase;
                                // A text with a non-empty target loses its index selection, but
                                // its selected flag stays set.
                                if (text.getTarget() != null && text.getTarget().length() > 0) {
                                    selectedSVGIndexList.removeAll(selectedSVGIndexList);
                                }
                            }
                        }

                        break;
                    case modify:
                        setMouseStatus(MouseStatus.selected);
                        break;
                    default:
                        setMouseStatus(MouseStatus.normal);
                        break;
                }

                break;

            case eraser:
                for (BaseGraphic e : elementList) {
                    e.eraser(null, ERASER_WIDTH, x, y);
                }
                break;
            default:
                if (this.tempGraphic != null) {
                    this.tempGraphic.touch_upGraphic(x, y);
                }
                // Commits the finished shape or stroke. The next touch_start creates a fresh
                // temporary graphic.
                saveTempGraphic(false);
                break;
        }
        for (BaseGraphic e : elementList) {
            setBorderLRTB(e);
        }
    }

    /**
     * Stores the paint type and prepares a system-alert layout, created once, at (x + 48, y) with
     * wrap-content size. A single selected element is looked up but not used here.
     */
    public void createControlColorPickerWindow(int x, int y, PaintType paintT) {
        this.paintType = paintT;
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (wmControlColorPickerParams == null) {
            wmControlColorPickerParams = new WindowManager.LayoutParams();
            wmControlColorPickerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            wmControlColorPickerParams.format = PixelFormat.RGBA_8888;
            wmControlColorPickerParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmControlColorPickerParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
        wmControlColorPickerParams.x = x + 48;
        wmControlColorPickerParams.y = y;
        wmControlColorPickerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmControlColorPickerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        BaseGraphic tempGraphic = null;
        if (selectedSVGIndexList != null && selectedSVGIndexList.size() == 1) {
            tempGraphic = this.elementList.get(selectedSVGIndexList.get(0));
        }

    }

    /**
     * toggleSoftInput flips the current state, so the flag allows a toggle only when the requested
     * state differs. Example: the flag is false, so openInputKeyboard(false) does nothing.
     */
    public void openInputKeyboard(boolean isOpen) {
        if (isOpenInputKeyboard) {
            if (!isOpen) {
                inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                isOpenInputKeyboard = false;
            }

        } else {
            if (isOpen) {
                inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                isOpenInputKeyboard = true;
            }
        }
    }

    /**
     * The editor window is placed at (x, y) and sized to the rest of the screen. Example: screen
     * 1080x1920 and (300, 500) give 780x1420. The first call creates the EditText, its watchers
     * and the window. Later calls commit the current text and move the existing window.
     */
    public void writeText(float x, float y, String text, float textSize, final int textColor) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (wmEditParams == null) {
            wmEditParams = new WindowManager.LayoutParams();
            wmEditParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            wmEditParams.format = PixelFormat.RGBA_8888;
            wmEditParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmEditParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        wmEditParams.x = (int) x;
        wmEditParams.y = (int) y;
        wmEditParams.width = screenWidth - wmEditParams.x;
        wmEditParams.height = screenHeight - wmEditParams.y;


        if (editTextView == null) {
            // Set only when the editor is created. Afterwards addEditViewText and the editor's
            // touch listener keep them in step with the window.
            lastX = wmEditParams.x;
            lastY = wmEditParams.y;
            editTextView = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.item_tracebook_text, null);
            editTextView.setTextSize(textSize);
            editTextTextSize = textSize;
            editTextView.setTextColor(textColor);

            // With no initial text, the text paint's width is used as the text size, and its
            // colour as well.
            if (text == null && textPaintBean != null) {
                editTextView.setTextSize(textPaintBean.strokeWidth);
                editTextView.setTextColor(textPaintBean.color);
            }
            editTextView.setText(text);
            editTextView.requestFocus();

            // Fetched before openInputKeyboard, which calls it without a null check.
            if (inputMethodManager == null) { //强制输入法
                inputMethodManager = (InputMethodManager) editTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            openInputKeyboard(true);
            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Lite.logger.i("memory", s.toString());
                    // Only the last line is measured and wrapped. Earlier lines are copied back as
                    // they are.
                    String[] ts = s.toString().split("\n");
                    if (ts.length > 0) {
                        Paint paint = editTextView.getPaint();
                        /** 算文字长度和多出的内容长度*/
                        float len = paint.measureText(ts[ts.length - 1]);
                        /** 算BTextView的宽度*/
                        int widths = screenWidth - wmEditParams.x;
                        if (widths < len) {
                            // A line of one character cannot be split, so it is left alone.
                            if (ts[ts.length - 1].length() <= 1) {
                                return;
                            }
                            StringBuffer allStrBuffer = new StringBuffer();
                            for (int i = 0; i < ts.length - 1; i++) {
                                allStrBuffer.append(ts[i]);
                                allStrBuffer.append("\n");
                            }
                            StringBuffer sb = new StringBuffer();
                            char[] ss = ts[ts.length - 1].toCharArray();
                            // Greedy wrap: characters are added until the line is too wide, then
                            // the last one is taken back, the line ends, and i-- starts the next
                            // line with that character. Example: width 100 and 30px characters
                            // turn "abcd" into "abc\n", with the next line starting at d.
                            for (int i = 0; i < ss.length; i++) {
                                char x = ss[i];
                                sb.append(x);
                                len = paint.measureText(sb.toString());
                                if (widths < len && i > 0 && sb.length() > 1) {
                                    sb.delete(sb.length() - 1, sb.length());
                                    sb.append("\n");
                                    allStrBuffer.append(sb);
                                    sb.delete(0, sb.length());
                                    i--;
                                }
                            }
                            if (sb.length() > 0) {
                                allStrBuffer.append(sb);
                            }
                            if (allStrBuffer.length() > 0) {
                                // setText triggers this watcher again, but the new last line fits,
                                // so the wrap stops. The cursor is moved to the end.
                                editTextView.setText(allStrBuffer.toString());
                                editTextView.setSelection(editTextView.getText().length());
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            this.editTextView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The text area is estimated as the longest line times the text size
                            // plus 50, by the line count times the size plus 50. Example: size 40,
                            // a longest line of 5 and 2 lines give 250 x 130. A tap at (300, 60)
                            // falls outside, so the current text is committed and the window moves
                            // 300 right and 60 down.
                            String[] ts = (editTextView.getText().toString() + "  ").split("\\n");
                            if (ts != null) {
                                int max = 0;
                                for (int i = 0; i < ts.length; i++) {
                                    max = Math.max(max, ts[i].length());
                                }
                                float w = max * editTextView.getTextSize() + 50f;
                                float h = ts.length * editTextView.getTextSize() + 50f;
                                if (event.getX() > w || event.getY() > h) {
                                    addEditViewText(null, 0, 0);
                                    invalidate();
                                    wmEditParams.x += event.getX();
                                    wmEditParams.y += event.getY();
                                    lastX = wmEditParams.x;
                                    lastY = wmEditParams.y;
                                    wmEditParams.width = screenWidth - wmEditParams.x;
                                    wmEditParams.height = screenHeight - wmEditParams.y;
                                    windowManager.updateViewLayout(editTextView, wmEditParams);
                                }
                            }
                            break;
                    }
                    // Returns false so the EditText still handles the touch itself, for example to
                    // place the cursor.
                    return false;
                }
            });
            windowManager.addView(editTextView, wmEditParams);
        } else {
            // The editor already exists, so its text is committed before any new text is loaded
            // into it.
            addEditViewText(text, textSize, editTextView.getCurrentTextColor());
            if (text == null && textPaintBean != null) {
                editTextView.setTextSize(textPaintBean.strokeWidth);
                editTextView.setTextColor(textPaintBean.color);
            }
            windowManager.updateViewLayout(editTextView, wmEditParams);
        }

    }

    /**
     * If the editor holds text, it is cleared and written into tempGraphic at the old lastX and
     * lastY, and setDrawType commits it and creates a fresh PadText. lastX and lastY then move to
     * the window's current position. New text is loaded only if it is non-empty.
     */
    public void addEditViewText(String text, float textSize, int textColor) {

        String te = editTextView.getText().toString();
        if (te != null && te.length() > 0) {
            editTextView.setText(null);
            if (tempGraphic != null && tempGraphic instanceof PadText) {
                ((PadText) tempGraphic).setText(lastX, lastY, te, editTextTextSize, textColor);
            }
            setDrawType(this.drawType, null);
        }
        lastX = wmEditParams.x;
        lastY = wmEditParams.y;
        if (text != null && text.length() > 0) {
            editTextView.setText(text);
            editTextView.setTextSize(textSize);
        }
    }

    /**
     * 重新加载，删除最后一页数据
     */
    public void deletePage() {
        if (mPathBitmap != null) {
            mPathBitmap.eraseColor(Color.TRANSPARENT);
        }
        selectedSVGIndexList.removeAll(selectedSVGIndexList);
        moveX = 0;
        moveY = 0;
        startX = 0;
        startY = 0;
        invalidate();
    }


    public void reload() {

        invalidate();
    }

    /**
     * 新开始打开文档时清除
     */
    public void clearPageElementData() {
        if (this.elementList != null) {
            this.elementList.clear();
        }
    }

    /**
     * 打开文档读取XML是调用，
     *
     * @param graphic
     */
    public void addPageElementData(BaseGraphic graphic) {
        if (this.elementList == null) {
            this.elementList = new ArrayList<BaseGraphic>();
        }
        this.elementList.add(graphic);
    }

    /**
     * Replaces the contents with the given raw list's items. The list object itself is kept, so
     * references from getElementList stay valid.
     */
    public void addElementListData(ArrayList list) {
        if (this.elementList == null) {
            this.elementList = new ArrayList<BaseGraphic>();
        }
        this.elementList.clear();
        this.elementList.addAll(list);
    }


    /**
     * 存在文档打开，重新设置文档各元素的边缘，//打开文档调用
     */
    public void loadXMLFinish() {
        if (elementList != null && elementList.size() > 0) {
            for (BaseGraphic e : elementList) {
                setBorderLRTB(e);
            }
        }
    }


    /**
     * Creates an empty graphic of the type and commits it at once, returning it for the caller to
     * fill in. For path the stroke goes into the current composition rather than the list.
     */
    public BaseGraphic loadGrahpic(PADElementType padElementType, int aPageIndex) {
        BaseGraphic element = setDrawType(padElementType, null);
        saveTempGraphic(false);
        return element;
    }

    /**
     * For image, setDrawType has already inserted the element, so the following saveTempGraphic
     * finds nothing pending.
     */
    public BaseGraphic loadGrahpic(PADElementType padElementType, Bitmap bitmap, int aPageIndex, int size, String outMimeType) {
        BaseGraphic element = setDrawType(padElementType, bitmap);
        this.imgFileSize += size;
        ((PadImage) element).setOutMimeType(outMimeType);
        saveTempGraphic(false);
        return element;
    }

    /**
     * Empty text at the origin, appended directly and never held as tempGraphic.
     */
    public BaseGraphic loadGrahpic_Text(int aPageIndex) {
        BaseGraphic element = new PadText("", 0, 0, this.textPaintBean);
        this.addPageElementData(element);//保存数据到页
        return element;
    }

    public BaseGraphic loadGrahpic_Compose(int aPageIndex) {
        // Sized to the view, so it depends on the view having been laid out.
        BaseGraphic element = new PadCompose(this.getWidth(), this.getHeight());
        this.addPageElementData(element);//保存数据到页
        return element;
    }

    /**
     * The last element is the one drawn on top.
     */
    public BaseGraphic getLastGraphic() {
        if (elementList != null && elementList.size() > 0) {
            return elementList.get(elementList.size() - 1);
        }
        return null;
    }



    /**
     * Compares doubled centre distances with summed sizes on each axis. Example: (0,0,10,10) and
     * (5,5,15,15) give 10 < 20 on both axes, so true. Rectangles that only share an edge,
     * (0,0,10,10) and (10,0,20,10), give 20 < 20, so false.
     */
    public boolean cross_Rect(Rect a, Rect b) {
        return Math.abs(a.left + a.right - (b.left + b.right)) < a.right - a.left + b.right - b.left &&
                Math.abs(a.top + a.bottom - (b.top + b.bottom)) < a.bottom - a.top + b.bottom - b.top;
    }

    /**
     * 两点距离
     *
     * @param event 移动手势事件
     * @return 返回两点距离
     */
    private float spacing(MotionEvent event) { // 两点之间的距离
        // Returns 0 with a single pointer. For example, ACTION_DOWN stores 0 as oldDist.
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Posts the repeating runnable 200ms after a press and removes it on release. It returns
     * false, so the touched view still handles the event.
     */
    class ControlTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //按下

                    runnable.setView(v);
                    handler.postDelayed(runnable, 200);
                    break;
                case MotionEvent.ACTION_UP: //抬起
                    handler.removeCallbacks(runnable);
                    break;
            }
            return false;
        }
    }

    /**
     * flipUp is called for a rightward swipe and flipDown for a leftward one, each at most once
     * per gesture.
     */
    public interface OnFlipListener {
        void flipUp();

        void flipDown();
    }

    /**
     * 释放内存
     */
    public void destroy() {
        this.elementList.removeAll(elementList);
        this.elementList = null;
        this.tempGraphic = null;//移除临时变量
    }

    /**
     * Holds the touched view for subclasses. This base run does nothing; the anonymous instance
     * above overrides it.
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
     * Returns -1 only when the first value is larger, so compare(5, 3) is -1; compare(3, 5) and
     * compare(4, 4) both return 0.
     */
    class SortList implements Comparator<Integer> {

        @Override
        public int compare(Integer paramT1, Integer paramT2) {
            return paramT1 > paramT2 ? -1 : 0;
        }
    }

    /**
     * 移动选择的图形
     *
     * @param movex
     * @param movey
     */
    public void moveGraphic(float movex, float movey) {
        for (int ss : selectedSVGIndexList) {
            elementList.get(ss).moveGraphicBase(0, 0, movex, movey);
        }
        invalidate();
    }

    /**
     * 缩放选择的图形
     *
     * @param dist 缩放比例
     */
    public void modifyGraphic(float dist) {
        try {
            for (int ss : selectedSVGIndexList) {
                elementList.get(ss).zoomGraphicBase(dist);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * 旋转选择的图形
     * @param rotateAngle 旋转角度增量
     */
    public void modifyGraphicRotate(double rotateAngle) {
        for (int ss : selectedSVGIndexList) {
            elementList.get(ss).setRotateAngle(elementList.get(ss).getRotateAngle() + rotateAngle);
        }
        invalidate();
    }

    /**
     * Only indexed elements change. A text cleared by touch_up is skipped even though its selected
     * flag is still set.
     */
    public void modifyGraphicColor(PaintType paintType, int color) {
        for (int ss : selectedSVGIndexList) {
            elementList.get(ss).modifyPaintColor(paintType, color);
        }
        invalidate();
    }


    /**
     * The progress value is passed to each selected element without any range check.
     */
    public void modifyPaintColorAlpha(PaintType paintType, int progress) {
        for (int ss : selectedSVGIndexList) {
            elementList.get(ss).modifyPaintColorAlpha(paintType, progress);
        }
        invalidate();
    }

    /**
     * Reloads the element's edges first, then widens the bounds. A minRight or minBottom of zero
     * counts as unset: with minRight 0, right 300 gives 300, and a later right of 250 gives 250.
     */
    public void setBorderLRTB(BaseGraphic base) {
        base.reLoadRLTB();
        maxLeft = Math.max(maxLeft, base.getLeft());
        maxTop = Math.max(maxTop, base.getTop());
        if (minRight != 0) {
            minRight = Math.min(minRight, base.getRight());
        } else {
            minRight = base.getRight();
        }
        if (minBottom != 0) {
            minBottom = Math.min(minBottom, base.getBottom());
        } else {
            minBottom = base.getBottom();
        }
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
