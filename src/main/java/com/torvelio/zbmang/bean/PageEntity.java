/*
 * Immutable holder for one reward or rejection record row. All thirteen values go to the
 * constructor by position and are read back through getters. There are no setters, and every
 * value, including price and times, is kept as a String that callers parse themselves. toString
 * prints all fields for logging.
 */
package com.torvelio.zbmang.bean;

/**
 * 奖励/不合格记录（20008、20014）
 */
public class PageEntity {
    protected String id;
    protected String uid;
    protected String item_id;
    protected String price;
    protected String status;
    protected String add_time;
    protected String remark;
    protected String is_read;
    protected String example_time;
    protected String remarks;
    protected String be_cast;
    protected String name;
    protected String url;

    /**
     * Thirteen String parameters of the same type are bound by position, so swapping two arguments
     * still compiles but stores each value under the wrong field; callers must follow this exact
     * order.
     */
    public PageEntity(String id, String uid, String item_id, String price, String status, String add_time,
                      String remark, String is_read, String example_time, String remarks, String be_cast,
                      String name, String url) {
        this.id = id;
        this.uid = uid;
        this.item_id = item_id;
        this.price = price;
        this.status = status;
        this.add_time = add_time;
        this.remark = remark;
        this.is_read = is_read;
        this.example_time = example_time;
        this.remarks = remarks;
        this.be_cast = be_cast;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getExample_time() {
        return example_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getBe_cast() {
        return be_cast;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, each wrapped in single quotes; a null field
        // prints as 'null' rather than failing.
        return "PageEntity{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", item_id='" + item_id + '\'' +
                ", price='" + price + '\'' +
                ", status='" + status + '\'' +
                ", add_time='" + add_time + '\'' +
                ", remark='" + remark + '\'' +
                ", is_read='" + is_read + '\'' +
                ", example_time='" + example_time + '\'' +
                ", remarks='" + remarks + '\'' +
                ", be_cast='" + be_cast + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
