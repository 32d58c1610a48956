/*
 * Checks the upload of proof pictures for a task with three samples. It first checks the top badge
 * and the sample pager, then claims the task and submits with no pictures, then with two. It then
 * adds the third picture through the album and submits successfully. Last, a new hall refuses the
 * task, and the publisher's review page shows the three pictures.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.torvelio.zbmang.activity.AlbumActivity;
import com.torvelio.zbmang.activity.Reward_Activity;
import com.torvelio.zbmang.activity.TaskShow_Activity;
import com.torvelio.zbmang.activity.UploadPicture_Activity;
import com.torvelio.zbmang.activity.ViewTask_Activity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** 上传证明图片（任务有 3 张样图，要传 3 张；图片格按 Bimp.max 给出“+”格）；还有任务大厅的置顶角标、任务详情的翻页 */
public class WorkUploadTest extends Screens {

    @Test
    public void uploadsAsManyPicturesAsTheSamples() throws Exception {
        String pub = login(newPhone());
        String task = WorkFlows.publishShopTask(3, 2, true);
        login(newPhone());
        Reward_Activity hall = WorkFlows.hall();
        assertEquals(View.VISIBLE, WorkFlows.row(hall, task).findViewById(R.id.reward_zhiding).getVisibility());
        TaskShow_Activity show = WorkFlows.openTask(hall, task).get();
        assertEquals("共3张图片", text(show, R.id.number));
        click(show, R.id.show_right_black);
        // The right arrow moves the sample pager from the first page to the second.
        assertEquals(1, ((ViewPager) show.findViewById(R.id.show_vp)).getCurrentItem());
        WorkFlows.claim(show);
        ActivityController<UploadPicture_Activity> up = WorkFlows.toUpload(show);
        // The upload screen receives the sample count "3" as the "boss" extra.
        assertEquals("3", up.get().getIntent().getStringExtra("boss"));
        AdapterView<?> grid = up.get().findViewById(R.id.toppian_gv);

        click(up.get(), R.id.show_but1);
        waitToast("图片不能为空");

        // 先选 2 张：还有第 3 格“+”可以再添
        Flows.pickPhotos(3);
        Flows.choosePhotos(up, R.id.toppian_gv, 2);
        // With two pictures chosen the grid has three cells. Cell 2 shows item_grida_image and
        // hides gv_imagebut, which is how the "+" cell looks.
        assertEquals(3, grid.getCount());
        assertEquals(true, Flows.cell(grid, 2).findViewById(R.id.item_grida_image).getVisibility() == View.VISIBLE);
        assertEquals(false, Flows.cell(grid, 2).findViewById(R.id.gv_imagebut).getVisibility() == View.VISIBLE);
        click(up.get(), R.id.show_but1);
        waitToast("图片数量少于3张");

        // 经“+”在相册里再添第 3 张：3 格都是图片，没有“+”格
        Flows.tap(grid, 2);
        // The upload controller is paused and stopped, as happens when the album covers it. It is
        // restarted after the album returns.
        up.pause().stop();
        AlbumActivity album = follow(AlbumActivity.class);
        // The label counts the two pictures already chosen out of three.
        assertEquals("完成(2/3)", text(album, R.id.album_ok));
        Flows.cell(album.findViewById(R.id.album_grid), 2).findViewById(R.id.album_toggle).performClick();
        click(album, R.id.album_ok);
        up.restart().resume();
        assertEquals(3, grid.getCount());
        // The third cell now holds a picture, so no "+" cell remains.
        assertEquals(true, Flows.cell(grid, 2).findViewById(R.id.gv_imagebut).getVisibility() == View.VISIBLE);
        click(up.get(), R.id.show_but1);
        waitToast("上传成功");

        // 新的任务大厅：已交过的任务打不开
        Reward_Activity fresh = WorkFlows.started(Reward_Activity.class).get();
        // The new hall is started before the upload screen is destroyed.
        up.pause().stop().destroy();
        WorkFlows.row(fresh, task).findViewById(R.id.reward_xu).performClick();
        waitToast("已经提交过!");

        // 发布者审核时看到这份证明的 3 张图片
        login(pub);
        ViewTask_Activity v = open(ViewTask_Activity.class, WorkFlows.bundle(task));
        // The single submitted proof waits for review, and the pager holds all three of its
        // pictures.
        waitUntil(() -> "未审核：1".equals(text(v, R.id.task_wei)));
        assertEquals(3, ((ViewPager) v.findViewById(R.id.viewtask_vp)).getAdapter().getCount());
    }
}
