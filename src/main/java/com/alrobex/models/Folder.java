/*
 * Mutable holder for a named photo group: its name, a cover Photo and a count.
 */
package com.alrobex.models;

public class Folder {
    public String mName;
    public Photo mCover;
    public int mSize;

    public Folder(String mName, Photo mCover, int mSize) {
        this.mName = mName;
        this.mCover = mCover;
        this.mSize = mSize;
    }
}
