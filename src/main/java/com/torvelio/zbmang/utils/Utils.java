/*
 * Helpers to limit an EditText's length and to throttle clicks across the app.
 */
package com.torvelio.zbmang.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class Utils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Static and shared by every caller, so an accepted click anywhere blocks isFastClick
     * everywhere for one second.
     */
    private static long lastClickTime;

    /**
     * 限制输入的最大长度
     */
    public static void limit(EditText editText, int maxLength) {
        // Replaces any filters already set on the view.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 距上次点击超过 1 秒返回 true（可以执行），否则返回 false
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Only an accepted click resets the timer: clicks 600 ms and 1100 ms after an accepted one
        // give false, then true.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
