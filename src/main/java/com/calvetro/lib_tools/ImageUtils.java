package com.calvetro.lib_tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 图片工具类
 */
public class ImageUtils {
	/** 缩略图的最大边长 */
	private static final int THUMBNAIL_SIZE = 200;
	/** 压缩图片的最大边长 */
	private static final int COMPRESSION_SIZE = 1280;

	/**
	 * 不带"-"的UUID，用作文件名
	 */
	public static String getMyUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * base64转图片
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		try {
			if (base64Data.contains(","))
				base64Data = base64Data.substring(base64Data.indexOf(',') + 1);
			byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 图片转字节（PNG）
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 字节转图片
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Drawable转图片
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 把控件画成图片
	 */
	public static Bitmap createViewBitmap(View view) {
		int w = Math.max(1, view.getWidth());
		int h = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 灰度图
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		int width = bmpOriginal.getWidth();
		int height = bmpOriginal.getHeight();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩放到newWidth x newHeight，roundPx大于0时切圆角
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int roundPx, int newWidth, int newHeight) {
		if (bitmap == null)
			return null;
		Bitmap _scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, newWidth), Math.max(1, newHeight), true);
		if (roundPx <= 0)
			return _scaled;
		Bitmap output = Bitmap.createBitmap(_scaled.getWidth(), _scaled.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, _scaled.getWidth(), _scaled.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(_scaled, rect, rect, paint);
		return output;
	}

	/**
	 * 读取照片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 按最大边长取样解码
	 */
	private static Bitmap decodeSampled(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int _max = Math.max(options.outWidth, options.outHeight);
		int _sample = 1;
		while (_max / (_sample * 2) >= maxSize) {
			_sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = _sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩图片并按角度转正后保存到newPath
	 */
	public static boolean saveAndCompressionImage(Bitmap.CompressFormat format, String path, String newPath,
			int degree) {
		Bitmap _bitmap = decodeSampled(path, COMPRESSION_SIZE);
		if (_bitmap == null)
			return false;
		if (degree != 0)
			_bitmap = rotaingImageView(degree, _bitmap);
		return compressToFile(_bitmap, format, 80, newPath);
	}

	private static boolean compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
		File _file = new File(path);
		if (_file.getParentFile() != null && !_file.getParentFile().exists())
			_file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(_file);
			bitmap.compress(format, quality, out);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	private static Bitmap.CompressFormat formatOf(String path) {
		return path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File _old = new File(oldPath);
			if (!_old.exists())
				return false;
			File _new = new File(newPath);
			if (_new.getParentFile() != null && !_new.getParentFile().exists())
				_new.getParentFile().mkdirs();
			in = new FileInputStream(_old);
			out = new FileOutputStream(_new);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	/**
	 * 保存图片（按扩展名选PNG或JPEG）
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null)
			return false;
		return compressToFile(bitmap, formatOf(path), 100, path);
	}

	/**
	 * 保存图片（JPEG）
	 */
	public static boolean saveBmpToPath(Bitmap bitmap, String path) {
		if (bitmap == null)
			return false;
		return compressToFile(bitmap, Bitmap.CompressFormat.JPEG, 100, path);
	}

	/**
	 * 保存图片（按扩展名选PNG或JPEG）
	 */
	public static boolean saveMyBitmap(String path, Bitmap bitmap) {
		return saveBitmap(bitmap, path);
	}

	/**
	 * 保存到dir下的fileName，返回文件路径
	 */
	public static String saveBitmapReturnFile(String dir, Bitmap bitmap, String fileName, int quality) {
		String _path = toSaveBitmapReturnUrl(dir, fileName);
		if (bitmap == null || !compressToFile(bitmap, formatOf(_path), quality, _path))
			return null;
		return _path;
	}

	/**
	 * dir下fileName的路径（目录不存在时创建）；没有扩展名的文件名（如任务id）存为jpg
	 */
	public static String toSaveBitmapReturnUrl(String dir, String fileName) {
		File _dir = new File(dir);
		if (!_dir.exists())
			_dir.mkdirs();
		if (fileName.lastIndexOf('.') <= 0)
			fileName = fileName + ".jpg";
		if (dir.endsWith(File.separator) || fileName.startsWith(File.separator))
			return dir + fileName;
		return dir + File.separator + fileName;
	}

	/**
	 * 生成缩略图
	 */
	public static Bitmap createImageThumbnail(String path) {
		if (path == null)
			return null;
		return decodeSampled(path, THUMBNAIL_SIZE);
	}

	/**
	 * 缩略图路径：原文件名前加"thumb_"
	 */
	public static String getThumbnailImagePath(String path) {
		File _file = new File(path);
		return new File(_file.getParentFile(), "thumb_" + _file.getName()).getPath();
	}

	/**
	 * 生成width x height的缩略图保存到thumbnailPath
	 */
	public static boolean saveImageThumbnail(String path, int width, int height, String thumbnailPath) {
		Bitmap _bitmap = decodeSampled(path, Math.max(width, height));
		if (_bitmap == null)
			return false;
		Bitmap _thumb = Bitmap.createScaledBitmap(_bitmap, width, height, true);
		return compressToFile(_thumb, Bitmap.CompressFormat.JPEG, 80, thumbnailPath);
	}
}
