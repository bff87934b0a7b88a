/*
 * Stand-in for ZBar's net.sourceforge.zbar.Config (the served ZBar AAR needs its native library): the
 * scanner setting names. Decoding is handed on to ZXing core (see ImageScanner).
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
