/*
 * Builds time text for display and for scheduled publishing. It turns a seconds timestamp into
 * text, lists the next 24 whole hours, and makes "yyyy-MM-dd HH:mm" deadline strings counted from
 * now. Each call uses the default time zone and makes a new SimpleDateFormat.
 */
package com.torvelio.zbmang.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //截止时间的显示格式
    private static final String DEADLINE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 时间戳（秒）转日期文本，format 为空时用 yyyy-MM-dd HH:mm:ss；
     * 空、"0" 或不是数字时返回 ""
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (StringUtil.isEmpty(seconds) || "0".equals(seconds)) {
            return "";
        }
        if (format == null || format.length() == 0) {
            format = DEFAULT_PATTERN;
        }
        try {
            // Whitespace is trimmed only here, so "  " passes the emptiness check and then ends as
            // "" through NumberFormatException.
            long time = Long.parseLong(seconds.trim());
            // Multiplies by 1000 to get milliseconds, e.g. "1500" becomes 1,500,000 ms. An invalid
            // pattern in format is not caught here.
            return new SimpleDateFormat(format).format(new Date(time * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String timeStamp2Date(String seconds) {
        // Passing "" makes the two-argument version use DEFAULT_PATTERN.
        return timeStamp2Date(seconds, "");
    }

    /**
     * 定时发布可选的整点：从下一个小时开始的 24 个小时数，如 "15","16",...,"14"
     */
    public static List<String> getxtime() {
        List<String> list = new ArrayList<>();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (int i = 1; i <= 24; i++) {
            // Wraps past midnight: at 22:xx the list is 23, 0, 1, … 22, so the current hour comes
            // last.
            list.add((hour + i) % 24 + "");
        }
        return list;
    }

    /**
     * 当前时间加 day 天
     */
    public static String getDatejia(int day) {
        Calendar calendar = Calendar.getInstance();
        // Keeps the current hour and minute; adding to DAY_OF_MONTH rolls over into the next month
        // and year.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat(DEADLINE_PATTERN).format(calendar.getTime());
    }

    /**
     * 下一个 hour 点整（今天已过则为明天）再加 day 天
     */
    public static String getDatejiatime(String hour, int day) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // hour must parse as an int, or NumberFormatException propagates to the caller.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // An hour that is not later than now moves to tomorrow. For example, at 16:20 with hour
        // "15" and day 2, 15:00 today has passed, so the result is 15:00 three days from today.
        if (!calendar.after(now)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat(DEADLINE_PATTERN).format(calendar.getTime());
    }
}
