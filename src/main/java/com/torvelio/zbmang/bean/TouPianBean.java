/*
 * Holds the options offered when publishing a task: the end time, the price choices, the timing
 * and interval prices, the region prices and the value lists for each picker. setTouPianBean is
 * the only way to fill it. It parses the raw reply, checks status.code, and copies data into this
 * object and its two nested beans, converting every JSON array to a list of strings through
 * toList.
 */
package com.torvelio.zbmang.bean;

import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布任务的配置（20001）
 */
public class TouPianBean {
    private String task_end_time;
    private List<String> select_price;
    private String timing_price;
    private String interval_price;
    private RegionBean region;
    private ArrNumberBean arr_number;

    public String getTask_end_time() {
        return task_end_time;
    }

    public List<String> getSelect_price() {
        return select_price;
    }

    public String getTiming_price() {
        return timing_price;
    }

    public String getInterval_price() {
        return interval_price;
    }

    public RegionBean getRegion() {
        return region;
    }

    public ArrNumberBean getArr_number() {
        return arr_number;
    }

    /**
     * 地区费用：省、市、县
     */
    public static class RegionBean {
        /**
         * Set only when the reply holds a region object; otherwise all three stay null.
         */
        private String sheng;
        private String shi;
        private String xian;

        public String getSheng() {
            return sheng;
        }

        public String getShi() {
            return shi;
        }

        public String getXian() {
            return xian;
        }
    }

    /**
     * 各下拉框的可选值
     */
    public static class ArrNumberBean {
        /**
         * Each list is filled only when the reply holds arr_number; otherwise all five stay null.
         */
        private List<String> s;
        private List<String> group_people;
        private List<String> click_good;
        private List<String> hour;
        private List<String> examine;

        public List<String> getS() {
            return s;
        }

        public List<String> getGroup_people() {
            return group_people;
        }

        public List<String> getClick_good() {
            return click_good;
        }

        public List<String> getHour() {
            return hour;
        }

        public List<String> getExamine() {
            return examine;
        }
    }

    /**
     * code 不是 "000" 或解析失败时返回 null
     */
    public static TouPianBean setTouPianBean(String json) {
        TouPianBean bean = null;
        try {
            // Malformed text makes this throw JSONException, which the catch turns into a null
            // result.
            JSONObject ob = new JSONObject(json);
            JSONObject data = ob.optJSONObject("data");
            JSONObject statusObj = ob.optJSONObject("status");
            // The bean is created only after both data and status pass the StringUtil checks and
            // the code equals "000"; any other code leaves the result null.
            if (StringUtil.isJSONObjectNotEmpty(data) && StringUtil.isJSONObjectNotEmpty(statusObj)
                    && "000".equals(statusObj.optString("code"))) {
                bean = new TouPianBean();
                bean.task_end_time = data.optString("task_end_time");
                // toList never returns null, so select_price is an empty list when the key is
                // missing.
                bean.select_price = toList(data.optJSONArray("select_price"));
                bean.timing_price = data.optString("timing_price");
                bean.interval_price = data.optString("interval_price");

                JSONObject region = data.optJSONObject("region");
                // region is always created once the bean exists, but its fields are assigned only
                // inside the null check, so callers must still expect null strings there.
                bean.region = new RegionBean();
                if (region != null) {
                    bean.region.sheng = region.optString("sheng");
                    bean.region.shi = region.optString("shi");
                    bean.region.xian = region.optString("xian");
                }

                JSONObject arr = data.optJSONObject("arr_number");
                // Like region, arr_number is always non-null on a returned bean, but its lists
                // stay null when the reply has no arr_number object.
                bean.arr_number = new ArrNumberBean();
                if (arr != null) {
                    bean.arr_number.s = toList(arr.optJSONArray("s"));
                    bean.arr_number.group_people = toList(arr.optJSONArray("group_people"));
                    bean.arr_number.click_good = toList(arr.optJSONArray("click_good"));
                    bean.arr_number.hour = toList(arr.optJSONArray("hour"));
                    bean.arr_number.examine = toList(arr.optJSONArray("examine"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Converts each element with optString, so a number such as 5 becomes "5" and a missing array
     * gives an empty list.
     */
    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
