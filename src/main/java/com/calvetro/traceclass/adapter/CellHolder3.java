/*
 * Caches one cell's icon image and name text views.
 */
package com.calvetro.traceclass.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CellHolder3 {
    ImageView ivIcon;
    TextView tvName;
}
