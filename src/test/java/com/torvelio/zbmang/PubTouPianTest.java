/*
 * Tests the picture-vote publish form and its image picker. `ready` waits for the categories,
 * settings and image grid, then picks the first category so a unit price exists. The first test
 * checks the live total, the empty-account and low-balance checks, and that a successful publish
 * lists the task and takes its price from the balance. The second walks the album, folder and
 * photo screens: the selection limit, preview, thumbnails, removal and cancel, then checks that
 * `UploadPicture_Activity` shows chosen images in the same grid.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelio.zbmang.activity.AlbumActivity;
import com.torvelio.zbmang.activity.ImageFile;
import com.torvelio.zbmang.activity.Recharge_Activity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.ShowAllPhoto;
import com.torvelio.zbmang.activity.TouPian_Activity;
import com.torvelio.zbmang.activity.UploadPicture_Activity;
import com.torvelio.zbmang.activity.ViewpageActiviy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PubTouPianTest extends Screens {

    /** 实时总价；公众号为空被拦下；余额不足转到充值；充值后发布成功，ReleaseTask 出现新任务，余额少了总价 */
    @Test
    public void publishPictureVoteTask() throws Exception {
        login(newPhone());
        click(open(ReleaseTask_Activity.class), R.id.rb_task3);
        ActivityController<TouPian_Activity> c = Flows.start(TouPian_Activity.class);
        TouPian_Activity t = ready(c);
        type(t, R.id.toupiao_edit, "4");
        // Four votes at 0.30 each give 1.20, and top placement adds 0.30 per vote: 4 × 0.60 =
        // 2.40.
        assertEquals("1.20", text(t, R.id.zong_tv));
        click(t, R.id.ticket_but1); // 置顶，每票加 0.30
        assertEquals("2.40", text(t, R.id.zong_tv));
        type(t, R.id.tou_be_cast, "三号选手");
        type(t, R.id.tou_remarks, "www.vote.example");
        type(t, R.id.tou_beizhu, "投三号");
        Flows.pickPhotos(1);
        Flows.choosePhotos(c, R.id.toppian_gv, 1);
        Flows.submit(t, R.id.button2);
        // With the public-account name blank, submission stops before any balance check.
        assertEquals("公众号不能为空", toast());
        type(t, R.id.tou_name, "公众号乙");
        Flows.submit(t, R.id.button2);
        // With no money the form sends the user to recharge. After a top-up of 10, the same form
        // submits successfully.
        waitToast("余额不足，请充值");
        follow(Recharge_Activity.class);
        Flows.topUp(10);
        Flows.submit(t, R.id.button2);
        ReleaseTask_Activity mine = Flows.afterPublish();
        waitUntil(() -> Flows.firstRow(mine) != null);
        View row = Flows.firstRow(mine);
        assertEquals("被投人：三号选手", ((TextView) row.findViewById(R.id.task_L_cast)).getText().toString());
        assertEquals(2.40, Double.parseDouble(((TextView) row.findViewById(R.id.task_L_qian)).getText().toString()), 0.001);
        click(mine, R.id.rb_task1);
        Recharge_Activity r = follow(Recharge_Activity.class);
        // 10 minus the 2.40 total leaves 7.60; the exact double comparison holds because "7.60"
        // parses to the same value as the literal.
        waitUntil(() -> !text(r, R.id.myyu).isEmpty() && Double.parseDouble(text(r, R.id.myyu)) == 7.60);
    }

    /** “+”→相册→文件夹→ShowAllPhoto：完成(n/max)、超出上限的提示、预览、表单里的缩略图、✕ 删除、取消清空；UploadPicture 同样 */
    @Test
    public void chooseAndRemoveSampleImages() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TouPian_Activity.class).putExtra("id", "16");
        // 分类没拿到（未登录被拒）时离开再回到表单，界面照常
        Robolectric.buildActivity(TouPian_Activity.class, i).setup().pause().stop().restart().resume();
        login(newPhone());
        Flows.pickPhotos(3);
        ActivityController<TouPian_Activity> c = Robolectric.buildActivity(TouPian_Activity.class, i).setup();
        TouPian_Activity t = ready(c);
        // The second category allows two sample images, so the album counter reads n/2.
        Flows.cell(t.findViewById(R.id.scm_lv), 1).findViewById(R.id.votiong_cbox1).performClick(); // 网页投票：2 张样图
        AdapterView<?> grid = t.findViewById(R.id.toppian_gv);
        Flows.tap(grid, 0);
        // The form is paused and stopped, as when the album covers it, and is restarted later so
        // the grid refreshes.
        c.pause().stop();
        AlbumActivity album = follow(AlbumActivity.class);
        assertEquals("完成(0/2)", text(album, R.id.album_ok));
        click(album, R.id.album_folder);
        AdapterView<?> folders = follow(ImageFile.class).findViewById(R.id.image_file_list);
        // The single folder holds the three picked photos, shown as its name with a count of 3.
        assertEquals("Camera(3)", ((TextView) Flows.cell(folders, 0).findViewById(R.id.file_name)).getText().toString());
        Flows.tap(folders, 0);
        ShowAllPhoto show = follow(ShowAllPhoto.class);
        AdapterView<?> all = show.findViewById(R.id.showallphoto_myGrid);
        // Toggling three photos with a limit of two refuses the third with a toast, so the counter
        // reads 2/2.
        for (int k = 0; k < 3; k++) Flows.cell(all, k).findViewById(R.id.album_toggle).performClick();
        assertEquals("已达到可选图片的最大数量", toast());
        assertEquals("完成(2/2)", text(show, R.id.showallphoto_ok_button));
        click(show, R.id.preview);
        Intent v = next();
        assertEquals(ViewpageActiviy.class.getName(), v.getComponent().getClassName());
        // The preview Intent carries exactly the two selected images.
        assertEquals(2, v.getStringArrayListExtra("TouchImageList").size());
        click(show, R.id.showallphoto_ok_button);
        assertTrue(album.isFinishing() && show.isFinishing());
        c.restart().resume();
        // With two images the grid is full, so no "+" tile is added; after removing one, the grid
        // shows one image and "+", and the "+" tile has no ✕.
        assertEquals(2, grid.getCount()); // 两张图，已满，没有“+”
        assertTrue(((ImageView) Flows.cell(grid, 1).findViewById(R.id.item_grida_image)).getDrawable() != null);
        Flows.cell(grid, 0).findViewById(R.id.gv_imagebut).performClick(); // ✕
        assertEquals(2, grid.getCount()); // 一张图和“+”
        assertEquals(View.GONE, Flows.cell(grid, 1).findViewById(R.id.gv_imagebut).getVisibility());

        Flows.tap(grid, 1);
        c.pause().stop();
        album = follow(AlbumActivity.class);
        assertEquals("完成(1/2)", text(album, R.id.album_ok));
        click(album, R.id.album_folder);
        Flows.tap(follow(ImageFile.class).findViewById(R.id.image_file_list), 0);
        show = follow(ShowAllPhoto.class);
        Flows.cell(show.findViewById(R.id.showallphoto_myGrid), 2).findViewById(R.id.album_toggle).performClick();
        assertEquals("完成(2/2)", text(show, R.id.showallphoto_ok_button));
        // Cancel drops the new pick and the kept one too, so after back and resume only "+" is
        // left.
        click(show, R.id.cancel);
        album.onBackPressed();
        c.restart().resume();
        assertEquals(1, grid.getCount()); // 只剩“+”

        Flows.pickPhotos(2);
        Intent u = new Intent(RuntimeEnvironment.getApplication(), UploadPicture_Activity.class)
                .putExtra("id", "1001").putExtra("boss", "2");
        // The upload screen uses the same grid. With two images chosen, the second cell is an
        // image with a visible ✕, not a "+" tile.
        ActivityController<UploadPicture_Activity> up = Robolectric.buildActivity(UploadPicture_Activity.class, u).setup();
        Flows.choosePhotos(up, R.id.toppian_gv, 2);
        AdapterView<?> ug = up.get().findViewById(R.id.toppian_gv);
        assertEquals(2, ug.getCount());
        assertEquals(View.VISIBLE, Flows.cell(ug, 1).findViewById(R.id.gv_imagebut).getVisibility());
    }

    /** 等 TouPian 的分类、配置和图片格都到了，再像用户那样点第一个分类（分类先到时单价要点了才有） */
    private static TouPian_Activity ready(ActivityController<TouPian_Activity> c) throws Exception {
        // The wait requires both the grid adapter and the deadline text. The first category is
        // then clicked, since categories can arrive before the price settings, and the price is
        // only set on a click. The spinner must have entries before the form is used.
        TouPian_Activity t = c.get();
        waitUntil(() -> ((AdapterView<?>) t.findViewById(R.id.toppian_gv)).getAdapter() != null && !text(t, R.id.tou_Deadline).isEmpty());
        Flows.cell(t.findViewById(R.id.scm_lv), 0).findViewById(R.id.votiong_cbox1).performClick();
        assertTrue(((Spinner) t.findViewById(R.id.tou_spinner)).getCount() > 0);
        return t;
    }
}
