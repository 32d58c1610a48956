/*
 * Shows a bill list in a list view supplied by BaseActivityRefreshLoad. onCreate prepares the
 * refresh/load list through setRefreshLoadListView, then calls initAutoListView. That method fills
 * mData with five entries built in code and attaches a CommonAdapter. The adapter's convert copies
 * each BillTBean's getName, getZong, getDan, getFan, getNumber and getTime values into the
 * bill_item views.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.BillTBean;
import com.torvelio.zbmang.holder.ViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.x;

public class ReturnBill_Activity extends BaseActivityRefreshLoad {


	private CommonAdapter<BillTBean> mAdapter = null;
	private ArrayList<BillTBean> mData = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returnbill_activity);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		setTitle();
		x.view().inject(this);

		// Must come before initAutoListView, which sets the adapter on the base class's
		// mAutoListView.
		setRefreshLoadListView();
		mTvForTitle.setText("账单");
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		initAutoListView();
	}
	private void initAutoListView() {

		mData.add(new BillTBean("玉环小手掌", "20", "10","1","+19", "2016/01/25 3:20:21"));
		mData.add(new BillTBean("玉环小手掌", "200", "5","5","+18", "2016/02/25 3:20:21"));
		mData.add(new BillTBean("玉环小手掌", "64", "10","10","+17", "2016/05/25 3:20:21"));
		mData.add(new BillTBean("玉环小手掌", "52", "20","11","+15", "2016/08/25 3:20:21"));
		mData.add(new BillTBean("玉环小手掌", "49", "30","14","+28", "2016/09/25 3:20:21"));
		// convert is called for each row with the item at that position. It overwrites all six
		// text views, so a recycled row never keeps text from an earlier item.
		mAdapter = new CommonAdapter<BillTBean>(this, mData, R.layout.bill_item) {
			@Override
			public void convert(ViewHolder mHolder, BillTBean item, int position) {
				mHolder.setText(R.id.bill_name,item.getName());
				mHolder.setText(R.id.bill_zong,item.getZong());
				mHolder.setText(R.id.bill_dan,item.getDan());
				mHolder.setText(R.id.bill_fan,item.getFan());
				mHolder.setText(R.id.bill_number,item.getNumber());
				mHolder.setText(R.id.bill_time,item.getTime());
			}
		};
		mAutoListView.setAdapter(mAdapter);
	}




	@Override
	protected void disposeResultData(JSONObject json) {

	}

	@Override
	public void LoadResultData(int what) {

	}

	@Override
	protected void clearResultData() {

	}

	@Override
	protected void notifyDataSetChanged() {

	}
}
