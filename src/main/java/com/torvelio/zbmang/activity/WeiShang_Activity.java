/*
 * Builds a form for publishing a paid task in one category and computes its total price before
 * posting it. Two requests start from onCreate. new_voting loads the price configuration into
 * bean, and voting_type loads the category list into lists; either response may arrive first, and
 * both feed setListString, which fills the unit-price spinner. Spinner and checkbox listeners
 * write their choices into shared fields such as number, number1, task_number and the is_* flags,
 * and each change calls jisuan to refresh the total in zong_tv. submit_task checks those fields,
 * adds the gallery images collected in onActivityResult, and posts everything as request 20002.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.MyGridViewApapter;
import com.torvelio.zbmang.adapter.SpinnerAdapter;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.bean.TouPianBean;
import com.torvelio.zbmang.bean.VotingTaskBean;
import com.torvelio.zbmang.utils.CityData;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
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

public class WeiShang_Activity extends BaseActivity {




    @ViewInject(R.id.tou_Deadline)
    private TextView tou_Deadline;
    @ViewInject(R.id.tou_beizhu)
    private EditText tou_beizhu;//备注
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.mCitySpinner)
    private Spinner mCitySpinner;
    @ViewInject(R.id.mAreaSpinner)
    private Spinner mAreaSpinner;
    @ViewInject(R.id.mAreaSpinner_view)
    private View mAreaSpinner_view;
    @ViewInject(R.id.jiange_j)
    private Spinner jiange_j;
    @ViewInject(R.id.toupiao_edit)
    private EditText toupiao_edit;

    @ViewInject(R.id.people_good)
    private Spinner people_good;//点赞

    @ViewInject(R.id.mProvinceSpinner)
    private Spinner mProvinceSpinner;
    @ViewInject(R.id.ticket_but1)
    private CheckBox ticket_but1;//置顶
    @ViewInject(R.id.dizhi)
    private CheckBox dizhi;//指定地址
    @ViewInject(R.id.tou_spinner)
    private Spinner tou_spinner;//单价

    @ViewInject(R.id.tou_spinner_jia)
    private Spinner tou_spinner_jia;//置顶单价

    @ViewInject(R.id.spinner_fabu)
    private Spinner spinner_fabu;//定时发布时间

    @ViewInject(R.id.sp_hour)
    private Spinner sp_hour;//小时
    @ViewInject(R.id.interval_price)
    private CheckBox interval_price;//间隔
    @ViewInject(R.id.checkBox_fabu)
    private CheckBox checkBox_fabu;//定时发布
    @ViewInject(R.id.zong_tv)
    private TextView zong_tv;
    @ViewInject(R.id.votiong_task)
    private MyGridView votiong_task;//已选图片
    /**
     * Price configuration from request 20001; it stays null until that response is parsed, and
     * setListString uses null as the signal to request it again.
     */
    private TouPianBean bean = null;
    /**
     * File paths of the images picked from the gallery, in the order they were added; submit_task
     * sends them as img0, img1 and so on.
     */
    private List<String> list;
    /**
     * Categories from request 20000; the position of an entry here matches its position in the
     * category grid.
     */
    private List<VotingTaskBean> lists;//分类列表
    @ViewInject(R.id.scm_lv)
    private MyGridView scm_lv;//分类
    @ViewInject(R.id.title_tou)
    private TextView title_tou;
    @ViewInject(R.id.title_tou1)
    private TextView title_tou1;
    @ViewInject(R.id.weishang_1)
    private LinearLayout weishang_1;
    @ViewInject(R.id.weishang_2)
    private LinearLayout weishang_2;
    @ViewInject(R.id.wangdian_dizhi)
    private LinearLayout wangdian_dizhi;

    private MyGridViewApapter myGridViewApapter;
    private String selectedPro = "";// 省份
    private String selectedCity = "";// 城市
    private String selectedArea = "";// 地区
    CityData cityData;

    private ArrayAdapter<String> mProvinceAdapter;
    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mAreaAdapter;
    /**
     * Surcharge for choosing a region, taken from the configuration's region price; jisuan adds it
     * only while the region checkbox is ticked.
     */
    String dizhi_money = "";//指定地址价格
    /**
     * Selected unit price as a string; it stays empty until setListString fills the price spinner,
     * so jisuan and submit_task both refuse to go on without it.
     */
    String number = "";
    /**
     * Selected pin-to-top price; it is sent and counted only while the pin checkbox is ticked.
     */
    String number1 = "";
    String cate_id = "";//分类ID
    /**
     * Count chosen in the people_good spinner; every setSpinner call on that spinner resets it to
     * the list's first item.
     */
    String task_number = "";//份数
    String hour = "";
    int is_timing_price = 0;//是否定时
    int is_top = 0;//是否置顶
    int is_interval_price = 0;//是否间隔
    /**
     * No code in this class changes it, so every submission sends 2.
     */
    int is_end_time = 2;//截至时间
    String fu_id = "";
    int is_region = 0;//是否指定地址
    /**
     * Depth of the chosen address: "4" for province, "5" for city, "6" for area, set by the
     * listeners in shipeicity.
     */
    String region_type = "";//指定地址
    /**
     * Concatenation of the selected province, city and area names, down to the depth given by
     * region_type.
     */
    String address = "";
    String timing_time;//定时发布时间
    String interval_time;//间隔时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_weishang);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        // Injection must follow setContentView, because the annotated views are looked up in the
        // inflated layout; before this call every @ViewInject field is null.
        x.view().inject(this);

        mTvForTitle.setText("微商任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // The image list must exist before any gallery result or submit, since both read it
        // without a null check.
        list = new ArrayList<>();
        new_voting();
        // Parent category id passed in by the caller under the key "id"; getExtras() must return a
        // bundle, so the launching Intent has to carry extras.
        fu_id = getIntent().getExtras().getString("id");

        lists = new ArrayList<>();
        // Fired right after new_voting without waiting for it, so the category response can arrive
        // before the price configuration.
        voting_type(fu_id);
    }


    public void new_voting() {
        // Requests the price configuration (packet 20001) with an empty parameter map, sent
        // through its toString form.
        RequestParams params = new RequestParams("https://tasks.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<String, String>();

        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20001", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(WeiShang_Activity.this, true) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A null parse result leaves every spinner and label unfilled, and the price list
                // waits for a later load.
                bean = TouPianBean.setTouPianBean(result);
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

    /**
     * Loads the subcategories under fu_id (packet 20000, type "1"), selects the first one, and
     * wires the category grid so that each tap re-prices the form and switches between the group
     * layout and the likes layout.
     */
    private void voting_type(String fu_id) {
        RequestParams params = new RequestParams("https://tasks.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", "1");
        data.put("cate_id", fu_id);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20000", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(WeiShang_Activity.this, true) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                lists = VotingTaskBean.setjsonVotion(result, tv_title);
                if (lists != null) {

                    SpinnerAdapter spinnerAdapter = new SpinnerAdapter(lists, WeiShang_Activity.this);
                    // Defaults to the first category, so a successful response is expected to hold
                    // at least one entry; lists.get(0) throws on an empty list.
                    VotingTaskBean taskbean = lists.get(0);
                    cate_id = taskbean.getId();
                    // If the configuration has not arrived, bean is null here, and setListString
                    // fires new_voting again instead of filling the prices.
                    setListString(bean, taskbean);
                    // The address spinners are built only here, so they stay empty until a
                    // category list loads successfully.
                    shipeicity();//地址选择器
                    title_tou1.setText("人以上");
                    title_tou.setText("投放微信/QQ群");
                    weishang_2.setVisibility(View.GONE);
                    wangdian_dizhi.setVisibility(View.GONE);
                    spinnerAdapter.setListener1(new SpinnerAdapter.Inter() {
                        @Override
                        public void onClick(View v, int position) {
                            cate_id = lists.get(position).getId();
                            // Marks only the tapped entry with canRemove true and clears it on all
                            // others; notifyDataSetChanged below redraws the grid from these
                            // flags.
                            for (int i = 0; i < lists.size(); i++) {
                                if (i == position) {
                                    lists.get(i).setCanRemove(true);
                                } else {
                                    lists.get(i).setCanRemove(false);
                                }
                            }
                            //朋友圈点赞（9）填点赞数、时长和区域，其他分类填群人数
                            if (cate_id.equals("9")) {
                                weishang_2.setVisibility(View.VISIBLE);
                                wangdian_dizhi.setVisibility(View.VISIBLE);
                                title_tou1.setText("赞以上");
                                title_tou.setText("朋友圈手机点赞");
                                // Swapping the list for the count spinner also resets task_number
                                // to that list's first item through setSpinner.
                                setSpinner(bean.getArr_number().getClick_good(), people_good, bean, 4);
                            } else {
                                title_tou1.setText("人以上");
                                title_tou.setText("投放微信/QQ群");
                                weishang_2.setVisibility(View.GONE);
                                wangdian_dizhi.setVisibility(View.GONE);
                                setSpinner(bean.getArr_number().getGroup_people(), people_good, bean, 4);
                            }
                            spinnerAdapter.notifyDataSetChanged();

                            // Rebuilds the unit-price list for the tapped category's own price,
                            // which also resets number to that price.
                            VotingTaskBean taskbean = lists.get(position);
                            setListString(bean, taskbean);
                        }
                    });
                    scm_lv.setAdapter(spinnerAdapter);


                }
            }
        });
    }


    /**
     * Fills the deadline, spinners and labels from the configuration, then attaches the checkbox
     * and text listeners that keep the total current. It is called from new_voting with bean, so
     * config and bean refer to the same object here.
     */
    public void setdata(final TouPianBean config) {
        if (config != null) {
            // task_end_time must parse as an int; Integer.parseInt throws NumberFormatException
            // otherwise.
            tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
            setSpinner(config.getSelect_price(), tou_spinner_jia, config, 2);
            setSpinner(DateUtil.getxtime(), spinner_fabu, config, 3);
            // These calls read bean directly, so they rely on bean having been assigned before
            // setdata runs, as new_voting does.
            setSpinner(bean.getArr_number().getS(), jiange_j, bean, 6);
            setSpinner(bean.getArr_number().getGroup_people(), people_good, bean, 4);
            setSpinner(bean.getArr_number().getHour(), sp_hour, bean, 5);
            checkBox_fabu.setText("定时发布" + config.getTiming_price() + "元/件");
            interval_price.setText("每条任务间隔时间 " + config.getInterval_price() + "元/件");
            // Colours characters 4 up to 8, which sit right after the four-character prefix. With
            // a price of "0.10" the label reads 定时发布0.10元/件 and the red span covers exactly
            // "0.10".
            setbufencolor(checkBox_fabu, 4, 8);
            setbufencolor(interval_price, 8, 14);
            // Captured once per configuration load; jisuan parses this string only while the
            // region box is ticked.
            dizhi_money = config.getRegion().getXian();
            dizhi.setText("选择区域" + dizhi_money + "元");
            //指定地址
            dizhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Each toggle only flips its 0/1 flag and recomputes. submit_task reads
                        // the flags, while jisuan reads the checkboxes themselves.
                        is_region = 1;

                    } else {
                        is_region = 0;

                    }
                    jisuan(bean);
                }
            });
            //是否置顶
            ticket_but1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        is_top = 1;
                    } else {
                        is_top = 0;
                    }
                    jisuan(config);
                }
            });
            //是否定时发布
            checkBox_fabu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        is_timing_price = 1;
                        // A timed publish moves the deadline so it is counted from the chosen
                        // publish time (timing_time); unticking goes back to counting from now.
                        tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                    } else {
                        tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
                        is_timing_price = 0;
                    }


                    jisuan(config);
                }
            });
            //是否间隔时间
            interval_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        is_interval_price = 1;
                    } else {
                        is_interval_price = 0;
                    }
                    jisuan(config);
                }
            });
            // Recomputes on every keystroke, so the total follows the typed quantity without
            // waiting for focus changes.
            toupiao_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    jisuan(config);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }
    }

    /**
     * Binds a list of strings to a spinner and routes the selection into the field picked by mode:
     * 1 unit price, 2 pin price, 3 publish time, 4 count, 5 hour, 6 interval. The list must not be
     * empty, because the first item is read right away.
     */
    private void setSpinner(final List<String> select_price, Spinner spinner, final TouPianBean config, final int mode) {


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, select_price);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Seeds the field with the first item at once, so it holds a value even before the spinner
        // reports a selection. Each call replaces both the adapter and the listener on that
        // spinner.
        switch (mode) {
            case 1://单价的默认值

                number = select_price.get(0);
                break;
            case 2: //置顶单价默认值
                number1 = select_price.get(0);
                break;
            case 3://定时发布时间
                timing_time = select_price.get(0);
                break;
            case 4://份数
                task_number = select_price.get(0);
                break;
            case 5://小时
                hour = select_price.get(0);
                break;
            case 6://间隔
                interval_time = select_price.get(0);
                break;

        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int i1, long l) {
                switch (mode) {
                    case 1:
                        number = select_price.get(i1);
                        break;
                    case 2:
                        number1 = select_price.get(i1);
                        break;
                    case 3:

                        // A new publish time refreshes the deadline only while timed publishing is
                        // ticked; otherwise the deadline keeps counting from now.
                        timing_time = select_price.get(i1);
                        if (checkBox_fabu.isChecked()) {
                            tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                        }


                        break;
                    case 4:
                        task_number = select_price.get(i1);
                        break;
                    case 5:
                        hour = select_price.get(i1);
                        break;
                    case 6:
                        interval_time = select_price.get(i1);
                        break;

                }
                // Every selection, in any mode, recomputes the total.
                jisuan(config);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Computes the total as quantity times the sum of the unit price and every ticked surcharge,
     * and writes it to zong_tv with two decimals. Nothing is written while the quantity or the
     * unit price is empty, so the old total stays on screen.
     */
    private void jisuan(TouPianBean config) {
        String num = toupiao_edit.getText().toString().trim();
        if (!StringUtil.isEmpty(num) && !StringUtil.isEmpty(number)) {//分类未载入时还没有单价
            double zhi = 0;
            double jian = 0;
            double xian = 0;
            double qu = 0;
            // The quantity must parse as a double; Double.parseDouble throws NumberFormatException
            // for other text.
            double count = Double.parseDouble(num);
            if (checkBox_fabu.isChecked()) {
                zhi = Double.parseDouble(config.getTiming_price());

            }
            if (interval_price.isChecked()) {
                jian = Double.parseDouble(config.getInterval_price());

            }
            if (ticket_but1.isChecked()) {
                xian = Double.parseDouble(number1);
            }
            if (dizhi.isChecked()) {
                qu = Double.parseDouble(dizhi_money);
            }
            double dan = Double.parseDouble(number);
            DecimalFormat df = new DecimalFormat("0.00");
            // Example: unit 0.50, pin 0.20, timed 0.10, no interval or region, quantity 10 gives
            // (0.10 + 0 + 0.20 + 0.50 + 0) × 10 = 8.00.
            double zong = (zhi + jian + xian + dan + qu);
            zong_tv.setText(df.format(zong * count));

        }


    }


    /**
     * xUtils binds these four view ids to this handler during injection.
     */
    @Event({R.id.button2, R.id.rb_task2, R.id.rb_modiftask2, R.id.toupiao_imageview})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.toupiao_imageview://添加图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the only one this screen starts; onActivityResult checks
                // resultCode alone.
                startActivityForResult(intent, 1);
                break;
            case R.id.button2://提交任务
                submit_task();

                break;

            case R.id.rb_task2://课程中心
                gotoActivity(Course_Activity.class);
                break;
            case R.id.rb_modiftask2://发布规则
                Bundle bundle = new Bundle();
                bundle.putInt("id", 1);
                gotoActivity(bundle, ReleaseRule_Activity.class);
                break;
            default:
                break;
        }
    }


    /**
     * 赋值 单价集合
     *
     * @param bean
     */
    private void setListString(TouPianBean bean, VotingTaskBean taskbean) {
        // Builds the unit-price choices for one category. The category's own price comes first,
        // followed by each configured price strictly above it, in configuration order. Example:
        // category "0.3" with configured ["0.2","0.3","0.5","1"] gives ["0.3","0.5","1"], and
        // number becomes "0.3". Every price must parse as a double.
        if (bean != null) {
            List<String> llst = new ArrayList<>();
            llst.add(taskbean.getPrice());
            for (int i = 0; i < bean.getSelect_price().size(); i++) {
                if (Double.parseDouble(taskbean.getPrice()) < Double.parseDouble(bean.getSelect_price().get(i)))
                    llst.add(bean.getSelect_price().get(i));


            }
            setSpinner(llst, tou_spinner, bean, 1);

        } else {

            // With no configuration yet, it is requested again; when it arrives, the loop in
            // new_voting fills this list for the selected cate_id.
            new_voting();
        }


    }


    /**
     * 任务提交
     */
    private void submit_task() {
        // Checks run in order (category, unit price, quantity, at least one image, remarks), and
        // only the first failing one is shown as a toast.
        if (TextUtils.isEmpty(cate_id)) {
            ToastUtil.show("分类ID不能为空");
        } else if (TextUtils.isEmpty(number)) {
            ToastUtil.show("单价不能为空");
        } else {
            Log.e("cate_id", number);
            final String num = toupiao_edit.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                ToastUtil.show("数量不能为空");
            } else if (list.size() < 1) {
                ToastUtil.show("图片不能为空");
            } else if (number != "") {
                String beizhi = tou_beizhu.getText().toString().trim();
                if (TextUtils.isEmpty(beizhi)) {
                    ToastUtil.show("备注不能为空");
                } else {

                    RequestParams params = new RequestParams("https://tasks.example/app.php?m=App&c=api&a=processing");
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("task_number", task_number + "");
                    // Category "9" adds the region flag and the hour; region_type and address are
                    // sent only when a region is chosen. All other categories add nothing here.
                    switch (cate_id) {
                        case "9":
                            data.put("is_region", is_region + "");
                            if (is_region == 1) {//是否指定区域
                                data.put("region_type", region_type + "");
                                data.put("address", address + "");
                            }
                            data.put("hour", hour);


                            break;
                        case "8":


                            break;
                        default:


                            break;

                    }
                    data.put("cate_id", cate_id);
                    data.put("price", number);
                    data.put("number", num);
                    data.put("remarks", beizhi);
                    data.put("is_top", is_top + "");
                    // The optional price and time fields are sent only when their flag is 1, so
                    // the server sees each flag on every request but the values only when
                    // relevant.
                    if (is_top == 1) {
                        data.put("top_price", number1);
                    }
                    data.put("is_timing_price", is_timing_price + "");
                    if (is_timing_price == 1) {
                        data.put("timing_time", timing_time);
                    }
                    data.put("is_interval_price", is_interval_price + "");
                    if (is_interval_price == 1) {
                        data.put("interval_time", interval_time);
                    }
                    data.put("is_top", is_top + "");
                    data.put("is_end_time", is_end_time + "");
                    // Each picked path is attached as a file part named img plus its index,
                    // starting at img0.
                    for (int i = 0; i < list.size(); i++) {
                        params.addBodyParameter("img" + i, new File(list.get(i)));
                        Log.e("222222222222", list.get(i));
                    }
                    Log.e("1111111111111", data.toString());
                    // Unlike the two lookup requests, which pass data.toString(), this one hands
                    // the map itself to getRequestPacket2.
                    params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(this, "20002", "", data));
                    x.http().post(params, new DefaultCommonCallBack(WeiShang_Activity.this, true) {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                JSONObject object = new JSONObject(result);
                                // getJSONObject throws when "data" is absent, so such a response
                                // ends in the catch block and shows no toast.
                                JSONObject data = object.getJSONObject("data");
                                JSONObject status = object.optJSONObject("status");
                                if (StringUtil.isJSONObjectNotEmpty(data)) {

                                }
                                if (StringUtil.isJSONObjectNotEmpty(status)) {

                                    String mCode = status.optString("code");

                                    // Status code "000" means success. A data.type of "1" then
                                    // shows a toast and closes the screen, while any other type
                                    // leaves the form open.
                                    if ("000".equals(mCode)) {//成功

                                        String mString = data.optString("type");
                                        switch (mString) {
                                            case "1":
                                                mString = "发布成功";
                                                break;
                                            case "2":
                                                mString = "失败成功";
                                                break;
                                        }
                                        switch (mString) {
                                            case "发布成功":
                                                ToastUtil.show("发布成功");
                                                finish();
                                                break;
                                            case "失败成功":
                                                ToastUtil.show("失败成功");
                                                break;

                                        }
                                    } else {
                                        // On failure the server names the failing field under
                                        // ERROR_Param_Format. The first switch turns that key into
                                        // a label and the second turns the label into a toast; any
                                        // key not listed shows nothing.
                                        String mString = data.optString("ERROR_Param_Format");
                                        switch (mString) {
                                            case "price":
                                                mString = "单价";
                                                break;
                                            case "number":
                                                mString = "数量";
                                                break;
                                            case "cate_id":
                                                mString = "分类ID";
                                                break;
                                            case "img":
                                                mString = "样图";
                                                break;
                                            case "balance":
                                                mString = "余额";
                                                break;
                                            case "url":
                                                mString = "链接";
                                                break;
                                        }
                                        switch (mString) {
                                            case "数量":
                                                ToastUtil.TextToast("数量为空");
                                                break;
                                            case "单价":
                                                ToastUtil.TextToast("单价为空");
                                                break;
                                            case "分类ID":
                                                ToastUtil.TextToast("分类ID为空");
                                                break;
                                            case "样图":
                                                ToastUtil.TextToast("样图为空");
                                                break;
                                            case "余额":
                                                ToastUtil.TextToast("余额不足");
                                                // A low balance also opens the recharge screen on
                                                // top of this one.
                                                gotoActivity(Recharge_Activity.class);
                                                break;
                                            case "链接":
                                                ToastUtil.TextToast("链接违规");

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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Resolves the returned content Uri to a file path through the media DATA column,
            // since the upload needs a File.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                Log.e("uri", path);
                // Paths are compared as strings, so picking the same image twice is rejected with
                // a toast.
                if (list.contains(path)) {
                    ToastUtil.show("不能上传同一张图片");
                } else {
                    list.add(path);
                }

                // A fresh adapter is built on each pick, so the grid always shows the whole list.
                myGridViewApapter = new MyGridViewApapter(list, WeiShang_Activity.this);

                votiong_task.setAdapter(myGridViewApapter);
            }
            // The cursor is closed even when it has no first row.
            if (cursor != null) cursor.close();
        }


    }

    /**
     * Builds the three-level address picker. Choosing a province fills the cities, choosing a city
     * fills the areas, and each level overwrites region_type and address with its own depth. Only
     * the province listener recomputes the price, though the region surcharge itself depends on
     * the checkbox and not on the depth.
     */
    private void shipeicity() {
        cityData = new CityData(this);
        mProvinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityData.getmProvinceDatas());
        mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        // 添加省份Spinner的监听
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPro = (String) parent.getSelectedItem();
                // Replacing the city adapter normally makes the city spinner report its first
                // item, so region_type and address move down to city level right after this.
                updateCity(selectedPro);
                region_type = "4";
                Log.e("----------", "mProvinceSpinner has excuted !" + "省份选择 is " + selectedPro);
                address = selectedPro;
                jisuan(bean);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 添加城市Spinner的监听
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (String) parent.getSelectedItem();
                updateArea(selectedCity);
                region_type = "5";
                // Example: province A and city B give address "AB" with region_type "5"; choosing
                // area C then gives "ABC" with "6".
                address = selectedPro + selectedCity;

                Log.e("----------", "mCitySpinner has excuted !" + " 市选择 is " + selectedCity);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 添加地区Spinner的监听
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectedArea = (String) parent.getSelectedItem();

                Log.e("----------", "mAreaSpinner has excuted !" + " 区选择 is " + selectedArea);
                region_type = "6";
                address = selectedPro + selectedCity + selectedArea;

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the area spinner filled with the city's areas and selects the first one. When the city
     * has no area list, both the spinner and its companion view are hidden, and region_type stays
     * at the city's "5".
     */
    private void updateArea(String selectedCity) {
        String[] areas = cityData.getmAreaDataMap().get(selectedCity);
        if (areas != null) {
            mAreaSpinner.setVisibility(View.VISIBLE);
            mAreaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areas);
            mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mAreaSpinner.setAdapter(mAreaAdapter);
            mAreaAdapter.notifyDataSetChanged();
            mAreaSpinner.setSelection(0);

        } else {
            mAreaSpinner.setVisibility(View.GONE);
            mAreaSpinner_view.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the city spinner with the chosen province's cities and selects the first one. The map
     * lookup must return an array, because cities.length is read without a null check.
     */
    private void updateCity(String selectedProvice) {

        String[] cities = cityData.getmCitiesDataMap().get(selectedProvice);
        for (int i = 0; i < cities.length; i++) {
            mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cities);
            mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(mCityAdapter);
            mCityAdapter.notifyDataSetChanged();
            mCitySpinner.setSelection(0);
        }

    }


    /**
     * 将文本中的部分字符改为红色
     *
     * @param tv    要着色的复选框
     * @param start 起始下标
     * @param over  结束下标
     */
    public void setbufencolor(CheckBox tv, int start, int over) {
        // Wraps the current text in a builder and colours the characters from start up to, but not
        // including, over. setSpan throws IndexOutOfBoundsException when over is larger than the
        // text length, so the text must be at least over characters long.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);// 红色
        builder.setSpan(redSpan, start, over, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 部分变色
        tv.setText(builder);
    }


}
