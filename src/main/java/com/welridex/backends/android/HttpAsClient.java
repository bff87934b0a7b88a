/*
 * Runs HTTP posts on one background worker thread, which the constructor starts. Each sendPacket
 * call wraps the packet, listener and header map in an HttpTask and queues it. run takes the tasks
 * in order and chooses a form post or a string-body post through Lite.http by packet type. The
 * response bytes go to the packet's resultPacket, and an OnResultByteLintener listener is called
 * back on the worker thread. quit queues a sentinel task that ends the loop.
 */
package com.welridex.backends.android;

import com.welridex.core.Lite;
import com.welridex.core.cache.Cache;
import com.welridex.core.logger.Logger;
import com.welridex.core.net.BodyPacket;
import com.welridex.core.net.FormBodyPacket;
import com.welridex.core.net.HttpPacket;
import com.welridex.core.net.OnResultByteLintener;
import com.welridex.core.net.OnResultListener;
import com.welridex.core.net.PacketClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

@Deprecated
public class HttpAsClient implements PacketClient, Runnable {

    // init member----
    private String TAG = "HttpAsClient";
    private boolean running;
    private Thread mThread = null;
    // sentinel task that stops the worker loop
    private final HttpTask mExit = new HttpTask();
    /**
     * Unbounded FIFO shared by callers and the worker: add never blocks the caller, and take
     * blocks the worker until a task arrives.
     */
    LinkedBlockingQueue<HttpTask> basket = new LinkedBlockingQueue<HttpTask>();

    @Deprecated
    public HttpAsClient() {
        super();
        // The thread starts at once, so the worker is already waiting on the queue before any
        // packet is sent.
        mThread = new Thread(this);
        mThread.setPriority(Thread.NORM_PRIORITY);
        mThread.start();
    }

    /**
     * Both setters ignore their argument; this class logs only through Lite.logger.
     */
    @Override
    public void setCache(Cache _cache) {
    }

    @Override
    public void setLogger(Logger _logger) {
    }

    @Override
    public void sendPacket(HttpPacket _packet) {
        Lite.logger.d(TAG, "sendPacket...");
        // With no listener and no headers, the result still reaches the packet through
        // resultPacket, but nothing is called back.
        HttpTask _newTask = new HttpTask();
        _newTask.packet = _packet;
        basket.add(_newTask);
    }

    @Override
    public void sendPacket(HttpPacket _packet, OnResultListener _call) {
        // A null header map selects the application/json branch in the post methods.
        sendPacket(_packet, null, _call);
    }
    @Override
    public void sendPacket(HttpPacket _packet, HashMap<String, String> headerMap, OnResultListener _call) {
        Lite.logger.d(TAG, "sendPacket-->Call..");
        HttpTask _newTask = new HttpTask();
        _newTask.packet = _packet;
        _newTask.call = _call;
        _newTask.headerMap = headerMap;
        basket.add(_newTask);
    }

    /**
     * Nothing is tracked after queuing, so this always reports false and never removes a task;
     * isPacketSending is likewise always false.
     */
    @Override
    public boolean cancelPacket(HttpPacket _packet) {
        return false;
    }

    @Override
    public boolean isPacketSending() {
        return false;
    }

    @Override
    public void run() {
        Lite.logger.d(TAG, "running...");
        running = true;
        while (running) {
            try {
                // take blocks. An InterruptedException falls into the catch below, and the loop
                // simply waits again.
                HttpTask _httpTask = basket.take();
                // The sentinel is matched by identity, so only mExit stops the loop, and tasks
                // queued after it are never taken.
                if (_httpTask != mExit) {
                    sendPostMethImpl(_httpTask);
                } else {
                    running = Boolean.FALSE;
                }
            } catch (Exception _ex) {
                _ex.printStackTrace();
            }
        }
    }

    public static class HttpTask {
        public HttpPacket packet;
        public OnResultListener call;
        public HashMap<String, String> headerMap;
        public int count = 0;
    }

    private static void sendPostMethImpl(HttpTask _task) {
        HttpPacket _packet = _task.packet;
        // A packet of any other type is taken off the queue and dropped with no callback.
        if (_packet instanceof BodyPacket) {
            runPostBodyPacket(_task);
        } else if (_packet instanceof FormBodyPacket) {
            runPostFromBodyPacket(_task);
        }
    }

    static void runPostFromBodyPacket(HttpTask _task) {
        byte[] _json = null;
        FormBodyPacket _packet = (FormBodyPacket) _task.packet;
        Map<String, String> _entity = _packet.sendPacket();
        OnResultListener _call = _task.call;
        Exception _error = null;
        try {
            // The caller's headers are copied, not modified. When headers are given, Content-Type
            // is set to form-urlencoded after putAll, which overrides any caller value. Without
            // headers it is application/json.
            Map<String,String> _copyMap=new HashMap<String, String>();
            if(_task.headerMap!=null){
                _copyMap.putAll(_task.headerMap);
                _copyMap.put("Content-Type", "application/x-www-form-urlencoded");
            }else{
                _copyMap.put("Content-Type", "application/json");
            }
            // charset is sent as a header entry of its own, not as a Content-Type parameter.
            _copyMap.put("charset", "utf-8");
            _json = Lite.http.postForm(_packet.getUrl(), _copyMap, _entity);
        } catch (Exception _err) {
            _err.printStackTrace();
            _error = _err;
        }
        // A null body goes to the error path, whether postForm threw or returned null. In the
        // second case _error is still null.
        if (_json != null) {
            _packet.resultPacket(_json);
            // Only OnResultByteLintener listeners are called back; a plain OnResultListener gets
            // neither success nor error.
            if (_call != null && _call instanceof OnResultByteLintener<?>) {
                OnResultByteLintener<FormBodyPacket> _callImpl = (OnResultByteLintener<FormBodyPacket>) _call;
                _callImpl.onResultBytes(_packet);
            }
        } else {
            if (_call != null && _call instanceof OnResultByteLintener<?>) {
                OnResultByteLintener<FormBodyPacket> _callImpl = (OnResultByteLintener<FormBodyPacket>) _call;
                _callImpl.onResultError(_packet, _error);
            }
        }
    }

    static void runPostBodyPacket(HttpTask _task) {
        byte[] _json = null;
        BodyPacket _packet = (BodyPacket) _task.packet;
        String _entity = _packet.sendPacket();
        OnResultListener _call = _task.call;
        Exception _error = null;
        try {
            Map<String,String> _copyMap=new HashMap<String, String>();
            if(_task.headerMap!=null){
                _copyMap.putAll(_task.headerMap);
                _copyMap.put("Content-Type", "application/x-www-form-urlencoded");
            }else{
                _copyMap.put("Content-Type", "application/json");
            }

            _copyMap.put("charset", "utf-8");
            // Same header rules as the form post, but the entity is the packet's string sent as
            // the request body.
            _json = Lite.http.postAsHeader(_packet.getUrl(), _entity, _copyMap);
        } catch (Exception _err) {
            _err.printStackTrace();
            _error = _err;
        }
        if (_json != null) {
            _packet.resultPacket(_json);
            if (_call != null && _call instanceof OnResultByteLintener<?>) {
                OnResultByteLintener<BodyPacket> _callImpl = (OnResultByteLintener<BodyPacket>) _call;
                _callImpl.onResultBytes(_packet);
            }
        } else {
            if (_call != null && _call instanceof OnResultByteLintener<?>) {
                OnResultByteLintener<BodyPacket> _callImpl = (OnResultByteLintener<BodyPacket>) _call;
                _callImpl.onResultError(_packet, _error);
            }
        }
    }

    @Override
    public void quit() {
        Lite.logger.d(TAG, "quit...");
        // The sentinel joins the back of the queue, so tasks queued earlier are still sent before
        // the worker stops.
        if (mThread != null)
            basket.add(mExit);
    }

}
