/*
 * Supplies a ViewPager with one page per image entry of a task: each page inflates a layout, loads
 * its image with Glide, and opens ViewpageActiviy when tapped. instantiateItem adds the inflated
 * View to the container and also returns that same View as the page key. That is why
 * isViewFromObject compares by identity and why destroyItem can remove the key object directly as
 * a View.
 */
package com.torvelio.zbmang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.activity.ViewpageActiviy;
import com.torvelio.zbmang.bean.TaskShowBean;

import java.util.ArrayList;
import java.util.List;

public class MyViewpager extends PagerAdapter {
    List<TaskShowBean.ImgsBean> views;
    Activity activity;

    public MyViewpager(List<TaskShowBean.ImgsBean> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(activity, R.layout.fragment_item, null);
        ImageView imageView = view.findViewById(R.id.image);
        // The modulo keeps the index inside the list. With an empty list getCount is 0, so no page
        // is ever requested.
        final TaskShowBean.ImgsBean ad = views.get(position % views.size());
        imageView.setOnClickListener(new View.OnClickListener() {//图片点击事件
            @Override
            public void onClick(View v) {
                // The viewer receives a one-element list holding this page's full image address,
                // plus the pager position under "TouchImagePosition".
                ArrayList<String> pList = new ArrayList<>();
                for (int i=0 ; i<1 ;i++){
                    pList.add("http://img.example/"+ad.getUrl());
                }
                Bundle mBundle = new Bundle();
                mBundle.putStringArrayList("TouchImageList", pList);
                mBundle.putInt("TouchImagePosition", position);
                Intent intent = new Intent(activity, ViewpageActiviy.class);
                intent.putExtras(mBundle);
                activity.startActivity(intent);
            }
        });
        // The same placeholder drawable is shown while the image loads and again if the load
        // fails.
        Glide.with(activity).load("http://img.example/" + ad.getUrl()).placeholder(R.mipmap.moren)
                .error(R.mipmap.moren).into(imageView);
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
