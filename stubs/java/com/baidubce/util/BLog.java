/*
 * Stand-in for the Baidu BCE SDK's BLog switch (BOS object storage, not served).
 */
package com.baidubce.util;

public class BLog {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
