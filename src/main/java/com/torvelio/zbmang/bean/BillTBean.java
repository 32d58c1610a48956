/*
 * Holds one daily bill row as six strings fixed at construction, with read-only getters. There is
 * no parsing or arithmetic, so amounts such as zong and dan stay as text.
 */
package com.torvelio.zbmang.bean;

/**
 * 日常账单的bean类
 */
public class BillTBean {
    private String name;//任务名，提现，充值等的标题
    private String zong;//总金额
    private String dan;//单价
    private String fan;//返现
    private String number;//数量
    /**
     * No format is enforced; the value is stored and returned exactly as given.
     */
    private String time;

    public BillTBean(String name, String zong, String dan, String fan, String number, String time) {
        this.name = name;
        this.zong = zong;
        this.dan = dan;
        this.fan = fan;
        this.number = number;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getZong() {
        return zong;
    }

    public String getDan() {
        return dan;
    }

    public String getFan() {
        return fan;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }
}
