/*
 * Shows one task's details and lets the user claim it, upload pictures for it, or share it to a
 * WeChat chat. onCreate reads the task id, registers the WeChat API and calls do_task, which posts
 * request 20005, parses the reply into taskShowBean and fills the views and image pager. do_task's
 * success also installs the main button's listener, which branches on continueX: it either opens
 * the upload screen or claims the task through test_do_task (request 20006). test_do_task then
 * calls do_task again to refresh the screen. The fields url, title and description are set by
 * do_task and read later by test when it builds the share request.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.MyViewpager;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.TaskShowBean;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.ShareUtils;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskShow_Activity extends BaseActivity {

    /**
     * Holds the most recently created instance; onCreate assigns it and this class never clears
     * it.
     */
    public static Activity arr;
    /**
     * Created in onCreate and used by test on a worker thread, so sharing only works after
     * onCreate has run.
     */
    public IWXAPI api;

    @ViewInject(R.id.id_renwu)
    private TextView id_renwu;
    @ViewInject(R.id.people)
    private TextView people;
    @ViewInject(R.id.dizhi_flash)
    private TextView dizhi_flash;
    @ViewInject(R.id.renwu_price)
    private TextView renwu_price;
    @ViewInject(R.id.renwu_remarks)
    private TextView renwu_remarks;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.show_but1)
    private Button show_but1;
    @ViewInject(R.id.show_vp)
    private ViewPager show_vp;
    @ViewInject(R.id.fenxiang_but)
    private Button fenxiang_but;
    @ViewInject(R.id.rb2_modiftask)
    private RadioButton rb2_modiftask;
    @ViewInject(R.id.rb3_modiftask)
    private RadioButton rb3_modiftask;
    private int index;
    /**
     * url, title and description stay null until a 20005 reply succeeds, and test passes them on
     * unchanged.
     */
    String url;
    String id;
    /**
     * Thumbnail source for shares: test loads it through ShareUtils.getbitmap and scales it to
     * 60x60.
     */
    String image = "https://mmbiz.qlogo.cn/mmbiz_png/FwicPJTY6clnnRlQib36h6Aqd5FozQJeFmkm04nkeDdDcGlPBzWdCnQ7Tk2UabxUdKAPQjIf9Wd7gUIhvfjyz7mQ/0?wx_fmt=png";
    String title;
    String description;
    /**
     * Null until the first successful 20005 reply; the show_but1 listener reads it.
     */
    TaskShowBean taskShowBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskshow_activity);
        x.view().inject(this);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        arr = this;
        mTvForTitle.setText("任务详情");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same id is sent by both the 20005 and 20006 requests.
        id = getIntent().getExtras().getString("id");
        // The API is created and then registered with the same app id before any share request can
        // be sent.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        do_task(id);

    }


    /**
     * A null or empty id returns before any request is made. On status code "000" the data object
     * is parsed and shown; any other code maps ERROR_Param_Format to a toast and returns, and only
     * "interval" also closes the screen.
     */
    private void do_task(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id", id);
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        // HashMap.toString renders the map as "{id=...}", so id "42" is sent as "{id=42}" inside
        // the packet built for code 20005.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20005", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject mObj = json.optJSONObject("data");
                    JSONObject mObject = json.optJSONObject("status");
                    // Views are filled only when the status object is non-empty, but the button
                    // listener below is installed whenever parsing succeeds.
                    if (StringUtil.isJSONObjectNotEmpty(mObject)) {
                        String mCode = mObject.optString("code");
                        if (!"000".equals(mCode)) {
                            String err = mObj.optString("ERROR_Param_Format");
                            // An error value that matches none of these cases shows nothing and
                            // still returns.
                            switch (err){
                                case "interval":
                                    ToastUtil.TextToast("间隔任务，请等等!");
                                    TaskShow_Activity.this.finish();
                                    break;
                                case "url":
                                    ToastUtil.TextToast("图片为空!");
                                    break;
                                case "id":
                                    ToastUtil.TextToast("任务id为空!");
                                    break;
                                case "repeat":
                                    ToastUtil.TextToast("已经提交过!");
                                    break;
                                case "over":
                                    ToastUtil.TextToast("任务已清算!");
                                    break;
                                case "status_error":
                                    ToastUtil.TextToast("任务不可接!");
                                    break;
                                case "end":
                                    ToastUtil.TextToast("任务已完成！!");
                                    break;
                                case "frozen":
                                    ToastUtil.TextToast("出手太慢了！!");
                                    break;
                                case "time_out":
                                    ToastUtil.TextToast("时间已截止!");
                                break;
                            }
                            return;
                        }
                        taskShowBean = TaskShowBean.setDataTaskShowBean(mObj);
                        id_renwu.setText(taskShowBean.getName());
                        people.setText(taskShowBean.getBe_cast());
                        // The share title comes from be_cast, the same text shown in people, not
                        // from the task name.
                        title = taskShowBean.getBe_cast();
                        url = taskShowBean.getUrl();
                        description = "任务描述:" + taskShowBean.getRemarks();
                        // Only is_flash "1" shows "闪图"; any other value shows "不闪图".
                        if (taskShowBean.getIs_flash().equals("1")) {
                            dizhi_flash.setText("闪图");
                        } else {
                            dizhi_flash.setText("不闪图");
                        }
                        renwu_price.setText(taskShowBean.getPrice());
                        renwu_remarks.setText(taskShowBean.getRemarks());
                        // The count comes from the image list, so three images give "共3张图片".
                        number.setText("共" + taskShowBean.getImgs().size() + "张图片");
                        MyViewpager myViewpager = new MyViewpager(taskShowBean.getImgs(), TaskShow_Activity.this);
                        show_vp.setAdapter(myViewpager);
                        // continueX 1 gives the upload label and keeps sharing visible; any other
                        // value gives the claim label and hides the share button.
                        if (taskShowBean.getContinueX() == 1) {
                            show_but1.setText("上传图片");
                        } else {
                            show_but1.setText("领取任务");
                            fenxiang_but.setVisibility(View.GONE);
                        }
                    }
                    // A new listener is set on every successful reply, so after test_do_task
                    // refreshes, the branch uses the updated continueX.
                    show_but1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is acted on only when Utils.isFastClick returns true.
                            if (Utils.isFastClick()) {
                                if (taskShowBean.getContinueX() == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", id);
                                    // "boss" carries the image count as a string; three images
                                    // give "3".
                                    bundle.putString("boss", taskShowBean.getImgs().size() + "");
                                    gotoActivity(bundle, UploadPicture_Activity.class);
                                    // Shows the share button again after the upload screen is
                                    // opened, since it was hidden while continueX was not 1.
                                    fenxiang_but.setVisibility(View.VISIBLE);
                                } else {
                                    test_do_task(id);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * xUtils binds this handler to six views by id.
     */
    @Event(value = {R.id.show_left_black, R.id.show_right_black, R.id.fenxiang_but, R.id.rb1_modiftask, R.id.rb2_modiftask, R.id.rb3_modiftask})
    private void onclick(View view) {
        //获取当前页面的索引
        int index = show_vp.getCurrentItem();
        switch (view.getId()) {
            case R.id.show_left_black:
                //显示上一个页面
                show_vp.setCurrentItem(index - 1);
                break;
            case R.id.show_right_black:
                show_vp.setCurrentItem(index + 1);
                break;

            case R.id.fenxiang_but:          //好友分享
                // false selects a chat session rather than the timeline. The share uses whatever
                // the last do_task reply stored.
                test(false, url, image, title, description);
                break;
            case R.id.rb1_modiftask:
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb2_modiftask:
                gotoActivity(RecommendActivity.class);
                break;
            case R.id.rb3_modiftask:
                gotoActivity(Withdrawals_Activity.class);
                break;
        }

    }

    /**
     * Unchecks rb2 and rb3 when the activity comes back; rb1 is left as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        rb2_modiftask.setChecked(false);
        rb3_modiftask.setChecked(false);
    }

    /**
     * Claims the task with request code 20006 and the same "{id=...}" payload. Every "000" reply
     * ends by calling do_task so the button reflects the new state.
     */
    private void test_do_task(final String id) {
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id", id);
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20006", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("20006=========================", result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject mObj = json.optJSONObject("data");
                    JSONObject mObject = json.optJSONObject("status");
                    // A reply with an empty status object is ignored with no toast and no refresh.
                    if (!StringUtil.isJSONObjectNotEmpty(mObject)) {
                        return;
                    }
                    String mCode = mObject.optString("code");
                    if ("000".equals(mCode)) {
                        // getString throws when "continue" is missing; the catch below then runs,
                        // and do_task is skipped.
                        String state = mObj.getString("continue");
                        switch (state){
                            // "0" means a fresh claim, which also starts a share to a chat at
                            // once; "1" only reports the task as already claimed.
                            case "0":
                                ToastUtil.show("领取成功");
                                test(false, url, image, title, description);
                                break;
                            case "1":
                                ToastUtil.show("已经领取过了");
                                break;
                            default:
                                break;
                        }
                        // Refreshes the details so continueX, the button label and the share
                        // button's visibility match the server.
                        do_task(id);
                    } else {
                        // Only "interval" closes the screen. Here "frozen" reports too few tasks
                        // left, unlike the message shown for it in do_task, and unlisted values
                        // show nothing.
                        String err = mObj.optString("ERROR_Param_Format");
                        switch (err){
                            case "interval":
                                ToastUtil.TextToast("间隔任务，请等等!");
                                TaskShow_Activity.this.finish();
                                break;
                            case "frozen":
                                ToastUtil.TextToast("任务数量不足");
                                break;
                            case "status_error":
                                ToastUtil.TextToast("该任务不可接");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds and sends a webpage share on a new thread; toTimeline true targets the timeline scene
     * and false targets a chat session. Every call in this class passes false.
     */
    public void test(final boolean toTimeline, final String url, final String image, final String title, final String description) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // 初始化一个WXWebpageObject对象，填写分享的网页地址
                WXWebpageObject webpage = new WXWebpageObject();
                // The link is the task url from do_task, so it is null if no 20005 reply has
                // succeeded yet.
                webpage.webpageUrl = url;
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);


                msg.title = title;
                msg.description = description;

                // The bitmap from ShareUtils.getbitmap is scaled to 60x60 with filtering before it
                // is converted to bytes for thumbData.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(ShareUtils.getbitmap(image), 60, 60, true);

                msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is built by ShareUtils from the "webpage" prefix.
                req.transaction = ShareUtils.buildTransaction("webpage");
                req.message = msg;
                if (toTimeline) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                // 调用api接口发送数据到微信
                api.sendReq(req);

            }
        }).start();

    }

}
