/*
 * Covers screens opened directly by class: the about page closing on back, a bill list with five
 * fixed rows that starts no other screen, an empty unqualified-task list, and the main screen's
 * second tab, whose fragment has no view.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.MyWeActivity;
import com.torvelio.zbmang.activity.ReturnBill_Activity;
import com.torvelio.zbmang.activity.UnqualifiedTask_Activity;
import com.torvelio.zbmang.fragment.TabFragmentRecommend;

import org.junit.Test;

/** 没有入口、由宿主按 Intent 打开的界面 */
public class OtherScreensTest extends Screens {

    private static int rows(ListView l) {
        // `ListView.getCount` includes header and footer views, so footers are subtracted to count
        // only data rows.
        return l.getAdapter() == null ? 0 : l.getCount() - l.getFooterViewsCount();
    }

    @Test
    public void aboutUsIsStaticAndBackCloses() throws Exception {
        MyWeActivity a = open(MyWeActivity.class);
        assertEquals("关于我们", text(a, R.id.title_text));
        click(a, R.id.title_left);
        assertTrue(a.isFinishing());
    }

    @Test
    public void billListsFiveDemoRows() {
        ReturnBill_Activity a = open(ReturnBill_Activity.class);
        assertEquals("账单", text(a, R.id.title_text));
        ListView list = a.findViewById(R.id.autoListView);
        // The bill rows come without any request or wait, and the first and last rows are checked
        // by field.
        assertEquals(5, rows(list));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("玉环小手掌", ((TextView) first.findViewById(R.id.bill_name)).getText().toString());
        assertEquals("20", ((TextView) first.findViewById(R.id.bill_zong)).getText().toString());
        assertEquals("+19", ((TextView) first.findViewById(R.id.bill_number)).getText().toString());
        View last = list.getAdapter().getView(4, null, list);
        assertEquals("2016/09/25 3:20:21", ((TextView) last.findViewById(R.id.bill_time)).getText().toString());
        // A null `next()` shows that opening the bill screen launched nothing else.
        assertNull(next());
    }

    @Test
    public void unqualifiedStubAndRecommendTabAreEmpty() {
        UnqualifiedTask_Activity u = open(UnqualifiedTask_Activity.class);
        assertEquals("不合格任务", text(u, R.id.title_text));
        assertEquals(0, rows((ListView) u.findViewById(R.id.autoListView)));

        MainActivity m = open(MainActivity.class);
        FragmentTabHost host = m.findViewById(R.id.act_main_ftb);
        // `later(0)` runs the pending fragment transaction so the lookup by tag can find the tab's
        // fragment.
        host.setCurrentTab(1);
        later(0);
        Fragment tab = m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.mine));
        assertTrue(tab instanceof TabFragmentRecommend);
        // The recommend fragment builds no view, so the tab container stays empty.
        assertNull(tab.getView());
        assertEquals(0, ((ViewGroup) m.findViewById(R.id.act_main_fl)).getChildCount());
    }
}
