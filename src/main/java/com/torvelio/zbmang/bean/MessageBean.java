/*
 * Read-only holder for system messages: a total count as a string and a list of entries, each with
 * an id, text and time.
 */
package com.torvelio.zbmang.bean;

import java.util.List;

/**
 * 系统消息（10013）
 */
public class MessageBean {
    /**
     * A string, not a number; callers parse it before comparing or counting with it.
     */
    private String count;
    private List<ListBean> list;

    public MessageBean(String count, List<ListBean> list) {
        this.count = count;
        // Stored by reference, so getList returns the caller's own list.
        this.list = list;
    }

    public String getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String info;
        private String add_time;

        public ListBean(String id, String info, String add_time) {
            this.id = id;
            this.info = info;
            this.add_time = add_time;
        }

        public String getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
