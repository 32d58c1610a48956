/*
 * Parses the review summary of a task: the counts of submissions in each state and the list of
 * submitted images with their ids. setViewTaskBean reads everything from the object nested at
 * data.list, and returns null when the status code is not "000" or any required JSON is missing or
 * malformed.
 */
package com.torvelio.zbmang.bean;

import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务审核概况（20010 的 data.list）
 */
public class ViewTaskBean {
    private String number;
    private String not_examine;
    private String succ_number;
    private String error_number;
    private String conduct_number;
    private String state_number;
    private String referees;
    private List<ImgBean> img;

    public String getNumber() {
        return number;
    }

    public String getNot_examine() {
        return not_examine;
    }

    public String getSucc_number() {
        return succ_number;
    }

    public String getError_number() {
        return error_number;
    }

    public String getConduct_number() {
        return conduct_number;
    }

    public String getState_number() {
        return state_number;
    }

    public String getReferees() {
        return referees;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    /**
     * One submitted image; id and url both come from the same list element.
     */
    public static class ImgBean {
        private String id;
        private String url;

        public ImgBean(String id, String url) {
            this.id = id;
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * code 不是 "000" 或解析失败时返回 null
     */
    public static ViewTaskBean setViewTaskBean(String json) {
        ViewTaskBean bean = null;
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.optJSONObject("data");
            JSONObject statusObj = ob.optJSONObject("status");
            if (StringUtil.isJSONObjectNotEmpty(data) && StringUtil.isJSONObjectNotEmpty(statusObj)
                    && "000".equals(statusObj.optString("code"))) {
                // Unlike the optional reads below, getJSONObject throws when list is absent or not
                // an object; the catch then returns null even though the status check passed.
                JSONObject list = data.getJSONObject("list");
                bean = new ViewTaskBean();
                // Counts stay as text; a missing key becomes "".
                bean.number = list.optString("number");
                bean.not_examine = list.optString("not_examine");
                bean.succ_number = list.optString("succ_number");
                bean.error_number = list.optString("error_number");
                bean.conduct_number = list.optString("conduct_number");
                bean.state_number = list.optString("state_number");
                bean.referees = list.optString("referees");
                bean.img = new ArrayList<ImgBean>();
                // A missing img array gives an empty list, so a returned bean never has a null
                // img.
                JSONArray array = list.optJSONArray("img");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        bean.img.add(new ImgBean(object.optString("id"), object.optString("url")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
