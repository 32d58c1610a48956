/*
 * Shows the user's messages in a paged list, ten rows per page, loaded through the refresh-load
 * base class. onCreate sets up the title bar, injects views, creates the list and its adapter,
 * then loads page 1. disposeResultData appends each page's rows to mlist, which the adapter shows,
 * and switches the empty view. Loading more derives the next page from the rows already held. The
 * two radio buttons open other screens.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.MessageBean;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//消息页面

public class MyMessageActivity extends BaseActivityRefreshLoad {


	@ViewInject(R.id.rb_view1)
	private RadioButton rb1;
	@ViewInject(R.id.rb_view2)
	private RadioButton rb2;
	/**
	 * Rows shown by mAdapter. It is never replaced, only cleared and appended to.
	 */
	private List<MessageBean.ListBean> mlist;
	/**
	 * Rows per page. It is sent as num and divides the held row count to find the next page.
	 */
	private int mPageSize = 10;
	private int mPage = 1;
	private CommonAdapter<MessageBean.ListBean> mAdapter = null;
	private MessageBean mdata = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_activity);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		initData();
		x.view().inject(this);
		setRefreshLoadListView();
		//初始化list
		mlist = new ArrayList<>();
		//初始化adapter
		initAutoListView();
		LoadResultData(0);

	}

	//初始化数据
	private void initData() {
		setTitle();
		mTvForTitle.setText("我的消息");
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
			}
		});
	}


	private void initAutoListView() {

		mAdapter = new CommonAdapter<MessageBean.ListBean>(this, mlist, R.layout.message_activity_item) {

			@Override
			public void convert(ViewHolder mHolder, MessageBean.ListBean item, int position) {
				//加载界面数据


				mHolder.setText(R.id.message_time, DateUtil.timeStamp2Date(item.getAdd_time(), ""));
				mHolder.setText(R.id.message_mes, item.getInfo());

			}
		};
		mAutoListView.setAdapter(mAdapter);
	}

	@Override
	protected void clearResultData() {
		mlist.clear();
	}

	@Override
	protected void disposeResultData(JSONObject result) {

		Log.e("JSONObject返回的数据", result.toString());

		JSONArray list = result.optJSONArray("list");
		//把数据放到bean类中
		String count = result.optString("count");
		mdata = new MessageBean(count, mlist);
		if (StringUtil.isJSONArrayNotEmpty(list)) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = (JSONObject) list.opt(i);

				String id = obj.optString("id");
				String info = obj.optString("info");
				String add_time = obj.optString("add_time");
				//放到集合中
				MessageBean.ListBean data = new MessageBean.ListBean(id, info, add_time);
				//list的集合中
				mlist.add(data);
			}

			EmptyView.setVisibility(View.GONE);
			mAutoListView.setVisibility(View.VISIBLE);
			// The row count of this page is passed on, and 0 is passed when the page is empty.
			mAutoListView.setResultSize(list.length());
		} else {
			mAutoListView.setResultSize(0);
			// With no new rows, the empty view shows only if the adapter holds nothing. An empty
			// later page therefore keeps earlier rows visible.
			if (mAdapter.getCount() == 0) {
				EmptyView.setVisibility(View.VISIBLE);
			} else {
				EmptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();


	}

	@Override
	public void LoadResultData(int what) {
		RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
		Map<String, String> data = new HashMap<>();
		//多少条数据
		data.put("num", mPageSize + "");
		if (what == 1) {
			// For example, 20 held rows give page 3, and 25 held rows after a short page also give
			// 3.
			mPage = mlist.size() / mPageSize + 1;//按已载入的行数算下一页，加载失败不跳页
			data.put("page", String.valueOf(mPage));
			// Load-more requests use an empty cache key. First loads key on the URL followed by
			// the page-1 map string.
			mCacheUrl = "";
		} else {
			mPage = 1;
			data.put("page", String.valueOf(mPage));
			mCacheUrl = "https://api.example/app.php?m=App&c=api&a=processing10013" + data.toString();
		}
		setBaseRequestParams(mCacheUrl, what);
		params.addBodyParameter("requestData", PacketUtil.getRequestPacket(MyMessageActivity.this, "10013", "", data.toString()));
		x.http().post(params, this);
	}

	@Event({R.id.rb_view1, R.id.rb_view2})
	private void onclick(View v) {
		switch (v.getId()) {
			case R.id.rb_view1:
				// Each radio button opens another screen through gotoActivity instead of filtering
				// this list.
				gotoActivity(MainActivity.class);
				break;
			case R.id.rb_view2:
				gotoActivity(MyWantToAskActivity.class);
				break;
		}
	}
}
