/*
 * Lets the user build a voting task, prices it live and uploads it with sample pictures. onCreate
 * sends two requests at once: a config request (new_voting) and a category request (voting_type).
 * Their replies may arrive in either order, so each reply path also fills what the other one
 * leaves open. The chosen unit price, top price, timing and interval options live in plain fields
 * that the spinners and check boxes update, and jisuan recomputes the total from them. Chosen
 * pictures sit in the shared static list Bimp.tempSelectBitmap, capped by Bimp.max. submit_task
 * checks the form in a fixed order and posts the fields plus one compressed file per picture.
 */
package com.torvelio.zbmang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.SpinnerAdapter;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.TouPianBean;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.utils.Bimp;
import com.torvelio.zbmang.utils.BitmapUtil;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.utils.ToastcenterUtil;
import com.torvelio.zbmang.utils.Utils;
import com.torvelio.zbmang.view.MyGridView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TouPian_Activity extends BaseActivity {
    @ViewInject(R.id.tou_name)
    private EditText tou_name;//公众号
    /**
     * Created only in Init, which runs after the category reply, so it stays null until then.
     */
    private GridAdapter adapter;
    private MyGridView noScrollgridview;
    @ViewInject(R.id.checkBox_fabu)
    private CheckBox checkBox_fabu;
    @ViewInject(R.id.interval_price)
    private CheckBox interval_price;
    @ViewInject(R.id.ticket_but1)
    private CheckBox ticket_but1;
    @ViewInject(R.id.toupiao_edit)
    private EditText toupiao_edit;
    @ViewInject(R.id.tou_Deadline)
    private TextView tou_Deadline;
    @ViewInject(R.id.toppian_gv)
    private GridView toppian_gv;

    @ViewInject(R.id.tou_beizhu)
    private EditText tou_beizhu;
    @ViewInject(R.id.tou_remarks)
    private EditText tou_remarks;
    @ViewInject(R.id.tou_be_cast)
    private EditText tou_be_cast;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.scm_lv)
    private MyGridView scm_lv;
    @ViewInject(R.id.tou_spinner)
    private Spinner tou_spinner;
    @ViewInject(R.id.tou_spinner_jia)
    private Spinner tou_spinner_jia;
    @ViewInject(R.id.spinner_fabu)
    private Spinner spinner_fabu;
    /**
     * Replaced by each category reply; new_voting walks it to find the category matching cate_id.
     */
    private List<VotingTaskBean> lists;

    /**
     * Config from the new_voting reply; while it is null, setListString cannot build prices and
     * asks for the config again instead.
     */
    private TouPianBean bean = null;
    /**
     * Unit price chosen in tou_spinner (mode 1 of setSpinner). It stays empty until both config
     * and a category are loaded, and while empty jisuan skips and submit_task stops.
     */
    String number = "";
    /**
     * Top price chosen in tou_spinner_jia; it is sent only when is_top is 1 and is added per vote
     * in jisuan only while ticket_but1 is checked.
     */
    String number1 = "";
    String number3;
    /**
     * Set to the first category's id on load, then to whichever category the user taps.
     */
    String cate_id = "";
    /**
     * Used only to delay leaving the screen after a successful submit.
     */
    private Handler mHandler;
    String timing_time ;//定时发布时间
    /**
     * Stays null until jiange_j reports a selection; submit_task falls back to "5".
     */
    String interval_time;//间隔时间


@ViewInject(R.id.tou_rg2)
private RadioGroup tou_rg2;
    String is_falsh;//是否闪烁，值 1 或 2
    String region_type;
    /**
     * These ints start at 0 and are switched between 0 and 1 by the check box listeners in
     * setdata.
     */
    int is_top;//是否置顶1 0
    int is_timing_price;//是否定时发布 0 1
    int is_interval_price;//是否间隔发布 0 1
    /**
     * Never changed here, so every submit sends "1".
     */
    int is_end_time = 1;

    int is_region;//是否限制地区
    String address;//地区
    @ViewInject(R.id.jiange_j)
    private Spinner jiange_j;
    String mynum;
    @ViewInject(R.id.zong_tv)
    private TextView zong_tv;
    /**
     * Entries for the timed-publish spinner, filled in onCreate before the config request is sent.
     */
    List<String> fabutime = null;
    String audit_time;//审核时间
    File tFile;
    public static Bitmap bitmap;
    String fu_id = "";
    /**
     * The what value that mHandler reacts to; the submit callback posts a message with this value.
     */
    int message = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_toupian);
        // Binds every @ViewInject field and the @Event handler, so it must run right after
        // setContentView and before any of those views is used.
        x.view().inject(this);
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.new_voiting_photo);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        mTvForTitle.setText("投票任务");
        // The starting Intent must carry extras. Its "id" string is sent as cate_id in the
        // category request.
        fu_id = getIntent().getExtras().getString("id");
        // dispatchMessage is overridden, so only messages whose what equals message trigger the
        // success toast, the move to ReleaseTask_Activity and finish.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (message == msg.what) {
                    ToastUtil.show("发布成功");
                    gotoActivity(ReleaseTask_Activity.class);
                    finish();
                }
            }
        };

            // Loaded before new_voting so that setdata can fill spinner_fabu when the config reply
            // arrives.
            fabutime = DateUtil.getxtime();


        // Default that matches the "no" choice; the listener below only fires when the checked
        // button changes.
        is_falsh = "2";
        tou_rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tou_shi:
                        is_falsh = "1";
                        break;
                    case R.id.tou_fou:
                        is_falsh = "2";
                        break;
                }
            }
        });
        // Both requests go out together. If categories come first, setListString re-requests the
        // config; if the config comes first, the category reply finds bean already set.
        new_voting();
        lists = new ArrayList<VotingTaskBean>();
        voting_type(fu_id);

        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Utils.limit(tou_name,30);
        Utils.limit(tou_be_cast,30);
        Utils.limit(tou_beizhu,70);
    }

    /**
     * Runs from the category reply. It wires the picture grid, whose cells come from
     * Bimp.tempSelectBitmap plus a trailing add tile.
     */
    private void Init() {
        noScrollgridview = (MyGridView) findViewById(R.id.toppian_gv);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index equal to the picture count is the add tile and opens
                // AlbumActivity. Example: with 2 pictures, positions 0 and 1 preview and position
                // 2 opens the album.
                if (position == Bimp.tempSelectBitmap.size()) {
                    Intent intent = new Intent(TouPian_Activity.this,
                            AlbumActivity.class);
                    startActivity(intent);
                } else {
                    // The preview screen gets every picture path plus the tapped index, so it can
                    // page through all of them.
                    ArrayList<String> pList = new ArrayList<String>();
                    for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                        pList.add(Bimp.tempSelectBitmap.get(i).getImagePath());
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putStringArrayList("TouchImageList", pList);
                    mBundle.putInt("TouchImagePosition", position);
                    Intent intent = new Intent(TouPian_Activity.this, ViewpageActiviy.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);

                }
            }
        });
    }


    /**
     * Registered by x.view().inject. button2 submits only when Utils.isFastClick returns true.
     */
    @Event({R.id.button2, R.id.rb_task1, R.id.rb_task2, R.id.rb_modiftask2})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.button2:
                if (Utils.isFastClick()) {
                    submit_task();
                }
                break;
            case R.id.rb_task1:
                gotoActivity(Recharge_Activity.class);
                break;
            case R.id.rb_task2:
                gotoActivity(Course_Activity.class);
                break;
            case R.id.rb_modiftask2:
                Bundle bundle1 = new Bundle();
                // ReleaseRule_Activity receives "id" = 1 in its bundle.
                bundle1.putInt("id", 1);
                gotoActivity(bundle1, ReleaseRule_Activity.class);
                break;
        }
    }

    /**
     * Requests the categories with code 20000.
     */
    private void voting_type(String fu_id) {
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("cate_id", fu_id);
        // The packet gets the map's toString text, e.g. {type=1, cate_id=...}, not JSON; the order
        // of keys follows the HashMap.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20000", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A null result skips everything below, so neither the category grid nor the
                // picture grid is built.
                lists = VotingTaskBean.setjsonVotion(json, tv_title);
                if (lists != null) {
                    final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(lists, TouPian_Activity.this);
                    // The reply must hold at least one category; the first one is the default
                    // choice until the user taps another.
                    VotingTaskBean taskbean = lists.get(0);
                    cate_id = taskbean.getId();
                    // Passes the field bean, which is still null when the config reply has not
                    // arrived yet.
                    setListString(bean, taskbean);
                    // A tap marks only the tapped item with setCanRemove(true) and all others
                    // false, redraws the grid, then rebuilds the price list and cate_id for that
                    // category.
                    spinnerAdapter.setListener1(new SpinnerAdapter.Inter() {
                        @Override
                        public void onClick(View v, int position) {
                            // 1。把改变的位置信息给新的适配器
                            final VotingTaskBean taskbean = lists.get(position);
                            //遍历整个list把其他的item的点击颜色设置为原色
                            for (int i = 0; i < lists.size(); i++) {
                                if (i == position) {
                                    //2。首先把改变颜色的位置的对象设置为选中状态
                                    lists.get(i).setCanRemove(true);
                                } else {
                                    //3。对象为其他item状态的设置未选中状态
                                    lists.get(i).setCanRemove(false);
                                }
                            }
                            //4,刷新适配器会重新调用getview()方法来设置view
                            spinnerAdapter.notifyDataSetChanged();
                            setListString(bean, taskbean);
                            cate_id = taskbean.getId();

                        }
                    });
                    scm_lv.setAdapter(spinnerAdapter);
                    // Runs after the category grid is set up, so the picture grid exists only once
                    // categories have loaded.
                    Init();
                }


            }
        });
    }

    /**
     * Builds the unit-price choices for the chosen category. Its own price comes first, then every
     * select_price entry strictly above it. Example: price "0.5" with select_price
     * ["0.3","0.5","1","2"] gives ["0.5","1","2"]. It also sets Bimp.max from the category's
     * number, and GridAdapter parses that value. When the config bean has not arrived yet, it
     * requests the config again; the config reply then fills the list for the chosen category.
     */
    private void setListString(TouPianBean bean, VotingTaskBean taskbean) {
        if (bean != null) {
            // Kept as a string; GridAdapter parses it on every count and bind, so it must hold an
            // integer.
            Bimp.max=taskbean.getNumber();
            List<String> llst = new ArrayList<String>();
            llst.add(taskbean.getPrice());
            for (int i = 0; i < bean.getSelect_price().size(); i++) {
                // Both sides are parsed as doubles, so a price that is not numeric throws
                // NumberFormatException here.
                if (Double.parseDouble(taskbean.getPrice()) < Double.parseDouble(bean.getSelect_price().get(i))) {
                    llst.add(bean.getSelect_price().get(i));
                }
            }
            // Mode 1 also resets number to the first entry, which is the category's own price.
            setSpinner(llst, tou_spinner, bean, 1);
        } else {
            new_voting();
        }

    }

    /**
     * Each failed check shows its own toast and stops at the first failure: category, price,
     * count, name, person voted for, link, link format, remark, then pictures.
     */
    private void submit_task() {
        if (cate_id == null) {
            ToastUtil.show("分类ID不能为空");
            return;
        }
        if (setisEmpty(number, "单价不能为空")) return;
        String text = toupiao_edit.getText().toString().trim();
        if (setisEmpty(text, "数量不能为空")) return;
        String task_number = text;
        String name = tou_name.getText().toString().trim();
        if (setisEmpty(name, "公众号不能为空")) return;
        String task_name = name;
        String be_cast = tou_be_cast.getText().toString().trim();
        Log.e("be_cast",be_cast);
        if(setisEmpty(be_cast,"被投人不能为空"))return;
        String remarks = tou_remarks.getText().toString().trim();
        Log.e("remarks",remarks);
        if (setisEmpty(remarks, "链接不能为空")) return;

        // matches() needs the whole trimmed text to be a web URL, so a link with extra words
        // around it is rejected.
        boolean isWeb = Patterns.WEB_URL.matcher(remarks).matches();
        if (!isWeb) {
            ToastUtil.show("链接不符合标准");
            return;
        }
        String tou_bei = tou_beizhu.getText().toString().trim();
        if (setisEmpty(tou_bei, "备注不能为空")) return;
        //判断是否有图片数据
        if (Bimp.tempSelectBitmap.size() < 1) {
            ToastUtil.show("图片不能为空");
            return;
        }
        if (number == "") {
            ToastUtil.show("单价不能为空");
            return;
        }
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("cate_id", cate_id);//分类id
        data.put("price", number);//单价
        data.put("number", task_number);//数量
        data.put("name", task_name);//名称
        data.put("url", remarks);//链接
        data.put("be_cast", be_cast);//被投人
        data.put("remarks", tou_bei);//备注详情
        data.put("is_top", is_top + "");//是否置顶
        // top_price is sent only alongside is_top = 1.
        if (is_top == 1) {
            data.put("top_price",number1);//置顶金额
        }
        data.put("is_timing_price", is_timing_price + "");
        if (is_timing_price == 1) {
            data.put("timing_time", timing_time);
        }
        data.put("is_interval_price", is_interval_price + "");// 0 关闭  1 开启
        // An interval that was never picked becomes "5"; the default is also written back to the
        // field.
        if (is_interval_price == 1) {
            if (StringUtil.isEmpty(interval_time)) {
                interval_time = "5";
            }

            data.put("interval_time", interval_time);
        }
        data.put("is_end_time", is_end_time + "");
        data.put("is_falsh", is_falsh);

        // For each picture the bitmap is saved to a new file, and a compressed copy of the
        // original path is uploaded. With three pictures the parts are named img0, img1 and img2.
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            String pic_path = Bimp.tempSelectBitmap.get(i).getImagePath();

            BitmapUtil.saveFile(Bimp.tempSelectBitmap.get(i).getBitmap(), BitmapUtil.getPhotoFileName());


            String compressImage = BitmapUtil.compressImage(pic_path, BitmapUtil.mypic, 15);
            File compressedPic = new File(compressImage);
            params.addBodyParameter("img" + i, compressedPic);
        }
        // Unlike the other two requests, this packet is built from the map itself rather than its
        // toString text.
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(this, "20002", "", data));
         x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject data = object.optJSONObject("data");
                    JSONObject state = object.optJSONObject("status");
                    if (StringUtil.isJSONObjectNotEmpty(data)) {

                    }
                    // Only a status code of "000" counts as success. Any other code is explained
                    // by data's ERROR_Param_Format field; an unlisted value shows nothing.
                    if (StringUtil.isJSONObjectNotEmpty(state)) {
                        String mCode = state.optString("code");
                        // 000 表示成功
                        if ("000".equals(mCode)) {
                            switch (data.optString("type")) {
                                case "1":
                                    // The success toast and the move to another screen happen 1000
                                    // ms later, in mHandler.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(message), 1000);

                                    break;
                                case "2":
                                    ToastUtil.show("失败成功");
                                    break;
                            }
                        } else {
                            switch (data.optString("ERROR_Param_Format")) {
                                case "cate_id":
                                    ToastUtil.TextToast("分类ID为空");
                                    break;
                                case "price":
                                    ToastUtil.TextToast("单价为空");
                                    break;
                                case "number":
                                    ToastUtil.TextToast("数量为空");
                                    break;
                                case "img":
                                    ToastUtil.TextToast("样图为空");
                                    break;
                                case "url":
                                    ToastUtil.TextToast("链接违规");
                                    break;
                                case "balance":
                                    ToastcenterUtil.TextToast("余额不足，请充值");
                                    // An insufficient balance also opens the recharge screen.
                                    gotoActivity(Recharge_Activity.class);
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    public void new_voting() {
        RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();

        // The map is empty, so its text is "{}".
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20001", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A null config leaves the form unset and adds no listeners.
                bean = TouPianBean.setTouPianBean(json);
                if (bean != null) {
                    setdata(bean);
                    //分类先到时单价表还空着：按已选的分类补上
                    for (int i = 0; lists != null && i < lists.size(); i++) {
                        if (lists.get(i).getId().equals(cate_id)) setListString(bean, lists.get(i));
                    }
                }
            }
        });
    }

    public void setdata(final TouPianBean config) {
        if (config != null) {
            // task_end_time must be an integer string; the deadline shown is derived from it by
            // DateUtil.getDatejia.
            tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
            // Top prices use the whole select_price list, and publish times come from fabutime.
            // Each setSpinner call seeds its field from entry 0.
            setSpinner(config.getSelect_price(), tou_spinner_jia, config, 2);
            setSpinner(fabutime, spinner_fabu, config, 3);

            checkBox_fabu.setText("定时发布"+config.getTiming_price()+"元");
            interval_price.setText("每条任务间隔时间 "+config.getInterval_price()+"元/件");
            // The red span covers characters 4 to 7. With a price of "1.00", the text "定时发布1.00元"
            // has "1.00" in red. The text must be at least end characters long, or setSpan throws.
            setbufencolor(checkBox_fabu, 4, 8);
            // Characters 8 to 13 are red. With a price of "0.10", that is the space, "0.10" and
            // "元" after the eight-character label.
            setbufencolor(interval_price, 8, 14);
            ticket_but1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle stores its flag and then recomputes the total.
                    is_top = isChecked ? 1 : 0;
                    jisuan(config);
                }
            });
            //是否定时发布
            checkBox_fabu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        is_timing_price = 1;
                        // While checked, the deadline is counted from the chosen publish time
                        // instead of from now.
                        tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                    }else {
                        tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
                        is_timing_price = 0;
                    }
                    jisuan(config);
                }
            });

            //间隔发布
            interval_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    is_interval_price = isChecked ? 1 : 0;
                    jisuan(config);
                }
            });


            // Only afterTextChanged is used, so the total refreshes after each edit of the count.
            toupiao_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    jisuan(config);
                }
            });

            jiange_j.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The selected item is taken as a string, and that string is sent as
                    // interval_time.
                    interval_time = (String) jiange_j.getSelectedItem();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }


    //数据适配器
    private void setSpinner(final List<String> select_price, final Spinner spinner, final TouPianBean config, final int mode) {
        //android自带的下拉列表适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_price);
        //将adapter 添加到spinner中
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The field is seeded from entry 0 right away, so a value exists before any selection
        // event. The list must therefore not be empty.
        switch (mode) {//1单价 2置顶 3定时发布时间
            case 1:
                number = select_price.get(0);
                break;
            case 2:
                number1 = select_price.get(0);
                break;
            case 3:
                timing_time = select_price.get(0);
                break;
        }
        //添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View t, int pos, long id) {
                switch (mode) {//1单价 2置顶 3定时发布时间
                    case 1:
                        number = select_price.get(pos);
                        break;
                    case 2:
                        number1 = select_price.get(pos);
                        break;
                    case 3:
                        timing_time = select_price.get(pos);
                        // A new publish time moves the deadline only while timed publish is
                        // checked.
                        if(checkBox_fabu.isChecked()){
                            tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                        }
                        break;
                }
                // Every mode ends by recomputing the total.
                jisuan(config);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void jisuan(TouPianBean config) {
        //实时计算总支付
        String text = toupiao_edit.getText().toString().trim();
        // With no count or no unit price the method returns early, and the last total stays on
        // screen.
        if (StringUtil.isEmpty(text) ||StringUtil.isEmpty(number))
            return;
        // The count is parsed as a double, so text that is not numeric throws
        // NumberFormatException.
        double count = Double.parseDouble(text);
        double timingPrice = 0;
        double intervalPrice = 0;
        double topPrice = 0;
        if (checkBox_fabu.isChecked()) {
            timingPrice = Double.parseDouble(config.getTiming_price());
        }
        if (interval_price.isChecked()) {
            intervalPrice = Double.parseDouble(config.getInterval_price());
        }

        if (ticket_but1.isChecked()) {
            topPrice = Double.parseDouble(number1);
        }
        double unitPrice = Double.parseDouble(number);
        // Top, interval and unit prices are charged per vote, while the timing fee is added once.
        // Example: unit 0.5, top 0.2, interval 0.1, count 100, timing 2 gives 0.8 × 100 + 2 =
        // "82.00".
        double perVote = topPrice + intervalPrice + unitPrice;
        DecimalFormat df = new DecimalFormat("0.00");
        zong_tv.setText(df.format((perVote * count + timingPrice)));

    }

    public void setbufencolor(CheckBox bufencolor, int begin, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(bufencolor.getText().toString());
        int textColor = Color.RED;
        ForegroundColorSpan redSpan = new ForegroundColorSpan(textColor);
        // end is exclusive, and the span only colors the text without changing it.
        builder.setSpan(redSpan, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bufencolor.setText(builder);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. In that case the given message is shown
     * and the method returns true, so callers return at once.
     */
    public Boolean setisEmpty(String value, String message) {
        boolean empty = false;
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(message);
            empty = true;
        }
        return empty;
    }

    // 适配器
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Shows max cells when the list is full, otherwise the pictures plus one add tile.
            // Example: with max "9", 3 pictures give 4 cells and 9 pictures give 9.
            return (Bimp.tempSelectBitmap.size() == Integer.parseInt(Bimp.max)) ?
                    Integer.parseInt(Bimp.max) : (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.imageButton = (ImageView) convertView.findViewById(R.id.gv_imagebut);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell right after the last picture is the add tile, drawn from new_voiting_photo
            // and without a delete button.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.new_voiting_photo));
                holder.imageButton.setVisibility(View.GONE);
                if (position == Integer.parseInt(Bimp.max)) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.imageButton.setVisibility(View.VISIBLE);
                Bitmap bm = Bimp.tempSelectBitmap.get(position).getBitmap();
                // The stored bitmap is rotated by the degree that BitmapUtil.readPictureDegree
                // reads from the file path, each time the cell is bound.
                int degree = BitmapUtil.readPictureDegree(Bimp.tempSelectBitmap.get(position).getImagePath());
                if (degree != 0) {
                    bm = BitmapUtil.rotateBitmap(bm, degree);
                }

                holder.image.setImageBitmap(bm);

                holder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at this bind. Refreshing then rebinds
                        // every cell, so the following pictures shift down one place.
                        Bimp.tempSelectBitmap.remove(position);
                        // adapter is the activity's field, the same instance that is showing this
                        // grid.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            ImageView imageButton;
        }

    }

    @Override
    protected void onRestart() {
        // Refreshes so that changes to Bimp.tempSelectBitmap made while another screen was in
        // front show up on return.
        if (adapter != null) {//分类还没载入时图片格还没有适配器
            adapter.notifyDataSetChanged();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picture list is static and shared, so it is emptied here so that the next task
        // starts without pictures.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        // Returns false for every key, so the event is never marked as handled; back has already
        // finished the activity.
        return false;
    }
}
