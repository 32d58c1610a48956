/*
 * Base fragment that builds its root view once and returns the same view on later onCreateView
 * calls, injecting xUtils view annotations and running initData only on the first build.
 * Subclasses supply initView and initData; mContext from onAttach backs the toast and navigation
 * helpers.
 */
package com.torvelio.zbmang.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvelio.zbmang.R;

import org.xutils.x;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    /**
     * Set in onAttach, so the helpers below need the fragment to be attached.
     */
    protected Context mContext;
    /* 标题栏 */
    protected TextView mTvForTitle;
    protected ImageView mImgvForLeft;
    protected ImageView mImgvForRight;
    /* 是否第一次加载 */
    protected boolean isFirstLoad = true;

    /**
     * 初始化布局，返回根布局
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First build only: inflate, inject, then load data; later calls skip all three, so data
        // is not reloaded when the view is requested again.
        if (mRootView == null) {
            mRootView = initView(inflater);
            // Injection is skipped when initView returns null, but initData still runs.
            if (mRootView != null) {
                x.view().inject(this, mRootView);
            }
            initData();
        } else if (mRootView.getParent() != null) {
            // 切换标签后重新显示时复用原布局
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // A view can have only one parent, which is why it is detached above before being returned
        // for a new container.
        return mRootView;
    }

    /**
     * 绑定根布局中的标题栏（title_bar）
     */
    protected void setTitle() {
        // Uses mRootView, which is assigned only after initView returns, so this works from
        // initData or later.
        mImgvForLeft = (ImageView) mRootView.findViewById(R.id.title_left);
        mTvForTitle = (TextView) mRootView.findViewById(R.id.title_text);
        mImgvForRight = (ImageView) mRootView.findViewById(R.id.title_right_img);
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void gotoAct(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void gotoAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
