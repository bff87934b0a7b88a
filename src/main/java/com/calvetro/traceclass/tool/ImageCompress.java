/*
 * Downsamples, rotates and re-encodes an image file to a new path. Each public method reads the
 * bounds first and picks an inSampleSize against a fixed box, 320x240 or 1024x768. It then
 * decodes, optionally rotates with rotaingImageView, and lowers the encoded size toward 100 KB
 * with a quality loop before writing. saveAndCompressionImage also rescales with zoomImage when a
 * side still exceeds 1024 px.
 */
package com.calvetro.traceclass.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具类
 */
public class ImageCompress {

    /**
     * 压缩并保存文件，返回是否保存成功
     *
     * @param format   压缩格式
     * @param srcPath  需要压缩的文件的路径
     * @param newPath  压缩后保存文件的路径
     * @param angle 图片的角度
     * @return
     */
    public static boolean saveAndCompressionImage(Bitmap.CompressFormat format, String srcPath, String newPath, int angle) {

        // The bounds-only decode fills outWidth and outHeight without allocating pixels; the flag
        // is cleared afterwards so the second decode returns a real bitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        float hh = 240f;//这里设置高度为240f
        float ww = 320f;//这里设置宽度为320f
        //缩放比，取宽高两个比例中较大的一个
        int be = 1;//be=1表示不缩放
        // Landscape images wider than 320 and portrait images taller than 240 use the larger
        // integer ratio: 4000x3000 gives max(12, 12) = 12. Square images keep 1. The decoder
        // rounds the factor down to a power of two, so 12 acts as 8.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            int t1 = (int) (newOpts.outWidth / ww);
            int t2 = (int) (newOpts.outHeight / hh);
            be = Math.max(t1, t2);
        } else if (w < h && h > hh) {//如果高度高的话根据宽度固定大小缩放
            int t1 = (int) (newOpts.outHeight / ww);
            int t2 = (int) (newOpts.outWidth / hh);
            be = Math.max(t1, t2);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        // An unreadable path or format returns false before anything is written.
        if (bitmap == null) {
            return false;
        }
        if (angle > 0) {
            bitmap = rotaingImageView(angle, bitmap);
        }
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // Only a bitmap with a side over 1024 px after sampling and rotation is rescaled by
        // zoomImage.
        if (bitmap.getWidth() > 1024 || bitmap.getHeight() > 1024) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                bitmap = zoomImage(bitmap, angle);
            } else {
                bitmap = zoomImage(bitmap, angle);
            }
        }
        // zoomImage returns null when it runs out of memory.
        if (bitmap == null) {
            return false;
        }
        try {
            // Replaces the bitmap with one decoded from its quality-reduced encoding, so the final
            // quality-100 write re-encodes pixels that are already degraded.
            bitmap = compressImage(format, bitmap);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        // Deletes an existing target so the stream starts from an empty file.
        File f = new File(newPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
            // Returns true only after flush and close succeed; IO errors fall through to false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 压缩并保存文件，不会对图片进行大小的压缩，降低压缩的时间，返回是否保存成功
     *
     * @param format   压缩格式
     * @param srcPath  需要压缩的文件的路径
     * @param newPath  压缩后保存文件的路径
     * @param angle 图片的角度
     * @return
     */
    public static boolean CompressionImage(Bitmap.CompressFormat format, String srcPath, String newPath, int angle) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        //根据分辨率大小对图片等比例压缩
        float hh = 768f;
        float ww = 1024f;
        //缩放比，取宽高两个比例中较大的一个
        int be = 1;//be=1表示不缩放
        // Same sampling against a 1024x768 box: 4000x3000 gives max(3, 3) = 3, which the decoder
        // treats as 2. No zoomImage step follows.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            int t1 = (int) (newOpts.outWidth / ww);
            int t2 = (int) (newOpts.outHeight / hh);
            be = Math.max(t1, t2);
        } else if (w < h && h > hh) {//如果高度高的话根据宽度固定大小缩放
            int t1 = (int) (newOpts.outHeight / ww);
            int t2 = (int) (newOpts.outWidth / hh);
            be = Math.max(t1, t2);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        if (bitmap == null) {
            return false;
        }
        if (angle > 0) {
            bitmap = rotaingImageView(angle, bitmap);
        }
        if (bitmap == null) {
            return false;
        }
        try {
            // Uses the loop that starts at quality 100 and steps down.
            bitmap = compressImagequlity(format, bitmap);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        File f = new File(newPath);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 质量压缩，压缩到100k以内
     *
     * @param image
     * @return
     */
    private static Bitmap compressImage(Bitmap.CompressFormat format, Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts with a quality-50 encoding. The size test uses whole kilobytes, so anything under
        // 103424 bytes passes.
        image.compress(format, 50, baos);//质量压缩方法，以50的质量压缩，把压缩后的数据存放到baos中
        int options = 100;
        // When the first encoding is too large, the loop retries at 100, 90, and so on down to 0,
        // then breaks when the quality reaches -10.
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(format, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            if (options < 0) {
                break;
            }
        }
        Bitmap bitmap = null;
        // Decodes the last encoding back into a bitmap; running out of memory yields null.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        try {
            bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 质量压缩，以质量的方式进行压缩至100KB以内
     *
     * @param image
     * @return
     */
    private static Bitmap compressImagequlity(Bitmap.CompressFormat format, Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(format, options, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Steps from 100 down by 10 and stops as soon as an encoding falls under the threshold.
        // The break before re-encoding makes 0 the lowest quality tried, and each step logs the
        // size in KB.
        while (baos.toByteArray().length / 1024 > 100) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            if (options <= 0) {
                break;
            }
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(format, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            Log.i("baos", baos.toByteArray().length / 1024 + "");
        }
        Bitmap bitmap = null;
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        try {
            bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 图片压缩方法
     *
     * @param bgimage
     * @return
     */
    public static Bitmap zoomImage(Bitmap bgimage, int angle) {
        float newHeight;
        float newWidth;
        newHeight = 240f;
        newWidth = 320f;

        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        float scalex = newWidth / width;
        float scaley = newHeight / height;
        //创建操作图片用的matrix对象
        float scale;
        // Fits the image uniformly into 320x240 for landscape or 240x320 otherwise, using the
        // tighter ratio. 2000x1000 scales by 320/2000 = 0.16 to 320x160, and a 1200x1200 square
        // scales by 240/1200 = 0.2 to 240x240.
        if (width > height) {
            if (width / newWidth > height / newHeight) {
                scalex = scaley = scale = newWidth / width;
            } else {
                scalex = scaley = scale = newHeight / height;
            }
        } else {
            if (width / newHeight > height / newWidth) {
                scalex = scaley = scale = newHeight / width;
            } else {
                scalex = scaley = scale = newWidth / height;
            }
        }

        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scalex, scaley);
        Bitmap bitmap = null;
        int intWidth = (int) width;
        int intHeight = (int) height;
        try {
            // The matrix scales the whole source; running out of memory returns null, which the
            // caller treats as failure.
            bitmap = Bitmap.createBitmap(bgimage, 0, 0, intWidth, intHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
