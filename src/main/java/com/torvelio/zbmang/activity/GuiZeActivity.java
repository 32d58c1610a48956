/*
 * Static screen that shows the withdrawal rules layout under the shared title bar and colour; its
 * only behaviour is a back button that finishes the activity.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;

public class GuiZeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guize);
        setTitle();
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        mTvForTitle.setText("提现规则");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
