/*
 * Shows a task's images in a pager, with a status button that can file an appeal. onCreate reads
 * the "id" extra and calls unqualied_img, which parses the reply with UnquaBean.getUnquaBean,
 * installs a MyViewpager over its list and styles the button from the status. Status "2" makes the
 * button call appeal, which posts the same id and, on success, gives the button the look used for
 * status "4". The arrow buttons move the pager one page, and two other buttons open the
 * sample-image and rules screens through gotoActivity.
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
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.UnquaBean;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 不合格任务申请
 */

public class UnqualifiedTaskTo_Activity extends BaseActivity{
    @ViewInject(R.id.unqua_left_black)//左边按钮
    private ImageView unqua_left_black;

    @ViewInject(R.id.unqua_right_black)//右边按钮
    private ImageView unqua_right_black;

    @ViewInject(R.id.unqua_vp)
    private ViewPager unqua_vp;

    @ViewInject(R.id.unqua_buts)//状态按钮
    private Button unqua_buts;
    private UnquaBean mdata;
    private int[] pping={R.mipmap.yd1,R.mipmap.yd2,R.mipmap.yd3,R.mipmap.yd4,};
    private List<View>  data=null;
    /**
     * Empty until onCreate replaces it with the intent's "id"; appeal reads this field, not a
     * parameter.
     */
    String id="";
    /**
     * Last parsed reply; the button listener reads its status at tap time, not when the listener
     * was attached.
     */
    UnquaBean unquaBean=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unqualifiedto_activity);
        x.view().inject(this);
        setColor(this,ContextCompat.getColor(this, R.color.bage));
        setTitle();

        mTvForTitle.setText("不合格任务");

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry extras holding an "id" string.
        id = getIntent().getExtras().getString("id");
        unqualied_img(id);
    }

    //网络请求
    private void unqualied_img(String id){
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id",id);//任务Id
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        // The payload is the map's toString, e.g. "{id=42}", packed by PacketUtil under this
        // request's code.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20012", "",oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A null result leaves the pager without an adapter and the button with no
                // listener and its layout defaults.
                unquaBean=UnquaBean.getUnquaBean(json);
                if (unquaBean!=null){
                    MyViewpager myViewpager=new MyViewpager(unquaBean.getList());
                    unqua_vp.setAdapter(myViewpager);
                    //按钮状态
                    switch (unquaBean.getStatus()) {
                        case "2":
                            unqua_buts.setText("申诉");
                            unqua_buts.setBackgroundResource(R.drawable.green_but);
                            break;
                        case "4":
                            unqua_buts.setText("申诉中");
                            unqua_buts.setBackgroundResource(R.drawable.green_too_but);
                            break;
                        case "5":
                            unqua_buts.setText("申诉失败");
                            unqua_buts.setBackgroundResource(R.drawable.green_three_but);
                            break;
                    }
                    unqua_buts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only status "2" does anything on tap; taps in "4" or "5" are
                            // ignored.
                            switch (unquaBean.getStatus()) {
                                case "2":
                                    appeal();
                                    break;
                                case "4":
                                    break;
                                case "5":
                                    break;
                            }
                        }
                    });

                }

            }
        });


    }
    /*
    * 申诉
    * */

    private void appeal(){
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id",id);//任务Id
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20013", "",oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object=new JSONObject(json);
                    // getJSONObject throws if "data" is missing, which ends in the catch with no
                    // toast.
                    JSONObject data=object.getJSONObject("data");
                    JSONObject state=object.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(data)){
                    }
                    if (StringUtil.isJSONObjectNotEmpty(state)){

                        String mCode=state.optString("code");
                        if ("000".equals(mCode)){
                            String type=data.optString("type");
                            switch (type) {
                                case "1":
                                    // Only the button's look changes to the "4" style; unquaBean
                                    // still reports "2", so the listener keeps sending taps to
                                    // appeal.
                                    ToastUtil.show("申诉成功");
                                    unqua_buts.setText("申诉中");
                                    unqua_buts.setBackgroundResource(R.drawable.green_too_but);
                                    break;
                                case "2":
                                    ToastUtil.show("已经申诉了");
                                    break;
                            }
                        }else{
                            // Of the error values, only "time_error" has a message; others show
                            // nothing.
                            String err=data.optString("ERROR_Param_Format");
                            switch (err) {
                                case "time_error":
                                    ToastUtil.TextToast("只有在任务审核36小时内能申诉其他时间不能");
                                    break;
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //点击事件
    @Event(value = {R.id.unqua_left_black,R.id.unqua_right_black,R.id.rb2_unqua,R.id.rb3_unqua})
    private void onclick(View v){

        int currentPage=unqua_vp.getCurrentItem();
        Bundle bundle = new Bundle();
        switch(v.getId()){
            case R.id.unqua_left_black:
                // ViewPager clamps the index, so going left on page 0 or right on the last page
                // stays where it is.
                unqua_vp.setCurrentItem(currentPage-1);
                break;
            case R.id.unqua_right_black:
                unqua_vp.setCurrentItem(currentPage+1);
                break;
            case R.id.rb2_unqua:
                showToast("查看样图");
                bundle.putString("id", id);
                gotoActivity(bundle,ChaKanYangTu_Activity.class);
                break;
            case R.id.rb3_unqua:
                showToast("申诉规则");
                // The rules screen gets an int 0 under "id", unlike the sample screen, which gets
                // the task id string.
                bundle.putInt("id",0);
                gotoActivity(bundle,ReleaseRule_Activity.class);
                break;
        }
    }
    //图片轮播
    class MyViewpager extends PagerAdapter{

        List<UnquaBean.ListBean> views;

        public MyViewpager(List<UnquaBean.ListBean> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,final int position) {
            //inflate
            View view=View.inflate(UnqualifiedTaskTo_Activity.this,R.layout.fragment_item,null);
            //findViewbyid
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final UnquaBean.ListBean ad=views.get(position);
            Log.e("图片地址", "http://server.example" + ad.getUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list holds just this page's URL, while the pager position is passed as
                    // the start index.
                    ArrayList<String> pList = new ArrayList<>();
                    for (int i=0;i<1;i++){
                        pList.add("http://server.example" + ad.getUrl());
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("TouchImageList", pList);
                    mBundle.putInt("TouchImagePosition", position);
                    Intent intent = new Intent(UnqualifiedTaskTo_Activity.this,ViewpageActiviy.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
            Glide.with(UnqualifiedTaskTo_Activity.this)
                    .load("http://server.example" + ad.getUrl())
                    .placeholder(R.mipmap.moren)   //预加载的图片
                    .error(R.mipmap.moren)
                    .into(imageView );

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added and returned for this position.
            container.removeView((View)object);
        }
    }
}
