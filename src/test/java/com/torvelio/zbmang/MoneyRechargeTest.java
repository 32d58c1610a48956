/*
 * Tests recharging through WeChat Pay and the recharge totals screens. installWeChat registers a
 * package with the signature and pay-entry metadata that the WeChat SDK checks, so the app's pay
 * call starts an Intent, which toWeChat catches. The test checks the PayReq fields and confirms
 * payment through the pay endpoint. The balance must then rise from 0.00 to 50.00 once the screen
 * comes back. Next it opens the totals screen, checks that returning to a screen does not reopen
 * what it opened before, and follows the recommend and withdrawal shortcuts.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.RechargeMoney_Activity;
import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.activity.RecommendActivity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.Withdrawals_Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MoneyRechargeTest extends Screens {

    /** 装上一个"微信"：SDK 只认它自带的微信签名（从 SDK 的类文件里取），支付入口取自微信的 meta-data */
    protected static void installWeChat() throws Exception {
        // The SDK class file holds the signature it expects as hex text; reading it from there
        // keeps it matched to the SDK on the classpath.
        InputStream in = IWXAPI.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        // ISO-8859-1 turns each byte into one char, so the regex can scan the binary class file;
        // the first long hex run starting 3082 is taken.
        Matcher m = Pattern.compile("3082[0-9a-f]{1000,}").matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        assertTrue(m.find());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.signatures = new Signature[]{new Signature(m.group())};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle();
        // Names the pay entry through the metadata key; the test only inspects the started Intent,
        // so nothing needs to run there.
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** 等到应用把请求交给微信，返回那个 Intent */
    protected static Intent toWeChat() throws Exception {
        Intent[] i = new Intent[1];
        // Skips Intents for other packages until one targets com.tencent.mm.
        waitUntil(() -> (i[0] = next()) != null && "com.tencent.mm".equals(i[0].getComponent().getPackageName()));
        return i[0];
    }


    /** 打开首页，等首页数据（10005，也存下推荐码、提现总额、昵称）到了 */
    protected static MainActivity home() throws Exception {
        MainActivity m = open(MainActivity.class);
        // The dot row fills only after the 10005 reply, so waiting for a child means the home data
        // has arrived.
        waitUntil(() -> ((ViewGroup) m.findViewById(R.id.tab_layou)).getChildCount() > 0);
        return m;
    }

    /** 屏幕上含有这段文字的 TextView（没有 id 的按钮、静态说明） */
    protected static TextView find(View v, String part) {
        // Depth-first search that returns the first TextView in tree order containing part, or
        // null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), part);
            if (t != null) return t;
        }
        return null;
    }

    /** LinearText 一行右边的文字 */
    protected static String right(Activity a, int id) {
        // Reads the right-hand text inside the compound row with this id.
        return ((TextView) a.findViewById(id).findViewById(R.id.view_linear_right_text)).getText().toString();
    }

    @Test
    public void rechargeWithWeChatPayThenTotals() throws Exception {
        login(newPhone());
        ReleaseTask_Activity list = open(ReleaseTask_Activity.class);
        click(list, R.id.rb_task1);
        // Built from the Intent the app started; the controller is kept to replay leaving and
        // returning later.
        ActivityController<Recharge_Activity> c = Robolectric.buildActivity(Recharge_Activity.class, next()).setup();
        Recharge_Activity r = c.get();
        // A new user starts with a balance of 0.00.
        waitUntil(() -> "0.00".equals(text(r, R.id.myyu)));

        click(r, R.id.wx_apliy);
        // An empty amount is refused before WeChat is involved, so no package is needed yet.
        assertEquals("充值金额不能为空", toast());

        installWeChat();
        type(r, R.id.recharge_edit, "50");
        click(r, R.id.wx_apliy);
        PayReq pay = new PayReq();
        // Rebuilds the PayReq from the extras of the Intent sent to WeChat.
        pay.fromBundle(toWeChat().getExtras());
        assertEquals("YOUR_WX_APP_ID", pay.appId);
        assertEquals("Sign=WXPay", pay.packageValue);
        // Only the format is checked, since the prepay id, nonce, time and sign change with every
        // order.
        assertTrue(pay.prepayId.startsWith("wx") && !pay.nonceStr.isEmpty() && !pay.timeStamp.isEmpty() && pay.sign.length() == 32);

        // 微信付款成功（替身的支付通知），回到充值页看到余额变多
        assertEquals("000", get("/standin/pay?prepayid=" + pay.prepayId).getJSONObject("status").getString("code"));
        // Leaving and returning drives the restart and resume callbacks, after which the balance
        // must show the paid 50.00.
        c.pause().stop().restart().start().resume();
        waitUntil(() -> "50.00".equals(text(r, R.id.myyu)));

        // 充值总额
        click(r, R.id.rb_recharge1);
        ActivityController<RechargeMoney_Activity> m = Robolectric.buildActivity(RechargeMoney_Activity.class, next()).setup();
        RechargeMoney_Activity t = m.get();
        // 返回充值页：不会再次打开充值总额
        c.pause().stop().restart().start().resume();
        // next() is null, so the resume did not replay the earlier click.
        assertEquals(null, next());
        waitUntil(() -> "50.00".equals(right(t, R.id.money_money1)));
        assertTrue(right(t, R.id.money_nickname1).startsWith("用户"));
        assertEquals("0.00", right(t, R.id.money_mone));
        // Only the date part is checked: it must be today in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), right(t, R.id.money_time1).substring(0, 10));
        click(t, R.id.rb_rmoney2);
        assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
        // 返回：不会再次打开推荐页；再点同一个按钮仍能打开
        m.pause().stop().restart().start().resume();
        assertEquals(null, next());
        click(t, R.id.rb_rmoney2);
        assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
        click(t, R.id.rb_rmoney3);
        assertEquals(Withdrawals_Activity.class.getName(), next().getComponent().getClassName());
    }
}
