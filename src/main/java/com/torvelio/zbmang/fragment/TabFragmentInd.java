/*
 * Home tab that loads index data with request code "10005" from initData and again on each
 * onResume. The response fills the shared list, the reward and message badges and the sign-in
 * icon, and saves referee, withdraw and nickname values to preferences for other screens. The list
 * feeds a looping banner pager with one dot per banner. A Handler started in onCreate advances the
 * pager every 6 seconds until onDestroy clears it. Buttons open activities, with all but the
 * course button sending users who are not logged in to the login screen; the sign-in button posts
 * request code "10008" and shows a dialog chosen by the returned type.
 */
package com.torvelio.zbmang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.activity.Course_Activity;
import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MyMessageActivity;
import com.torvelio.zbmang.activity.MyQuestionActivity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.RewardTo_Activity;
import com.torvelio.zbmang.activity.Reward_Activity;
import com.torvelio.zbmang.activity.Withdrawals_Activity;
import com.torvelio.zbmang.base.BaseFragment;
import com.torvelio.zbmang.bean.ContentBean;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabFragmentInd extends BaseFragment {

    @ViewInject(R.id.tab_viewpage)
    private ViewPager tab_ViewPage;
    @ViewInject(R.id.tab_qian)
    private ImageView tab_qian;
    @ViewInject(R.id.tab_layou)
    private LinearLayout tab_layou;
    @ViewInject(R.id.jiangli)
    private TextView jiangli;
    @ViewInject(R.id.xiaoxi)
    private TextView xiaoxi;
    /**
     * One-shot flag so the dot row is built only once: Get_index runs on every resume, and without
     * this flag each successful load would append another list.size() dots.
     */
    private Boolean indicator = true;
    private ContentBean data = null;
    /**
     * Null until the first successful index response, then replaced by a new list on each success;
     * the adapter, the dots and updateIntroAndDot all read it.
     */
    private List<ContentBean.ListBean> list = null;
    /**
     * Read once in initData from the "Login_State" preference, default false; onResume does not
     * re-read it.
     */
    private Boolean lonin;
    private TextView tv1,textView;
    /**
     * Created once in initView and reused for every sign-in result.
     */
    MyDialog myDialog;


    @Override
    protected View initView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.frg_tab_index_newhead,null);
        myDialog = new MyDialog(mContext, R.style.AlertDialogStyle);
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The first tick fires 6 s after creation; if the index response has not arrived yet,
       // updateIntroAndDot returns early because list is still null.
       handler.sendEmptyMessageDelayed(0, 6000);
    }

    @Override
    public void initData() {
        // Defaults to false when nothing is stored, so every protected button routes to the login
        // screen.
        lonin = (Boolean) PreferencesUtil.get(getActivity(),"Login_State",false);
        tv1 = (TextView) mRootView.findViewById(R.id.tv1);
        textView = (TextView) mRootView.findViewById(R.id.textView);

        // onResume issues the same request again, so the banner and badges refresh each time the
        // fragment resumes.
        Get_index();
        tab_ViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in sync after manual swipes; the handler calls the same method
                // after each automatic advance.
                updateIntroAndDot();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Advances the banner every 6 seconds
    private Handler handler = new Handler() {
        // Overrides dispatchMessage, so every message advances one page whatever its what code.
        // Each tick queues the next, and the loop ends only when onDestroy clears the queue.
        // Example: current item 5 becomes 6, and with 3 banners dot 0 lights because 6 % 3 = 0.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int currentPage = tab_ViewPage.getCurrentItem();
            tab_ViewPage.setCurrentItem(++currentPage);
            updateIntroAndDot();
            // Exactly one message stays pending per tick; the what value is never read, so 1 here
            // and 0 in onCreate act the same.
            handler.sendEmptyMessageDelayed(1, 6000);

        }
    };

    /**
     * Builds one 20x20 pixel view per banner, with a 15 px left margin on every dot except the
     * first; the selector_dot background changes with each view's enabled state.
     */
    private void initDots() {
        if (indicator) {
            for (int i = 0; i < list.size(); i++) {
                View view = new View(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                if (i != 0) {
                    params.leftMargin = 15;

                }
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.selector_dot);
                tab_layou.addView(view);
            }
        }
        // Cleared even when the list was empty, so the dot count stays at the size of the first
        // response that reached this method.
        indicator = false;
    }

    private void updateIntroAndDot() {

        if (list == null || list.isEmpty()) {
            return;
        }

        // Maps the unbounded pager index to a banner: item 7 with 3 banners gives dot 1. Only that
        // dot is enabled and all others are disabled.
        int currentPage = tab_ViewPage.getCurrentItem() % list.size();
        for (int i = 0; i < tab_layou.getChildCount(); i++) {
            tab_layou.getChildAt(i).setEnabled(i == currentPage);
        }
    }

    /**
     * xUtils binds clicks for these ids to this method; only tab_bovice opens its screen without
     * checking lonin.
     */
    @Event({R.id.tab_bovice, R.id.tab_release, R.id.tab_qian, R.id.tab_make, R.id.tab_withdrawals, R.id.tab_reward, R.id.tab_service, R.id.tab_my})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tab_bovice:
                gotoAct(Course_Activity.class);
                break;
            case R.id.tab_release:
                if (lonin) {
                    gotoAct(ReleaseTask_Activity.class);
                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
            case R.id.tab_qian:
                if (lonin) {
                    sign();
                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
            case R.id.tab_make:
                if (lonin) {
                    gotoAct(Reward_Activity.class);
                } else {
                    gotoAct(Lonin_Activity.class);
                }


                break;
            case R.id.tab_withdrawals:

                if (lonin) {
                    gotoAct(Withdrawals_Activity.class);

                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
            case R.id.tab_reward:

                if (lonin) {
                    gotoAct(RewardTo_Activity.class);
                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
            case R.id.tab_service:
                if (lonin) {
                    gotoAct(MyQuestionActivity.class);
                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
            case R.id.tab_my:
                if (lonin) {
                    gotoAct(MyMessageActivity.class);
                } else {
                    gotoAct(Lonin_Activity.class);
                }

                break;
        }
    }

    /**
     * Posts request code "10008" with the empty map as payload. On status "000", type "1" (already
     * signed today) and "2" (signed now) show a dialog and switch the icon to tab_logoto. Type "3"
     * (outside sign time) shows the allowed time and leaves the icon unchanged. Any other type or
     * status code shows nothing.
     */
    private  void  sign(){
        Map<String,String> oMap=new HashMap<>();
        RequestParams params=new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        // An empty HashMap's toString() is "{}", so the packet carries no fields beyond what
        // PacketUtil adds.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(mContext,"10008","",oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(mContext,true){
            @Override
            public void onSuccess(String json_sign) {
                super.onSuccess(json_sign);
                try {
                    JSONObject object_sign = new JSONObject(json_sign);
                    JSONObject data_sign=object_sign.optJSONObject("data");
                    JSONObject status_sign = object_sign.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(status_sign)) {
                        String mCode = status_sign.optString("code");
                        if (mCode.equals("000")) {
                            // getString throws JSONException if "type" or "sign_time" is missing;
                            // the catch below only prints it, so no dialog appears.
                            String type = data_sign.getString("type");
                            String sign_time=data_sign.getString("sign_time");
                            switch (type){
                                case "1":
                                    myDialog.setMsgText("今日已签到请勿重复提交\n每日签到时间"+sign_time);
                                    myDialog.show();
                                    tab_qian.setImageResource(R.mipmap.tab_logoto);
                                    break;
                                case "2":
                                    myDialog.setMsgText("签到成功");
                                    myDialog.show();
                                    tab_qian.setImageResource(R.mipmap.tab_logoto);
                                break;
                                case "3":
                                    myDialog.setMsgText("不是签到时间 \n每日签到时间"+sign_time);
                                    myDialog.show();
                                    break;
                            }
                        }
                    }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
            }
        });
    }
    /**
     * Posts request code "10005". On status "000" it rebuilds the banner list, saves three
     * preference values, updates the badges and icon, and resets the adapter. Any other code may
     * show a toast based on data.ERROR_Param_Format.
     */
    private void Get_index() {
        Map<String, String> oMap = new HashMap<>();
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(mContext, "10005", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(mContext, false) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    // getJSONObject throws when "data" is absent, so such a response goes straight
                    // to the catch and shows neither the update nor an error toast.
                    JSONObject obj = object.getJSONObject("data");
                    JSONObject status = object.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(obj)) {

                    }
                    if (StringUtil.isJSONObjectNotEmpty(status)) {
                        String mCode = status.optString("code");
                        if (mCode.equals("000")) {
                            list = new ArrayList<ContentBean.ListBean>();
                            JSONArray listArray = obj.getJSONArray("list");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject item = listArray.getJSONObject(i);
                                String content = item.getString("content");
                                ContentBean.ListBean bean = new ContentBean.ListBean(content);
                                list.add(bean);
                            }
                            // Each getString throws on a missing key; that aborts the rest of the
                            // update after list has already been replaced.
                            String number = obj.getString("number");
                            String reward = obj.getString("reward");
                            String type = obj.getString("type");
                            String referees = obj.getString("referees");
                            String withdraw=obj.getString("withdraw");
                            String nickname=obj.getString("nickname");
                            // TabFragmentMessage.setView reads "my_tui" and "money".
                            PreferencesUtil.put(mContext, "my_tui",referees);
                            PreferencesUtil.put(mContext, "money",withdraw);
                            PreferencesUtil.put(mContext,"my_nickname",nickname);
                            data = new ContentBean(number, reward, type, list);
                            // The server's JSON null comes through getString as the text "null",
                            // so a badge is hidden for "0" or "null" and otherwise shows the raw
                            // value; for example, reward "5" shows 5.
                            if (!data.getReward().equals("0")&&!data.getReward().equals("null") ) {
                                jiangli.setVisibility(View.VISIBLE);
                                jiangli.setText(data.getReward());
                            } else {
                                jiangli.setVisibility(View.GONE);
                            }
                            if (!data.getNumber().equals("0")&&!data.getNumber().equals("null")) {
                                xiaoxi.setVisibility(View.VISIBLE);
                                xiaoxi.setText(data.getNumber());
                            } else {
                                xiaoxi.setVisibility(View.GONE);
                            }
                            if (data != null) {
                                // "1" sets the same icon that sign() sets after a sign-in; any
                                // value other than "1" or "2" keeps the current icon.
                                switch (type) {
                                    case "1":
                                        tab_qian.setImageResource(R.mipmap.tab_logoto);
                                        break;
                                    case "2":
                                        tab_qian.setImageResource(R.mipmap.tab_logo);
                                        break;
                                }
                                initDots();
                                // A new adapter is set on every successful load, so the pages are
                                // rebuilt from the fresh list.
                                tab_ViewPage.setAdapter(new MyPagerAdapter());
                                updateIntroAndDot();
                            }

                        } else {
                            // The error reason is read from data, not from status; reasons other
                            // than the two handled ones are silent.
                            String err = obj.optString("ERROR_Param_Format");
                            switch (err) {
                                case "user_id":
                                    ToastUtil.TextToast("请检查网络");
                                    break;
                                case "status_error":
                                    ToastUtil.TextToast("该用户被系统冻结签到权限");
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

    class MyPagerAdapter extends PagerAdapter {

        // Effectively endless paging for the looping banner
        @Override
        public int getCount() {
            // An empty list gives 0 pages. Paging starts at item 0, so the banner only loops
            // forward; swiping back from the first page is not possible.
            return list.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(mContext, R.layout.fragment_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Example: position 4 with 3 adverts shows advert 1.
            ContentBean.ListBean advert = list.get(position % list.size());
            // The image path is the advert's content appended to the attachment base path; the
            // same moren image serves as placeholder and as error fallback.
            Glide.with(mContext).load("http://api.example/data/attachment/advert/" + advert.getContent()).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed as they leave the pager's offscreen range, so only a few views
            // exist despite the huge count.
            container.removeView((View) object);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Get_index();
        Log.e("===============================", "onResume: 11111111111111111111111111"
        );
    }

    // 轮播在 onCreate 开始，销毁时停掉，免得一直持有界面
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, ending the 6 s loop.
        handler.removeCallbacksAndMessages(null);
    }
}
