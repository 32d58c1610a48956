/*
 * Base activity that registers each instance with AppManager on create and removes it on destroy,
 * binds a shared title bar on request, tints the status bar, and offers helpers for starting
 * activities, toasts and decimal formatting.
 */
package com.torvelio.zbmang.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.grobal.AppManager;

import java.text.DecimalFormat;

/**
 * Activity基类：公共标题栏、状态栏颜色、页面跳转
 */
public class BaseActivity extends AppCompatActivity {
    /* 标题栏 */
    protected TextView mTvForTitle;
    protected TextView mTvForTitleRight;
    protected ImageView mImgvForLeft;
    protected ImageView mImgvForRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with finishActivity in onDestroy, so each subclass that calls super is tracked
        // while alive.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 绑定当前布局中的标题栏（title_bar）
     */
    protected void setTitle() {
        // Call after setContentView with a layout that includes these ids; the left icon then
        // finishes the activity.
        mImgvForLeft = (ImageView) findViewById(R.id.title_left);
        mTvForTitle = (TextView) findViewById(R.id.title_text);
        mTvForTitleRight = (TextView) findViewById(R.id.title_right_text);
        mImgvForRight = (ImageView) findViewById(R.id.title_right_img);
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置状态栏颜色
     */
    protected void setColor(Activity activity, int color) {
        // The status bar colour can be set only from API 21; earlier versions keep the theme
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void gotoActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按格式保留小数，如"0.00"
     */
    public String getDoublePrecision(double value, String pattern) {
        // Example: 0.125 with "0.00" gives 0.12, as DecimalFormat rounds half-even by default; it
        // uses the default locale's symbols, so the separator may be a comma.
        return new DecimalFormat(pattern).format(value);
    }
}
