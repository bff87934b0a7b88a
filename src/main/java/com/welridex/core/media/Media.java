/*
 * Contract for an audio player: playAudioAsyn plays a resource given by a local name and a URI and
 * reports to a MediaListener. start, pause, stop, reset and release drive playback, and isPlaying
 * reports its state. The three host-listener methods are deprecated.
 */
package com.welridex.core.media;

/**
 * createMedia returns whatever type the caller binds to T, and its flag says whether to release
 * the player when creation fails.
 */
public interface Media {
    /**
     * 播放声音资源
     * */
    public void playAudioAsyn(final String aLocalRes, final String aURI, final MediaListener mediaListerner);

    /**
     * 设置media主机
     * */
    @Deprecated
    public void setMediaHost(OnMediaHostListener mediaHostListerner);

    /**
     * 添加MediaHost的监听事件
     * @deprecated
     * */
    @Deprecated
    public void addOnMediaHostListener(OnMediaHostListener mediaHostListerner);

    /**
     * 删除MediaHost的监听事件
     * @deprecated
     * */
    @Deprecated
    public void removeOnMediaHostListener(OnMediaHostListener mediaHostListerner);

    /**
     * 开始播放声音
     * */
    public void start();

    /**
     * 暂停播发声音
     * */
    public void pause();

    /**
     * 播放完毕后停留时间后退出并unlock
     * */
    public void release();

    /**
     * 停止播放声音
     * */
    public void stop();

    /**
     * 重置时取消mediaplayer的一些设置
     * */
    public void reset();

    /**
     * 创建媒体类,
     * 如果create媒体类创建失败,硬件或别的原因不支持
     * 需要将mediaplayer结构释放
     * */
    public <T> T createMedia(boolean isRleaseMedia);

    /**
     * 返回MediaPlay是否正在播放
     * */
    public boolean isPlaying();
}
