/*
 * Stand-in for the Easemob red-packet SDK (com.easemob.redpacketsdk / redpacketui): the red-packet
 * and payment service is not available here, so every request is answered "not available" (no
 * packet is paid or opened). Written from the project's callers; called members only.
 */
package com.easemob.redpacketui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A bank card shape: a rounded box in the card's colour. */
public class RPRoundCard extends LinearLayout {

    public RPRoundCard(Context context) {
        super(context);
    }

    public RPRoundCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour as "#RRGGBB" (or a colour name); an unreadable one leaves the card grey. */
    public void setBGColor(String color) {
        int value;
        try {
            value = Color.parseColor(color);
        } catch (RuntimeException e) {
            value = Color.GRAY;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(value);
        drawable.setCornerRadius(16f);
        setBackground(drawable);
    }
}
