package com.talrivan.lover.model.view;

import java.io.Serializable;

/**
 * A list tab: its label and the list type it requests. Serializable because LoverListViewModel,
 * which holds the tabs, is cached with SimpleStorageUtil.
 */
public class TypeItem implements Serializable {

    private static final long serialVersionUID = 5101874461254006871L;

    private String content;
    private int type;

    public TypeItem() {
    }

    public TypeItem(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
