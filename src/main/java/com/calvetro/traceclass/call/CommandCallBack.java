/*
 * Receiver for integer commands broadcast by CommandCallManager.postCall.
 */
package com.calvetro.traceclass.call;

public interface CommandCallBack {
    void onCommandCall(int cmd);
}
