/*
 * User info tab that labels its rows, then loads member data through Constants.member, parses it
 * with TabFMessageBean and fills the rows and income totals. It mixes server fields with
 * preference values written by the home tab ("my_tui", "money"), and it stores the gross income
 * under "my_shou". The refresh icon in the title bar repeats the request. Row clicks open
 * withdrawal, bonus or phone screens; the other bound ids do nothing.
 */
package com.torvelio.zbmang.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.activity.FenHongActivity;
import com.torvelio.zbmang.activity.MyPhone_Activity;
import com.torvelio.zbmang.activity.Withdrawals_Activity;
import com.torvelio.zbmang.base.BaseFragment;
import com.torvelio.zbmang.bean.TabFMessageBean;
import com.torvelio.zbmang.constants.Constants;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.view.LinearText;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TabFragmentMessage extends BaseFragment {

    @ViewInject(R.id.message_nickname1)
    private LinearText message_nickname1;
    @ViewInject(R.id.message_leix)
    private LinearText message_leix;
    @ViewInject(R.id.message_code1)
    private LinearText message_code1;
    @ViewInject(R.id.message_money1)
    private LinearText message_money1;
    @ViewInject(R.id.message_sa1)
    private LinearText message_sa1;
    @ViewInject(R.id.message_my1)
    private LinearText message_my1;
    @ViewInject(R.id.message_myphone1)
    private LinearText message_myphone1;
    @ViewInject(R.id.text_grossincome)
    private TextView text_grossincome;
    @ViewInject(R.id.text_income)
    private TextView text_income;
    /**
     * Replaced by each parsed response; when parsing yields null the old rows stay as they are.
     */
    private TabFMessageBean data=null;
    @Override
    protected View initView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.message_fragment,null);
        return mRootView;
    }

    @Override
    public void initData() {
        setTitle();
        mTvForTitle.setText("用户信息");
        mImgvForRight.setImageResource(R.mipmap.mine_refresh_m);
        mImgvForLeft.setVisibility(View.INVISIBLE);
        // Only labels and icons are set here; setView fills the right-hand values after the
        // response arrives.
        message_nickname1.setlefaText(R.mipmap.frg_mine_select_a, "昵称");
        message_leix.setlefaText(R.mipmap.frg_mine_select_a, "会员类型");
        message_code1.setlefaText(R.mipmap.mine_id_a, "推荐码");
        message_money1.setlefaText(R.mipmap.moneys_red, "提现总额");
        message_sa1.setlefaText(R.mipmap.mine_rednum_a, "推荐分红总额");
        message_my1.setlefaText(R.mipmap.mine_peoplenum_a, "我的推荐人数");
        message_myphone1.setlefaText(R.mipmap.mine_phone_a, "我的手机");
        member();
        // Every tap sends a new request; nothing prevents overlapping requests from repeated taps.
        mImgvForRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("刷新");
                member();
            }
        });
    }

    private void member() {
        Constants.member(mContext, new   DefaultCommonCallBack(mContext,false) {

            @Override
            public void onSuccess(String json) {
                data = TabFMessageBean.getJsonTabFMessageBean(json);
                    if(data !=null){
                        setView(data);
                    }

            }
        });
    }

    private void setView(TabFMessageBean data) {
        // Written by the home tab's index response; until that has succeeded the code row shows an
        // empty string.
        String ma = (String) PreferencesUtil.get(getActivity(), "my_tui", "");
        message_code1.setrightText(0,ma);
        message_nickname1.setrightText(0,data.getNickname());
        String shou = (String) PreferencesUtil.get(getActivity(), "money", "0 元");
        // The stored withdraw value can be the text "null" from the server, which shows as "0.0元";
        // any other value gets "元" appended.
        if(shou.equals("null")){
            message_money1.setrightText(0,"0.0元");
        }else {
            message_money1.setrightText(0, shou+"元");
        }

        // Server nulls arrive as the text "null" and show as zero people or zero yuan; other
        // values get a unit suffix.
        if (data.getRecommend().equals("null")){
            message_my1.setrightText(0,"0人");
        }else {
            message_my1.setrightText(0,data.getRecommend()+"人");
        }
        if (data.getBonus().equals("null")){
            message_sa1.setrightText(0,"0元");
        }else {
            message_sa1.setrightText(0,data.getBonus() + "元");
        }
        message_myphone1.setrightText(R.mipmap.back_right_a, data.getMobile());
        // The income fields are only written when the bean holds a value, so a missing price keeps
        // the layout's previous text.
        if(data.getGet_price()!=null){
            text_grossincome.setText("¥\t" + data.getGet_price());

        }
        if (data.getPrices()!=null){
            text_income.setText("¥\t" +data.getPrices());
        }
        PreferencesUtil.put(mContext, "my_shou",data.getGet_price());
        // Member types "0", "1" and "2" map to ordinary, VIP and senior labels; any other value
        // leaves the row unchanged.
        switch (data.getMember_type()) {
            case "0":
                message_leix.setrightText(0,"普通用户");
                break;
            case "1":
                message_leix.setrightText(0,"VIP用户");
                break;
            case "2":
                message_leix.setrightText(0,"高级账号");
                break;
        }
    }

    /**
     * The tuiguang, my1, bangding and qiandao ids are bound, but their cases do nothing.
     */
    @Event({R.id.message_withdrawals,R.id.message_sa1, R.id.message_tuiguang, R.id.message_my1, R.id.message_myphone1, R.id.message_bangding, R.id.message_qiandao})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_withdrawals:
                gotoAct(Withdrawals_Activity.class);
                break;
            case R.id.message_sa1:
                gotoAct(FenHongActivity.class);
                break;
            case R.id.message_tuiguang:
                break;
            case R.id.message_my1:
                break;
            case R.id.message_myphone1:
                gotoAct(MyPhone_Activity.class);
                break;
            case R.id.message_bangding:
                break;
            case R.id.message_qiandao:
                break;
        }
    }
}
