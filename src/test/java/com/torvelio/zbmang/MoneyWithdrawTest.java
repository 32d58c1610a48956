/*
 * Exercises the withdrawal screen end to end. `withdrawals` opens it from the home tab and waits
 * for the balance. `bind` passes the captcha held by `Code` and confirms the binding with a code
 * polled from the `/standin/sms` endpoint. `register` signs up a referred phone through the login
 * screen. The tests cover a new account's zero balances and bind flow, the rules page and an image
 * share to WeChat, and a full cycle in which a referred worker's settled reward is withdrawn,
 * logged, and shows up as the referrer's bonus. Every helper acts on whichever account `login`
 * last switched to.
 */
package com.torvelio.zbmang;

import static com.torvelio.zbmang.MoneyRechargeTest.find;
import static com.torvelio.zbmang.MoneyRechargeTest.home;
import static com.torvelio.zbmang.MoneyRechargeTest.installWeChat;
import static com.torvelio.zbmang.MoneyRechargeTest.right;
import static com.torvelio.zbmang.MoneyRechargeTest.toWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.torvelio.zbmang.activity.FenHongActivity;
import com.torvelio.zbmang.activity.GuiZeActivity;
import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.WithdrawalsJiLu_Activity;
import com.torvelio.zbmang.activity.Withdrawals_Activity;
import com.torvelio.zbmang.utils.Code;

import org.junit.Test;

public class MoneyWithdrawTest extends Screens {

    /** 首页 → 提现，等余额到了 */
    private static Withdrawals_Activity withdrawals() throws Exception {
        MainActivity m = home();
        click(m, R.id.tab_withdrawals);
        Withdrawals_Activity w = follow(Withdrawals_Activity.class);
        // `tv_yu` stays empty until the balance arrives, so the text assertions are made only
        // after this wait.
        waitUntil(() -> !text(w, R.id.tv_yu).isEmpty());
        return w;
    }

    /** 输入图片上的验证码（测试从画它的 Code 读），点“获取提现绑定码”，再用公众号收到的绑定码（替身短信）绑定 */
    private static void bind(Withdrawals_Activity w, String phone) throws Exception {
        // The last code already sent to this phone is taken first so the wait below can tell a
        // newly sent code from an old one; `optString` gives "" when there is none.
        String before = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code");
        // `Code.getInstance()` holds the captcha currently drawn on the image, so typing its value
        // passes the captcha check.
        type(w, R.id.et_phoneCodes, Code.getInstance().getCode());
        click(w, R.id.but_forgetpass_toSetCodes);
        String[] code = new String[1];
        // The assignment inside the lambda keeps each polled code in the one-element array, so the
        // code that ended the wait is still at hand afterwards.
        waitUntil(() -> !before.equals(code[0] = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code")));
        assertEquals("000", get("/standin/bindopenid?mobile=" + phone + "&code=" + code[0]).getJSONObject("status").getString("code"));
    }

    /** 经登录页用推荐码 ref 注册新手机 */
    private static void register(String phone, String ref) throws Exception {
        Lonin_Activity l = open(Lonin_Activity.class);
        type(l, R.id.lonin_phone, phone);
        // The button only switches to the register label once the app has checked the typed
        // number, so clicking earlier would take the login path.
        waitUntil(() -> "立即注册".equals(text(l, R.id.lonin_but)));
        click(l, R.id.timeview);
        // Polls until the SMS endpoint answers "000", the success status also checked after
        // binding, meaning a code was issued to this phone.
        waitUntil(() -> "000".equals(get("/standin/sms?to=" + phone).getJSONObject("status").getString("code")));
        type(l, R.id.lonin_code, get("/standin/sms?to=" + phone).getJSONObject("data").getString("code"));
        type(l, R.id.lonin_referees, ref);
        click(l, R.id.lonin_but);
        waitToast("登陆成功!");
        next();
    }


    /** 列表里出现含 part 的一行 */
    private static void waitRow(Activity a, String part) throws Exception {
        waitUntil(() -> {
            // Each poll first calls `later(20)` so the list can fill, then searches the whole
            // decor view for a view containing `part`.
            later(20);
            return find(a.getWindow().getDecorView(), part) != null;
        });
    }

    @Test
    public void balancesAndBindCode() throws Exception {
        // A new account shows 0.00 for all three amounts, and the bind rows are still visible.
        // Withdrawing before binding is refused with the bind prompt.
        String phone = login(newPhone());
        Withdrawals_Activity w = withdrawals();
        assertEquals("0.00", text(w, R.id.tv_yu));
        assertEquals("0.00", text(w, R.id.tv_ke));
        assertEquals("0.00", text(w, R.id.tv_yi));
        assertTrue(shown(w, R.id.ll_openid) && shown(w, R.id.myzheng) && shown(w, R.id.but_forgetpass_toSetCodes));
        type(w, R.id.recharge_edit, "1");
        click(w, R.id.wit_tixian);
        assertEquals("请先在公众号绑定提现码", toast());

        // 点图片换一张：旧的码就不对了
        String old = Code.getInstance().getCode();
        click(w, R.id.iv_showCode);
        type(w, R.id.et_phoneCodes, old);
        click(w, R.id.but_forgetpass_toSetCodes);
        assertEquals(old.toLowerCase() + "验证码错误", toast());
        assertEquals("获取提现绑定码", text(w, R.id.but_forgetpass_toSetCodes));

        bind(w, phone);
        assertEquals(Code.getInstance().getCode().toLowerCase() + "验证码正确", toast());
        // A successful request turns the button into a countdown of digits followed by "s".
        assertTrue(text(w, R.id.but_forgetpass_toSetCodes).matches("\\d+s"));

        // 绑定后再进来：绑定的几行不见了；提现的检查
        Withdrawals_Activity bound = withdrawals();
        assertFalse(shown(bound, R.id.ll_openid) || shown(bound, R.id.myzheng) || shown(bound, R.id.but_forgetpass_toSetCodes));
        click(bound, R.id.wit_tixian);
        assertEquals("提现金额不能为空", toast());
        // Five against a zero balance is rejected, and the screen stays open, unlike a successful
        // withdrawal, which finishes it.
        type(bound, R.id.recharge_edit, "5");
        click(bound, R.id.wit_tixian);
        waitToast("提现金额有误!");
        assertFalse(bound.isFinishing());
    }

    @Test
    public void rulesAndShareQrToWeChat() throws Exception {
        login(newPhone());
        Withdrawals_Activity w = withdrawals();
        // `rb_view2` opens the rules page; its text is located by searching the view tree for a
        // known sentence.
        click(w, R.id.rb_view2);
        GuiZeActivity g = follow(GuiZeActivity.class);
        assertEquals("提现规则", text(g, R.id.title_text));
        assertNotNull(find(g.getWindow().getDecorView(), "每个账号每天只能提现一次"));

        // `installWeChat` precedes the share click; `toWeChat` yields the Intent the click sent,
        // and its extras rebuild the SDK request to check scene, transaction prefix and image
        // bytes.
        installWeChat();
        click(w, R.id.send_me);
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("img"));
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void withdrawSettledRewardAndReferralBonus() throws Exception {
        // 我推荐的工人做完我发布的任务，审核合格，等替身清算
        String boss = login(newPhone());
        // The boss's referral code from the profile page is given to the new worker at
        // registration, which links the two accounts for the bonus checked at the end.
        String bossCode = right(ProfileTest.profile(), R.id.message_code1);
        String task = Flows.publishVoteTask(1, 1);
        String worker = newPhone();
        register(worker, bossCode);
        WorkFlows.claimAndUpload(task, 1);
        // The boss logs back in to approve the worker's upload, then the worker logs in and binds
        // a withdrawal code.
        login(boss);
        WorkFlows.judge(task, true);
        login(worker);
        bind(withdrawals(), worker);
        // Settlement happens later on the server, so the screen is reopened every 3 s until
        // `tv_ke` leaves 0.00 or 90 000 ms pass; on timeout the `assertNotEquals` below fails.
        long end = System.currentTimeMillis() + 90000;
        Withdrawals_Activity w;
        do {
            Thread.sleep(3000);
            w = withdrawals();
        } while ("0.00".equals(text(w, R.id.tv_ke)) && System.currentTimeMillis() < end);
        String earned = text(w, R.id.tv_ke);
        assertNotEquals("0.00", earned);
        // Nothing has been withdrawn yet, so the balance equals the available amount.
        assertEquals(earned, text(w, R.id.tv_yu));

        // Withdrawing the whole available amount succeeds and finishes the screen. Reopening it
        // then shows a balance of 0.00 and the withdrawn total equal to `earned`.
        type(w, R.id.recharge_edit, earned);
        click(w, R.id.wit_tixian);
        waitToast("提现成功");
        assertTrue(w.isFinishing());
        Withdrawals_Activity after = withdrawals();
        assertEquals("0.00", text(after, R.id.tv_yu));
        assertEquals(earned, text(after, R.id.tv_yi));
        // A second withdrawal on the same day, even of 0.01, is refused with the once-per-day
        // message.
        type(after, R.id.recharge_edit, "0.01");
        click(after, R.id.wit_tixian);
        assertEquals("一天只能体现一次", toast());

        // 提现记录
        click(after, R.id.wit_tixianjilu);
        WithdrawalsJiLu_Activity log = follow(WithdrawalsJiLu_Activity.class);
        // The nickname is "用户" plus the phone from index 7, e.g. 13812345678 gives 用户5678.
        assertEquals("用户" + worker.substring(7), text(log, R.id.money_nickname1));
        // The record row shows the amount with a leading minus and the 元 suffix.
        waitRow(log, "-" + earned + "元");

        // 首页之后，我的提现总额变了
        MainActivity me = ProfileTest.profile();
        assertEquals(earned + "元", right(me, R.id.message_money1));
        // The worker's referral code is kept because the boss's bonus list labels each row with
        // it.
        String workerCode = right(me, R.id.message_code1);

        // 推荐人看到分红
        login(boss);
        MainActivity bp = ProfileTest.profile();
        // `bonus` keeps its 元 suffix, and the bonus page is searched for "+" followed by that same
        // text.
        String bonus = right(bp, R.id.message_sa1);
        assertNotEquals("0.00元", bonus);
        click(bp, R.id.message_sa1);
        FenHongActivity f = follow(FenHongActivity.class);
        waitRow(f, "推荐码:" + workerCode);
        assertNotNull(find(f.getWindow().getDecorView(), "+" + bonus));
    }
}
