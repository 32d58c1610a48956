/*
 * Payment record that extends PageEntity with a category id and name; the id comes through the
 * constructor and the name is set afterwards.
 */
package com.torvelio.zbmang.base;

import com.torvelio.zbmang.bean.PageEntity;

/**
 * 任务的打款奖励记录
 */
public class PaymentTBean extends PageEntity {
    private String cate_id;
    private String cate_name;

    public PaymentTBean(String id, String uid, String item_id, String price, String status, String add_time,
                        String remark, String is_read, String example_time, String remarks, String be_cast,
                        String name, String url, String cate_id) {
        // The first thirteen arguments go to PageEntity in the same order; cate_name is not a
        // parameter and stays null until setCate_name.
        super(id, uid, item_id, price, status, add_time, remark, is_read, example_time, remarks, be_cast, name, url);
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    @Override
    public String toString() {
        // Prints only item_id, price and the two category fields, not the rest of the record.
        return "PaymentTBean{" + "item_id='" + getItem_id() + '\'' + ", price='" + getPrice() + '\''
                + ", cate_id='" + cate_id + '\'' + ", cate_name='" + cate_name + '\'' + '}';
    }
}
