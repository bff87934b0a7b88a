/*
 * Receives integer notification codes, such as the one defined here.
 */
package com.welridex.core.call;

public interface Call {

    //请求好友圈我的收藏
    int CODE_FRIENDS_CIRLE_MY_COllECT = 1000;

    void onCall(int code);

}
