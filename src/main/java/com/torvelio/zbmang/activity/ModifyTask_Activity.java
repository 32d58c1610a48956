/*
 * Loads one voting task from the server with request code 20027, fills the edit form and an image
 * grid from the reply, and posts the edited text back with code 20028, closing the screen when the
 * server answers with status code "000". onCreate reads the task id from the launching intent and
 * sends the load request. The load reply fills imgUrlList and then attaches the adapter, which
 * reads that same list for its count and its images. Tapping an image opens ViewpageActiviy with a
 * copy of the list and the tapped position. Submitting sends the four text fields as they read at
 * click time.
 */
package com.torvelio.zbmang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.MyGridView;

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
 * 修改任务
 */
public class ModifyTask_Activity extends BaseActivity{

    @ViewInject(R.id.textView9)
    private TextView total_price;
    @ViewInject(R.id.end_time)
    private TextView end_time;
    @ViewInject(R.id.editText2)
    private TextView number;
    @ViewInject(R.id.be_cast)
    private EditText be_cast;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.url)
    private EditText url;
    @ViewInject(R.id.remarks)
    private EditText remarks;
    /**
     * The top, timing and interval rows are shown or hidden by the load reply, depending on
     * whether the task carries that option.
     */
    @ViewInject(R.id.top)
    private LinearLayout top;
    @ViewInject(R.id.top_price)
    private TextView top_price;
    @ViewInject(R.id.timing)
    private LinearLayout timing;
    @ViewInject(R.id.timing_price)
    private TextView timing_price;
    @ViewInject(R.id.timing_time)
    private TextView timing_time;
    @ViewInject(R.id.interval)
    private LinearLayout interval;
    @ViewInject(R.id.interval_price)
    private TextView interval_price;
    @ViewInject(R.id.interval_time)
    private TextView interval_time;
    @ViewInject(R.id.deduct_price)
    private TextView deduct_price;
    @ViewInject(R.id.modify_but)
    private Button modify_but;

    private MyGridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * Holds full image URLs built from the load reply; the grid adapter and the item click handler
     * both read it.
     */
    private List<String> imgUrlList;

    /**
     * Task id taken from the launching intent; it is reused by the submit request.
     */
    String id;
    /**
     * Trimmed copies of the four edit fields, captured each time the submit button is clicked.
     */
    String be_cases;
    String names;
    String urls;
    String remarkss;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifytask_activity);
        noScrollgridview = (MyGridView) findViewById(R.id.toppian_gv);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Binds every @ViewInject field and registers onclick for the ids in its @Event, so those
        // fields can only be used after this call.
        x.view().inject(this);
        mTvForTitle.setText("修改投票任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The launching intent must carry extras with an "id" string, because getExtras() returns
        // null when there are none.
        id = getIntent().getExtras().getString("id");
        adapter = new GridAdapter(this);
        // The request is asynchronous, so the form is filled later, in the reply callback.
        // imgUrlList must exist by the time that reply adds to it.
        modify_task(id);
        imgUrlList = new ArrayList<String>();

        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Copies into an ArrayList because putStringArrayList requires that type. For
                // example, with three images, tapping the second one passes the whole list and
                // position 1.
                ArrayList<String> pList = new ArrayList<String>();
                for (int i = 0; i < imgUrlList.size(); i++) {
                    pList.add(imgUrlList.get(i));
                }
                Bundle mBundle = new Bundle();
                mBundle.putStringArrayList("TouchImageList", pList);
                mBundle.putInt("TouchImagePosition", position);
                Intent intent = new Intent(ModifyTask_Activity.this, ViewpageActiviy.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });


    }

    private void modify_task(String id){
        RequestParams params=new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String,String> data=new HashMap<>();
        data.put("id",id);
        // The map's toString() text is packed as the payload, e.g. {id=5} for task id "5". The
        // submit request passes the map itself to getRequestPacket2 instead.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this,"20027","",data.toString()));
        x.http().post(params, new DefaultCommonCallBack(ModifyTask_Activity.this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj=new JSONObject(json);
                    // getJSONObject throws JSONException when "data" is absent; the catch below
                    // then skips both the form filling and the status check.
                    JSONObject data=obj.getJSONObject("data");
                    // optJSONObject yields null when "status" is absent or is not an object.
                    JSONObject state = obj.optJSONObject("status");
                    // An error reply carries no list: the form stays empty and the error below
                    // shows its message.
                    if (data.has("list")){
                        JSONObject list = data.getJSONObject("list");
                        be_cast.setText(list.optString("be_cast"));
                        // Moves the cursor to the end of the loaded text; the same is done for
                        // each edit field below.
                        be_cast.setSelection(be_cast.getText().length());
                        name.setText(list.optString("name"));
                        name.setSelection(name.getText().length());
                        url.setText(list.optString("url"));
                        url.setSelection(url.getText().length());
                        remarks.setText(list.optString("remarks"));
                        remarks.setSelection(remarks.getText().length());
                        total_price.setText(list.optString("total_price"));
                        end_time.setText( DateUtil.timeStamp2Date(list.optString("end_time"),""));
                        number.setText(list.optString("number"));
                        // Appends the yuan unit after three spaces.
                        deduct_price.setText(list.optString("deduct_price")+"   元");
                        // The top row is hidden only when the price text is exactly "0.00"; a
                        // value such as "0" or a missing key (which yields "") leaves the row
                        // visible.
                        if (list.optString("top_price").equals("0.00")){
                            top.setVisibility(View.GONE);
                        }else {
                            top.setVisibility(View.VISIBLE);
                            top_price.setText(list.optString("top_price"));
                        }
                        // optString turns a JSON null into the text "null", so a null timing_time
                        // hides the row. A missing key gives "" and the row stays visible. For
                        // example, timing_time 14 shows as "14点".
                        if (list.optString("timing_time").equals("null")){
                            timing.setVisibility(View.GONE);
                        }else {
                            timing.setVisibility(View.VISIBLE);
                            timing_price.setText(list.optString("timing_price"));
                            timing_time.setText(list.optString("timing_time")+"点");
                        }
                        if (list.optString("interval_price").equals("0.00")){
                            interval.setVisibility(View.GONE);
                        }else {
                            interval.setVisibility(View.VISIBLE);
                            interval_price.setText(list.optString("interval_price"));
                            interval_time.setText(list.optString("interval_time"));
                        }
                        /********************************************展示图片*************************************************/
                        JSONArray array = list.getJSONArray("img");
                        if (StringUtil.isJSONArrayNotEmpty(array)){
                            for (int i = 0; i < array.length(); i++) {
                                String url = array.optJSONObject(i).optString("url");
                                imgUrlList.add("http://api.example/"+url);
                            }
                        }
                        // Attached only after imgUrlList is filled, so the grid's first layout
                        // already sees every image.
                        noScrollgridview.setAdapter(adapter);
                    }
                    // Runs after any form filling. Any code other than "000" is mapped through
                    // data.ERROR_Param_Format to a toast, and values other than the two listed
                    // show nothing.
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        if (!"000".equals(mCode)) {
                            String err = data.optString("ERROR_Param_Format");
                            switch (err){
                                case "id_error":
                                    ToastUtil.show("任务id有误!");
                                    break;
                                case "status_error":
                                    ToastUtil.show("状态有误，未完成才能修改");
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // Logs transport failures; the form stays as it was.
                Log.e("==============================", "onError: "+throwable.toString());
            }
        });
    }

    @Event({R.id.rb_modiftask2,R.id.rb_modiftask1,R.id.modify_but,R.id.be_cast})
    private void onclick(View v){
        // be_cast is registered in @Event but matches no case here, so clicking it does nothing in
        // this method.
        switch (v.getId()){
            case R.id.rb_modiftask2:
                Bundle bundle=new Bundle();
                // Opens the rule screen with an int extra "id" of 1.
                bundle.putInt("id",1);
                gotoActivity(bundle,ReleaseRule_Activity.class);
                break;
            case R.id.rb_modiftask1:
                gotoActivity(Recharge_Activity.class);
                break;
            case R.id.modify_but:
                // Values are read and trimmed at click time, so any edits made after loading are
                // sent.
                be_cases=be_cast.getText().toString().trim();
                names=name.getText().toString().trim();
                urls=url.getText().toString().trim();
                remarkss=remarks.getText().toString().trim();
                modify_sub(id,be_cases,names,urls,remarkss);
                break;
        }
    }
    /**
     *修改
     */
    private void modify_sub(String id,String be_case,String name,String url,String remarks){
        RequestParams params=new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String,String> data=new HashMap<>();
        data.put("id",id);
        data.put("name",name);
        data.put("url",url);
        data.put("be_case",be_case);
        data.put("remarks",remarks);
        // Request code 20028 carries the map directly, unlike the load request, which sends its
        // toString() text.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(this,"20028","",data));
        x.http().post(params, new DefaultCommonCallBack(ModifyTask_Activity.this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj=new JSONObject(json);
                    // A reply without "data" throws here, so the screen stays open with no toast.
                    JSONObject data=obj.getJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(data)){

                    }
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        // Success closes this screen. Failures show the same two messages as the
                        // load reply, chosen by ERROR_Param_Format.
                        if ("000".equals(mCode)) {
                            finish();
                        } else {
                            String err = data.optString("ERROR_Param_Format");
                            switch (err){
                                case "id_error":
                                    ToastUtil.show("任务id有误!");
                                    break;
                                case "status_error":
                                    ToastUtil.show("状态有误，未完成才能修改");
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
     * Reads the outer imgUrlList directly, so its count and images follow that list without a
     * copy.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return imgUrlList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the URL; callers get the URL from imgUrlList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when the grid has none to recycle, and keeps its ImageView in a
            // tag so reused cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ModifyTask_Activity.this).inflate(
                        R.layout.modify_gridview, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each image is sized to half the screen width and a third of its height. For example,
            // a 1080×1920 screen gives 540×640 cells.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            ViewGroup.LayoutParams linearParams = holder.image.getLayoutParams();
            linearParams.height = (height / 3);
            linearParams.width = (width / 2);
            holder.image.setLayoutParams(linearParams);

            // Glide shows the moren image while loading and also when the URL fails.
            Glide.with(ModifyTask_Activity.this).load(imgUrlList.get(position)).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(holder.image);
            return convertView;
        }
        public class ViewHolder {
            public ImageView image;
        }
    }
}
