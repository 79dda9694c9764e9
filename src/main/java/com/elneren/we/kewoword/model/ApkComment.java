/*
 * Holds a display name and an Android package name, set once in the constructor and read only
 * through getters.
 */
package com.elneren.we.kewoword.model;

/**
 * 应用市场
 */
public class ApkComment {
    private String name, packName;

    public ApkComment(String name, String packName) {
        this.name = name;
        this.packName = packName;
    }

    public String getName() { return name; }
    public String getPackName() { return packName; }
}
