package com.gensee.fragement;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gensee.entity.PingEntity;
import com.gensee.player.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播视频区：显示加入、麦克风状态，全屏时切到横屏。
 */
@SuppressLint("ValidFragment")
public class ViedoFragment extends Fragment {
    public final String TAG = "ViedoFragment";
    private Player mPlayer;
    private FrameLayout mVideoLayout;
    private TextView mStateText;
    private boolean isVideoVisible = true;
    /**
     * 全屏（横屏）时为 true，返回键先退出全屏。
     */
    public boolean isFullscreen = false;
    private List<PingEntity> mIdcList = new ArrayList<PingEntity>();

    public ViedoFragment(Player player) {
        mPlayer = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoLayout = new FrameLayout(getActivity());
        mVideoLayout.setBackgroundColor(Color.BLACK);
        mStateText = new TextView(getActivity());
        mStateText.setTextColor(Color.WHITE);
        mStateText.setGravity(Gravity.CENTER);
        mStateText.setText("正在加入直播...");
        mVideoLayout.addView(mStateText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(isVideoVisible ? View.VISIBLE : View.GONE);
        return mVideoLayout;
    }

    private void setState(String text) {
        if (mStateText != null) {
            mStateText.setText(text);
        }
    }

    public void onJoin(boolean isJoin) {
        setState(isJoin ? "已加入直播" : "未加入直播");
    }

    public void onMicOpened(int inviteMediaType) {
        setState("麦克风已打开");
    }

    public void onMicColesed() {
        setState("麦克风已关闭");
    }

    public void onIdcList(List<PingEntity> pingEntities) {
        mIdcList.clear();
        if (pingEntities != null) {
            mIdcList.addAll(pingEntities);
        }
    }

    /**
     * 全屏切横屏，退出全屏切回竖屏。
     */
    public void changedVideoSize(boolean fullscreen) {
        isFullscreen = fullscreen;
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public void changedVideoVisible(int visibility) {
        if (mVideoLayout != null) {
            mVideoLayout.setVisibility(visibility);
        }
    }

    public void setVideoViewVisible(boolean visible) {
        isVideoVisible = visible;
        changedVideoVisible(visible ? View.VISIBLE : View.GONE);
    }
}
