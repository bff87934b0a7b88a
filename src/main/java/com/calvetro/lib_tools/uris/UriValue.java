/*
 * Uploads a local file to a server as a multipart POST and returns the raw response body as a
 * string. The host-taking methods join a host with a fixed endpoint path through
 * StringCompat.formatURL and all go through uploadImg, which turns any failure into an empty
 * result. uploadfileUrl then parses that body to pull out the stored file's address. The RES_URL
 * methods instead append their path by plain concatenation and delegate to
 * HttpTools.uploadImgParams with UTF-8 and a progress listener.
 */
package com.calvetro.lib_tools.uris;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.net.ProgressListener;
import com.calvetro.compat.StringCompat;
import com.calvetro.lib_tools.HttpTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UriValue {
    public static final String SERVER_NAME_LCS = "/TSB_ISCHOOL_LCS_SERVER";
    public static final String SERVER_NAME_APP = "/TSB_ISCHOOL_APP_SERVER";
    public static final String SERVER_NAME_MOOC = "/TSB_ISCHOOL_MOOC_SERVER";
    public static final String URL_EDITPERSON = "/TSB_ISCHOOL_APP_SERVER/validate/editperson";
    public static final String URL_SELECTUSER = "/appmyhomespace/selectappmyhomespace";
    public static final String URL_UPLOADFILE = "/Home/Interface/uploadfile";
    public static final String URL_UPLOAD_PIC_FILE = "/Home/Interface/uploadpic";
    public static final String HTTP_URL_EDIT_AVATOR_IMAGE = "/Home/Interface/setheadpic";
    public static final String HTTP_URL_SELECTUSER = SERVER_NAME_APP + URL_SELECTUSER;
    private static final String HOST_URL =
            "http://203.0.113.10:70";

    // 请求的超时时间
    private static final int REQUEST_TIMEOUT = 30 * 1000;
    //个人信息设置
    public static final String URL_EDIT_AVATOR_IAMGE = "/Home/Interface/setheadpic";
    /**
     * 设置等待数据的超时时间
     */
    private static final int SO_TIMEOUT = 30 * 1000;
    /**
     * 编码
     */
    public static final String UTF8 = "UTF-8";



    public static String uploadfileAvator(Context context, String host, String fileSrc, String userid)
            throws JSONException {
        // Posts to the avatar endpoint with userid as an extra form field. An empty result from
        // uploadImg is returned as is; only non-empty bodies are logged.
        String url = StringCompat.formatURL(host, URL_EDIT_AVATOR_IAMGE);
        String JsonStr = uploadImg(url, fileSrc, userid);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    /**
     * Same flow as the avatar upload but against URL_UPLOADFILE. It differs from the
     * three-argument overload only by sending userid.
     */
    public static String uploadfile2(Context context, String host, String fileSrc, String userid)
            throws JSONException {
        String url = StringCompat.formatURL(host, URL_UPLOADFILE);
        String JsonStr = uploadImg(url, fileSrc, userid);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    /**
     * 上传一个文件，返回服务器地址（data 的 url 或 pic_src）；失败时返回 ""
     */
    public static String uploadfileUrl(Context context, String host, String fileSrc) {
        String url = "";
        try {
            String JsonStr = uploadfile2(context, host, fileSrc);
            if (StringCompat.isNotNull(JsonStr)) {
                JSONObject jsonObject = new JSONObject(JsonStr);
                // Only code 1 counts as success. A missing code or data key, or a body that is not
                // JSON, throws and is swallowed by the catch below, so the caller sees the same
                // empty result as a failed upload. When data carries both keys, url wins over
                // pic_src.
                if (jsonObject.getInt("code") == 1) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject.has("url")) {
                        url = dataObject.getString("url");
                    } else if (dataObject.has("pic_src")) {
                        url = dataObject.getString("pic_src");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String uploadfile2(Context context, String host, String fileSrc)
            throws JSONException {
        String url = StringCompat.formatURL(host, URL_UPLOADFILE);
        // A null userid makes uploadImg send only the file part.
        String JsonStr = uploadImg(url, fileSrc, null);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    public static String uploadfileImage(Context context, String host, String fileSrc)
            throws JSONException {
        String url = StringCompat.formatURL(host, URL_UPLOAD_PIC_FILE);
        String JsonStr = uploadImg(url, fileSrc, null);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }
    /**
     * Variant without a Context that also posts to URL_UPLOAD_PIC_FILE.
     */
    public static String uploadfileImage(String host,String fileSrc)
            throws JSONException {
        String url = StringCompat.formatURL(host, URL_UPLOAD_PIC_FILE);
        String JsonStr = uploadImg(url, fileSrc, null);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

    private static String uploadImg(String urlServer, String imgSrc, String userId) {
        // These timeouts (20 s connect, 60 s read) govern the upload. A new client is built on
        // every call, so uploads share no connection pool.
        OkHttpClient mFileClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Every file is labelled image/png whatever its real type, and sent under the form field
        // uploadfile with its own file name.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        File imgsrc = new File(imgSrc);
        MultipartBody.Builder requestBodyB = new MultipartBody.Builder();
        requestBodyB.setType(MultipartBody.FORM)
                .addFormDataPart("uploadfile", imgsrc.getName(),
                        RequestBody.create(MEDIA_TYPE_PNG, imgsrc));
        if (userId != null) {
            requestBodyB.addFormDataPart("userid", userId);
            requestBodyB.addPart(MultipartBody.Part.createFormData("userid", userId));
        }
        Request request = new Request.Builder()
                .url(urlServer)
                .post(requestBodyB.build())
                .build();
        // Nothing is thrown from here. A network exception, a non-2xx status or a failed body read
        // all leave the result as the empty string, so callers must treat empty as failure.
        Response response = null;
        String _reuslt = "";
        try {
            Lite.logger.d("UploadIMG", request.url().toString());
            response = mFileClient.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.isSuccessful()) {
                try {
                    _reuslt = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return _reuslt;
    }

    public static String uploadfileNew(Context context, String fileSrc, int type,String RES_URL,ProgressListener progressListener)
            throws JSONException {
        // Unlike the host-based methods, the path is appended by plain concatenation, so RES_URL
        // is used exactly as given.
        String url = RES_URL+"/Home/Interface/uploadbokefile";
         Map<String, Object> map=  new HashMap<>();
      // type is the only extra parameter; it is boxed to Integer in the map handed to HttpTools.
      map.put("type",type);
        String JsonStr = HttpTools.uploadImgParams(context, url, map, UTF8, fileSrc,progressListener);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }
    /**
     * Passes the caller's map unchanged as extra parameters. It posts to the same uploadfile path
     * as uploadfile2, but through HttpTools with progress reporting.
     */
    public static String uploadfileParmas(Context context, String fileSrc,Map parmasMap,String RES_URL,ProgressListener progressListener)
            throws JSONException {
        String url = RES_URL+"/Home/Interface/uploadfile";
        String JsonStr = HttpTools.uploadImgParams(context, url, parmasMap, UTF8, fileSrc,progressListener);
        if (JsonStr != null && JsonStr.length() > 0) {
            Lite.logger.d("UploadIMG", JsonStr);
        }
        return JsonStr;
    }

}
