/*
 * Shows four tutorial buttons that each open a video, plus a bottom bar for navigation. onCreate
 * sets the layout, injects the views, reads the saved login flag and calls teach, which fetches
 * the tutorial list through Constants.teach. The four file names are read from data.list and bound
 * to the buttons by startText only when the reply's status code is "000", so until then the
 * buttons do nothing on tap. The bottom buttons re-read the login flag on every click and send a
 * logged-out user to the login screen.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.constants.Constants;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Course_Activity extends BaseActivity {
    @ViewInject(R.id.course_but_1)
    private ImageView course_but_1;
    @ViewInject(R.id.course_but_2)
    private ImageView course_but_2;
    @ViewInject(R.id.course_but_3)
    private ImageView course_but_3;
    @ViewInject(R.id.course_but_4)
    private ImageView course_but_4;
    private Boolean lonin;
    @ViewInject(R.id.rb_task1)
    private RadioButton rb1;
    @ViewInject(R.id.rb_task2)
    private RadioButton rb2;
    @ViewInject(R.id.rb_task3)
    private RadioButton rb3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Injection comes after setContentView so the annotated fields can be found in the
        // inflated layout.
        x.view().inject(this);
        mTvForTitle.setText("新手教程");
        // The stored flag defaults to false, so a user who has never logged in counts as logged
        // out.
        lonin = (Boolean) PreferencesUtil.get(this, "Login_State", false);
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    teach();

    }
    private void teach(){
        Constants.teach(this, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONObject state = object.optJSONObject("status");

                    // The reply must have a non-empty "status" object whose "code" is "000". Any
                    // other code, or a parse error caught below, leaves the buttons without
                    // listeners.
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");

                        if ("000".equals(mCode)) {

                            // Each key of list maps one tutorial title to a video file name. A
                            // missing key yields an empty string from optString, so that button
                            // opens the bare attachment path.
                            JSONObject list = data.optJSONObject("list");
                            String image = list.optString("设置微信");
                            String image1 = list.optString("如何做任务");
                            String image2 = list.optString("如何提现");
                            String image3 = list.optString("如何赚提成");
                            startText(image,course_but_1);
                            startText(image1,course_but_2);
                            startText(image2,course_but_3);
                            startText(image3,course_but_4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        });

    }
    /**
     * The file name is captured as final so the listener can build the URI at tap time from the
     * fixed attachment path plus the name. The intent declares the data as an mp4 video so the
     * system picks an app that can play it.
     */
    private void startText(final String image, ImageView course_but_1) {
        course_but_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://api.example/data/attachment/advert/"+image);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);

            }
        });



    }

    @Event({R.id.rb_task1,
            R.id.rb_task2,
            R.id.rb_task3
            })
    private void onclick(View view)
    {
        lonin = (Boolean) PreferencesUtil.get(this, "Login_State", false);//登录后回到本页也要用新的状态
        switch (view.getId())
        {
            case R.id.rb_task1:
                if (lonin)
                {
                    gotoActivity(Recharge_Activity.class);
                }else
                {
                    gotoActivity(Lonin_Activity.class);
                }

                break;
            case R.id.rb_task2:
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb_task3:
              if (lonin)
              {
                  Bundle bundle = new Bundle();
                  bundle.putString("id","16");
                  gotoActivity(bundle,TouPian_Activity.class);
                  // This branch alone calls finish after gotoActivity, closing the tutorial screen
                  // once the target screen is opened.
                  finish();
              }else
              {
                  gotoActivity(Lonin_Activity.class);
              }

                break;

        }
    }

}
