/*
 * Grid adapter showing one image per entry of a string list, loaded with Glide into a recycled
 * cell. Each string becomes a load address through getImageUrl, which returns it unchanged here
 * and which subclasses override to change the source.
 */
package com.torvelio.zbmang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;

import java.util.List;

/**
 * 显示从相册选择的图片（本地路径）
 */
public class MyGridViewApapter extends BaseAdapter {
    /**
     * Shared by reference with the caller and visible to subclasses, which read it in getImageUrl.
     */
    protected List<String> mList;
    protected Context mContext;

    public MyGridViewApapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 图片的加载地址
     */
    protected String getImageUrl(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled without a holder, so the ImageView is looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.modify_gridview, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
        // The same drawable serves as placeholder and error image, so a path that fails to load
        // looks like one still loading.
        Glide.with(mContext).load(getImageUrl(position)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(image);
        return convertView;
    }
}
