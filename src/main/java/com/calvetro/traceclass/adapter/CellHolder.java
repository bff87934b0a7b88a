/*
 * Caches one cell's title view, rate view and progress bar.
 */
package com.calvetro.traceclass.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

final class CellHolder {
    TextView tvTitle;
    TextView tvRaTe;
    ProgressBar pbRate;
}
