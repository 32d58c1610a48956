/*
 * Static helpers that chain the base test helpers into multi-screen flows shared by test classes.
 * They cover a worker claiming a task from the hall and uploading photos, a publisher posting a
 * shop vote task and judging uploads, and opening screens from the home page. started waits for
 * the next intent the app starts, checks its target and builds the activity from it. drain first
 * empties the queue where an older intent could be mistaken for the expected one. Callers log in
 * the right account beforehand.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelio.zbmang.activity.Lonin_Activity;
import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.Reward_Activity;
import com.torvelio.zbmang.activity.TaskShow_Activity;
import com.torvelio.zbmang.activity.UploadPicture_Activity;
import com.torvelio.zbmang.activity.ViewTask_Activity;
import com.torvelio.zbmang.activity.WangDian_Activity;
import com.torvelio.zbmang.utils.Bimp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 做任务（工人）的共用流程：任务大厅 → 任务详情领取 → 上传图片；换账号登录；发布者审核 */
final class WorkFlows {

    /**
     * Private so the class is never instantiated.
     */
    private WorkFlows() {
    }

    /**
     * 已登录的工人打开任务大厅（Reward），在任务 taskId 那行点“领任务”，在 TaskShow 领取，再点“上传图片”，
     * 经相册选 photos 张新照片上传，等到“上传成功”（应用随后打开新的任务大厅，这里已把它取走）
     */
    static void claimAndUpload(String taskId, int photos) throws Exception {
        // Opens a fresh hall, finds the task's row (loading more pages if needed), then claims the
        // task and moves on to the upload screen.
        TaskShow_Activity show = openTask(hall(), taskId).get();
        claim(show);
        ActivityController<UploadPicture_Activity> up = toUpload(show);
        // Prepares photos before they are chosen in the upload screen's grid.
        Flows.pickPhotos(photos);
        Flows.choosePhotos(up, R.id.toppian_gv, photos);
        Screens.click(up.get(), R.id.show_but1);
        Screens.waitToast("上传成功");
        // Takes the hall the app opens after a successful upload off the queue, so later started
        // calls do not receive it.
        started(Reward_Activity.class);
        // Drives the upload screen through pause, stop and destroy, as the system would after the
        // app leaves it.
        up.pause().stop().destroy();
    }

    /** 打开任务大厅 */
    static Reward_Activity hall() {
        return Screens.open(Reward_Activity.class);
    }

    /** 任务大厅里任务 taskId 的那一行（等列表载入；不在已载入的页里时像用户那样滑到底加载下一页） */
    static View row(Reward_Activity hall, String taskId) throws Exception {
        AdapterView<?> lv = hall.findViewById(R.id.autoListView);
        View[] r = new View[1];
        // Holds the item count at which the next page is requested. It starts at 10 and rises by
        // 10, so each page is asked for once: with 10 rows onLoad runs and the target becomes 20.
        int[] asked = {10};
        Screens.waitUntil(() -> {
            // The last adapter position is left out, both from the scan and from the count
            // compared with asked.
            int n = lv.getAdapter().getCount() - 1;
            for (int i = 0; i < n; i++) {
                View v = Flows.at(lv, i);
                TextView id = v.findViewById(R.id.reward_nameid);
                // A row matches only on the exact ID label, tab included.
                if (id != null && ("任务ID:\t" + taskId).equals(id.getText().toString())) {
                    // The assignment stores the row for the caller; the null comparison just turns
                    // it into true.
                    return (r[0] = v) != null;
                }
            }
            // Another page is requested only when exactly the awaited number of rows is present,
            // so a short final page does not trigger repeated loads.
            if (n == asked[0]) {
                asked[0] += 10;
                hall.onLoad();
            }
            return false;
        });
        return r[0];
    }

    /** 在大厅点任务那行的“领任务/继续任务”，打开应用启动的 TaskShow，等详情载入 */
    static ActivityController<TaskShow_Activity> openTask(Reward_Activity hall, String taskId) throws Exception {
        View row = row(hall, taskId);
        // Clears older intents so started picks up the TaskShow launched by this click.
        drain();
        row.findViewById(R.id.reward_xu).performClick();
        ActivityController<TaskShow_Activity> c = started(TaskShow_Activity.class);
        TaskShow_Activity show = c.get();
        // Details count as loaded once the number field starts with 共.
        Screens.waitUntil(() -> Screens.text(show, R.id.number).startsWith("共"));
        return c;
    }

    /** 点“领取任务”，等提示“领取成功”和按钮变成“上传图片” */
    static void claim(TaskShow_Activity show) throws Exception {
        Flows.submit(show, R.id.show_but1);
        Screens.waitToast("领取成功");
        Screens.waitUntil(() -> "上传图片".equals(Screens.text(show, R.id.show_but1)));
    }

    /** 点“上传图片”，打开应用启动的 UploadPicture */
    static ActivityController<UploadPicture_Activity> toUpload(TaskShow_Activity show) throws Exception {
        // 之前关闭的选图表单（如发布页）在手机上已被系统销毁，它的 onDestroy 清空了静态的已选图片
        Bimp.tempSelectBitmap.clear();
        // After a claim, the same button now reads 上传图片 and starts the upload screen.
        Flows.submit(show, R.id.show_but1);
        return started(UploadPicture_Activity.class);
    }


    /** 丢掉之前启动、测试不再关心的界面 */
    static void drain() {
        while (Screens.next() != null) {
            // 丢掉
        }
    }

    /** 等应用启动 c，像系统那样打开它 */
    static <T extends Activity> ActivityController<T> started(Class<T> c) throws Exception {
        Intent[] i = new Intent[1];
        // The array carries the intent out of the lambda.
        Screens.waitUntil(() -> (i[0] = Screens.next()) != null);
        assertEquals(c.getName(), i[0].getComponent().getClassName());
        // The controller is returned rather than the activity, so callers can finish its lifecycle
        // later, as claimAndUpload does.
        return Robolectric.buildActivity(c, i[0]).setup();
    }



    /**
     * 经网店投票表单（VotingTask 选 18 时打开）发布带 images 张样图（各从系统相册选一张）、votes 票、单价 1.00 的任务，
     * top 时勾选置顶（置顶价 0.30）；返回任务 ID
     */
    static String publishShopTask(int images, int votes, boolean top) throws Exception {
        // Requests a top-up of votes * 2, which covers the form total computed below, at most
        // votes * 1.3.
        Flows.topUp(votes * 2);
        WangDian_Activity w = Screens.open(WangDian_Activity.class, bundle("18"));
        Spinner price = w.findViewById(R.id.tou_spinner);
        // The list adapter, the price options and the deadline must all be filled before the form
        // is changed.
        Screens.waitUntil(() -> ((AdapterView<?>) w.findViewById(R.id.scm_lv)).getAdapter() != null && price.getCount() > 0
                && Screens.text(w, R.id.tou_Deadline).length() > 0);
        // Selects the price option whose label is 1.00.
        for (int i = 0; i < price.getCount(); i++) if ("1.00".equals(price.getItemAtPosition(i))) price.setSelection(i);
        ((CheckBox) w.findViewById(R.id.ticket_but1)).setChecked(top);
        Screens.type(w, R.id.toupiao_edit, "" + votes);
        // Expected total is votes × 1.00, or × 1.30 with pinning; for example 5 pinned votes give
        // 6.50. The wait confirms the form has recalculated.
        Screens.waitUntil(() -> String.format("%.2f", votes * (top ? 1.3 : 1)).equals(Screens.text(w, R.id.textView9)));
        Screens.type(w, R.id.edit_lianjie, "www.shop.example");
        Screens.type(w, R.id.tou_beizhu, "收藏店铺");
        Flows.pickPhotos(images);
        for (int i = 0; i < images; i++) {
            Screens.click(w, R.id.toupiao_imageview);
            // Gallery index i is zero-based, so the images are the first through the images-th
            // photos prepared above.
            Flows.galleryPick(w, i);
        }
        Screens.click(w, R.id.button2);
        // The form finishes once publishing succeeds; the toast is checked afterwards.
        Screens.waitUntil(w::isFinishing);
        assertEquals("发布成功", Screens.toast());
        ReleaseTask_Activity mine = Screens.open(ReleaseTask_Activity.class);
        // The newest task is taken from the first row of the published list.
        Screens.waitUntil(() -> Flows.firstRowId(mine) != null);
        return Flows.firstRowId(mine);
    }

    /** 只带 id 的附加数据（各界面之间传任务/记录 ID 的方式） */
    static Bundle bundle(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        return b;
    }

    /** 打开首页，点首页的格子 tile，打开应用启动的界面 c */
    static <T extends Activity> T fromHome(int tile, Class<T> c) throws Exception {
        MainActivity m = Screens.open(MainActivity.class);
        // The tile view may not exist until the home page has been built.
        Screens.waitUntil(() -> m.findViewById(tile) != null);
        drain();
        Screens.click(m, tile);
        return started(c).get();
    }

    /** 已登录的发布者在“审核”（ViewTask，任务列表行的审核按钮传 id）里把最早待审的图片判为正确或错误 */
    static void judge(String taskId, boolean ok) throws Exception {
        ViewTask_Activity v = Screens.open(ViewTask_Activity.class, bundle(taskId));
        // The pattern needs an unreviewed count starting with a nonzero digit, such as 未审核：1, and
        // the judging panel must be visible.
        Screens.waitUntil(() -> Screens.text(v, R.id.task_wei).matches("未审核：[1-9].*") && Screens.shown(v, R.id.view_yes));
        int id = ok ? R.id.task_he : R.id.task_bu;
        // The approved or rejected counter is saved so the wait below can see it change after the
        // click.
        String before = Screens.text(v, id);
        Screens.click(v, ok ? R.id.imageButton2 : R.id.imageButton);
        Screens.waitUntil(() -> !before.equals(Screens.text(v, id)));
    }
}
