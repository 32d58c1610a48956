/*
 * Describes one reward task entry as eight strings plus the int continueX, with a getter and
 * setter for each field. setRewardBean builds a list of these from a JSONArray by hand, reading
 * the same keys as the sample in the class comment. lin is extra per-item state that the parser
 * never fills; callers set it through setLin.
 */
package com.torvelio.zbmang.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardBean {
    /**
     *"id":"1",
     "cate_id":"1",
     "price":"2.00",
     "top_price":"2.00",
     "remarks":"哈哈哈哈",
     "end_time":"2017-11-10 10:23:21",
     "be_cast":null,
     "cate_name":"外卖标记",
     "continue":"1"
     */
    private String id;
    private String cate_id;
    private String price;
    private String top_price;
    private String remarks;
    private String end_time;
    private String be_cast;
    private String cate_name;
    /**
     * continue is a reserved word in Java, so the field takes another name and this annotation
     * keeps the JSON key for Gson.
     */
    @SerializedName("continue")
    private int continueX;

    /**
     * Neither the constructor nor the parser sets this, so it stays 0 until setLin is called.
     */
    private int lin;

    public RewardBean(String id, String cate_id, String price, String top_price, String remarks, String end_time, String be_cast, String cate_name, int continueX) {

        this.id = id;
        this.cate_id = cate_id;
        this.price = price;
        this.top_price = top_price;
        this.remarks = remarks;
        this.end_time = end_time;
        this.be_cast = be_cast;
        this.cate_name = cate_name;
        this.continueX = continueX;
    }


    /**
     * Returns the int stored by setLin, not a boolean, and 0 if it was never set.
     */
    public int isLin() {
        return lin;
    }

    public void setLin(int lin) {
        this.lin = lin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTop_price() {
        return top_price;
    }

    public void setTop_price(String top_price) {
        this.top_price = top_price;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getBe_cast() {
        return be_cast;
    }

    public void setBe_cast(String be_cast) {
        this.be_cast = be_cast;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public int getContinueX() {
        return continueX;
    }

    public void setContinueX(int continueX) {
        this.continueX = continueX;
    }

    /**
     * Every array element must be a JSON object, because opt(i) is cast to JSONObject. The result
     * is never null and is empty for an empty array. Missing string keys become empty strings.
     */
    public static List<RewardBean> setRewardBean(JSONArray json){
        List<RewardBean> list = new ArrayList<>();
        for (int i=0;i<json.length();i++){
            JSONObject obj = (JSONObject) json.opt(i);
            String id = obj.optString("id");
            String cate_id = obj.optString("cate_id");
            String price = obj.optString("price");
            String top_price = obj.optString("top_price");
            String remarks = obj.optString("remarks");
            String end_time = obj.optString("end_time");
            String be_cast = obj.optString("be_cast");
            String cate_name = obj.optString("cate_name");
            // optInt converts the string "1" from the sample to 1, and gives 0 when the key is
            // missing or not numeric.
            int continueX = obj.optInt("continue");

            RewardBean v = new RewardBean(id,    cate_id,  price,  top_price,  remarks,  end_time, be_cast, cate_name,continueX);
            list.add(v);
        }
        return list;
    }
}
