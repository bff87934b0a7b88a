/*
 * Exposes the library name and version as compile-time constants, which Java copies into the code
 * that uses them.
 */
package com.welridex.core;

public final class Version {

    public static final String NAME = "welridex";

    public static final String VERSION = "1.0.0";

}
