package com.zenvelix.chinese.model.bean;

/**
 * Answer of the version check: is_update and force_update are 0 or 1.
 */
public class NewVersion {

    private int is_update;
    private int version_code;
    private String description;
    private int force_update;

    public int getIs_update() {
        return is_update;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getDescription() {
        return description;
    }

    public int getForce_update() {
        return force_update;
    }
}
