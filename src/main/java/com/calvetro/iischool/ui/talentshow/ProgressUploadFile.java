/*
 * Posts a local file to the upload endpoint of a host as a multipart form and returns the response
 * body text. The call blocks on OkHttp's synchronous execute, while a custom request body reports
 * byte progress to a listener as each chunk is written. The last Call is kept in a static field so
 * that callCancel can abort it from another thread.
 */
package com.calvetro.iischool.ui.talentshow;

import android.content.Context;
import android.util.Log;

import com.welridex.core.call.OKCall;
import com.calvetro.compat.StringCompat;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;

public class ProgressUploadFile {
    public static final String URL_UPLOADFILE = "/Home/Interface/uploadfile";
    /**
     * Only the most recent upload is held here, so callCancel can cancel that one alone.
     */
    private static Call call = null;

    public interface ProgressListener {


        /**
         * totalLen is the file length, remainingLen the bytes not yet written, and hasFinish is
         * true once remainingLen reaches 0.
         */
        void onProgress(long totalLen, long remainingLen, boolean hasFinish);
    }

    OkHttpClient mFileClient;
    String TAG = ProgressUploadFile.class.getSimpleName();

    public static String uploadfileProgress(final int type, Context context, String host, String fileSrc,
                                            ProgressListener progressListener, int timeout, final OKCall _okcall) throws JSONException {
        // Joins host and the fixed endpoint path; the result is logged only when it is non-empty.
        String url = StringCompat.formatURL(host, URL_UPLOADFILE);
        String JsonStr = uploadFileProgress(type, url, fileSrc, null, progressListener, timeout, _okcall);
        if (JsonStr != null && JsonStr.length() > 0) {
            Log.d("Uploadfile", JsonStr);
        }
        return JsonStr;
    }

    //文件上传方法
    private static String uploadFileProgress(final int type, final String urlServer, String filepath, String userId, ProgressListener progressListener,
                                             int timeout, final OKCall _okcall) {
        String _reuslt = "";
        // The connect timeout is fixed at 180 seconds, while the read and write timeouts use the
        // caller's timeout in seconds.
        OkHttpClient mFileClient = new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(timeout, TimeUnit.SECONDS)//设置写的超时时间
                .build();
        Log.v("timeOut", "" + timeout);
        MediaType mediaType = null;

        // Type 1 sends image/png and type 2 sends video/mpeg4; any other type leaves the media
        // type null.
        if (type == 1) {
            mediaType = MediaType.parse("image/png");
        } else if (type == 2) {
            mediaType = MediaType.parse("video/mpeg4");
        }

        MultipartBody.Builder mb = new MultipartBody.Builder();

        File file = new File(filepath);
        // The file goes out twice: as part "uploadfile" with a plain body, and as part "file" with
        // the progress-reporting body, which alone fires the listener.
        mb.setType(MultipartBody.FORM)
                .addFormDataPart("uploadfile", file.getName(), RequestBody.create(mediaType, file));
        //自定义上传
        mb.addFormDataPart("file", file.getName(), createCustomRequestBody(MultipartBody.FORM, file, progressListener));
        //生成http请求
        Request request = new Request.Builder()
                .url(urlServer)// 设置请求路径
                .post(mb.build())// 将请求加入到请求体中
                .build();
        call = mFileClient.newCall(request);

        try {
            // A non-2xx status is turned into an IOException so that it takes the same path as a
            // network failure.
            Response response = call.execute();
            if (!response.isSuccessful()) {
                Log.v("UPvideo", "请求异常");
                throw new IOException("Unexpected code " + response);
            }
            _reuslt = response.body().string();
            System.out.println(_reuslt);
        } catch (IOException e) {
            // On any failure the callback gets null, and the method returns the empty string it
            // started with.
            _okcall.ok(null);
            Log.v("UPvideo", "请求异常错误" + e.getMessage());
            e.printStackTrace();
        }
        return _reuslt;
    }


    /**
     * Streams the file in chunks of up to 40 KB (40960 bytes), reporting after each write.
     * Example: a 100000-byte file is read as 40960, 40960 and 18080 bytes, leaving 59040, 18080
     * and 0. Because arguments are evaluated left to right, hasFinish sees the updated remaining
     * value and is true only on the last chunk. An empty file never reports.
     */
    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    Long remaining = contentLength();
                    for (long readCount; (readCount = source.read(buf, 40 * 1024)) != -1; ) {
                        sink.write(buf, readCount);
                        listener.onProgress(
                                contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Cancels the last started upload, if any; its blocked execute then ends in the IOException
     * path.
     */
    public static void callCancel() {
        if (call != null) {
            call.cancel();
        } else {
            Log.v("Urivalue", "cancel: null");
        }
    }
}
