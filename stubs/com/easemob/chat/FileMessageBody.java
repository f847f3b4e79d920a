package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): content that is a file. The
 * sender sets the local file; on send the service keeps a copy of it and sets the remote url to
 * that copy's file: url (there is no file server), which the receiver reads.
 */
public abstract class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    String fileName;

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + ",local:" + localUrl + ",remote:" + remoteUrl;
    }
}
