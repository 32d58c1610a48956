/*
 * Tests the full-screen image viewer and the share dialog. The first test builds the task image
 * adapter directly, taps an image, and follows the viewer it starts. It then opens the viewer
 * again with a three-image bundle. The second test wraps the dialog's WeChat API in a dynamic
 * proxy that records each sendReq argument and forwards every call to the real object. It then
 * checks that only the WeChat friend button sends a request.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvelio.zbmang.activity.MyWeActivity;
import com.torvelio.zbmang.activity.ViewpageActiviy;
import com.torvelio.zbmang.adapter.MyViewpager;
import com.torvelio.zbmang.bean.TaskShowBean;
import com.torvelio.zbmang.view.FengXiangDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ViewerTest extends Screens {

    static ViewPager pager(Activity v) {
        ViewPager p = (ViewPager) v.findViewById(R.id.viewpage_vp);
        // Idling the main looper lets the pager lay out its pages before the caller reads its
        // children or current item.
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    /** 点任务图片打开全屏查看；一张图的列表带着较大的页码时停在这张图；多图时停在点的那张 */
    @Test
    public void viewerOpensAtTappedImage() throws Exception {
        Activity host = open(MyWeActivity.class);
        MyViewpager task = new MyViewpager(Arrays.asList(new TaskShowBean.ImgsBean("a.png"),
                new TaskShowBean.ImgsBean("b.png")), host);
        ((View) task.instantiateItem(new ViewPager(host), 1)).findViewById(R.id.image).performClick();
        ViewpageActiviy v = follow(ViewpageActiviy.class);
        // Only the tapped image is passed, with the image host prepended to its name, while the
        // position extra stays 1.
        assertEquals(Arrays.asList("http://img.example/b.png"), v.getIntent().getStringArrayListExtra("TouchImageList"));
        assertEquals(1, v.getIntent().getIntExtra("TouchImagePosition", -1));
        ViewPager p = pager(v);
        assertEquals(1, p.getAdapter().getCount());
        // With one image, the passed position 1 is out of range and the pager shows item 0.
        assertEquals(0, p.getCurrentItem());
        assertEquals(1, p.getChildCount());

        Bundle b = new Bundle();
        b.putStringArrayList("TouchImageList", new ArrayList<>(Arrays.asList("/x/1.jpg", "/x/2.jpg", "/x/3.jpg")));
        b.putInt("TouchImagePosition", 2);
        p = pager(open(ViewpageActiviy.class, b));
        assertEquals(3, p.getAdapter().getCount());
        // With three images, position 2 is within range and is kept.
        assertEquals(2, p.getCurrentItem());
    }

    /** 分享面板（无调用方，按代码允许的方式构造）：只有微信好友发出请求，朋友圈和 QQ 不动 */
    @Test
    public void shareSheetSendsToWeChatFriend() throws Exception {
        Activity host = open(MyWeActivity.class);
        FengXiangDialog d = new FengXiangDialog(host, R.style.AlertDialogStyle);
        // A CopyOnWriteArrayList lets additions from another thread be seen by the polling below.
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        // The original API is kept so the proxy can delegate to it.
        IWXAPI sdk = d.api;
        d.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            // Each call, sendReq included, is forwarded to the original API after recording, so
            // the SDK's own behaviour still runs.
            return method.invoke(sdk, args);
        });
        d.setweixinClickListener(view -> d.test(false, "http://app.example/down/",
                "http://images.example/app/post/post.png", "分享", "下载"));
        d.show();

        // The friends-timeline and both QQ buttons are pressed, and Qfenxiang is called directly.
        // The clock then moves 500 ms so posted work runs. None of this may send a request, show a
        // toast or start a screen, and the dialog stays open.
        for (int id : new int[]{R.id.weixin_pyq, R.id.qq_fenxiang, R.id.qq_kongjian}) d.findViewById(id).performClick();
        d.Qfenxiang(false, "http://app.example/down/", "http://images.example/app/post/post.png", "分享", "下载");
        later(500);
        assertTrue(sent.isEmpty());
        assertNull(toast());
        assertNull(next());
        assertTrue(d.isShowing());

        d.findViewById(R.id.weixin_fenxiang).performClick();
        // Polls because the request may be sent after further looper work.
        waitUntil(() -> sent.size() == 1);
        SendMessageToWX.Req r = (SendMessageToWX.Req) sent.get(0);
        // WXSceneSession is the one-to-one chat scene of the WeChat SDK.
        assertEquals(SendMessageToWX.Req.WXSceneSession, r.scene);
        assertTrue(r.transaction.startsWith("webpage"));
        assertEquals("分享", r.message.title);
        assertEquals("下载", r.message.description);
        assertEquals("http://app.example/down/", ((WXWebpageObject) r.message.mediaObject).webpageUrl);
        // A non-empty thumbnail shows the image at the given address was loaded and encoded into
        // the message.
        assertTrue(r.message.thumbData.length > 0);
    }
}
