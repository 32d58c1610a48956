/*
 * Holds a task's detail fields. It can be filled in two ways: by Gson through field names and the
 * continue annotation, or by hand with setDataTaskShowBean from an org.json object. Both paths
 * produce the same getters-only object.
 */
package com.torvelio.zbmang.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详情（20005 的 data）
 */
public class TaskShowBean {
    private String name;
    private String be_cast;
    private String url;
    private String remarks;
    private String is_flash;
    private String price;
    private List<ImgsBean> imgs;
    /**
     * "continue" 是关键字，Gson 用此注解对应；setDataTaskShowBean 手动读取同一个键
     */
    @SerializedName("continue")
    private int continueX;

    public String getName() {
        return name;
    }

    public String getBe_cast() {
        return be_cast;
    }

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getIs_flash() {
        return is_flash;
    }

    public String getPrice() {
        return price;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public int getContinueX() {
        return continueX;
    }

    /**
     * One image entry of the task; only its url is kept.
     */
    public static class ImgsBean {
        private String url;

        public ImgsBean(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 传入的是回复中的 data 对象；缺少的键为 ""，imgs 不为 null
     */
    public static TaskShowBean setDataTaskShowBean(JSONObject data) {
        // Built through the implicit no-argument constructor, since the class declares none and
        // the factory writes the private fields directly.
        TaskShowBean bean = new TaskShowBean();
        bean.name = data.optString("name");
        bean.be_cast = data.optString("be_cast");
        bean.url = data.optString("url");
        bean.remarks = data.optString("remarks");
        bean.is_flash = data.optString("is_flash");
        bean.price = data.optString("price");
        // optInt yields 0 when continue is absent or not numeric, so 0 also stands for a missing
        // value.
        bean.continueX = data.optInt("continue");
        bean.imgs = new ArrayList<ImgsBean>();
        // A missing or non-array imgs key leaves the list empty rather than null; each element
        // contributes only its url, e.g. two elements give two ImgsBean.
        JSONArray array = data.optJSONArray("imgs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                bean.imgs.add(new ImgsBean(object.optString("url")));
            }
        }
        return bean;
    }
}
