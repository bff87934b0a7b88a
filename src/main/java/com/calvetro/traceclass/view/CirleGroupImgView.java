/*
 * Arranges up to five CircularImage views on a ring inside an AbsoluteLayout box_w wide, placing
 * each one by the cosine and sine of its slot angle. Slots left over after the student loop get
 * the default head image. Two helpers turn a view into a Bitmap, one from its drawing cache and
 * one by drawing into a new canvas of a given size.
 */
package com.calvetro.traceclass.view;

import com.calvetro.im.util.CircularImage;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.db.Student;

import java.util.ArrayList;

public class CirleGroupImgView extends AbsoluteLayout {
	public CirleGroupImgView(Context context) {
		super(context);
	}

	public void init(ArrayList<Student> students, int box_w) {
		// Null, empty or zero-width input adds no views.
		if (students == null)
			return;
		if (students.size() == 0)
			return;
		if (box_w == 0)
			return;

		int length = students.size();
		if (length > 5) {
			length = 5;
		}

		// Slots split the circle evenly, and the cap of five keeps 360 / length exact, for example
		// 72 degrees for five.
		int interval = 360 / length;
		// 计算大圆的圆心X
		int X1 = box_w / 2 - 15;
		// 计算大圆的圆心Y
		int Y1 = box_w / 2 - 12;

		// Fewer than four slots are sized as if there were four. For box_w 200, five slots give
		// circleWidth 200 / 2.5 = 80 and radius 100 - 40 = 60; three give 100 and radius 50.
		float b = (float) length <=3 ? 4 : length;

		int circleWidth = (int) (box_w / (b / 2));

		// 获取两个圆圆心之间的距离
		int radius = box_w / 2 - circleWidth / 2;
		// Counts the images added; the first placed image takes slot 1, at angle interval.
		int x = 0;

		for (Student user : students) {
			if (x > length)
				break;
			String headImg  = null;
			CircularImage iv = new CircularImage(getContext());

			if (headImg == null || headImg.length() <= 0)
				continue;

			iv.setImageBitmap(BitmapFactory
					.decodeFile(headImg));
			// 记录添加的view
			x++;
			// 获取小圆的圆心X
			int X2 = (int) (X1 + (radius) * Math.cos((x * interval) * 3.14 / 180));
			// 计算小圆的圆心Y
			int Y2 = (int) (Y1 + (radius) * Math.sin((x * interval) * 3.14 / 180));
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					circleWidth, circleWidth, X2, Y2);
			addView(iv, lp);
		}

		// Slots x + 1 through length get default images; slot length sits at 360 degrees, the same
		// direction as 0, and degrees become radians using 3.14 for pi.
		for (int i = x + 1; i <= length; i++) {
			// 获取小圆的圆心X
			int X2 = (int) (X1 + (radius) * Math.cos((i * interval) * 3.14 / 180));
			// 计算小圆的圆心Y
			int Y2 = (int) (Y1 + (radius) * Math.sin((i * interval) * 3.14 / 180));
			CircularImage iv = new CircularImage(getContext());
			iv.setImageResource(R.drawable.head_default);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
					circleWidth, circleWidth, X2, Y2);
			addView(iv, lp);
		}
	}

	private Bitmap getViewBitmap(View v) {                           //   获取bitmap
		v.clearFocus();
		v.setPressed(false);

		boolean willNotCache = v.willNotCacheDrawing();  //是否可以为此视图绘制缓存
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		// The cache is captured on a transparent background; the original willNotCacheDrawing flag
		// and background color are restored afterwards.
		v.setDrawingCacheBackgroundColor(0);

		// A cache built with a non-transparent background is destroyed so that buildDrawingCache
		// redraws it with the transparent one.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();   //获取视图缓存
		if (cacheBitmap == null) {
			Log.e("TTTTTTTTActivity", "failed getViewBitmap(" + v + ")", new RuntimeException());
			return null;
		}

		// A copy is needed because destroyDrawingCache just below frees the cache bitmap.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);   //通过视图缓存创建一个bitmap

		// Restore the view 还原
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	public Bitmap createViewBitmap(View v, int width, int height) {
		// An ARGB_8888 bitmap of the requested size; the view draws itself at its current bounds,
		// and anything outside the bitmap is clipped.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

}
