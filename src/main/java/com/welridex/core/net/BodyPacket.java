/*
 * Deprecated HTTP packet whose request body is supplied as one string.
 */
package com.welridex.core.net;

/**
 * http包 send body
 * */
@Deprecated
public abstract class BodyPacket extends HttpPacket {
    public abstract String sendPacket();
}
