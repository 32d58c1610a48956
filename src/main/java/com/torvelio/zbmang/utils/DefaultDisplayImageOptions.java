/*
 * Carries only a corner radius for image display.
 */
package com.torvelio.zbmang.utils;

import android.content.Context;

/**
 * 图片显示参数（由 Glide 加载时使用）
 */
public class DefaultDisplayImageOptions {

    //圆角半径，0 表示完整显示不做圆角
    public int radius;

    public DefaultDisplayImageOptions(int radius) {
        this.radius = radius;
    }

    /**
     * The context argument is not used; the result holds only the given radius.
     */
    public static DefaultDisplayImageOptions getDefaultDisplayImageOptionsRounded(Context context, int radius) {
        return new DefaultDisplayImageOptions(radius);
    }
}
