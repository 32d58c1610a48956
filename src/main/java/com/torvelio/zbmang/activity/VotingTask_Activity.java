/*
 * Lists the available voting task kinds in a refreshable list and opens a different voting screen
 * according to the id of the entry tapped. LoadResultData posts the request with this activity as
 * the xUtils callback. The overridden hooks clearResultData, disposeResultData and
 * notifyDataSetChanged empty, fill and redraw the shared list that the adapter from
 * initAutoListView displays. The radio buttons open the task guide or the publishing rules, and
 * onRestart unchecks them.
 */
package com.torvelio.zbmang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.grobal.CommonListener;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;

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

/**
 * 投票任务
 */
public class VotingTask_Activity extends BaseActivityRefreshLoad {


    @ViewInject(R.id.rb_task2)
    private RadioButton rb_task2;
    @ViewInject(R.id.rb_modiftask2)
    private RadioButton rb_modiftask2;
    /**
     * Backing list shared by reference with mAdapter; disposeResultData appends to it and
     * clearResultData empties it, so the list must exist before initAutoListView.
     */
    private List<VotingTaskBean> list;

    private CommonAdapter<VotingTaskBean> mAdapter;
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votiongtask_act);

        // Called before initAutoListView, which attaches the adapter to mAutoListView.
        setRefreshLoadListView();
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();

        x.view().inject(this);

        mAdapter = null;
        mTvForTitle.setText("投票任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = new ArrayList<>();

        initAutoListView();
        // what 0 is the initial load.
        LoadResultData(0);
    }

    private void initAutoListView() {
        mAdapter = new CommonAdapter<VotingTaskBean>(VotingTask_Activity.this, list,
                R.layout.votiongtask_act_item) {
            @Override
            public void convert(ViewHolder mHolder, final VotingTaskBean item, int position) {
                mHolder.setText(R.id.votiong_cbox1, item.getName());
                //选择任务执行
                mHolder.setOnClickListener(R.id.votiong_cbox1, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {

                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        // Ids "16", "17", "18" and "19" pick the target screen, with "18" and "19"
                        // both opening WangDian_Activity; any other id shows an error toast and
                        // stays here. Each target receives the id under "id".
                        switch (item.getId()) {
                            case "16"://图片投票
                                gotoActivity(bundle, TouPian_Activity.class);
                                Log.e("-----------------------------------------", "commonListener: " + item.getId());
                                break;
                            case "17"://微商投票
                                gotoActivity(bundle, WeiShang_Activity.class);
                                break;
                            case "18"://网店投票
                                gotoActivity(bundle, WangDian_Activity.class);
                                break;
                            case "19":
                                gotoActivity(bundle, WangDian_Activity.class);
                                break;
                            default:
                                ToastUtil.show("这是错误的选择");
                        }

                    }
                });
            }
        };
        mAutoListView.setAdapter(mAdapter);
    }


    @Override
    protected void clearResultData() {
        list.clear();
    }

    @Override
    protected void disposeResultData(JSONObject result) {
        Log.e("投票任务", result.toString());
        JSONArray mlist = result.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(mlist)) {
            for (int i = 0; i < mlist.length(); i++) {
                // Each array element is cast to JSONObject; missing id or name fields become empty
                // strings through optString.
                JSONObject obj = (JSONObject) mlist.opt(i);
                String id = obj.optString("id");
                String name = obj.optString("name");
                VotingTaskBean v = new VotingTaskBean(id, name);
                list.add(v);
            }
            //完成请求
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);

            // The number of rows in this response is handed to the list view.
            mAutoListView.setResultSize(mlist.length());
        } else {

            // An empty response hides the rows only if nothing was loaded before: after a first
            // page of 5 entries, an empty later page keeps those 5 visible and EmptyView hidden.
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
        // No page parameter is sent, so every load, refresh or load-more, asks for the same full
        // list.
        data.put("type", "0");
        // The cache key is the request URL followed by 10013 and the map text {type=0}, so it is
        // identical on every load.
        mCacheUrl = "https://backend.example/app.php?m=App&c=api&a=processing10013" + data.toString();//将请求链接与参数当作一个链接。作为缓存
        setBaseRequestParams(mCacheUrl, what);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20000", "", data.toString()));

        x.http().post(params, VotingTask_Activity.this);
    }


    //按钮
    @Event({R.id.rb_task2, R.id.rb_modiftask2})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.rb_task2:  //任务简章
                gotoActivity(Course_Activity.class);
                break;

            case R.id.rb_modiftask2:  //发布规则

                Bundle bundle = new Bundle();
                // ReleaseRule_Activity receives the int 1 under "id".
                bundle.putInt("id", 1);
                gotoActivity(bundle, ReleaseRule_Activity.class);

                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Unchecks both buttons so neither stays selected after returning from the screen it
        // opened.
        rb_task2.setChecked(false);
        rb_modiftask2.setChecked(false);
    }
}
