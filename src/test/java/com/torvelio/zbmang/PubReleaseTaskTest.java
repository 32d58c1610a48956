/*
 * Tests the list of tasks the user published. It covers the empty state and the row fields, the
 * category filter that only applies after refresh, the bottom shortcut buttons, and per-row
 * actions: review, modify, add votes, and freeze/unfreeze through a confirm dialog with a 5 s
 * repeat guard. `rows` delegates to `Flows.rows`; `find` digs the `ListView` out of the popup's
 * content view.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.ModifyTask_Activity;
import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.TouPian_Activity;
import com.torvelio.zbmang.activity.ViewTask_Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PubReleaseTaskTest extends Screens {

    /** 空列表和任务行，按分类筛选（选了不刷新，点刷新才只剩该类），底部快捷按钮 */
    @Test
    public void browseFilterAndShortcuts() throws Exception {
        login(newPhone());
        ReleaseTask_Activity empty = open(ReleaseTask_Activity.class);
        // Before anything is published the list shows its no-data layout.
        waitUntil(() -> shown(empty, R.id.common_layout_no_data));
        String one = Flows.publishVoteTask(1, 1);
        String two = Flows.publishVoteTask(2, 3);
        ReleaseTask_Activity a = open(ReleaseTask_Activity.class);
        // Newest tasks come first, so the second task published is row 0.
        waitUntil(() -> rows(a).size() == 2);
        View row = rows(a).get(0);
        assertEquals("任务ID：" + two, cell(row, R.id.task_L_id));
        assertEquals("任务类型：网页投票", cell(row, R.id.task_L_leix));
        assertEquals("被投人：被投人甲", cell(row, R.id.task_L_cast));
        assertEquals("备注：请投第一张", cell(row, R.id.task_L_beizhu));
        assertEquals("总量：3", cell(row, R.id.task_L_wei));
        // The price is compared as a number with tolerance, so formatting such as 0.9 versus 0.90
        // does not matter.
        assertEquals(0.90, Double.parseDouble(cell(row, R.id.task_L_qian)), 0.001);
        assertEquals("冻结", cell(row, R.id.task_L_dongjie));
        assertEquals("任务ID：" + one, cell(rows(a).get(1), R.id.task_L_id));

        click(a, R.id.atv_content);
        // The category dropdown is a `PopupWindow`, taken from Robolectric's shadow application as
        // the latest one shown.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = find(p.getContentView());
        assertEquals("全部", ((TextView) Flows.cell(choices, 0)).getText().toString());
        int pos = 1;
        while (!"公众号投票".equals(((TextView) Flows.cell(choices, pos)).getText().toString())) pos++;
        Flows.tap(choices, pos);
        assertEquals("公众号投票", text(a, R.id.atv_content));
        // Choosing a category only changes the label; the list still has both rows until
        // `release_sou` is tapped.
        assertEquals(2, rows(a).size());
        click(a, R.id.release_sou);
        waitUntil(() -> rows(a).size() == 1 && cell(rows(a).get(0), R.id.task_L_id).equals("任务ID：" + one));

        // The shortcuts open recharge and home. The third starts the picture-vote form with id
        // "16" and finishes this list.
        click(a, R.id.rb_task1);
        follow(Recharge_Activity.class);
        click(a, R.id.rb_task2);
        follow(MainActivity.class);
        click(a, R.id.rb_task3);
        Intent t = next();
        assertEquals(TouPian_Activity.class.getName(), t.getComponent().getClassName());
        assertEquals("16", t.getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    /** 冻结/解冻（确认框吞掉返回键、取消不变、5 秒内再确认提示太频繁），审核、修改、加票 */
    @Test
    public void freezeUnfreezeAndRowActions() throws Exception {
        login(newPhone());
        String id = Flows.publishVoteTask(1, 2);
        ReleaseTask_Activity a = open(ReleaseTask_Activity.class);
        waitUntil(() -> rows(a).size() == 1);
        rows(a).get(0).findViewById(R.id.task_L_oneshenhe).performClick();
        assertEquals(id, follow(ViewTask_Activity.class).getIntent().getStringExtra("id"));
        rows(a).get(0).findViewById(R.id.task_L_onexiougai).performClick();
        // The modify screen's Intent is polled with `next()` until one matching the class and id
        // appears.
        waitUntil(() -> {
            Intent started = next();
            return started != null && started.getComponent().getClassName().equals(ModifyTask_Activity.class.getName())
                    && id.equals(started.getStringExtra("id"));
        });
        rows(a).get(0).findViewById(R.id.task_L_jiapiao).performClick();
        // This task's deadline for adding votes has passed, so the add-votes button only shows a
        // toast.
        waitToast("加票时间已截止！!");

        rows(a).get(0).findViewById(R.id.task_L_dongjie).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("任务ID" + id + ",确定要冻结吗？", text(d, R.id.comDialog_contentText_tv));
        // The dialog ignores BACK and stays open; cancel closes it and leaves the status
        // unchanged.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        d.findViewById(R.id.comDialog_cancel_btn).performClick();
        assertFalse(d.isShowing());
        assertEquals("冻结", cell(rows(a).get(0), R.id.task_L_dongjie));

        rows(a).get(0).findViewById(R.id.task_L_dongjie).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comDialog_confirm_btn).performClick();
        // Once frozen, the row's button reads "解冻", and adding votes is refused with a toast.
        Flows.waitStatus(a, "解冻");
        rows(a).get(0).findViewById(R.id.task_L_jiapiao).performClick();
        assertEquals("任务被冻结不能加票", toast());
        rows(a).get(0).findViewById(R.id.task_L_dongjie).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("任务ID" + id + ",确定要解冻吗？", text(again, R.id.comDialog_contentText_tv));
        again.findViewById(R.id.comDialog_confirm_btn).performClick();
        // A second confirm right after the first opens a "too frequent" dialog, and the status
        // stays as it was.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        assertEquals("您的操作太频繁了", text(busy, R.id.dlg_my_msg));
        busy.findViewById(R.id.dlg_my_ok).performClick();
        assertEquals("解冻", cell(rows(a).get(0), R.id.task_L_dongjie));

        // `later(5000)` moves time past the 5 s guard, so the next confirm is accepted and the
        // task goes back to "冻结".
        later(5000);
        rows(a).get(0).findViewById(R.id.task_L_dongjie).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comDialog_confirm_btn).performClick();
        Flows.waitStatus(a, "冻结");
    }

    private static List<View> rows(ReleaseTask_Activity a) {
        return Flows.rows(a);
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search returning the first `ListView` under `v`, or null if there is none; every
     * other view on the way is cast to `ViewGroup`.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            ListView l = find(g.getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
