/*
 * Shows rewards in two tabs backed by PagerFragmentOne and PagerFragmentTwo in a ViewPager, with
 * counts in the tab titles. onCreate sends two requests under command 20008, for statuses "2" and
 * "3", before building the pager. Each reply stores its count in one or two, rewrites both tab
 * titles and sets the shenhei badge from the number field. Two radio buttons open MainActivity and
 * PagerWhreeActivity, and onRestart unchecks rb1 on return.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.fragment.PagerFragmentOne;
import com.torvelio.zbmang.fragment.PagerFragmentTwo;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;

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

public class RewardTo_Activity extends BaseActivity {
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
   private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    @ViewInject(R.id.rb_modiftask2)
    private RadioButton rb1;
    @ViewInject(R.id.shenhei)
    private TextView shenhei;
    /**
     * one holds the count for status "2" and is shown on the second tab; two holds status "3" and
     * is shown on the first.
     */
    private int one,two;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewardto_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);
        // Both requests are only started here and answer later. Whichever reply arrives first
        // shows 0 for the other count until the second reply comes in.
        mynumeber("2");
        mynumeber("3");
        mTvForTitle.setText("奖励");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initData();
        initAutoListView();
    }
    private void initData() {

        // Order matters: index 0 is PagerFragmentOne and index 1 is PagerFragmentTwo, matching the
        // first and second tabs.
        fragmentList.add(new PagerFragmentOne());
        fragmentList.add(new PagerFragmentTwo());
    }

    /**
     * 初始化列表
     */
    private void initAutoListView() {

        //设定适配器
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("待发放"));
        tabLayout.addTab(tabLayout.newTab().setText("已发放"));
        // setupWithViewPager rebuilds the tab list from the pager's adapter and keeps tab
        // selection and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);

    }
    /**
     * Bound by xUtils during inject: rb_task2 opens MainActivity and rb_modiftask2 opens
     * PagerWhreeActivity.
     */
    @Event(value = {R.id.rb_task2,R.id.rb_modiftask2},type =RadioButton.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId())
        {
            case R.id.rb_task2:
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb_modiftask2:
                gotoActivity(PagerWhreeActivity.class);
                break;
        }
            }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unchecking rb1 after a return leaves the button ready to be tapped again.
        rb1.setChecked(false);
    }

    private void mynumeber(final String status) {
        Map<String, String> data = new HashMap<String, String>();
        // Of the reply's data, only count and number are read; listRow and firstRow are both sent
        // as 1.
        data.put("listRow", "1");
        data.put("status", status);
        data.put("firstRow", "1");
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(RewardTo_Activity.this, "20008", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject dataObject= jsonObject.getJSONObject("data");
                    // Status "2" fills one; any other status, here "3", fills two.
                    if(status.equals("2"))
                    {
                        one=dataObject.optInt("count");
                    }else
                    {
                        two=dataObject.optInt("count");
                    }
                    String number=dataObject.optString("number");
                    // optInt reads number as an int and gives 0 when it is absent or not numeric,
                    // which hides the badge. Otherwise the badge shows the text as received. Both
                    // replies set it, so the later reply decides.
                    if (dataObject.optInt("number")>0)
                    {
                        shenhei.setVisibility(View.VISIBLE);
                        shenhei.setText(number);
                    }else{
                        shenhei.setVisibility(View.GONE);
                    }
                    // E.g. one=4 and two=7 give 待发放 ( 7 ) on the first tab and 已发放 ( 4 ) on the
                    // second.
                    tabLayout.getTabAt(0).setText("待发放 ( " + two+" )");
                    tabLayout.getTabAt(1).setText("已发放 ( " + one+" )");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
