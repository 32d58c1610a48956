/*
 * Full-screen pager over a list of image sources passed in the intent, opening at the given
 * position. Each page inflates an item layout and loads its source with Glide; pages are added to
 * and removed from the pager's container as the ViewPager asks, and the inflated view itself
 * serves as the page key.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;

import java.util.ArrayList;

/**
 * 全屏查看图片：extras "TouchImageList"（网址或本地路径）和 "TouchImagePosition"（当前位置）
 */
public class ViewpageActiviy extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.viewpage_activity);
        // Both extras are expected: without extras the bundle is null, and without TouchImageList
        // getCount has no list to size.
        Bundle bundle = getIntent().getExtras();
        list = bundle.getStringArrayList("TouchImageList");
        viewPager = (ViewPager) findViewById(R.id.viewpage_vp);
        // The adapter is set before setCurrentItem so the position is applied against a known page
        // count; a missing position extra reads as 0.
        viewPager.setAdapter(new ImagePagerAdapter());
        // setCurrentItem 会把位置限制在 [0, size-1]
        viewPager.setCurrentItem(bundle.getInt("TouchImagePosition"));
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Views are their own keys because instantiateItem returns the inflated view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent and then added to the container below, since the page must
            // be in the container for the pager to show it.
            View view = View.inflate(ViewpageActiviy.this, R.layout.fragment_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide 同时支持 http 地址和本地文件路径
            Glide.with(ViewpageActiviy.this).load(list.get(position)).placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it from its window of kept pages.
            container.removeView((View) object);
        }
    }
}
