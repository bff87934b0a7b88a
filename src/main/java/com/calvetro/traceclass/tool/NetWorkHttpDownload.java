/*
 * Downloads a zipped file over HTTP on a worker thread, unpacks the first zip entry to disk and
 * shows progress in a modal dialog. download() resets state, builds the dialog and starts a thread
 * that runs startTimer() and then httpClientGet(). The worker posts status codes to mhandler,
 * which updates the dialog, watches for stalls and relays retry, error and success messages to the
 * caller's downloadHandler. A one-second timer shares currTime, speedZeroCnt and lastCount with
 * mhandler. The isRealException flag lets a requested retry stop the worker's copy loop.
 */
package com.calvetro.traceclass.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.StudentCacheData;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.db.Exam;
import com.calvetro.traceclass.service.YJSService;
import com.calvetro.traceclass.wifi.WifiState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

// 文件下载
public class NetWorkHttpDownload {
    /**
     * Values of what for mhandler; the worker posts them, and the handler turns them into UI
     * updates or messages for the caller.
     */
    public static final int DOWNLOAD_BEGIN = 0;

    public static final int DOWNLOAD_ING = 1;
    public static final int DOWNLOAD_NOT_FIND_SDCARD = 3;
    public static final int DOWNLOAD_ERROR = 4;
    public static final int DOWNLOAD_NOT_RESPONSE = 5;
    public static final int DOWNLOAD_RETRY = 6;
    /**
     * DOWNLOAD_TYPE_* choose the target folder, extension and buffer size in download().
     * REDOWNLOAD_TYPE_* are sent to the caller after a failure, and RETRY_AUTO_DOWNLOAD after a
     * stall or read error.
     */
    public static final int RETRY_AUTO_DOWNLOAD = 279;
    public static final int DOWNLOAD_TYPE_ACTION = 0x111;
    public static final int DOWNLOAD_TYPE_EXAM = 0x112;

    public static final int REDOWNLOAD_TYPE_ACTION = 0x113;
    public static final int REDOWNLOAD_TYPE_EXAM = 0x114;
    private static final int REQUEST_TIMEOUT = 30000;
    private static final int SO_TIMEOUT = 30000;
    private Context mContext;
    private Dialog downloadDialog;
    private ProgressBar progressBar;
    private TextView tvActual, tvPercent;
    private String httpUrl;
    private Handler downloadHandler;
    private Exam exam;
    private int type;

    /**
     * Set by download(): taskId comes from exam.examId and names the output file inside fileDir.
     */
    private String taskId, fileDir, fileName;
    /**
     * Holds the download type and is sent back as the what of the success message.
     */
    private int responCode;
    private boolean isSD = false;
    private long currTime = 0, lastCount = 0, speedZeroCnt = 0; // 下载超时计数，长时间没有增长时自动重试
    /**
     * Broadcast once per chunk written, so listeners hear of every buffer of received data.
     */
    private Intent netWorkDataIntent = new Intent(
            "android.intent.action.traceclass.network.data");

    public NetWorkHttpDownload(Context context) {
        this.mContext = context;
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds this object, not on the download thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message counts as activity: resetting currTime here means the timer's 90-tick
            // retry fires only after 90 seconds with no message handled.
            currTime = 0;
            switch (msg.what) {

                case DOWNLOAD_ING:
                    BigDecimal bd;
                    // showCount is the progress a resumed download started from, and it is shown
                    // until this attempt's bytes pass it. Example: count 512, showCount 0 and
                    // filesize 2048 give 512/2048 = 0.25, so the dialog shows 25% and "512/2048".
                    if (count < showCount) {
                        bd = new BigDecimal(showCount);
                    } else
                        bd = new BigDecimal(count);

                    BigDecimal bd2 = new BigDecimal(filesize);
                    // Scale 2 with HALF_DOWN keeps two decimals, so 1/3 becomes 0.33 and the bar
                    // shows 33%.
                    BigDecimal result = bd.divide(bd2, 2,
                            BigDecimal.ROUND_HALF_DOWN);
                    int currProgress = (int) (result.floatValue() * 100);
                    tvPercent.setText(currProgress + "%");
                    if (count < showCount) {
                        tvActual.setText(showCount + "/" + filesize);
                    } else
                        tvActual.setText(count + "/" + filesize);
                    progressBar.setProgress(currProgress);
                    // 防止网络失去响应
                    if (lastCount == count) {
                        // speedZeroCnt grows once a second in the timer and is cleared here
                        // whenever count moves. If count is unchanged since the previous update
                        // and more than 10 ticks have passed, a retry is requested.
                        if (speedZeroCnt > 10) {
                            currTime = 0;
                            speedZeroCnt = 0;
                            mhandler.sendEmptyMessage(DOWNLOAD_RETRY);
                        }
                    } else {
                        speedZeroCnt = 0;
                    }
                    lastCount = count;
                    break;

                case DOWNLOAD_NOT_FIND_SDCARD:
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.update_no_sdcard));
                    break;


                // While Wi-Fi is reported disconnected, only a toast is shown and no retry is
                // sent.
                case DOWNLOAD_RETRY:
                    if (YJSService.wifiState == WifiState.disconnected) {
                        ToastUtils.getInstance(mContext);
                        ToastUtils.showToast(mContext,
                                mContext.getString(R.string.wifi_no_normal));
                    } else {
                        // Clearing the flag makes the worker's copy loop return at its next chunk,
                        // and it stops a later IOException from requesting a second retry.
                        isRealException = false;
                        Message msg0 = new Message();
                        msg0.what = RETRY_AUTO_DOWNLOAD;
                        // Passes the bytes written in this attempt, the entry size and the type to
                        // the caller; the longs are cast to int.
                        msg0.arg1 = (int) count;
                        msg0.arg2 = (int) filesize;
                        msg0.obj = type;
                        downloadHandler.sendMessage(msg0);
                    }
                    break;
                case DOWNLOAD_NOT_RESPONSE:
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.not_available_server));
                    break;
                // Only the two known types are relayed; the exam type carries the Exam object so
                // the caller can restart with it.
                case DOWNLOAD_ERROR:
                    switch (type) {
                        case DOWNLOAD_TYPE_ACTION:
                            downloadHandler.sendEmptyMessage(REDOWNLOAD_TYPE_ACTION);
                            break;
                        case DOWNLOAD_TYPE_EXAM:
                            Message msg1 = new Message();
                            msg1.what = REDOWNLOAD_TYPE_EXAM;
                            msg1.obj = exam;
                            downloadHandler.sendMessage(msg1);
                            break;
                    }
                    // failed downloading
                    break;
            }
        }
    };
    /**
     * Runs on the thread started by download(), and arms the stall timer before the blocking
     * request.
     */
    private Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            startTimer();
            httpClientGet();
        }
    };
    /**
     * filesize is the size of the zip entry, count is the bytes written in this attempt, and
     * showCount is the starting progress shown to the user.
     */
    private long filesize = 0;
    private long count = 0, showCount = 0;
    private int bufferSize = 4096;

    /**
     * Needs a non-null exam, since its examId names the file. Each call resets the counters and
     * isRealException, so a retry starts writing from byte zero.
     */
    public void download(int type, Exam exam, String url, Handler handler,
                         int beginProgress, int totalSize) {
        this.type = type;
        this.httpUrl = url;
        this.downloadHandler = handler;
        this.taskId = exam.examId;
        this.exam = exam;
        this.showCount = beginProgress;
        count = 0;
        filesize = 0;
        currTime = 0;
        lastCount = 0;
        speedZeroCnt = 0;
        this.isRealException = true;
        String title = "";
        switch (type) {
            case DOWNLOAD_TYPE_ACTION:
                title = mContext.getString(R.string.downloading_action);
                // Action files go to the text folder as .tbk with 4096-byte reads; exam files go
                // to the exam folder as .json with 1024-byte reads. Any other type leaves the
                // title empty and keeps the folder and name from the previous call.
                fileDir = TraceBookInfo.DIRPATH + "text";
                fileName = taskId + ".tbk";
                bufferSize = 4096;
                break;
            case DOWNLOAD_TYPE_EXAM:
                title = mContext.getString(R.string.downloading_exam);
                fileDir = TraceBookInfo.DIRPATH + "exam";
                fileName = taskId + ".json";
                bufferSize = 1024;
                break;
        }
        responCode = type;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setIcon(mContext.getResources().getDrawable(
                android.R.drawable.ic_dialog_info));
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_download, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        tvPercent = (TextView) view.findViewById(R.id.percentage);
        tvActual = (TextView) view.findViewById(R.id.actual);
        progressBar.setMax(100);

        // When resuming, the dialog starts at beginProgress/totalSize; for example, 300 of 1200
        // gives 0.25 and shows 25% and "300/1200". A zero in either value shows 0%.
        if (totalSize == 0 || beginProgress == 0) {
            tvPercent.setText("0%");
        } else {
            BigDecimal bd = new BigDecimal(beginProgress);
            BigDecimal bd2 = new BigDecimal(totalSize);
            BigDecimal result = bd.divide(bd2, 2, BigDecimal.ROUND_HALF_DOWN);
            int currProgress = (int) (result.floatValue() * 100);
            tvPercent.setText(currProgress + "%");
            tvActual.setText(showCount + "/" + totalSize);
            progressBar.setProgress(currProgress);
        }
        builder.setView(view);
        downloadDialog = builder.create();
        // The user can't dismiss the dialog; closeHttpConn() or downLoadDialogClose() remove it.
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // Each call starts a new thread for the request and returns at once.
        new Thread(downloadRunnable).start();

    }

    FileOutputStream out = null;
    InputStream is = null;
    ZipInputStream zis = null;
    /**
     * True while a failure should be treated as real; mhandler clears it when it asks the caller
     * for a retry.
     */
    boolean isRealException = true;
    // 启动timer的runnable
    private Runnable runnable = new Runnable() {
        // Ticks once a second on mTimerHandler until stopTimer() removes it. Because mhandler
        // resets currTime on each message, 90 ticks without any message post a retry.
        @Override
        public void run() {
            currTime++;
            speedZeroCnt++;
            // 每秒计数一次，超过90次则自动重试
            if (currTime > 90) {
                currTime = 0;
                speedZeroCnt = 0;
                mhandler.sendEmptyMessage(DOWNLOAD_RETRY);
            }
            // Reposting itself keeps the tick going, so only removing the callback stops it.
            mTimerHandler.postDelayed(this, 1000);
        }
    };
    // 计数器
    private Handler mTimerHandler = new Handler();

    /**
     * A blocking GET that runs on the worker thread. The body is read as a zip stream and only its
     * first entry is written to fileDir/fileName. Progress, errors and the result go through
     * mhandler and downloadHandler, and closeHttpConn() runs whatever the outcome.
     */
    private void httpClientGet() {
        android.util.Log.i("httpClientGet", "....httpClientGet");
        OkHttpClient mFileClient = null;

        try {
            // Sets a 20-second connect limit and a 120-second read limit; a read that times out
            // surfaces as an IOException and leads to a retry.
            mFileClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(120, TimeUnit.SECONDS)//设置读取超时时间
                    .build();

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .build();

            Response response = mFileClient.newCall(request).execute();

            // A non-2xx status is treated as an error, not as a retry.
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                if (is == null) {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }

                zis = new ZipInputStream(is);
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                // Progress percentages divide by this size, taken from the entry header.
                filesize = entry.getSize();
                // create a File object for the parent directory
                File zipFileDirectory;

                if (fileDir != null) {
                    if (!checkSDCard()) {
                        mhandler.sendEmptyMessage(DOWNLOAD_NOT_FIND_SDCARD);
                        return;
                    }
                    zipFileDirectory = new File(fileDir);
                    if (!zipFileDirectory.exists()) {
                        zipFileDirectory.mkdirs();
                    }
                }
                // An existing file is deleted and recreated, so every attempt overwrites it from
                // the start and count begins at 0.
                File file = new File(fileDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                    count = 0;
                } else {
                    file.delete();
                    file.createNewFile();
                    count = 0;
                }

                out = new FileOutputStream(file);
                byte[] buffer = new byte[bufferSize];
                int l = 0;
                // Each chunk is written, counted, reported to mhandler and broadcast. The loop
                // ends at the end of the entry, or early once a retry has cleared isRealException.
                while ((l = zis.read(buffer)) != -1) {
                    // 已触发重试时停止写入
                    if (!isRealException) {
                        return;
                    }

                    out.write(buffer, 0, l);
                    count += l;
                    mhandler.sendEmptyMessage(DOWNLOAD_ING);
                    mContext.sendBroadcast(netWorkDataIntent);
                }

                // For exams, the stored JSON is loaded into StudentCacheData before success is
                // reported.
                switch (type) {
                    case DOWNLOAD_TYPE_EXAM:
                        saveExam();
                        break;
                    case DOWNLOAD_TYPE_ACTION:
                        break;
                }

                // In the success message, what is the download type and obj is the Exam.
                Message message = new Message();
                message.obj = exam;
                message.what = responCode;
                downloadHandler.sendMessage(message);
            } else {
                mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }

        } catch (MalformedURLException e) {
            // 地址不存在
            mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            // A read failure requests a retry only if no retry is already under way; otherwise the
            // stop caused by that retry is ignored.
            if (isRealException) {
                currTime = 0;
                speedZeroCnt = 0;
                mhandler.sendEmptyMessage(DOWNLOAD_RETRY);
            }
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
        } finally {
            // Stops the timer, closes the streams and dismisses the dialog after success, error or
            // retry.
            closeHttpConn();
        }
    }

    /**
     * Can also be called from outside. It closes out, is and zis in that order; if one close
     * throws, the remaining closes are not reached, but the dialog is still dismissed in finally.
     */
    public void closeHttpConn() {
        stopTimer();
        try {
            if (out != null) out.close();
            out = null;
            if (is != null) is.close();
            is = null;
            if (zis != null) zis.close();
            zis = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (downloadDialog != null && downloadDialog.isShowing())
                downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * Reads the exam JSON from PATH_CLASSEXAM, clears all StudentCacheData entries and stores the
     * text under the key "exam". If reading runs out of memory, the empty string is stored.
     */
    protected void saveExam() throws IOException {

        File fileJson = new File(TraceBookInfo.PATH_CLASSEXAM + taskId + ".json");
        String json = "";
        try {
            json = FileUtils.readFileToString(fileJson, "UTF-8");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        StudentCacheData.getInstance().clearData(mContext);
        StudentCacheData.getInstance().setStringValue(mContext,
                "exam", json);
    }

    private void exitApp() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Returns true only when external storage is in the mounted state.
     */
    private boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        if (flag.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The first tick comes one second after the call.
     */
    private void startTimer() {
        mTimerHandler.postDelayed(runnable, 1000);
    }

    private void stopTimer() {
        mTimerHandler.removeCallbacks(runnable);
    }

    /**
     * Shows a cancelable dialog with the given title, message and an OK button that dismisses it;
     * it is used for the missing-storage and no-server codes.
     */
    public void msgbox(Context context, String strTitle, String strMessage) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(strTitle);
        dlgAlert.setMessage(strMessage);
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dlgAlert.setCancelable(true);
        dlgAlert.show();
    }

    /**
     * Dismisses the progress dialog if it is showing and drops the reference; the download thread
     * keeps running.
     */
    public void downLoadDialogClose() {
        if (downloadDialog != null && downloadDialog.isShowing())
            downloadDialog.dismiss();
        downloadDialog = null;
    }
}
