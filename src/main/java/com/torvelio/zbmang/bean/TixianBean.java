/*
 * Read-only record of one withdrawal: id, amount and time, all kept as text.
 */
package com.torvelio.zbmang.bean;

/**
 * 提现记录（20032）
 */
public class TixianBean {
    private String id;
    private String money;
    private String time;

    public TixianBean(String id, String money, String time) {
        this.id = id;
        this.money = money;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
