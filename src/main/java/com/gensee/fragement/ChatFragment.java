package com.gensee.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.player.Player;
import com.gensee.view.GSImplChatView;

/**
 * 公共聊天：把自己的聊天面板交给 Player 显示房间里的聊天。
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends Fragment {
    private Player mPlayer;
    private GSImplChatView mChatView;

    public ChatFragment(Player player) {
        mPlayer = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChatView = new GSImplChatView(getActivity());
        mPlayer.setGSChatView(mChatView);
        return mChatView;
    }
}
