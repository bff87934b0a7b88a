/*
 * Stand-in for com.lanvatia.AIEngineHelper (helper of the native speech-scoring engine; not rebuilt):
 * copies an asset (the engine's provision file) into the app's files folder once.
 */
package com.lanvatia;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Path of the extracted copy, or null when the asset is missing. unzip is not needed by any caller. */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File target = new File(getFilesDir(context), name);
        if (target.exists()) {
            return target.getAbsolutePath();
        }
        try {
            InputStream in = context.getAssets().open(name);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }
}
