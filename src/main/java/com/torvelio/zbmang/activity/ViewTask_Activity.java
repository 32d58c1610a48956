/*
 * Fetches one task's review counts by id, shows them, and, while unreviewed images remain, pages
 * through those images in a ViewPager so each can be marked correct or wrong, or reported.
 * see_task fills mdata and calls setView, which picks the panel to show and builds a fresh pager
 * adapter from mdata's image list. onclick takes the pager's current page as the index into that
 * same list, and see_task_img posts the verdict. Depending on the response's type and report
 * flags, see_task_img reloads at once or through a 3-second delayed Handler message whose code is
 * the task id. see_tasks repeats the task request only to read succ_number before opening
 * ViewPicture_Activity, and onRestart reloads on return.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.ViewTaskBean;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.utils.ToastcenterUtil;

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
 * 查看任务
 */
public class ViewTask_Activity extends BaseActivity {
    @ViewInject(R.id.hege)
    private LinearLayout hege;
    @ViewInject(R.id.view_no)
    private ImageView view_no;
    @ViewInject(R.id.view_yes)
    private LinearLayout view_yes;
    @ViewInject(R.id.task_zong)
    private TextView task_zong;
    @ViewInject(R.id.task_wei)
    private TextView task_wei;
    @ViewInject(R.id.task_he)
    private TextView task_he;
    @ViewInject(R.id.task_bu)
    private TextView task_bu;
    @ViewInject(R.id.task_jin)
    private TextView task_jin;
    @ViewInject(R.id.task_sheng)
    private TextView task_sheng;
    @ViewInject(R.id.task_imgnum)
    private TextView task_imgnum;
    /**
     * Last parsed task response, set only by see_task; the image buttons index its image list by
     * pager page, so they depend on a load having finished.
     */
    ViewTaskBean mdata;
    @ViewInject(R.id.viewtask_vp)
    private ViewPager viewtask_vp;
    @ViewInject(R.id.group_view)
    private RadioGroup group_view;

    String number;
    /**
     * Task id from the launching intent; it is reused by every reload and parsed with
     * Integer.parseInt as the Handler message code, so it must be numeric text.
     */
    String id;

    ArrayList<String> pList;
    @ViewInject(R.id.rb_view2)
    private RadioButton rb_view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewtask_activity);
        x.view().inject(this);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        mTvForTitle.setText("查看任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put the task id under the key "id"; it is stored so later reloads and
        // verdicts target the same task.
        Bundle mBundle = getIntent().getExtras();
        id = mBundle.getString("id");
        see_task(id);

    }


    /*
        查看任务
     */
    private void see_task(String id) {
        //封装参数
        Map<String, String> oMap = new HashMap<>();
        // The map is sent as its toString text, so a task id of 42 travels as {id=42}.
        oMap.put("id", id);

        //请求网络
        RequestParams params = new RequestParams("https://backend.example/app.php?m=App&c=api&a=processing");
        // Request code 20010 is shared with see_tasks, so both read the same task payload.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20010", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // When parsing yields null, nothing below runs and the screen keeps its previous
                // counts and pages.
                mdata = ViewTaskBean.setViewTaskBean(json);
                if (mdata != null) {
                    task_zong.setText("总量：" + mdata.getNumber());
                    task_wei.setText("未审核：" + mdata.getNot_examine());
                    task_he.setText("合格：" + mdata.getSucc_number());
                    task_bu.setText("不合格：" + mdata.getError_number());
                    task_jin.setText("进行中：" + mdata.getConduct_number());
                    task_sheng.setText("申诉中：" + mdata.getState_number());
                    // The referees value is shown as it is, with no label, unlike the counts
                    // above.
                    task_imgnum.setText(mdata.getReferees());
                    // Must run after mdata is set, because setView reads its not-examine count and
                    // image list.
                    setView();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Failures are only logged; the shown counts stay unchanged.
                Log.e("onerror===================================", "onError: " + ex.toString());
            }
        });
    }

    /*
        查看任务后跳转至图片页
     */
    private void see_tasks(final String taskId) {
        //封装参数
        Map<String, String> oMap = new HashMap<>();
        // Same request as see_task, made again so succ_number is current when the picture page
        // opens.
        oMap.put("id", taskId);

        //请求网络
        RequestParams params = new RequestParams("https://backend.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20010", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONObject state = object.optJSONObject("status");
                    //成功
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        if ("000".equals(mCode)) {
                            // getJSONObject throws when "list" is missing, and the catch below
                            // then skips navigation.
                            JSONObject list = data.getJSONObject("list");
                            //请求数据
                            String succ_number = list.optString("succ_number");
                            Bundle bundle = new Bundle();
                            bundle.putString("id", taskId);
                            bundle.putString("num", succ_number);
                            // The picture page receives the task id and the success count, both as
                            // strings.
                            gotoActivity(bundle,ViewPicture_Activity.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    @Event({R.id.rb_view1, R.id.imageButton, R.id.imageButton2, R.id.view_left_black, R.id.view_right_black, R.id.viewtask_jubao,R.id.rb_view2})
    private void onclick(View v) {
        // The current page is read before the switch because the verdict cases use it as the index
        // into mdata's image list and the arrow cases step from it.
        int item = viewtask_vp.getCurrentItem();//获取当前的页数
        switch (v.getId()) {
            case R.id.rb_view1:      //任务
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb_view2:     //查看文件
                see_tasks(id);
                break;

            // Wrong sends type "3", correct sends "2" and report sends "4", each for the image on
            // the current page.
            case R.id.imageButton: //错误
                ViewTaskBean.ImgBean imgBean = mdata.getImg().get(item);
                see_task_img(imgBean.getId(), "3");
                break;
            case R.id.imageButton2://正确
                ViewTaskBean.ImgBean imgBean1 = mdata.getImg().get(item);
                see_task_img(imgBean1.getId(), "2");
                break;

            case R.id.view_left_black:
                // ViewPager clamps the index, so pressing left on the first page or right on the
                // last stays put.
                viewtask_vp.setCurrentItem(item - 1);
                break;
            case R.id.view_right_black:
                viewtask_vp.setCurrentItem(item + 1);
                break;

            case R.id.viewtask_jubao: //举报
                ViewTaskBean.ImgBean imgBean2 = mdata.getImg().get(item);
                see_task_img(imgBean2.getId(), "4");
                Log.e("举报id", "=====================" + imgBean2.getId());
                break;
        }
    }
    /*
        设置VIEW样式
     */

    public void setView() {
        // A not-examine count of "0" hides the pager panel and hege and shows view_no; any other
        // value shows them and rebuilds the pages.
        if (mdata.getNot_examine().equals("0"))//已经全部审核完成
        {
            view_yes.setVisibility(View.GONE);
            view_no.setVisibility(View.VISIBLE);
            hege.setVisibility(View.GONE);
        } else {
            view_no.setVisibility(View.GONE);
            view_yes.setVisibility(View.VISIBLE);
            hege.setVisibility(View.VISIBLE);
            // A new adapter is created on every reload so the pager matches the freshly parsed
            // image list.
            MyViewpager my = new MyViewpager(mdata.getImg(), this);
            viewtask_vp.setAdapter(my);
        }
    }

    /*
    提交图片审核结果
     */
    private void see_task_img(String imgId, String type) {
        //封装参数
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id", imgId);
        Log.e("==============", "see_task_img: " + imgId);

        // type is the verdict code chosen in onclick.
        oMap.put("type", type);

        //请求网络
        RequestParams params = new RequestParams("https://backend.example/app.php?m=App&c=api&a=processing");
        // Request code 20011 submits the verdict, unlike 20010 which reads the task.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20011", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONObject state = object.optJSONObject("status");
                    //成功
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        if ("000".equals(mCode)) {

                            // Type "1" on its own switches to view_no and reloads the counts.
                            switch (data.optString("type")) {
                                case "1":
                                    view_yes.setVisibility(View.GONE);
                                    view_no.setVisibility(View.VISIBLE);
                                    see_task(id);
                                    break;

                            }
                            // When type is "1" and report is "1", the switch above has already
                            // reloaded; this branch adds a centered toast and a second reload
                            // after 3000 ms. A report of "0" shows a failure toast and reloads
                            // whatever the type is. Other combinations change nothing further.
                            if (data.optString("type").equals("1") && data.optString("report").equals("1")) {
                                view_yes.setVisibility(View.GONE);
                                view_no.setVisibility(View.VISIBLE);
                                //被禁封了在弹窗
                                ToastcenterUtil.TextToast("对恶意投手零容忍");
                                // The message code is the parsed task id; the Handler reloads only
                                // if that still matches id when the message arrives.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(Integer.parseInt(id)),3000);

                            } else if (data.optString("report").equals("0")) {
                                ToastUtil.show("举报失败");
                                view_yes.setVisibility(View.GONE);
                                view_no.setVisibility(View.VISIBLE);
                                see_task(id);
                            }
                        } else {   //请求错误
                            // On a non-"000" code, the error name comes from data's
                            // ERROR_Param_Format; only "id_error" and "type" produce a toast.
                            String err = data.optString("ERROR_Param_Format");
                            switch (err) {
                                case "id_error": //id为空
                                    ToastUtil.TextToast("id为空!");
                                    break;
                                case "type": //type类型为空
                                    ToastUtil.TextToast("type类型为空！!");
                                    break;

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e("================", "onError: " + ex.toString());
            }
        });
    }

    //图片集合的数据源
    class MyViewpager extends PagerAdapter {
        /**
         * Image entries backing the pages; page position maps straight to the list index.
         */
        List<ViewTaskBean.ImgBean> views;
        Activity activity;

        public MyViewpager(List<ViewTaskBean.ImgBean> views, Activity activity) {
            this.views = views;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the inflated view itself as the
            // page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(activity, R.layout.fragment_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);

            // getCount equals the list size, so position is always below it and the modulo returns
            // position unchanged.
            final ViewTaskBean.ImgBean ad = views.get(position % views.size());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //存储图片链接
                    ArrayList<String> pList = new ArrayList<>();
                    // The list for the full-screen viewer holds just this image's absolute URL,
                    // built by prefixing the host to the entry's relative path.
                    for (int i = 0; i < 1; i++) {
                        pList.add("http://backend.example" + ad.getUrl());
                    }

                    //通过Bundle对象存储需要传递的数据
                    Bundle mBundle = new Bundle();
                    //把ArrayList存入到Bundle中
                    mBundle.putStringArrayList("TouchImageList", pList);
                    //把图片的位置传递过去
                    mBundle.putInt("TouchImagePosition", position);
                    Intent intent = new Intent(ViewTask_Activity.this, ViewpageActiviy.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);

                }
            });
            // Glide loads the same absolute URL; moren is shown while loading and again if the
            // load fails.
            Glide.with(activity)
                    .load("http://backend.example" + ad.getUrl())
                    .placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren)
                    .into(imageView);
            // The view is added to the container and returned so isViewFromObject and destroyItem
            // can match it later.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the "view file" button left checked by the tap that opened the picture page, then
        // reloads counts that may have changed there.
        rb_view2.setChecked(false);
       see_task(this.id);
    }

    private Handler mHandler = new Handler() {
        // Overriding dispatchMessage routes every message here, before any callback or
        // handleMessage.
        public void dispatchMessage(Message msg) {

            //消息号与当前任务id一致时重新加载任务
            if (Integer.parseInt(id) == msg.what) {

                see_task(id);

            }


        }

        ;
    };
}
