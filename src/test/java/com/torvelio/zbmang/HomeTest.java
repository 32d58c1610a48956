/*
 * Tests the home screen after login. The banner pages every 6 seconds and its dot indicator
 * follows, and the message badge and sign-in icon match a new user. Once the screen is destroyed,
 * the banner stops paging. The sign-in test checks that the first daily sign-in shows a success
 * dialog, switches the icon and raises the balance shown on the recharge screen. A second attempt
 * on a fresh home screen must then be refused.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.view.MyDialog;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 首页（轮播、角标、签到图标）与每日签到 */
public class HomeTest extends Screens {

    /** 打开首页，等两次 10005（initData 与 onResume）都回来 */
    private static MainActivity home() throws Exception {
        MainActivity m = open(MainActivity.class);
        // The adapter appears after the first 10005 reply; the extra 500 ms and the looper idle
        // let the second reply from onResume land too.
        waitUntil(() -> ((ViewPager) m.findViewById(R.id.tab_viewpage)).getAdapter() != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    private static boolean icon(MainActivity m, int res) {
        // Drawables loaded from the same resource share a ConstantState, so comparing them tells
        // which icon is shown.
        return ((ImageView) m.findViewById(R.id.tab_qian)).getDrawable().getConstantState()
                == ContextCompat.getDrawable(m, res).getConstantState();
    }

    /** 充值页上的余额 */
    private static BigDecimal balance() throws Exception {
        Recharge_Activity r = open(Recharge_Activity.class);
        waitUntil(() -> !text(r, R.id.myyu).isEmpty());
        // BigDecimal keeps the balance comparison exact for amounts such as 0.00.
        return new BigDecimal(text(r, R.id.myyu));
    }

    /** 点签到，等弹出新的 MyDialog，返回其文字 */
    private static String sign(MainActivity m, Dialog old) throws Exception {
        click(m, R.id.tab_qian);
        // The dialog must differ from old and be showing, so a dialog left from an earlier sign-in
        // is not mistaken for the reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_my_msg)).getText().toString();
    }

    @Test
    public void homeShowsRotatingBannerAndBadges() throws Exception {
        login(newPhone());
        MainActivity m = home();
        ViewPager banner = m.findViewById(R.id.tab_viewpage);
        LinearLayout dots = m.findViewById(R.id.tab_layou);
        // Two dots for two banner images, with the first enabled as the current page.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
        // 新用户：一条欢迎消息，没有待发奖励，今天未签到
        assertEquals("1", text(m, R.id.xiaoxi));
        assertTrue(shown(m, R.id.xiaoxi));
        assertFalse(shown(m, R.id.jiangli));
        assertTrue(icon(m, R.mipmap.tab_logo));
        assertFalse(icon(m, R.mipmap.tab_logoto));

        later(6000);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        later(6000);
        // The page index keeps growing while the dot wraps: item 2 with two dots enables dot 0.
        assertEquals(2, banner.getCurrentItem());
        assertTrue(dots.getChildAt(0).isEnabled());

        // 首页销毁后轮播停下，不再翻动已销毁的界面
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager old = gone.get().findViewById(R.id.tab_viewpage);
        waitUntil(() -> old.getAdapter() != null);
        gone.pause().stop().destroy();
        int at = old.getCurrentItem();
        // Twelve seconds covers two paging periods, yet the page must not move.
        later(12000);
        assertEquals(at, old.getCurrentItem());
    }

    @Test
    public void signInOncePerDayAddsToBalance() throws Exception {
        login(newPhone());
        BigDecimal before = balance();
        MainActivity m = home();
        assertEquals("签到成功", sign(m, null));
        assertTrue(icon(m, R.mipmap.tab_logoto));
        Dialog first = ShadowDialog.getLatestDialog();
        click(first, R.id.dlg_my_ok);
        assertFalse(first.isShowing());
        // compareTo checks only that the balance grew, without fixing the reward amount.
        assertTrue(balance().compareTo(before) > 0);

        // A new home screen must show the signed state it reloads, not carry it over from the old
        // screen.
        MainActivity again = home();
        assertTrue("home reloads the signed state", icon(again, R.mipmap.tab_logoto));
        assertTrue(sign(again, first).startsWith("今日已签到请勿重复提交\n每日签到时间"));
    }

    private static void click(Dialog d, int id) {
        // Clicks a view inside a dialog rather than an activity.
        d.findViewById(id).performClick();
    }
}
