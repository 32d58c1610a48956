/*
 * Shows one rule text: the appeal rules when the "id" extra is 0 and the task-publishing rules
 * when it is 1. onCreate sets the title from id and calls rules(). rules() posts an empty payload
 * under command 20020, takes entry id of the returned list and shows its intro with each numbered
 * item from 2 to 8 on its own paragraph.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReleaseRule_Activity extends BaseActivity {
    @ViewInject(R.id.tv_msf)
    private TextView tv_msf;
    /**
     * Read from the launching intent's extras, it chooses both the title and the list entry shown.
     * List entry 0 must therefore hold the appeal text and entry 1 the publishing text.
     */
    int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.releaserule);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);
        id=getIntent().getExtras().getInt("id");
        // Any other id leaves the title unset but is still used as the list index.
        switch(id)
        {
            case 0:
        mTvForTitle.setText("申诉规则");
                break;
            case 1:
                mTvForTitle.setText("发布任务规则");
                break;
        }

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rules();
    }
    private void rules() {
        // The map is empty, so the payload text is {}.
        Map<String, String> oMap=new HashMap<String, String>();
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseRule_Activity.this, "20020", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    JSONObject object = new JSONObject(str);
                    JSONObject json = object.optJSONObject("data");
                    JSONObject stateObject = object.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(json)) {
                    }
                    if (StringUtil.isJSONObjectNotEmpty(stateObject)) {
                        String code = stateObject.optString("code");
                        if ("000".equals(code)) {
                            // The entry is picked by position, e.g. id 1 picks the second entry in
                            // list.
                            JSONArray array = json.optJSONArray("list");
                            String msf = array.optJSONObject(id).getString("intro");
                            // put each numbered item from 2 to 8 on its own paragraph
                            String withTwo=msf.replaceAll("2、", "\n\n2、");
                            String withThree=withTwo.replaceAll("3、", "\n\n3、");
                            String withFour=withThree.replaceAll("4、", "\n\n4、");
                            String withFive=withFour.replaceAll("5、", "\n\n5、");
                            String withSix=withFive.replaceAll("6、", "\n\n6、");
                            String withSeven=withSix.replaceAll("7、", "\n\n7、");
                            String formatted=withSeven.replaceAll("8、", "\n\n8、");
                            // For example, "1、A2、B" shows as 1、A, an empty line, then 2、B. Item 1
                            // and anything past 8 stay inline.
                            tv_msf.setText(formatted);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
