/*
 * Tests the login screen opened from home's rb3 while logged out. Typing a phone number starts a
 * lookup whose toast tells registered numbers from new ones and switches the button between login
 * and register. The SMS button sends a code, read back from the SMS endpoint, and counts down 30
 * seconds. Registration needs a referral code and the right SMS code. A registered number logs in
 * again after the stored login data is cleared.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 登录界面（查手机号、取验证码、注册、登录） */
public class LoginTest extends Screens {

    /** 未登录时 Main → rb3 打开登录界面 */
    private static Lonin_Activity loginScreen() throws Exception {
        click(open(MainActivity.class), R.id.rb3);
        return follow(Lonin_Activity.class);
    }

    /** 输入手机号，等到查询结果（已注册/未注册）的提示 */
    private static void enterPhone(Lonin_Activity l, String phone, String expect) throws Exception {
        type(l, R.id.lonin_phone, phone);
        waitToast(expect);
    }

    /** 点倒计时按钮取验证码，从短信网关读出 */
    private static String smsCode(Lonin_Activity l, String phone) throws Exception {
        // Remembers the last code sent to this number so that the wait below accepts only a new
        // one; optString gives empty text when none was sent.
        String old = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code");
        click(l, R.id.timeview);
        String[] code = new String[1];
        // Each poll re-reads and stores the code, so code[0] holds the new one when the wait ends.
        waitUntil(() -> !old.equals(code[0] = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code")));
        return code[0];
    }

    /** 登录后回到 Main：rb3 直接显示资料页上的这个手机号 */
    private static void assertLoggedInAs(String phone) throws Exception {
        waitToast("登陆成功!");
        MainActivity m = follow(MainActivity.class);
        click(m, R.id.rb3);
        // No Intent is started: once logged in, rb3 shows the profile in place instead of opening
        // login.
        assertNull(next());
        waitUntil(() -> phone.equals(((TextView) m.findViewById(R.id.message_myphone1)
                .findViewById(R.id.view_linear_right_text)).getText().toString()));
    }

    @Test
    public void phoneCheckTellsRegisteredFromNew() throws Exception {
        Lonin_Activity l = loginScreen();
        // A number starting 12 is refused at once, with no lookup to wait for.
        type(l, R.id.lonin_phone, "12345678901");
        assertEquals("手机格式不正确", toast());

        enterPhone(l, "13900000001", "已注册账号");
        assertEquals("立即登录", text(l, R.id.lonin_but));
        assertFalse(shown(l, R.id.lonin_lltui));

        // Keeps a fresh number's digits after the first two, so the 19 number is unregistered too.
        enterPhone(l, "19" + newPhone().substring(2), "未注册账号"); // 19 开头的号码也有效
        assertEquals("立即注册", text(l, R.id.lonin_but));
        assertTrue(shown(l, R.id.lonin_lltui));
    }

    @Test
    public void smsButtonSendsCodeAndCountsDown30s() throws Exception {
        Lonin_Activity l = loginScreen();
        String label = text(l, R.id.timeview);
        click(l, R.id.timeview);
        assertEquals("手机号码不能为空", toast());
        assertTrue(l.findViewById(R.id.timeview).isEnabled());

        String phone = newPhone();
        enterPhone(l, phone, "未注册账号");
        assertTrue(smsCode(l, phone).matches("\\d{6}"));
        // Countdown check: 30s right after sending, 20s after 10 seconds, and after 31 seconds in
        // all the original label and enabled state return.
        assertEquals("30s", text(l, R.id.timeview));
        assertFalse(l.findViewById(R.id.timeview).isEnabled());
        later(10000);
        assertEquals("20s", text(l, R.id.timeview));
        later(21000);
        assertEquals(label, text(l, R.id.timeview));
        assertTrue(l.findViewById(R.id.timeview).isEnabled());
    }

    @Test
    public void registerNeedsReferralAndRightCode() throws Exception {
        Lonin_Activity l = loginScreen();
        String phone = newPhone();
        enterPhone(l, phone, "未注册账号");
        String code = smsCode(l, phone);
        type(l, R.id.lonin_code, code);
        click(l, R.id.lonin_but);
        assertEquals("推荐码为空", toast());

        type(l, R.id.lonin_referees, "100001");
        // Chooses a wrong code that surely differs from the real one.
        type(l, R.id.lonin_code, code.equals("111111") ? "222222" : "111111");
        click(l, R.id.lonin_but);
        waitToast("验证码错误!");
        // A wrong code keeps the screen open for another try.
        assertFalse(l.isFinishing());

        type(l, R.id.lonin_code, code);
        click(l, R.id.lonin_but);
        assertLoggedInAs(phone);
        assertTrue(l.isFinishing());
    }

    @Test
    public void registeredPhoneLogsInWithCode() throws Exception {
        String phone = login(newPhone());
        // Clearing share_data drops the stored login, so the app acts logged out while the account
        // still exists.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();

        Lonin_Activity l = loginScreen();
        enterPhone(l, phone, "已注册账号");
        click(l, R.id.lonin_but);
        // With no code typed, the refusal toast is there at once, without waiting.
        assertEquals("验证码不能为空", toast());

        type(l, R.id.lonin_code, smsCode(l, phone));
        click(l, R.id.lonin_but);
        assertLoggedInAs(phone);
    }
}
