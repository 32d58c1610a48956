/*
 * Tests the shared rules under the screens. It covers DefaultCommonCallBack on success, error
 * codes and network failure, along with its progress dialog. It checks that the list base classes
 * save replies in CacheUtils under a key built from the URL, the pack number and the request map,
 * and replay the cache on network errors. It also covers AutoListView loading a next page only
 * after a full page of 10 and never while loading or refreshing, CacheUtils overwriting per key,
 * and bean parsers filling missing fields with empty values. post sends a raw requestData form
 * body through xUtils, and call wraps it with checks on the dialog.
 */
package com.torvelio.zbmang;

import static com.torvelio.zbmang.MsgTest.cell;
import static com.torvelio.zbmang.MsgTest.items;
import static com.torvelio.zbmang.MsgTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvelio.zbmang.activity.MyMessageActivity;
import com.torvelio.zbmang.activity.MyWeActivity;
import com.torvelio.zbmang.activity.RewardTo_Activity;
import com.torvelio.zbmang.bean.ChaKanBean;
import com.torvelio.zbmang.bean.TaskShowBean;
import com.torvelio.zbmang.bean.TouPianBean;
import com.torvelio.zbmang.bean.UnquaBean;
import com.torvelio.zbmang.bean.ViewTaskBean;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.fragment.PagerFragmentOne;
import com.torvelio.zbmang.utils.CacheUtils;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.widget.AutoListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 公共规则：网络回调、列表基类的缓存、分页、缓存工具、bean 解析 */
public class RulesListTest extends Screens {
    /**
     * API is the endpoint the callbacks are checked against; CLOSED points at port 1 on the
     * loopback address and is used to force the network-error path.
     */
    static final String API = "https://api.example/app.php?m=App&c=api&a=processing";
    static final String CLOSED = "http://127.0.0.1:1/app.php";

    /**
     * Posts requestData as the only form field; the callback receives the raw string reply.
     */
    static void post(String url, String requestData, Callback.CommonCallback<String> cb) {
        RequestParams p = new RequestParams(url);
        p.addBodyParameter("requestData", requestData);
        x.http().post(p, cb);
    }

    /** 带进度框的回调发一次请求，等它结束 */
    static DefaultCommonCallBack call(Activity a, String url, String requestData) throws Exception {
        boolean[] done = {false};
        // Passing true makes the callback show a progress dialog as soon as it is built, which the
        // check just below relies on; onFinished is wrapped to flag that the request is complete.
        DefaultCommonCallBack cb = new DefaultCommonCallBack(a, true) {
            @Override
            public void onFinished() {
                super.onFinished();
                done[0] = true;
            }
        };
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        post(url, requestData, cb);
        waitUntil(() -> done[0]);
        // The dialog must already be dismissed when onFinished has run.
        assertFalse(d.isShowing());
        return cb;
    }

    @Test
    public void commonCallBackSuccessErrorCodeAndNetworkError() throws Exception {
        Activity a = open(MyWeActivity.class);
        // Pack 10001 with a mobile number answers code 000 and a data object whose type is 1.
        DefaultCommonCallBack ok = call(a, API, PacketUtil.getRequestPacket(a, "10001", "", "{mobile=13900000001}"));
        assertTrue(ok.isResponseSuccess());
        assertEquals("000", ok.getCode());
        assertEquals("1", new JSONObject(ok.getDataObject()).getString("type"));

        // Pack 10003 without a login answers code 002 with 请先登录, and an error code raises no
        // toast.
        DefaultCommonCallBack bad = call(a, API, PacketUtil.getRequestPacket(a, "10003", "", "{}"));
        assertFalse(bad.isResponseSuccess());
        assertEquals("002", bad.getCode());
        assertEquals("请先登录", bad.getMessage());
        assertNull(toast());

        // 成功却没有 data 对象：照样是成功
        DefaultCommonCallBack none = new DefaultCommonCallBack(a, false) {
        };
        // Feeds a reply straight to onSuccess, with no request, to check the status-only case.
        none.onSuccess("{\"status\":{\"code\":\"000\",\"message\":\"成功\"}}");
        assertTrue(none.isResponseSuccess());

        // CLOSED cannot connect, so the failure path reports no success and shows the network
        // toast.
        DefaultCommonCallBack off = call(a, CLOSED, "{}");
        assertFalse(off.isResponseSuccess());
        assertEquals("请检查网络环境是否正常", toast());
    }

    /** 列表基类（Activity 和 Fragment）：成功的回复存入缓存；错误码只提示；网络错误时清空并显示缓存 */
    @Test
    public void refreshBasesCacheAndReplay() throws Exception {
        login(newPhone());
        MyMessageActivity m = open(MyMessageActivity.class);
        ListView ml = (ListView) m.findViewById(R.id.autoListView);
        // A new account has a single welcome message.
        waitUntil(() -> items(ml) == 1);
        Map<String, String> d = new HashMap<>();
        d.put("num", "10");
        d.put("page", "1");
        // The cache key joins the URL, pack number 10013 and the request map's toString(), so the
        // map must hold the same entries the screen sent.
        String key = API + "10013" + d;
        assertTrue(CacheUtils.getCacheToLocalJson(key).contains("欢迎注册"));

        // A malformed body x gets an error code back: the screen only shows a toast and keeps its
        // loaded row.
        post(API, "x", m);
        waitToast("请求数据为空或格式错误");
        assertEquals(1, items(ml));

        // Overwrites the cache with two rows, so the replay below can be told apart from the one
        // loaded message.
        CacheUtils.setCacheToLocalJson(key, "{\"list\":[{\"id\":1,\"info\":\"旧一\",\"add_time\":1},"
                + "{\"id\":2,\"info\":\"旧二\",\"add_time\":1}],\"count\":2}");
        // On a network error the list is cleared and refilled from the cached two rows, with the
        // network toast.
        post(CLOSED, "{}", m);
        waitUntil(() -> items(ml) == 2);
        assertEquals("请检查网络环境是否正常", toast());
        assertEquals("旧一", cell(row(ml, 0), R.id.message_mes));

        // Clear earlier toasts so the fragment's toast check below sees only its own.
        ShadowToast.reset();
        RewardTo_Activity r = open(RewardTo_Activity.class);
        PagerFragmentOne[] f = {null};
        // Waits until a PagerFragmentOne view exists and its no-data layout is visible, which
        // means its first empty load has finished.
        waitUntil(() -> {
            for (Fragment x : r.getSupportFragmentManager().getFragments()) {
                if (x instanceof PagerFragmentOne && x.getView() != null) f[0] = (PagerFragmentOne) x;
            }
            return f[0] != null && f[0].getView().findViewById(R.id.common_layout_no_data).getVisibility() == View.VISIBLE;
        });
        d.clear();
        d.put("listRow", "10");
        d.put("status", "3");
        d.put("firstRow", "1");
        // The fragment's key uses another host, pack 20008 and the listRow/status/firstRow map.
        String fkey = "https://service.example/app.php?m=App&c=api&a=processing20008" + d;
        assertTrue(CacheUtils.getCacheToLocalJson(fkey).contains("\"list\":[]"));
        CacheUtils.setCacheToLocalJson(fkey, "{\"list\":[{\"id\":5,\"item_id\":77,\"price\":\"0.30\",\"be_cast\":\"小王\",\"add_time\":1}]}");
        // The same replay for the fragment base: the cached row replaces the no-data layout.
        post(CLOSED, "{}", f[0]);
        ListView fl = (ListView) f[0].getView().findViewById(R.id.autoListView);
        waitUntil(() -> items(fl) == 1);
        assertEquals("请检查网络环境是否正常", toast());
        assertEquals("ID:77", cell(row(fl, 0), R.id.page_one_id));
        assertEquals("被投人:小王", cell(row(fl, 0), R.id.page_one_content));
        assertFalse(f[0].getView().findViewById(R.id.common_layout_no_data).getVisibility() == View.VISIBLE);
    }

    /** 分页：本页满 10 条才在滑到底时加载下一页；加载中或下拉刷新中不重复加载 */
    @Test
    public void autoListViewLoadsMoreOnlyAfterFullPage() {
        Activity a = open(MyWeActivity.class);
        // Built in code and laid out 480×20000, so all 10 rows and the footer are on screen and
        // each idle scroll counts as reaching the bottom.
        AutoListView l = new AutoListView(a, null);
        int[] loads = {0};
        l.setOnLoadListener(() -> loads[0]++);
        l.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Collections.nCopies(10, "行")));
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 20000);
        Runnable idle = () -> l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // A result size of 9 is a short page, so going idle loads nothing.
        l.setResultSize(9);
        idle.run();
        assertEquals(0, loads[0]);
        // With 10 the first idle loads; the second does nothing, because the load stays in
        // progress until onLoadComplete.
        l.setResultSize(10);
        idle.run();
        idle.run();
        assertEquals(1, loads[0]);
        // onLoadComplete ends the load, so the next idle loads again, bringing the count to 2.
        l.onLoadComplete();
        idle.run();
        assertEquals(2, loads[0]);

        SwipeRefreshLayout s = new SwipeRefreshLayout(a);
        s.setRefreshing(true);
        // An attached SwipeRefreshLayout that is refreshing blocks load-more, even after
        // onLoadComplete.
        l.setSwipeRefreshLayout(s);
        l.onLoadComplete();
        idle.run();
        assertEquals(2, loads[0]);
    }

    @Test
    public void cacheUtilsKeepsLatestJsonPerKey() {
        open(MyWeActivity.class);
        // A key never written reads as the empty string.
        assertEquals("", CacheUtils.getCacheToLocalJson("没有存过"));
        CacheUtils.setCacheToLocalJson("k1", "{\"a\":\"一\"}");
        CacheUtils.setCacheToLocalJson("k2", "{\"a\":2}");
        // Rewriting k1 replaces its value and leaves k2 untouched.
        CacheUtils.setCacheToLocalJson("k1", "{\"a\":\"二\"}");
        assertEquals("{\"a\":\"二\"}", CacheUtils.getCacheToLocalJson("k1"));
        assertEquals("{\"a\":2}", CacheUtils.getCacheToLocalJson("k2"));
    }

    /** bean 解析：缺的键为 ""、缺的数组为空表；code 不是 000 或不是 JSON 时为 null */
    @Test
    public void beanParsersTreatMissingFields() throws Exception {
        // ok has code 000 and only a few fields: list.number, a numeric task_end_time, a region
        // with only sheng, and arr_number with only s.
        String ok = "{\"status\":{\"code\":\"000\",\"message\":\"\"},\"data\":{\"list\":{\"number\":\"3\"},\"task_end_time\":5,"
                + "\"region\":{\"sheng\":\"1\"},\"arr_number\":{\"s\":[\"1\"]}}}";
        ViewTaskBean v = ViewTaskBean.setViewTaskBean(ok);
        assertEquals("3", v.getNumber());
        assertEquals("", v.getReferees());
        assertTrue(v.getImg().isEmpty());
        UnquaBean u = UnquaBean.getUnquaBean(ok);
        assertEquals("", u.getStatus());
        assertTrue(u.getList().isEmpty());
        TouPianBean p = TouPianBean.setTouPianBean(ok);
        // The numeric task_end_time is read as the string 5.
        assertEquals("5", p.getTask_end_time());
        assertTrue(p.getSelect_price().isEmpty());
        assertEquals("", p.getRegion().getShi());
        assertTrue(p.getArr_number().getExamine().isEmpty());
        // This parser takes an already parsed object rather than a status envelope; the missing
        // be_cast becomes "" and the missing counter becomes 0.
        TaskShowBean t = TaskShowBean.setDataTaskShowBean(new JSONObject("{\"name\":\"n\"}"));
        assertEquals("", t.getBe_cast());
        assertEquals(0, t.getContinueX());
        assertTrue(t.getImgs().isEmpty());
        // Returns a list; its one item has only an id, so it gets an empty name and getCanRemove
        // is true.
        VotingTaskBean c = VotingTaskBean.setjsonVotion(
                "{\"status\":{\"code\":\"000\"},\"data\":{\"list\":[{\"id\":\"8\"}]}}", null).get(0);
        assertEquals("", c.getName());
        assertTrue(c.getCanRemove());
        // ok's data has no list array, so the result is an empty list rather than null.
        assertTrue(ChaKanBean.getChaKanBean(ok).isEmpty());

        // Both a non-000 code and a non-JSON string must give null from every envelope parser.
        for (String bad : new String[]{"{\"status\":{\"code\":\"001\"},\"data\":{\"list\":[]}}", "无"}) {
            assertNull(ViewTaskBean.setViewTaskBean(bad));
            assertNull(UnquaBean.getUnquaBean(bad));
            assertNull(TouPianBean.setTouPianBean(bad));
            assertNull(VotingTaskBean.setjsonVotion(bad, null));
            assertNull(ChaKanBean.getChaKanBean(bad));
        }
    }
}
