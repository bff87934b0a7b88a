/*
 * Stand-in for Gensee's GSDocView (Gensee live-class player SDK, not served; the live service is not rebuilt): the view that shows the room's shared document; with no live room
 * it stays empty.
 */
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSDocView extends FrameLayout {

    public interface OnDocViewEventListener {
        boolean onSingleClicked(GSDocView docView);

        boolean onDoubleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int direction, int type);
    }

    protected OnDocViewEventListener docViewEventListener;

    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
