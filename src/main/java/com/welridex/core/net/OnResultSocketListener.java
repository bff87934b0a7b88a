/*
 * Deprecated marker subtype of OnResultListener for socket results.
 */
package com.welridex.core.net;

@Deprecated
public interface OnResultSocketListener extends OnResultListener{


}
