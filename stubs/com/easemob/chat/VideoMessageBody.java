package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a video with its thumbnail
 * picture, its length in seconds and its file size. The thumbnail is sent along like the video.
 */
public class VideoMessageBody extends FileMessageBody {
    private final int length;
    private final long fileLength;
    String localThumb;
    String thumbnailUrl;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        localUrl = videoFile.getAbsolutePath();
        fileName = videoFile.getName();
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
