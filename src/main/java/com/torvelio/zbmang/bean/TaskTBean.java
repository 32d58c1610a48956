/*
 * Read-only row for one task the user published. All sixteen values arrive positionally through
 * the constructor, and status is the only field that can change afterwards. Apart from not_number,
 * every value is text that callers parse themselves.
 */
package com.torvelio.zbmang.bean;

/**
 * 我发布的任务（20003）
 */
public class TaskTBean {
    private String id;
    private String cate_id;
    private String total_price;
    private String add_time;
    private String remarks;
    private String number;
    private String end_time;
    private String delivery_time;
    private String status;
    private String finish_time;
    private String cate_name;
    private String conduct_number;
    /**
     * The only numeric field; every other count here, such as number or conduct_number, is kept as
     * text.
     */
    private int not_number;
    private String be_cast;
    private String exampine_number;
    private String can_ticket;

    /**
     * Sixteen parameters, mostly Strings, are bound by position, so the argument order must match
     * this list exactly.
     */
    public TaskTBean(String id, String cate_id, String total_price, String add_time, String remarks, String number,
                     String end_time, String delivery_time, String status, String finish_time, String cate_name,
                     String conduct_number, int not_number, String be_cast, String exampine_number, String can_ticket) {
        this.id = id;
        this.cate_id = cate_id;
        this.total_price = total_price;
        this.add_time = add_time;
        this.remarks = remarks;
        this.number = number;
        this.end_time = end_time;
        this.delivery_time = delivery_time;
        this.status = status;
        this.finish_time = finish_time;
        this.cate_name = cate_name;
        this.conduct_number = conduct_number;
        this.not_number = not_number;
        this.be_cast = be_cast;
        this.exampine_number = exampine_number;
        this.can_ticket = can_ticket;
    }

    public String getId() {
        return id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getNumber() {
        return number;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only mutator, letting a caller update a row's status in place, e.g. after an action on a
     * list item, without rebuilding the object.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getConduct_number() {
        return conduct_number;
    }

    public int getNot_number() {
        return not_number;
    }

    public String getBe_cast() {
        return be_cast;
    }

    public String getExampine_number() {
        return exampine_number;
    }

    public String getCan_ticket() {
        return can_ticket;
    }
}
