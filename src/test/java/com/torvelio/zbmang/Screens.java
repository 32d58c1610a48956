/*
 * Base class for Robolectric UI tests that drive the app's screens the way a user would, against a
 * local backend reached over HTTP. A class-level hook runs stubs/start-server.sh only when nothing
 * is listening on local port 80. A per-test hook clears the static picked-image list in Bimp.
 * Waiting works by polling: waitUntil idles the main looper again and again, and settle, waitToast
 * and login are built on it. login chains the other helpers in order: open the login screen, type
 * the phone, fetch the SMS code from the backend, then submit.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.utils.Bimp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

/** 测试辅助：替身后台（每个 JVM 启动一次，经 HTTP 访问）、等待 xUtils 回调、按用户的方式操作界面。 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Runs before each test class, but the port probe below lets later classes in the same JVM
     * skip the start script.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        // A successful connect means a server already answers on port 80, so the method returns
        // early. Try-with-resources closes the probe socket.
        try (Socket s = new Socket("127.0.0.1", 80)) {
            return;
        } catch (IOException e) {
            // 还没启动
        }
        // Waits for the script to exit. A nonzero exit status fails the whole class before any of
        // its tests run.
        if (new ProcessBuilder("bash", "stubs/start-server.sh").inheritIO().start().waitFor() != 0) {
            fail("stand-in did not start");
        }
    }

    /** 每个测试像新进程一样开始：清掉上一个测试留下的已选图片 */
    @Before
    public void freshProcess() {
        // tempSelectBitmap is static, so without this a picture chosen in one test would still
        // count toward the limit in the next test.
        Bimp.tempSelectBitmap.clear();
    }

    /** 处理主线程消息，直到条件成立（最多 20 秒） */
    protected static void waitUntil(Callable<Boolean> ok) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs every queued main-looper task, including xUtils callbacks posted from
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null result as false instead of failing on unboxing.
            if (Boolean.TRUE.equals(ok.call())) return;
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still succeeds. The failure message carries the latest toast.
            if (System.currentTimeMillis() > end) fail("timed out; last toast: " + toast());
            // Gives background request threads real time to progress between passes.
            Thread.sleep(20);
        }
    }

    /** 等 xUtils 发出的请求都有了回应、回调也都处理完（一个回调可能再发请求，所以连主线程也要空着） */
    protected static void settle() throws Exception {
        // xUtils keeps its request executor in a private static field, so it is read by
        // reflection.
        Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor pool = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        // The completed count catches up with the task count only after every submitted request
        // has finished. The idle-looper check keeps the wait going while a callback that may post
        // a new request is still queued.
        waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** 等到出现这条提示 */
    protected static void waitToast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that was later replaced by
        // another one does not satisfy the wait.
        waitUntil(() -> text.equals(toast()));
    }

    /** 界面时钟前进 */
    protected static void later(long ms) {
        // Moves Robolectric's main-looper clock forward by ms and runs the tasks that fall due,
        // with no real waiting.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T open(Class<T> c) {
        // setup drives the activity through create, start and resume, so its views exist and can
        // be clicked.
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> c, Bundle extras) {
        // Builds an explicit intent to c that carries the extras, the way another screen would
        // start it.
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras));
    }

    /** 应用启动的下一个界面 */
    protected static Intent next() {
        // Pops the intent, so each started activity is returned only once; returns null when none
        // is pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 断言下一个界面是 c，并像系统那样打开它 */
    protected static <T extends Activity> T follow(Class<T> c) {
        Intent i = next();
        assertNotNull("no activity started", i);
        // The recorded intent's component names the target class, so comparing class names checks
        // which screen the app chose.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** xUtils 的 @Event 会丢掉 300 毫秒（真实时间）内的第二次点击，所以每次点击前等一下 */
    protected static void click(Activity a, int id) throws InterruptedException {
        // Sleeps in real time, not looper time, because the click filter measures wall-clock time.
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** 直接向替身后台发 GET（测试自己的调用，如读短信、支付通知） */
    protected static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // The loop stops as soon as read returns a non-positive count, which includes -1 at
            // end of stream.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    protected static String newPhone() {
        // nextInt(900000000) + 100000000 gives a nine-digit number from 100000000 to 999999999, so
        // the result is an 11-digit number starting with 13, e.g. 13523000417.
        return "13" + (100000000 + new Random().nextInt(900000000));
    }

    /** 经登录界面注册（推荐码 100001）或登录（换账号也用它），返回手机号 */
    protected static String login(String phone) throws Exception {
        // Empties the started-activity queue so that the single next() at the end removes the
        // screen launched by this login, not an older one.
        while (next() != null) {
            // 丢掉之前启动的界面
        }
        Lonin_Activity l = open(Lonin_Activity.class);
        // Only the change of the button's text matters to the wait below; the new text itself is
        // not checked.
        String before = text(l, R.id.lonin_but);
        type(l, R.id.lonin_phone, phone);
        waitUntil(() -> !before.equals(text(l, R.id.lonin_but)));
        // Records the code the backend last sent to this phone, so a freshly sent code can be told
        // apart from a stale one.
        String old = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code");
        click(l, R.id.timeview);
        String[] code = new String[1];
        // The one-element array lets the lambda hand the latest code out to the typing step.
        // Polling continues until the backend reports a code different from the one read before
        // the click.
        waitUntil(() -> !old.equals(code[0] = get("/standin/sms?to=" + phone).getJSONObject("data").optString("code")));
        type(l, R.id.lonin_code, code[0]);
        type(l, R.id.lonin_referees, "100001");
        click(l, R.id.lonin_but);
        waitToast("登陆成功!");
        // Discards the screen the app starts after a successful login.
        next();
        return phone;
    }
}
