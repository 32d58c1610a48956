/*
 * Reads assets/city.json once, in the constructor, into three structures: a province-name array, a
 * map from province name to its city names, and a map from city name to its area names. Callers
 * pick a province from the array, look up its cities, and then look up a chosen city's areas. The
 * getters return these fields directly, not copies.
 */
package com.torvelio.zbmang.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区数据，读取 assets/city.json：
 * [{"name":"省","city":[{"name":"市","area":["区",...]}]}]
 */
public class CityData {

    /**
     * Starts empty, so the getter returns an empty array rather than null if the file cannot be
     * parsed at all.
     */
    private String[] mProvinceDatas = new String[0];
    //省 -> 市
    private Map<String, String[]> mCitiesDataMap = new HashMap<String, String[]>();
    //市 -> 区
    private Map<String, String[]> mAreaDataMap = new HashMap<String, String[]>();

    public CityData(Context context) {
        try {
            JSONArray provinces = new JSONArray(LocalDataUtils.getFromAssets(context, "city.json"));
            mProvinceDatas = new String[provinces.length()];
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                mProvinceDatas[i] = province.getString("name");
                JSONArray cities = province.getJSONArray("city");
                String[] cityNames = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    JSONArray areas = city.getJSONArray("area");
                    String[] areaNames = new String[areas.length()];
                    for (int k = 0; k < areas.length(); k++) {
                        areaNames[k] = areas.getString(k);
                    }
                    // Keyed by city name alone, so two cities with the same name in different
                    // provinces share one entry, and the later one overwrites the earlier.
                    mAreaDataMap.put(cityNames[j], areaNames);
                }
                mCitiesDataMap.put(mProvinceDatas[i], cityNames);
            }
        } catch (JSONException e) {
            // A malformed file or a missing key stops parsing at that point; entries filled before
            // it stay, and any later province slots stay null.
            e.printStackTrace();
        }
    }

    public String[] getmProvinceDatas() {
        return mProvinceDatas;
    }

    public Map<String, String[]> getmCitiesDataMap() {
        return mCitiesDataMap;
    }

    public Map<String, String[]> getmAreaDataMap() {
        return mAreaDataMap;
    }
}
