/*
 * Stand-in for Gensee's GSDocViewGx (Gensee live-class player SDK, not served; the live service is not rebuilt): the document view the player draws pages into; taps reach the
 * listener. With no live room no page is shown.
 */
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.pdu.GSDocView;

public class GSDocViewGx extends GSDocView {
    private boolean adaptHeightAlignLeft;
    private boolean adaptWidthAlignTop;

    public GSDocViewGx(Context context) {
        this(context, null);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (docViewEventListener != null) {
                    docViewEventListener.onSingleClicked(GSDocViewGx.this);
                }
            }
        });
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        docViewEventListener = listener;
    }

    public void showAdaptViewHeightAlignLeft() {
        adaptHeightAlignLeft = true;
    }

    public void showAdaptViewWidthAlignTop() {
        adaptWidthAlignTop = true;
    }
}
