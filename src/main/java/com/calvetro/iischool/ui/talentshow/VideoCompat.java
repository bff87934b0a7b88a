/*
 * Static helpers for video files: they name the per-account cache directories for videos and their
 * preview images, and they grab a frame from a video and save it as a JPEG. Call init with the
 * account before videoPath or videoImagePath, so the directory names are derived from that
 * account. initdata restores the default names so a later init can apply a different account.
 * saveImage chains makeVideoHeadImageBitemp and split to write the image next to other previews.
 */
package com.calvetro.iischool.ui.talentshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VideoCompat {
	private static String VIDEO_PATH = "tsb_wyx";
	private static String VIDEO_PATH_IMAGE = "tsb_wyx_image";
	private static String mAccount = "";
	public static boolean init = false;

	public static void initdata() {
		 VIDEO_PATH = "tsb_wyx";
		 VIDEO_PATH_IMAGE = "tsb_wyx_image";
		 mAccount = "";
		 init = false;
	}
	
	/**
	 * Only the first call after a reset rewrites the directory names through
	 * StringCompat.toString. Later calls update mAccount but leave the paths alone, so switching
	 * accounts needs initdata first.
	 */
	public static void init(String account) {
		mAccount = account;
		if (!init) {
			VIDEO_PATH = StringCompat.toString(mAccount, VIDEO_PATH);
			VIDEO_PATH_IMAGE = StringCompat.toString(mAccount, VIDEO_PATH_IMAGE);
			init = true;
		}
	}

	public static String fileSizes(File f) {
		return FileUtils.byteCountToDisplaySize(f.length());
	}

	public static File videoPath(Context ctx) {

		return CommonTool.getDiskCacheDir(ctx, VideoCompat.VIDEO_PATH);

	}

	/**
	 * 
	 * @param vidoePath
	 *            视频路径
	 * @return 视频截图的文件名（MD5）
	 * 
	 */
	public static String formatVideoToImageName(String vidoePath) {
		MD5FileNameGenerator _name = new MD5FileNameGenerator();
		return _name.generate(vidoePath);
	}

	public static File videoImagePath(Context ctx) {
		return CommonTool.getDiskCacheDir(ctx, VideoCompat.VIDEO_PATH_IMAGE);

	}

	/**
	 * A missing or empty file returns null without reading it. The retriever is always released.
	 */
	public static Bitmap makeVideoHeadImageBitemp(String path) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		File file = new File(path);
		Bitmap frameAtTime = null;
		try {
			if (file.length() > 0) {
				media.setDataSource(path);
				frameAtTime = media.getFrameAtTime();
			}
		} finally {
			try {
				media.release();
			} catch (Exception e) {
				Log.v("VideoCompat", "release failed");
			}
		}
		return frameAtTime;
	}

	/**
	 * 
	 * @param path
	 *            传入视频路径 输出图片文件名
	 */
	public static String split(String path) {
		// The base name is cut at its first dot, e.g. "/sdcard/v/clip.v1.mp4" gives "clip.v1.mp4",
		// then "clip", then "clip.jpg". A path without "/" uses the whole string, because
		// lastIndexOf gives -1 and -1 + 1 = 0.
		String[] ssss = path.substring(path.lastIndexOf("/") + 1).split("\\.");
		return ssss[0] + ".jpg";
	}

	/**
	 * Returns true only when a frame was grabbed and compressed without an exception. A failure
	 * while grabbing the frame is logged and treated like an empty video.
	 */
	public static boolean saveImage(String videoPath, String imagePath) {// 制作截屏
		boolean result = false;
		Bitmap _bitmap = null;
		try {
			_bitmap = VideoCompat.makeVideoHeadImageBitemp(videoPath);
		} catch (Exception e) {
			Log.v("filePath: ", "videoPath:" + videoPath);
		}

		if (_bitmap != null) {
			// The image is named after the video's base name inside imagePath, so saving the same
			// video again writes to the same file.
			File _imgFile = new File(imagePath, VideoCompat.split(videoPath));
			try {
				_imgFile.createNewFile();
				FileOutputStream _out = new FileOutputStream(_imgFile);
				Log.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath());
				_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, _out);
				IOUtils.closeQuietly(_out);
				// The bitmap is recycled only after compress has finished writing it, freeing its
				// pixel memory before the method returns.
				if (!_bitmap.isRecycled()) {
					_bitmap.recycle();
				}

				result = true;

			} catch (Exception e) {
				Log.v("filePath: ", "ImagfilePath:" + _imgFile.getAbsolutePath() + "   保存失败");
			}
		}
		return result;
	}

	/**
	 * A missing file yields 0 instead of a modification time.
	 */
	private static long getFileTimeLong(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {

			return file.lastModified();
		}
		return 0;
	}

	private String getFileNewDate(String filepath) {
		Long millSec = getFileTimeLong(filepath);
		// A missing file therefore formats as the epoch in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		Date date = new Date(millSec.longValue());
		return sdf.format(date);
	}

}
