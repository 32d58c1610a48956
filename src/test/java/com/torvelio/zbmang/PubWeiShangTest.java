/*
 * Publishes a 朋友圈点赞 task from the merchant publish screen (type id 17). It checks the header
 * switch, the running total before and after the area surcharge, the province-to-city spinner
 * chain, the rejection of a duplicate gallery photo and the empty-remark check. After a successful
 * publish closes the screen, the first row of the published-task list must repeat the type, the
 * remark with its inner space, and the 2.00 total.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelio.zbmang.activity.ReleaseTask_Activity;
import com.torvelio.zbmang.activity.WeiShang_Activity;

import org.junit.Test;

public class PubWeiShangTest extends Screens {

    /** 朋友圈点赞任务（含指定区域）：总价、图库选图（重复的被拦下）、备注为空被拦下、发布成功后关闭，发布任务列表里总价与表单一致 */
    @Test
    public void publishWeChatMerchantTask() throws Exception {
        login(newPhone());
        Flows.topUp(10);
        Bundle b = new Bundle();
        b.putString("id", "17");
        WeiShang_Activity w = open(WeiShang_Activity.class, b);
        AdapterView<?> cats = w.findViewById(R.id.scm_lv);
        // Wait until the two categories, the spinner entries and the deadline text have all loaded
        // before touching the form.
        waitUntil(() -> cats.getCount() == 2 && ((Spinner) w.findViewById(R.id.tou_spinner)).getCount() > 0
                && !text(w, R.id.tou_Deadline).isEmpty());
        assertEquals("投放微信/QQ群", text(w, R.id.title_tou));
        Flows.cell(cats, 1).findViewById(R.id.votiong_cbox1).performClick(); // 朋友圈点赞
        assertEquals("朋友圈手机点赞", text(w, R.id.title_tou));
        assertTrue(shown(w, R.id.weishang_2) && shown(w, R.id.wangdian_dizhi));
        type(w, R.id.toupiao_edit, "5");
        // Five units at 0.30 give 1.50.
        assertEquals("1.50", text(w, R.id.zong_tv));
        click(w, R.id.dizhi); // 指定区域，每件加 0.10
        // The surcharge adds 0.10 per unit: 5 × 0.40 = 2.00.
        assertEquals("2.00", text(w, R.id.zong_tv));
        ((Spinner) w.findViewById(R.id.mProvinceSpinner)).setSelection(1); // 选省，城市随之列出
        Spinner city = w.findViewById(R.id.mCitySpinner);
        // The city list fills only after a province is chosen, so wait for it.
        waitUntil(() -> city.getCount() > 0);

        // Two gallery images are readied: image 0 is picked twice to trigger the duplicate check,
        // then image 1 is picked.
        Flows.pickPhotos(2);
        click(w, R.id.toupiao_imageview);
        Flows.galleryPick(w, 0);
        Flows.submit(w, R.id.toupiao_imageview);
        Flows.galleryPick(w, 0);
        assertEquals("不能上传同一张图片", toast());
        Flows.submit(w, R.id.toupiao_imageview);
        Flows.galleryPick(w, 1);
        // Only the two distinct photos end up in the image list; the rejected duplicate adds
        // nothing.
        assertEquals(2, ((AdapterView<?>) w.findViewById(R.id.votiong_task)).getCount());

        Flows.submit(w, R.id.button2);
        assertEquals("备注不能为空", toast());
        type(w, R.id.tou_beizhu, "点赞 第一条"); // 带空格的备注照样发出
        Flows.submit(w, R.id.button2);
        waitToast("发布成功");
        assertTrue(w.isFinishing());

        ReleaseTask_Activity mine = open(ReleaseTask_Activity.class);
        waitUntil(() -> Flows.firstRow(mine) != null);
        View row = Flows.firstRow(mine);
        assertEquals("任务类型：朋友圈点赞", ((TextView) row.findViewById(R.id.task_L_leix)).getText().toString());
        assertEquals("备注：点赞 第一条", ((TextView) row.findViewById(R.id.task_L_beizhu)).getText().toString());
        // The row text is parsed as a double, so it is compared with a tolerance.
        assertEquals(2.00, Double.parseDouble(((TextView) row.findViewById(R.id.task_L_qian)).getText().toString()), 0.001);
    }
}
