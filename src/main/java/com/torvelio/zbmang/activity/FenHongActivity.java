/*
 * Shows a paged list of recommendation bonus records for the current user. onCreate sets up the
 * title bar and the saved nickname, then starts the first page request with LoadResultData(0) and
 * binds mData to the list through a CommonAdapter. LoadResultData posts the request with this
 * activity as the callback. The overridden hooks then clear, fill and refresh mData, which is the
 * one list shared by the adapter and the paging arithmetic. disposeResultData appends one
 * FenHongBean per element of the response's "list" array and switches between the list and the
 * empty view.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.FenHongBean;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FenHongActivity extends BaseActivityRefreshLoad {
    private CommonAdapter<FenHongBean> mAdapter = null;
    private ArrayList<FenHongBean> mData;
    /**
     * One-based page number sent as "page"; it is recomputed on every request rather than
     * incremented.
     */
    int firstRow = 1;
    /**
     * Page size sent as "pagesize"; the next-page arithmetic in LoadResultData divides by this
     * value.
     */
    int listRows = 10;
    @ViewInject(R.id.money_nickname1)
    private TextView money_nickname1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fenhong);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);
        setRefreshLoadListView();
        mData = new ArrayList<>();
        mTvForTitle.setText("推荐分红明细");
        String nicknames = PreferencesUtil.get(this, "my_nickname", "").toString();
        money_nickname1.setText(nicknames);

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The post is asynchronous, so mAdapter is built on the next line before disposeResultData
        // can call mAdapter.getCount.
        LoadResultData(0);
        initAutoListView();
    }

    private void initAutoListView() {
        mAdapter = new CommonAdapter<FenHongBean>(FenHongActivity.this, mData, R.layout.fenhong_item) {
            @Override
            public void convert(ViewHolder mHolder, FenHongBean item, int position) {
                mHolder.setText(R.id.tuijian, "推荐码:" + item.getTuijian());
                // The bean holds a timestamp string, which DateUtil formats for display.
                mHolder.setText(R.id.time, DateUtil.timeStamp2Date(item.getTime()));
                mHolder.setText(R.id.money, "+" + item.getMoney() + "元");
            }
        };
        mAutoListView.setAdapter(mAdapter);
    }

    @Override
    protected void clearResultData() {
        mData.clear();
    }

    @Override
    protected void disposeResultData(JSONObject result) {
        Log.e("推荐分红", result.toString());
        // optJSONArray returns null when "list" is absent, and the emptiness check below handles
        // that as an empty page.
        JSONArray mlist = result.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(mlist)) {
            for (int i = 0; i < mlist.length(); i++) {
                JSONObject obj = (JSONObject) mlist.opt(i);
                String id = obj.optString("id");
                String price = obj.optString("price");
                String apply_time = obj.optString("apply_time");
                String referees = obj.optString("referees");
                FenHongBean v = new FenHongBean(id, referees, price, apply_time);
                mData.add(v);
            }
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);
            // Receives only this page's item count, not the running total held in mData.
            mAutoListView.setResultSize(mlist.length());
        } else {
            mAutoListView.setResultSize(0);
            // An empty page shows the empty view only if nothing was loaded before, so an empty
            // later page keeps the earlier rows on screen.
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
        Map<String, String> data = new HashMap<String, String>();
        data.put("pagesize", listRows + "");
        if (what == 1) {
            // Example with listRows 10: 20 rows loaded gives 20/10+1 = 3, and 25 rows also gives
            // page 3 because of integer division.
            firstRow = mData.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
            data.put("page", String.valueOf(firstRow));
            // Load-more requests pass an empty mCacheUrl to setBaseRequestParams; only the first
            // page gets a non-empty key.
            mCacheUrl = "";

        } else {
            firstRow = 1;
            data.put("page", String.valueOf(firstRow));
            // The key joins the URL, the request code and the params map's toString, so it changes
            // if the page size changes.
            mCacheUrl = "https://api.example/app.php?m=App&c=api&a=processing" + "20035" + data.toString();
        }
        setBaseRequestParams(mCacheUrl, what);
        // The map goes into the packet as HashMap.toString text, "{key=value, ...}", with
        // unspecified key order.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20035", "", data.toString()));
        x.http().post(params, this);
    }
}
