/*
 * Shows sample images for one item in a swipeable pager. onCreate takes the "id" extra from the
 * launching intent, and sample posts it to the processing endpoint. When the reply parses into a
 * non-null list of ChaKanBean, a MyViewpager adapter over that list is attached, so the pager
 * stays empty until then. Each page loads its image with Glide and opens a full-screen viewer when
 * tapped. The left and right arrows step the pager, and the three bottom radio buttons jump to
 * other screens and are unchecked again in onRestart.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.ChaKanBean;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.chakanyangtu_activity)
public class ChaKanYangTu_Activity extends BaseActivity {
    @ViewInject(R.id.chakan_vp)
    private ViewPager chakan_vp;
    private int[] pping = new int[]{R.mipmap.yd1, R.mipmap.yd2, R.mipmap.yd3, R.mipmap.yd4};
    private List<View> data = null;
    List<ChaKanBean> mdata;
    @ViewInject(R.id.rb_task1)
    private RadioButton rb1;
    @ViewInject(R.id.rb_task2)
    private RadioButton rb2;
    @ViewInject(R.id.rb_modiftask2)
    private RadioButton rb3;
String id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     x.view().inject(this);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        mTvForTitle.setText("查看样图");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            finish();
            }
        });
        // The launching intent must carry a string extra "id"; it is kept in a field and sent as
        // the only request parameter.
        id = getIntent().getExtras().getString("id");

        mdata = new ArrayList<>();
        sample(id);

    }

    private void sample( String id) {

        Map<String, String> oMap = new HashMap<>();
        // HashMap.toString turns this into text such as "{id=5}" for id "5", and that text goes
        // into the packet as its last argument.
        oMap.put("id", id);
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        // The body is a single form field "requestData" holding the packet built with the fixed
        // request code "20015" and an empty third argument.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20015", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The parsed list replaces the empty list made in onCreate. The adapter is created
                // only for a non-null result, so a failed parse leaves the pager without one.
                mdata = ChaKanBean.getChaKanBean(json);
                if (mdata != null) {
                    Log.e("11111111", mdata.toString());
                    MyViewpager myViewpager = new MyViewpager(mdata);

                    chakan_vp.setAdapter(myViewpager);
                }
            }

        });
    }

    class MyViewpager extends PagerAdapter {
        List<ChaKanBean> beans;

        public MyViewpager(List<ChaKanBean> beans) {
            this.beans = beans;
        }

        //获取条目的总数。
        @Override
        public int getCount() {
            return beans.size();
        }

        //判断Pager view 是否与要展示的数据有关联，一般写成这样就可以了。
        @Override
        public boolean isViewFromObject(View view, Object object) {
            //判断是否是由对象生成界面
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new page view is inflated for every position and is returned as the key object
            // after being added below. That is why isViewFromObject can compare by identity and
            // destroyItem can remove it directly.
            View view = View.inflate(ChaKanYangTu_Activity.this, R.layout.fragment_item, null);

        ImageView imageView =   (ImageView) view.findViewById(R.id.image);
            final ChaKanBean ad = beans.get(position);
            Log.e("图片地址","http://api.example"+ad.getUrl());

            //点击图片直接放大
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The viewer gets a list holding just this page's full image URL, built by
                    // prefixing the host to the bean's relative path, together with the page
                    // position.
                    ArrayList<String> pList = new ArrayList<String>();
                    for (int i = 0; i < 1; i++) {
                        pList.add("http://api.example"+ ad.getUrl() );
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("TouchImageList", pList);
                    mBundle.putInt("TouchImagePosition", position);

                    Intent intent = new Intent(ChaKanYangTu_Activity.this, ViewpageActiviy.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
            // Glide shows the default image while loading and also when loading fails, so a bad
            // path still leaves a visible picture.
            Glide.with(ChaKanYangTu_Activity.this).load("http://api.example" + ad.getUrl()).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(imageView);


            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Event({R.id.rb_task1,
            R.id.rb_task2,
            R.id.rb_modiftask2,R.id.chakan_left_black,R.id.chakan_right_black})
    private void onclick(View view)
    {
        // The index is read before the switch. ViewPager clamps the target to the adapter range:
        // from item 0, current-1 gives -1 and it stays on 0. With no adapter, the call does nothing.
        int current = chakan_vp.getCurrentItem();
    switch (view.getId())
    {
        case R.id.rb_task1:
          gotoActivity(MainActivity.class);
            break;
        case R.id.rb_task2:
            gotoActivity(Course_Activity.class);
            break;
        case R.id.rb_modiftask2:
         ;
            Bundle bundle = new Bundle();
            bundle.putInt("id",1);
            // Opens the rule screen with an int extra "id" of 1.
            gotoActivity(bundle,ReleaseRule_Activity.class);
            break;
        case R.id.chakan_left_black:
            chakan_vp.setCurrentItem(current-1);
            break;
        case R.id.chakan_right_black:
            chakan_vp.setCurrentItem(current+1);
            break;

    }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears all three bottom buttons when the user comes back, so none still shows as checked
        // after navigating away and returning.
        rb3.setChecked(false);rb2.setChecked(false);rb1.setChecked(false);
    }
}
