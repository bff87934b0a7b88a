package com.calvetro.traceclass.tool.gaussianblurutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * 截取当前界面并模糊，作为弹出层的背景
 */
public class UtilScreenCapture {

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    public static void gaussianblur(Activity activity, ImageView imageView) {
        Bitmap screen = getDrawing(activity);
        if (screen == null) {
            return;
        }
        imageView.setImageBitmap(blur(screen));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * 截屏（缩小SCALE倍）
     */
    public static Bitmap getDrawing(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth() / SCALE;
        int height = view.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // 整屏画出后再缩小：子View的drawBitmap坐标按整屏算
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * 均值模糊（横竖各一次）
     */
    public static Bitmap blur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        boxBlur(pixels, out, w, h, true);
        boxBlur(out, pixels, w, h, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        int outer = horizontal ? h : w;
        int inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int j = Math.min(inner - 1, Math.max(0, i + k));
                    int p = horizontal ? in[o * w + j] : in[j * w + o];
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? o * w + i : i * w + o;
                out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
