/*
 * Checks the message list. A new account has one welcome message, and its badge on the home screen
 * clears once the list has been opened. After a failed load-more, the next load fetches the same
 * page again. `items`, `row` and `cell` count data rows without footers, render a row through the
 * adapter, and read a `TextView` in it.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.MyMessageActivity;
import com.torvelio.zbmang.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MsgTest extends Screens {

    /** 首页消息角标 → 消息列表 → 回首页，角标消失 */
    @Test
    public void readMessagesClearsHomeBadge() throws Exception {
        login(newPhone());
        MainActivity m = open(MainActivity.class);
        // The badge view may not be inflated yet, so it is checked for null before its visibility.
        waitUntil(() -> m.findViewById(R.id.xiaoxi) != null && shown(m, R.id.xiaoxi));
        // The single welcome message gives a badge of "1".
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
        // Waiting until the tab layout has children ensures the home screen has rebuilt before the
        // badge is checked.
        waitUntil(() -> home.findViewById(R.id.tab_layou) != null
                && ((ViewGroup) home.findViewById(R.id.tab_layou)).getChildCount() > 0);
        assertFalse(shown(home, R.id.xiaoxi));
    }

    /** 加载更多失败（这里是会话失效）后再加载，取的还是那一页，不跳页 */
    @Test
    public void failedLoadMoreRetriesSamePage() throws Exception {
        login(newPhone());
        // Ten top-ups plus the welcome message make 11 messages. The first page holds 10, so the
        // 11th only arrives through load-more.
        for (int i = 0; i < 10; i++) Flows.topUp(1); // 欢迎消息加 10 条充值消息
        MyMessageActivity a = open(MyMessageActivity.class);
        ListView l = (ListView) a.findViewById(R.id.autoListView);
        waitUntil(() -> items(l) == 10);
        Context app = RuntimeEnvironment.getApplication();
        // Saving and then blanking `User_Id` makes the next load fail as logged out. Restoring it
        // and loading again must bring the count from 10 to 11, proving the page number did not
        // advance on failure.
        Object session = PreferencesUtil.get(app, "User_Id", "");
        PreferencesUtil.put(app, "User_Id", "");
        a.onLoad();
        waitToast("请先登录");
        PreferencesUtil.put(app, "User_Id", session);
        a.onLoad();
        waitUntil(() -> items(l) == 11);
    }

    /** 列表里的数据行数（不算底部加载条） */
    static int items(ListView l) {
        // The footer is the loading bar, so it is subtracted; a missing adapter counts as zero
        // rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    /** 用户看到的第 i 行 */
    static View row(ListView l, int i) {
        // Passing a null `convertView` makes the adapter inflate and bind a fresh row view.
        return l.getAdapter().getView(i, null, l);
    }

    static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
