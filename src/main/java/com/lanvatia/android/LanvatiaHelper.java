/*
 * Drives a native AIEngine together with an AIRecorder: recorded audio is fed to the engine along
 * with the request set by setData, and the engine's JSON answer is returned by stopRecord.
 * onCreate builds the engine and recorder on a one-thread executor. startRecord starts the
 * recorder, whose callbacks start the engine, feed it audio and stop it. The engine's JSON message
 * lands in objResult, which stopRecord polls for. onDestroy stops the recorder, then deletes the
 * engine.
 */
package com.lanvatia.android;

import android.content.Context;

import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineHelper;
import com.welridex.core.Lite;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaHelper {
    private String TAG = "iChat";
    private Context ctx;
    private AIRecorder recorder = null;
    /**
     * Native engine handle; 0 means it has not been created yet or has been deleted.
     */
    private long engine = 0;
    /**
     * A single thread, so setup tasks run off the caller's thread, one at a time, in the order
     * submitted.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);
    public void runOnWorkerThread(Runnable task) {
        workerThread.execute(task);
    }

    public void onDestroy() {
        // The recorder stops first: its thread feeds and stops the engine until then.
        if( recorder != null ) {
            recorder.stop();
            recorder = null;
        }
        // Resetting the handle to 0 lets a later onCreate build a new engine.
        if( engine != 0 ) {
            AIEngine.aiengine_delete(engine);
            engine = 0;
            Lite.logger.d(TAG, "engine deleted: "+engine);
        }
    }

    public void onCreate(Context context) {
        ctx = context;
        this.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // These checks make a repeated onCreate reuse the engine and recorder that already
                // exist.
                if( engine == 0) {
                    byte buf[] = new byte[1024];
                    AIEngine.aiengine_get_device_id(buf, ctx);
                    // trim() strips the zero bytes left in the unused part of the 1024-byte
                    // buffer, since it removes every leading and trailing char at or below a
                    // space.
                    deviceId = (new String(buf)).trim();
                    Lite.logger.d(TAG, "deviceId: "+deviceId);

                    String provisionPath = AIEngineHelper.extractResourceOnce(ctx, "aiengine.provision", false);
                    Lite.logger.d(TAG, "provisionPath:"+provisionPath);
                    // The key, secret and path are inserted by plain formatting, so they must not
                    // contain quotes or backslashes, or the config JSON breaks.
                    String cfg = String.format("{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"server\": \"http://s-edu.api.lanvatia.com/api/v3.0/score\"}}", appKey, secretKey, provisionPath);
                    engine = AIEngine.aiengine_new(cfg, ctx);
                    Lite.logger.d(TAG, "aiengine: "+engine);
                }
                if( recorder == null ) {
                    recorder = new AIRecorder();
                    Lite.logger.d(TAG, "airecorder: "+recorder);
                }
            }
        });
    }

    private String appKey = "YOUR_APP_KEY";
    private String secretKey = "YOUR_SECRET_KEY";
    private String userId = "guest";
    private String deviceId = "";
    private String serialNumber = "";

    /**
     * Call this before startRecord, because onStarted reads these fields when recording begins.
     * rank goes into the request unquoted, so it must be JSON value text such as a number.
     */
    public void setData(String coreType, String refText, String rank) {
        this.coreType = coreType;
        this.refText = refText;
        this.rank = rank;
    }
    private String refText = "";
    private String coreType = "";
    private String rank = "";
    private JSONObject objResult = null;
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        @Override
        public void onStarted() {
            byte rid[] = new byte[64];
            // Asks for cloud processing of mono, 2-byte, 16000 Hz wav audio. coreType and refText
            // are escaped with JSONObject.quote, while rank is inserted as is.
            String param = "{\"coreProvideType\": \"cloud\", \"app\": {\"userId\": \"" + userId + "\"}, \"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, \"request\": {\"coreType\": "+JSONObject.quote(coreType)+", \"refText\":" + JSONObject.quote(refText) + ", \"rank\":"+rank+", \"precision\": 0.5}}";
            int rv = AIEngine.aiengine_start(engine, param, rid, callback);
            Lite.logger.d(TAG, "engine start: "+rv);
            Lite.logger.d(TAG, "engine param: "+param);
        }

        @Override
        public void onStopped() {
            AIEngine.aiengine_stop(engine);
            // Starts the timer that the engine callback uses to log how long the result took after
            // recording stopped.
            waitStartTime = System.currentTimeMillis();
            Lite.logger.d(TAG, "engine stopped");
        }

        @Override
        public void onData(byte[] wave, int len) {
            AIEngine.aiengine_feed(engine, wave, len);
        }
    };

    private long waitStartTime = 0;
    private long waitEndTime = 0;
    private AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        @Override
        public int run(byte[] id, int type, byte[] data, int outLen) {
            // Only JSON messages are handled. Each one replaces objResult, which stopRecord is
            // polling for, and stops the recorder if it is still running. Text that fails to parse
            // leaves objResult unchanged.
            if( type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON ) {
                String strJson = new String(data, 0, outLen).trim();
                try {
                    objResult = new JSONObject(strJson);
                    if (recorder.isRunning()) {
                        recorder.stop();
                    }
                    waitEndTime = System.currentTimeMillis();
                    Lite.logger.d(TAG, "wait time for result: " + (waitEndTime - waitStartTime));
                } catch (JSONException e) {
                }
            }
            return 0;
        }
    };

    /**
     * Requires onCreate's worker task to have finished, since recorder is created there. Clearing
     * objResult first makes stopRecord wait for this recording's result rather than the previous
     * one. Each recording gets its own wav file, named by the current time in milliseconds, under
     * the record folder.
     */
    public void startRecord() {
        objResult = null;
        String wavPath = AIEngineHelper.getFilesDir(ctx).getPath()+"/record/"+System.currentTimeMillis()+".wav";
        recorder.start(wavPath, recorderCallback);
    }

    public JSONObject stopRecord() {
        recorder.stop();
        // Poll for the engine result a limited number of times
        int loopTime = 6;
        // Waits at most about 3.5 s: loopTime counts from 6 down to -1, allowing seven 500 ms
        // sleeps. After that the method returns null if no result has arrived.
        while (objResult == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loopTime--;
            if (loopTime < 0) {
                break;
            }
        }
        return objResult;
    }
}
