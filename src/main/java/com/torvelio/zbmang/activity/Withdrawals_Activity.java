/*
 * Drives a withdrawal screen. On creation it loads the user's withdrawable, withdrawn and balance
 * figures from the server and sets up a local image captcha. When no payout binding exists, the
 * user types the captcha and starts a countdown view that asks the server to issue a binding code.
 * Once bound, the withdraw button posts the entered amount. All requests go to the same endpoint
 * as a packet built by PacketUtil with a command number and a map rendered through toString, and a
 * separate button shares a QR image to a WeChat chat on a background thread.
 */
package com.torvelio.zbmang.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.Code;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.ShareUtils;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.MSGCountTimeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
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

/**
 * 提现
 */

public class Withdrawals_Activity extends BaseActivity {

    @ViewInject(R.id.tv_yu)
    private TextView tv_yu;
    @ViewInject(R.id.tv_ke)
    private TextView tv_ke;
    @ViewInject(R.id.tv_yi)
    private TextView tv_yi;
    @ViewInject(R.id.rb_view1)
    private RadioButton rb1;
    @ViewInject(R.id.rb_view2)
    private RadioButton rb2;
    @ViewInject(R.id.rb_view1)
    private LinearLayout rb_view1;
    @ViewInject(R.id.rb_view2)
    private LinearLayout rb_view2;
    @ViewInject(R.id.recharge_edit)
    private EditText recharge_edit;
    @ViewInject(R.id.et_phoneCodes)
    private EditText et_phoneCode;
    @ViewInject(R.id.but_forgetpass_toSetCodes)
    private MSGCountTimeView msgCountTimeView;
    @ViewInject(R.id.send_me)
    private Button sendMe;
    @ViewInject(R.id.iv_showCode)
    private ImageView iv_showCode;
    @ViewInject(R.id.wit_tixian)
    private ImageView wit_tixian;
    @ViewInject(R.id.ll_openid)
    private LinearLayout ll_openid;
    @ViewInject(R.id.myzheng)
    private LinearLayout myzheng;


    /**
     * Lower-cased text of the captcha currently shown in iv_showCode, so the comparison in
     * data_send ignores case; it is replaced whenever the image is regenerated.
     */
    private String realCode;
    /**
     * WeChat SDK handle created and registered in onCreate and used by sendme to send the share
     * request.
     */
    public IWXAPI api;
    String tui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);

        mTvForTitle.setText("提现");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        withdraw_money();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Read from preferences with an empty-string default, so toString never sees the default
        // missing.
        tui= PreferencesUtil.get(this,"my_tui","").toString();
        // The bitmap must be created before getCode is read, so realCode matches the image on
        // screen; the same order is kept in the iv_showCode click.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode().toLowerCase();

        //验证码
        msgCountTimeView.setText("获取提现绑定码");
        // The countdown's callbacks drive the binding flow: onStart sends the request, and
        // onFinish restores the idle background that data_send swapped out.
        msgCountTimeView.setTotaltime(30000);
        msgCountTimeView.onDownTime(new MSGCountTimeView.onDownTime() {
            @Override
            public void onStart() {
                data_send();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onFinish() {
                msgCountTimeView.setBackgroundResource(R.drawable.withdrawals_back);
            }
        });

    }

    /**
     * Checks the typed captcha and, if it matches and a phone is stored, asks the server (command
     * 60002) to generate a withdrawal binding code for that phone.
     */
    private void data_send(){
        // A value of "0" is the default used here to mean no stored login; the withdraw click uses
        // the string "null" as its own default instead.
        final String myphone = PreferencesUtil.get(this,"my_phone","0").toString();
        String phoneCode = et_phoneCode.getText().toString().toLowerCase();
        // Both sides are lower-cased, so typing "Ab3x" matches a stored code "ab3x"; a mismatch
        // only shows a toast and sends nothing.
        if(phoneCode.equals(realCode)){
            Toast.makeText(this, phoneCode + "验证码正确", Toast.LENGTH_SHORT).show();
            if(myphone.equals("0")){
                ToastUtil.show("请先登录");
            }else {
                msgCountTimeView.isAllowRun(true);
                msgCountTimeView.setBackgroundResource(R.drawable.withdrawals_but);
                Map<String, String> oMap = new HashMap<>();
                // The payload is the phone and 30 joined by a comma inside single quotes, so phone
                // 123 gives "'123,30'".
                String param="'"+myphone+","+"30"+"'";//绑定码由后台生成
                oMap.put("param",param);
                oMap.put("mobile",myphone);
                RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
                // HashMap.toString yields "{key=value, ...}" with no fixed key order, and that
                // text is what the packet carries.
                params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "60002", "", oMap.toString()));
                // Only the base callback's handling runs on success; the response body is not
                // inspected here.
                x.http().post(params, new DefaultCommonCallBack(this, false) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);

                    }
                });
            }

        }else{
            Toast.makeText(this, phoneCode + "验证码错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the withdrawal summary (command 20031, empty map so the payload is "{}"). It fills
     * the three amount views, wires the withdraw button according to is_withdraw, and shows or
     * hides the binding section depending on openid.
     */
    private void withdraw_money(){

        Map<String, String> oMap = new HashMap<>();
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20031", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject object=new JSONObject(s);
                    final JSONObject data = object.optJSONObject("data");
                    JSONObject state = object.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(state)){
                        String mCode = state.optString("code");
                        // Only status code "000" updates the screen; any other code, or an empty
                        // status object, leaves the views and the button unchanged.
                        if ("000".equals(mCode)){
                            String can_withdraw = data.optString("can_withdraw");
                            String withdrawed = data.optString("withdrawed");
                            final  String is_withdraw = data.optString("is_withdraw");//是否可以提现 0 可以提现  1 不可以提现
                            final String openid = data.optString("openid");
                            String get_price = data.optString("get_price");

                            tv_yi.setText(withdrawed);
                            tv_yu.setText(get_price);
                            tv_ke.setText(can_withdraw);
                            // Values other than "0" or "1" attach no listener, so the withdraw
                            // button does nothing on click.
                            switch (is_withdraw) {
                                case "0":
                                    //提现点击事件
                                    wit_tixian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.show("提现");
                                            String myphone = (String) PreferencesUtil.get(Withdrawals_Activity.this,"my_phone","null");
                                            // Checks run in order: login, then binding, then the
                                            // daily flag. Only when all three pass does the
                                            // request go out through tixian.
                                            if (myphone.equals("null")){
                                                ToastUtil.show("请先登录");
                                                return;
                                            }else if (StringUtil.isEmpty(openid)){
                                                ToastUtil.show("请先在公众号绑定提现码");
                                                return;
                                            }else if (is_withdraw.equals("1")){
                                                ToastUtil.show("一天只能体现一次");
                                                return;
                                            }
                                            tixian();
                                        }
                                    });
                                    break;
                                case "1":
                                    wit_tixian.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ToastUtil.show("提现");
                                            String myphone = (String) PreferencesUtil.get(Withdrawals_Activity.this,"my_phone","null");
                                            if (myphone.equals("null")){
                                                ToastUtil.show("请先登录");
                                                return;
                                            }else if (StringUtil.isEmpty(openid)){
                                                ToastUtil.show("请先在公众号绑定提现码");
                                                return;
                                            }else if (is_withdraw.equals("1")){
                                                ToastUtil.show("一天只能体现一次");
                                                return;
                                            }
                                            tixian();
                                        }
                                    });
                                    break;
                            }

                            // An empty openid means no binding yet. The input row, the captcha
                            // area and the countdown are shown so the user can request a binding
                            // code; otherwise all three are hidden.
                            if (openid.equals("")){
                                ll_openid.setVisibility(View.VISIBLE);
                                myzheng.setVisibility(View.VISIBLE);
                                msgCountTimeView.setVisibility(View.VISIBLE);
                            }else {
                                ll_openid.setVisibility(View.GONE);
                                myzheng.setVisibility(View.GONE);
                                msgCountTimeView.setVisibility(View.GONE);
                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * xUtils binds these view ids to this method after inject; an id without a matching case, or a
     * click on the countdown view, falls through with no action.
     */
    @Event({R.id.rb_view1,R.id.rb_view2,R.id.wit_tixianjilu, R.id.send_me,R.id.iv_showCode,R.id.his_sao})
    private void onclick(View v){
        switch (v.getId()){
            case  R.id.rb_view1 :
                gotoActivity(MainActivity.class);
                break;
            case  R.id.rb_view2:
                gotoActivity(GuiZeActivity.class);
                break;
            case  R.id.wit_tixianjilu:
                gotoActivity(WithdrawalsJiLu_Activity.class);
                break;
            case  R.id.iv_showCode:
                iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
                // Regenerating the captcha also resets realCode, so a code typed for the previous
                // image will no longer match.
                realCode = Code.getInstance().getCode().toLowerCase();
                break;
            case  R.id.send_me:
                sendme(false);
                break;
        }

    }

    /**
     * Posts the trimmed amount as "price" (command 60001) after rejecting an empty field. A
     * space-only entry counts as empty because of the trim.
     */
    private void tixian(){
        if (StringUtil.isEmpty(recharge_edit.getText().toString().trim())){
            ToastUtil.show("提现金额不能为空");
            return;
        }
        Map<String, String> oMap = new HashMap<>();
        oMap.put("price",recharge_edit.getText().toString().trim());
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "60001", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject data=new JSONObject(s).optJSONObject("data");
                    // Success is recognised by the response's data.code carrying the success text,
                    // which closes the screen.
                    if (data.optString("code").equals("提现成功")){
                        ToastUtil.show("提现成功");
                        Withdrawals_Activity.this.finish();
                    }
                    // The error switch still runs after a success; when the key is absent
                    // optString returns "", which matches no case. Only the three listed field
                    // names produce a specific toast.
                    String err = data.optString("ERROR_Param_Format");
                    switch (err) {
                        case "price":
                            ToastUtil.TextToast("提现金额为空！!");
                            break;
                        case "openid":
                            ToastUtil.TextToast("不存在openid！!");
                            break;
                        case "price_error":
                            ToastUtil.TextToast("提现金额有误!");
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shares the bundled QR image to WeChat; toTimeline picks the timeline scene over a one-to-one
     * chat, and the only caller passes false.
     */
    private void sendme(final boolean toTimeline){
        // share the QR code image to WeChat
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.erweima);
                WXImageObject imgobj=new WXImageObject(bmp);
                WXMediaMessage msg=new WXMediaMessage();
                msg.mediaObject=imgobj;
                // The 60x60 thumbnail is made before bmp is recycled, because a recycled bitmap
                // can no longer be read for scaling.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
                bmp.recycle();
                // The second argument lets ShareUtils release thumbBmp once it has been turned
                // into bytes.
                msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req=new SendMessageToWX.Req();
                // The transaction id is built with the "img" prefix so this share request can be
                // told apart from others.
                req.transaction= ShareUtils.buildTransaction("img");
                req.message=msg;
                if (toTimeline){
                    req.scene=SendMessageToWX.Req.WXSceneTimeline;
                }else {
                    req.scene=SendMessageToWX.Req.WXSceneSession;
                }
                api.sendReq(req);
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing both radio buttons on return means a button tapped earlier to open MainActivity
        // or GuiZeActivity does not stay shown as selected.
        rb1.setChecked(false);
        rb2.setChecked(false);
    }
}
