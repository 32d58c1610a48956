/*
 * Exercises the publisher's review screen. reviewProofsThenBrowseApproved has three fresh workers
 * upload proofs, then approves, rejects and approves them while checking the counters and the
 * pager, and browses the two approved proofs. reportCheatingWorker reports a worker from one of
 * two open review screens and checks that the second report fails and that the file view is empty.
 * It also checks that the reported phone can no longer log in, and that another account opening
 * the review is refused without a network-error toast. review opens the screen from the list row
 * and waits for the pending count.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.ViewPicture_Activity;
import com.torvelio.zbmang.activity.ViewTask_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReviewTest extends ReviewBase {

    /** 发布者在任务列表点“审核”，打开 ViewTask 等计数载入 */
    private static ViewTask_Activity review(String id, String waiting) throws Exception {
        // Opens a new list each call, so calling review twice gives two independent review
        // screens, which reportCheatingWorker relies on.
        ReleaseTask_Activity list = open(ReleaseTask_Activity.class);
        row(list, id).findViewById(R.id.task_L_oneshenhe).performClick();
        ViewTask_Activity v = WorkFlows.started(ViewTask_Activity.class).get();
        // Returns only once the pending counter equals waiting, so callers read loaded counters.
        waitUntil(() -> ("未审核：" + waiting).equals(text(v, R.id.task_wei)));
        return v;
    }


    private static int page(android.app.Activity a, int pager) {
        return ((ViewPager) a.findViewById(pager)).getCurrentItem();
    }

    /** 审核三份图片（正确、错误、正确）后是“已全部审核”图；翻看两份合格图片 */
    @Test
    public void reviewProofsThenBrowseApproved() throws Exception {
        String boss = login(newPhone());
        String id = Flows.publishVoteTask(2, 3);
        Flows.pickPhotos(0); // 发布页关闭时应清掉的已选样图（Flows 没有销毁发布页），工人的手机上没有
        // Each pass logs in a new phone, so the three proofs come from three different workers.
        for (int i = 0; i < 3; i++) {
            login(newPhone());
            WorkFlows.claimAndUpload(id, 2);
        }
        login(boss);
        // The row's pending cell already shows 3 before the review screen is opened.
        assertEquals("3", cellText(row(open(ReleaseTask_Activity.class), id), R.id.shenhei));

        ViewTask_Activity v = review(id, "3");
        assertEquals("总量：3", text(v, R.id.task_zong));
        assertEquals("合格：0", text(v, R.id.task_he));
        assertEquals("不合格：0", text(v, R.id.task_bu));
        assertEquals("进行中：0", text(v, R.id.task_jin));
        assertEquals("申诉中：0", text(v, R.id.task_sheng));
        // The arrows move the pager one page right, then back to page 0.
        click(v, R.id.view_right_black);
        assertEquals(1, page(v, R.id.viewtask_vp));
        click(v, R.id.view_left_black);
        assertEquals(0, page(v, R.id.viewtask_vp));

        // task_imgnum names the proof on screen; it must change after each verdict, which shows
        // that the next proof loaded.
        String first = text(v, R.id.task_imgnum);
        // imageButton2 approves and imageButton rejects, as the 合格 and 不合格 counters below show.
        click(v, R.id.imageButton2);
        waitUntil(() -> "合格：1".equals(text(v, R.id.task_he)) && "未审核：2".equals(text(v, R.id.task_wei)));
        String second = text(v, R.id.task_imgnum);
        click(v, R.id.imageButton);
        waitUntil(() -> "不合格：1".equals(text(v, R.id.task_bu)) && "未审核：1".equals(text(v, R.id.task_wei)));
        String third = text(v, R.id.task_imgnum);
        assertTrue(first.matches("\\d+"));
        assertNotEquals(first, second);
        assertNotEquals(second, third);
        assertTrue(shown(v, R.id.view_yes));
        click(v, R.id.imageButton2);
        waitUntil(() -> "合格：2".equals(text(v, R.id.task_he)) && "未审核：0".equals(text(v, R.id.task_wei)));
        assertTrue(shown(v, R.id.view_no));
        // After the last verdict, view_no replaces both the view_yes image and the hege panel.
        assertFalse(shown(v, R.id.view_yes) || shown(v, R.id.hege));

        // 查看文件：每页一份合格图片，箭头和底栏也能点
        click(v, R.id.rb_view2);
        ViewPicture_Activity p = WorkFlows.started(ViewPicture_Activity.class).get();
        // The viewer title shows 推荐码 plus the first approved proof's number; the rejected second
        // proof is skipped, so 下一页 goes straight to the third.
        waitUntil(() -> ("推荐码" + first).equals(text(p, R.id.text_yitle)));
        assertEquals("共2张图片", text(p, R.id.number));
        click(p, R.id.pic_left_black);
        assertEquals("当前是第一张", toast());
        click(p, R.id.pic_right_black);
        assertEquals(1, page(p, R.id.view_vp));
        click(p, R.id.pic_right_black);
        assertEquals("当前是最后一张，没有更多了", toast());
        // shang and xia step between approved proofs, while the arrows step between the two
        // pictures of one proof.
        click(p, R.id.shang);
        assertEquals("第一页", toast());
        click(p, R.id.xia);
        waitUntil(() -> ("推荐码" + third).equals(text(p, R.id.text_yitle)));
        click(p, R.id.xia);
        assertEquals("最后一页", toast());
        click(p, R.id.shang);
        waitUntil(() -> ("推荐码" + first).equals(text(p, R.id.text_yitle)));
        click(p, R.id.rb2_pic);
        // rb2_pic returns to the published-task list.
        assertEquals(ReleaseTask_Activity.class.getName(), next().getComponent().getClassName());
    }

    /** 举报：居中提示、已判的图再举报失败、没有合格图片时“查看文件”是空图，工人再登录被拒 */
    @Test
    public void reportCheatingWorker() throws Exception {
        String boss = login(newPhone());
        String id = Flows.publishVoteTask(1, 1);
        String cheat = login(newPhone());
        WorkFlows.claimAndUpload(id, 1);
        login(boss);

        ViewTask_Activity v = review(id, "1");
        ViewTask_Activity other = review(id, "1"); // 同一账号在另一台手机上也开着审核
        click(v, R.id.viewtask_jubao);
        waitToast("对恶意投手零容忍");
        assertTrue(shown(v, R.id.view_no));
        // The proof was already judged through the first screen, so the report from the stale
        // second screen fails.
        click(other, R.id.viewtask_jubao);
        waitToast("举报失败");
        later(3000);
        // The report counts as one unqualified proof and clears the pending count.
        waitUntil(() -> "不合格：1".equals(text(v, R.id.task_bu)) && "未审核：0".equals(text(v, R.id.task_wei)));
        assertFalse(shown(v, R.id.hege));

        click(v, R.id.rb_view2);
        ViewPicture_Activity p = WorkFlows.started(ViewPicture_Activity.class).get();
        // With no approved proof, the viewer shows the empty view_no image.
        assertTrue(shown(p, R.id.view_no));
        assertFalse(shown(p, R.id.view_yes));

        Lonin_Activity l = open(Lonin_Activity.class);
        type(l, R.id.lonin_phone, cheat);
        // The button reads 立即登录 once the phone number has been accepted.
        waitUntil(() -> "立即登录".equals(text(l, R.id.lonin_but)));
        // Remember the latest SMS code, so that the wait below accepts only the new one sent after
        // timeview is clicked.
        String old = get("/standin/sms?to=" + cheat).getJSONObject("data").optString("code");
        click(l, R.id.timeview);
        String[] code = new String[1];
        waitUntil(() -> !old.equals(code[0] = get("/standin/sms?to=" + cheat).getJSONObject("data").optString("code")));
        type(l, R.id.lonin_code, code[0]);
        click(l, R.id.lonin_but);
        // The reported worker's number is now banned.
        waitToast("手机号码被封!");

        // 别人打开这个任务的审核页：被后台拒绝，不当成网络错误
        login(newPhone());
        Bundle b = new Bundle();
        b.putString("id", id);
        open(ViewTask_Activity.class, b);
        // Captures the loading dialog shown when the screen opens; its closing means the request
        // has finished.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil(() -> !wait.isShowing());
        // The server's refusal must not be reported as the network-error toast.
        assertNotEquals("请检查网络环境是否正常", toast());
    }
}
