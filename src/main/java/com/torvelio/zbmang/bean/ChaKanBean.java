/*
 * Turns a server JSON reply into a list of ChaKanBean records, each with six string fields copied
 * from one element of data.list. getChaKanBean parses the whole reply and checks the status block
 * before it builds any records. The setters let callers change a record afterwards, and toString
 * prints all six fields.
 */
package com.torvelio.zbmang.bean;

import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaKanBean {
    private String id;
    private String item_id;
    private String url;
    private String add_time;
    private String ordid;
    private String status;

    public ChaKanBean(String id, String item_id, String url, String add_time, String ordid, String status) {
        this.id = id;
        this.item_id = item_id;
        this.url = url;
        this.add_time = add_time;
        this.ordid = ordid;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrdid() {
        return ordid;
    }

    public void setOrdid(String ordid) {
        this.ordid = ordid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ChaKanBean{" +
                "id='" + id + '\'' +
                ", item_id='" + item_id + '\'' +
                ", url='" + url + '\'' +
                ", add_time='" + add_time + '\'' +
                ", ordid='" + ordid + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
    /**
     * Returns null when the text is not valid JSON, when the helper rejects data or status, or
     * when status.code is not "000", so callers must check for null. Once both checks pass, a
     * data.list holding two objects yields two records in array order.
     */
    public static List<ChaKanBean> getChaKanBean(String json){
        List<ChaKanBean> list = null;
        try {
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.optJSONObject("data");
            JSONObject statusObj = ob.optJSONObject("status");
            if (StringUtil.isJSONObjectNotEmpty(data))
                if (StringUtil.isJSONObjectNotEmpty(statusObj)){
                    String code = statusObj.optString("code");
                    if ("000".equals(code)) {
                        // The list is created before the array is read. A reply that passes the
                        // checks but has no "list" array therefore yields an empty list rather
                        // than null.
                        list = new ArrayList<ChaKanBean>();
                        JSONArray array = data.optJSONArray("list");
                        for (int i=0;array != null && i<array.length();i++){
                            JSONObject object = array.optJSONObject(i);
                            // optString returns an empty string for a missing key, so a record is
                            // still built when some fields are absent.
                            String id = object.optString("id");
                            String item_id = object.optString("item_id");
                            String url = object.optString("url");
                            String add_time = object.optString("add_time");
                            String ordid = object.optString("ordid");
                            String status = object.optString("status");
                            ChaKanBean l = new ChaKanBean(id,item_id,url,add_time,ordid,status);;
                            list.add(l);
                        }
                    }
                }
        } catch (JSONException e) {
            // Only new JSONObject(json) can throw here, since every other call uses opt methods.
            // list is still null at that moment, so a parse failure makes the method return null.
            e.printStackTrace();
        }
        return list;
    }
}
