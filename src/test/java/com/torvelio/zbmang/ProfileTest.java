/*
 * Checks the profile tab and the referral page. `profile` opens the tab from home and waits for
 * the phone row; `page` returns the tab fragment's view. The tests verify a new account's fields,
 * a refresh after a top-up, the referral QR image loaded by Glide, the share link sent to WeChat,
 * and changing the phone number with its validation messages.
 */
package com.torvelio.zbmang;

import static com.torvelio.zbmang.MoneyRechargeTest.find;
import static com.torvelio.zbmang.MoneyRechargeTest.home;
import static com.torvelio.zbmang.MoneyRechargeTest.installWeChat;
import static com.torvelio.zbmang.MoneyRechargeTest.right;
import static com.torvelio.zbmang.MoneyRechargeTest.toWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.MyPhone_Activity;
import com.torvelio.zbmang.activity.RecommendActivity;

import org.junit.Test;

public class ProfileTest extends Screens {

    /** 首页 → rb3 用户信息，等资料到了 */
    static MainActivity profile() throws Exception {
        MainActivity m = home();
        click(m, R.id.rb3);
        // The phone row is filled only once the profile data has come in, so the wait checks it
        // for null first, then for text.
        waitUntil(() -> m.findViewById(R.id.message_myphone1) != null && !right(m, R.id.message_myphone1).isEmpty());
        return m;
    }

    /** 用户信息页（标签里的 Fragment）的视图 */
    private static View page(MainActivity m) {
        // The fragment is looked up by the tag `R.string.message`, so `title_right_img` is
        // searched only inside that fragment's view.
        return m.getSupportFragmentManager().findFragmentByTag(m.getString(R.string.message)).getView();
    }

    @Test
    public void profileShowsMyAccountAndRefreshes() throws Exception {
        String phone = login(newPhone());
        MainActivity m = profile();
        assertEquals("用户" + phone.substring(7), right(m, R.id.message_nickname1));
        assertEquals("普通用户", right(m, R.id.message_leix));
        // A referral code is "1" followed by five digits, e.g. 123456.
        assertTrue(right(m, R.id.message_code1).matches("1\\d{5}"));
        assertEquals("0.00元", right(m, R.id.message_money1));
        assertEquals("0.00元", right(m, R.id.message_sa1));
        assertEquals("0人", right(m, R.id.message_my1));
        assertEquals(phone, right(m, R.id.message_myphone1));
        // The two totals are shown as ¥, a tab, and two decimals.
        assertEquals("¥\t0.00", text(m, R.id.text_grossincome));
        assertEquals("¥\t0.00", text(m, R.id.text_income));

        // 余额变了，点右上角的刷新图标就看到新值
        Flows.topUp(8);
        page(m).findViewById(R.id.title_right_img).performClick();
        assertEquals("刷新", toast());
        waitUntil(() -> "¥\t8.00".equals(text(m, R.id.text_income)));
    }

    @Test
    public void referralCodeQrAndShareLink() throws Exception {
        String phone = login(newPhone());
        MainActivity m = home();
        click(m, R.id.rb2);
        RecommendActivity r = follow(RecommendActivity.class);
        String code = text(r, R.id.tv_ra_tui);
        assertTrue(code.matches("1\\d{5}") && !code.equals("100001"));
        assertEquals("用户" + phone.substring(7), text(r, R.id.tv_ra_tuito));
        assertEquals("0.00   元", text(r, R.id.tv_ra_shou));
        // 二维码从替身下载后淡入（占位图 → 下载的图）
        waitUntil(() -> {
            later(20);
            Drawable d = ((ImageView) r.findViewById(R.id.my_img)).getDrawable();
            return d instanceof TransitionDrawable && ((TransitionDrawable) d).getDrawable(1) instanceof GlideDrawable;
        });

        installWeChat();
        click(r, R.id.share);
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The title joins the nickname and the referral code shown on the page.
        assertEquals("我是用户" + phone.substring(7) + "，我的推荐码是:" + code, req.message.title);
        assertEquals("和我一起赚钱吧!!!!!", req.message.description);
        assertEquals("http://app.example/down/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void changeMyPhone() throws Exception {
        login(newPhone());
        MainActivity m = profile();
        click(m, R.id.message_myphone1);
        MyPhone_Activity p = follow(MyPhone_Activity.class);
        // The confirm button is found by its visible label rather than by id.
        View ok = find(p.getWindow().getDecorView(), "确认修改");
        // 12012345678 fails the format check as soon as a code is requested.
        type(p, R.id.myphone_phone, "12012345678");
        click(p, R.id.phone_time);
        assertEquals("手机号码格式不正确", toast());
        // Replacing the first two digits of a fresh number with "17" keeps 11 digits.
        String phone = "17" + newPhone().substring(2); // 17 开头的号码也能换上
        type(p, R.id.myphone_phone, phone);
        // A valid number with an empty code is refused before anything is sent.
        ok.performClick();
        assertEquals("验证码不能为空", toast());
        // 13900000001 must already belong to an account, since the expected toast says the number
        // is taken.
        type(p, R.id.myphone_phone, "13900000001");
        type(p, R.id.myphone_yanzhen, "123456");
        ok.performClick();
        waitToast("手机号已经被注册");

        type(p, R.id.myphone_phone, phone);
        click(p, R.id.phone_time);
        waitUntil(() -> "000".equals(get("/standin/sms?to=" + phone).getJSONObject("status").getString("code")));
        type(p, R.id.myphone_yanzhen, get("/standin/sms?to=" + phone).getJSONObject("data").getString("code"));
        ok.performClick();
        // The screen finishes on success, and a reloaded profile shows the new number.
        waitUntil(p::isFinishing);
        assertEquals(phone, right(profile(), R.id.message_myphone1));
    }
}
