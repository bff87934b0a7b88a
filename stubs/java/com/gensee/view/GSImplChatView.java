/*
 * Stand-in for Gensee's GSImplChatView (Gensee live-class player SDK, not served; the live service is not rebuilt): the room's chat panel; with no live room it shows that the
 * live service is not available.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GSImplChatView extends FrameLayout {

    public GSImplChatView(Context context) {
        this(context, null);
    }

    public GSImplChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView state = new TextView(context);
        state.setGravity(Gravity.CENTER);
        state.setText("直播服务不可用");
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
