/*
 * Output sink with print and println variants.
 */
package com.welridex.core.printter;

public interface Printter {
    void print( String message);
    void println( String message);
}
