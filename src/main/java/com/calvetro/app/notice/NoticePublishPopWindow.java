/*
 * PopupWindow subclass whose dismiss override only calls the parent's dismiss.
 */
package com.calvetro.app.notice;

import android.widget.PopupWindow;

public class NoticePublishPopWindow extends PopupWindow {

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
