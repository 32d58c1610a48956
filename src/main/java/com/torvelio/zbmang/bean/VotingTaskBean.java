/*
 * Holds task categories and their selection state. setjsonVotion turns the list in a reply into
 * beans, marks the first one selected, and can also write the category heading into a TextView, so
 * parsing and one UI update happen in the same call. canRemove is the only field that changes
 * after construction.
 */
package com.torvelio.zbmang.bean;

import android.widget.TextView;

import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务分类
 */
public class VotingTaskBean {
    private String id;
    private String name;
    private String price;
    private String number;
    private String parent_name;
    //是否选中
    private boolean canRemove;

    /**
     * Short form used when only id and name are known; price, number and parent_name stay null.
     */
    public VotingTaskBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public VotingTaskBean(String id, String name, String price, String number, String parent_name) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.number = number;
        this.parent_name = parent_name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }

    public String getParent_name() {
        return parent_name;
    }

    public boolean getCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    /**
     * 解析 data.list；code 不是 "000" 或解析失败时返回 null。
     * tv 不为 null 时显示上级分类名 data.name。第一项默认选中
     */
    public static List<VotingTaskBean> setjsonVotion(String json, TextView tv) {
        // Stays null unless the status code is "000" and the list passes the StringUtil check, so
        // callers must handle null both for errors and for an empty category list.
        List<VotingTaskBean> list = null;
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.optJSONObject("data");
            JSONObject statusObj = ob.optJSONObject("status");
            if (StringUtil.isJSONObjectNotEmpty(data) && StringUtil.isJSONObjectNotEmpty(statusObj)
                    && "000".equals(statusObj.optString("code"))) {
                JSONArray array = data.optJSONArray("list");
                if (StringUtil.isJSONArrayNotEmpty(array)) {
                    list = new ArrayList<VotingTaskBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        String id = object.optString("id");
                        String name = object.optString("name");
                        String price = object.optString("price");
                        String number = object.optString("number");
                        String parent_name = object.optString("parent_name");
                        list.add(new VotingTaskBean(id, name, price, number, parent_name));
                    }
                    // Index 0 exists here because the list was non-empty; all other items keep the
                    // default false.
                    list.get(0).setCanRemove(true);
                    if (tv != null) {
                        // The fallback applies only when data has no name key; for example, with
                        // no name and a first item whose parent_name is "A", the view shows "A".
                        // This touches a view, so the call must run on the UI thread.
                        tv.setText(data.optString("name", list.get(0).getParent_name()));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
