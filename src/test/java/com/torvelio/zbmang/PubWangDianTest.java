/*
 * Drives the same-city shop option of the online-shop publish screen from start to finish. After a
 * top-up, it waits for the category and config requests, then checks the live total with and
 * without the area surcharge. It covers the empty-link check, a link the server rejects, and a
 * successful publish that closes the screen. The published-task list must then show the same type
 * and the 2.20 total in its first row. The private has helper walks the view tree to find visible
 * text, such as the Snackbar confirmation, which is not a toast.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.WangDian_Activity;

import org.junit.Test;

public class PubWangDianTest extends Screens {

    /** 同城店铺任务（含指定区域）：总价含区域费、链接为空被拦下、“确认发布”、无点的链接被后台拒绝、http:// 链接发布成功，发布任务列表里总价一致 */
    @Test
    public void publishOnlineShopTask() throws Exception {
        login(newPhone());
        // Funds the account before publishing; the task below costs 2.20.
        Flows.topUp(10);
        Bundle b = new Bundle();
        // Type id 18 opens this screen, matching the mapping checked in PubVotingTaskTest.
        b.putString("id", "18");
        WangDian_Activity w = open(WangDian_Activity.class, b);
        AdapterView<?> cats = w.findViewById(R.id.scm_lv);
        // 分类（20000）先于配置（20001）到达时界面会再要一次配置，后到的配置重置单价表：等请求都回来了再点分类
        settle();
        assertEquals(3, cats.getCount());
        Flows.cell(cats, 2).findViewById(R.id.votiong_cbox1).performClick(); // 同城店铺，单价 1.00 起
        assertEquals("同城店铺", text(w, R.id.wang_title));
        assertTrue(shown(w, R.id.wangdian_dizhi));
        type(w, R.id.toupiao_edit, "2");
        // Two units at the 1.00 base price give 2.00.
        assertEquals("2.00", text(w, R.id.textView9));
        click(w, R.id.dizhi); // 指定区域，每件加 0.10
        // With the area option each unit costs 1.10, so 2 × 1.10 = 2.20.
        assertEquals("2.20", text(w, R.id.textView9));
        Flows.pickPhotos(1);
        click(w, R.id.toupiao_imageview);
        Flows.galleryPick(w, 0);
        type(w, R.id.tou_beizhu, "收藏店铺");

        // Submitting before any link is typed must stop at the empty-link check, with no request
        // sent.
        Flows.submit(w, R.id.button2);
        assertEquals("链接不能为空", toast());
        type(w, R.id.edit_lianjie, "http://shop");
        Flows.submit(w, R.id.button2);
        // 确认发布 appears on a Snackbar attached to the content view, not in a toast, so it is found
        // by scanning the decor view with has.
        waitUntil(() -> has(w.getWindow().getDecorView(), "确认发布"));
        waitToast("链接违规");
        // A host containing a dot is accepted by the server, so this submit goes through.
        type(w, R.id.edit_lianjie, "http://shop.example/s/1");
        Flows.submit(w, R.id.button2);
        waitToast("发布成功");
        assertTrue(w.isFinishing());

        ReleaseTask_Activity mine = open(ReleaseTask_Activity.class);
        waitUntil(() -> Flows.firstRow(mine) != null);
        View row = Flows.firstRow(mine);
        assertEquals("任务类型：同城店铺", ((TextView) row.findViewById(R.id.task_L_leix)).getText().toString());
        // The row text is parsed as a double, so it is compared with a 0.001 tolerance.
        assertEquals(2.20, Double.parseDouble(((TextView) row.findViewById(R.id.task_L_qian)).getText().toString()), 0.001);
    }

    /** 界面上是否显示着这段文字（Snackbar 挂在内容视图上） */
    private static boolean has(View v, String s) {
        // Depth-first search: returns true for the first shown TextView whose whole text equals s
        // and descends into every ViewGroup child; partial matches do not count.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }
}
