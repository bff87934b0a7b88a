/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

/**
 * A body with a file. Sending gives it a remote URL (the sender's file as a file: URI); delivery
 * "downloads" it by copying the file into the receiver's folder.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    String localUrl;
    String remoteUrl;
    String fileName;
    EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    EMFileMessageBody(String localPath) {
        this.localUrl = localPath;
        this.fileName = localPath == null ? null : new File(localPath).getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    /** On send: the file must exist; its URI becomes the remote URL. */
    boolean upload() {
        if (localUrl == null || !new File(localUrl).isFile()) {
            return false;
        }
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        downloadStatus = EMDownloadStatus.SUCCESSED;
        return true;
    }

    /** On delivery: the receiver's copy of the file. */
    void download(File dir, String msgId) {
        File target = EMServer.copyFile(localUrl, dir, msgId + "_" + fileName);
        if (target != null) {
            localUrl = target.getAbsolutePath();
            downloadStatus = EMDownloadStatus.SUCCESSED;
        } else {
            downloadStatus = EMDownloadStatus.FAILED;
        }
    }

    void copyFileFieldsTo(EMFileMessageBody other) {
        other.localUrl = localUrl;
        other.remoteUrl = remoteUrl;
        other.fileName = fileName;
        other.downloadStatus = downloadStatus;
    }
}
