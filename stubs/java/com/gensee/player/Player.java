/*
 * Stand-in for Gensee's Player (Gensee live-class player SDK, not served; the live service is not rebuilt). There is no live room to reach: join() answers onJoin(JOIN_CONNECT_FAILED)
 * (10, cannot reach the server) on the main thread, and requests made in a room (hand up, mic, roll call)
 * answer onTaskRet(false, ...). The views given to it are kept.
 */
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplVoteView;
import com.gensee.vote.OnVoteListener;

public class Player {
    public static final int JOIN_CONNECT_FAILED = 10;
    private static final String NOT_AVAILABLE = "直播服务不可用";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private boolean audioOff;
    private boolean videoOff;
    private GSImplChatView chatView;
    private GSDocViewGx docView;
    private GSImplVoteView voteView;
    private OnVoteListener voteListener;

    public void join(Context context, InitParam initParam, final OnPlayListener playListener) {
        listener = playListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListener != null) {
                    playListener.onJoin(JOIN_CONNECT_FAILED);
                }
            }
        });
    }

    /** Not in a room, so there is nothing to leave. */
    public void leave() {
        listener = null;
    }

    public void release(Context context) {
        listener = null;
        chatView = null;
        docView = null;
        voteView = null;
        voteListener = null;
    }

    public void audioSet(boolean off) {
        audioOff = off;
    }

    public void videoSet(boolean off) {
        videoOff = off;
    }

    private void refuse(OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(false, -1, NOT_AVAILABLE);
        }
    }

    public void handUp(boolean up, OnTaskRet ret) {
        refuse(ret);
    }

    public void inviteAck(int type, boolean accept, OnTaskRet ret) {
        refuse(ret);
    }

    public void openMic(Context context, boolean open, OnTaskRet ret) {
        refuse(ret);
    }

    public void rollCallAck(boolean accept, OnTaskRet ret) {
        refuse(ret);
    }

    public void setGSChatView(GSImplChatView view) {
        chatView = view;
    }

    public void setGSDocViewGx(GSDocViewGx view) {
        docView = view;
    }

    public void setGSVoteView(GSImplVoteView view) {
        voteView = view;
    }

    public void setOnVoteListener(OnVoteListener listener) {
        voteListener = listener;
    }
}
