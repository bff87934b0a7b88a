/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvetro.tweetwork;

public class Info {
}
