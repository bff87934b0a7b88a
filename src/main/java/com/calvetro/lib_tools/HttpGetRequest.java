/*
 * Runs a blocking HTTP GET and reports the outcome to a Handler. The body of a 200 reply, read as
 * UTF-8 with its line breaks dropped, is sent as a HTTPUPLOAD_SUCCESS message with the string in
 * obj. An IOException, a malformed URL included, sends HTTPUPLOAD_EXCEPTION, and any other status
 * sends nothing.
 */
package com.calvetro.lib_tools;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetRequest{
    private static HttpGetRequest instance;
    public static final int HTTPUPLOAD_SUCCESS = 0x100;
    public static final int HTTPUPLOAD_EXCEPTION = 0x114;
    private static final int TIMEOUT = 60 * 1000; // 超时
    private HttpGetRequest(){}

    public static HttpGetRequest getRequest(){
        if(instance == null){
            instance = new HttpGetRequest();
        }
        return instance;
    }

    /**
     * Blocks the calling thread, so it must run off Android's main thread, where network access
     * throws a runtime exception that is not caught here. Only the connect timeout is set; no read
     * timeout is given.
     */
    public void sendGetRequest(String urlLink, final Handler handler) {
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(urlLink);
            httpConn = (HttpURLConnection)url.openConnection();
            if(null != httpConn){
                httpConn.setRequestMethod("GET");
                httpConn.setConnectTimeout(TIMEOUT);
                int responseCode = httpConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK == responseCode) {// 连接成功
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    //获取服务器的输入流
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()  , "UTF-8"));
                    // readLine strips line terminators, so a body of the two lines "a" and "b"
                    // arrives as "ab".
                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine);
                    }
                    responseReader.close();
                    String result = sb.toString();
                    Message msg = new Message();
                    msg.what = HTTPUPLOAD_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
        	handler.sendEmptyMessage(HTTPUPLOAD_EXCEPTION);
            e.printStackTrace();
        } finally {
            // The connection is released on every path: success, exception, or a non-200 reply.
            if(null != httpConn){
                httpConn.disconnect();
            }
        }
    }
}
