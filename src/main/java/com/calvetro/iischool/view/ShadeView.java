/*
 * Draws a chat image clipped to a bubble-shaped mask. setImageBitmap stores the bitmap and the
 * mark flag, gives the view one of two fixed sizes from dimension resources depending on
 * orientation, and requests a redraw. onDraw then builds a new masked bitmap through createBitmap
 * on every pass. The mask drawable is chosen from mark and from whether the stored width exceeds
 * the stored height, so setImageBitmap has to set those fields before the first draw.
 */
package com.calvetro.iischool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welridex.core.Lite;
import com.calvetro.iischool.R;

/**
 * 空心view
 */
public class ShadeView extends View
{
	private Paint mPaint;
	private Bitmap dst;
	private Bitmap displayBitmap;
	/**
	 * Set only together with displayBitmap in setImageBitmap, and createBitmap runs only once
	 * displayBitmap is non-null.
	 */
	private Boolean mark;
	//聊天消息的尺寸
	int width,height;

	public ShadeView(Context context)
	{
		super(context);
	}

	public ShadeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ShadeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * A null bitmap is ignored. Otherwise the view must already have layout params, because they
	 * are changed in place.
	 */
	public void setImageBitmap(Bitmap bitmap, Boolean mark)
	{
		if (bitmap != null)
		{
			displayBitmap = bitmap;
			//通过控制聊天消息的图片容器的宽高进而控制图片的宽高
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			this.mark=mark;
			// For a 400x300 bitmap the wider-than-tall branch runs: height becomes chat_img_height
			// and width becomes chat_img_width. A square bitmap takes the else branch, which swaps
			// the two dimensions.
			if (bitmap.getWidth()>bitmap.getHeight()) {//横向的短图
						layoutParams.height = height= (int) (getResources().getDimension(R.dimen.chat_img_height));
						layoutParams.width =width= (int) (getResources().getDimension(R.dimen.chat_img_width));
			} else {//纵向的长图
				layoutParams.height = height=(int) (getResources().getDimension(R.dimen.chat_img_width));
				layoutParams.width =width=(int) (getResources().getDimension(R.dimen.chat_img_height));
			}

			Lite.logger.e("HG", mark + " ..." + displayBitmap.getHeight() + ", " + displayBitmap.getWidth());

			setLayoutParams(layoutParams);

			// invalidate asks for a redraw from the UI thread, and postInvalidate also works when
			// called from another thread.
			invalidate();
			postInvalidate();
		}
	}

	/**
	 * Only drops the reference, so from the next onDraw on nothing is drawn.
	 */
	public void clearImage()
	{
		if (displayBitmap != null)
		{
			displayBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
			// Nothing is drawn when no image is stored, or when createBitmap returns null because
			// the bitmap's config is null.
			if (displayBitmap!=null){
				Bitmap m=createBitmap();
				if (m!=null){
					// The identity Matrix draws the output at the view's top-left corner at its
					// own size, which already matches width×height.
					canvas.drawBitmap(m, new Matrix(), mPaint);
				}
			}
	}

	/**
	 * Allocates a new Paint, decodes the mask resource and returns a new width×height bitmap on
	 * every call.
	 */
	private Bitmap createBitmap(){

		mPaint=new Paint();
		//这个色值可以随便
		mPaint.setColor(0xffff0000);

		// 根据图片方向和发送方选择蒙版bitmap
		if (mark) {
			// mark true picks mold or mold_right; mark false picks oneselfmold or mold_left. In
			// each case the first one is used when width > height.
			if (width>height){
				dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold);
			}else {
				dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold_right);
			}
		} else {
			if (width>height){
				dst = BitmapFactory.decodeResource(getResources(), R.drawable.oneselfmold);
			}else {
				dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold_left);
			}
		}

		//处理图片,用蒙版去覆盖上面,变成空心
		Rect rect = new Rect(0, 0, width, height);
		Bitmap.Config config = displayBitmap.getConfig();
		Bitmap outBitmap;
		// Bitmap.getConfig returns null when the bitmap's internal format is not a public Config.
		// In that case no output bitmap is made.
		if (config == null) {
			outBitmap = null;
		} else {
			outBitmap = Bitmap.createBitmap(rect.width(), rect.height(), displayBitmap.getConfig());
			Paint paintT = new Paint();
			paintT.setColor(0xFF256545);
			Canvas canvas = new Canvas(outBitmap);
			// 先画蒙版,再用SRC_IN只保留蒙版形状内的真实图片
			canvas.drawBitmap(dst, null, rect, paintT);
			// With SRC_IN the photo's pixels are kept only where the mask already drawn is opaque,
			// and the mask's transparent areas stay empty.
			paintT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(displayBitmap, null, rect, paintT);
			int outWidth = outBitmap.getWidth();
			int outHeight = outBitmap.getHeight();
			Lite.logger.e("nidnvidnvidijfdf", outWidth + "nvdnv" + outHeight);
		}
		return outBitmap;
	}

}
