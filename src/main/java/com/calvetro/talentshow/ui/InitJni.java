/*
 * Stand-in for the native video transcoder (a JNI library that the first commit does not hold and no
 * served package provides). zipVideoSize copies the video unchanged to the output path, so the upload
 * that follows sends the original file.
 */
package com.calvetro.talentshow.ui;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class InitJni {

    /**
     * 压缩视频：返回0成功，其他失败
     */
    public int zipVideoSize(String videoPath, String outPath) {
        try {
            FileUtils.copyFile(new File(videoPath), new File(outPath));
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
