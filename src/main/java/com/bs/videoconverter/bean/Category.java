/*
 * Plain mutable record of a numbered, named path, with two independent boolean flags that start
 * false; callers read and write the public fields directly, since every accessor is private.
 */
package com.bs.videoconverter.bean;

public final class Category {

    public int id;
    public String name;
    public String path;
    public boolean selected = false;
    public boolean checked = false;

    public Category(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    private int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }
}
