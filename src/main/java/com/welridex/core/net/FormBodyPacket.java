/*
 * Deprecated HTTP packet whose request body is a form map of string pairs.
 */
package com.welridex.core.net;

import java.util.Map;

/**
 * http包 send form
 * */
@Deprecated
public abstract class FormBodyPacket extends HttpPacket {
    public abstract Map<String,String> sendPacket();
}
