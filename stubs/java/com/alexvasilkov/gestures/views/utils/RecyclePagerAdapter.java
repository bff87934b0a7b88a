/*
 * Stand-in for gesture-views' RecyclePagerAdapter under its older package name (views.utils); the served
 * gesture-views 2.5.2 keeps it in ...gestures.commons. It hands on to that served adapter: pages are made
 * by onCreateViewHolder, bound by onBindViewHolder and their holders reused.
 */
package com.alexvasilkov.gestures.views.utils;

import android.view.View;

public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.ViewHolder>
        extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter<VH> {

    public static class ViewHolder extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
