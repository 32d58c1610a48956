/*
 * Read-only holder for the home data: a number, a reward and a type as strings, plus a list of
 * entries that each carry one content string.
 */
package com.torvelio.zbmang.bean;

import java.util.List;

/**
 * 首页数据（10005）
 */
public class ContentBean {
    private String number;
    private String reward;
    private String type;
    private List<ListBean> list;

    public ContentBean(String number, String reward, String type, List<ListBean> list) {
        this.number = number;
        this.reward = reward;
        this.type = type;
        this.list = list;
    }

    public String getNumber() {
        return number;
    }

    public String getReward() {
        return reward;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the list passed to the constructor itself, so changes the caller makes to it show up
     * here.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * 轮播图
     */
    public static class ListBean {
        private String content;

        public ListBean(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
