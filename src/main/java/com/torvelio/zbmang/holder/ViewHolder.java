/*
 * Caches row views for list adapters. get either inflates a new row or reuses the holder stored in
 * a recycled view's tag. getView looks up child views by id once per row and caches them, and the
 * chained setters all go through that cache to fill text, colors, visibility, backgrounds, click
 * handlers and images.
 */
package com.torvelio.zbmang.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.grobal.CommonListener;
import com.torvelio.zbmang.utils.DefaultDisplayImageOptions;

/**
 * 通用列表的ViewHolder
 */
public class ViewHolder {
    /**
     * Maps view id to child view for this row; it lives as long as the inflated row, so each id is
     * searched at most once.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag lets get find it again when the adapter passes this view
        // back as convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Assumes any convertView was created by this class; a view with another tag would fail
        // the cast.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The row is reused for a new position, so the stored position is updated while the cached
        // child views stay valid.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * 设置文字和文字颜色
     */
    public ViewHolder setTextColor(int viewId, String text, int color) {
        TextView tv = getView(viewId);
        tv.setText(text);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextBackgroundResource(int viewId, int drawableRes) {
        getView(viewId).setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * 行内控件点击，回调当前行位置
     */
    public ViewHolder setOnClickListener(int viewId, final int position, final CommonListener listener) {
        // The listener reports the position given here, not the stored one; because rows are
        // recycled, this must be called again on every bind so the new listener replaces the old.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.commonListener(v, position);
            }
        });
        return this;
    }

    /**
     * 加载网络图片（完整显示）
     */
    public ViewHolder setImageByUrl(int viewId, String url, Context context, DefaultDisplayImageOptions options) {
        ImageView iv = getView(viewId);
        // The same image is shown while loading and on failure, and fitCenter scales it to fit
        // inside the view without cropping.
        Glide.with(context).load(url).placeholder(R.mipmap.moren).error(R.mipmap.moren).fitCenter().into(iv);
        return this;
    }

    /**
     * 完整显示图片的参数（不做圆角）
     */
    public DefaultDisplayImageOptions getWholeOptions() {
        return new DefaultDisplayImageOptions(0);
    }
}
