/*
 * Runs the flow where a worker's proof is rejected and the worker appeals. One account publishes a
 * task, a second claims it and uploads proof, and the first rejects it. The second account then
 * sees the rejected count on the reward tab, opens the rejected list, appeals, pages through the
 * proof and sample pictures, reads the appeal rules, and reopens the appeal screen to check that
 * the state stayed. Each step acts as whichever account the last login call signed in.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.ChaKanYangTu_Activity;
import com.torvelio.zbmang.activity.PagerWhreeActivity;
import com.torvelio.zbmang.activity.ReleaseRule_Activity;
import com.torvelio.zbmang.activity.RewardTo_Activity;
import com.torvelio.zbmang.activity.UnqualifiedTaskTo_Activity;
import com.torvelio.zbmang.activity.ViewpageActiviy;

import org.junit.Test;

/** 不合格任务列表、申诉、样图与申诉规则（还有奖励页的不合格角标） */
public class AppealTest extends Screens {

    /** 翻页器第 pos 页（populate 按 0、1… 的顺序加入页面） */
    private static View page(ViewPager vp, int pos) {
        // Waits 20 ms first, so a page created by the last swipe is attached before it is read.
        later(20);
        return vp.getChildAt(pos);
    }

    /** 点 id 并等应用打开 c（@Event 点击相隔至少 300ms） */
    private static <T extends Activity> T tapTo(Activity a, int id, Class<T> c) throws Exception {
        click(a, id);
        return WorkFlows.started(c).get();
    }

    /** 在 vp 上点右箭头到第 2 页，点那页的图片：全屏查看器收到只含这张图片的列表和页码 1 */
    private static void secondPageOpensViewer(Activity a, int vp, int right, String host) throws Exception {
        ViewPager pager = a.findViewById(vp);
        waitUntil(() -> pager.getAdapter() != null);
        // Both screens that use this are expected to hold exactly two pictures.
        assertEquals(2, pager.getAdapter().getCount());
        click(a, right);
        // One tap on the right arrow moves from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        page(pager, 1).findViewById(R.id.image).performClick();
        Intent i = next();
        assertEquals(ViewpageActiviy.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("TouchImagePosition", -1));
        assertEquals(1, i.getStringArrayListExtra("TouchImageList").size());
        // Each URL must be the host followed by /data/upload/, digits and .jpg, e.g. host +
        // "/data/upload/123.jpg".
        assertEquals(true, i.getStringArrayListExtra("TouchImageList").get(0).matches(host + "/data/upload/\\d+\\.jpg"));
    }

    @Test
    public void appealRejectedProofAndReadSamplesAndRules() throws Exception {
        // pub keeps the publisher's account, so login(pub) can switch back to it later.
        String pub = login(newPhone());
        String task = Flows.publishVoteTask(2, 1);
        String worker = login(newPhone());
        WorkFlows.claimAndUpload(task, 2);
        login(pub);
        // The publisher judges the proof with false; the worker's badge is then expected to read
        // 1.
        WorkFlows.judge(task, false);
        login(worker);

        RewardTo_Activity to = WorkFlows.fromHome(R.id.tab_reward, RewardTo_Activity.class);
        // The badge appears only after its data loads, so the test waits for it before reading.
        waitUntil(() -> shown(to, R.id.shenhei));
        assertEquals("1", text(to, R.id.shenhei));
        PagerWhreeActivity list = tapTo(to, R.id.rb_modiftask2, PagerWhreeActivity.class);
        AdapterView<?> rows = list.findViewById(R.id.autoListView);
        // More than one item is needed because the AutoListView footer also counts, so this means
        // at least one task row.
        waitUntil(() -> rows.getCount() > 1);
        View row = Flows.cell(rows, 0);
        assertEquals("任务ID:" + task, ((TextView) row.findViewById(R.id.whree_nameid)).getText().toString());
        assertEquals("被投人:被投人甲", ((TextView) row.findViewById(R.id.whree_nameid1)).getText().toString());
        // The reward must look like "0.50": 0, a point, one digit from 1 to 9, then 0.
        assertEquals(true, ((TextView) row.findViewById(R.id.whree_number)).getText().toString().matches("0\\.[1-9]0"));

        // 申诉：按钮变“申诉中”；再点一次，替身答“已经申诉了”
        Flows.tap(rows, 0);
        UnqualifiedTaskTo_Activity un = WorkFlows.started(UnqualifiedTaskTo_Activity.class).get();
        // The label reads 申诉 only after the screen has loaded the task's appeal state.
        waitUntil(() -> "申诉".equals(text(un, R.id.unqua_buts)));
        secondPageOpensViewer(un, R.id.unqua_vp, R.id.unqua_right_black, "http://server.example");
        click(un, R.id.unqua_buts);
        waitToast("申诉成功");
        // A successful appeal relabels the button at once, without reopening the screen.
        assertEquals("申诉中", text(un, R.id.unqua_buts));
        click(un, R.id.unqua_buts);
        waitToast("已经申诉了");

        // 查看样图（翻到第 2 张，点开全屏），申诉规则
        ChaKanYangTu_Activity samples = tapTo(un, R.id.rb2_unqua, ChaKanYangTu_Activity.class);
        secondPageOpensViewer(samples, R.id.chakan_vp, R.id.chakan_right_black, "http://api.example");
        ReleaseRule_Activity rules = tapTo(un, R.id.rb3_unqua, ReleaseRule_Activity.class);
        // The rules text arrives after the screen opens, so the test waits until it is not empty.
        waitUntil(() -> text(rules, R.id.tv_msf).length() > 0);
        assertEquals("申诉规则", text(rules, R.id.title_text));
        // (?s) lets .+ cross line breaks; the text must be two numbered items with one blank line
        // between them.
        assertEquals(true, text(rules, R.id.tv_msf).matches("(?s)1、.+\n\n2、.+"));

        // 重新打开：仍是“申诉中”；底部“返回”关闭列表
        Flows.tap(rows, 0);
        // Reopened from the same list, which stays open under the later screens.
        UnqualifiedTaskTo_Activity again = WorkFlows.started(UnqualifiedTaskTo_Activity.class).get();
        // A new screen instance still shows 申诉中, so the state does not depend on the first screen.
        waitUntil(() -> "申诉中".equals(text(again, R.id.unqua_buts)));
        click(list, R.id.rb_task2);
        // isFinishing turns true as soon as finish is called, before the activity is destroyed.
        assertEquals(true, list.isFinishing());
    }
}
