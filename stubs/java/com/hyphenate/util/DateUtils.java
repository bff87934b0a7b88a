/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.util;

import java.util.Locale;

public class DateUtils {
    /** A duration in milliseconds as mm:ss. */
    public static String toTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
