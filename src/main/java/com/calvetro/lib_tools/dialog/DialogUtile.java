/*
 * Pairs a bare Dialog subclass, which only forwards its context, with a nested listener interface
 * whose single method takes an int.
 */
package com.calvetro.lib_tools.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogUtile extends Dialog {

    public DialogUtile(Context context) {
        super(context);
    }

    public interface DlialogListener {
        void onDlialogListener(int momentNo);
    }

}
