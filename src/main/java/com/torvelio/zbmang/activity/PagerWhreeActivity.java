/*
 * Shows a pageable list of unqualified tasks, ten rows per request, fetched by posting request
 * code 20014 to the processing endpoint. LoadResultData builds the request and passes this
 * activity to xUtils as the callback. disposeResultData takes a response object, appends its
 * records to mData (the list the adapter draws) and tells the list view how many arrived.
 * clearResultData and notifyDataSetChanged are overridden hooks that empty and redraw that list.
 * Tapping a row opens a detail screen with that row's id, and three bottom radio buttons move
 * between screens.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.PageEntity;
import com.torvelio.zbmang.holder.ViewHolder;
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

public class PagerWhreeActivity extends BaseActivityRefreshLoad {
    /**
     * Created in initAutoListView over mData; disposeResultData reads its getCount() to decide
     * whether to show the empty view.
     */
    private CommonAdapter<PageEntity> mAdapter = null;
    /**
     * Rows loaded so far, across all pages. Its size sets the next page number in LoadResultData,
     * and click positions index into it.
     */
    private List<PageEntity> mData = new ArrayList<PageEntity>();
    /**
     * Page counter sent as "firstRow". It goes 1, 2, 3 with each loaded page, not 1, 11, 21, even
     * though listRows is 10.
     */
    int firstRow = 1;
    /**
     * Page size, sent as listRow. It is also the divisor that turns the loaded row count into a
     * page number.
     */
    int listRows = 10;
    /**
     * xUtils binds this handler to the three bottom buttons once inject has run. The second button
     * just closes this screen, and the other two open another screen.
     */
    @Event({R.id.rb_task1, R.id.rb_task2, R.id.rb_task3})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.rb_task1:
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb_task2:
                finish();
                break;
            case R.id.rb_task3:
                gotoActivity(Withdrawals_Activity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unqualified_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Fills rb1 to rb3 and binds onclick; it must run before onRestart touches those buttons.
        x.view().inject(this);
        setRefreshLoadListView();
        mTvForTitle.setText("不合格任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                finish();
            }
        });
        initAutoListView();

    }
    /**
     * Builds the adapter and wires row clicks. It then starts the first load with what 0, so page
     * 1 is fetched with a cache key.
     */
    public void initAutoListView() {
        setRefreshLoadListView();
        mAdapter = new CommonAdapter<PageEntity>(this,mData,R.layout.rewardwhree_item) {
            @Override
            public void convert(ViewHolder mHolder, PageEntity item, int position) {
                // Each row shows the task id, the price and the be_cast person; the other parsed
                // fields stay on the entity but are not drawn.
                mHolder.setText(R.id.whree_nameid,"任务ID:"+item.getItem_id());
                mHolder.setText(R.id.whree_number,item.getPrice());
                mHolder.setText(R.id.whree_nameid1,"被投人:"+item.getBe_cast());
            }
        };
        mAutoListView.setAdapter(mAdapter);
        mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageEntity page= mData.get(position);
                Bundle bundle = new Bundle();
                // Passes the record's own id under "id", not its item_id.
                bundle.putString("id",page.getId());
                gotoActivity(bundle,UnqualifiedTaskTo_Activity.class);
            }
        });
        LoadResultData(0);
    }
    //加入list的东西每次都应该清空
    @Override
    protected void clearResultData() {
        mData.clear();
    }
    /****************************结果处理=====************************/
    @Override
    protected void disposeResultData(JSONObject json) {
        Log.e("不合格任务json", json.toString() + "");
        JSONArray list = json.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(list)) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = (JSONObject) list.opt(i);
                // optString gives an empty string for a missing key and the text "null" for a JSON
                // null, so every field here is a non-null String.
                String id = obj.optString("id");
                String uid = obj.optString("uid");
                String item_id = obj.optString("item_id");
                String price = obj.optString("price");
                String status = obj.optString("status");
                String add_time = obj.optString("add_time");
                String remark = obj.optString("remark");
                String is_read = obj.optString("is_read");
                String example_time = obj.optString("example_time");
                String remarks = obj.optString("remarks");
                String be_cast = obj.optString("be_cast");
                String name = obj.optString("name");
                String url = obj.optString("url");
                PageEntity  pageEntity=new PageEntity(id,uid,item_id,price,status,add_time,remark,is_read,example_time,
                        remarks,be_cast,name,url);
                mData.add(pageEntity);

            }
            // A non-empty page hides the empty view and shows the list. Rows are appended, so
            // earlier pages stay in mData.
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);
            //填充了数据
            mAutoListView.setResultSize(list.length());
        } else {
            //否则更新视图
            mAutoListView.setResultSize(0);
            //判断这个视图的任务是不是有值得
            if (mAdapter.getCount() == 0){
               //没有就显示这个空数据的界面
                EmptyView.setVisibility(View.VISIBLE);
            }else{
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
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("listRow", listRows + "");
        // A what of 1 means load-more: it asks for the page after the loaded rows and passes an empty cache key. Any
        // other value restarts at page 1 and builds the cache key from the URL, the code "20014"
        // and the map's text.
        if (what == 1) {
            // With 20 rows loaded this gives 20 / 10 + 1 = 3. With 27 rows, integer division also
            // gives 3, so a short last page is requested again.
            firstRow = mData.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
            data.put("firstRow", String.valueOf(firstRow));
            mCacheUrl = "";
        } else {
            firstRow = 1;
            data.put("firstRow", String.valueOf(firstRow));
            // The key text holds both map entries, so identical first-page requests produce the
            // same key.
            mCacheUrl = "https://app.example/app.php?m=App&c=api&a=processing20014" + data.toString();
        }
        setBaseRequestParams(mCacheUrl, what);
        // The server receives only requestData, a packet built from code 20014 and the map's text.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20014", "", data.toString()));
        // This activity is the xUtils callback, so the reply arrives in its own or its base
        // class's callback methods.
        x.http().post(params, this);
    }

    @ViewInject(R.id.rb_task1)
    private RadioButton rb1;
    @ViewInject(R.id.rb_task2)
    private RadioButton rb2;
    @ViewInject(R.id.rb_task3)
    private RadioButton rb3;
    /**
     * Unchecks all three buttons when the user comes back, so none stays selected after it opened
     * another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        rb1.setChecked(false);
        rb2.setChecked(false);
        rb3.setChecked(false);
    }
}
