/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private String localThumb;
    private String thumbnailUrl;
    private int duration;
    private long fileLength;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long fileLength) {
        super(videoFilePath);
        this.localThumb = thumbPath;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    boolean upload() {
        if (!super.upload()) {
            return false;
        }
        if (fileLength <= 0) {
            fileLength = new File(localUrl).length();
        }
        if (localThumb != null && new File(localThumb).isFile()) {
            thumbnailUrl = Uri.fromFile(new File(localThumb)).toString();
        }
        return true;
    }

    @Override
    void download(File dir, String msgId) {
        String thumbSource = localThumb;
        super.download(dir, msgId);
        File thumb = EMServer.copyFile(thumbSource, dir, "th_" + msgId + "_" + (thumbSource == null ? "" : new File(thumbSource).getName()));
        localThumb = thumb == null ? null : thumb.getAbsolutePath();
    }

    @Override
    EMMessageBody copy() {
        EMVideoMessageBody body = new EMVideoMessageBody(null, localThumb, duration, fileLength);
        copyFileFieldsTo(body);
        body.thumbnailUrl = thumbnailUrl;
        return body;
    }

    @Override
    public String toString() {
        return "video:" + fileName + ",duration:" + duration;
    }
}
