/*
 * Holds the personal-center summary as strings, built from a server reply by
 * getJsonTabFMessageBean. The parser reads the fields from data.list and passes them to the
 * constructor. It then applies member_type through its setter, because the constructor has no
 * parameter for it.
 */
package com.torvelio.zbmang.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TabF个人中心信息提示bean类
 */

public class TabFMessageBean {
    private String member_type;//1为群主，2为成员
    private String nickname;//昵称
    private String mobile;//手机号
    private String bonus;//余额
    private String prices;//签到的积分
    private String get_price;//余额
    private String withdraw;
    private String referees;//下线人数
    private String recommend;//下线赚的总金额
    private String income;//总收益

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    public TabFMessageBean(String nickname, String mobile, String bonus, String prices,String get_price,
                           String withdraw, String referees, String recommend, String income) {
        this.nickname = nickname;
        this.mobile = mobile;
        this.bonus = bonus;
        this.prices = prices;
        this.get_price = get_price;
        this.withdraw = withdraw;
        this.referees = referees;
        this.recommend = recommend;
        this.income = income;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getGet_price() {
        return get_price;
    }

    public void setGet_price(String get_price) {
        this.get_price = get_price;
    }
    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getReferees() {
        return referees;
    }

    public void setReferees(String referees) {
        this.referees = referees;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    /**
     * Every lookup here uses a get method, so a missing data, list or any of the eight keys read
     * throws JSONException. The exception is caught and printed, and the method returns null. A
     * partly filled bean is never returned, because the bean is created only after all reads
     * succeed.
     */
    public static TabFMessageBean getJsonTabFMessageBean(String json){
        TabFMessageBean bean = null;
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.getJSONObject("data");
            JSONObject listObj = data.getJSONObject("list");

            // getString converts non-string values, so a numeric field such as "bonus":12.5
            // arrives as the text "12.5".
            String nickname = listObj.getString("nickname");
            String mobile = listObj.getString("mobile");
            String bonus = listObj.getString("bonus");
            String prices = listObj.getString("prices");
            String get_price = listObj.getString("get_price");
            // withdraw and income are not read from the reply. Both are empty strings until their
            // setters are called.
            String withdraw = "";
            String referees = listObj.getString("referees");
            String recommend = listObj.getString("recommend");
            String income = "";
            // Read together with the other keys so that a missing member_type also makes the
            // method return null, but it is applied only after construction.
            String member_type = listObj.getString("member_type");
            bean = new TabFMessageBean( nickname,  mobile,  bonus,  prices,  get_price,
                    withdraw,  referees,  recommend,  income);
            bean.setMember_type(member_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
