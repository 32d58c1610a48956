/*
 * Shows a task's ticket details fetched from the server, lets the user type a ticket count while a
 * total price updates live, and submits that count. onCreate reads the "id" extra and starts
 * check_ticket. check_ticket fills the labels, hides the optional price rows and collects image
 * URLs into imgUrlList, which GridAdapter and the grid click handler both read. Each edit of
 * number runs jisuan, which multiplies the count by the price shown in deduct_price. The submit
 * button calls addticket, which posts the id and count and closes the screen when the reply's type
 * is "1". Both requests go to the same endpoint with different request codes.
 */
package com.torvelio.zbmang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import java.text.DecimalFormat;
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

public class TaskTicket_Activity extends BaseActivity {

    @ViewInject(R.id.modify_but)
    private Button modify_but;
    @ViewInject(R.id.editText2)
    private EditText number;
    /**
     * Task id taken from the launching intent and sent by both check_ticket and addticket.
     */
    String id;
    @ViewInject(R.id.textView9)
    private TextView total_price;
    @ViewInject(R.id.interval)
    private LinearLayout interval;
    @ViewInject(R.id.timing)
    private LinearLayout timing;
    @ViewInject(R.id.top)
    private LinearLayout top;
    @ViewInject(R.id.timing_time)
    private TextView timing_time;
    @ViewInject(R.id.interval_time)
    private TextView interval_time;
    @ViewInject(R.id.end_time)
    private TextView end_time;
    /**
     * Full image URLs, each built by putting the fixed host in front of an "img" entry's url;
     * created empty in onCreate and only appended to inside check_ticket.
     */
    private List<String> imgUrlList;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.be_cast)
    private TextView be_cast;
    @ViewInject(R.id.url)
    private TextView url;
    @ViewInject(R.id.remarks)
    private TextView remarks;
    @ViewInject(R.id.deduct_price)
    private TextView deduct_price;
    @ViewInject(R.id.top_price)
    private TextView top_price;
    @ViewInject(R.id.interval_price)
    private TextView interval_price;
    @ViewInject(R.id.timing_price)
    private TextView timing_price;
    private MyGridView noScrollgridview;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskticket_activity);
        noScrollgridview = (MyGridView) findViewById(R.id.toppian_gv);
        setColor(this,ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Injection fills every @ViewInject field and binds the @Event onclick; it has to come
        // before number is used a few lines down.
        x.view().inject(this);
        mTvForTitle.setText("任务加票");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry extras with an "id" string, otherwise getExtras() gives
        // nothing to read from.
        id =getIntent().getExtras().getString("id");
        imgUrlList=new ArrayList<>();
        // Starts the load before the watcher is attached; nothing in the load writes into number,
        // so no total is computed until the user types.
        check_ticket(id);
        number.addTextChangedListener(textWatcher);
        // Copies imgUrlList into a fresh ArrayList, as putStringArrayList requires, and opens
        // ViewpageActiviy at the tapped cell; the lambda's own id parameter hides the field and is
        // not read.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int i=0;
                ArrayList<String> pList = new ArrayList<>();
                for (i=0;i<imgUrlList.size();i++){
                    pList.add(imgUrlList.get(i));
                }
                Bundle mBundle = new Bundle();
                mBundle.putStringArrayList("TouchImageList", pList);
                mBundle.putInt("TouchImagePosition", position);
                Intent intent = new Intent(TaskTicket_Activity.this,ViewpageActiviy.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    @Event(value = {R.id.modify_but})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.modify_but :
                // Submits the count with the task id loaded in onCreate.
                addticket(id);
                break;
        }
    }
    /**
     * Fetches the task details and fills the form; status code "000" plus data.type, or
     * data.ERROR_Param_Format, choose which toast to show.
     */
    public void check_ticket(String id){
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("id", id );
        // The payload is the map's toString, for example "{id=42}", wrapped by PacketUtil with
        // this screen's request code.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20026","", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    // getJSONObject throws when "data" is missing, which jumps to the catch and
                    // leaves the form untouched.
                    JSONObject data = obj.getJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");
                    // An error reply carries no list: the form stays empty and the error below
                    // shows its message.
                    if(data.has("list")){
                        JSONObject list= data.optJSONObject("list");
                        name.setText(list.optString("name"));
                        be_cast.setText(list.optString("be_cast"));
                        url.setText(list.optString("url"));
                        remarks.setText(list.optString("remarks"));
                        String date = DateUtil.timeStamp2Date(list.optString("end_time"), "");
                        end_time.setText(date);
                        number.setSelection(number.getText().length());
                        deduct_price.setText(list.optString("deduct_price"));
                        // Only the exact string "0.00" hides the top row; "0", an empty value or a
                        // missing key still shows it.
                        if (list.optString("top_price").equals("0.00")){
                            top.setVisibility(View.GONE);
                        }else {
                            top.setVisibility(View.VISIBLE);
                            top_price.setText(list.optString("top_price"));
                        }
                        // optString turns a JSON null into the text "null", so only an explicit
                        // null hides the row; a missing key gives "" and the row is shown with
                        // empty text.
                        if (list.optString("timing_time").equals("null")){
                            timing.setVisibility(View.GONE);
                        }else {
                            timing.setVisibility(View.VISIBLE);
                            timing_price.setText(list.optString("timing_price"));
                            // Appends a suffix to the hour value, e.g. "9" is shown as 9 followed
                            // by that suffix.
                            timing_time.setText(list.optString("timing_time")+"点");
                        }
                        if (list.optString("interval_time").equals("null")){
                            interval.setVisibility(View.GONE);
                        }else {
                            interval.setVisibility(View.VISIBLE);
                            interval_price.setText(list.optString("interval_price"));
                            interval_time.setText(list.optString("interval_time"));
                        }
                        // getJSONArray throws if "img" is absent, which skips the adapter setup
                        // below.
                        JSONArray array = list.getJSONArray("img");
                        if(StringUtil.isJSONArrayNotEmpty(array)){
                            for(int i = 0;i<array.length();i++){
                                String url = array.optJSONObject(i).optString("url");
                                // Plain concatenation with no separator added: a url of "up/a.jpg"
                                // becomes the host prefix followed by "up/a.jpg".
                                imgUrlList.add("http://server.example/"+url);
                            }
                        }
                        // Set after the loop so getCount already sees every collected URL.
                        noScrollgridview.setAdapter(new GridAdapter(TaskTicket_Activity.this));
                    }
                    if(StringUtil.isJSONObjectNotEmpty(state)){
                        String mCode=state .optString("code");
                        // Among the success types, only "0" shows a message, built from data.time
                        // in hours; types "1" to "4" and any others do nothing.
                        if ("000".equals(mCode)) {
                                String mType = data.optString("type");
                                switch (mType) {
                                    case "0":
                                        String time = data.optString("time");
                                        ToastUtil.show("只有在任务清算后"+"\t"+time+"\t小时之内才能加票");
                                        break;
                                    case "1":

                                        break;
                                    case "2":

                                        break;
                                    case "3":

                                        break;
                                    case "4":

                                        break;
                                }

                        } else {
                            // Failure replies name the bad field in ERROR_Param_Format; values
                            // other than "id" and "no_finish" show nothing.
                            String mErro_Data = data.optString("ERROR_Param_Format");
                            switch (mErro_Data) {
                                case "id":
                                    ToastUtil.show("id 为空");
                                    break;
                                case "no_finish":
                                    ToastUtil.show("任务未清算！!");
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
     * Posts the task id and the trimmed count under a different request code; an empty count is
     * sent as is and is reported back through the "number" error.
     */
    private void addticket(String id){
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("id", id );
        data.put("number",number.getText().toString().trim() );
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20017","", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject obj = new JSONObject(json);
                    JSONObject data = obj.optJSONObject("data");
                    JSONObject state = obj.optJSONObject("status");
                    if(StringUtil.isJSONObjectNotEmpty(state)){
                        String mCode=state .optString("code");
                        if ("000".equals(mCode)) {
                                String mtype = data.optString("type");
                                switch (mtype) {
                                    case "1":
                                        ToastUtil.show("加票成功");
                                        // The screen closes only on type "1"; on type "2" the user
                                        // stays and can change the count.
                                        finish();
                                        break;
                                    case "2":
                                        ToastUtil.show("加票失败");
                                        break;
                                }

                        } else {
                            // Each known ERROR_Param_Format value maps to one toast; any unknown
                            // value is ignored.
                            String mErro_Data = data.optString("ERROR_Param_Format");
                            switch (mErro_Data) {
                                case"id":
                                    ToastUtil.show("id 为空");
                                    break;
                                case"number":
                                    ToastUtil.show("数量为空");
                                    break;
                                case"id_error":
                                    ToastUtil.show("任务id不存在");
                                    break;
                                case"time_error":
                                    ToastUtil.show("不是加票时间范围 ");
                                    break;
                                case"status_error":
                                    ToastUtil.show("此任务不可加票");
                                    break;
                                case"balance":
                                    ToastUtil.show("余额不足");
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
     * Computes total = count × deduct price, formatted to two decimals, e.g. 3 × 1.50 → "4.50". An
     * empty count, or a deduct price not loaded yet, leaves the previous total in place.
     */
    private void jisuan(){
        String n = number.getText().toString().trim();
        if(!StringUtil.isEmpty(n) && !StringUtil.isEmpty(deduct_price.getText().toString())){

            double count = Double.parseDouble(n);
            // The price is read back from the label that check_ticket filled, so the total depends
            // on the text the server sent for deduct_price.
            double price = Double.parseDouble(deduct_price.getText().toString());
            DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
            total_price.setText(df.format(count*price));
        }
    }
    /**
     * Only afterTextChanged does work, recomputing the total once per edit from the final text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            jisuan();
        }
    };
    /**
     * Grid of the task's images; it reads imgUrlList from the activity directly, so the list must
     * be filled before the adapter is set.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context context) {
            mContext = context;

        }

        public int getCount() {
            return imgUrlList.size();
        }

        /**
         * Items are identified only by position; the grid click handler uses position, not getItem
         * or getItemId.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New cells inflate the layout and store a ViewHolder in the tag; recycled cells reuse
            // that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskTicket_Activity.this).inflate(
                        R.layout.modify_gridview, parent,
                        false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each cell is sized from the screen, not the grid: half the width and a third of the
            // height, e.g. 1080×1920 gives 540×640.
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            ViewGroup.LayoutParams linearParams = holder.image.getLayoutParams();

            linearParams.height = screenHeight/3;

            linearParams.width = screenWidth/2;
            holder.image.setLayoutParams(linearParams);
            // The same moren image is used both while loading and when the load fails.
            Glide.with(TaskTicket_Activity.this)
                    .load(imgUrlList.get(position))
                    .placeholder(R.mipmap.moren)   //预加载的图片
                    .error(R.mipmap.moren)
                    .into(holder.image);
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }
}
