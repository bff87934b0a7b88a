/*
 * Downloads the bytes at a URL into the app's "work" cache directory and returns the local path,
 * naming the file by passing the caller's name through HttpUtil.shaEncode and adding a suffix. If
 * a file with that name is already there, it is reused and no request is made. NetDataSaveCache
 * and NetDataSaveCache_Word block the calling thread and differ in suffix and in what they return
 * on failure. NetDataSaveCache_Like downloads on a background task and reports through
 * OnLoadNetEnd. All three save through write.
 */
package com.calvetro.previewwork.utils;

import android.app.Activity;
import android.content.Context;

import com.welridex.backends.android.HttpUtil;
import com.welridex.core.Lite;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.CommonTool;
import com.calvetro.lib_tools.DialogUtils;
import com.calvetro.previewwork.R;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import org.apache.commons.io.IOUtils;

public class DownloadWorkMedia {

  /**
   * Returns null only for a missing name. If the download or write throws, the exception is
   * printed and the computed path is still returned, so the caller must check that the file
   * exists.
   */
  public static String NetDataSaveCache(Context context, String dowurl, String _fileName) {
    String mSDCardPath = CommonTool.getDiskCacheDir(context, "work").toString();
    String pathName = "";
    if (StringCompat.isNotNull(mSDCardPath)) {
      File dir = new File(mSDCardPath);
      if (!dir.exists()) {
        // mkdir creates only the last level and its result is ignored. The directory is made
        // before the name check, so it appears even when null is returned.
        dir.mkdir();//创建文件夹
      }
    }
    if (StringCompat.isNull(_fileName)) {
      return null;
    }
    _fileName = HttpUtil.shaEncode(_fileName);
    // The suffix is fixed, so a given name always maps to the same cache file, whatever the URL.
    _fileName = (_fileName + ".amr").trim();
    try {
      pathName = mSDCardPath + "/" + _fileName;
      File file = new File(pathName);
      // An existing file counts as a cache hit; its contents and size are not checked.
      if (file.exists()) {
        Lite.printter.println("exits");
      } else {
        byte[] bytes = Lite.http.getAsBytes(dowurl);
        file.createNewFile();
        write(file, bytes);
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return pathName;
  }

  /**
   * Same as NetDataSaveCache, but the suffix comes from attachsuffix. A null suffix becomes the
   * text "null" in the name. Returns null when the download fails.
   */
  public static String NetDataSaveCache_Word(Context context, String dowurl, String _fileName, String attachsuffix) {
    String mSDCardPath = CommonTool.getDiskCacheDir(context, "work").toString();
    String pathName = "";
    if (StringCompat.isNotNull(mSDCardPath)) {
      File dir = new File(mSDCardPath);
      if (!dir.exists()) {
        dir.mkdir();//创建文件夹
      }
    }
    if (StringCompat.isNull(_fileName)) {
      return null;
    }

    _fileName = HttpUtil.shaEncode(_fileName);
    _fileName = (_fileName + "." + attachsuffix).trim();
    try {
      pathName = mSDCardPath + "/" + _fileName;

      File file = new File(pathName);
      if (file.exists()) {
        Lite.printter.println("exits");
      } else {
        byte[] bytes = Lite.http.getAsBytes(dowurl);
        file.createNewFile();
        write(file, bytes);
      }
      return pathName;
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Calls comple with null for a missing name, and with the path at once, on the calling thread,
   * on a cache hit. Otherwise it shows a loading dialog and downloads on a Lite.tasks worker.
   * Then, on the UI thread, it dismisses the dialog and calls comple with the path even when the
   * download threw. Without a network it only shows a toast and never calls comple. context must
   * be an Activity for the cast in the worker.
   */
  public static void NetDataSaveCache_Like(final Context context, final String dowurl, String _fileName, final OnLoadNetEnd onLoadNetEnd) {
    String mSDCardPath = CommonTool.getDiskCacheDir(context, "work").toString();
    if (StringCompat.isNotNull(mSDCardPath)) {
      File dir = new File(mSDCardPath);
      if (!dir.exists()) {
        //创建文件夹
        dir.mkdir();
      }
    }
    if (StringCompat.isNull(_fileName)) {
      onLoadNetEnd.comple(null);
      return;
    }
    _fileName = HttpUtil.shaEncode(_fileName);
    _fileName = (_fileName + ".amr").trim();
    // Final so the inner Runnables can read it; it is filled once, before the task is posted.
    final StringBuffer pathName = new StringBuffer();

    try {

      pathName.append(mSDCardPath + "/" + _fileName);

      final File file = new File(pathName.toString());
      if (file.exists()) {
        Lite.printter.println("exits");
        onLoadNetEnd.comple(pathName.toString());
      }else {
        if (Lite.netWork.isNetworkAvailable()) {
          DialogUtils.getInstance().lloading(context,"正在加载");
          Lite.tasks.postRunnable(new Runnable() {
            @Override
            public void run() {
              try {
                byte[] bytes = Lite.http.getAsBytes(dowurl);
                file.createNewFile();
                write(file, bytes);
              } catch (IOException e) {
                e.printStackTrace();
              } catch (Exception e) {
                e.printStackTrace();
              }
              ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  DialogUtils.getInstance().dismsiDialog();
                  onLoadNetEnd.comple(pathName.toString());
                }
              });
            }
          });
        }else {
          ToastUtils.showToast(context, context.getString(R.string.networkerror));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Writes bytes to file; a failed write deletes the file, so no partial file is left. */
  private static void write(File file, byte[] bytes) throws IOException {
    OutputStream ops = new FileOutputStream(file);
    try {
      IOUtils.write(bytes, ops);
    } catch (IOException e) {
      IOUtils.closeQuietly(ops);
      file.delete();
      throw e;
    }
    IOUtils.closeQuietly(ops);
  }
}
