/*
 * Shows a static "about us" page: it sets the layout, applies the shared bage colour through
 * setColor, sets the title text and makes the back arrow call finish().
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;

import org.xutils.x;

//关于我们
public class MyWeActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myweour);
		setColor(this, ContextCompat.getColor(this,R.color.bage));
		setTitle();
		x.view().inject(this);
		mTvForTitle.setText("关于我们");
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
