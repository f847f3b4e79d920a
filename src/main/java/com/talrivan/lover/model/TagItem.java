package com.talrivan.lover.model;

/**
 * A text tag with a checked flag, one cell of TagAdapter.
 */
public class TagItem {

    private String text;
    private boolean checked;

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }
}
