/*
 * Parses the reply for a rejected submission into its appeal status and the list of its image
 * URLs. getUnquaBean returns a filled object only when status.code is "000", and returns null
 * otherwise or on malformed JSON.
 */
package com.torvelio.zbmang.bean;

import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不合格的提交：图片和申诉状态（20012）
 */
public class UnquaBean {
    private String status;
    private List<ListBean> list;

    public String getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String url;

        public ListBean(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * code 不是 "000" 或解析失败时返回 null
     */
    public static UnquaBean getUnquaBean(String json) {
        UnquaBean bean = null;
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.optJSONObject("data");
            JSONObject statusObj = ob.optJSONObject("status");
            if (StringUtil.isJSONObjectNotEmpty(data) && StringUtil.isJSONObjectNotEmpty(statusObj)
                    && "000".equals(statusObj.optString("code"))) {
                // Created only after the status check passes, so a non-null result always has a
                // non-null list.
                bean = new UnquaBean();
                bean.status = data.optString("status");
                bean.list = new ArrayList<ListBean>();
                // A missing list key leaves the list empty; each element supplies only its url,
                // read with optString, so a missing url becomes "".
                JSONArray array = data.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        bean.list.add(new ListBean(object.optString("url")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
