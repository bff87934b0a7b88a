/*
 * Caches one cell's title, rate and option-content views plus a progress bar.
 */
package com.calvetro.traceclass.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

final class CellHolder2 {
    TextView tvTitle;
    TextView tvRaTe;
    TextView tvOptionContent;
    ProgressBar pbRate;
}
