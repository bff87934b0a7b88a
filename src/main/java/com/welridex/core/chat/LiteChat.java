/*
 * Holds one static, raw-typed ChatClient, which stays null until it is assigned.
 */
package com.welridex.core.chat;

public class LiteChat {

    public static ChatClient chatclient;

}
