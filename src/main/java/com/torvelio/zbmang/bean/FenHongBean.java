/*
 * Read-only record of a referral payout: its id, the referrer, the amount and the time, all kept
 * as strings.
 */
package com.torvelio.zbmang.bean;

/**
 * 推荐分红记录（20035）
 */
public class FenHongBean {
    private String id;
    //推荐人
    private String tuijian;
    /**
     * Kept as text, so callers parse it before any arithmetic.
     */
    private String money;
    private String time;

    public FenHongBean(String id, String tuijian, String money, String time) {
        this.id = id;
        this.tuijian = tuijian;
        this.money = money;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTuijian() {
        return tuijian;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
