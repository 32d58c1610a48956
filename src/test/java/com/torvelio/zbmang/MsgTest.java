package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.MyMessageActivity;

import org.junit.Test;

public class MsgTest extends Screens {

    /** J52：首页消息角标 → 消息列表 → 回首页，角标消失 */
    @Test
    public void readMessagesClearsHomeBadge() throws Exception {
        login(newPhone());
        MainActivity m = open(MainActivity.class);
        waitUntil(() -> m.findViewById(R.id.xiaoxi) != null && shown(m, R.id.xiaoxi));
        assertEquals("1", text(m, R.id.xiaoxi));
        click(m, R.id.tab_my);

        MyMessageActivity a = follow(MyMessageActivity.class);
        ListView l = (ListView) a.findViewById(R.id.autoListView);
        waitUntil(() -> items(l) == 1);
        View row = row(l, 0);
        assertTrue(cell(row, R.id.message_mes).startsWith("欢迎注册，您的推荐码是"));
        assertTrue(cell(row, R.id.message_time).matches("\\d{4}.*"));
        assertFalse(shown(a, R.id.common_layout_no_data));

        click(a, R.id.rb_view1);
        MainActivity home = follow(MainActivity.class);
        waitUntil(() -> home.findViewById(R.id.tab_layou) != null
                && ((ViewGroup) home.findViewById(R.id.tab_layou)).getChildCount() > 0);
        assertFalse(shown(home, R.id.xiaoxi));
    }

    /** 列表里的数据行数（不算底部加载条） */
    static int items(ListView l) {
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    /** 用户看到的第 i 行 */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
