package com.lanvatia.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：16 kHz、单声道、16 位 PCM，写成 wav 文件，同时把每段数据交给 Callback（评测引擎要的格式）。
 * 录音在自己的线程里跑；stop() 等它收尾，onStopped 在录音线程上回调。
 */
public class AIRecorder {

    public interface Callback {
        void onStarted();

        void onStopped();

        void onData(byte[] wave, int len);
    }

    private static final int SAMPLE_RATE = 16000;

    private final Object lock = new Object();
    private volatile boolean running = false;
    private Thread thread = null;

    public int start(final String wavPath, final Callback callback) {
        stop();
        synchronized (lock) {
            running = true;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(wavPath, callback);
                }
            }, "AIRecorder");
            thread.start();
        }
        return 0;
    }

    public int stop() {
        Thread t;
        synchronized (lock) {
            running = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    public boolean isRunning() {
        return running;
    }

    private void record(String wavPath, Callback callback) {
        int bufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        AudioRecord audio = null;
        RandomAccessFile wav = null;
        long dataLen = 0;
        boolean stopNotified = false;
        try {
            File file = new File(wavPath);
            file.getParentFile().mkdirs();
            wav = new RandomAccessFile(file, "rw");
            wav.setLength(0);
            wav.write(new byte[44]); // 文件头，录完再填
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);
            if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            audio.startRecording();
            callback.onStarted();
            byte[] buf = new byte[bufSize];
            while (running) {
                int n = audio.read(buf, 0, buf.length);
                if (n > 0) {
                    wav.write(buf, 0, n);
                    dataLen += n;
                    callback.onData(buf, n);
                } else if (n < 0) {
                    break;
                }
            }
            audio.stop();
            writeWavHeader(wav, dataLen);
            running = false;
            stopNotified = true;
            callback.onStopped();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            running = false;
            if (audio != null) {
                audio.release();
            }
            if (wav != null) {
                try {
                    wav.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!stopNotified) {
                callback.onStopped();
            }
        }
    }

    private static void writeWavHeader(RandomAccessFile wav, long dataLen) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        wav.seek(0);
        wav.writeBytes("RIFF");
        wav.writeInt(Integer.reverseBytes((int) (36 + dataLen)));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1)); // PCM
        wav.writeShort(Short.reverseBytes((short) 1)); // 单声道
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(byteRate));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes((int) dataLen));
    }
}
