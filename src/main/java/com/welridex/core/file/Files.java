/*
 * Reports whether the device has an SD card.
 */
package com.welridex.core.file;

public interface Files {
    boolean hasSdcard();
}
