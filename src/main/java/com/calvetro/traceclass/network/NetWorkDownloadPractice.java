/*
 * Downloads a zip archive over HTTP with OkHttp on a background thread, writes the bytes of its
 * first entry to a file, and reports progress to the caller's Handler. downloadPractic stores the
 * request parameters and starts downloadRunnable, which resets the counters, starts a one-second
 * watchdog on mTimerHandler and runs httpClientGet. The worker posts status codes to mhandler,
 * which works out percentages, detects stalls and passes retry or error messages on to
 * downloadHandler. The fields count, filesize, currTime, speedZeroCnt and isRealException are
 * shared by the worker thread and the handler threads. closeHttpConn stops the watchdog and closes
 * the streams at the end of every attempt.
 */
package com.calvetro.traceclass.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.calvetro.traceclass.R;
import com.calvetro.traceclass.application.TraceBookInfo;
import com.calvetro.traceclass.service.YJSService;
import com.calvetro.traceclass.tool.ToastUtils;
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

/**
 * description：网络下载
 */
public class NetWorkDownloadPractice {
    private static final int REQUEST_TIMEOUT = 30 * 1000;// 设置请求超时30秒钟
    private static final int SO_TIMEOUT = 30 * 1000; // 设置等待数据超时30秒钟
    public static final String Exam_DOWNLOADING = "Exam_DOWNLOADING";

    /**
     * This is the only type the switch in downloadPractic configures; because responCode copies
     * type, it is also the what of the completion message.
     */
    public static final int DOWNLOAD_TYPE_ACTION = 0x111;

    /**
     * Sent to downloadHandler when an action download ends with DOWNLOAD_ERROR.
     */
    public static final int REDOWNLOAD_TYPE_ACTION = 0x113;

    /**
     * Carries arg1 = bytes written, arg2 = entry size and obj = type when a retry is asked for
     * while Wifi is not disconnected.
     */
    public static final int RETRY_AUTO_DOWNLOAD = 0x117;
    private String httpUrl;
    private String fileDir;
    private String fileName;
    /**
     * false代表没有内存卡，true代表有内存卡
     */
    private boolean isSD = false;
    /**
     * Uncompressed size of the first zip entry, used as the divisor for every percentage.
     */
    private long filesize = 0;
    /**
     * 当前缓冲大小
     */
    private volatile long count = 0;
    /**
     * 起始进度，当前缓冲小于此值时按此值计算进度
     */
    private long showCount = 0;
    /**
     * 开辟缓冲4k
     */
    private int bufferSize = 4 * 1024;
    /**
     * Used as the what of the completion message sent after the read loop ends.
     */
    private int responCode;
    private int type;
    /**
     * 下载当前计时
     */
    private long currTime = 0;
    /**
     * 下载任务的ID
     */
    private String taskId;
    /**
     * Value of count at the previous DOWNLOAD_ING message; when it is unchanged, the transfer is
     * treated as stalled.
     */
    private long lastCount = 0;
    private long speedZeroCnt = 0;//下载速度为零时连续出现的次数

    /**
     * 消息返回值
     */
    public static final int DOWNLOAD_BEGIN = 0; // 下载开始
    public static final int DOWNLOAD_ING = 1; // 下载一段
    public static final int DOWNLOAD_OVER = 2; // 下载完成
    public static final int DOWNLOAD_NOT_FIND_SDCARD = 3; // 没有内存卡
    public static final int DOWNLOAD_ERROR = 4; // 下载错误
    public static final int DOWNLOAD_NOT_RESPONSE = 5;//此次请求未响应
    public static final int DOWNLOAD_RETRY = 6; // 断点下载

    Context mContext;

    private Handler downloadHandler;

    public NetWorkDownloadPractice(Context context) {
        this.mContext = context;
    }

    /**
     * 下载方法 初始化传值和类型
     *
     * @param mtype
     * @param downloadId
     * @param surl
     * @param handler
     * @param progress
     */
    public void downloadPractic(int mtype, String downloadId, String surl, Handler handler, int progress, int fileTotalSize) {
        /**
         * 初始化传值和类型
         */
        this.type = mtype;
        this.httpUrl = surl;
        this.downloadHandler = handler;
        this.taskId = downloadId;
        // This floor keeps the reported percentage from falling below the caller's earlier
        // progress while a restarted attempt refills from zero.
        this.showCount = progress;
        // Clearing the watchdog and stall counters here stops a reused instance from retrying at
        // once with ticks left over from the last run.
        currTime = 0;
        lastCount = 0;
        speedZeroCnt = 0;

        switch (type) {

            case DOWNLOAD_TYPE_ACTION:
                mContext.getString(R.string.downloading_action);
                fileDir = TraceBookInfo.DIRPATH + "action";
                fileName = downloadId + ".tbk";
                bufferSize = 4 * 1024;
                break;
        }

        responCode = type;


        // Each call starts a new thread, but run is synchronized on downloadRunnable, so a second
        // worker waits until the first one leaves.
        new Thread(downloadRunnable).start();


    }

    /**
     * 下载任务线程
     */
    private Runnable downloadRunnable = new Runnable() {

        @Override
        public synchronized void run() {
            // Reset before every start, under the lock, so an older worker has already seen a
            // retry's false and left. Otherwise the read loop would stop at once.
            count = 0;
            filesize = 0;
            isRealException = true;
            // 声明超时时间
            startTimer();
            // get请求下载
            httpClientGet();
        }
    };
    /**
     * Created with the Looper of the thread that builds this object, so timer ticks run on that
     * thread.
     */
    private Handler mTimerHandler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // currTime counts seconds since mhandler last got any message, because handleMessage
            // sets it back to zero; speedZeroCnt counts seconds since count last moved.
            currTime++;
            speedZeroCnt++;
            // After 91 ticks with no message, a retry is forced.
            if (currTime > 90) {
                currTime = 0;
                speedZeroCnt = 0;
                mhandler.sendEmptyMessage(DOWNLOAD_RETRY);
            }
            // Reposting itself keeps the watchdog ticking each second until stopTimer removes it.
            mTimerHandler.postDelayed(this, 1000);
        }
    };
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message counts as activity, so the watchdog restarts its 90-second window.
            currTime = 0;
            switch (msg.what) {
                case DOWNLOAD_ING:
                    BigDecimal bd;
                    // Example: showCount 500, count 200, filesize 1000 gives 500/1000 = 0.50, so
                    // perValue is 50; 333/1000 rounds half-up to 0.33, so perValue is 33.
                    if (count < showCount) {
                        bd = new BigDecimal(showCount);
                    } else {
                        bd = new BigDecimal(count);
                    }

                    BigDecimal bd1 = new BigDecimal(filesize);
                    BigDecimal bd3 = bd.divide(bd1, 2, BigDecimal.ROUND_HALF_UP);
                    float fper = bd3.floatValue();
                    int perValue = (int) (fper * 100);

                    System.out.println(perValue);


                    // A retry is sent only when count has not moved since the last progress
                    // message and the timer has ticked more than ten times with no change.
                    if (lastCount == count) {
                        if (speedZeroCnt > 10) {//如果超过10秒都是这个速度则继续请求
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
                    msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.update_no_sdcard));
                    return;

                case DOWNLOAD_ERROR:
                    switch (type) {
                        case DOWNLOAD_TYPE_ACTION:
                            downloadHandler.sendEmptyMessage(REDOWNLOAD_TYPE_ACTION);
                            break;
                    }
                    return;
                case DOWNLOAD_RETRY:
                    // While Wifi is disconnected, only a toast is shown and no retry is sent.
                    if (YJSService.wifiState == WifiState.disconnected) {
                        ToastUtils.getInstance(mContext);
                        ToastUtils.showToast(mContext, mContext.getString(R.string.wifi_no_normal));
                    } else {
                        // Clearing the flag makes the worker's read loop return at its next chunk,
                        // so the new attempt started by the caller does not race the old stream.
                        isRealException = false;
                        Message msg2 = new Message();
                        msg2.what = RETRY_AUTO_DOWNLOAD;
                        msg2.arg1 = (int) count;
                        msg2.arg2 = (int) filesize;
                        msg2.obj = type;
                        downloadHandler.sendMessage(msg2);
                    }
                    break;
                case DOWNLOAD_NOT_RESPONSE:
                    msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.not_available_server));
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * OkHttp get请求的方式进行下载
     */
    private void httpClientGet() {
        try {


            // A new client is built for each attempt, with a 20 s connect timeout and a 120 s read
            // timeout.
            OkHttpClient mFileClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder().url(httpUrl).build();

            // execute blocks this worker thread until the response headers arrive.
            Response response = mFileClient.newCall(request).execute();
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                if (is != null) {
                    zis = new ZipInputStream(is);
                    // Only the first entry is read: ZipInputStream.read returns -1 at the end of
                    // the current entry, so later entries are never written.
                    ZipEntry nextEntry = zis.getNextEntry();
                    if (nextEntry != null)
                        filesize = nextEntry.getSize();
                    else {
                        mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                        return;
                    }
                } else {
                    mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                // The storage check and directory creation happen only when a directory is
                // configured.
                if (null != fileDir) {
                    if (!checkSDCard()) { // 说明没有内存卡
                        mhandler.sendEmptyMessage(DOWNLOAD_NOT_FIND_SDCARD);
                        return;
                    }

                    File fpath = new File(fileDir);
                    if (false == fpath.exists()) {
                        fpath.mkdirs();
                    }
                }

                File file = new File(fileDir, fileName);

                // Either way the file starts empty and count goes back to 0, so every attempt
                // writes from the beginning.
                if (false == file.exists()) {
                    file.createNewFile();
                    count = 0;
                } else {
                    // 普通下载 本来就不应该断点存在
                    file.delete();
                    file.createNewFile();
                    count = 0;
                }

                out = new FileOutputStream(file);

                byte buf[] = new byte[bufferSize];
                int numread = 0;

                while ((numread = zis.read(buf)) != -1) {
                    //如果不是因为异常等断开连接，正常传输则继续
                    if (isRealException) {
                        out.write(buf, 0, numread);
                        count += numread;
                        mhandler.sendEmptyMessage(DOWNLOAD_ING);
                        // Example: count 2048, filesize 8192 gives 204800 / 8192 = 25, sent as
                        // arg1 of a what-1000 message with taskId as obj.
                        int per = (int) ((count * 100) / filesize);
                        Message message = downloadHandler.obtainMessage();
                        message.what = 1000;
                        message.arg1 = per;
                        message.obj = taskId;
                        downloadHandler.sendMessage(message);
                    } else {
                        return;
                    }

                }
                // This is reached only when the loop hits the end of the entry; a loop cancelled
                // by a retry returns earlier and sends nothing.
                Message message = new Message();
                message.obj = taskId;
                message.what = responCode;

                downloadHandler.sendMessage(message);

            } else {
                mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
                return;
            }

        } catch (MalformedURLException e) {
            mhandler.sendEmptyMessage(DOWNLOAD_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            // When the flag is already false, a retry has already been requested, so no second one
            // is sent.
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

            // Runs on every exit path, including the early returns, so the timer and the streams
            // never outlive the attempt.
            closeHttpConn();
        }

    }

    /**
     * Volatile because mhandler writes it on its own thread while the worker reads it in the loop.
     */
    volatile boolean isRealException = true;
    FileOutputStream out = null;
    InputStream is = null;
    ZipInputStream zis = null;

    /**
     * Closes out, then is, then zis; an exception from one close skips the closes and nulling that
     * follow.
     */
    public void closeHttpConn() {
        stopTimer();

        try {
            if (null != out) {
                out.close();
            }
            out = null;
            if (null != is) {
                is.close();
            }
            is = null;
            if (zis != null) {
                zis.close();
            }
            zis = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 查看sd卡是否已挂载
     *
     * @return
     */
    private boolean checkSDCard() {
        // True only when external storage is mounted with read-write access.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void startTimer() {
        // The first tick comes one second after start.
        mTimerHandler.postDelayed(runnable, 1000);
    }

    private void stopTimer() {
        // Because the runnable reposts itself, removing its pending post is the only thing that
        // stops the watchdog.
        mTimerHandler.removeCallbacks(runnable);
    }

    /**
     * 功能：Alert弹出框--单纯的显示消息
     *
     * @param strTitle   消息框的标题
     * @param strMessage 消息的内容
     */
    public void msgbox(Context cont, String strTitle, String strMessage) {
        // Shows a cancelable alert whose single OK button just dismisses it.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(cont);
        dlgAlert.setTitle(strTitle);
        dlgAlert.setMessage(strMessage);
        dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        dlgAlert.setCancelable(true);
        dlgAlert.show();
    }
}
