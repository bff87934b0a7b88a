/*
 * Prints to standard output only when the constructor was given true; when it was given false,
 * both println and print drop the message.
 */
package com.welridex.backends.android.printter;

import com.welridex.core.printter.Printter;

public class AndroidPrintter implements Printter {

    /**
     * The only constructor overwrites this initial false, so the value passed in decides every
     * call.
     */
    private boolean out = false;

    public AndroidPrintter(boolean out) {
        this.out = out;
    }

    @Override
    public void println(String msg) {
        if (out) {
            System.out.println(msg);
        }
    }

    @Override
    public void print(String msg) {
        if (out) {
            System.out.print(msg);
        }
    }

}
