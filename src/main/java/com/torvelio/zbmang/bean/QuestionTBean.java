/*
 * Read-only holder for one question the user asked, with its text, time, reply state and attached
 * image URLs, filled once through the constructor.
 */
package com.torvelio.zbmang.bean;

import java.util.List;

/**
 * 我的提问（20023）
 */
public class QuestionTBean {
    private String add_time;
    private String info;
    //1 未回复 2 已回复 3 已解决
    private int is_read;
    private String id;
    private String uid;
    private List<String> img;

    public QuestionTBean(String add_time, String info, int is_read, String id, String uid, List<String> img) {
        this.add_time = add_time;
        this.info = info;
        this.is_read = is_read;
        this.id = id;
        this.uid = uid;
        // The caller's list reference is stored as given, so later changes to that list show
        // through getImg.
        this.img = img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getInfo() {
        return info;
    }

    public int getIs_read() {
        return is_read;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getImg() {
        return img;
    }
}
