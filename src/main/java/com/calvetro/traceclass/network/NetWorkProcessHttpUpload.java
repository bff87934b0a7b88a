/*
 * Compresses a local file to a .zip next to it and uploads it over HTTP to port 10004 of a server
 * whose address is read from Lite.tableCache, under the lesson id kept in SharedPreferences.
 * uploadFile stores the caller's Handler and the two paths in fields, then starts a thread running
 * zipRunnable, which zips the file, picks the endpoint and posts it through OkHttp in
 * httpClientPost. resolveResult parses the server's JSON by step: steps 0 and 3 end the upload,
 * sending HTTPUPLOAD_SUCCESS with the server file path to the caller or showing a dialog; step 1
 * starts chunked sending in cutFileUpload; step 2 checks one chunk. Progress and failures travel
 * as empty messages through uplaodHandler, which forwards some codes to the caller's Handler and
 * shows alert dialogs. The fields written by uploadFile are read by the worker thread and the
 * methods it calls, so they must be set before that thread starts.
 */
package com.calvetro.traceclass.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welridex.core.Lite;
import com.calvetro.traceclass.R;
import com.calvetro.traceclass.fragment.studentfragment.TakingPicturesFragment;
import com.calvetro.traceclass.tool.FileAccessI;
import com.calvetro.traceclass.tool.LogUtils;
import com.calvetro.traceclass.tool.ToastUtils;
import com.calvetro.traceclass.tool.ZipCompressor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkProcessHttpUpload {
    private static final int REQUEST_TIMEOUT = 60 * 1000;//设置请求超时60秒钟
    private static final int SO_TIMEOUT = 60 * 1000;  //设置等待数据超时时间60秒钟
    private Context mContext;
    /**
     * Message what codes sent through uplaodHandler and the caller's Handler; they differ from
     * each other, from FILE_NOT_EXISTS (272) and from the 100 that the Handler variant of
     * sendGetRequest uses for a body.
     */
    public static final int HTTPUPLOAD_ERROR = 265;
    public static final int HTTPUPLOAD_SUCCESS = 256;
    public static final int HTTPUPLOAD_ING = 273;
    public static final int HTTPUPLOAD_OVER = 274;
    public static final int HTTPUPLOAD_EXCEPTION = 276;
    public static final int HTTPUPLOAD_ZIPOVER = 277;
    public static final int FILE_NOT_RESULT = 278;
    public static final int HTTPUPLOAD_ZIPBEGIN = 279;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object, and the worker thread's messages are handled there. ERROR and EXCEPTION are
     * forwarded to mHandler before a dialog appears; FILE_NOT_EXISTS and FILE_NOT_RESULT only show
     * a dialog; ZIPOVER, OVER and any other code fall into default and are neither shown nor
     * forwarded. mHandler is set by uploadFile before the worker starts, so it is non-null on any
     * upload path.
     */
    private Handler uplaodHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HTTPUPLOAD_ERROR:
                    mHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.not_available_server));
                    break;
                case HTTPUPLOAD_EXCEPTION:
                    mHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.service_connetion_exception));
                    break;
                case FILE_NOT_EXISTS:
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.file_not_exists));
                    break;
                case FILE_NOT_RESULT:
                    msgbox(mContext,
                            mContext.getString(R.string.notice_title),
                            mContext.getString(R.string.zip_tbk_fail));
                    break;
                default:
                    break;

            }
        }
    };
    private static final double MAXSIZE = 2.0;
    private Handler mHandler;
    private String serviceIp;
    /**
     * Port used in every upload, chunk and end URL built below.
     */
    private static final int PORT = 10004;
    private String lessonId;
    /**
     * Five minutes in milliseconds, used only as the connect timeout for the HttpURLConnection
     * requests; the OkHttp path sets its own 20 s connect and 120 s read limits.
     */
    private static final int TIMEOUT = 5 * 60 * 1000;//设置5分钟自定超时
    /**
     * Source path given to uploadFile; zipfilepath is the archive derived from it and is what
     * actually gets uploaded.
     */
    private String filepath;
    private String zipfilepath;


    /**
     * The lesson id is read once, here; if none is stored it stays null, and string concatenation
     * then puts the text "null" into every URL built from it.
     */
    public NetWorkProcessHttpUpload(Context context) {
        this.mContext = context;
        SharedPreferences preferences = context.getSharedPreferences("lessionid", Context.MODE_PRIVATE);
        lessonId = preferences.getString("lessionid", null);
        Log.i("test", "=============发送文件lessonId：" + lessonId);
    }

    /**
     * Only the three-argument uploadFile changes this; the two-argument form keeps the last value,
     * false at first. zipRunnable uses it with the device model to pick the ejpg_180 endpoint.
     */
    Boolean errofile = false;

    /**
     * The zip path is the source path with its last extension replaced, e.g.
     * "/sdcard/a/lesson.tbk" gives "/sdcard/a/lesson.zip". lastIndexOf scans the whole path, so
     * "/data/my.dir/file" gives "/data/my.zip"; with no dot, or a dot only at index 0, zipfilepath
     * becomes null.
     */
    public void uploadFile(Handler handler, String path, Boolean erro) {
        String string = null;
        this.errofile = erro;
        this.mHandler = handler;
        if (path != null) {
            int lastIndexOf = path.lastIndexOf(".");
            if (lastIndexOf > 0) {
                string = path.substring(0, lastIndexOf) + ".zip";
            }
        }
        this.filepath = path;
        this.zipfilepath = string;
        LogUtils.i("NetWorkProcessHttpUpload", filepath + "");
        // The thread is not kept; each call starts a new one that reads the shared fields, so
        // calls that overlap see each other's paths and handler.
        Thread uploadThread = new Thread(zipRunnable);
        uploadThread.start();
    }

    /**
     * Same as the three-argument form, except that errofile keeps its previous value.
     */
    public void uploadFile(Handler handler, String path) {
        String string = null;
        this.mHandler = handler;
        if (path != null) {
            int lastIndexOf = path.lastIndexOf(".");
            if (lastIndexOf > 0) {
                string = path.substring(0, lastIndexOf) + ".zip";
            }
        }
        this.filepath = path;
        this.zipfilepath = string;
        LogUtils.i("NetWorkProcessHttpUpload", filepath + "");
        Thread uploadThread = new Thread(zipRunnable);
        uploadThread.start();
    }


    /**
     * Runs on the worker thread: compress, report the result, build the upload URL, then post the
     * archive. The steps run in that order, since the post reads zipfilepath, which only exists
     * after compression.
     */
    private Runnable zipRunnable = new Runnable() {

        @Override
        public void run() {

            // This worker thread gets its own Looper so that code run on it which creates a
            // Handler or a Toast does not throw. The looper is quit safely just before
            // Looper.loop() at the end, so it handles the messages already queued and returns.
            Looper.prepare();
            // 压缩
            boolean iscompress = ZipCompressor.compress(mContext, filepath, zipfilepath);
            // A failed compression shows the file-not-exists dialog, but the code still goes on to
            // build the URL and attempt the post.
            if (!iscompress) {
                uplaodHandler.sendEmptyMessage(FILE_NOT_EXISTS);
            } else {
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ZIPOVER);
            }
            // 上传
            serviceIp = Lite.tableCache.readString("app_server_ip");
            String postURL = null;
            // ejpg_180 is chosen only when padModle is exactly one of the two model names and
            // errofile is true. With model "SP1089" and errofile false, the URL ends in
            // "/<lessonId>/tbk".
            if (TakingPicturesFragment.padModle != null && (TakingPicturesFragment.padModle.equals("SP1089") || TakingPicturesFragment.padModle.equals("VIDO-W10A")) && errofile) { //这两种设备型号强制改为ejpg_180
                postURL = "http://" + serviceIp + ":" + PORT + "/file/upload/" + lessonId + "/ejpg_180";
            } else {
                postURL = "http://" + serviceIp + ":" + PORT + "/file/upload/" + lessonId + "/tbk";
            }
            try {
                httpClientPost(zipfilepath, postURL);

            } catch (IOException e) {
                e.printStackTrace();
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    };

    /**
     * Sends a GET request and joins the body lines with no separators. On HTTP 200 the text goes
     * to resolveResult with the given step. Any other status sends HTTPUPLOAD_ERROR and an
     * IOException sends HTTPUPLOAD_EXCEPTION, both through uplaodHandler. The finally block always
     * disconnects. cutFileUpload calls it with step 3 for the end request.
     */
    private void sendGetRequest(String requestMethod, final int step) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestMethod);
            conn = (HttpURLConnection) url.openConnection();
            if (null != conn) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(TIMEOUT);
                int resCode = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == resCode) {
                    StringBuffer buff = new StringBuffer();
                    String readLine = null;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
                    while ((readLine = responseReader.readLine()) != null) {
                        buff.append(readLine);
                    }
                    responseReader.close();
                    final String resultStr = buff.toString();
                    // Either way the body reaches resolveResult with the step unchanged: steps 0
                    // and 3 parse a final state, 1 starts chunking and 2 checks a chunk.
                    if (step == 0 || step == 3) {
                        resolveResult(resultStr, step);

                    } else {
                        // 解析结果

                        resolveResult(resultStr, step);
                    }

                } else {
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
                }
            } else {
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
            }

        } catch (IOException e) {
            uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }

        }
    }

    /**
     * Same GET as above, but the raw body goes to the given handler as what 100 with obj set to
     * the text, and failures go to that handler as HTTPUPLOAD_ERROR or HTTPUPLOAD_EXCEPTION.
     * Neither uplaodHandler nor resolveResult is involved.
     */
    private void sendGetRequest(String requestMethod, final Handler responseHandler) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestMethod);
            conn = (HttpURLConnection) url.openConnection();
            if (null != conn) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(TIMEOUT);
                int resCode = conn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == resCode) {
                    StringBuffer buff = new StringBuffer();
                    String readLine = null;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                            conn.getInputStream(), "UTF-8"));
                    while ((readLine = responseReader.readLine()) != null) {
                        buff.append(readLine);
                    }
                    responseReader.close();
                    String res = buff.toString();
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = res;
                    responseHandler.sendMessage(msg);
                } else {
                    responseHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
                }
            } else {
                responseHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
            }
        } catch (IOException e) {
            responseHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }

        }
    }

    /**
     * Streams filepath, the unzipped source, as a raw octet-stream body in 4096-byte pieces. It
     * then reads the reply, sends HTTPUPLOAD_OVER and parses the reply as step 0. A missing file
     * sends FILE_NOT_EXISTS and returns early; the outer finally block still closes the streams
     * and disconnects.
     */
    private void sendPostRequest(String requestMethod) {
        HttpURLConnection conn = null;
        FileInputStream fileIn = null;
        OutputStream os = null;
        try {
            URL url = new URL(requestMethod);
            conn = (HttpURLConnection) url.openConnection();
            if (null != conn) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                //设置为IO流
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // 设置编码
                conn.setRequestProperty("Charset", "UTF-8");
                File file = new File(filepath);
                if (!file.exists()) {
                    uplaodHandler.sendEmptyMessage(FILE_NOT_EXISTS);
                    return;
                }
                fileIn = new FileInputStream(file);
                // 创建输出流，这里关键是于服务器端的读取方式保持一致
                os = conn.getOutputStream();
                int count = 0;
                byte[] buffer = new byte[4096];
                while ((count = fileIn.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                    // Each piece is flushed as soon as it is written, so no more than one
                    // 4096-byte buffer is held back before the write returns.
                    os.flush();
                }

                // The request stream is closed before getInputStream, which completes the request;
                // each reference is set to null so the finally blocks below do not close it again.
                if (os != null) {
                    os.close();
                    os = null;
                }
                if (fileIn != null) {
                    fileIn.close();
                    fileIn = null;
                }
                InputStream in = null;
                StringBuffer buff = new StringBuffer();
                try {
                    in = conn.getInputStream();
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        // Each read is decoded on its own with the platform default charset and
                        // appended, reusing the upload buffer.
                        buff.append(new String(buffer, 0, len));
                    }
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                    // OVER goes out before parsing; uplaodHandler ignores it, so the caller learns
                    // the outcome only from resolveResult.
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_OVER);
                    resolveResult(buff.toString(), 0);
                } catch (Exception e) {
                    e.printStackTrace();

                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
                } finally {
                    if (in != null) {
                        in.close();
                        in = null;
                    }
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    if (fileIn != null) {
                        fileIn.close();
                        fileIn = null;
                    }
                }

            } else {
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }
                if (fileIn != null) {
                    fileIn.close();
                    fileIn = null;
                }
                if (null != conn) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies count bytes starting at begin, e.g. src of length 10, begin 4, count 3 returns
     * src[4], src[5], src[6]. If begin+count exceeds src.length it throws
     * ArrayIndexOutOfBoundsException; a negative count throws NegativeArraySizeException.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) bs[i - begin] = src[i];
        return bs;
    }

    /**
     * Posts the first bytesRead bytes of b as one chunk. It returns true only on HTTP 200, after
     * passing the reply to resolveResult as step 2. A 200 whose state reports an offset or upload
     * error still returns true and only shows a toast. Other statuses send HTTPUPLOAD_ERROR and
     * exceptions send HTTPUPLOAD_EXCEPTION; both return false.
     */
    private boolean httpPostByte(String requestMethod, byte[] b, int bytesRead) {
        HttpURLConnection conn = null;
        boolean result = false;
        DataOutputStream dos = null;
        OutputStream os = null;
        try {
            URL url = new URL(requestMethod);
            conn = (HttpURLConnection) url.openConnection();
            if (null != conn) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setRequestProperty("Connection", "Keep-Alive");
                //设置为IO流
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // 设置编码
                conn.setRequestProperty("Charset", "UTF-8");
                try {
                    // 创建输出流，这里关键是于服务器端的读取方式保持一致
                    os = conn.getOutputStream();
                    dos = new DataOutputStream(os);
                    dos.write(b, 0, bytesRead);
                    dos.flush();
                    // Both streams are closed before getResponseCode so the body is complete when
                    // the status is read; setting them to null keeps the finally block from
                    // closing them twice.
                    if (dos != null) {
                        dos.close();
                        dos = null;
                    }
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    int resCode = conn.getResponseCode();
                    if (HttpURLConnection.HTTP_OK == resCode) {
                        StringBuffer buff = new StringBuffer();
                        String readLine = null;
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                                conn.getInputStream(), "UTF-8"));
                        while ((readLine = responseReader.readLine()) != null) {
                            buff.append(readLine);
                        }
                        responseReader.close();
                        String str = buff.toString();
                        resolveResult(str, 2);
                        result = true;
                    } else {
                        uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
                } finally {
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    if (dos != null) {
                        dos.close();
                        dos = null;
                    }

                }
            } else {
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
            }
        } catch (IOException e) {
            uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Sends the file in pieces of up to 1 MB from FileAccessI to
     * /file/upload/data/<lessonId>/<id>/<offset>, where offset is the number of bytes sent before
     * that piece. If every read returns a full buffer, a 2,621,440-byte file goes out at offsets
     * 0, 1,048,576 and 2,097,152, the last piece being 524,288 bytes. The end GET then runs as
     * step 3.
     */
    public void cutFileUpload(String id, String path) {
        // try-with-resources closes the file reader on the early return after a failed chunk as
        // well as on normal exit.
        try (FileAccessI fileAccessI = new FileAccessI(path, 0)) {
            Long nPos = 0L;
            Long fileSize = fileAccessI.getFileLength();
            Long nRead = 0L;
            int bufferSize = 1024 * 1024;
            byte[] buf = new byte[bufferSize];
            FileAccessI.Detail detail;
            boolean result = true;
            while (nRead < fileSize) {
                detail = fileAccessI.getContent(nRead, bufferSize);
                byte[] b = detail.b;
                // The URL is built before nPos advances, so it carries the offset where this piece
                // starts.
                String postURL = "http://" + serviceIp + ":" + PORT + "/file/upload/data/" + lessonId + "/" + id + "/" + nPos;
                nRead = nRead + detail.length;
                // nPos follows nRead, so the next URL carries the offset just past this piece.
                nPos = nRead;
                result = httpPostByte(postURL, b, detail.length);
                if (!result) {
                    // 分块上传失败时不再发送结束请求
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
                    return;
                }
            }
            // The end URL always uses the tbk segment, even when the first upload went to
            // ejpg_180; its reply is handled like the step 0 result.
            String postURL1 = "http://" + serviceIp + ":" + PORT + "/file/upload/end/" + lessonId + "/tbk/" + id;
            sendGetRequest(postURL1, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply is logged and saved through LogUtils before parsing, whatever the step.
     */
    private void resolveResult(String resultStr, int step) {
        Log.i("resolveResult", resultStr);
        LogUtils.saveNetWorkLogs(resultStr);
        switch (step) {
            // Final result for the single post (step 0) and the chunked end request (step 3). A
            // missing state stays -1 and falls to the default dialog.
            case 0:
            case 3:
                try {
                    String filepath = null;
                    int state = -1;
                    // Malformed JSON is caught below and only printed, so the caller's handler
                    // gets no message for it.
                    JSONObject rootObj = new JSONObject(resultStr);
                    if (!rootObj.isNull("filepath")) {
                        filepath = rootObj.getString("filepath");
                    }
                    if (!rootObj.isNull("state")) {
                        state = rootObj.getInt("state");
                    }
                    switch (state) {
                        // States 1 and 5 both count as success and deliver HTTPUPLOAD_SUCCESS with
                        // the server's filepath, which is null if the key is absent or JSON null.
                        case Succeed:
                        case ConvertImageError:
                            // 成功
                            Message msg = new Message();
                            msg.obj = filepath;
                            msg.what = HTTPUPLOAD_SUCCESS;
                            mHandler.sendMessage(msg);
                            break;
                        case OffsetError:
                            //2:offset错误
                            msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.upload_error));
                            break;
                        case DecompressdError:
                            // 3:解压失败
                            msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.decompression_error));
                            break;
                        case InValidLessonId:
                            // 4:非法教案
                            msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.lesson_null));
                            break;
                        case FileTypeNotMatch:
                            msgbox(mContext, mContext.getString(R.string.notice_title), mContext.getString(R.string.filetype_mismatch));
                            // 6:文件类型不匹配
                            break;
                        default:
                            msgbox(mContext, mContext.getString(R.string.notice_title),
                                    mContext.getString(R.string.not_available_server));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Step 1 reply carries the id of a chunked upload; chunking then starts on the current
            // thread with the zip file. A missing id stays null and appears as "null" in each
            // chunk URL.
            case 1:
                try {
                    JSONObject rootObj = new JSONObject(resultStr);
                    String updateId = null;
                    if (!rootObj.isNull("id")) {
                        updateId = rootObj.getString("id");
                    }
                    cutFileUpload(updateId, zipfilepath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Per-chunk reply from httpPostByte: state 1 is silent, 2 and 3 show a toast, and any
            // other value, including a missing state (-1), is ignored.
            case 2:
                try {
                    JSONObject rootObj = new JSONObject(resultStr);
                    int state = -1;
                    if (!rootObj.isNull("state")) {
                        state = rootObj.getInt("state");
                    }
                    switch (state) {
                        case Succeed2:
                            break;
                        case OffsetError:
                            //2：offset错误
                            ToastUtils.getInstance(mContext);
                            ToastUtils.showToast(mContext, mContext
                                    .getString(R.string.offset_error));
                            break;
                        case UploadError2:
                            // 3：上传错误
                            ToastUtils.getInstance(mContext);
                            ToastUtils.showToast(mContext, mContext
                                    .getString(R.string.upload_error));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Posts the file as one multipart field named "userfile", always typed image/png whatever its
     * contents. If imgName is null, nothing is sent. A network failure surfaces as an IOException
     * from execute(), which the caller reports as HTTPUPLOAD_EXCEPTION.
     */
    public void httpClientPost(String imgName, String postURL) throws IOException, JSONException, NullPointerException {
        Log.i("httpClientPost", "--postFile");
        // A new client is built on every call, with a 20 s connect timeout and a 120 s read
        // timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

        if (imgName != null) {
            File imageFile = new File(imgName);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userfile", imageFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, imageFile))
                    .build();

            Request request = new Request.Builder().url(postURL).post(requestBody).build();
            final Intent intent1 = new Intent("android.intent.action.traceclass.network.data");
            // execute() blocks the worker thread until the response headers arrive or a timeout
            // throws IOException.
            Response response = client.newCall(request).execute();
            if (mContext != null) {
                // The broadcast goes out once the call returns, before the status is checked, so
                // it fires for failed responses too.
                mContext.sendBroadcast(intent1);
            }


            // Any non-2xx status sends HTTPUPLOAD_ERROR, which is forwarded to the caller and
            // shown as the server-unavailable dialog.
            if (!response.isSuccessful()) {
                uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
            } else {

                String body = response.body().string();

                if (body != null) {
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_OVER);
                    // OVER is sent first and ignored by uplaodHandler; the parsed state then
                    // decides between success and a dialog.
                    resolveResult(body, 0);
                } else {
                    uplaodHandler.sendEmptyMessage(HTTPUPLOAD_ERROR);
                }
            }
        }
    }


    /**
     * Returns a size in megabytes, counting 1024 × 1024 bytes, adding up files recursively for a
     * directory. A 3,145,728-byte file gives 3.0, and a directory holding it and a 1,048,576-byte
     * file gives 4.0. A path that does not exist prints a notice and counts as 0.0.
     */
    public static double getDirSize(File file) {

        //判断文件是否存在
        if (file.exists()) {
            //如果是目录则递归计算其内容的总大小
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                double size = 0;
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {//如果是文件则直接返回其大小,以“兆”为单位
                return (double) file.length() / 1024 / 1024;
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0.0;
        }
    }

    /**
     * Shows a cancelable dialog whose OK button only dismisses it; the mContext parameter hides
     * the field, so the dialog uses whatever context is passed in.
     */
    public void msgbox(Context mContext, String strTitle, String strMessage) {

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
        dlgAlert.setTitle(strTitle);
        dlgAlert.setMessage(strMessage);
        dlgAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        dlgAlert.setCancelable(true);
        dlgAlert.show();
    }

    /**
     * code-status
     * 1:文件及offset正常且解压成功且转换成功
     * 2:offset错误
     * 3:解压失败
     * 4:非法教案
     * 5:转换图片失败
     * 6:文件类型不匹配
     */
    public static final int Succeed = 1;
    public static final int OffsetError = 2;
    public static final int DecompressdError = 3;
    public static final int InValidLessonId = 4;
    /**
     * resolveResult treats this state like Succeed and still reports HTTPUPLOAD_SUCCESS.
     */
    public static final int ConvertImageError = 5;
    public static final int FileTypeNotMatch = 6;

    /**
     * 分块上传的状态码
     * 2：offset错误
     * 3：上传错误
     */
    public static final int Succeed2 = 1;
    public static final int UploadError = 2;
    public static final int UploadError2 = 3;

    /**
     * 文件不存在
     */
    public static final int FILE_NOT_EXISTS = 272;


}
