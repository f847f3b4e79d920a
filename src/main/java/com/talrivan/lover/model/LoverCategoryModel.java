package com.talrivan.lover.model;

/**
 * A lover category of LoverCategoryManager's table: its id and display name.
 */
public class LoverCategoryModel {

    private int id;
    private String name;

    public LoverCategoryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
