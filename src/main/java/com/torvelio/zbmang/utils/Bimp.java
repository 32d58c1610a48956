/*
 * Shared static state for picking images: the selection limit and the currently selected items.
 */
package com.torvelio.zbmang.utils;

import java.util.ArrayList;

/**
 * 已选图片
 */
public class Bimp {
    //最多可选的图片数（文本）
    public static String max = "9";

    /**
     * One list for the whole process, shared by every screen that reads or changes it.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
