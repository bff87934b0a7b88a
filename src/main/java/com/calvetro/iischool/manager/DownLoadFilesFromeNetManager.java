package com.calvetro.iischool.manager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载朋友圈里的文件并打开：本地已有的直接打开，否则显示下载进度框，下载完成后打开
 */
public class DownLoadFilesFromeNetManager {
	private static DownLoadFilesFromeNetManager instance;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownLoadFilesFromeNetManager getInstance() {
		if (instance == null)
			instance = new DownLoadFilesFromeNetManager();
		return instance;
	}

	/**
	 * 显示下载框（宽为屏幕宽的4/5），下载url到下载目录的fileName后打开
	 */
	public void showUpdataDialog(final Context context, int screenWidth, int screenHeight, final String url,
			final String fileName) {
		File _local = new File(url);
		if (_local.exists()) {
			openFile(context, _local);
			return;
		}
		File _dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!_dir.exists())
			_dir.mkdirs();
		final File _target = new File(_dir, fileName == null ? url.substring(url.lastIndexOf('/') + 1) : fileName);
		int _padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout _layout = new LinearLayout(context);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setPadding(_padding, _padding, _padding, _padding);
		final TextView _text = new TextView(context);
		_text.setText("正在下载：" + _target.getName());
		_layout.addView(_text);
		final ProgressBar _progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		_progress.setMax(100);
		_layout.addView(_progress);
		final AlertDialog _dialog = new AlertDialog.Builder(context).setView(_layout).setNegativeButton("取消", null)
				.create();
		_dialog.show();
		if (_dialog.getWindow() != null && screenWidth > 0)
			_dialog.getWindow().setLayout(screenWidth * 4 / 5, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		new Thread() {
			public void run() {
				boolean _ok = download(url, _target, _progress, _dialog);
				final boolean _result = _ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (_dialog.isShowing())
							_dialog.dismiss();
						if (_result) {
							openFile(context, _target);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String url, File target, final ProgressBar progress, AlertDialog dialog) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(12 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != 200)
				return false;
			int _length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int len, count = 0;
			while ((len = in.read(buffer)) != -1) {
				if (!dialog.isShowing())
					break;
				out.write(buffer, 0, len);
				count += len;
				if (_length > 0) {
					final int _percent = (int) (count * 100L / _length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progress.setProgress(_percent);
						}
					});
				}
			}
			out.close();
			in.close();
			return dialog.isShowing();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return false;
	}

	private void openFile(Context context, File file) {
		String _name = file.getName();
		String _ext = _name.lastIndexOf('.') >= 0 ? _name.substring(_name.lastIndexOf('.') + 1).toLowerCase() : "";
		String _mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(_ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), _mime == null ? "*/*" : _mime);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
