/*
 * Login and registration screen based on a phone number and an SMS code. Typing more than ten
 * characters into the phone field calls data_mobile, which asks the server whether the number is
 * registered and stores the answer in type. That answer sets the button label and whether the
 * referral row is shown, and decides whether data_reg must send a referral code. Starting the
 * countdown view calls data_send to request the SMS code. data_reg checks the fields and falls
 * back to data_mobile while type is still null. On a "000" status it saves the login data to
 * preferences and opens MainActivity.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.constants.Constants;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.utils.ToastcenterUtil;
import com.torvelio.zbmang.view.MSGCountTimeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Lonin_Activity extends BaseActivity {
    /**
     * Null until data_mobile succeeds. data_mobile treats "1" as registered and anything else as
     * unregistered, but data_reg demands a referral code only when type is exactly "2".
     */
    String type = null;
    @ViewInject(R.id.lonin_phone)
    private EditText lonin_phone;
    @ViewInject(R.id.lonin_code)
    private EditText lonin_code;
    @ViewInject(R.id.timeview)
    private MSGCountTimeView msgCountTimeView;
    @ViewInject(R.id.lonin_but)
    private Button lonin_but;
    @ViewInject(R.id.lonin_referees)
    private EditText lonin_referees;
    @ViewInject(R.id.lonin_lltui)
    private LinearLayout lonin_lltui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lonin_activity);
        x.view().inject(this);
        setTitle();
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        mTvForTitle.setText("登录");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取输入明文手机号
        lonin_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("==============", "onTextChanged: " + s.length());
                // Fires once the text reaches 11 characters, and again on every later edit while
                // it stays longer than 10.
                if (s.length() > 10) {
                    Log.e("==============", "onTextChanged: " + s.length());
                    lonin_phone.clearFocus();
                    // isMobileNO needs exactly 11 digits, so a 12-character input gets the format
                    // toast instead of the account check.
                    if (isMobileNO(s.toString())) {
                        data_mobile();
                    } else {
                        ToastUtil.show("手机格式不正确");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 30000 ms, which is a 30-second countdown.
        msgCountTimeView.setTotaltime(30000);//开始计时时间
        msgCountTimeView.onDownTime(new MSGCountTimeView.onDownTime() {
            @Override
            public void onStart() {
                // The SMS request is tied to the countdown starting; data_send checks the number
                // again before sending.
                data_send();
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onFinish() {
                // Restores the idle background once the countdown ends.
                msgCountTimeView.setBackgroundResource(R.drawable.withdrawals_back);
            }
        });

    }

    @Event({R.id.lonin_but})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.lonin_but://登录注册
                data_reg();
                break;
        }

    }

    private void data_send() {
        String number = lonin_phone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show("手机号码不能为空");
        } else if (!isMobileNO(number)) {
            ToastUtil.show("手机号码格式不正确");
        } else {

            msgCountTimeView.isAllowRun(true);//点击按钮是否允许开启
            msgCountTimeView.setBackgroundResource(R.drawable.withdrawals_but);
            Map<String, String> oMap = new HashMap<>();
            // The minute count is wrapped in single quotes, so the map holds the value '15' with
            // the quotes included.
            String time = "'" + "15" + "'";
            oMap.put("param", time);//验证码由后台生成，这里只给有效分钟数
            oMap.put("to", number);
            oMap.put("templateId", "37651");
            RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
            // The map is serialized with HashMap.toString, giving "{key=value, ...}" text with
            // unspecified key order.
            params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "10012", "", oMap.toString()));
            x.http().post(params, new DefaultCommonCallBack(this, false) {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                }
            });
        }
    }

    //登录注册
    private void data_reg() {
        String referees = lonin_referees.getText().toString().trim();//没有注册的推荐码
        final String number = lonin_phone.getText().toString().trim();//手机号码
        final String code = lonin_code.getText().toString().trim();//验证码
        if (TextUtils.isEmpty(number)) {
            ToastcenterUtil.show("手机号码不能为空");
        } else if (number.length() < 11) {
            ToastcenterUtil.show("手机号码格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            ToastcenterUtil.show("验证码不能为空");
        } else if (type != null) {
            Map<String, String> oMap = new HashMap<>();
            oMap.put("mobile", number);
            // Only "2" requires a referral code; if it is missing, the early return skips the
            // request entirely.
            if (type.equals("2")) {//type为2就是没有注册执行
                if (TextUtils.isEmpty(referees)) {
                    ToastcenterUtil.show("推荐码为空");
                    return;
                } else {
                    oMap.put("referees", referees);

                }
            }
            oMap.put("type", type);
            oMap.put("code", code);
            RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
            params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "10002", "", oMap.toString()));
            x.http().post(params, new DefaultCommonCallBack(this, true) {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONObject data = obj.optJSONObject("data");
                        JSONObject state = obj.optJSONObject("status");
                        if (StringUtil.isJSONObjectNotEmpty(data)) {
                        }
                        if (StringUtil.isJSONObjectNotEmpty(state)) {
                            String mCode = state.optString("code");
                            // A "000" code in the status object is the only success path. Any
                            // other code falls through to the error lookup.
                            if ("000".equals(mCode)) {
                                String user_id = data.optString("user_id");
                                String login_credentials = data.optString("login_credentials");
                                PreferencesUtil.put(Lonin_Activity.this, "login_credentials", login_credentials);//证书id
                                PreferencesUtil.put(Lonin_Activity.this, "User_Id", login_credentials);
                                // MainActivity reads "Login_State" when it sets up its tabs, to
                                // decide whether the second and third buttons open Lonin_Activity.
                                PreferencesUtil.put(Lonin_Activity.this, "Login_State", true);
                                PreferencesUtil.put(Lonin_Activity.this, "my_phone", number);//我的手机号
                                ToastUtil.TextToast("登陆成功!");
                                gotoActivity(MainActivity.class);
                                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                                // Finishing removes the login screen, so pressing back in
                                // MainActivity does not return here.
                                finish();
                            } else {
                                String err = data.optString("ERROR_Param_Format");
                                // The error text comes from data.ERROR_Param_Format; a value not
                                // listed in the cases shows no toast at all.
                                switch (err) {
                                    case "referees":
                                        ToastcenterUtil.TextToast("推荐码不能为空！!");
                                        break;
                                    case "code_error":
                                        ToastcenterUtil.TextToast("验证码错误!");
                                        break;
                                    case "black":
                                        ToastcenterUtil.TextToast("手机号码被封!");
                                        break;
                                    case "code":
                                        ToastcenterUtil.TextToast("验证码不能为空!");
                                        break;
                                    case "mobile":
                                        ToastcenterUtil.TextToast("手机号码不能为空或者格式错误!");
                                        break;
                                    case "refer":
                                        ToastcenterUtil.TextToast("推荐码不能为空！!");
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            data_mobile();
        }
    }

    //检查账号接口
    private void data_mobile() {
        String number = lonin_phone.getText().toString().trim();//手机号码
        Constants.data_mobile(this, number, new DefaultCommonCallBack(this, false) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // getJSONObject and getString throw when a key is missing. The catch below
                    // then leaves type at its earlier value.
                    JSONObject data = obj.getJSONObject("data");
                    type = data.getString("type");
                    if (type.equals("1")) {
                        ToastcenterUtil.TextToast("已注册账号");
                        lonin_but.setText("立即登录");
                        // Registered numbers do not need a referral code, so the referral row is
                        // hidden and the button reads as login.
                        lonin_lltui.setVisibility(View.GONE);
                    } else {
                        ToastcenterUtil.TextToast("未注册账号");
                        lonin_but.setText("立即注册");
                        // Unregistered numbers show the referral row because data_reg requires it
                        // when type is "2".
                        lonin_lltui.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否符合手机号码格式
     *
     * @param mobiles 待检测的字符串
     */
    public static boolean isMobileNO(String mobiles) {
        // Example: "13812345678" matches; "12812345678" fails on the second digit; "1381234567"
        // fails with only ten digits.
        String telRegex = "[1][3-9]\\d{9}";
        //第一位：1，第二位：3~9，第三位~第十一位：数字
        //校验是否为空，再用正则表达式来校验
        return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
    }

}
