package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a voice clip and its length in
 * seconds.
 */
public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        localUrl = voiceFile.getAbsolutePath();
        fileName = voiceFile.getName();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
