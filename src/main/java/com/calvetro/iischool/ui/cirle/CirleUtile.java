/*
 * Copies a string to the system clipboard as plain text labeled "text", replacing the current
 * primary clip.
 */
package com.calvetro.iischool.ui.cirle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CirleUtile {
    public static void setClipboard(Context context,String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", str);
        clipboard.setPrimaryClip(mClipData);
    }
}
