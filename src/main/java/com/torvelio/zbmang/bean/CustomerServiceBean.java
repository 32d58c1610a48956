/*
 * Read-only holder for one message in a customer service conversation, with each scalar field
 * stored as a string and attached images as a list of strings.
 */
package com.torvelio.zbmang.bean;

import java.util.List;

/**
 * 客服会话中的一条消息（20024）
 */
public class CustomerServiceBean {
    /**
     * May be null or empty; the getter returns whatever the constructor received.
     */
    private List<String> img;
    private String id;
    private String type;
    private String info;
    private String add_time;
    private String status;
    private String cid;
    private String consult_id;
    private String is_read;
    private String uid;

    public CustomerServiceBean(List<String> img, String id, String type, String info, String add_time,
                               String status, String cid, String consult_id, String is_read, String uid) {
        // Arguments are stored in order without checks, and img is kept by reference.
        this.img = img;
        this.id = id;
        this.type = type;
        this.info = info;
        this.add_time = add_time;
        this.status = status;
        this.cid = cid;
        this.consult_id = consult_id;
        this.is_read = is_read;
        this.uid = uid;
    }

    public List<String> getImg() {
        return img;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getStatus() {
        return status;
    }

    public String getCid() {
        return cid;
    }

    public String getConsult_id() {
        return consult_id;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getUid() {
        return uid;
    }
}
