package com.welridex.backends.android.net;

import android.content.Context;

import com.welridex.core.Lite;
import com.welridex.core.net.Http;
import com.welridex.core.net.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * OkHttp实现的http网络请求
 * 非2xx的返回抛出IOException
 * */
public class AndroidOkHttp implements Http {

    private static final String TAG = "AndroidOkHttp";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * 上传文件的表单字段名
     * */
    private static final String UPLOAD_FILE_PART = "uploadfile";

    private Context mContext;
    private OkHttpClient mClient;

    public AndroidOkHttp(Context aContext) {
        mContext = aContext;
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public String get(String aUrl) throws IOException {
        return new String(getAsBytes(aUrl), "utf-8");
    }

    @Override
    public byte[] getAsBytes(String aUrl) throws IOException {
        return getHeaderAsBytes(aUrl, null);
    }

    @Override
    public byte[] getHeaderAsBytes(String aUrl, Map<String, String> aHeaderMap) throws IOException {
        Request.Builder _builder = new Request.Builder().url(aUrl).get();
        addHeaders(_builder, aHeaderMap);
        return execute(_builder.build());
    }

    @Override
    public String postJSON(String aUrl, String aJson) throws IOException {
        return new String(postJSON2(aUrl, aJson), "utf-8");
    }

    @Override
    public byte[] postJSON2(String aUrl, String aJson) throws IOException {
        Request _request = new Request.Builder().url(aUrl)
                .post(RequestBody.create(MEDIA_TYPE_JSON, aJson == null ? "" : aJson))
                .build();
        return execute(_request);
    }

    @Override
    public byte[] postJSON2SetUserAgent(String aUrl, String aJson) throws IOException {
        String _agent = System.getProperty("http.agent");
        Request.Builder _builder = new Request.Builder().url(aUrl)
                .post(RequestBody.create(MEDIA_TYPE_JSON, aJson == null ? "" : aJson));
        if (_agent != null) {
            _builder.header("User-Agent", _agent);
        }
        return execute(_builder.build());
    }

    @Override
    public byte[] postAsHeader(String aUrl, String aBody, Map<String, String> aHeaderMap) throws IOException {
        MediaType _type = MEDIA_TYPE_JSON;
        if (aHeaderMap != null && aHeaderMap.get("Content-Type") != null) {
            _type = MediaType.parse(aHeaderMap.get("Content-Type"));
        }
        Request.Builder _builder = new Request.Builder().url(aUrl)
                .post(RequestBody.create(_type, aBody == null ? "" : aBody));
        addHeaders(_builder, aHeaderMap);
        return execute(_builder.build());
    }

    @Override
    public byte[] postForm(String aUrl, Map<String, String> aHeaderMap, Map<String, String> aForm) throws IOException {
        FormBody.Builder _form = new FormBody.Builder();
        if (aForm != null) {
            for (Map.Entry<String, String> _entry : aForm.entrySet()) {
                if (_entry.getKey() != null && _entry.getValue() != null) {
                    _form.add(_entry.getKey(), _entry.getValue());
                }
            }
        }
        Request.Builder _builder = new Request.Builder().url(aUrl).post(_form.build());
        addHeaders(_builder, aHeaderMap);
        return execute(_builder.build());
    }

    @Override
    public String postFile(String aUrl, File aFile) throws IOException {
        return postFileParms(aUrl, aFile, null);
    }

    @Override
    public String postFileParms(String aUrl, File aFile, Map<String, Object> aParams) throws IOException {
        Request _request = new Request.Builder().url(aUrl)
                .post(buildMultipart(aFile, aParams, null))
                .build();
        return new String(execute(_request), "utf-8");
    }

    @Override
    public void postFileParmsProgress(String aUrl, File aFile, Map<String, Object> aParams, ProgressListener aListener) throws IOException {
        Request _request = new Request.Builder().url(aUrl)
                .post(buildMultipart(aFile, aParams, aListener))
                .build();
        String _result = null;
        try {
            _result = new String(execute(_request), "utf-8");
        } finally {
            if (aListener != null) {
                aListener.onProgressEnd(_result);
            }
        }
    }

    private RequestBody buildMultipart(File aFile, Map<String, Object> aParams, ProgressListener aListener) {
        MultipartBody.Builder _builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (aParams != null) {
            for (Map.Entry<String, Object> _entry : aParams.entrySet()) {
                if (_entry.getKey() != null && _entry.getValue() != null) {
                    _builder.addFormDataPart(_entry.getKey(), String.valueOf(_entry.getValue()));
                }
            }
        }
        RequestBody _file = RequestBody.create(MEDIA_TYPE_STREAM, aFile);
        if (aListener != null) {
            _file = new ProgressRequestBody(_file, aListener);
        }
        _builder.addFormDataPart(UPLOAD_FILE_PART, aFile.getName(), _file);
        return _builder.build();
    }

    private void addHeaders(Request.Builder aBuilder, Map<String, String> aHeaderMap) {
        if (aHeaderMap == null) return;
        for (Map.Entry<String, String> _entry : aHeaderMap.entrySet()) {
            if (_entry.getKey() != null && _entry.getValue() != null) {
                aBuilder.header(_entry.getKey(), _entry.getValue());
            }
        }
    }

    private byte[] execute(Request aRequest) throws IOException {
        if (Lite.logger != null) {
            Lite.logger.d(TAG, aRequest.method() + " " + aRequest.url());
        }
        Response _response = mClient.newCall(aRequest).execute();
        try {
            if (!_response.isSuccessful()) {
                throw new IOException("HTTP " + _response.code() + " " + aRequest.url());
            }
            return _response.body().bytes();
        } finally {
            _response.close();
        }
    }

    /**
     * 统计已写出字节的请求体,用于上传进度
     * */
    static class ProgressRequestBody extends RequestBody {

        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressRequestBody(RequestBody aBody, ProgressListener aListener) {
            mBody = aBody;
            mListener = aListener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink aSink) throws IOException {
            final long _total = contentLength();
            Sink _counting = new ForwardingSink(aSink) {
                long mWritten = 0;

                @Override
                public void write(Buffer aSource, long aByteCount) throws IOException {
                    super.write(aSource, aByteCount);
                    mWritten += aByteCount;
                    mListener.onProgress(mWritten, _total, mWritten == _total);
                }
            };
            BufferedSink _buffered = Okio.buffer(_counting);
            mBody.writeTo(_buffered);
            _buffered.flush();
        }
    }
}
