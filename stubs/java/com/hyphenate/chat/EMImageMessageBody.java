/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailLocalPath;
    private String thumbnailUrl;
    private EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.PENDING;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        super(imageFile == null ? null : imageFile.getAbsolutePath());
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    boolean upload() {
        if (!super.upload()) {
            return false;
        }
        thumbnailUrl = remoteUrl;
        thumbnailLocalPath = localUrl;
        thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;
        return true;
    }

    @Override
    void download(File dir, String msgId) {
        String source = localUrl;
        super.download(dir, msgId);
        File thumb = EMServer.copyFile(source, dir, "th_" + msgId + "_" + fileName);
        if (thumb != null) {
            thumbnailLocalPath = thumb.getAbsolutePath();
            thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;
        } else {
            thumbnailDownloadStatus = EMDownloadStatus.FAILED;
        }
    }

    /** Fetches the thumbnail again from the remote file when the local one is gone. */
    void downloadThumbnail(File dir, String msgId) {
        if (thumbnailLocalPath != null && new File(thumbnailLocalPath).isFile()) {
            thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;
            return;
        }
        String source = thumbnailUrl == null ? null : android.net.Uri.parse(thumbnailUrl).getPath();
        File thumb = EMServer.copyFile(source, dir, "th_" + msgId + "_" + fileName);
        thumbnailDownloadStatus = thumb != null ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
        if (thumb != null) {
            thumbnailLocalPath = thumb.getAbsolutePath();
        }
    }

    @Override
    EMMessageBody copy() {
        EMImageMessageBody body = new EMImageMessageBody((File) null);
        copyFileFieldsTo(body);
        body.thumbnailLocalPath = thumbnailLocalPath;
        body.thumbnailUrl = thumbnailUrl;
        body.thumbnailDownloadStatus = thumbnailDownloadStatus;
        body.sendOriginalImage = sendOriginalImage;
        return body;
    }

    @Override
    public String toString() {
        return "image:" + fileName;
    }
}
