/*
 * Shows the signed-in user's nickname and a paged list of their withdrawals, each as a date and a
 * negative amount. LoadResultData computes the page to ask for from the rows already held, and
 * caches only the first page. disposeResultData turns each JSON row into a TixianBean in mData,
 * and mAdapter shows that list.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.TixianBean;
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

/**
 * 提现记录
 */
public class WithdrawalsJiLu_Activity extends BaseActivityRefreshLoad {

    @ViewInject(R.id.money_nickname1)
    private TextView money_nickname1;

    private ArrayList<TixianBean> mData;

    private CommonAdapter<TixianBean> mAdapter = null;
    /**
     * Holds the page number sent as "page", starting at 1.
     */
    int firstRow = 1;
    /**
     * Page size sent as "pagesize" and used to compute the next page.
     */
    int listRows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawalsjilu_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);

        setRefreshLoadListView();
        mData = new ArrayList<>();

        mTvForTitle.setText("提现记录");

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The nickname comes from preferences under "my_nickname", with an empty string when it is
        // not set.
        String nicknames = PreferencesUtil.get(this,"my_nickname","").toString();
        money_nickname1.setText(nicknames);

        // The post is asynchronous, so the adapter created next is normally in place before
        // disposeResultData runs.
        LoadResultData(0);
        initAutoListView();
    }

    private void initAutoListView() {
        mAdapter = new CommonAdapter<TixianBean>(WithdrawalsJiLu_Activity.this, mData,
                R.layout.tixian_item) {
            @Override
            public void convert(ViewHolder mHolder, final TixianBean item, int position) {
                mHolder.setText(R.id.time, DateUtil.timeStamp2Date(item.getTime()));
                // Amounts are shown with a leading minus and the 元 suffix, e.g. "-50元" for money
                // "50".
                mHolder.setText(R.id.money, "-" + item.getMoney() + "元");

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
        Log.e("提现记录", result.toString());
        JSONArray mlist = result.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(mlist)) {
            for (int i = 0; i < mlist.length(); i++) {
                JSONObject obj = (JSONObject) mlist.opt(i);
                String money = obj.optString("money");
                String apply_time = obj.optString("apply_time");
                // The id is the row's index within this response, so ids restart at 0 on every
                // page.
                TixianBean v = new TixianBean(i + "", money, apply_time);
                mData.add(v);
            }
            //完成请求
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);

            mAutoListView.setResultSize(mlist.length());
        } else {

            mAutoListView.setResultSize(0);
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
        RequestParams params = new RequestParams("https://backend.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("pagesize", listRows + "");
        if (what == 1) {
            // Integer division gives the next page from loaded rows: 10 rows ask for page 2, 20
            // ask for page 3. A failed load adds no rows, so the same page is requested again, and
            // a short page of 15 rows asks for page 2 once more.
            firstRow = mData.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
            data.put("page", String.valueOf(firstRow));
            // Load-more uses an empty cache key, so only the first page is cached.
            mCacheUrl = "";
        } else {
            firstRow = 1;
            data.put("page", String.valueOf(firstRow));
            // A refresh resets to page 1 and keys the cache on the request URL followed by 20032
            // and the map text.
            mCacheUrl = "https://backend.example/app.php?m=App&c=api&a=processing20032" + data.toString();
        }
        setBaseRequestParams(mCacheUrl, what);

        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20032", "", data.toString()));
        x.http().post(params, WithdrawalsJiLu_Activity.this);
    }


}
