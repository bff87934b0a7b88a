/*
 * Stand-in for the Easemob (Hyphenate) IM SDK: an in-process IM (no network, no native core).
 * Written from the project's callers; called members only.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile == null ? null : voiceFile.getAbsolutePath());
        this.length = duration;
    }

    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody copy() {
        EMVoiceMessageBody body = new EMVoiceMessageBody(null, length);
        copyFileFieldsTo(body);
        return body;
    }

    @Override
    public String toString() {
        return "voice:" + fileName + ",length:" + length;
    }
}
