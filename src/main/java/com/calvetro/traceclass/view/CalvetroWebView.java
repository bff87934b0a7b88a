/*
 * A WebView that doubles as a region picker: in cut mode, finger drags draw, move or resize a
 * selection rectangle, the area outside it is shaded, and getPieceBitmap crops that rectangle out
 * of a full capture. Touch events flow through touch_start, touch_move and touch_up, which share
 * padRect, mouseStatus and the last accepted point (moveX, moveY), all in content coordinates
 * (view position plus scroll). The capture comes from the framebuffer when the stored
 * TRACECLASS_ISROOT flag is true, otherwise from drawing the view into a bitmap. Static helpers
 * append text to a file on external storage and save a view's drawing cache as a JPEG.
 */
package com.calvetro.traceclass.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.calvetro.tracebook.graphic.PadRect;
import com.calvetro.tracebook.type.MouseStatus;
import com.calvetro.tracebook.type.PADElementType;
import com.calvetro.tracebook.type.SelectedRimType;
import com.calvetro.traceclass.data.LoginData;
import com.calvetro.traceclass.listener.ScreenshotListener;
import com.calvetro.traceclass.manager.ScreenManager;
import com.calvetro.traceclass.tools.screenshot.ShellUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CalvetroWebView extends WebView{
	
	private PADElementType drawType = PADElementType.mouse;
    /**
     * Moves shorter than this many pixels on both axes are ignored by touch_move, and the last
     * accepted point is left unchanged, so small steps add up until one axis reaches the
     * tolerance.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Last accepted touch point in content coordinates; touch_move measures deltas from it, and
     * touch_up resets it to 0.
     */
    private  float moveX,moveY ;
    /**
     * Selection rectangle in content coordinates; its left/right and top/bottom may be in either
     * order, so readers take the min and max.
     */
    private PadRect padRect;
    /**
     * Cut mode: when true, onTouchEvent consumes every event and onDraw may shade around the
     * selection.
     */
    private boolean isFull ;
    private boolean isMoving = false;
    /**
     * Set only while getPieceBitmap captures, so that onDraw leaves the shading and outline out of
     * the captured image.
     */
    private boolean isScreenShot = false;
    private ScreenshotListener screenShowListener;
    private Paint mPaint;
    private int cutColor = 0x90606060;
    private Bitmap bitmap ;	
    private Activity activity;
    private Handler handler = new Handler();
    /**
     * Chosen in touch_start and read by touch_move (what a drag does) and touch_up (how the
     * gesture ends).
     */
    private MouseStatus mouseStatus = MouseStatus.normal;
    private SelectedRimType moveRimType ;
    private View view;
    private int cutScreenCounts = 0;
    private ShellUtil mShellUtil;
    
    
	public CalvetroWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The rectangle starts at zero size and selected; with left and top at 0, onDraw shows no
		// overlay until a drag sets them.
		padRect = new PadRect(0, 0, 0, 0, null);
		padRect.setSelected(true);
		padRect.setRotation(false);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);//isAntiAlias
		mPaint.setDither(true);//isDither
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
		
		WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setAllowFileAccess(true);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setSupportZoom(true);

        webSetting.setBuiltInZoomControls(true);
	}
	
	public void setScreenShowListener(ScreenshotListener listener){
		this.screenShowListener = listener;
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
       

    /**
     * 保存错误输出到SD卡
      */

        public static void putSD(String errorlog, String filename) {
            // Appends errorlog plus a newline, encoded as gb2312, to
            // "/sdcard/error/<filename>.txt", so repeated calls add to one file; any exception is
            // logged and not rethrown.
            FileOutputStream ou;
            OutputStreamWriter ow;
            try {
                File sdDir = null;
                sdDir = Environment.getExternalStorageDirectory();// 获取跟目录 /sdcard/
                
                File path1 = new File(sdDir.getPath() + "/error");
                if (!path1.exists()) {
                        path1.mkdir();
                }

                ou = new FileOutputStream("/sdcard/error/" + filename + ".txt", true);
                ow = new OutputStreamWriter(ou, "gb2312");
                ow.write(errorlog);
                ow.write("\n");
                ow.flush();
                ow.close();
                ou.close();
            } catch (Exception e) {
                    Log.e("m","file write error");
            }
      } 
        
   public  void setCut(boolean isCut){
	   // Zeroing the rectangle hides the overlay, because onDraw needs left and top above 0,
	   // whatever the new mode. Leaving cut mode also dismisses the popup if one exists.
	   this.padRect.setLRTB(0, 0, 0, 0);
	   this.isFull = isCut;
	   if(!isCut && mPopupWindow != null){
		   mPopupWindow.dismiss();
	   }
	   this.invalidate();
   }
	
    /**
     * Every down, move and up reaches the selection handlers, even outside cut mode; the event is
     * only consumed when isFull is true, otherwise the WebView also gets it for its own scrolling
     * and zooming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y,event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            	touch_up(x, y);
                invalidate();
                break;
        }
        return isFull ? true : super.onTouchEvent(event);
    }

	/**
	 * Draws the whole view into an ARGB_4444 bitmap of the given size. getPieceBitmap passes
	 * width+scrollX and height+scrollY, so the bitmap spans from the content origin to the
	 * bottom-right of the visible area, and content coordinates from padRect index it directly.
	 */
	private Bitmap getBitmapFromView(View view,int measuredWidth,int measuredHeight){
    	 int widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,  
                 MeasureSpec.EXACTLY);  
         int heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,  
                 MeasureSpec.EXACTLY);  

         Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight,  
                 Bitmap.Config.ARGB_4444);  
         Canvas canvas = new Canvas(bitmap);
         canvas.drawColor(Color.TRANSPARENT);
         
         canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                 Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
         
         view.draw(canvas);
         return bitmap;  
    } 

	/**
	 * 保存跟View一样大小的截图图片
	 * @param v
	 * @param path
	 * @return
	 */
	   public static boolean takeScreenShot(View v,String path)  
	    {
		   // Saves the view's drawing cache as a JPEG named path + timestamp + ".jpg". The path is
		   // joined without a separator, so it needs a trailing one; mkdir creates only the last
		   // directory level. Returns true only if compressing and closing ran without an
		   // exception.
		   boolean isSucc = false;    
	        v.setDrawingCacheEnabled(true);
	        v.buildDrawingCache();
	        Bitmap bitmap = v.getDrawingCache();
	        Canvas canvas = new Canvas(bitmap);
	        
	        int w = bitmap.getWidth();
	        int h = bitmap.getHeight();
	         
	        Paint paint = new Paint();
	        paint.setColor(Color.YELLOW);
	         
	        SimpleDateFormat  simple = new SimpleDateFormat ("yyyyMMddhhmmss");  
	        String time = simple.format(new Date(System.currentTimeMillis())); 
	         
	        //保存
	        canvas.save();
	        canvas.restore();
	         
	         FileOutputStream fos = null;  
	        try {  
	        	 
	        	File sddir = new File(path);
	        	if(!sddir.exists()){
	        		sddir.mkdir();
	        	}
	        	
	            File file = new File(path  + time +".jpg");
	            fos = new FileOutputStream(file);  
	            if (fos != null)  
	            {  
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	                fos.close();  
	                isSucc = true;
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            
	        }  
	        return isSucc;
	    }  
	   
	   public Bitmap getPieceBitmap(){
		   Bitmap returnbitmap = null;
		   // isScreenShot is raised around the capture so onDraw omits the overlay while the view
		   // draws itself.
		   isScreenShot = true;
		   Bitmap fullScreenBitmap;
		   if (LoginData.getInstance().getBooleanValue(this.getContext(), "TRACECLASS_ISROOT")) {
			   fullScreenBitmap = getScreenShotBitmap();
	        }else{
	        	fullScreenBitmap =  getBitmapFromView(this, this.getWidth()+this.getScrollX(), this.getHeight()+this.getScrollY());
	        }
		   isScreenShot = false;
		   
		   if(fullScreenBitmap != null){
			   // Normalize the corners. Example: left 120, right 40, top -10, bottom 90 give left
			   // 40, right 120, then top is clamped to 0, yielding an 80x90 crop at (40,0).
			   float right = Math.max(padRect.getLeft(), padRect.getRight());
	    	   float left = Math.min(padRect.getLeft(), padRect.getRight());
	    	   float bottom = Math.max(padRect.getTop(), padRect.getBottom());
	    	   float top = Math.min(padRect.getTop(), padRect.getBottom());
	    	   
	    	   //矩形可以延伸到可视范围的外面（只针对整个窗口），需要判断最大值，以及控制矩形的边界。
	    	   if(left < 0){
	    		   left = 0;
	    	   }
	    	   if(top < 0){
	    		   top = 0;
	    	   }
	    	   if(right > fullScreenBitmap.getWidth()){
	    		   right = fullScreenBitmap.getWidth();
	    	   }
	    	   if(bottom > fullScreenBitmap.getHeight()){
	    		   bottom = fullScreenBitmap.getHeight();
	    	   }
	    	   
		   	  
		   	   
		   	   int returnwidth = (int)(right - left);
		   	   int returnheight = (int)(bottom - top);

		   	   // A zero-size or inverted selection, such as right after setCut, yields null rather
		   	   // than a bitmap.
		   	   if(returnwidth > 0 && returnheight > 0){
		   		   returnbitmap = Bitmap.createBitmap(fullScreenBitmap, (int)left, (int)top, returnwidth, returnheight);
		   	   }
		   }
		   
		   return returnbitmap;
	   }
	   
	   private Bitmap captureWebView(WebView webView){

	        // Renders the whole page content, not only the visible area, into an ARGB_8888 bitmap
	        // sized to the picture.
	        Picture snapShot = webView.capturePicture();

	        
	        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);

	        Canvas canvas = new Canvas(bmp);
	        snapShot.draw(canvas);
	        return bmp;
	    }
	   
	   private Bitmap captureScreen(Activity context) {

	        // Draws the activity's decor view, i.e. the whole window including other views, into a
	        // bitmap of the same size.
	        View cv = context.getWindow().getDecorView();

	        Bitmap bmp = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);

	        Canvas canvas = new Canvas(bmp);        

	        cv.draw(canvas);        
	        return bmp;
	    }
	   
	    /**
	     * 截屏
	     */
	    public Bitmap getScreenShotBitmap(){
	    	// Reads the raw framebuffer after a root shell makes it readable. The buffer is sized
	    	// as screen height × width × the bytes per pixel of the ScreenManager pixel format.
	    	// Returns null if opening or reading fails.
	    	Bitmap bmp = null;
	        FileInputStream ins = null;
	        try {
	        	if(mShellUtil == null){
	        		mShellUtil = ShellUtil.getInstance();
	        	}
	        	mShellUtil.root();
	        	mShellUtil.rootCommand("chmod 664 /dev/graphics/fb0");
	        	ins = new FileInputStream(new File("/dev/graphics/fb0"));
	        	PixelFormat localPixelFormat = new PixelFormat();
	    		PixelFormat.getPixelFormatInfo(ScreenManager.getScreenManager().getPixelformat(), localPixelFormat);
	    		int cellByte = localPixelFormat.bytesPerPixel;
	    		byte[] arrayOfByte = new byte[ScreenManager.getScreenManager().getScreenHeight() * ScreenManager.getScreenManager().getScreenWidth() * cellByte];
	    		DataInputStream localDataInputStream = new DataInputStream(ins);
	    		// readFully blocks until the array is full; a short device read throws an
	    		// EOFException, which is caught below as an IOException, leaving bmp null.
	    		localDataInputStream.readFully(arrayOfByte);
	    		int[] color=new int[ScreenManager.getScreenManager().getScreenHeight()*ScreenManager.getScreenManager().getScreenWidth()];
	    		  
	            int r,g,b,a;  
	            for (int j = 0; j < color.length; j++) {  
	                // Each pixel is read as four bytes in B, G, R, A order and packed into an ARGB
	                // int; for example bytes 0x10, 0x20, 0x30, 0xFF give 0xFF302010.
	                b=arrayOfByte[j * 4] & 0xFF;  
	                g=arrayOfByte[j * 4 + 1] & 0xFF;  
	                r=arrayOfByte[j * 4 + 2] & 0xFF;  
	                a=arrayOfByte[j * 4 + 3] & 0xFF;  
	                color[j] = (a << 24) + (r << 16) + (g << 8) + b;  
	            }  
	            bmp =Bitmap.createBitmap(color, ScreenManager.getScreenManager().getScreenWidth(),ScreenManager.getScreenManager().getScreenHeight(), Bitmap.Config.ARGB_4444);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }finally{
	        	if(ins != null){
	        		try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        }
	        return bmp;
	    }
	    
	    /**
	     * The overlay appears only in cut mode, outside a capture, and once the rectangle has a
	     * positive left and top. Rectangles around the selection are filled with cutColor, then
	     * padRect draws its red outline, with isMoving passed on.
	     */
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        if( this.isFull && !isScreenShot && padRect.getLeft() > 0 && padRect.getTop() > 0){
	        	int scrollx = this.getScrollX();
	        	int scrolly = this.getScrollY();
	        	float right = Math.max(padRect.getLeft(), padRect.getRight());
	        	float left = Math.min(padRect.getLeft(), padRect.getRight());
	        	float bottom = Math.max(padRect.getTop(), padRect.getBottom());
	        	float top = Math.min(padRect.getTop(), padRect.getBottom());
	        	// The shared paint is switched to fill for shading and back to a red stroke
	        	// afterwards, since padRect.paint and later draws use the same object.
	        	mPaint.setStyle(Paint.Style.FILL);
	        	mPaint.setColor(cutColor);
	        	canvas.drawRect(scrollx, scrolly, left, top, mPaint);
	        	canvas.drawRect(right+scrollx, bottom, getWidth()+scrollx, getHeight()+scrolly, mPaint);
	        	canvas.drawRect(right, scrolly, getWidth()+scrollx, top, mPaint);
	        	canvas.drawRect(scrollx, bottom, left+scrollx, getHeight()+scrolly, mPaint);
	        	canvas.drawRect(scrollx, top, left, bottom, mPaint);
	        	canvas.drawRect(left, 0, right, top, mPaint);
	        	canvas.drawRect(left+scrollx, bottom, right+scrollx, getHeight()+scrolly, mPaint);
	        	canvas.drawRect(right, top, getWidth()+scrollx, bottom, mPaint);
	        	mPaint.setColor(Color.RED);
	        	mPaint.setStyle(Paint.Style.STROKE);
	        	padRect.paint(canvas, mPaint, isMoving,false);
	        }
	    }
	    
	    private  void setMouseStatus(final MouseStatus mouseStatus){
	    	this.mouseStatus = mouseStatus;
	    }
	    
	    /**
	     * 鼠标按下，记录位置坐标
	     */
	    private void touch_start(float x, float y) {
	    	// Scroll is added so that the rectangle stays attached to the page content while the
	    	// WebView scrolls; touch_move and touch_up do the same.
	    	x = x + this.getScrollX();
	        y = y + this.getScrollY();
	        
	        isMoving = true;
	        moveX = x;
	        moveY = y;
	        
	        padRect.setSelected(true);
	        boolean isContains = padRect.isContains(x, y);
	        
	        
	        
	        // A touch inside the rectangle either moves it (normal rim type) or resizes it from
	        // the grabbed rim; a touch outside discards it and starts a new one at this point.
	        if(isContains){
	        	SelectedRimType selectedRimType  = padRect.getMoveRimType(x, y);	        	
	        	switch (selectedRimType) {
				case normal:
					setMouseStatus(MouseStatus.selected);
					break;
				default:
					moveRimType = selectedRimType;
					setMouseStatus(MouseStatus.modify);
					break;
				}
	        }else{
	        	//创建新的元素
	        	setMouseStatus(MouseStatus.normal);
	        	padRect.setLRTB(0, 0, 0, 0);
	        	padRect.touch_startGraphic(x, y);
	        }
	    }

	    /**
	     * 鼠标移动图形，主要是绘制矩形抠图
	     */
	    private void touch_move(float x, float y,MotionEvent action) {
	    	
	        y = y + this.getScrollY();
	        x = x + this.getScrollX();
	        // Signed delta from the last accepted point. Example: moveX 100 and x 106 give tempx
	        // 6, which passes the tolerance, so the rectangle moves or resizes by 6 and moveX
	        // becomes 106; x 102 would be ignored, leaving moveX at 100.
	        float tempx = x - moveX;
	        float tempy = y - moveY;
	        float dx = Math.abs(tempx);
	        float dy = Math.abs(tempy);
	        
	        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	            moveX = x;
	            moveY = y;
	            // normal grows the new rectangle toward (x, y); selected shifts the whole
	            // rectangle by the delta; modify moves only the rim saved in touch_start.
	            switch (mouseStatus) {
				case normal:
					padRect.touch_moveGraphic(x, y);
					break;
				case selected:
					padRect.moveGraphicBase(x, y,tempx, tempy);
					break;
				case modify:
					padRect.modify(moveRimType,x, y,tempx, tempy);
					break;
				}
	            
	        }

	    }
	    private PopupWindow mPopupWindow;
	    /**
	     * 抬起时结束当前矩形的绘制或调整
	     */
	    private void touch_up(float x, float y) {
	    	y = y + this.getScrollY();
	        x = x + this.getScrollX();
	        moveX = 0;
	        moveY = 0;
	       
	        	
	        isMoving = false;

	        // A finished resize returns to selected so that the next drag inside moves the
	        // rectangle; a new rectangle is completed by touch_upGraphic and the status stays
	        // normal.
	        switch (mouseStatus) {
			case selected:
				break;
			case modify:
				setMouseStatus(MouseStatus.selected);
				break;
			default:
				this.padRect.touch_upGraphic(x, y);
				setMouseStatus(MouseStatus.normal);
				break;
			}
	        
	        this.invalidate();
	    }
}
