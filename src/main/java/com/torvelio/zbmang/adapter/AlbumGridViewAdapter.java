/*
 * Grid adapter for the album: each cell shows an image path through Glide, a full-cell
 * ToggleButton and a chosen marker. The checked state is derived on every bind from whether the
 * item is in the shared selected list, so recycled cells do not carry the previous item's state.
 * Taps are forwarded with the toggle, position, new state and marker to one listener, which owns
 * the selection rules and may undo the toggle.
 */
package com.torvelio.zbmang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.utils.ImageItem;

import java.util.ArrayList;

/**
 * 相册图片网格：每格一张图片、一个覆盖整格的 ToggleButton 和一个“已选”标记
 */
public class AlbumGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageItem> dataList;
    /**
     * The caller's selection list, held by reference; the adapter only reads it and the listener
     * changes it.
     */
    private ArrayList<ImageItem> selectedDataList;
    /**
     * Must be set before the first tap, since each click handler calls it directly.
     */
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
                                ArrayList<ImageItem> selectedDataList) {
        mContext = c;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Views are looked up once per inflated cell and kept in the tag, so recycled cells skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.plugin_camera_select_imageview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_toggle);
            viewHolder.choosetoggle = (Button) convertView.findViewById(R.id.album_choosed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        Glide.with(mContext).load(item.getImagePath()).placeholder(R.mipmap.moren)
                .error(R.mipmap.moren).centerCrop().into(viewHolder.imageView);
        // 已在选中列表里的图片显示为选中
        boolean selected = selectedDataList.contains(item);
        // setChecked does not fire the OnClickListener, so rebinding never reports a tap.
        viewHolder.toggleButton.setChecked(selected);
        viewHolder.choosetoggle.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener is attached on each bind, replacing the one for the cell's previous
        // position, so the captured position matches the bound item.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后 ToggleButton 已切换，isChecked 是新的状态
                mOnItemClickListener.onItemClick(viewHolder.toggleButton, position,
                        viewHolder.toggleButton.isChecked(), viewHolder.choosetoggle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView;
        ToggleButton toggleButton;
        Button choosetoggle;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        /**
         * view is the toggle in its new state and chooseBt is the cell's chosen marker, so the
         * listener can show or hide it or revert the toggle.
         */
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
    }
}
