/*
 * Stand-in for Gensee's OnTaskRet (Gensee live-class player SDK, not served; the live service is not rebuilt): the outcome of a player request.
 */
package com.gensee.taskret;

public interface OnTaskRet {

    void onTaskRet(boolean ret, int code, String desc);
}
