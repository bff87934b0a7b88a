/*
 * Draws a bitmap clipped by a mask drawable into a view sized from chat image dimensions.
 * setImageBitmap stores the bitmap and the mark flag and resizes the view by the bitmap's
 * orientation. Each onDraw then builds a masked copy in createBitmap and draws it at the top-left.
 * The mark flag together with the view's width versus height chooses one of four mask drawables.
 */
package com.calvetro.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welridex.core.Lite;
import com.calvetro.lib_tools.R;

public class LibShadeView extends View {

    private Bitmap displayBitmap, dst;

    int width, height;
    private Paint mPaint;

    private Boolean mark;

    public LibShadeView(Context context) {
        super(context);
    }


    public LibShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LibShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null bitmaps are ignored. The view must already have layout params, since they are changed
     * in place. A wider-than-tall bitmap gets chat_img_height as height and chat_img_width as
     * width; any other bitmap, square included, gets the two swapped.
     */
    public void setImageBitmap(Bitmap bitmap, Boolean mark) {
        if (bitmap != null) {
            this.displayBitmap = bitmap;
            ViewGroup.LayoutParams lp = getLayoutParams();
            this.mark = mark;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                height = lp.height = (int) getResources().getDimension(R.dimen.chat_img_height);
                width = lp.width = (int) getResources().getDimension(R.dimen.chat_img_width);
            } else {
                height = lp.height = (int) getResources().getDimension(R.dimen.chat_img_width);
                width = lp.width = (int) getResources().getDimension(R.dimen.chat_img_height);
            }

            Lite.logger.e("HG", mark + " ..." + displayBitmap.getHeight() + ", " + displayBitmap.getWidth());
            setLayoutParams(lp);
            invalidate();
            postInvalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is decoded and the masked bitmap rebuilt on every draw; nothing is cached
        // between frames.
        if (displayBitmap != null) {

            Bitmap bitmap = createBitmap();

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, new Matrix(), mPaint);
            }
        }

    }

    private Bitmap createBitmap() {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);

        // mark chooses between the mold/mold_right pair and the oneselfmold/mold_left pair, and
        // width greater than height picks the first of each pair.
        if (mark) {
            if (width > height)
                dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold);
            else
                dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold_right);
        } else {
            if (width > height)
                dst = BitmapFactory.decodeResource(getResources(), R.drawable.oneselfmold);
            else
                dst = BitmapFactory.decodeResource(getResources(), R.drawable.mold_left);
        }

        Bitmap output = null;
        Rect rect = new Rect(0, 0, width, height);

        // Without a config the output cannot match the source format, so nothing is drawn.
        if (displayBitmap.getConfig() == null)
            return null;

        output = Bitmap.createBitmap(rect.width(), rect.height(), displayBitmap.getConfig());
        Paint paint = new Paint();
        paint.setColor(0xff256545);
        Canvas canvas = new Canvas(output);
        // draw the mold shape, then keep only the image pixels inside it
        canvas.drawBitmap(dst, null, rect, paint);
        // SRC_IN weights the image by the mask's alpha, and the image is stretched to the full
        // rect without keeping its aspect ratio.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(displayBitmap, null, rect, paint);

        int h = output.getWidth();
        int hh = output.getHeight();
        Lite.logger.e("nidnvidnvidijfdf", h + "nvdnv" + hh);

        return output;
    }


}
