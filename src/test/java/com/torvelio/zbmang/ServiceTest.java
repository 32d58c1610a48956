/*
 * Tests the customer-service screens end to end: asking from the message page and from the
 * question list, attaching up to three gallery pictures, complaining, and following a conversation
 * while staff replies and then resolves it. Each test logs in with a new random phone, so its
 * lists contain only its own questions. staffReply posts staff actions straight to the backend.
 * questions then reopens the list screen and polls until the first row shows the expected state.
 * Row, cell and item-count helpers come from MsgTest.
 */
package com.torvelio.zbmang;

import static com.torvelio.zbmang.MsgTest.cell;
import static com.torvelio.zbmang.MsgTest.items;
import static com.torvelio.zbmang.MsgTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import com.torvelio.zbmang.activity.MyCustomerService_Activity;
import com.torvelio.zbmang.activity.MyMessageActivity;
import com.torvelio.zbmang.activity.MyQuestionActivity;
import com.torvelio.zbmang.activity.MyWantToAskActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends Screens {

    @Before
    public void gallery() {
        // Prepared before each test with a count of 3, which matches both the three-picture limit
        // and the picture numbers that pick uses.
        Flows.pickPhotos(3);
    }

    /** 点“上传图片”，在系统相册里选第 n 张 */
    static void pick(Activity a, int n) throws InterruptedException {
        click(a, R.id.shang_but);
        // galleryPick takes a zero-based index, so pick(a, 1) selects index 0.
        Flows.galleryPick(a, n - 1);
    }

    /** 已选 3 张后再点“上传图片”：不打开相册，只提示 */
    static void pickFourth(Activity a) throws InterruptedException {
        click(a, R.id.shang_but);
        // Pops the last activity started for a result. It must not be a gallery pick, which shows
        // that the fourth press did not open the gallery.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertFalse(Intent.ACTION_PICK.equals(r.intent.getAction()));
        assertEquals("只能上传3张图片", toast());
    }

    static int grid(Activity a) {
        GridView g = (GridView) a.findViewById(R.id.mu_gv);
        // A grid with no adapter yet counts as zero pictures.
        return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
    }

    /** 投诉客服对话框：输入并点确定 */
    static Dialog complain(Activity a, String text) throws InterruptedException {
        click(a, R.id.title_right_text);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.dlg_edit_text)).setText(text);
        // The dialog's views are not in the activity, so the click is performed on the dialog view
        // directly rather than through click(), which looks views up in an activity.
        d.findViewById(R.id.dlg_edit_left).performClick();
        return d;
    }

    /** 打开联系客服列表，等到第一行的状态是 state */
    static ListView questions(String state) throws Exception {
        ListView l = (ListView) open(MyQuestionActivity.class).findViewById(R.id.autoListView);
        // Requires both a first row and the expected state text. The list loads asynchronously and
        // may first show an older state.
        waitUntil(() -> items(l) > 0 && state.equals(cell(row(l, 0), R.id.question_reply)));
        return l;
    }

    /** 客服人员（后台）回复问题 id，done 时标为已解决 */
    static void staffReply(String id, String info, boolean done) throws Exception {
        // The reply is URL-encoded so spaces and non-ASCII text survive the query string. done
        // adds the flag that marks the question solved.
        String q = "/standin/reply?id=" + id + "&info=" + URLEncoder.encode(info, "UTF-8") + (done ? "&done=1" : "");
        // The backend reports success with status code "000".
        assertEquals("000", get(q).getJSONObject("status").getString("code"));
    }

    /** 消息页 → 我要提问：空内容提示、投诉只提示、最多 3 张、提交后在联系客服里 */
    @Test
    public void quickQuestion() throws Exception {
        login(newPhone());
        // rb_view2 on the message page starts the ask screen, which follow then opens.
        click(open(MyMessageActivity.class), R.id.rb_view2);
        MyWantToAskActivity a = follow(MyWantToAskActivity.class);
        click(a, R.id.tijiao_but);
        // An empty message is rejected with a prompt.
        assertEquals("输入内容不能为空", toast());

        // In this flow the complaint only echoes the typed text as a toast and closes the dialog.
        Dialog d = complain(a, "回复太慢");
        assertEquals("回复太慢", toast());
        assertFalse(d.isShowing());

        // Three picks reach the limit, so the fourth press only shows a prompt.
        for (int i = 1; i <= 3; i++) pick(a, i);
        assertEquals(3, grid(a));
        pickFourth(a);
        type(a, R.id.mywan_msg, "提现 多久到账"); // 带空格的问题照样发出
        click(a, R.id.tijiao_but);
        waitToast("提交成功");
        // A successful submit finishes the ask screen.
        assertTrue(a.isFinishing());

        // 再问两个只有文字的问题；未解决的满 3 个后再问，提示被拒的原因
        for (int i = 0; i < 3; i++) {
            MyWantToAskActivity b = open(MyWantToAskActivity.class);
            type(b, R.id.mywan_msg, "问题" + i);
            // Without a reset the latest toast would still be the previous "提交成功", and waitToast
            // would pass before this submit answered.
            ShadowToast.reset();
            click(b, R.id.tijiao_but);
            waitToast(i < 2 ? "提交成功" : "最近提交问题超过3个!");
        }

        ListView l = questions("未回复");
        // Row 2 holds the first question, the one with pictures, below the two later text-only
        // questions.
        View r = row(l, 2);
        assertEquals("提现 多久到账", cell(r, R.id.tv_msg));
        assertTrue(r.findViewById(R.id.question_image).getVisibility() == View.VISIBLE);
        assertFalse(cell(r, R.id.question_time).isEmpty());
        // 列表复用无图的行显示有图的问题时，图要显示出来
        View plain = row(l, 0);
        assertFalse(plain.findViewById(R.id.question_image).getVisibility() == View.VISIBLE);
        // Passing row 0 as convertView exercises view recycling. A recycled row that had its image
        // hidden must show the image again for row 2.
        assertTrue(l.getAdapter().getView(2, plain, l).findViewById(R.id.question_image).getVisibility() == View.VISIBLE);
    }

    /** 联系客服 → 我要提问：同图提示、最多 3 张、提交后输入清空，列表显示未回复 */
    @Test
    public void askWithPictures() throws Exception {
        login(newPhone());
        MyQuestionActivity q = open(MyQuestionActivity.class);
        // Waits until the list screen shows image_wu, which marks the end of its first load for an
        // account with no questions.
        waitUntil(() -> shown(q, R.id.image_wu));
        click(q, R.id.title_right_text);
        MyCustomerService_Activity a = follow(MyCustomerService_Activity.class);

        pick(a, 1);
        // Choosing the same gallery picture twice is refused with a toast and leaves the grid at
        // one picture.
        pick(a, 1);
        assertEquals("不能上传同一张图片", toast());
        assertEquals(1, grid(a));
        pick(a, 2);
        pick(a, 3);
        assertEquals(3, grid(a));
        pickFourth(a);
        type(a, R.id.mywan_msg, "任务没有审核");
        click(a, R.id.tijiao_but);
        // showedToast searches the whole toast history, because the conversation loaded after the
        // submit shows further toasts that replace the latest one.
        waitUntil(() -> ShadowToast.showedToast("提交成功"));
        // After a successful submit the message box and the picture grid are both cleared.
        assertEquals("", text(a, R.id.mywan_msg));
        assertEquals(0, grid(a));
        // 提交后本页就是这个问题的会话
        ListView conv = (ListView) a.findViewById(R.id.autoListView);
        waitUntil(() -> items(conv) == 1);
        assertEquals("任务没有审核", cell(row(conv, 0), R.id.myserice_mes));

        View r = row(questions("未回复"), 0);
        assertEquals("任务没有审核", cell(r, R.id.tv_msg));
        assertTrue(r.findViewById(R.id.question_image).getVisibility() == View.VISIBLE);
    }

    /** 点问题继续会话（客服回复、已解决后不能再回复）、投诉客服 */
    @Test
    public void continueConversationAndComplain() throws Exception {
        login(newPhone());
        click(open(MyQuestionActivity.class), R.id.title_right_text);
        MyCustomerService_Activity ask = follow(MyCustomerService_Activity.class);
        type(ask, R.id.mywan_msg, "怎么提现");
        click(ask, R.id.tijiao_but);
        waitUntil(() -> ShadowToast.showedToast("提交成功")); // 随后载入的会话会逐条提示消息

        ListView ql = questions("未回复");
        // Clicking row 0 launches the conversation. The intent's type extra must be "2", and its
        // id extra is reused for the staff reply and for opening the screen.
        ql.performItemClick(row(ql, 0), 0, 0);
        Intent i = next();
        assertEquals("2", i.getStringExtra("type"));
        staffReply(i.getStringExtra("id"), "请先绑定微信", false);
        // Waits until the list reflects the staff reply before the conversation is opened.
        questions("已回复");
        // Opens the conversation with the same intent the list click produced.
        MyCustomerService_Activity a = open(MyCustomerService_Activity.class, i);
        ListView l = (ListView) a.findViewById(R.id.autoListView);
        // Two items are expected: the user's question and the staff reply.
        waitUntil(() -> items(l) == 2);
        View mine = row(l, 0);
        assertEquals("怎么提现", cell(mine, R.id.myserice_mes));
        // The user's row shows the myserice_item_wo part and hides myserice_item_ke; the staff row
        // below shows the opposite.
        assertTrue(mine.findViewById(R.id.myserice_item_wo).getVisibility() == View.VISIBLE);
        assertFalse(mine.findViewById(R.id.myserice_item_ke).getVisibility() == View.VISIBLE);
        View staff = row(l, 1);
        assertEquals("请先绑定微信", cell(staff, R.id.myserice_msg_ni));
        assertTrue(staff.findViewById(R.id.myserice_item_ke).getVisibility() == View.VISIBLE);
        assertFalse(staff.findViewById(R.id.myserice_item_wo).getVisibility() == View.VISIBLE);
        // Loading the conversation toasts each message in order, so the user's text is in the
        // history and the staff reply is the latest toast.
        assertTrue(ShadowToast.showedToast("怎么提现"));
        assertEquals("请先绑定微信", toast());

        // Resetting the history makes showedToast below see only toasts from this submit.
        ShadowToast.reset();
        type(a, R.id.mywan_msg, "绑定好了");
        click(a, R.id.tijiao_but);
        // Both the toast and the third item are required, since the list reloads separately from
        // the toast.
        waitUntil(() -> ShadowToast.showedToast("提交成功") && items(l) == 3);
        assertEquals("绑定好了", cell(row(l, 2), R.id.myserice_mes));

        // 客服标为已解决：列表显示已解决，再回复被拒
        staffReply(i.getStringExtra("id"), "已处理", true);
        // Waits until the list shows the solved state before trying to reply again.
        questions("已解决");
        type(a, R.id.mywan_msg, "还有问题");
        click(a, R.id.tijiao_but);
        // A reply to a solved question is refused with a prompt.
        waitToast("这个问题已解决不能回复!");

        // Complaining still works after the question is solved; here the backend's toast confirms
        // it.
        Dialog d = complain(a, "客服 态度差");
        waitToast("投诉成功");
        assertFalse(d.isShowing());
    }
}
