package com.talrivan.lover.model;

/**
 * One profession option: its name and its tab (1 school, 0 job).
 */
public class ProfessionModel {

    private String name;
    private int type;

    public ProfessionModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
