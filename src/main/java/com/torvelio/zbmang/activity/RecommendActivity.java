/*
 * Shows the user's referral code, earnings and referral QR image, and shares an invitation link to
 * WeChat. onCreate reads the phone, referral code, nickname and money from preferences. qrcode
 * then posts the phone under command 10011, and on a "000" status JieXi loads the QR image named
 * after the referral code into my_img. panduan fills the labels, builds the share title and wires
 * the share button to test. test builds the webpage message on a background thread and sends it
 * through the api registered in onCreate.
 */
package com.torvelio.zbmang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.ShareUtils;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecommendActivity extends BaseActivity {

    @ViewInject(R.id.tv_ra_tui)
    private TextView tv_ra_tui;
    @ViewInject(R.id.share)
    private TextView share;
    @ViewInject(R.id.tv_ra_shou)
    private TextView tv_ra_shou;
    @ViewInject(R.id.my_img)
    private ImageView my_img;
    @ViewInject(R.id.tv_ra_tuito)
    private TextView tv_ra_tuito;
    String my_ponge = null;

    public IWXAPI api;
    String tui;
    String shou;
    String nickname;
    /**
     * These are the share parameters: image is the thumbnail source, url the page the message
     * opens and description the fixed text. title is set only by panduan.
     */
    String image = "https://mmbiz.qlogo.cn/mmbiz_png/FwicPJTY6clnnRlQib36h6Aqd5FozQJeFmkm04nkeDdDcGlPBzWdCnQ7Tk2UabxUdKAPQjIf9Wd7gUIhvfjyz7mQ/0?wx_fmt=png";
    String url = "http://app.example/down/";
    String description = "和我一起赚钱吧!!!!!";
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_activity);
        my_ponge = PreferencesUtil.get(this, "my_phone", "").toString();
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        x.view().inject(this);
        setTitle();
        mTvForTitle.setText(R.string.mine);
        // Registered here so the api is ready before the share button can call test.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if(my_ponge!=null)

            qrcode(my_ponge);

        tui = PreferencesUtil.get(this, "my_tui", "").toString();
        nickname= PreferencesUtil.get(this, "my_nickname", "").toString();
        shou= PreferencesUtil.get(this, "money", "").toString();
        // A stored money value that StringUtil.isEmpty reports as empty is shown as 0.00 rather
        // than blank.
        if(StringUtil.isEmpty(shou)) {
            shou = "0.00";
        }
        // Runs after the preferences are read, because it uses tui, shou and nickname.
        panduan();
    }


    public void panduan() {
        // When both values are present the labels are filled. Otherwise they are blanked, money
        // shows 0.00 and title stays null, and a share then sends that null title.
        if(!tui.isEmpty() && !shou.isEmpty()) {

            tv_ra_tui.setText(tui);
            tv_ra_shou.setText(shou+"   元");
            // Without a nickname the title is just the referral code. With one, it is a sentence
            // naming the nickname followed by the code, e.g. nickname X and code 123 give a title
            // ending in 123.
            if(StringUtil.isEmpty(nickname))
            {
                tv_ra_tuito.setText(tui);
                title = tui;
            }else{
                tv_ra_tuito.setText(nickname);
                title = "我是" + nickname + "，" + "我的推荐码是:" + tui;

            }
        }else{
            tv_ra_tui.setText("");
            tv_ra_tuito.setText("");
            tv_ra_shou.setText("0.00元");
        }

        // The listener is set in both branches, so sharing always goes to a single chat
        // (toTimeline false) with whatever title is current.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                test(false, url,image,title,description);
            }
        });
    }
    //生成二维码
    private void qrcode(String my_ponge) {
        // HashMap.toString turns the map into text such as {mobile=123}, which getRequestPacket
        // takes as the payload.
        Map<String, String> oMap = new HashMap<String, String>();
            oMap.put("mobile", my_ponge);
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(RecommendActivity.this, "10011", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, false) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                DataJson(str);
            }
        });
    }

    private void DataJson(String str) {
        try {
            JSONObject object = new JSONObject(str);
            // getJSONObject throws when data is absent; the exception lands in the catch and the
            // rest is skipped.
            JSONObject json = object.getJSONObject("data");
            JSONObject statusJson = object.optJSONObject("status");
            if (StringUtil.isJSONObjectNotEmpty(json)) {
            }
            // A non-empty status with code "000" shows the QR code, and other codes do nothing.
            // With an empty status, ERROR_Param_Format is read from data, and only the value
            // mobile produces a message.
            if (StringUtil.isJSONObjectNotEmpty(statusJson)) {
                String mCode = statusJson.optString("code");
                if ("000".equals(mCode)) {
                    JieXi(json);
                }
            }else{
                String err = json.optString("ERROR_Param_Format");
                switch (err) {
                    case "mobile":
                        ToastUtil.TextToast("手机号码不正确");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void JieXi(JSONObject json) {
        // The image path is built from tui, so it depends on onCreate having read it. The same
        // drawable shows while loading and when loading fails.
        Glide.with(this).load("http://app.example/data/qrcode/"+tui+"_android.png").placeholder(R.mipmap.re_code_code_03).error(R.mipmap.re_code_code_03).into(my_img);
    }

    public void test(final boolean toTimeline,final String url,final String image,final String title,final String description) {


        // Runs on a new thread so fetching the image through ShareUtils.getbitmap and compressing
        // the thumbnail stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // The thumbnail is scaled to 60 by 60 pixels before it is turned into bytes for
                // thumbData.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(ShareUtils.getbitmap(image), 60, 60, true);
                msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("webpage");
                req.message = msg;
                // true posts to the timeline; false sends to a single chat.
                if (toTimeline){
                    req.scene =SendMessageToWX.Req.WXSceneTimeline;
                }else {
                    req.scene =SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
            }
        }).start();


    }
}
