/*
 * Same grid as its parent, except each relative path is prefixed with a fixed server base address
 * before loading.
 */
package com.torvelio.zbmang.adapter;

import android.content.Context;

import java.util.List;

/**
 * 显示客服会话中服务器上的图片（相对路径）
 */
public class MyGridViewApaptert extends MyGridViewApapter {

    public MyGridViewApaptert(List<String> imgs, Context context) {
        super(imgs, context);
    }

    @Override
    protected String getImageUrl(int position) {
        return "http://api.example" + mList.get(position);
    }
}
