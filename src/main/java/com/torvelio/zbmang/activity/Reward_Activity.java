/*
 * Shows a paged list of reward tasks fetched from the server and lets the user take one. onCreate
 * binds the views, sends the page-one request with LoadResultData(0) and attaches the adapter to
 * mdata. The overrides clearResultData, disposeResultData and notifyDataSetChanged empty mdata,
 * append parsed rows to it and redraw the list. Tapping a row's button calls do_task, which posts
 * request code 20005. A reply with status code "000" opens TaskShow_Activity; any other code shows
 * a toast chosen by the error key.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.RewardBean;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.grobal.CommonListener;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//赚钱
public class Reward_Activity extends BaseActivityRefreshLoad{
    @ViewInject(R.id.jaiocheng)
    private TextView jiaocheng;
    @ViewInject(R.id.rb2_reward)
    private RadioButton rb2_reward;
    @ViewInject(R.id.rb3_reward)
    private RadioButton rb3_reward;
    @ViewInject(R.id.atv_content)
    private EditText atv_content;
    private List<VotingTaskBean> list;
    /**
     * Static handle on the running instance, set in onCreate so other classes can reach it;
     * nothing in this class clears it.
     */
    public static Activity arr;
    private CommonAdapter<RewardBean> mAdapter = null;
    /**
     * Holds the rows of every page loaded so far; its size sets the next page number in
     * LoadResultData.
     */
    private List<RewardBean> mdata = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Injection looks the annotated views up in the layout, so it must come after
        // setContentView; before it, jiaocheng and the radio buttons are null.
        x.view().inject(this);
        setRefreshLoadListView();
        mTvForTitle.setText("开始赚钱");
        arr = this;
        jiaocheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(Course_Activity.class);
            }
        });
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requests page one as a refresh (what = 0); the rows reach mdata through
        // disposeResultData.
        LoadResultData(0);
        initAutoListView();

    }

    private void initAutoListView() {
        // convert fills one recycled row from a RewardBean, setting the ID, type, text and price
        // on every call.
        mAdapter = new CommonAdapter<RewardBean>(this, mdata, R.layout.reward_item) {
            @Override
            public void convert(ViewHolder mHolder, final RewardBean item, final int position) {
                mHolder.setText(R.id.reward_nameid, "任务ID:\t" + item.getId());
                mHolder.setText(R.id.reward_nameid1, "任务类型:\t" + item.getCate_name());
                mHolder.setText(R.id.reward_nameid2, item.getBe_cast());
                mHolder.setText(R.id.reward_nameid3, item.getRemarks());
                mHolder.setText(R.id.reward_number, item.getPrice());
                // top_price must be empty or parse as a float, or Float.parseFloat throws. When it
                // is empty, the pin badge is not set, so a recycled row keeps the badge of the row
                // it last showed.
                if (!item.getTop_price().equals("")) {
                    if (Float.parseFloat(item.getTop_price())> 0) {
                        mHolder.setVisibility(R.id.reward_zhiding, View.VISIBLE);
                    } else {
                        mHolder.setVisibility(R.id.reward_zhiding, View.INVISIBLE);
                    }
                }
                // continueX comes from the "continue" field and defaults to 0 when absent, so such
                // a row offers "领任务"; any other value offers "继续任务" with the other background.
                if (item.getContinueX() == 0) {
                    mHolder.setText(R.id.reward_xu, "领任务");
                    mHolder.setTextBackgroundResource(R.id.reward_xu, R.drawable.reward_whree);
                } else {
                    mHolder.setText(R.id.reward_xu, "继续任务");
                    mHolder.setTextBackgroundResource(R.id.reward_xu, R.drawable.reward_too);
                }
                // The listener captures this row's item, so the id sent is that of the tapped row,
                // whatever position the view is later recycled to.
                mHolder.setOnClickListener(R.id.reward_xu, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        do_task(item.getId());
                    }
                });
            }
        };
        mAutoListView.setAdapter(mAdapter);
    }

    private void do_task(final String id) {
        // A null or empty id sends nothing and gives the user no feedback.
        if (!TextUtils.isEmpty(id)) {
            Map<String, String> oMap = new HashMap<>();
            oMap.put("id", id);
            RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
            // The payload is the HashMap's toString, for example "{id=42}", packed under request
            // code 20005.
            params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20005", "", oMap.toString()));
            x.http().post(params, new DefaultCommonCallBack(this, true) {

                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    try {
                        JSONObject object = new JSONObject(json);
                        // getJSONObject throws when "data" is missing; the catch below only prints
                        // it, so no screen opens and no toast shows, even for code "000".
                        JSONObject data = object.getJSONObject("data");
                        JSONObject stats = object.optJSONObject("status");
                        // A missing or empty status object ends the handling silently.
                        if (StringUtil.isJSONObjectNotEmpty(stats)) {
                            String mCode = stats.optString("code");
                            if ("000".equals(mCode)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                gotoActivity(bundle, TaskShow_Activity.class);
                            } else {
                                // optString gives "" for a missing key; that and any unlisted key
                                // match no case, so no toast appears.
                                String err = data.optString("ERROR_Param_Format");
                                switch (err) {
                                    case "time_out":
                                        ToastUtil.TextToast("时间已截止!");
                                        break;
                                    case "repeat":
                                        ToastUtil.TextToast("已经提交过!");
                                        break;
                                    case "id":
                                        ToastUtil.TextToast("任务id为空!");
                                        break;
                                    case "end":
                                        ToastUtil.TextToast("任务已完成！!");
                                        break;
                                    case "frozen":
                                        ToastUtil.TextToast("任务暂时冻结！!");
                                        break;
                                    case "interval":
                                        ToastUtil.TextToast("间隔任务，请等等!");
                                        break;
                                    case "over":
                                        ToastUtil.TextToast("任务已清算!");
                                        break;
                                    case "url":
                                        ToastUtil.TextToast("图片为空!");
                                        break;
                                    case "status_error":
                                        ToastUtil.TextToast("任务不可接!");
                                        break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void clearResultData() {
        // Only empties the rows; disposeResultData appends, so a refresh needs this first or page
        // one would be added after the old rows.
        mdata.clear();
    }

    @Override
    protected void disposeResultData(JSONObject json) {
        Log.e("11111111111",json.toString());
        JSONArray mlist = json.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(mlist)) {
            for (int i = 0; i < mlist.length(); i++) {
                // The cast assumes every array element is a JSON object.
                JSONObject obj = (JSONObject) mlist.opt(i);
                String id = obj.optString("id");
                String cate_id = obj.optString("cate_id");
                String price = obj.optString("price");
                String top_price = obj.optString("top_price");
                String remarks = obj.optString("remarks");
                String end_time = obj.optString("end_time");
                String be_cast = obj.optString("be_cast");
                String cate_name = obj.optString("cate_name");
                int continueX = obj.optInt("continue");


                RewardBean v = new RewardBean(id, cate_id, price, top_price, remarks, end_time, be_cast, cate_name, continueX);

                mdata.add(v);
            }
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);

            // Passes the number of rows in this page to the list view.
            mAutoListView.setResultSize(mlist.length());

        } else {
            // On an empty page the empty view shows only if the adapter has no rows, so a
            // load-more that returns nothing keeps earlier rows visible.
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
    /**
     * firstRow is a page number starting at 1, not a row offset. Each loaded page adds one, so the
     * third page sends firstRow=3 with listRows=10.
     */
    int firstRow = 1;
    int listRows = 10;

    @Override
    public void LoadResultData(int what) {
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("listRows", "" + listRows);
        // what == 1 is a load-more: after one full page of 10 rows, 10 / 10 + 1 gives page 2.
        if (what == 1) {
            firstRow = mdata.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
            data.put("firstRow", String.valueOf(firstRow));
            mCacheUrl = "";
        } else {
            firstRow = 1;
            data.put("firstRow", String.valueOf(firstRow));
            // A refresh builds a cache key from the URL, the request code and the map's string; a
            // load-more passes an empty key instead.
            mCacheUrl = "https://api.example/app.php?m=App&c=api&a=processing20004" + data.toString();
        }
        setBaseRequestParams(mCacheUrl, what);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20004", "", data.toString()));
        // This activity is the callback for the reply.
        x.http().post(params, this);
    }

    /**
     * These ids are bound to onclick by the x.view().inject call in onCreate.
     */
    @Event({R.id.release_sou, R.id.rb1_reward, R.id.rb2_reward, R.id.rb3_reward})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.release_sou:
                // Restarts from page one. The notify below runs at once, before the reply arrives,
                // so it only redraws the current rows.
                LoadResultData(0);
                mAdapter.notifyDataSetChanged();

                break;
            case R.id.rb1_reward:
                gotoActivity(MainActivity.class);
                break;
            case R.id.rb2_reward:
                gotoActivity(RecommendActivity.class);
                break;
            case R.id.rb3_reward:
                gotoActivity(Withdrawals_Activity.class);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unchecks the two tab buttons that open other screens, so they don't stay checked when
        // the user comes back.
        rb2_reward.setChecked(false);
        rb3_reward.setChecked(false);
    }
}
