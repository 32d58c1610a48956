/*
 * Shared helpers that take the app through its own screens the way a user would. pickPhotos writes
 * small JPEGs and registers the Media provider, so the app's album and gallery queries see them.
 * galleryPick and choosePhotos then pick those photos, either through the system picker or through
 * the in-app album. publishVoteTask chains topUp, the TouPian form, photo choice and submit, then
 * reads the new task id through the rows, cell and at helpers. The static photos list is shared by
 * pickPhotos and Media, so photos must be picked before anything queries the provider.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.AlbumActivity;
import com.torvelio.zbmang.activity.ImageFile;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.ShowAllPhoto;
import com.torvelio.zbmang.activity.TouPian_Activity;
import com.torvelio.zbmang.utils.Bimp;
import com.torvelio.zbmang.utils.PacketUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** 各测试共用的流程：手机相册里的照片、经界面选图、经界面发布投票任务 */
final class Flows {
    // 相册里的照片 {路径, 文件夹, 添加时间}
    private static final List<String[]> photos = new ArrayList<>();

    private Flows() {
    }

    /**
     * 在 DCIM/Camera 下生成 n 张小 JPEG（颜色各不同），作为 MediaStore 的图片行登记（替换之前的照片）。
     * 应用把已选图片放在静态的 Bimp.tempSelectBitmap 里，同一沙箱里的前一个测试可能留下选择，这里一并清掉
     */
    static void pickPhotos(int n) {
        Bimp.tempSelectBitmap.clear();
        // Media numbers its rows by list index, so old entries must go too or the ids would point
        // at old files.
        photos.clear();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // One timestamp per batch keeps file names unique per call and gives photo i the date
        // now/1000 + i, so later photos count as newer.
        long now = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "IMG_" + now + "_" + i + ".jpg");
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            // Shifts the hue per photo so each gets a different color; e.g. with now % 97 = 10,
            // photos 0 and 1 get hues 10/360 and 47/360.
            g.setColor(Color.getHSBColor((now % 97 + i * 37) / 360f, 0.8f, 0.9f));
            g.fillRect(0, 0, 64, 48);
            try {
                ImageIO.write(img, "jpg", f);
            } catch (IOException e) {
                // Wrapped as unchecked so the helper needs no throws clause.
                throw new UncheckedIOException(e);
            }
            // The entry layout {path, folder, date} is read back by position in Media.query.
            photos.add(new String[]{f.getAbsolutePath(), "Camera", String.valueOf(now / 1000 + i)});
        }
        // Registers Media under the MediaStore authority so the app's image queries reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /**
     * 系统图库：断言界面刚以 ACTION_PICK 打开图库，然后像用户选中第 i 张照片那样把它的 content:// 地址交回界面
     */
    static void galleryPick(Activity a, int i) {
        ShadowActivity.IntentForResult pick;
        do {
            // 记录里也有之前普通启动的界面，跳过它们
            pick = shadowOf(a).getNextStartedActivityForResult();
            // Running out of started activities means the form never opened the picker.
            assertNotNull("gallery not opened", pick);
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Ids are 1-based to match Media, where photo i has _ID i + 1; e.g. i = 0 hands back the
        // image Uri with id 1.
        Uri photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1);
        // Delivers RESULT_OK with that Uri to the waiting request, as a real pick would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * 在表单的图片格 gridId 里点最后的“+”格，经 AlbumActivity → 相册文件夹 → ShowAllPhoto 选中前 count 张，
     * 点“完成(n/max)”，然后像系统那样让表单回到前台（onRestart 刷新图片格）
     */
    static void choosePhotos(ActivityController<? extends Activity> form, int gridId, int count) throws Exception {
        AdapterView<?> grid = form.get().findViewById(gridId);
        tap(grid, grid.getCount() - 1);
        // Pausing and stopping the form lets it get onRestart later, like a real return from the
        // album.
        form.pause().stop();
        AlbumActivity album = Screens.follow(AlbumActivity.class);
        Screens.click(album, R.id.album_folder);
        ImageFile files = Screens.follow(ImageFile.class);
        tap(files.findViewById(R.id.image_file_list), 0);
        ShowAllPhoto show = Screens.follow(ShowAllPhoto.class);
        AdapterView<?> all = show.findViewById(R.id.showallphoto_myGrid);
        // Selects cells 0 to count-1 by clicking each cell's toggle view.
        for (int i = 0; i < count; i++) cell(all, i).findViewById(R.id.album_toggle).performClick();
        Screens.click(show, R.id.showallphoto_ok_button);
        form.restart().resume();
        // Runs the queued main-looper work so the refreshed grid is laid out before callers read
        // it.
        idle();
    }

    /**
     * 已登录的用户充值后经 ReleaseTask → rb_task3 → TouPian 发布图片投票任务：样图数为 images（1 或 2）的分类，
     * 票数 votes，样图经相册选择；返回 ReleaseTask 列表里新任务的 ID
     */
    static String publishVoteTask(int images, int votes) throws Exception {
        // The top-up amount equals the vote count; e.g. publishVoteTask(2, 3) adds 3 yuan.
        topUp(votes);
        while (Screens.next() != null) {
            // 丢掉调用方之前启动过、没有打开的界面
        }
        ReleaseTask_Activity list = Screens.open(ReleaseTask_Activity.class);
        Screens.click(list, R.id.rb_task3);
        // start asserts that rb_task3 launched TouPian and builds the form with the app's own
        // Intent.
        ActivityController<TouPian_Activity> form = start(TouPian_Activity.class);
        TouPian_Activity t = form.get();
        AdapterView<?> cats = t.findViewById(R.id.scm_lv);
        // 分类（20000）先于配置（20001）到达时，单价要等点了分类才有：等配置到了再点分类
        Screens.waitUntil(() -> cats.getCount() > 0 && ((AdapterView<?>) t.findViewById(R.id.toppian_gv)).getAdapter() != null
                && !Screens.text(t, R.id.tou_Deadline).isEmpty());
        // Category row 1 is used for two sample images; any other images value uses row 0.
        cell(cats, images == 2 ? 1 : 0).findViewById(R.id.votiong_cbox1).performClick();
        Screens.type(t, R.id.toupiao_edit, String.valueOf(votes));
        Screens.type(t, R.id.tou_name, "公众号甲");
        Screens.type(t, R.id.tou_be_cast, "被投人甲");
        // tou_remarks holds the link text and tou_beizhu the note; EditTaskTest later reads them
        // back as url and remarks.
        Screens.type(t, R.id.tou_remarks, "www.vote.example");
        Screens.type(t, R.id.tou_beizhu, "请投第一张");
        // Photos are written right before choosing, so Media holds exactly images photos.
        pickPhotos(images);
        choosePhotos(form, R.id.toppian_gv, images);
        // submit waits past the double-click guards before pressing publish.
        submit(t, R.id.button2);
        ReleaseTask_Activity mine = afterPublish();
        // The list loads asynchronously, so this waits for a first row; the new task is expected
        // to be listed first.
        Screens.waitUntil(() -> firstRowId(mine) != null);
        return firstRowId(mine);
    }

    /** TouPian 发布成功后：1 秒后提示“发布成功”并打开 ReleaseTask，返回打开的列表 */
    static ReleaseTask_Activity afterPublish() throws Exception {
        // A one-cell array lets the lambda hand the caught Intent out.
        Intent[] next = new Intent[1];
        Screens.waitUntil(() -> {
            // Advances time 100 ms per poll so the delayed launch after publishing can fire.
            Screens.later(100);
            return (next[0] = Screens.next()) != null;
        });
        assertEquals("发布成功", Screens.toast());
        assertEquals(ReleaseTask_Activity.class.getName(), next[0].getComponent().getClassName());
        // Built from the exact Intent the app started, so its extras are kept.
        return Robolectric.buildActivity(ReleaseTask_Activity.class, next[0]).setup().get();
    }

    /** ReleaseTask 列表第一行显示的任务 ID（还没有行时为 null） */
    static String firstRowId(Activity releaseTask) {
        View row = firstRow(releaseTask);
        // Strips the label prefix from the id cell; e.g. a cell reading 任务ID：123 gives 123.
        return row == null ? null : ((TextView) row.findViewById(R.id.task_L_id)).getText().toString().replace("任务ID：", "");
    }

    /** ReleaseTask 列表的第一行任务（还没有行时为 null） */
    static View firstRow(Activity releaseTask) {
        List<View> rows = rows(releaseTask);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** ReleaseTask 列表的各行任务（屏幕外的行由适配器生成） */
    static List<View> rows(Activity releaseTask) {
        AdapterView<?> lv = releaseTask.findViewById(R.id.autoListView);
        List<View> rows = new ArrayList<>();
        // Flushes pending UI work so getCount reflects the data loaded so far.
        idle();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = at(lv, i);
            // Only views holding a task_L_id view count as task rows; other items the list holds
            // are dropped.
            if (row.findViewById(R.id.task_L_id) != null) rows.add(row);
        }
        return rows;
    }

    /** 稍等再点按钮：界面防连点（isFastClick 要求相隔 1 秒，xUtils 的 @Event 点击要求相隔 300 毫秒） */
    static void submit(Activity a, int id) throws InterruptedException {
        // 1100 ms clears the 1 second guard with some margin.
        Thread.sleep(1100);
        Screens.click(a, id);
    }



    /** 像系统那样打开应用刚启动的界面，返回其控制器（以便之后让它回到前台） */
    static <T extends Activity> ActivityController<T> start(Class<T> c) {
        Intent i = Screens.next();
        assertNotNull("no activity started", i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        // Uses the app's own Intent so the extras reach the screen.
        return Robolectric.buildActivity(c, i).setup();
    }

    /** 点列表/网格的第 pos 格 */
    static void tap(AdapterView<?> v, int pos) {
        // Passes the real cell view, position and id, as a user tap would.
        v.performItemClick(cell(v, pos), pos, v.getItemIdAtPosition(pos));
    }

    /** 列表/网格里第 pos 格的视图（已布局时取屏幕上的，否则由适配器生成） */
    static View cell(AdapterView<?> v, int pos) {
        idle();
        return at(v, pos);
    }

    static View at(AdapterView<?> v, int pos) {
        // Children are indexed from the first visible position; e.g. with first visible 3, pos 5
        // is child 2.
        View c = v.getChildAt(pos - v.getFirstVisiblePosition());
        // When the cell is off screen or not laid out, a fresh view is built from the adapter
        // instead.
        return c != null ? c : v.getAdapter().getView(pos, null, v);
    }

    private static void idle() {
        // Runs every main-looper task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 给已登录的用户充值 yuan 元：下微信支付订单（60000），再由“微信支付”通知替身已付款 */
    static void topUp(int yuan) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("total", String.valueOf(yuan));
        data.put("zftype", "1");
        // Builds the 60000 order with the amount in yuan and zftype 1 through the app's own packet
        // builder, so the body has the form the app sends.
        String rd = PacketUtil.getRequestPacket2(RuntimeEnvironment.getApplication(), "60000", "", data);
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/app.php?m=App&c=api&a=processing").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Sent as a form field named requestData, URL-encoded as UTF-8.
            out.write(("requestData=" + URLEncoder.encode(rd, "UTF-8")).getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Reads until read returns zero or -1.
            for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
        }
        // The prepay id from the order reply is what the payment notice needs.
        String prepay = new JSONObject(body.toString("UTF-8")).getJSONObject("data").getString("prepayid");
        // The notice is expected to answer status code 000.
        assertEquals("000", Screens.get("/standin/pay?prepayid=" + prepay).getJSONObject("status").getString("code"));
    }

    /**
     * 等第一行的冻结按钮变成 want。确认时冻结请求和列表刷新同时发出，刷新可能先回来带着旧状态盖掉按钮，
     * 这时用户会点“刷新”
     */
    static void waitStatus(ReleaseTask_Activity a, String want) throws Exception {
        // The counter sits in an array so the lambda can change it.
        int[] n = {0};
        Screens.waitUntil(() -> {
            // Every 50th poll taps refresh, covering a list reload that came back with the old
            // status.
            if (++n[0] % 50 == 0) Screens.click(a, R.id.release_sou);
            return want.equals(((TextView) firstRow(a).findViewById(R.id.task_L_dongjie)).getText().toString());
        });
    }

    /** 手机的媒体库：按添加时间倒序列出 pickPhotos 生成的图片 */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection, returns id, path, folder and date columns.
            String[] cols = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
            MatrixCursor c = new MatrixCursor(cols);
            // 带编号的地址只有那一张
            String one = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            // Walks backwards so the newest photo comes first; e.g. three photos come out with ids
            // 3, 2 and 1.
            for (int i = photos.size() - 1; i >= 0; i--) {
                String[] p = photos.get(i);
                // An id outside 1 to size gives an empty cursor.
                if (one != null && !one.equals(String.valueOf(i + 1))) continue;
                Object[] row = new Object[cols.length];
                for (int j = 0; j < cols.length; j++) {
                    switch (cols[j]) {
                        case MediaStore.Images.Media._ID: row[j] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[j] = p[0]; break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[j] = p[1]; break;
                        case MediaStore.Images.Media.DATE_ADDED: row[j] = p[2]; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[j] = "image/jpeg"; break;
                        // Columns not handled here stay null.
                        default: break;
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
