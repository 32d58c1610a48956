/*
 * Drives the tutorial screen reached from the home tab. The first test fetches the video list from
 * request 10006. It then checks that each of the four buttons fires an ACTION_VIEW Intent of type
 * video/mp4 whose address ends in that entry's file name, and that the address answers HTTP 200.
 * The second test checks the bottom shortcuts twice. Logged out, rb_task1 and rb_task3 both lead
 * to the login screen. Logged in, they lead to recharge, home and the publish form.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvelio.zbmang.activity.Course_Activity;
import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.activity.TouPian_Activity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;

/** 新手教程（视频交给外部播放器）与底部快捷入口 */
public class CourseTest extends Screens {

    /** 首页 → tab_bovice */
    private static Course_Activity course() throws Exception {
        // Opens home and follows the screen started by tapping tab_bovice, so both tests enter the
        // tutorial the same way.
        MainActivity m = open(MainActivity.class);
        click(m, R.id.tab_bovice);
        return follow(Course_Activity.class);
    }

    private static String startedClass() {
        // Reads the class name of the next started Intent. It throws when nothing was started, so
        // each call must follow a click that opens a screen.
        return next().getComponent().getClassName();
    }

    @Test
    public void eachButtonPlaysItsVideoInExternalPlayer() throws Exception {
        JSONObject videos = StartTest.post("10006").getJSONObject("list");
        Course_Activity c = course();
        // Waits until the last button has a listener; clicking earlier would start no Intent and
        // next() would return null.
        waitUntil(() -> c.findViewById(R.id.course_but_4).hasOnClickListeners());
        int[] buttons = {R.id.course_but_1, R.id.course_but_2, R.id.course_but_3, R.id.course_but_4};
        // Keys of the 10006 list in button order: button i must play the file named by labels[i].
        String[] labels = {"设置微信", "如何做任务", "如何提现", "如何赚提成"};
        for (int i = 0; i < 4; i++) {
            click(c, buttons[i]);
            Intent play = next();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("video/mp4", play.getType());
            String url = "http://api.example/data/attachment/advert/" + videos.getString(labels[i]);
            assertEquals(url, play.getData().toString());
            // Also proves the file the player would fetch is really served, not just that the
            // address is well formed.
            HttpURLConnection v = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, v.getResponseCode());
            v.disconnect();
        }
    }

    @Test
    public void shortcutsNeedLoginThenOpenRechargePublishOrHome() throws Exception {
        Course_Activity out = course();
        click(out, R.id.rb_task1);
        assertEquals(Lonin_Activity.class.getName(), startedClass());
        click(out, R.id.rb_task3);
        assertEquals(Lonin_Activity.class.getName(), startedClass());
        // Logged out, the shortcuts only open login and leave this screen running.
        assertFalse(out.isFinishing());

        login(newPhone());
        Course_Activity c = course();
        click(c, R.id.rb_task1);
        assertEquals(Recharge_Activity.class.getName(), startedClass());
        click(c, R.id.rb_task2);
        assertEquals(MainActivity.class.getName(), startedClass());
        click(c, R.id.rb_task3);
        Intent publish = next();
        assertEquals(TouPian_Activity.class.getName(), publish.getComponent().getClassName());
        // The publish shortcut passes id "16" in the extras and finishes the tutorial screen.
        assertEquals("16", publish.getStringExtra("id"));
        assertTrue(c.isFinishing());
    }
}
