/*
 * Checks the worker side of a published vote task. The first test walks the whole path: the hall
 * row, two detail pages for the same task, one claim from a double tap, the WeChat share that
 * follows the claim, and the stale page's second claim. It then refreshes the hall, shares the
 * claimed task again and checks the bottom tabs. The second test loads the hall, has the publisher
 * freeze the task, and then taps the row that was already on screen. Both tests switch users with
 * login, so each step runs as the account that was logged in last.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.RecommendActivity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.Reward_Activity;
import com.torvelio.zbmang.activity.TaskShow_Activity;
import com.torvelio.zbmang.activity.Withdrawals_Activity;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 任务大厅、任务详情（被冻结的任务打不开）、领取任务（微信分享）、分享给好友 */
public class WorkHallTest extends Screens {

    /** 替下详情页交给微信 SDK 的接口，记下交给它的请求 */
    private static List<BaseReq> weChat(TaskShow_Activity show) {
        // CopyOnWriteArrayList lets waitUntil keep reading the list while sendReq adds to it.
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        // The proxy stands in for the whole IWXAPI interface. sendReq stores its request and
        // answers true, and any other call answers false.
        show.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        return sent;
    }

    /** 交给微信的网页分享：发到聊天，带任务的链接、被投人、备注和缩略图 */
    private static void assertShare(BaseReq r) {
        SendMessageToWX.Req req = (SendMessageToWX.Req) r;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared link, title and description must equal the URL, the be-cast name and the
        // remarks of the task published in the test.
        assertEquals("www.vote.example", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("被投人甲", req.message.title);
        assertEquals("任务描述:请投第一张", req.message.description);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        // The thumbnail is decoded back to a Bitmap, and one pixel is compared with the fixed
        // colour of the solid image the backend serves.
        assertEquals(0xFF2BAD4A, thumb.getPixel(30, 30));
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void hallOpensClaimsAndSharesTask() throws Exception {
        login(newPhone());
        String task = Flows.publishVoteTask(1, 2);
        login(newPhone());
        Reward_Activity hall = WorkFlows.fromHome(R.id.tab_make, Reward_Activity.class);
        View row = WorkFlows.row(hall, task);
        assertEquals("任务类型:\t公众号投票", cell(row, R.id.reward_nameid1));
        assertEquals("被投人甲", cell(row, R.id.reward_nameid2));
        assertEquals("请投第一张", cell(row, R.id.reward_nameid3));
        String price = cell(row, R.id.reward_number);
        // The price is random but must look like 0.N0. For example "0.30" passes, while "0.35" and
        // "1.00" fail.
        assertEquals(true, price.matches("0\\.[1-9]0"));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.reward_zhiding).getVisibility());
        assertEquals("领任务", cell(row, R.id.reward_xu));

        // 同一任务开两个详情页：都显示“领取任务”，分享按钮隐藏
        TaskShow_Activity show = WorkFlows.openTask(hall, task).get();
        // This second page is opened before the claim, so it still shows the unclaimed state and
        // can send a stale claim later.
        TaskShow_Activity stale = WorkFlows.openTask(hall, task).get();
        assertEquals("公众号甲", text(show, R.id.id_renwu));
        assertEquals("被投人甲", text(show, R.id.people));
        assertEquals("不闪图", text(show, R.id.dizhi_flash));
        assertEquals(price, text(show, R.id.renwu_price));
        assertEquals("请投第一张", text(show, R.id.renwu_remarks));
        assertEquals("共1张图片", text(show, R.id.number));
        assertEquals("领取任务", text(show, R.id.show_but1));
        assertEquals(false, shown(show, R.id.fenxiang_but));

        // 连点两次只领一次，领取后自动分享到微信聊天
        List<BaseReq> sent = weChat(show);
        Flows.submit(show, R.id.show_but1);
        // The second tap comes right after the first, as a double tap would.
        click(show, R.id.show_but1);
        waitToast("领取成功");
        waitUntil(() -> "上传图片".equals(text(show, R.id.show_but1)) && sent.size() > 0);
        // The pause gives a second claim, if one was sent, time to finish before the toast and the
        // share count are checked.
        Thread.sleep(500);
        later(100);
        assertEquals("领取成功", toast());
        // Exactly one request proves that the double tap produced only one claim and one share.
        assertEquals(1, sent.size());
        assertShare(sent.get(0));

        // 另一个页面再领：已经领取过了，重新载入后按钮变成“上传图片”
        Flows.submit(stale, R.id.show_but1);
        waitToast("已经领取过了");
        waitUntil(() -> "上传图片".equals(text(stale, R.id.show_but1)));

        // 刷新大厅：这行变成“继续任务”；打开已领的任务，分享给好友
        click(hall, R.id.release_sou);
        // The row is looked up again inside the lambda because the refresh rebuilds the list rows.
        waitUntil(() -> "继续任务".equals(cell(WorkFlows.row(hall, task), R.id.reward_xu)));
        // This time the task is already claimed, so the page offers upload, and the share button
        // is used here.
        TaskShow_Activity again = WorkFlows.openTask(hall, task).get();
        assertEquals("上传图片", text(again, R.id.show_but1));
        List<BaseReq> friend = weChat(again);
        click(again, R.id.fenxiang_but);
        waitUntil(() -> friend.size() > 0);
        assertShare(friend.get(0));

        // 底部标签
        int[] tabs = {R.id.rb1_reward, R.id.rb2_reward, R.id.rb3_reward};
        Class<?>[] to = {MainActivity.class, RecommendActivity.class, Withdrawals_Activity.class};
        // Each tab must start its matching activity, checked through the next started intent.
        for (int i = 0; i < 3; i++) {
            click(hall, tabs[i]);
            assertEquals(to[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void taskFrozenAfterTheHallLoadedCannotBeOpened() throws Exception {
        String pub = login(newPhone());
        String task = Flows.publishVoteTask(1, 1);
        String worker = login(newPhone());
        Reward_Activity hall = WorkFlows.hall();
        // The row is taken while the task is still open, so the later tap reaches a task that was
        // frozen after the list loaded.
        View row = WorkFlows.row(hall, task);

        // 发布者在“我发布的任务”里冻结它
        login(pub);
        ReleaseTask_Activity mine = open(ReleaseTask_Activity.class);
        waitUntil(() -> task.equals(Flows.firstRowId(mine)));
        Flows.firstRow(mine).findViewById(R.id.task_L_dongjie).performClick();
        // Freezing only takes effect after the confirm button in the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.comDialog_confirm_btn).performClick();
        // The status button reading "解冻" shows that the freeze was stored.
        Flows.waitStatus(mine, "解冻");

        login(worker);
        row.findViewById(R.id.reward_xu).performClick();
        waitToast("任务暂时冻结！!");
        // No activity may start for a frozen task.
        assertEquals(null, next());
    }
}
