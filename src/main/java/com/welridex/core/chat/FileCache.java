/*
 * Supplies the cache locations for recorded audio and user avatars.
 */
package com.welridex.core.chat;

import java.io.File;

public interface FileCache {
    /**
     * 获取录音缓存文件夹
     */
    String getAudioPath();

    /**
     * 获取用户头像的缓存文件夹
     */
    File getAvatorFile();
}
