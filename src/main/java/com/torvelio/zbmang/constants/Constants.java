/*
 * Sends shared API requests. Each public method picks a packet number and builds its map of
 * parameters. It then hands them to post, which wraps them through PacketUtil into one requestData
 * body field and posts it asynchronously with xUtils, so results arrive only through the callback.
 */
package com.torvelio.zbmang.constants;

import android.content.Context;

import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 公用的接口请求
 */
public class Constants {
    /**
     * Every request goes to this single endpoint; the packet number inside requestData selects the
     * operation.
     */
    private static final String URL = "https://api.example/app.php?m=App&c=api&a=processing";

    /**
     * 用户信息
     */
    public static void member(Context context, DefaultCommonCallBack callBack) {
        Map<String, String> oMap = new HashMap<>();
        post(context, "10003", oMap, callBack);
    }

    /**
     * 教程视频
     */
    public static void teach(Context context, DefaultCommonCallBack callBack) {
        Map<String, String> oMap = new HashMap<>();
        post(context, "10006", oMap, callBack);
    }

    /**
     * 手机号是否已注册
     */
    public static void data_mobile(Context context, String mobile, DefaultCommonCallBack callBack) {
        // The only request here that carries a parameter; member and teach send an empty map.
        Map<String, String> oMap = new HashMap<>();
        oMap.put("mobile", mobile);
        post(context, "10001", oMap, callBack);
    }

    private static void post(Context context, String packNo, Map<String, String> oMap, DefaultCommonCallBack callBack) {
        RequestParams params = new RequestParams(URL);
        // oMap.toString() is HashMap's text form, such as {mobile=value}, not JSON, and the order
        // of several keys is not fixed. The empty third argument is passed unchanged to
        // PacketUtil.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(context, packNo, "", oMap.toString()));
        x.http().post(params, callBack);
    }
}
