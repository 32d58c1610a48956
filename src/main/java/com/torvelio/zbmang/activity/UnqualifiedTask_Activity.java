/*
 * Shows a titled screen for unqualified tasks and prepares the refresh-and-load list that
 * BaseActivityRefreshLoad provides; tapping the left title icon closes the screen. The overridden
 * load, parse, notify and clear hooks have empty bodies, so mdata and mAdapter are never filled
 * and the list gets no rows from this class.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.RewardBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

public class UnqualifiedTask_Activity extends BaseActivityRefreshLoad {
	
	private CommonAdapter<RewardBean> mAdapter = null;
	private List<RewardBean> mdata = new ArrayList<RewardBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unqualified_activity);
		// x.view().inject(this) binds the annotated views in the layout set just above, so it has
		// to come after setContentView.
		x.view().inject(this);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		
		setTitle();
		setRefreshLoadListView();
		// The title text is set only after setTitle() and setRefreshLoadListView() have run.
		mTvForTitle.setText("不合格任务");
		
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initAutoListView(){
		
	}

	@Override
	public void LoadResultData(int what) {
		
	}

	@Override
	protected void disposeResultData(JSONObject json) {
		
	}

	@Override
	protected void notifyDataSetChanged() {
		
	}

	@Override
	protected void clearResultData() {
		
	} 

}
