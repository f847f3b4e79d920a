/*
 * Plain holder for a video's id, title, path, size and duration.
 */
package com.talrivan.lover.utils.chat.classes;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int size;
    //视频时间
    public int duration;
}
