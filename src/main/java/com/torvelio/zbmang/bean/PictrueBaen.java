/*
 * Wraps one image string, set at construction and read through getBitmap.
 */
package com.torvelio.zbmang.bean;

/**
 * 照片bean类
 */

public class PictrueBaen {
    private String bitmap;

    public PictrueBaen(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getBitmap() {
        return bitmap;
    }
}
