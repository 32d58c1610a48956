/*
 * Checks adding votes to a published vote task after settlement. Opening the add screen too early
 * is refused. Then a worker claims the task and uploads, the publisher approves, and the test
 * polls the published-task list until the row reads 已清算. On the add screen it checks the task
 * details, the prompts for zero and for insufficient balance, and the cost shown for two votes.
 * Finally it checks the row's new total, its frozen state and the drop in balance.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.TaskTicket_Activity;

import java.math.BigDecimal;

import org.junit.Test;

public class TicketTest extends ReviewBase {

    /** 发布任务列表底栏“充值”里显示的余额 */
    private static BigDecimal balance(ReleaseTask_Activity list) throws Exception {
        // rb_task1 starts the recharge screen, whose myyu field shows the balance once loaded.
        click(list, R.id.rb_task1);
        Recharge_Activity r = WorkFlows.started(Recharge_Activity.class).get();
        waitUntil(() -> !text(r, R.id.myyu).isEmpty());
        // assertEquals on BigDecimal compares scale as well as value, so both balances must be
        // shown with the same number of decimals.
        return new BigDecimal(text(r, R.id.myyu));
    }

    /** 点 TaskTicket 的“确认”（xUtils 忽略 300ms 内的连点） */
    private static void confirm(TaskTicket_Activity t, String count) throws InterruptedException {
        type(t, R.id.editText2, count);
        click(t, R.id.modify_but);
    }

    /** 票数用完、清算后（替身的清算等待，默认 30 秒）点红色“加票”，加 2 张；数量 0 和余额不够时给出提示 */
    @Test
    public void addTicketsAfterSettlement() throws Exception {
        String boss = login(newPhone());
        String id = Flows.publishVoteTask(1, 1);
        Bundle early = new Bundle();
        early.putString("id", id);
        open(TaskTicket_Activity.class, early);
        waitToast("任务未清算！!");
        // Switches to a fresh worker account; login(boss) later switches back to the publisher.
        login(newPhone());
        WorkFlows.claimAndUpload(id, 1);
        login(boss);
        WorkFlows.judge(id, true);

        ReleaseTask_Activity list = open(ReleaseTask_Activity.class);
        // Settlement waits on the backend's timer, so the loop allows up to 90 s and presses the
        // search button every 2 s to reload the list.
        long end = System.currentTimeMillis() + 90000;
        while (!"已清算".equals(cellText(row(list, id), R.id.task_L_dongjie))) {
            assertTrue("not settled", System.currentTimeMillis() < end);
            Thread.sleep(2000);
            click(list, R.id.release_sou);
        }
        assertEquals("总量：1", cellText(row(list, id), R.id.task_L_wei));
        BigDecimal before = balance(list);

        row(list, id).findViewById(R.id.task_L_jiapiao).performClick();
        TaskTicket_Activity t = WorkFlows.started(TaskTicket_Activity.class).get();
        type(t, R.id.editText2, "3"); // 任务详情还没载入就输入数量
        waitUntil(() -> "公众号甲".equals(text(t, R.id.name)));
        assertEquals("被投人甲", text(t, R.id.be_cast));
        assertEquals("www.vote.example", text(t, R.id.url));
        assertEquals("请投第一张", text(t, R.id.remarks));
        assertEquals(1, ((AdapterView<?>) t.findViewById(R.id.toppian_gv)).getCount());
        BigDecimal unit = new BigDecimal(text(t, R.id.deduct_price));

        confirm(t, "0");
        waitToast("数量为空");
        confirm(t, "100000");
        waitToast("余额不足");
        confirm(t, "2");
        // For example, a unit price of 1.00 gives 2.00. toPlainString avoids exponent notation so
        // the string matches the text field.
        BigDecimal cost = unit.multiply(new BigDecimal(2));
        assertEquals(cost.toPlainString(), text(t, R.id.textView9));
        waitToast("加票成功");
        assertTrue(t.isFinishing());

        ReleaseTask_Activity after = open(ReleaseTask_Activity.class);
        View r = row(after, id);
        assertEquals("总量：3", cellText(r, R.id.task_L_wei));
        assertEquals("冻结", cellText(r, R.id.task_L_dongjie));
        // The balance must fall by exactly the cost of the two added votes.
        assertEquals(before.subtract(cost), balance(after));
    }
}
