/*
 * Uploads a local image or video file to a server as a multipart POST and reports write progress
 * through a listener. uploadfileProgress picks the server path from the type and flag, joins it to
 * the base URL and hands off to uploadFileProgress. That method builds a fresh OkHttp client,
 * sends the request synchronously on the calling thread and returns the response body text. The
 * part that reports progress comes from createCustomRequestBody, whose writeTo streams the file in
 * chunks and calls the listener after each one. The last started call is kept in a static field so
 * that callCancel can abort it from elsewhere.
 */
package com.calvetro.talentshow.ui;

import android.content.Context;

import com.welridex.core.Lite;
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
    /**
     * 图片上传路径
     */
    public static final String URL_UPLOADFILE = "/Home/Interface/uploadpic";
    /**
     * 视频上传路径
     */
    public static final String URL_UPLOADFILE2 = "/Home/Interface/uploadbokefile";
    String TAG = "ProgressUploadFile";
    OkHttpClient  mFileClient;

    /**
     * Shared by every upload and overwritten by each new one, so callCancel only reaches the most
     * recently started call; it stays set after that call ends.
     */
    private static Call call = null;
    /**
     * 带进度的文件上传
     * @param  type 参数 1 图片 参数 2 视频
     * @param context 上下文
     * @param baseurl  服务器
     * @param fileSrc  文件的地址
     * @param progressListener  上传文件 监听接口
     * @param timeout  超时时间
     * @param isAPPSEVEseve 为 true 且 type 为 1 时使用图片上传路径
     * @return
     * @throws JSONException
     */
    public static String uploadfileProgress(int type,final Context context,String baseurl, String fileSrc, final ProgressListener progressListener ,int timeout ,boolean isAPPSEVEseve, OKCall _okcall) throws JSONException
    {
        String path;
        // Only an image with the flag set goes to the picture path; every other mix goes to the
        // video path, including type 2 with the flag set. Example: type 1 with the flag false
        // gives URL_UPLOADFILE2.
        if (isAPPSEVEseve&&type==1) {
             path =URL_UPLOADFILE;
        }else {
             path=URL_UPLOADFILE2;
        }
        String url= StringCompat.formatURL(baseurl,path);
        String JsonStr = uploadFileProgress(type,url,fileSrc,null, progressListener,timeout,_okcall);
        // The result is empty when the upload failed or the server sent no body, and only a
        // non-empty reply is logged.
        if (JsonStr!=null&&JsonStr.length()>0){
            Lite.logger.d("Uploadfile",JsonStr);
        }
        return JsonStr;
    }
    /**
     * 上传文件(视频)
     * @param urlServer  上传视频服务器地址
     * @param filepath  上传文件 路径
     * @param userId 未使用
     * @param progressListener  更新接口
     */

    private static String  uploadFileProgress(int type,String urlServer, String filepath, String userId, final ProgressListener progressListener, final int timeout, OKCall _okcall){
        // Stays empty unless a successful response body is read, so callers get an empty string
        // rather than null on an I/O failure.
        String _reuslt="";
        try {
            // A new client is built for each upload, so each call gets its own read and write
            // timeouts; the connect timeout stays at 180 seconds whatever timeout is.
            OkHttpClient mFileClient = new OkHttpClient.Builder()
                    .connectTimeout(180,TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)//设置读取超时时长
                    .writeTimeout(timeout,TimeUnit.SECONDS)//设置写的超时时长
                    .build();
            Lite.logger.v("timeOut",timeout+"");

            // Stays null for any type other than 1 or 2.
            MediaType  MEDIA_TYPE_PNG=null;
            //自定义参数  这请看实际需求   那么好说话  我肯定程序写死了-。-
            if (type==1) {
                MEDIA_TYPE_PNG = MediaType.parse("image/png");
            }else if (type==2){
                // Type 2 is sent to the server as 3 in the type field below, while image type 1 is
                // sent as 1.
                type=3;
                MEDIA_TYPE_PNG = MediaType.parse("video/mpeg4");
            }
            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            // The form carries the file under uploadfile with a plain OkHttp body, then the type
            // field, then the same file again under file with the progress-reporting body; only
            // that last part drives the listener.
            requestBody
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uploadfile", new File(filepath).getName(), RequestBody.create(MEDIA_TYPE_PNG, new File(filepath)))
                    .addFormDataPart("type", type+"");
            requestBody.addFormDataPart("file", new File(filepath).getName(),
                     createCustomRequestBody(MultipartBody.FORM, new File(filepath), progressListener));
            //上传文件
            Request request= new Request.Builder().url(urlServer)
                    .post(requestBody.build()).build();
             // Stored before execute so that callCancel, running on another thread, can abort the
             // blocking request.
             call =  mFileClient.newCall(request);
            // Blocks the calling thread until the server replies, a timeout expires or the call is
            // cancelled.
            Response response= call.execute();

            // A non-2xx status reports null to _okcall and leaves the returned result empty.
            if (!response.isSuccessful()) {
                _okcall.ok(null);
                Lite.logger.v("UPvideo","请求异常");
                throw new IOException("Unexpected code " + response);
            }
            //返回结果
            _reuslt = response.body().string();
            Lite.printter.println(_reuslt);
        }catch (IOException e){
            // A cancel made through callCancel also ends up here, because OkHttp throws
            // IOException from a cancelled execute.
            _okcall.ok(null);
            Lite.logger.v("UPvideo","请求异常错误"+ e.getMessage());
            e.printStackTrace();
        }

        return _reuslt;
    }

    /**
     * 自定义上传进度时用到的RequestBody
     * @param contentType
     * @param file
     * @param listener  实现此接口 监听进度
     * @return
     */
    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener listener)

    {

        // contentLength reads file.length on every call, so the length OkHttp sends and the total
        // passed to the listener agree only while the file does not change during the upload.
        return new RequestBody()

        {

            @Override

            public MediaType contentType()

            {

                return contentType;

            }



            @Override

            public long contentLength()

            {

                return file.length();

            }



            @Override

            public void writeTo(BufferedSink sink) throws IOException

            {
                Source source = null;

                try {

                    source = Okio.source(file);

                    Buffer buf = new Buffer();
                    // Counts down from the full size. Example: for a 102400-byte file where each
                    // read fills its 40960-byte limit, remaining goes 61440, then 20480, then 0.
                    Long remaining = contentLength();

                    for (long readCount; (readCount = source.read(buf, 40*1024)) != -1; )

                    {

                        sink.write(buf, readCount);

                        // Java evaluates arguments left to right, so remaining is already
                        // decremented when the done flag is computed; done is true exactly for the
                        // chunk that brings remaining to zero.
                        listener.onProgress(contentLength(),remaining -= readCount, remaining == 0);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Closed whether the loop finished or failed, so the file handle is always
                    // released.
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
     * 自定义的回调     (为处理上传回调)
     */

    public interface ProgressListener

    {

        /**
         * totalBytes is the file length, remainingBytes is what is still unwritten after the
         * latest chunk, and done becomes true once that reaches zero.
         */
        void onProgress(long totalBytes, long remainingBytes, boolean done);

    }
    /**
     * Cancels the most recent upload's call; if that call has already finished, cancel has no
     * effect. Before any upload has started it only logs.
     */
    public static void callCancel(){
        if (call!=null)
        call.cancel();
        else
            Lite.logger.v("Urivalue","cancel: null");

    }


}
