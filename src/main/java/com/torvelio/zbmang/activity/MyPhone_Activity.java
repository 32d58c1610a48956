/*
 * Lets the user change the account's phone number in two steps: a verification-code request, fired
 * when the countdown view starts, and a submit that sends the number together with the typed code.
 * Both requests post a single "requestData" field to the same endpoint. PacketUtil builds that
 * field from a service code and the text of a parameter map. On status code "000", the returned
 * credential and the new number are written to preferences and the screen closes. Any other code
 * has its "data" error key turned into a toast.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.MSGCountTimeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的手机修改
 */

public class MyPhone_Activity extends BaseActivity{

	@ViewInject(R.id.myphone_phone)private EditText myphone_phone; //手机号码
	@ViewInject(R.id.myphone_yanzhen)private EditText myphone_yanzhen; //验证码
	/**
	 * Countdown button whose onStart callback is what triggers the code request, so starting it is
	 * the only path into data_send.
	 */
	@ViewInject(R.id.phone_time)private MSGCountTimeView phone_time;//获取验证码倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphone_one);
		setColor(this, ContextCompat.getColor(this,R.color.bage));
		setTitle();
		// Injection fills the @ViewInject fields, so it must run before phone_time is first used
		// below; setTitle likewise runs before mTvForTitle and mImgvForLeft are touched.
		x.view().inject(this);
		mTvForTitle.setText("我的手机");
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Sets the countdown length used by the view; the view's own code decides what unit this
		// number is in.
		phone_time.setTotaltime(30000);
		phone_time.onDownTime(new MSGCountTimeView.onDownTime() {
			
			@Override
			public void onStart() {				
				//获取验证码
				data_send();	
			}
			
			@Override
			public void onFinish() {
				// When the countdown ends, the idle background returns; data_send swaps in the
				// running background when a valid number starts it.
				phone_time.setBackgroundResource(R.drawable.withdrawals_back);
			}
			
			@Override
			public void onDown() {				
			}
		});		
		
	}

	/**
	 * Takes a View so it can act as a click handler; it does nothing beyond delegating to
	 * mobile().
	 */
	public void onclick1(View v) {
		mobile();
	}
	//获取验证码
	private void data_send(){
		String number= myphone_phone.getText().toString().trim(); //获取当前手机号

		if (TextUtils.isEmpty(number)) {
			ToastUtil.show("手机号码不能为空");		
		} else {
			// The countdown is allowed to run only for a number matching isMobileNO, e.g.
			// "13812345678" passes but "12812345678" fails on its second digit.
			if (isMobileNO(number)) {
				phone_time.isAllowRun(true);	
				phone_time.setBackgroundResource(R.drawable.withdrawals_but);
				
				// HashMap.toString yields "{key=value, ...}" text with no fixed key order, and
				// that text is what PacketUtil packs.
				Map<String, String> oMap = new HashMap<>();
				String time = "'15'";	
				//发送验证码（验证码由后台生成）
				oMap.put("param", time);
				oMap.put("to", number);				
				oMap.put("templateId", "37651");
				
				RequestParams params = new RequestParams("https://app-server.example/app.php?m=App&c=api&a=processing");
				params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this,"10012", "", oMap.toString()));
				
				// The success override only calls super, so the reply to a code request is not
				// inspected on this screen.
				x.http().post(params, new DefaultCommonCallBack(this, false)
				{					
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);						
					}
				});
				
			} else {
				ToastUtil.show("手机号码格式不正确");
			}
		}
	}
	
	
	//下一步 手机修改
	private void mobile(){
		String number= myphone_phone.getText().toString().trim(); //手机号
		String code= myphone_yanzhen.getText().toString().trim(); //验证码		
		if (TextUtils.isEmpty(number)) {
			ToastUtil.show("手机号码不能为空");			
		} else {
			// Here only a minimum length of 11 is checked, not the isMobileNO pattern, so an input
			// such as a 12-digit string is sent to the server.
			if (number.length()<11) {
				ToastUtil.show("手机号码格式不正确");			
			} else {								
					if (TextUtils.isEmpty(code)) {
						ToastUtil.show("验证码不能为空");
					} else {
						Map<String, String> oMap = new HashMap<>();
						oMap.put("mobile", number);
						oMap.put("code", code);
						RequestParams params = new RequestParams("https://app-server.example/app.php?m=App&c=api&a=processing");
						params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this,"10004", "", oMap.toString()));					
						
						x.http().post(params, new DefaultCommonCallBack(this, false) {
							@Override
							public void onSuccess(String json) {
								super.onSuccess(json);		
								  try {
						         JSONObject obj = new JSONObject(json);
						         JSONObject data = obj.optJSONObject("data");
						         JSONObject state = obj.optJSONObject("status");								         	
				  if (StringUtil.isJSONObjectNotEmpty(data)) {
							 }if (StringUtil.isJSONObjectNotEmpty(state)) {
								 String mCode=state.optString("code");
								 // On "000" the credential and the submitted number are persisted
								 // before finish(), so screens reading these preference keys see
								 // the new values.
								 if ("000".equals(mCode)) {
									 data.optString("user_id");
									 PreferencesUtil.put(MyPhone_Activity.this, "login_credentials", data.optString("login_credentials"));
									 PreferencesUtil.put(MyPhone_Activity.this, "User_Id", data.optString("login_credentials"));
									 PreferencesUtil.put(MyPhone_Activity.this, "my_phone", number);
									 finish();
							 }else {
								 // For non-"000" replies the reason comes from "data" under
								 // ERROR_Param_Format; a key not matched by any case shows no
								 // toast.
								 String err = data.optString("ERROR_Param_Format");
								 switch (err) {
				                 case "mobile_error":
				                	 ToastUtil.TextToast("手机号已经被注册");
				                     break;
				                 case "code_error":
				                	 ToastUtil.TextToast("验证码错误!");
				                     break;
				                 case "code":
				                	 ToastUtil.TextToast("验证码不能为空!");
				                     break;
				                 case "mobile":

				                	 ToastUtil.TextToast("手机号码不能为空或者格式错误!");
				                     break;				                     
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
		}
	}

	//正则表达	手机号码
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3~9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false without running the pattern.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			// matches():字符串是否在给定的正则表达式匹配
			return mobiles.matches(telRegex);
	}
	}
