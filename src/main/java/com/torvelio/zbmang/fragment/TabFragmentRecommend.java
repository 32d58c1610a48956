/*
 * Tab fragment that supplies no content: initView returns null, and initData and onCreate add
 * nothing beyond the base class.
 */
package com.torvelio.zbmang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torvelio.zbmang.base.BaseFragment;

public class TabFragmentRecommend extends BaseFragment {

    Bundle bundle = new Bundle();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View initView(LayoutInflater inflater) {

        return null;
    }

    @Override
    public void initData() {

    }
}
