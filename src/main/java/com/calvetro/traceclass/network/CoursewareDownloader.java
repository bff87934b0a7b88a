/*
 * Downloads one file over HTTP on a background thread and reports the outcome through Handler
 * messages. download copies its arguments into fields and starts a thread that runs pageDownload.
 * pageDownload fetches the URL with OkHttp, streams the body to the target path in 4096-byte
 * chunks, and posts a status to the internal mhandler. mhandler forwards success as the caller's
 * type value and failure as DOWNLOAD_ERROR to the caller's handler, or shows a toast when external
 * storage is not mounted. Each download call overwrites the shared fields, so one instance should
 * run one download at a time.
 */
package com.calvetro.traceclass.network;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public class CoursewareDownloader {

	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_OVER = 2;
	public static final int DOWNLOAD_NOT_FIND_SDCARD = 3;
	public static final int DOWNLOAD_ERROR = 4;
	/**
	 * Holds the caller's type and is sent back as the success message, so a type value of 4 would
	 * look the same as DOWNLOAD_ERROR.
	 */
	private int responCode;

	/**
	 * 文件存储路径
	 */
	private String zipUrl;
	/**
	 * 下载地址
	 */
	private String httpUrl;

	private Context mContext;
	private Handler downloadHandler;
	private final String TAG = "下载文件";

	public CoursewareDownloader(Context context) {
		mContext = context;
	}

	/**
	 * When set, the copy loop stops after the current chunk, and the run still reports
	 * DOWNLOAD_OVER with a partial file.
	 */
	private Boolean interceptFlag = false;
	private boolean isSD = false;
	private int type;

	public void download(int type, String fileUrl, String url, Handler handler) {
		this.type = type;
		this.httpUrl = url;
		this.downloadHandler = handler;
		this.zipUrl = fileUrl;
		responCode = type;
		new Thread(downloadApkRunnable).start();
	}

	/**
	 * quit is called before loop, so loop returns at once and the thread ends right after
	 * pageDownload.
	 */
	private Runnable downloadApkRunnable = new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			pageDownload();
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	private void pageDownload() {

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			OkHttpClient mFileClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();

			Request request = new Request.Builder().url(httpUrl).build();
			// 文件下载
			Response response = mFileClient.newCall(request).execute();

			// isSuccessful is true only for HTTP codes from 200 to 299. Any other code reports
			// DOWNLOAD_ERROR and writes no file.
			if (response.isSuccessful()) {
				//获得文件输入流
				is = response.body().byteStream();
				File file = new File(zipUrl);
				if (checkSDCard()) {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
				} else {
					// Execution continues after this message. If the parent directory is missing,
					// file creation throws an IOException, which is reported as DOWNLOAD_ERROR as
					// well.
					mhandler.sendEmptyMessage(DOWNLOAD_NOT_FIND_SDCARD);
				}

				byte[] bts = new byte[4096];// 创建一个字节数组存放下载数据
				int len;
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				while ((len = is.read(bts)) != -1) {// 循环判断有无数据，有数据就赋值给len
					fos.write(bts, 0, len);// 往指定的length填写下载数据
					// Each chunk is flushed as it is written, so the file on disk grows while the
					// download runs.
					fos.flush();
					if (interceptFlag) {// 停止下载
						break;
					}
				}
				mhandler.sendEmptyMessage(DOWNLOAD_OVER);
			} else {
				mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
			}

		} catch (MalformedURLException e) {
			mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} catch (IOException e) {
			mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			// 关闭资源
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查sd卡
	 *
	 * @return 是否安装sd卡
	 */

	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the downloader. That thread must therefore have a looper, such as the main thread.
	 * DOWNLOAD_ING is never handled.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_OVER:
				downloadHandler.sendEmptyMessage(responCode);
				break;
			case DOWNLOAD_NOT_FIND_SDCARD:
				// 未找到sd卡
				ToastUtils.showToast(mContext, mContext.getString(R.string.update_no_sdcard));
				break;
			case DOWNLOAD_ERROR:
				downloadHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				break;
			default:
				break;
			}
		}
	};
}
