/*
 * Shows a pull-to-refresh, paged list of records requested with status filter 3, where tapping a
 * row opens a detail screen. initData wires the base views, attaches an adapter over mData and
 * fires the first refresh. LoadResultData builds the page parameters, records the cache key and
 * mode in the base class, and posts the request with this fragment as callback. The base class
 * then passes each parsed data object to disposeResultData, which appends PageEntity rows to
 * mData, the same list the adapter displays.
 */
package com.torvelio.zbmang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.activity.PaymentIncentive_Activity;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.PageEntity;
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
import org.xutils.x;

public class PagerFragmentOne extends BaseFragmentRefreshLoad {
    private List<PageEntity> mData = new ArrayList<>();
    private CommonAdapter<PageEntity> mAdapter = null;
    /**
     * firstRow is the 1-based page number sent to the server, listRows the page size, and status a
     * filter value sent as is.
     */
    int firstRow=1, listRows=10, status=3;
    /**
     * Cache key for the current request: the endpoint text plus the parameter map on refresh, and
     * empty on load-more.
     */
    private String macheUrl="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void clearResultData() {
        mData.clear();
    }

    @Override
    void disposeResultData(JSONObject mObject) {
        Log.e("待发PagerFragmentOne",mObject.toString());
        // optJSONArray returns null when "list" is absent or not an array, which then takes the
        // empty branch.
        JSONArray list = mObject.optJSONArray("list");
        if(StringUtil.isJSONArrayNotEmpty(list)){
            for(int i = 0;i < list.length();i++){
                // Each element is cast to JSONObject, and fields are read with optString, so a
                // missing key becomes an empty string.
                JSONObject obj = (JSONObject) list.opt(i);
                String id=obj.optString("id");
                String uid=obj.optString("uid");
                String item_id=obj.optString("item_id");
                String price=obj.optString("price");
                String status=obj.optString("status");
                String add_time=obj.optString("add_time");
                String remark=obj.optString("remark");
                String is_read=obj.optString("is_read");
                String example_time=obj.optString("example_time");
                String remarks=obj.optString("remarks");
                String be_cast=obj.optString("be_cast");
                String name=obj.optString("name");
                String url=obj.optString("url");
                PageEntity pageEntity=new PageEntity(id,uid,item_id,price,status,add_time,remark,is_read,example_time,remarks,be_cast,name,url);
                mData.add(pageEntity);
            }
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);
            // Tells the list how many rows the last page returned.
            mAutoListView.setResultSize(list.length());
        }else if(mData.isEmpty()){
            mAutoListView.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        setFirstLoad(false);
    }

    @Override
    void LoadResultData(int mType) {
        RequestParams params = new RequestParams("https://service.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<String, String>();
        data.put("listRow", ""+listRows);
        data.put("status", ""+status);

        if(mType == 1){//加载
            // The page comes from the rows held, so a failed load does not advance it; 20 rows
            // give 20/10+1 = 3, and 25 rows also give 3.
            firstRow = mData.size() / listRows + 1;//按已载入的行数算下一页，加载失败不跳页
            data.put("firstRow", String.valueOf(firstRow));
            macheUrl="";
        }else{//刷新
            firstRow=1;
            data.put("firstRow", String.valueOf(firstRow));
            // Because only firstRow changes between calls and it is fixed to 1 here, every refresh
            // with the same filter reuses one cache entry.
            macheUrl="https://service.example/app.php?m=App&c=api&a=processing20008"+data.toString();
        }
        // This must run before the post so that the callbacks see the right cache key and mode.
        setBaseRequestParams(macheUrl, mType);
        // The map's toString text is wrapped by PacketUtil with request code "20008" and sent as
        // the requestData form field.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(mContext, "20008", "", data.toString()));
        x.http().post(params, this);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.pageframentone, null);
        return mRootView;
    }
    @Override
    public void initData() {
        setRefreshLoadListView();
        mAdapter = new CommonAdapter<PageEntity>(mContext,mData,R.layout.pageframent_item) {
            @Override
            public void convert(ViewHolder mHolder, final PageEntity item, int position) {

                // optString returns the text "null" for a JSON null, so such rows show the remark
                // instead.
                if(item.getBe_cast().equals("null")){
                    mHolder.setText(R.id.page_one_content,"备注:"+item.getRemarks());
                }else{
                    mHolder.setText(R.id.page_one_content,"被投人:"+item.getBe_cast());
                }
                mHolder.setText(R.id.page_one_time, DateUtil.timeStamp2Date(item.getAdd_time(),""));
                mHolder.setText(R.id.page_one_id,"ID:"+item.getItem_id());
                mHolder.setText(R.id.page_one_number, item.getPrice());
            }
        };
        mAutoListView.setAdapter(mAdapter);

        //设置点击事件
        mAutoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the index into mData, the list backing the adapter.
                PageEntity page=mData.get(position);
                Bundle bundle=new Bundle();
                // The detail screen receives 1 here; the other list fragment sends 2.
                bundle.putInt("duan",1);
                bundle.putString("id",page.getId());
                gotoAct(bundle,PaymentIncentive_Activity.class);
            }
        });
        // The first request is fired after the adapter is attached, so that the response can
        // notify it.
        LoadResultData(0);
    }
}
