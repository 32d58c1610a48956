/*
 * Shows the user's balance, takes a top-up amount and starts a WeChat payment for it. member()
 * fetches the balance through Constants.member, parses it into a TabFMessageBean and writes its
 * prices into Myyu. Tapping wx_apliy calls first("1"). That method posts the amount and pay type,
 * and on status "000" it builds a PayReq from the returned data object and passes it to the WeChat
 * API. Checking rb_recharge1 opens RechargeMoney_Activity instead, and onRestart clears the group
 * so that button can fire again.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.TabFMessageBean;
import com.torvelio.zbmang.constants.Constants;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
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

public class Recharge_Activity extends BaseActivity {
    @ViewInject(R.id.rb_recharge1)
    private RadioButton rb_recharge1;
    @ViewInject(R.id.myyu)
    private TextView Myyu;
    @ViewInject(R.id.recharge_edit)
    private EditText recharge_edit;
    @ViewInject(R.id.group_recharge)
    private RadioGroup group_recharge;
    @ViewInject(R.id.wx_apliy)
    private ImageButton wx;

    private IWXAPI mApi;
    private TabFMessageBean data = null;
    String num;

    /**
     * Set to the running instance in onCreate so code outside this class can reach the screen. It
     * keeps that value until another instance replaces it.
     */
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Injection follows setContentView so the @ViewInject fields are found in the inflated
        // layout and the @Event handler is bound.
        x.view().inject(this);

        mTvForTitle.setText("充值");
        currentActivity = this;

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        // Accepts digits and a decimal point, so an amount such as 10.5 reaches first() as typed,
        // trimmed but not otherwise checked.
        recharge_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        member();
        //监听充值金额指定的金额
        group_recharge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() on return calls this with the button it unchecks, then with -1: neither navigates
                if (checkedId == View.NO_ID || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
                switch (checkedId) {
                    case R.id.rb_recharge1:
                        gotoActivity(RechargeMoney_Activity.class);
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs right after onCreate as well, so the balance is fetched again each time the screen
        // becomes visible, for example when a payment screen returns.
        member();
    }

    private void member() {
        Constants.member(Recharge_Activity.this, new DefaultCommonCallBack(this, false) {
            @Override
            public void onSuccess(String str) {
                data = TabFMessageBean.getJsonTabFMessageBean(str);
                // When getJsonTabFMessageBean returns null, the balance text shown earlier is left
                // unchanged.
                if (data != null) {
                    Myyu.setText(data.getPrices());
                }
            }
        });
    }


    @Event(value = {R.id.wx_apliy}, type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()) {

            case R.id.wx_apliy:
                first("1");
                break;
        }
    }

//    第一次请求
    private void first(final String Type) {
        // A blank or whitespace-only amount stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(recharge_edit.getText().toString().trim()))
        {
            ToastUtil.show("充值金额不能为空");
        } else {
            RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
            // This local map shadows the bean field of the same name. It carries total, the
            // trimmed amount, and zftype, the pay type, and getRequestPacket2 packs it under
            // command 60000.
            Map<String, String> data = new HashMap<String, String>();
            data.put("total", recharge_edit.getText().toString().trim());
            data.put("zftype", Type);
            params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(Recharge_Activity.this, "60000", "", data));
            x.http().post(params, new DefaultCommonCallBack(this, true) {
                @Override
                public void onSuccess(String str) {
                    super.onSuccess(str);
                    try {
                        JSONObject object = new JSONObject(str);
                        JSONObject dataObject = object.optJSONObject("data");
                        JSONObject stateObject = object.optJSONObject("status");
                        String code = stateObject.optString("code");
                        // Only status code "000" acts; any other code is dropped without a
                        // message.
                        if (code.equals("000"))
                        {
                            // Type "2" shows a toast only and starts no payment.
                            if (Type.equals("2"))
                            {
                                ToastUtil.show("支付宝");
                            }else if (Type.equals("1"))
                            {
                                 mApi = WXAPIFactory.createWXAPI(Recharge_Activity.this,"YOUR_WX_APP_ID", true);
                                mApi.registerApp("YOUR_WX_APP_ID");
                                // If the WeChat client is not installed, no request is sent and
                                // the user gets a toast instead.
                                if (mApi != null && mApi.isWXAppInstalled()) {
                                    PayReq payRequest = new PayReq();

                                    // Each PayReq field is copied by key from the response's data
                                    // object. optString yields an empty string for a missing key,
                                    // and the request is still sent.
                                    payRequest.appId = dataObject.optString("appid");
                                    payRequest.partnerId= dataObject.optString("partnerid");
                                    Log.e("partnerId=======", "onSuccess: "+dataObject.optString("appid") );
                                    payRequest.prepayId = dataObject.optString("prepayid");
                                    payRequest.nonceStr= dataObject.optString("noncestr");
                                    payRequest.timeStamp= dataObject.optString("timestamp");
                                    payRequest.packageValue =  dataObject.optString("package");
                                    payRequest.sign= dataObject.optString("sign");
                                    payRequest.extData = "app data"; // optional

                                    // The payment result comes back through the WeChat SDK's
                                    // response callback, not through this method.
                                    mApi.sendReq(payRequest);
                                } else {
                                    ToastUtil.TextToast("用户未安装微信");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unchecking lets rb_recharge1 be tapped again after RechargeMoney_Activity returns.
        group_recharge.clearCheck();
    }

}
