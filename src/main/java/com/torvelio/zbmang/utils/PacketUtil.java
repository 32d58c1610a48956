/*
 * Builds JSON request envelopes. Each method adds token, deviceId, an empty roles value, pack_no,
 * date, user_id and a data object, then passes the text through ChangeCharset.toUTF_8. The methods
 * differ only in how data is built: from a JSON string, from a JSON string with an array added
 * under gwc_item, or from a Map. An empty user id falls back to the stored "User_Id" preference.
 * result is assigned only at the end, so any caught failure returns "".
 */
package com.torvelio.zbmang.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketUtil {

    public static final String TAG = PacketUtil.class.getSimpleName();

    public static String getRequestPacket(Context context, String packetNo, String UserId,String data) {
        String result = "";
        JSONObject rows = new JSONObject();

        try {

            // StringUtil.isEmpty decides when the user id falls back to the stored preference,
            // which defaults to "" if it was never saved.
            if (StringUtil.isEmpty(UserId)) {
                UserId = PreferencesUtil.get(context, "User_Id", "").toString();
            }

            // The same millisecond value goes into the token input and into the date field, so the
            // two always match.
            String date = System.currentTimeMillis() + "";

            // The parts are joined in a fixed order. For example, packetNo "P1", UserId "7" and
            // date "1000" give "P171000" followed by the fixed suffix.
            String content = packetNo + UserId + date + "YOUR_TOKEN_SALT";

            // The joined string passes through getkeyBeanofStr, and that output becomes the token.
            content = MD5keyBean.newInstance().getkeyBeanofStr(content);

            Log.i("main", "==========加密后==========：" + content);

            rows.put("token", content);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Reading the device id needs the phone-state permission. A SecurityException is not
            // one of the caught exceptions, so it reaches the caller.
            String deviceId = tm.getDeviceId();

            rows.put("deviceId", deviceId);

            rows.put("roles", "");

            rows.put("pack_no", packetNo);

            rows.put("date", date);

            rows.put("user_id", UserId);

            // A null data value becomes an empty object. Text that is not a JSON object throws
            // JSONException, and the method returns "".
            JSONObject obj = data == null ? new JSONObject() : new JSONObject(data);

            rows.put("data", obj);

            LogUtil.log(TAG, "getRequestPacket", "请求报文:" + rows.toString());

            LogUtil.e("请求报文",rows.toString());

            result = ChangeCharset.toUTF_8(rows.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRequestPacketDataArry2(Context context, String packetNo, String UserId, String data,String aray) {
        String result = "";
        JSONObject rows = new JSONObject();

        try {
            if (StringUtil.isEmpty(UserId)) {
                UserId = PreferencesUtil.get(context, "User_Id", "").toString();
            }
            String date = System.currentTimeMillis() + "";
            String content = packetNo + UserId + date + "YOUR_TOKEN_SALT";
            content = MD5keyBean.newInstance().getkeyBeanofStr(content);
            Log.i("main", "==========加密后==========：" + content);
            rows.put("token", content);
            TelephonyManager tm = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            rows.put("deviceId", deviceId);
            rows.put("roles", "");
            rows.put("pack_no", packetNo);
            rows.put("date", date);
            rows.put("user_id", UserId);
         // data must be a JSON object string. Because the catch below handles every Exception, a
         // bad data or aray value returns "".
         JSONObject   data0 = new JSONObject(data);//解析出data中的json
            JSONArray array = new JSONArray(aray);
            // The array is placed under gwc_item and replaces any gwc_item value already in data.
            data0.put("gwc_item",array);
            rows.put("data", data0);

            LogUtil.log(TAG, "getRequestPacket", "请求报文:" + rows.toString());
            result = ChangeCharset.toUTF_8(rows.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRequestPacket2(Context context, String packetNo, String UserId,Map data) {
        String result = "";
        JSONObject rows = new JSONObject();

        try {

            if (StringUtil.isEmpty(UserId)) {
                UserId = PreferencesUtil.get(context, "User_Id", "").toString();
            }

            String date = System.currentTimeMillis() + "";

            String content = packetNo + UserId + date + "YOUR_TOKEN_SALT";

            content = MD5keyBean.newInstance().getkeyBeanofStr(content);

            Log.i("main", "==========加密后==========：" + content);

            rows.put("token", content);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String deviceId = tm.getDeviceId();

            rows.put("deviceId", deviceId);

            rows.put("roles", "");

            rows.put("pack_no", packetNo);

            rows.put("date", date);

            rows.put("user_id", UserId);

            // The Map's entries become the data object, and a null Map gives an empty object.
            JSONObject obj = data == null ? new JSONObject() : new JSONObject(data);

            rows.put("data", obj);

            LogUtil.log(TAG, "getRequestPacket", "请求报文:" + rows.toString());

            LogUtil.e("请求报文",rows.toString());

            result = ChangeCharset.toUTF_8(rows.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }



}
