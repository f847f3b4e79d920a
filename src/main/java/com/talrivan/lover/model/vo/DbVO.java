package com.talrivan.lover.model.vo;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Base of the xUtils rows that cache one JSON string each. The subclasses only name their table.
 * id is assigned by the app (the current UID, or a fixed version id), so saveOrUpdate replaces
 * the row with that id.
 */
public abstract class DbVO {

    @NoAutoIncrement
    private int id;
    private String value;

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
