package com.talrivan.lover.model;

import java.io.Serializable;

/**
 * A selectable label from the tag dictionary (hobbies, props_m, props_f, ...). clone is public and
 * does not throw, so LabelManager can copy lists whose checked flags change independently.
 */
public class LabelModel implements Serializable, Cloneable {

    private static final long serialVersionUID = -5496337431000187164L;

    private int id;
    private String type;
    private String name;
    private boolean checked;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public LabelModel clone() {
        LabelModel o = null;
        try {
            // The fields are primitives or Strings, so the shallow copy shares nothing mutable.
            o = (LabelModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
