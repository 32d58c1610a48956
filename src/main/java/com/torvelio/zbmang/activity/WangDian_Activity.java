/*
 * Collects the settings for a new task, keeps a running total price on screen, and posts the task
 * with the user's picked images. onCreate reads the "id" extra into fu_id and starts two
 * independent posts. new_voting returns the TouPianBean config that setdata turns into five
 * spinners and four checkbox listeners. voting_type returns the category list for scm_lv, and
 * tapping a category sets cate_id and may reveal the province/city/area spinners. Every spinner,
 * checkbox and the count field writes shared fields (number, number1, timing_time, is_top and so
 * on) and reruns jisuan, and submit_task reads the same fields together with the image paths in
 * list.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * 发布投票
 */
public class WangDian_Activity extends BaseActivity {
    /**
     * Grid of picked image paths; onActivityResult rebuilds its adapter over list after each pick.
     */
    @ViewInject(R.id.votiong_task)
    private MyGridView votiong_task;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tou_Deadline)
    private TextView tou_Deadline;
    /**
     * Unit-price choices; setSpinner mode 1 writes the selection into number.
     */
    @ViewInject(R.id.tou_spinner)
    private Spinner tou_spinner;
    /**
     * Second price spinner (mode 2); its value, number1, is charged per item and sent as top_price
     * when ticket_but1 is checked.
     */
    @ViewInject(R.id.tou_spinner_jia)
    private Spinner tou_spinner_jia;
    @ViewInject(R.id.tou_beizhu)
    private EditText tou_beizhu;
    /**
     * Timed-publish choices from DateUtil.getxtime() (mode 3 → timing_time).
     */
    @ViewInject(R.id.spinner_fabu)
    private Spinner spinner_fabu;
    @ViewInject(R.id.ticket_but1)
    private CheckBox ticket_but1;
    /**
     * Mode 4 spinner; its value is always sent as audit_time.
     */
    @ViewInject(R.id.spinner_tian)
    private Spinner spinner_tian;

    /**
     * Link field used as url for every category except "13", which reads edit_lianjie1 instead.
     */
    @ViewInject(R.id.edit_lianjie)
    private EditText edit_lianjie;
    @ViewInject(R.id.edit_lianjie1)
    private EditText edit_lianjie1;
    /**
     * Item count; every text change reruns jisuan, and submit_task sends it as number.
     */
    @ViewInject(R.id.toupiao_edit)
    private EditText toupiao_edit;
    /**
     * Shows the total produced by jisuan, formatted to two decimals.
     */
    @ViewInject(R.id.textView9)
    private TextView textView9;
    @ViewInject(R.id.wang_title)
    private TextView wang_title;
    /**
     * Category grid filled by voting_type.
     */
    @ViewInject(R.id.scm_lv)
    private MyGridView scm_lv;
    @ViewInject(R.id.interval_price)
    private CheckBox interval_price;
    /**
     * Mode 5 spinner; its value is sent as interval_time only when interval_price is checked.
     */
    @ViewInject(R.id.jiange_j)
    private Spinner jiange_j;
    @ViewInject(R.id.checkBox_fabu)
    private CheckBox checkBox_fabu;
    private MyGridViewApapter myGridViewApapter;
    /**
     * Local file paths of picked images in pick order; duplicates are refused, submit_task needs
     * at least one, and each is uploaded as img0, img1, …
     */
    private List<String> list;
    /**
     * Config from new_voting; null until that response arrives, which setListString checks before
     * filtering prices.
     */
    private TouPianBean bean = null;
    @ViewInject(R.id.dizhi)
    private CheckBox dizhi;
    /**
     * The is_* flags hold 0 or 1, mirror their checkboxes, and are sent as strings; optional
     * values go in the request only when their flag is 1.
     */
    int is_region = 0;
    /**
     * region_type becomes "4", "5" or "6" for the province, city or area level last selected;
     * address is the matching concatenation of names.
     */
    String region_type = "";
    String address = "";
    /**
     * Per-item region price, taken from the config's xian value whatever level is chosen.
     */
    String dizhi_money = "";
    String number = "";
    String number1 = "";
    /**
     * Stays null until categories load; submit_task refuses to post while it is null.
     */
    String cate_id = null;
    int is_timing_price = 0;
    int is_top = 0;
    int is_interval_price = 0;
    /**
     * Never reassigned in this class, so 2 is always sent as is_end_time.
     */
    int is_end_time = 2;
    String audit_time = "";
    /**
     * Null until setdata seeds them through setSpinner modes 3 and 5.
     */
    String timing_time, interval_time;
    String nuber = "";
    private List<VotingTaskBean> lists;
    /**
     * wangdian6 and wangdian66 swap visibility when fu_id is "19"; wangdian_dizhi is shown only
     * for category "12".
     */
    @ViewInject(R.id.wangdian6)
    private LinearLayout wangdian6;
    @ViewInject(R.id.wangdian_dizhi)
    private LinearLayout wangdian_dizhi;
    @ViewInject(R.id.wangdian66)
    private LinearLayout wangdian66;
    /**
     * Rebuilt on each call to shipeicity.
     */
    CityData cityData;
    // 省下拉栏
    @ViewInject(R.id.mProvinceSpinner)
    private Spinner mProvinceSpinner;
    // 市下拉栏
    @ViewInject(R.id.mCitySpinner)
    private Spinner mCitySpinner;
    // 区县下拉栏
    @ViewInject(R.id.mAreaSpinner)
    private Spinner mAreaSpinner;
    /**
     * Shown and hidden together with mAreaSpinner by updateArea.
     */
    @ViewInject(R.id.mAreaSpinner_view)
    private View mAreaSpinner_view;
    private ArrayAdapter<String> mProvinceAdapter;
    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mAreaAdapter;
    private String selectedPro = "";
    private String selectedCity = "";
    private String selectedArea = "";
    /**
     * The "id" extra read by setview; it is also sent as cate_id when loading categories.
     */
    String fu_id = null;

    /**
     * Injection has to follow setContentView and precede setview, because setview writes to
     * injected views; setview has to precede voting_type, because it fills fu_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wangdian);
        // setColor, setTitle, mTvForTitle and mImgvForLeft belong to BaseActivity; the title views
        // are touched only after setTitle() and injection.
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        setTitle();
        x.view().inject(this);
        mTvForTitle.setText("投票任务");
        mImgvForLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before any gallery result can arrive, since onActivityResult appends to it.
        list = new ArrayList<>();
        setview();
        // new_voting and voting_type are both asynchronous and may answer in either order, so
        // category handling must cope with bean still being null.
        new_voting();
        lists = new ArrayList<>();
        voting_type(fu_id);

    }

    /**
     * Posts request code 20000 with a map of type "1" and cate_id = fu_id, sent through
     * HashMap.toString(), e.g. text like {type=1, cate_id=19}.
     */
    private void voting_type(String fu_id) {
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        data.put("type", "1");
        data.put("cate_id", fu_id);
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20000", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // A null result leaves the grid empty and cate_id null.
                lists = VotingTaskBean.setjsonVotion(json, tv_title);
                if (lists != null) {
                    final SpinnerAdapter spinnerAdapter = new SpinnerAdapter(lists, WangDian_Activity.this);
                    // The first category is the default, so submitting works without tapping one;
                    // a non-null list is expected to hold at least one entry.
                    VotingTaskBean taskbean = lists.get(0);
                    cate_id = taskbean.getId();
                    // Restricts the unit-price choices to those above the default category's
                    // price.
                    setListString(bean, taskbean);

                    //Spinner点击接口
                    spinnerAdapter.setListener1(new SpinnerAdapter.Inter() {
                        @Override
                        public void onClick(View v, int position) {
                            VotingTaskBean taskbean;
                            // Marks only the tapped entry via setCanRemove(true), giving single
                            // selection in the grid.
                            for (int i = 0; i < lists.size(); i++) {
                                if (i == position) {
                                    lists.get(i).setCanRemove(true);
                                } else {
                                    lists.get(i).setCanRemove(false);
                                }
                            }
                            spinnerAdapter.notifyDataSetChanged();
                            taskbean = lists.get(position);
                            // Only ids "10" to "13" change cate_id and the title; any other id
                            // keeps the previous cate_id but still refilters prices against the
                            // tapped entry's price.
                            switch (taskbean.getId()) {
                                case "10":
                                    wang_title.setText(taskbean.getName());
                                    cate_id = taskbean.getId();
                                    wangdian_dizhi.setVisibility(View.GONE);
                                    break;
                                case "11":
                                    wang_title.setText(taskbean.getName());
                                    cate_id = taskbean.getId();
                                    wangdian_dizhi.setVisibility(View.GONE);
                                    break;
                                case "12":
                                    // 这一类需要选择地区
                                    cate_id = taskbean.getId();
                                    wang_title.setText(taskbean.getName());
                                    wangdian_dizhi.setVisibility(View.VISIBLE);
                                    // Fills the province spinner, whose initial selection cascades
                                    // into the city and area spinners.
                                    shipeicity();
                                    break;
                                case "13":
                                    cate_id = taskbean.getId();
                                    // Category "13" shows its parent's name rather than its own.
                                    wang_title.setText(taskbean.getParent_name());
                                    wangdian_dizhi.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                            setListString(bean, taskbean);
                        }
                    });
                    // The click listener is attached before the adapter is handed to the grid.
                    scm_lv.setAdapter(spinnerAdapter);
                }
            }
        });
    }

    /**
     * Keeps config prices strictly above the category price, e.g. price "0.5" with options [0.3,
     * 0.5, 0.8, 1] gives [0.8, 1]. If none remain, the category price becomes the only option;
     * setSpinner then resets number to the first entry.
     */
    private void setListString(TouPianBean bean, VotingTaskBean taskbean) {
        if (bean != null) {
            List<String> llst = new ArrayList<>();
            for (int i = 0; i < bean.getSelect_price().size(); i++) {
                if (Double.parseDouble(taskbean.getPrice()) < Double.parseDouble(bean.getSelect_price().get(i))) {
                    llst.add(bean.getSelect_price().get(i));
                }
            }
            // An empty filtered list falls through to the else branch below.
            if (llst != null && llst.size() > 0) {
            } else {
                llst.add(taskbean.getPrice());
            }
            setSpinner(llst, tou_spinner, bean, 1);
        } else {
            // With no config yet, requests it again; setdata will then fill tou_spinner with the
            // unfiltered list.
            new_voting();
        }
    }

    /**
     * Expects extras carrying a non-null "id", since both getString's result and the string switch
     * dereference it. "18" and unlisted ids keep the layout as inflated.
     */
    private void setview() {
        Bundle bundle = getIntent().getExtras();
        fu_id = bundle.getString("id");
        switch (fu_id) {
            case "18":
                break;
            case "19":
                // For "19" the title changes, and wangdian66 replaces wangdian6.
                wang_title.setText("推广任务");
                wangdian6.setVisibility(View.GONE);
                wangdian66.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Wires three cascading spinners. A province pick fills the city spinner and selects its first
     * entry, that selection fills the area spinner, and so on. Because Spinner reports each new
     * selection to its listener, region_type and address end at the deepest level reached.
     */
    private void shipeicity() {
        cityData = new CityData(this);
        // 将省级数据装入Adapter
        mProvinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cityData.getmProvinceDatas());
        mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到省级Spinner控件中
        mProvinceSpinner.setAdapter(mProvinceAdapter);

        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selectedPro = (String) parent.getSelectedItem();
                updateCity(selectedPro);
                Log.e("----------", "mProvinceSpinner has excuted !" + "selectedPro is " + selectedPro);
                // Province level: e.g. province P gives region_type "4" and address "P".
                region_type = "4";
                address = selectedPro;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selectedCity = (String) parent.getSelectedItem();
                updateArea(selectedCity);
                Log.e("----------", "mCitySpinner has excuted !" + "selectedCity is "
                        + selectedCity);
                region_type = "5";
                // City level: address becomes province + city, e.g. "P" + "C" = "PC".
                address = selectedPro + selectedCity;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selectedArea = (String) parent.getSelectedItem();
                // Area level: address is province + city + area, and region_type is "6".
                address = selectedPro + selectedCity + selectedArea;
                Log.e("----------", "mAreaSpinner has excuted !" + "selectedArea is "
                        + selectedArea);
                region_type = "6";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Posts request code 20001 with an empty map ("{}"). Each response replaces bean and reruns
     * setdata, which rebinds all five spinners and resets their seeded values.
     */
    public void new_voting() {
        RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
        Map<String, String> data = new HashMap<>();
        params.addBodyParameter("requestData", PacketUtil.getRequestPacket(this, "20001", "", data.toString()));
        x.http().post(params, new DefaultCommonCallBack(this, true) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                bean = TouPianBean.setTouPianBean(json);
                if (bean != null)
                    setdata(bean);
            }
        });
    }

    public void setdata(final TouPianBean config) {
        if (config != null) {
            // task_end_time is parsed as an int, so a non-integer value throws before anything
            // else is set.
            tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
            // Parses all three region prices as floats; any non-numeric value throws
            // NumberFormatException here.
            float dizhi2 = Float.parseFloat(config.getRegion().getSheng()) + Float.parseFloat(config.getRegion().getShi()) +
                    Float.parseFloat(config.getRegion().getXian());
            float dizhi1 = Float.parseFloat(config.getRegion().getXian());
            // tou_spinner and tou_spinner_jia share the config price list but feed different
            // fields (modes 1 and 2).
            setSpinner(config.getSelect_price(), tou_spinner, config, 1);
            setSpinner(config.getSelect_price(), tou_spinner_jia, config, 2);
            setSpinner(DateUtil.getxtime(), spinner_fabu, config, 3);
            setSpinner(config.getArr_number().getExamine(), spinner_tian, config, 4);
            setSpinner(config.getArr_number().getS(), jiange_j, config, 5);

            // The labels embed the per-item surcharges that jisuan adds when each box is checked.
            checkBox_fabu.setText("定时发布" + config.getTiming_price() + "元/件");
            interval_price.setText("每条任务间隔时间 " + config.getInterval_price() + "元/件");
            dizhi_money = config.getRegion().getXian();
            dizhi.setText("选择区域" + dizhi_money + "元");
            // Each checkbox listener updates its flag and recomputes the total; jisuan itself
            // reads isChecked() rather than the flags.
            dizhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        is_region = 1;
                    } else {
                        is_region = 0;
                    }
                    jisuan(config);
                }
            });
            checkBox_fabu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Timed publish moves the shown deadline by timing_time; unchecking restores
                    // the plain deadline.
                    if (isChecked) {
                        is_timing_price = 1;
                        tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                    } else {
                        tou_Deadline.setText(DateUtil.getDatejia(Integer.parseInt(config.getTask_end_time())));
                        is_timing_price = 0;
                    }
                    jisuan(config);
                }
            });
            ticket_but1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        is_top = 1;
                    } else {
                        is_top = 0;
                    }
                    jisuan(config);
                }
            });
            interval_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        is_interval_price = 1;
                    } else {
                        is_interval_price = 0;
                    }
                    jisuan(config);
                }
            });
            // Only onTextChanged recomputes; the other two callbacks do nothing.
            toupiao_edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    jisuan(config);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Binds the list and immediately seeds the field for this mode with the first item, so a value
     * exists before any tap; an empty list throws on get(0). Later selections overwrite the same
     * field and rerun jisuan.
     */
    private void setSpinner(final List<String> select_price, Spinner spinner, final TouPianBean config, final int mode) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(WangDian_Activity.this,
                android.R.layout.simple_spinner_item, select_price);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        switch (mode) {
            case 1:
                number = select_price.get(0);
                break;
            case 2:
                number1 = select_price.get(0);
                break;
            case 3:
                timing_time = select_price.get(0);
                break;
            case 4:
                audit_time = select_price.get(0);
                break;
            case 5:
                interval_time = select_price.get(0);
                break;
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                switch (mode) {
                    case 1:
                        number = select_price.get(pos);
                        break;
                    case 2:
                        number1 = select_price.get(pos);
                        break;
                    case 3:
                        timing_time = select_price.get(pos);
                        // While timed publish is on, a new time also refreshes the shown deadline.
                        if (checkBox_fabu.isChecked()) {
                            tou_Deadline.setText(DateUtil.getDatejiatime(timing_time, Integer.parseInt(config.getTask_end_time())));
                        }
                        break;
                    case 4:
                        audit_time = select_price.get(pos);
                        break;
                    case 5:
                        interval_time = select_price.get(pos);
                        break;
                }
                // Also runs for the spinner's initial selection, so totals refresh as soon as
                // spinners are bound.
                jisuan(config);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Total = (number + optional timing, interval, top and region surcharges) × count. Example:
     * number "0.5", top checked with number1 "0.2", count 10 gives (0.5 + 0.2) × 10 = 7 → "7.00".
     * An empty count leaves the previous total on screen.
     */
    private void jisuan(TouPianBean config) {
        String text = toupiao_edit.getText().toString().trim();
        float timingPrice = 0, intervalPrice = 0, topPrice = 0, regionPrice = 0;
        if (!text.equals("")) {
            float count = Float.parseFloat(text);
            if (checkBox_fabu.isChecked()) {
                timingPrice = Float.parseFloat(config.getTiming_price());
            }
            if (interval_price.isChecked()) {
                intervalPrice = Float.parseFloat(config.getInterval_price());
            }
            if (ticket_but1.isChecked()) {
                // The top surcharge comes from the second price spinner, not from config.
                topPrice = Float.parseFloat(this.number1);
            }
            if (dizhi.isChecked()) {
                regionPrice = Float.parseFloat(dizhi_money);
            }
            float unitPrice = Float.parseFloat(this.number);
            float sum = timingPrice + intervalPrice + topPrice + unitPrice + regionPrice;
            textView9.setText(getDoublePrecision(sum * count, "0.00"));
        }
    }

    @Event(value = {R.id.button2, R.id.rb_modiftask2, R.id.rb_task2, R.id.toupiao_imageview})
    private void onclick(View mView) {
        switch (mView.getId()) {
            case R.id.rb_modiftask2:
                Bundle bundle = new Bundle();
                bundle.putInt("id", 1);
                gotoActivity(bundle, ReleaseRule_Activity.class);
                break;
            case R.id.button2:
                Snackbar.make(mView, "确认发布", Snackbar.LENGTH_SHORT).show();
                submit_task();
                break;
            case R.id.rb_task2:
                gotoActivity(Course_Activity.class);
                break;
            // Opens the gallery with request code 1; onActivityResult does not check the code.
            case R.id.toupiao_imageview:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Validates in order: category, unit price, count, at least one image, link, remark. Each
     * failure shows its own toast and stops. Then builds the field map, attaches the images and
     * posts request code 20002.
     */
    private void submit_task() {
        if (cate_id == null) {
            ToastUtil.show("分类ID不能为空");
            return;
        } else {
            Log.e("cate_id", cate_id);
            if (setisEmpty(number, "单价不能为空"))
                return;
            Log.e("cate_id", number);
            String task_number = toupiao_edit.getText().toString().trim();
            if (setisEmpty(task_number, "数量不能为空"))
                return;
            if (list.size() < 1) {
                ToastUtil.show("图片不能为空");
                return;
            }
            // Category "13" reads its link from edit_lianjie1; all others use edit_lianjie.
            String url = "";
            if (cate_id.equals("13")) {
                url = edit_lianjie1.getText().toString().trim();
            } else
                url = edit_lianjie.getText().toString().trim();
            if (setisEmpty(url, "链接不能为空"))
                return;
            String mark = tou_beizhu.getText().toString().trim();
            if (setisEmpty(mark, "备注不能不能为空"))
                return;
            if (number == "")
                return;

            RequestParams params = new RequestParams("https://server.example/app.php?m=App&c=api&a=processing");
            Map<String, String> data = new HashMap<>();
            data.put("cate_id", cate_id);
            data.put("price", number);
            data.put("number", task_number);
            data.put("is_top", is_top + "");
            // top_price, timing_time, interval_time and region data are added only when their flag
            // is 1.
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
            data.put("is_region", is_region + "");
            if (is_region == 1) {
                data.put("region_type", region_type + "");
                data.put("address", address + "");
            }
            data.put("is_end_time", is_end_time + "");
            data.put("audit_time", audit_time + "");
            data.put("remarks", mark);
            data.put("url", url);
            Log.e("1111111111111", data.toString());
            // Part names follow list order, so img0 is the first image picked.
            for (int i = 0; i < list.size(); i++) {
                params.addBodyParameter("img" + i, new File(list.get(i)));
            }
            // Unlike the other requests, the map itself is passed, to getRequestPacket2.
            params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(this, "20002", "", data));
            x.http().post(params, new DefaultCommonCallBack(this, true) {
                @Override
                public void onSuccess(String json) {
                    int type = -1;
                    int type1 = -1;
                    super.onSuccess(json);
                    try {
                        JSONObject object = new JSONObject(json);
                        // optJSONObject returns null when a key is missing, so data or status may
                        // be null.
                        JSONObject data = object.optJSONObject("data"), status = object.optJSONObject("status");
                        if (StringUtil.isJSONObjectNotEmpty(data)) {
                        }
                        if (StringUtil.isJSONObjectNotEmpty(status)) {
                            String code = status.optString("code");
                            // With status "000", data.type "1" finishes the screen and "2" shows a
                            // toast; any other type leaves type at -1, and nothing happens.
                            if ("000".equals(code)) {
                                String type_str = data.optString("type");
                                switch (type_str) {
                                    case "1":
                                        type = 0;
                                        break;
                                    case "2":
                                        type = 1;
                                        break;
                                }
                                switch (type) {
                                    case 0:
                                        ToastUtil.show("发布成功");
                                        finish();
                                        break;
                                    case 1:
                                        ToastUtil.show("失败成功");
                                        break;
                                }

                            } else {
                                // ERROR_Param_Format names the rejected field; "balance" also
                                // opens Recharge_Activity, and unmatched names show nothing.
                                String error = data.optString("ERROR_Param_Format");
                                switch (error) {
                                    case "cate_id":
                                        type1 = 0;
                                        break;
                                    case "price":
                                        type1 = 1;
                                        break;
                                    case "number":
                                        type1 = 2;
                                        break;
                                    case "img":
                                        type1 = 3;
                                        break;
                                    case "balance":
                                        type1 = 4;
                                        break;
                                    case "url":
                                        type1 = 5;
                                        break;
                                }
                                switch (type1) {
                                    case 0:
                                        ToastUtil.TextToast("分类ID为空");
                                        break;
                                    case 1:
                                        ToastUtil.TextToast("单价为空");
                                        break;
                                    case 2:
                                        ToastUtil.TextToast("数量为空");
                                        break;
                                    case 3:
                                        ToastUtil.TextToast("样图为空");
                                        break;
                                    case 4:
                                        ToastUtil.TextToast("余额不足");
                                        gotoActivity(Recharge_Activity.class);
                                        break;
                                    case 5:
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


    /**
     * Handles every RESULT_OK result as a gallery pick. It resolves the URI to a file path through
     * the DATA column, refuses a path already in list, and rebuilds the grid adapter over the
     * whole list. The cursor is closed whether or not it had a row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                Log.e("uri", path);
                if (list.contains(path))
                    ToastUtil.show("不能上传同一张图片");
                else
                    list.add(path);
                myGridViewApapter = new MyGridViewApapter(list, WangDian_Activity.this);
                votiong_task.setAdapter(myGridViewApapter);
            }
            if (cursor != null) cursor.close();
        }
    }

    /**
     * 根据城市的名称更新区县Spinner的内容
     */
    private void updateArea(String selectedCity) {
        // When the city has no area list, the area spinner and its divider are hidden and no area
        // selection fires, so the city-level region_type and address set by the caller remain.
        String[] areas = cityData.getmAreaDataMap().get(selectedCity);
        if (areas != null) {
            mAreaSpinner.setVisibility(View.VISIBLE);
            mAreaSpinner_view.setVisibility(View.VISIBLE);
            mAreaAdapter = new ArrayAdapter<String>(WangDian_Activity.this,
                    android.R.layout.simple_spinner_item, areas);
            mAreaAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mAreaSpinner.setAdapter(mAreaAdapter);
            mAreaAdapter.notifyDataSetChanged();
            mAreaSpinner.setSelection(0);
        } else {
            mAreaSpinner.setVisibility(View.GONE);
            mAreaSpinner_view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据省会的名称更新市级Spinner的内容
     */
    private void updateCity(String selectedProvice) {
        // Each pass installs an adapter over the whole cities array and selects the first city, so
        // the end state is a single adapter holding every city; an empty array leaves the previous
        // city adapter in place.
        String[] cities = cityData.getmCitiesDataMap().get(selectedProvice);
        for (int i = 0; i < cities.length; i++) {
            mCityAdapter = new ArrayAdapter<String>(WangDian_Activity.this,
                    android.R.layout.simple_spinner_item, cities);
            mCityAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySpinner.setAdapter(mCityAdapter);
            mCityAdapter.notifyDataSetChanged();
            mCitySpinner.setSelection(0);
        }
    }

    /**
     * Returns true and shows the message when value is null or empty. Callers pass trimmed text,
     * so input of only spaces also counts as empty.
     */
    public Boolean setisEmpty(String value, String message) {
        Boolean empty = false;
        if (TextUtils.isEmpty(value)) {
            ToastUtil.show(message);
            empty = true;
        }
        return empty;
    }
}
