/*
 * Checks PacketUtil's request envelope and DateUtil's date rules. checkEnvelope parses a packet
 * and verifies pack_no, user_id, the empty roles field, and a date between the test start and now.
 * It also verifies that the token equals the MD5 hex of pack_no + user_id + date + salt, then
 * returns data. dateRules pins the default zone to UTC while formatting timestamps, then compares
 * the hour list and the day offsets with java.time values computed from the current hour.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;

import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 报文与令牌（PacketUtil）、日期规则（DateUtil） */
public class RulesStartTest extends Screens {

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each byte of the MD5 digest of the UTF-8 bytes becomes two lowercase hex digits.
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** 报文外壳：pack_no、user_id、当前毫秒 date，token = MD5(pack_no + user_id + date + 盐) */
    private static JSONObject checkEnvelope(String packet, String pack, String user, long from) throws Exception {
        JSONObject p = new JSONObject(packet);
        assertEquals(pack, p.getString("pack_no"));
        assertEquals(user, p.getString("user_id"));
        assertEquals("", p.getString("roles"));
        long date = Long.parseLong(p.getString("date"));
        // date is in epoch milliseconds, bounded by from (taken before the call) and the clock
        // after it.
        assertTrue(date >= from && date <= System.currentTimeMillis());
        assertEquals(md5(pack + user + date + "YOUR_TOKEN_SALT"), p.getString("token"));
        return p.getJSONObject("data");
    }

    @Test
    public void packetsAreSignedForTheSavedOrGivenUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long t = System.currentTimeMillis();
        // 未登录：user_id 为空
        assertEquals(0, checkEnvelope(PacketUtil.getRequestPacket(app, "20033", "", "{}"), "20033", "", t).length());
        // 已登录：取保存的凭证；Map.toString() 的数据被宽松解析
        PreferencesUtil.put(app, "User_Id", "c42");
        // The map-style text {mobile=..., type=2} is parsed leniently into the keys mobile and
        // type, with string values.
        JSONObject data = checkEnvelope(PacketUtil.getRequestPacket(app, "10002", "", "{mobile=13900000001, type=2}"), "10002", "c42", t);
        assertEquals("13900000001", data.getString("mobile"));
        assertEquals("2", data.getString("type"));
        // 显式给出的 user_id 优先
        checkEnvelope(PacketUtil.getRequestPacket(app, "10003", "u7", null), "10003", "u7", t);
        // Map 版：值原样保留（含逗号、等号）
        Map<String, String> m = new HashMap<>();
        m.put("remarks", "a, b=c");
        assertEquals("a, b=c", checkEnvelope(PacketUtil.getRequestPacket2(app, "20002", "", m), "20002", "c42", t).getString("remarks"));
    }

    @Test
    public void dateRules() {
        TimeZone zone = TimeZone.getDefault();
        // Pinned to UTC so the texts are fixed: 86400 s is one day after the epoch, and 1500000000
        // s falls on 2017-07-14.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The one-argument form takes seconds and formats them as yyyy-MM-dd HH:mm:ss.
            assertEquals("1970-01-02 00:00:00", DateUtil.timeStamp2Date("86400"));
            // Surrounding spaces are trimmed before parsing.
            assertEquals("2017-07-14", DateUtil.timeStamp2Date(" 1500000000 ", "yyyy-MM-dd"));
            // 0, an empty string and non-numeric input all give an empty string.
            assertEquals("", DateUtil.timeStamp2Date("0", ""));
            assertEquals("", DateUtil.timeStamp2Date("", ""));
            assertEquals("", DateUtil.timeStamp2Date("abc", ""));
        } finally {
            // Restored in finally so that later tests see the original zone even if an assertion
            // fails.
            TimeZone.setDefault(zone);
        }

        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        List<String> hours = DateUtil.getxtime();
        // 24 distinct labels without zero padding, from the next hour round to the current one;
        // for example, at 14:20 they run 15, 16, …, 23, 0, …, 14.
        assertEquals(24, new HashSet<>(hours).size());
        assertEquals(String.valueOf(hour.plusHours(1).getHour()), hours.get(0));
        assertEquals(String.valueOf(hour.getHour()), hours.get(23));

        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        String before = LocalDateTime.now().plusDays(3).format(f);
        String jia = DateUtil.getDatejia(3);
        // The two now() calls bracket getDatejia, so a minute boundary crossed during the call
        // still matches one of them.
        assertTrue(jia.equals(before) || jia.equals(LocalDateTime.now().plusDays(3).format(f)));
        // 下一个整点还没到：今天（或跨零点的明天）；本小时已过：明天
        assertEquals(hour.plusHours(1).plusDays(2).format(f), DateUtil.getDatejiatime(hours.get(0), 2));
        // The current hour has already started, so it moves to tomorrow before the 2 days are
        // added: the current hour, 3 days later.
        assertEquals(hour.plusDays(1 + 2).format(f), DateUtil.getDatejiatime(hours.get(23), 2));
    }
}
