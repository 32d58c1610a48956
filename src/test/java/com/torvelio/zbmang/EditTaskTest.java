package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torvelio.zbmang.activity.ModifyTask_Activity;
import com.torvelio.zbmang.activity.ReleaseTask_Activity;

import org.junit.Test;

public class EditTaskTest extends ReviewBase {

    /** 点行里的“修改”，等表单填好 */
    private static ModifyTask_Activity edit(String id, String beCast) throws Exception {
        ReleaseTask_Activity list = open(ReleaseTask_Activity.class);
        // Taps the row's edit link. The form fills in after it opens, so it counts as ready only
        // when be_cast shows the expected name.
        row(list, id).findViewById(R.id.task_L_onexiougai).performClick();
        ModifyTask_Activity m = WorkFlows.started(ModifyTask_Activity.class).get();
        waitUntil(() -> beCast.equals(text(m, R.id.be_cast)));
        return m;
    }

    /** 表单带着原文字、样图和票数；改成 http:// 链接后确认，界面关闭，列表和再次打开的表单都是新文字 */
    @Test
    public void editTaskTextsWithHttpLink() throws Exception {
        login(newPhone());
        String id = Flows.publishVoteTask(2, 3);

        ModifyTask_Activity m = edit(id, "被投人甲");
        assertEquals("公众号甲", text(m, R.id.name));
        assertEquals("www.vote.example", text(m, R.id.url));
        assertEquals("请投第一张", text(m, R.id.remarks));
        assertEquals("3", text(m, R.id.editText2));
        assertEquals(2, ((AdapterView<?>) m.findViewById(R.id.toppian_gv)).getCount());
        type(m, R.id.be_cast, "被投人乙");
        type(m, R.id.name, "公众号乙");
        type(m, R.id.url, "http://www.vote.example/b");
        type(m, R.id.remarks, "请投第二张");
        click(m, R.id.modify_but);
        // Waiting for the form to finish keeps the list below from being read before the edit is
        // stored.
        waitUntil(m::isFinishing);

        View r = row(open(ReleaseTask_Activity.class), id);
        assertEquals("被投人：被投人乙", cellText(r, R.id.task_L_cast));
        assertEquals("备注：请投第二张", cellText(r, R.id.task_L_beizhu));
        ModifyTask_Activity again = edit(id, "被投人乙");
        assertEquals("公众号乙", text(again, R.id.name));
        assertEquals("http://www.vote.example/b", text(again, R.id.url));

        // 别人的任务：错误回复里没有表单，照样提示
        login(newPhone());
        // The new login makes the task someone else's; the id goes straight into the extras under
        // "id", as the edit link would pass it.
        Bundle b = new Bundle();
        b.putString("id", id);
        open(ModifyTask_Activity.class, b);
        waitToast("任务id有误!");
    }
}
