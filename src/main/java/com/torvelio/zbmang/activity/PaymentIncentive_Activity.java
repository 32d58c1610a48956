/*
 * Lists reward records for the id passed in, in one of two modes chosen by the duan extra: 1 shows
 * rewards still to be paid, 2 shows rewards already paid. onCreate reads duan and id from the
 * intent and sets the title. initAutoListView then builds the adapter and loads with what 0.
 * LoadResultData posts request code 20009 carrying only the id, so what decides only whether a
 * cache key is set. disposeResultData appends records to mData, and convert fills each row through
 * setview, putting the price in the box that matches the mode.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.base.PaymentTBean;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentIncentive_Activity extends BaseActivityRefreshLoad {
    /**
     * A single header outside the rows. convert overwrites it with each bound row's cate_name, so
     * it ends up showing the category of the last row drawn.
     */
    @ViewInject(R.id.title_tou)

    private TextView  title_tou;
    private CommonAdapter<PaymentTBean> mAdapter = null;
    private List<PaymentTBean> mData = new ArrayList<PaymentTBean>();
    /**
     * Mode from the duan extra, 1 or 2. Any other value leaves the title unset, and convert fills
     * nothing in the rows.
     */
    int duan;
    /**
     * Record id from the extras, sent as the only request field.
     */
    String id;
    /**
     * Cache key for setBaseRequestParams. It is empty on load-more; otherwise it is the URL plus
     * code 20009 plus the map text.
     */
    String macheUrl="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        x.view().inject(this);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
            // getExtras() is null when the intent carries no extras, and getInt falls back to 0
            // when duan is absent, so callers must supply both duan and id.
            Bundle bundle = getIntent().getExtras();
        duan=bundle.getInt("duan");
        id=bundle.getString("id");
        switch (duan){
            case 1:
                mTvForTitle.setText("待发放奖励");
                break;
            case 2:
                mTvForTitle.setText("已发放奖励");
                break;
        }
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRefreshLoadListView();
        initAutoListView();
    }

    private void initAutoListView() {
        mAdapter=new CommonAdapter<PaymentTBean>(this,mData,R.layout.payment_item) {
            @Override
            public void convert(ViewHolder mHolder, PaymentTBean item, int position) {
                title_tou.setText(item.getCate_name());
                Log.e("999999",item.toString());


                switch (duan){
                    case 1:
                        // setview's last argument picks the label: 1 task id, 2 link, 3 be_cast
                        // person, 4 official account name, 5 note.
                        setview(R.id.payment_id,item.getItem_id(),mHolder,1);
                        setview(R.id.payment_lianjie,item.getUrl(),mHolder,2);
                        setview(R.id.payment_name,item.getBe_cast(),mHolder,3);
                        setview(R.id.payment_gzh,item.getName(),mHolder,4);
                        setview(R.id.payment_msg,item.getRemarks(),mHolder,5);
                        // Mode 1 writes the price into payment_jiage, shows the container one and
                        // hides to; mode 2 below does the reverse with payment_jiageto.
                        mHolder.setText(R.id.payment_jiage,"¥："+item.getPrice());
                        mHolder.setVisibility(R.id.one,View.VISIBLE);
                        mHolder.setVisibility(R.id.to,View.GONE);
                        break;
                    case 2:
                        setview(R.id.payment_id,item.getItem_id(),mHolder,1);
                        setview(R.id.payment_lianjie,item.getUrl(),mHolder,2);
                        setview(R.id.payment_name,item.getBe_cast(),mHolder,3);
                        setview(R.id.payment_gzh,item.getName(),mHolder,4);
                        setview(R.id.payment_msg,item.getRemarks(),mHolder,5);
                        mHolder.setText(R.id.payment_jiageto,"¥："+item.getPrice());
                        mHolder.setVisibility(R.id.one,View.GONE);
                        mHolder.setVisibility(R.id.to,View.VISIBLE);
                        break;
                }

            }
        };
        mAutoListView.setAdapter(mAdapter);

        LoadResultData(0);
    }
    @Override
    protected void clearResultData() {
        mData.clear();
    }

    @Override
    protected void disposeResultData(JSONObject json) {
        Log.e("11111111",json.toString());
        JSONArray jsonArray=json.optJSONArray("list");
        if (StringUtil.isJSONArrayNotEmpty(jsonArray)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj=jsonArray.optJSONObject(i);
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
                // cate_id goes into the constructor, while cate_name is set afterwards through its
                // setter.
                String cate_id=obj.optString("cate_id");
                String cate_name=obj.optString("cate_name");
                PaymentTBean paymentTBean=new PaymentTBean(id,uid,item_id,price,status,add_time,remark,is_read,example_time,
                        remarks,be_cast,name,url,cate_id);
                paymentTBean.setCate_name(cate_name);
                mData.add(paymentTBean);


            }
            // Rows accumulate across loads; only clearResultData empties mData.
            EmptyView.setVisibility(View.GONE);
            mAutoListView.setVisibility(View.VISIBLE);
            //填充了数据
            mAutoListView.setResultSize(jsonArray.length());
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
        Map<String,String>data=new HashMap<>();
            data.put("id",id);
            // The id is the same on every call, so a load-more request matches the first one; what
            // 1 only clears the cache key.
            if (what==1){
                macheUrl="";
            }else {
                macheUrl="https://app.example/app.php?m=App&c=api&a=processing20009"+data.toString();
            }
        setBaseRequestParams(macheUrl, what);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20009", "", data.toString()));
        x.http().post(params,this);
    }

    /**
     * Shows or hides one labelled field. The text "null", which optString yields for a JSON null,
     * hides it. Otherwise the view is shown with a prefix picked by type, e.g. type 3 with value
     * abc gives "被投人：abc". A type outside 1 to 5 shows the view but leaves its text unchanged.
     */
    public void setview(int viewId, String value, ViewHolder mHolder, int type){
        if (value.equals("null")){
            // Visibility is set in both branches, so a field hidden for one item does not stay
            // hidden when the same holder shows another.
            mHolder.setVisibility(viewId,View.GONE);
        }else {
            mHolder.setVisibility(viewId,View.VISIBLE);
            switch (type){
                case 1:
                    mHolder.setText(viewId,"任务ID："+value);
                    break;
                case 2:
                    mHolder.setText(viewId,"链接："+value);
                    break;
                case 3:
                    mHolder.setText(viewId,"被投人："+value);
                    break;
                case 4:
                    mHolder.setText(viewId,"公众号："+value);
                    break;
                case 5:
                    mHolder.setText(viewId,"备注："+value);
                    break;
            }
        }
    }
}
