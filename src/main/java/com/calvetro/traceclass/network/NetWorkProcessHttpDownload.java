/*
 * Downloads a zip over HTTP on a background thread, extracts only its first entry into a file on
 * external storage, and reports progress through a main-thread Handler. The four-argument download
 * shows a progress dialog with a cancel button and lets the runnable build the save path from type
 * and actionId. The three-argument download takes the path directly and shows no dialog. The
 * worker thread writes the progress and saveFileName fields and posts message codes to mhandler,
 * which updates the views, shows a toast on failure, and forwards only DOWNLOAD_OVER to the
 * caller's handler.
 */
package com.calvetro.traceclass.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.StudentCacheData;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.tool.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

/**
 * 下载文件
 */
public class NetWorkProcessHttpDownload {
    /**
     * Message codes the worker thread posts to mhandler. DOWNLOAD_OVER is also the code that gets
     * forwarded to the caller's handler.
     */
    public static final int DOWNLOAD_ERROR = 4;
    private String saveFileName;
    private int type;
    public static final int DOWNLOAD_OVER = 2;//下载完成消息
    private static final int DOWNLOAD_ING = 1;//下载中消息
    private static final int DOWNLOAD_NOT_FIND_SDCARD = 3;//未找到SD卡消息
    public static final int DOWNLOAD_TYPE_EXAM = 0x112;
    /**
     * Set on the main thread by the dialog's cancel button and read by the worker thread after
     * each chunk is written.
     */
    private Boolean interceptFlag = false;//取消下载标志
    private ProgressBar mProgressBar; // 下载进度条
    private TextView mTextView; // 下载进度显示
    private Handler downloadHandler;
    private Dialog downloadDialog;
    private String httpUrl;
    private Context mContext;
    private Thread downloadApkThread = null;//下载线程
    /**
     * Percent of the first entry's declared size. The worker thread writes it and mhandler reads
     * it when it handles DOWNLOAD_ING.
     */
    private int progress = 0; //下载进度
    private final String TAG = "下载文件";
    private boolean isSD = false;
    private String actionId;
    /**
     * Static, so it is shared by all instances. It is set back to false when a dialog download
     * starts and stays true after a cancel until the next one starts.
     */
    public static boolean isclickcancel = false;

    public NetWorkProcessHttpDownload(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 显示下载文件弹出框
     */
    public void download(int type, String actionId, String httpUrl, Handler downloadHandler) {
        this.type = type;
        this.httpUrl = httpUrl;
        this.downloadHandler = downloadHandler;
        this.actionId = actionId;
        isclickcancel = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Type 0x003 gets the student-result title. Every other type, including 0x002, gets the
        // update title.
        if (type == 0x002) {
            builder.setTitle(mContext.getString(R.string.update_zhuguan_doing));
        } else if (type == 0x003) {
            builder.setTitle(mContext.getString(R.string.review_get_student_result));
        } else {
            builder.setTitle(mContext.getString(R.string.update_zhuguan_doing));
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
        mTextView = (TextView) v.findViewById(R.id.updateTextView);
        builder.setView(v);
        builder.setNegativeButton(mContext.getString(R.string.update_button_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadDialog.dismiss();
                        interceptFlag = true;
                        isclickcancel = true;
                    }
                });
        // Cancelable is turned off on both the builder and the dialog, so back and outside taps do
        // not close it and the negative button is the only way to cancel.
        builder.setCancelable(false);
        downloadDialog = builder.create();
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // The thread starts only after the dialog is shown, so mProgressBar and mTextView are
        // already set before the first DOWNLOAD_ING arrives.
        downloadApkThread = new Thread(downloadRunnable);
        downloadApkThread.start();
    }

    public void download(String httpUrl, String saveFileName,Handler downloadHandler) {
        // Type -1 falls to the default branch of the runnable, so the saveFileName passed here is
        // kept. No dialog is built, so mhandler only touches views left over from an earlier
        // dialog download, if there was one.
        this.type = -1;
        this.httpUrl = httpUrl;
        this.downloadHandler=  downloadHandler;
        this.saveFileName=saveFileName;
        downloadApkThread = new Thread(downloadRunnable);
        downloadApkThread.start();
    }

    //下载
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            switch (type) {
                case 0x002:
                case 0x003:
                    // For types 0x002 and 0x003 the path is always built from actionId, replacing
                    // any earlier saveFileName. DOWNLOAD_TYPE_EXAM goes where saveExam reads it.
                    // Other types keep whatever saveFileName already held, and null ends in
                    // DOWNLOAD_ERROR.
                    saveFileName = TraceBookInfo.DIRPATH + "action" + File.separator + actionId + ".tbk";
                    break;
                case DOWNLOAD_TYPE_EXAM:
                    saveFileName = TraceBookInfo.PATH_CLASSEXAM + actionId + ".json";
                    break;
                default:
            }
            httpClientDownload();
        }
    };

    /**
     * 下载OkHttp
     */
    private void httpClientDownload() {
        FileOutputStream writer = null;
        InputStream in = null;
        // A new client is built on every call, with a 20-second connect timeout and a 120-second
        // read timeout. execute() blocks, which is why this runs on the worker thread.
        OkHttpClient mFileClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();
        Request fileRequest = new Request.Builder().url(httpUrl).build();
        ZipInputStream inZip = null;
        try {
            Response response = mFileClient.newCall(fileRequest).execute();
            if (response.isSuccessful()) {
                in = response.body().byteStream();
                if (in == null) {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                // The response body is read as a zip. Only the first entry is extracted, and any
                // later entries are ignored.
                inZip = new ZipInputStream(in);
                ZipEntry zipEntry = null;
                zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                long filesize = zipEntry.getSize();
                if (saveFileName != null) {
                    File file = null;
                    // Storage is checked only after the request has succeeded and the first entry
                    // has been read. If the check fails, the method returns early and the finally
                    // block closes the streams.
                    if (checkSDCard()) {
                        file = new File(saveFileName);
                        String tempPath = file.getParent();
                        File tempFile = new File(tempPath);
                        if (!tempFile.exists()) {
                            tempFile.mkdirs();
                        }
                    } else {
                        mhandler.sendEmptyMessage(DOWNLOAD_NOT_FIND_SDCARD);
                        return;
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the FileOutputStream cuts any existing file to zero length, so a new
                    // download replaces the old content.
                    writer = new FileOutputStream(file);
                    int current_filesize = 0;
                    byte[] byteArray = new byte[4096];
                    int length = -1;
                    // read on the ZipInputStream returns bytes of the current entry only, and -1
                    // at the end of that entry.
                    while ((length = inZip.read(byteArray)) != -1) {
                        writer.write(byteArray, 0, length);
                        current_filesize += length;
                        // Float division keeps small fractions from rounding down to 0 too early.
                        // For example, with filesize 10000 and 4096 bytes read, 0.4096 * 100 =
                        // 40.96, which the int cast makes 40.
                        progress = (int) ((((float) current_filesize) / filesize) * 100);
                        // One message is posted per chunk. mhandler reads progress when it handles
                        // the message, so it may show a later value than the one current at
                        // posting time.
                        mhandler.sendEmptyMessage(DOWNLOAD_ING);
                        // Cancel is checked after the write, so a cancelled file keeps a partial
                        // entry. saveExam is skipped, but the caller still gets DOWNLOAD_OVER.
                        if (interceptFlag) {
                            mhandler.sendEmptyMessage(DOWNLOAD_OVER);
                            return;
                        }
                    }
                    // FileOutputStream has no buffer, so every byte is already in the file when
                    // saveExam reads it, even though writer is closed only in the finally block.
                    switch (type) {
                        default:
                            break;
                        case DOWNLOAD_TYPE_EXAM:
                            saveExam(actionId);
                            break;
                    }
                    mhandler.sendEmptyMessage(DOWNLOAD_OVER);
                } else {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                }
            } else {
                mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
        } finally {
            // Streams are closed in the order writer, zip, raw body. If one close throws, the
            // closes after it are skipped.
            try {
                if (writer != null) {
                    writer.close();
                }

                if (inZip != null) {
                    inZip.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 检查SDCard是否已挂载
     *
     * @return boolean
     */
    private boolean checkSDCard() {
        // A read-only mount gives a state other than MEDIA_MOUNTED, so this returns false for it.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 退出软件
     */
    private void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it. This
     * field is set during construction, so the instance must be created on the main thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_ING://下载中消息
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(progress);
                    }
                    if (mTextView != null) {
                        mTextView.setText(progress + "%");
                    }
                    break;
                case DOWNLOAD_OVER://下载完成消息
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    if (downloadHandler != null) {
                        // The caller gets DOWNLOAD_OVER as well, so it sees completion and
                        // cancel the same way.
                        downloadHandler.sendEmptyMessage(DOWNLOAD_OVER);
                    }
                    break;
                // Storage and download errors only show a toast and are not forwarded to
                // downloadHandler, so the caller gets no message on failure.
                case DOWNLOAD_NOT_FIND_SDCARD://未找到sd卡提示
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    ToastUtils.showToast(mContext, mContext.getString(R.string.update_no_sdcard));
                    break;
                case DOWNLOAD_ERROR://下载失败
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    ToastUtils.showToast(mContext, mContext.getString(R.string.update_fail_file));
                    break;

            }
        }
    };

    /**
     * 保存实时答题数据
     *
     * @param taskId
     */
    protected void saveExam(String taskId) {
        // If the read fails, examString stays empty, and the cache is still cleared and then given
        // that empty value.
        String examString = "";
        try {
            File f = new File(TraceBookInfo.PATH_CLASSEXAM + taskId + ".json");
            examString = FileUtils.readFileToString(f, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cached student data for mContext is cleared before the exam text is stored under the key
        // "exam".
        StudentCacheData.getInstance().clearData(mContext);
        StudentCacheData.getInstance().setStringValue(mContext, "exam", examString);
    }
}
