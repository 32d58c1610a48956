/*
 * Hosts three bottom tabs, a press-back-twice exit, and an app version check at startup. The tabs
 * live in a FragmentTabHost that is driven by a RadioGroup. The login flag, read once in
 * initFragmentTabHost, decides whether the second and third buttons switch tabs or open
 * Lonin_Activity. update posts a version request and opens UpdateActivity whenever the returned
 * version differs from the local one. Back presses go through exit, which uses isExit and mHandler
 * as a two-second window for the second press.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.application.AppContext;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.fragment.TabFragmentInd;
import com.torvelio.zbmang.fragment.TabFragmentMessage;
import com.torvelio.zbmang.fragment.TabFragmentRecommend;
import com.torvelio.zbmang.grobal.AppManager;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends BaseActivity {

    /**
     * True only during the two seconds after a first back press; a second press inside that window
     * exits the app.
     */
    boolean isExit;
    /**
     * Read only in initFragmentTabHost, so it reflects the stored login state at the time this
     * activity was created.
     */
    private Boolean lonin;
    @ViewInject(R.id.group)
    private RadioGroup mGroup;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rb3)
    private RadioButton rb3;
    private FragmentTabHost mFragmentTabHost;
    /**
     * Last tab actually shown, either 0 or 2; the rb2 branch uses it to re-select the previous
     * button.
     */
    private int index = 0;
    private Boolean two = true;
    private Bundle bundle = new Bundle();
    /**
     * Any message clears the exit flag; exit posts one two seconds after the first back press.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //注册控件
        x.view().inject(this);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        initFragmentTabHost();
        update();
    }

    private void initFragmentTabHost() {
        lonin = (Boolean) PreferencesUtil.get(this, "Login_State", false);
        mFragmentTabHost = (FragmentTabHost) findViewById(R.id.act_main_ftb);
        // Fragments are placed in act_main_fl; the three tabs below are indexed 0 to 2 in the
        // order they are added.
        mFragmentTabHost.setup(this, this.getSupportFragmentManager(), R.id.act_main_fl);
        String Tab1 = getString(R.string.index);
        String Tab2 = getString(R.string.mine);
        String Tab3 = getString(R.string.message);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(Tab1).setIndicator(Tab1), TabFragmentInd.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(Tab2).setIndicator(Tab2), TabFragmentRecommend.class, null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(Tab3).setIndicator(Tab3), TabFragmentMessage.class, null);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        mFragmentTabHost.setCurrentTab(0);
                        index = 0;
                        break;
                    case R.id.rb2:
                        // When logged in, rb2 opens RecommendActivity and re-checks the previous
                        // button. For example, with index 0 it checks rb1, which re-enters this
                        // listener and calls setCurrentTab(0). Tab 1 is never made current here.
                        if (lonin) {
                            if (two) {
                                if (index == 0) {
                                    gotoActivity(RecommendActivity.class);
                                    rb1.setChecked(true);
                                    mFragmentTabHost.setCurrentTab(0);
                                } else if (index == 2) {
                                    gotoActivity(RecommendActivity.class);
                                    rb3.setChecked(true);
                                    mFragmentTabHost.setCurrentTab(2);
                                }
                            }
                        }
                        else {
                            gotoActivity(Lonin_Activity.class);
                        }
                        break;
                    case R.id.rb3:
                        // Tab 2 opens only for a logged-in user; otherwise the login screen is
                        // started.
                        if (lonin) {
                            index = 2;
                            rb3.setChecked(true);
                            mFragmentTabHost.setCurrentTab(2);
                        } else {
                            gotoActivity(Lonin_Activity.class);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is skipped, so the default handling that would close the
        // activity does not run and exit decides instead.
        boolean taskHasFinished = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            taskHasFinished = false;
        } else {
            taskHasFinished = super.onKeyDown(keyCode, event);
        }
        return taskHasFinished;
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Clears isExit after 2000 ms.
            mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
        } else {
            // A second back press inside the window calls AppExit.
            AppManager.getAppManager().AppExit(this);
        }
    }
    private void update() {
        Map<String, String> oMap = new HashMap<>();
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20033", "", oMap.toString()));
        x.http().post(params, new DefaultCommonCallBack(MainActivity.this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // getJSONObject throws when "data" or "list" is missing; the catch then skips
                    // the update screen.
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject list = data.getJSONObject("list");
                    String version = list.optString("version_number");
                    String release_notes = list.optString("release_notes");
                    String uploadurl = list.optString("url");
                    // Compares the server's version_number with the local version code as strings.
                    // Example: "5" and code 5 match, so nothing opens. Any mismatch, including a
                    // lower server value, opens UpdateActivity.
                    String gVersionName = AppContext.getVersionCode(MainActivity.this) + "";
                    if (!(version.equals(gVersionName))) {
                        Intent intent=new Intent(MainActivity.this,UpdateActivity.class);
                        intent.putExtra("version",version);
                        intent.putExtra("release_notes",release_notes);
                        intent.putExtra("uploadurl",uploadurl);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
