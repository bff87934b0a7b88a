/*
 * Generates string ids made of a random five-character prefix, chosen once per class load, and a
 * shared counter. For example, the first two calls to nextID give prefix-0 and prefix-1.
 */
package com.welridex.core.util;

import java.util.Random;

/**
 * 包括产生消息函数
 * */
public class IDUtil {
    /**
     * Counter shared by all callers, advanced only inside the synchronized nextID.
     */
    private static long id = 0;
    private static Random randGen = new Random();
    /**
     * Pool of 72 characters, made of digits and lower-case letters followed by digits and
     * upper-case letters.
     */
    private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" +
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ" ).toCharArray();
    private static String prefix = randomString( 5 ) + "-";

    /**
     * Returns null for a length below 1; otherwise fills each slot with the character at
     * randGen.nextInt(71).
     */
    private static String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char [] randBuffer = new char[length];
        for (int i=0; i<randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
        }
        return new String(randBuffer);
    }

    /**
     * Returns the next unique id.
     * @return a unique id.
     */
    public static synchronized String nextID() {
        // Post-increment, so the first id ends in 0.
        return prefix + Long.toString( id++ );
    }

    /**
     * messageID由两次nextID拼接而成
     * */
    public static synchronized String nextMessageID(){

        // Both calls run under the same class lock, so the two numbers are consecutive, for
        // example prefix-4prefix-5.
        StringBuffer _s = new StringBuffer();
        _s.append( IDUtil.nextID() );
        _s.append( IDUtil.nextID() );
        return _s.toString();
    }
}
