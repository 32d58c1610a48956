/*
 * Shared base for the review, edit and add-vote tests: it finds the published-task row for a task
 * id and reads the text of a cell in that row.
 */
package com.torvelio.zbmang;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/** 审核、修改、加票测试共用：ReleaseTask 列表里某任务的那一行 */
abstract class ReviewBase extends Screens {

    /** 发布任务列表里任务 id 的那一行（等列表载入；由适配器按当前数据生成） */
    static View row(Activity releaseTask, String id) throws Exception {
        AdapterView<?> lv = releaseTask.findViewById(R.id.autoListView);
        View[] r = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // Rows are built straight from the adapter with no convertView instead of being
                // read from the screen, so rows scrolled out of view are found too, and each row
                // reflects the adapter's current data.
                View v = lv.getAdapter().getView(i, null, lv);
                TextView t = v.findViewById(R.id.task_L_id);
                // Stores the match in r[0] and returns true, which ends the wait; the cell text
                // must equal 任务ID： followed by the id exactly.
                if (t != null && t.getText().toString().equals("任务ID：" + id)) return (r[0] = v) != null;
            }
            return false;
        });
        return r[0];
    }

    /** 行里某个视图的文字 */
    static String cellText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
