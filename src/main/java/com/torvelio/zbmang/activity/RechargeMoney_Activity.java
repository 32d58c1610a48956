/*
 * Shows a recharge summary: nickname, recharge total, recharge reward and registration time, each
 * in a LinearText row. onCreate labels the left side of the four rows and wires the bottom radio
 * group. record() then posts request code 20030 with an empty map, and fills the right side of the
 * rows only when the reply's status code is "000".
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.LinearText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
* 充值总额
* */
public class RechargeMoney_Activity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargemoney_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // inject must run before group_rmoney and the LinearText fields are touched below; until
        // then they are null.
        x.view().inject(this);
        mTvForTitle.setText("充值总额");

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the second and third buttons navigate. The group reports only selection changes, so
        // a checked button opens nothing when tapped again until onRestart clears the group.
        group_rmoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck() on return calls this with the button it unchecks, then with -1: neither navigates
                if (checkedId == View.NO_ID || !((RadioButton) group.findViewById(checkedId)).isChecked()) return;
                switch (checkedId){
                    case R.id.rb_rmoney2:
                        showToast("我的推荐码");
                        gotoActivity(RecommendActivity.class);
                        break;
                    case R.id.rb_rmoney3:
                        showToast("提现");
                        gotoActivity(Withdrawals_Activity.class);
                        break;

                }
            }
        });
        // Only the left icon and label are set here; the right side stays empty until record()
        // gets a "000" reply.
        money_nickname1.setlefaText(R.mipmap.frg_mine_select,"昵称");
        money_money1.setlefaText(R.mipmap.mine_rednum_a,"充值总额");
        money_mone.setlefaText(R.mipmap.mine_rednum_a,"充值奖励");
        money_time.setlefaText(R.mipmap.reg_time,"注册时间");
        record();
    }
    @ViewInject(R.id.group_rmoney)
    private RadioGroup	group_rmoney;
    @ViewInject(R.id.rb_rmoney2)
    private RadioButton rb_rmoney2;
    @ViewInject(R.id.rb_rmoney3)
    private RadioButton rb_rmoney3;
    /**
     * xUtils binds these three rows to toasts that echo their label; money_mone has no handler.
     */
    @Event(value = {R.id.money_nickname1,R.id.money_money1,R.id.money_time1})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.money_nickname1:
                ToastUtil.show("昵称");
                break;
            case R.id.money_money1:
                ToastUtil.show("总额");
                break;
            case R.id.money_time1:
                ToastUtil.show("注册时间");
                break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the group on return so that tapping the same button again fires the listener
        // and navigates again.
        group_rmoney.clearCheck();
    }
      @ViewInject(R.id.money_nickname1) private LinearText money_nickname1;
      @ViewInject(R.id.money_money1) private LinearText money_money1;
      @ViewInject(R.id.money_mone) private LinearText money_mone;
      @ViewInject(R.id.money_time1) private LinearText money_time;
     private void record() {
        // The map stays empty, so the packet's data text is {}.
        Map<String, String> oMap = new HashMap<String, String>();
         RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
         params.addBodyParameter("requestData",
                 PacketUtil.getRequestPacket(this,"20030", "", oMap.toString()));
         // DefaultCommonCallBack is created with true. Its own onSuccess runs first, then this
         // override parses the reply.
         x.http().post(params,new DefaultCommonCallBack(this,true){
             @Override
             public void onSuccess(String result) {
                 super.onSuccess(result);
                 try {
                     JSONObject obj=new JSONObject(result);
                     JSONObject data=obj.optJSONObject("data");
                     JSONObject state=obj.optJSONObject("status");
                     // Rows update only when status is a non-empty object whose code is "000"; any
                     // other reply leaves them blank.
                     if (StringUtil.isJSONObjectNotEmpty(state)) {
                         String mCode = state.optString("code");
                         if ("000".equals(mCode)) {
                          // Unlike the opt calls, getJSONObject throws JSONException when list is
                          // missing or not an object. The catch below prints the trace and the
                          // rows stay blank.
                          JSONObject list=data.getJSONObject("list");
                             money_nickname1.setrightText(0,list.optString("nickname"));
                             money_money1.setrightText(0,list.optString("total"));
                             money_mone.setrightText(0,list.optString("recharge"));
                             // reg_time is passed as text with an empty format string, and
                             // DateUtil decides the output.
                             money_time.setrightText(0, DateUtil.timeStamp2Date(list.optString("reg_time"),""));
                         }
                     }

                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         });
    }
}
