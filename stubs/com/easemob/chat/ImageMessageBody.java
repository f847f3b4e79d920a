package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): a picture; its thumbnail url is
 * the remote url of the picture itself.
 */
public class ImageMessageBody extends FileMessageBody {
    String thumbnailUrl;

    public ImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
        fileName = imageFile.getName();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
