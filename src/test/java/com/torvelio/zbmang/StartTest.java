package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.RecommendActivity;
import com.torvelio.zbmang.activity.UpdateActivity;
import com.torvelio.zbmang.utils.PacketUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 启动、版本检查、更新对话框、底部标签与退出 */
public class StartTest extends Screens {

    /** 以应用的报文格式向替身后台发一个包，返回 data */
    static JSONObject post(String pack) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/app.php?m=App&c=api&a=processing").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            String rd = PacketUtil.getRequestPacket(RuntimeEnvironment.getApplication(), pack, "", "{}");
            out.write(("requestData=" + URLEncoder.encode(rd, "UTF-8")).getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /** 替身后台的版本记录（20033） */
    private static JSONObject versionRecord() throws Exception {
        return post("20033").getJSONObject("list");
    }

    private static void setVersionCode(long code) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).setLongVersionCode(code);
    }

    /** 版本号不同时启动应用，跟随弹出的更新对话框 */
    private static UpdateActivity updateDialog(JSONObject rec) throws Exception {
        setVersionCode(Long.parseLong(rec.getString("version_number")) + 1);
        open(MainActivity.class);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(UpdateActivity.class);
    }

    @Test
    public void launchChecksVersionAndOffersUpdateOnlyWhenItDiffers() throws Exception {
        JSONObject rec = versionRecord();
        // 版本相同：只有“正在请求网络”，不弹更新
        setVersionCode(Long.parseLong(rec.getString("version_number")));
        open(MainActivity.class);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在请求网络", shadowOf(progress).getMessage().toString());
        waitUntil(() -> !progress.isShowing());
        assertNull(next());

        // 版本不同：更新对话框带着版本记录
        UpdateActivity u = updateDialog(rec);
        assertEquals(rec.getString("version_number"), u.getIntent().getStringExtra("version"));
        assertEquals(rec.getString("url"), u.getIntent().getStringExtra("uploadurl"));
        assertTrue(text(u, R.id.updata_contentText_tv).endsWith("\n版本号：" + rec.getString("version_number")
                + "\n更新说明：" + rec.getString("release_notes") + "\n"));
    }

    @Test
    public void updateDialogCancelsOrDownloadsAndHandsApkToInstaller() throws Exception {
        JSONObject rec = versionRecord();
        UpdateActivity u = updateDialog(rec);
        u.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -50, -50, 0));
        assertFalse("outside tap must not close", u.isFinishing());
        click(u, R.id.updata_cancel_btn);
        assertTrue(u.isFinishing());
        assertNull(next());

        UpdateActivity u2 = updateDialog(rec);
        click(u2, R.id.updata_confirm_btn);
        assertTrue(u2.isFinishing());
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("update.apk", apk.getName());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1").startsWith("PK\u0003\u0004"));
    }

    @Test
    public void tabsNeedLoginThenShowRecommendAndProfileAndBackTwiceExits() throws Exception {
        MainActivity out = open(MainActivity.class);
        click(out, R.id.rb2);
        assertEquals(Lonin_Activity.class.getName(), next().getComponent().getClassName());
        click(out, R.id.rb3);
        assertEquals(Lonin_Activity.class.getName(), next().getComponent().getClassName());

        String phone = login(newPhone());
        MainActivity m = open(MainActivity.class);
        FragmentTabHost host = m.findViewById(R.id.act_main_ftb);
        click(m, R.id.rb2);
        assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(((RadioButton) m.findViewById(R.id.rb1)).isChecked());
        assertEquals(0, host.getCurrentTab());
        click(m, R.id.rb3);
        assertNull(next());
        assertEquals(2, host.getCurrentTab());
        waitUntil(() -> phone.equals(((TextView) m.findViewById(R.id.message_myphone1)
                .findViewById(R.id.view_linear_right_text)).getText().toString()));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        later(2100);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("2 s passed: only the hint again", m.isFinishing());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(m.isFinishing());
    }
}
