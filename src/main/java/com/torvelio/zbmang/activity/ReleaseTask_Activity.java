/*
 * Shows the signed-in user's published tasks as a paged list and lets them act on each row.
 * LoadResultData posts a list request with the page size, page number and optional category, and
 * the activity itself receives the reply. disposeResultData turns the returned "list" array into
 * TaskTBean rows in mData, which the CommonAdapter draws. Row buttons start server checks
 * (check_ticket, modify_check) that open other screens, or a freeze/unfreeze confirm dialog whose
 * result updates the row in place. When no category is chosen, each load also fetches the vote
 * task types to fill the category picker anchored on atv_content.
 */
package com.torvelio.zbmang.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.TaskTBean;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.grobal.CommonListener;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.CommonDialogs;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.DefaultDisplayImageOptions;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.PreferencesUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.utils.ToastcenterUtil;
import com.torvelio.zbmang.view.MyDialog;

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

/**
 * 发布任务列表页面
 */
public class ReleaseTask_Activity extends BaseActivityRefreshLoad {

    /**
     * Built in initAutoListView and rebuilt on every onRestart, so row code must not hold on to an
     * old instance.
     */
    private CommonAdapter<TaskTBean> mAdapter=null;
    /**
     * Backing list shared by the adapter and disposeResultData; new pages are appended here, and
     * it is emptied only through clearResultData.
     */
    private ArrayList<TaskTBean> mData = new ArrayList<>();
    /**
     * Vote task types from the last voting_type reply; the picker maps row position p (p > 0) to
     * list entry p - 1.
     */
    private List<VotingTaskBean> list = new ArrayList<>();
    /**
     * Created again on each voting_type reply, so atv_content always opens the latest one.
     */
    ListPopupWindow listPopupWindow;

    @ViewInject(R.id.rb_task1)
    private RadioButton rb1;
    @ViewInject(R.id.rb_task2)
    private RadioButton rb2;
    @ViewInject(R.id.rb_task3)
    private RadioButton rb3;

    /**
     * Page number sent as "firstRow"; it is 1-based and reset to 1 on each refresh.
     */
    int firstRow = 1;
    /**
     * Page size; it is also the divisor used to work out the next page from the rows already
     * loaded.
     */
    int listRows = 10;
    MyDialog myDialog;
    /**
     * Guard for the confirm button in initdialog: true from a freeze/unfreeze request until the
     * handler clears it 5 seconds later.
     */
    boolean isExit=false;

    @ViewInject(R.id.atv_content)
    private EditText atv_content;

    /**
     * Empty means all categories; only the picker's item listener sets it, and the new value is
     * used on the next LoadResultData.
     */
    String cate_id="";

    //防止5秒内用户快速多次点击冻结/解冻按钮
    private Handler mHandler = new Handler(){
        // Any message clears the guard; the only sender is initdialog, which posts message 0 with
        // a 5000 ms delay.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before x.view().inject, or the @ViewInject fields and @Event
        // bindings would find no views.
        setContentView(R.layout.releasetask_activity);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);
        setRefreshLoadListView();
        mTvForTitle.setText("发布任务");

        //左返回箭头点击事件
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myDialog = new MyDialog(this, R.style.AlertDialogStyle);
        // Loads page 1 straight away; onResume runs right after onCreate and loads page 1 again.
        LoadResultData(0);
        //设置AutoList的Adapter
        initAutoListView();
    }

    //任务详情的适配器
    private void initAutoListView() {
        DefaultDisplayImageOptions.getDefaultDisplayImageOptionsRounded(ReleaseTask_Activity.this, 360);
        // Each row is bound from one TaskTBean; rows are recycled, so convert sets every view it
        // may change on each call.
        mAdapter = new CommonAdapter<TaskTBean>(ReleaseTask_Activity.this, mData, R.layout.release_task_item) {
            @Override
            public void convert(ViewHolder mHolder, final TaskTBean item, int position) {
                mHolder.setText(R.id.task_L_id, "任务ID：" + item.getId());
                mHolder.setText(R.id.task_L_leix, "任务类型：" + item.getCate_name());
                mHolder.setText(R.id.task_L_cast, "被投人：" + item.getBe_cast());
                mHolder.setText(R.id.task_L_beizhu, "备注：" + item.getRemarks());
                mHolder.setText(R.id.task_L_fatime, "发布时间：" + DateUtil.timeStamp2Date(item.getDelivery_time(), ""));
                mHolder.setText(R.id.task_L_qian, item.getTotal_price());//金额

                LinearLayout task_L_jiell = mHolder.getView(R.id.task_L_jiell);
                TextView examineCount = mHolder.getView(R.id.shenhei);

                //审核数量
                if(item.getExampine_number().equals("0")){
                    examineCount.setVisibility(View.GONE);
                }else {
                    examineCount.setVisibility(View.VISIBLE);
                    examineCount.setText(item.getExampine_number());
                }

                //能否加票
                if (item.getCan_ticket().equals("1")) {
                    mHolder.setTextColor(R.id.task_L_jiapiao, "加票", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.color_red));
                    mHolder.setTextBackgroundResource(R.id.task_L_jiapiao, R.drawable.reacharge_item_two);
                } else {
                    mHolder.setTextColor(R.id.task_L_jiapiao, "加票", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                    mHolder.setTextBackgroundResource(R.id.task_L_jiapiao, R.drawable.reacharge_item_whree);
                }

                //无截止时间
                if (item.getEnd_time().equals("0")) {
                    task_L_jiell.setVisibility(View.GONE);
                    mHolder.setVisibility(R.id.task_L_zongliang, View.VISIBLE);
                    mHolder.setText(R.id.task_L_zongliang, "总量：" + item.getNumber());
                    mHolder.setText(R.id.task_L_wei, "未完成：" + item.getNot_number());
                    mHolder.setTextColor(R.id.task_L_wei, ContextCompat.getColor(ReleaseTask_Activity.this, R.color.red));
                    mHolder.setText(R.id.task_L_jin, "进行中：" + item.getConduct_number());
                }
                //有截止时间
                else {
                    task_L_jiell.setVisibility(View.VISIBLE);
                    mHolder.setVisibility(R.id.task_L_zongliang, View.INVISIBLE);
                    mHolder.setText(R.id.task_L_wei, "总量：" + item.getNumber());
                    mHolder.setTextColor(R.id.task_L_wei, ContextCompat.getColor(ReleaseTask_Activity.this, R.color.color_black_a));
                    mHolder.setText(R.id.task_L_wei1, "未完成：" + item.getNot_number());
                    mHolder.setText(R.id.task_L_jin, "进行中：" + item.getConduct_number());
                    mHolder.setText(R.id.task_L_jietime, "截止时间：" + DateUtil.timeStamp2Date(item.getEnd_time(), ""));
                }

                // Defaults are set before the status switch because a recycled row may still carry
                // the hidden buttons of a status "3" row.
                mHolder.setVisibility(R.id.task_L_oneshenhe, View.VISIBLE);
                mHolder.setVisibility(R.id.task_L_jiapiao, View.VISIBLE);
                mHolder.setVisibility(R.id.task_L_dongjie, View.VISIBLE);
                mHolder.setVisibility(R.id.task_L_onexiougai, View.VISIBLE);
                mHolder.setVisibility(R.id.task_L_xiougai, View.GONE);

                // The status text decides the action button: "1" offers freeze and keeps modify,
                // "4" offers unfreeze, "3" leaves only the modify button, and the other listed
                // states show a label with modify hidden.
                switch (item.getStatus()) {
                    //冻结
                    case "1":
                        mHolder.setTextColor(R.id.task_L_dongjie, "冻结", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.color_black_a));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_one);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.VISIBLE);//显示
                        break;
                    //数量完成
                    case "2":
                        mHolder.setTextColor(R.id.task_L_dongjie, "数量完成", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_whree);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                    //只显示修改
                    case "3":
                        mHolder.setVisibility(R.id.task_L_xiougai, View.VISIBLE);
                        mHolder.setVisibility(R.id.task_L_oneshenhe, View.GONE);
                        mHolder.setVisibility(R.id.task_L_jiapiao, View.GONE);
                        mHolder.setVisibility(R.id.task_L_dongjie, View.GONE);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                    //解冻
                    case "4":
                        mHolder.setTextColor(R.id.task_L_dongjie, "解冻", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_four);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                    //等待清算
                    case "5":
                        mHolder.setTextColor(R.id.task_L_dongjie, "等待清算", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_whree);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                    //已清算
                    case "6":
                        mHolder.setTextColor(R.id.task_L_dongjie, "已清算", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_whree);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                    //截止
                    case "7":
                        mHolder.setTextColor(R.id.task_L_dongjie, "已截止", ContextCompat.getColor(ReleaseTask_Activity.this, R.color.white));
                        mHolder.setTextBackgroundResource(R.id.task_L_dongjie, R.drawable.reacharge_item_whree);
                        mHolder.setVisibility(R.id.task_L_onexiougai, View.GONE);
                        break;
                }

                //审核
                mHolder.setOnClickListener(R.id.task_L_oneshenhe, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        gotoActivity(bundle, ViewTask_Activity.class);
                    }
                });

                //修改
                mHolder.setOnClickListener(R.id.task_L_onexiougai, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        modify_check(item.getId());
                    }
                });

                //加票
                mHolder.setOnClickListener(R.id.task_L_jiapiao, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {

                        // Status "4" is the frozen state (its button offers unfreeze), so adding
                        // tickets stops here with a toast and no request.
                        if(item.getStatus().equals("4")){
                            ToastcenterUtil.TextToast("任务被冻结不能加票");
                        }else {
                            check_ticket(item.getId());
                        }
                    }
                });

                //冻结/解冻
                mHolder.setOnClickListener(R.id.task_L_dongjie, position, new CommonListener() {
                    @Override
                    public void commonListener(View view, int position) {
                        // Only "1" and "4" open the confirm dialog; a tap on the button in any
                        // other state does nothing.
                        switch (item.getStatus()) {
                            case "1":
                                initdialog(item.getId(),"冻结",item);
                                break;
                            case "4":
                                initdialog(item.getId(),"解冻",item);
                                break;
                        }
                    }
                });
            }
        };
        mAutoListView.setAdapter(mAdapter);
    }

    /**
     * 冻结/解冻
     * @param id
     */
    private void freeze(String id, final TaskTBean item){
        // The map's text form is what PacketUtil packs as the request data, e.g. a map holding
        // only the id.
        Map<String, String> oMap = new HashMap<>();
        oMap.put("id", id);
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseTask_Activity.this,
                "20016", "", oMap.toString()));
        // The second argument of DefaultCommonCallBack is true here and false in voting_type.
        x.http().post(params, new DefaultCommonCallBack(ReleaseTask_Activity.this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.optJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");

                    // Only a status object with code "000" changes anything; other codes and empty
                    // replies are dropped without a message.
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        if ("000".equals(mCode)) {
                            String type = data.optString("type");
                            // The server's "type" becomes the row's new status, so the button
                            // flips between freeze and unfreeze on the redraw below without
                            // waiting for a reload.
                            item.setStatus(type);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the row keeps its old status.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // Network failures are logged only; the row is left as it was.
                Log.e("======================", "onError: " + throwable.toString());
            }
        });
    }

    //刷新
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back, so changes made in the screens opened
        // from a row show up here.
        LoadResultData(0);
    }

    @Override
    protected void clearResultData() {
        // Empties the shared list; disposeResultData only appends.
        mData.clear();
    }

    //解析Json   发布任务
    @Override
    protected void disposeResultData(JSONObject result) {
        Log.e("我的任务Json数据",result.toString());

        // Only the "list" array is read from the result; a missing or empty array leads to the
        // else branch.
        JSONArray list = result.optJSONArray("list");

        if (StringUtil.isJSONArrayNotEmpty(list)) {
            for (int i = 0; i < list.length(); i++) {
                // Each entry is read with opt* calls, so a missing field becomes an empty string
                // rather than an exception.
                JSONObject obj = (JSONObject) list.opt(i);
                String id = obj.optString("id");
                String cate_id = obj.optString("cate_id");
                String total_price = obj.optString("total_price");
                String add_time = obj.optString("add_time");
                String remarks = obj.optString("remarks");

                String number = obj.optString("number");
                String end_time = obj.optString("end_time");
                String delivery_time = obj.optString("delivery_time");
                String status = obj.optString("status");
                String finish_time = obj.optString("finish_time");

                String cate_name = obj.optString("cate_name");
                String conduct_number = obj.optString("conduct_number");
                // The not-done count is parsed as an int and is 0 when missing; the other counts
                // stay strings.
                int not_number = obj.optInt("not_number");
                String be_cast = obj.optString("be_cast");

                String exampine_number = obj.optString("exampine_number");
                String can_ticket = obj.optString("can_ticket");

                TaskTBean v = new TaskTBean(id, cate_id, total_price, add_time, remarks,
                        number, end_time, delivery_time, status, finish_time,
                        cate_name, conduct_number, not_number, be_cast, exampine_number,can_ticket);
                mData.add(v);
            }
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);
            // Passes the size of this page to the list view, e.g. 10 for a full page and 4 for a
            // short last page.
            mAutoListView.setResultSize(list.length());
        } else {
            // An empty page reports size 0, but the empty view appears only when the adapter holds
            // no rows, so an empty load-more page keeps the rows already shown.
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

    //加载已发布的任务列表
    @Override
    public void LoadResultData(int what) {
        // Login state comes from preferences and defaults to false, so without a stored flag only
        // the toast is shown and nothing is requested.
        boolean login = (boolean) PreferencesUtil.get(ReleaseTask_Activity.this, "Login_State", false);
        if (login) {
            RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");

            Map<String, String> data = new HashMap<>();
            data.put("listRows", listRows + "");

            // A chosen category filters the list; with none chosen, the vote types are fetched
            // again and the picker rebuilt on each load.
            if(!cate_id.equals("")){
                data.put("cate_id", cate_id);
            }else {
                voting_type();
            }

            if (what == 1) {
                // With 20 rows loaded this gives 20 / 10 + 1 = 3; with 25 rows it also gives 3, so
                // the short page is asked for again.
                firstRow = mData.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
                data.put("firstRow", String.valueOf(firstRow));
                // Load-more requests get an empty cache key, while a refresh uses a key built from
                // the address, the request code and the map text.
                mCacheUrl = "";
            } else {
                firstRow = 1;
                data.put("firstRow", String.valueOf(firstRow));
                mCacheUrl = "https://app.example/app.php?m=App&c=api&a=processing" + "20003"+data.toString();
            }

            // Hands the cache key and the load kind to the base class before the request is sent.
            setBaseRequestParams(mCacheUrl, what);

            params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseTask_Activity.this, "20003", "", data.toString()));
            // The activity itself is the callback, so the reply comes back through the base
            // class's handling.
            x.http().post(params, this);
        } else {
            ToastUtil.show("请登录");
        }
    }


    @Event({R.id.rb_task1, R.id.rb_task2, R.id.rb_task3,R.id.release_sou})
    private void onclick(View v) {
        switch (v.getId()) {
            //充值
            case R.id.rb_task1:
                gotoActivity(Recharge_Activity.class);
                break;
            //发布任务
            case R.id.rb_task2:
                gotoActivity(MainActivity.class);
                break;
            //发布投票
            case R.id.rb_task3:
                Bundle b = new Bundle();
                // Passes the fixed id "16" to the vote screen, then closes this list.
                b.putString("id", "16");
                gotoActivity(b, TouPian_Activity.class);
                finish();
                break;

            //刷新
            case R.id.release_sou:
                // Reloads page 1; the redraw right after runs on the current data, before the
                // reply arrives.
                LoadResultData(0);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 加票
     */
    public void check_ticket(final String id) {
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseTask_Activity.this, "20026", "", data.toString()));

        // Same request shape as freeze; the reply decides whether the ticket screen opens.
        x.http().post(params, new DefaultCommonCallBack(ReleaseTask_Activity.this, true) {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // getJSONObject throws when "data" is missing, so such a reply ends in the
                    // catch block with only a stack trace.
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");

                    if (StringUtil.isJSONObjectNotEmpty(data)) {
                    }
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        // 通过code判断请求结果，000没有错误，其他为错误
                        if ("000".equals(mCode)) {
                            // On success, type "0" only shows a toast and "1" opens
                            // TaskTicket_Activity with this id; any other type does nothing.
                            switch (data.optString("type")) {
                                case "0":
                                    ToastcenterUtil.TextToast("加票时间已截止");
                                    break;
                                case "1":
                                    Bundle b = new Bundle();
                                    b.putString("id", id);
                                    gotoActivity(b, TaskTicket_Activity.class);
                                    break;
                            }
                        } else {
                            // On failure, the reason is read from "ERROR_Param_Format" in the data
                            // object; unlisted reasons show nothing.
                            switch (data.optString("ERROR_Param_Format")) {
                                case "id":
                                    ToastUtil.show("id 为空");
                                    break;
                                //该任务未完成
                                case "no_finish":
                                    ToastUtil.show("加票时间已截止！!");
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


    /**
     * 修改任务判断
     */
    public void modify_check(final String id ) {
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("id", id);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseTask_Activity.this, "20029", "", data.toString()));

        // Same flow as check_ticket, with different messages and ModifyTask_Activity as the
        // target.
        x.http().post(params, new DefaultCommonCallBack(ReleaseTask_Activity.this, true) {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");

                    if (StringUtil.isJSONObjectNotEmpty(data)) {
                    }
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        // 通过code判断请求结果，000没有错误，其他为错误
                        if ("000".equals(mCode)) {
                            // Type "1" opens the edit screen for this id; "0" only shows a toast.
                            switch (data.optString("type")) {
                                case "0":
                                    ToastUtil.show("不能修改");
                                    break;
                                case "1":
                                    Bundle b = new Bundle();
                                    b.putString("id", id);
                                    gotoActivity(b, ModifyTask_Activity.class);
                                    break;
                            }
                        } else {
                            // Only the "id" and "id_error" reasons produce a toast; others are
                            // silent.
                            switch (data.optString("ERROR_Param_Format")) {
                                case "id":
                                    ToastUtil.show("id 为空");
                                    break;
                                case "id_error":
                                    ToastUtil.show("任务id有误!");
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



    //投票任务类型
    private void voting_type() {
        RequestParams params = new RequestParams("https://app.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        // Asks for the type list with type "3"; the reply is parsed by
        // VotingTaskBean.setjsonVotion.
        data.put("type", "3");
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ReleaseTask_Activity.this, "20000", "", data.toString()));

        x.http().post(params, new DefaultCommonCallBack(ReleaseTask_Activity.this, false) {

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Replaces the stored types, then rebuilds the picker from them.
                list = VotingTaskBean.setjsonVotion(json, null);
                showListPopulWindow(list);
            }
        });
    }

    //展示选择器
    private void showListPopulWindow(final List<VotingTaskBean> list) {
        final List<String> names = new ArrayList<>();
        // The "all" entry takes position 0, so names are shifted one place from the type list.
        names.add("全部");
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getName());
        }
        listPopupWindow = new ListPopupWindow(ReleaseTask_Activity.this);
        listPopupWindow.setAdapter(new ArrayAdapter<>(ReleaseTask_Activity.this, android.R.layout.simple_list_item_1, names));
        listPopupWindow.setAnchorView(atv_content);
        listPopupWindow.setModal(true);
        // Making the field unfocusable stops typing, so a tap goes to the click listener and opens
        // the popup.
        atv_content.setFocusable(false);
        atv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPopupWindow.show();
            }
        });
        //设置项点击监听
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                atv_content.setText(names.get(position));
                // Position 0 clears the filter; position 2, for example, picks
                // list.get(1).getId().
                if (position == 0) {
                    cate_id = "";
                } else {
                    cate_id = list.get(position - 1).getId();
                }
                // Choosing an item only stores cate_id and the shown name; the list reloads with
                // it on the next LoadResultData.
                listPopupWindow.dismiss();
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears all three radio buttons so none stays checked after returning from the screen one
        // of them opened.
        rb1.setChecked(false);
        rb3.setChecked(false);
        rb2.setChecked(false);

        // Builds a new adapter over the same mData and sets it on the list; onResume then reloads
        // page 1.
        initAutoListView();
    }

    //冻结/解冻
    private void initdialog(final String taskId, final String action, final TaskTBean item) {
        CommonDialogs dialog = new CommonDialogs(ReleaseTask_Activity.this, R.style.MyDialogStyle);
        // The message holds the task id and the action word passed in, either freeze or unfreeze.
        dialog.setContent("任务ID" + taskId + ",确定要" + action + "吗？");

        dialog.setLeftBtnText("取消");
        dialog.setRightBtnText("确认");
        dialog.setListener(new CommonDialogs.DialogClickListener() {
            @Override
            public void onLeftBtnClick(Dialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onRightBtnClick(Dialog dialog) {
                // The first confirm within 5 seconds sends the request; further confirms in that
                // window only show the too-frequent message.
                if(!isExit){
                    //点击事件
                    isExit = true;
                    freeze(taskId,item);
                    // The delayed message resets isExit through mHandler, which ends the 5-second
                    // lock.
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                    // Page 1 is reloaded at once, next to the freeze request rather than after its
                    // reply, so the two replies may arrive in either order.
                    LoadResultData(0);
                }else{
                    myDialog.setMsgText("您的操作太频繁了");
                    myDialog.show();
                }
                // The dialog closes in both branches, whether or not a request was sent.
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
