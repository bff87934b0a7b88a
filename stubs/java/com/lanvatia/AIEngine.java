/*
 * Stand-in for the speech-scoring engine com.lanvatia.AIEngine (a native library with a cloud scorer; not
 * rebuilt). An engine handle can be made and fed, but no score exists here: when a recording stops, the
 * engine answers with the JSON message {"error": ...} saying that scoring is not available.
 */
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final HashMap<Long, Session> engines = new HashMap<Long, Session>();

    private static class Session {
        aiengine_callback callback;
        byte[] rid;
        long fed;
    }

    public static synchronized long aiengine_new(String cfg, Context context) {
        long handle = nextHandle.getAndIncrement();
        engines.put(handle, new Session());
        return handle;
    }

    public static synchronized int aiengine_delete(long engine) {
        return engines.remove(engine) != null ? 0 : -1;
    }

    public static synchronized int aiengine_start(long engine, String param, byte[] rid, aiengine_callback callback) {
        Session s = engines.get(engine);
        if (s == null) {
            return -1;
        }
        s.callback = callback;
        s.rid = rid;
        s.fed = 0;
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Session s = engines.get(engine);
        if (s == null || s.callback == null) {
            return -1;
        }
        s.fed += size;
        return 0;
    }

    public static int aiengine_stop(long engine) {
        aiengine_callback callback;
        byte[] rid;
        long fed;
        synchronized (AIEngine.class) {
            Session s = engines.get(engine);
            if (s == null || s.callback == null) {
                return -1;
            }
            callback = s.callback;
            rid = s.rid;
            fed = s.fed;
            s.callback = null;
        }
        byte[] msg = ("{\"error\": \"语音评测不可用\", \"audioBytes\": " + fed + "}").getBytes(Charset.forName("UTF-8"));
        callback.run(rid, AIENGINE_MESSAGE_TYPE_JSON, msg, msg.length);
        return 0;
    }

    /** Writes this device's id (Android id) into buf, zero-terminated; returns its length. */
    public static int aiengine_get_device_id(byte[] buf, Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "unknown";
        }
        byte[] b = id.getBytes(Charset.forName("UTF-8"));
        int n = Math.min(b.length, buf.length - 1);
        System.arraycopy(b, 0, buf, 0, n);
        buf[n] = 0;
        return n;
    }
}
