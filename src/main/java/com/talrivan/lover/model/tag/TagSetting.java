/*
 * Holds a tag group's type, its label text and the maximum number of tags that may be checked.
 */
package com.talrivan.lover.model.tag;

public class TagSetting {
    public int type;
    public String text;
    public int maxChecked;

    public TagSetting(int type, String text, int maxChencked) {
        this.type = type;
        this.text = text;
        this.maxChecked = maxChencked;
    }
    public TagSetting(int type, String text) {
        // With no limit given, maxChecked is Integer.MAX_VALUE.
        this(type, text, Integer.MAX_VALUE);
    }
}
