/*
 * Checks the worker's reward screen. pendingRewardIsPaidAfterSettlement has a publisher post a
 * shop task and a vote task, a worker complete both and the publisher approve them. It checks the
 * pending rows and the detail page, then checks that after settlement both rows move to the paid
 * tab with the same price. emptyNextPageKeepsLoadedRewards fills one full page of ten pending
 * rewards and checks that an empty second page leaves the rows, the footer and the list visible.
 * The helpers open the reward screen from home, find a tab's list by fragment class and open a
 * row's detail.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.PaymentIncentive_Activity;
import com.torvelio.zbmang.activity.RewardTo_Activity;
import com.torvelio.zbmang.fragment.PagerFragmentOne;
import com.torvelio.zbmang.fragment.PagerFragmentTwo;
import com.torvelio.zbmang.widget.AutoListView;

import org.junit.Test;

/** 奖励数、待发放/已发放列表（清算后移到已发放；空的下一页不隐藏已载入的行）、奖励详情 */
public class RewardTest extends Screens {

    /**
     * Text of the view with this id inside a list row.
     */
    private static String cell(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 首页 → 奖励，等两个标签显示数目 */
    private static RewardTo_Activity rewards(int pending, int paid) throws Exception {
        RewardTo_Activity to = WorkFlows.fromHome(R.id.tab_reward, RewardTo_Activity.class);
        TabLayout tabs = to.findViewById(R.id.tabLayout);
        // Tab titles carry counts as 待发放 ( n ), with spaces around n; the wait ends only when both
        // titles match.
        waitUntil(() -> ("待发放 ( " + pending + " )").equals(tabs.getTabAt(0).getText())
                && ("已发放 ( " + paid + " )").equals(tabs.getTabAt(1).getText()));
        return to;
    }

    /** 标签页 c 的列表，等它载入 rows 行 */
    private static AutoListView list(RewardTo_Activity to, Class<? extends Fragment> c, int rows) throws Exception {
        View root = null;
        // Keeps the view of the last fragment of class c; root stays null if the manager holds
        // none.
        for (Fragment f : to.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) root = f.getView();
        AutoListView lv = root.findViewById(R.id.autoListView);
        // The count includes one footer row, so rows data rows means getCount() − 1 == rows; for
        // example, 2 rewards give a count of 3.
        waitUntil(() -> lv.getCount() - 1 == rows);
        return lv;
    }

    /** 点列表第 0 行，打开奖励详情，返回详情的那一行 */
    private static View detail(AutoListView lv, String title) throws Exception {
        Flows.tap(lv, 0);
        Activity d = WorkFlows.started(PaymentIncentive_Activity.class).get();
        AutoListView rows = d.findViewById(R.id.autoListView);
        // A count above 1 means at least one data row besides the footer.
        waitUntil(() -> rows.getCount() > 1);
        assertEquals(title, text(d, R.id.title_text));
        return Flows.cell(rows, 0);
    }

    @Test
    public void pendingRewardIsPaidAfterSettlement() throws Exception {
        String pub = login(newPhone());
        String shop = WorkFlows.publishShopTask(1, 1, false);
        String task = Flows.publishVoteTask(1, 1);
        String worker = login(newPhone());
        WorkFlows.claimAndUpload(shop, 1);
        WorkFlows.claimAndUpload(task, 1);
        login(pub);
        WorkFlows.judge(shop, true);
        WorkFlows.judge(task, true);
        // The settlement delay is timed from the last approval.
        long judged = System.currentTimeMillis();
        login(worker);

        // Two pending rewards and none paid: one for each approved task.
        RewardTo_Activity to = rewards(2, 0);
        assertEquals(false, shown(to, R.id.shenhei));
        // Row 0 is the most recently published task, the vote task.
        View row = Flows.cell(list(to, PagerFragmentOne.class, 2), 0);
        assertEquals("ID:" + task, cell(row, R.id.page_one_id));
        assertEquals("被投人:被投人甲", cell(row, R.id.page_one_content));
        // The time is formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals(true, cell(row, R.id.page_one_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String price = cell(row, R.id.page_one_number);
        View d = detail(list(to, PagerFragmentOne.class, 2), "待发放奖励");
        assertEquals("任务ID：" + task, cell(d, R.id.payment_id));
        assertEquals("链接：www.vote.example", cell(d, R.id.payment_lianjie));
        assertEquals("被投人：被投人甲", cell(d, R.id.payment_name));
        assertEquals("公众号：公众号甲", cell(d, R.id.payment_gzh));
        assertEquals("备注：请投第一张", cell(d, R.id.payment_msg));
        assertEquals("¥：" + price, cell(d, R.id.payment_jiage));
        // The pending detail hides the to block; the paid detail below hides the one block
        // instead.
        assertEquals(View.GONE, d.findViewById(R.id.to).getVisibility());

        // 任务票数用完、无待审：替身等 settleSeconds（默认 30 秒）后清算，奖励移到“已发放”
        Thread.sleep(Math.max(0, judged + 31000 - System.currentTimeMillis()));
        to = rewards(0, 2);
        ((ViewPager) to.findViewById(R.id.viewPager)).setCurrentItem(1);
        AutoListView paid = list(to, PagerFragmentTwo.class, 2);
        assertEquals("ID:" + task, cell(Flows.cell(paid, 0), R.id.page_one_id));
        // 网店任务没有被投人：已发放里和待发放一样显示备注
        assertEquals("备注:收藏店铺", cell(Flows.cell(paid, 1), R.id.page_one_content));
        d = detail(paid, "已发放奖励");
        assertEquals("¥：" + price, cell(d, R.id.payment_jiageto));
        assertEquals(View.GONE, d.findViewById(R.id.one).getVisibility());
    }

    @Test
    public void emptyNextPageKeepsLoadedRewards() throws Exception {
        String pub = login(newPhone());
        String[] tasks = new String[10];
        // Ten rewards fill exactly one page of 10, the size that lets AutoListView ask for page 2.
        for (int i = 0; i < 10; i++) tasks[i] = WorkFlows.publishShopTask(1, 2, false);
        String worker = login(newPhone());
        for (String t : tasks) WorkFlows.claimAndUpload(t, 1);
        login(pub);
        for (String t : tasks) WorkFlows.judge(t, true);
        login(worker);

        RewardTo_Activity to = rewards(10, 0);
        AutoListView lv = list(to, PagerFragmentOne.class, 10);
        // 滑到底：加载第 2 页（空），已载入的 10 行仍在
        lv.setSelection(lv.getCount() - 2);
        later(50);
        assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
        // Invoking the idle scroll state by hand runs the load-more check that a real scroll stop
        // would run.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.VISIBLE, lv.footer.getVisibility());
        // The footer's first child is hidden once the empty second page has come back.
        waitUntil(() -> ((ViewGroup) lv.footer).getChildAt(0).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, lv.getVisibility());
        // Still 10 rows plus the footer.
        assertEquals(11, lv.getCount());
        // The no-data layout, two parents up from the list, stays hidden.
        assertEquals(View.GONE, ((View) lv.getParent().getParent()).findViewById(R.id.common_layout_no_data).getVisibility());

        // 任务没有被投人和公众号：详情里这两项隐藏
        View d = detail(lv, "待发放奖励");
        // Row 0 is the last task published, tasks[9].
        assertEquals("任务ID：" + tasks[9], cell(d, R.id.payment_id));
        assertEquals("链接：www.shop.example", cell(d, R.id.payment_lianjie));
        assertEquals(View.GONE, d.findViewById(R.id.payment_name).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.payment_gzh).getVisibility());
    }
}
