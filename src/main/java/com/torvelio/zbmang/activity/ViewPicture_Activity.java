/*
 * Shows the completed pictures of a task one page at a time. If the "num" extra is "0", only the
 * empty-state image is shown and no request is made. Otherwise finish_pic posts the task id, plus
 * a page_id when one is given, and turns each returned URL into an ImageView loaded by Glide.
 * Those views fill the shared data list, which a new MyViewpager shows. The prev_id and next_id in
 * each response are attached to the page buttons, and each press starts another finish_pic call.
 * The arrow buttons move within the current page, and the bottom radio buttons open other screens.
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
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

public class ViewPicture_Activity extends BaseActivity {
	@ViewInject(R.id.view_no)
	private ImageView no;

	@ViewInject(R.id.view_yes)
	private LinearLayout yes;

	@ViewInject(R.id.view_vp)
	private ViewPager view_vp;

	@ViewInject(R.id.number)
	private TextView number;

	@ViewInject(R.id.shang)
	private ImageButton shang;

	@ViewInject(R.id.xia)
	private ImageButton xia;

	@ViewInject(R.id.text_yitle)
	private TextView text_yitle;
	@ViewInject(R.id.rb2_pic)
	private RadioButton rb2_pic;

	@ViewInject(R.id.rb3_pic)
	private RadioButton rb3_pic;

	/**
	 * The same list object is cleared and refilled on every response and handed to each new
	 * adapter.
	 */
	private List<View> data = null;

	String id;
	/**
	 * The empty initial value makes the first request go out without a page_id.
	 */
	String page_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpicture_activity);
		x.view().inject(this);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		setTitle();
		mTvForTitle.setText("已完成图片");
		// 返回
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		data = new ArrayList<View>();
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		// getString("num") must be present, because equals is called on the result.
		if (bundle.getString("num").equals("0")) {
			no.setVisibility(View.VISIBLE);
			yes.setVisibility(View.GONE);

		} else {
			finish_pic(id, page_id);
			no.setVisibility(View.GONE);
			yes.setVisibility(View.VISIBLE);
		}

	}
	//已完成图片
	private void finish_pic(String id, String page_id) {
		Map<String,String> oMap=new HashMap<String, String>();
		oMap.put("id", id);
		// The first call passes this field's empty literal, so no page_id is added. Later calls
		// come only from the page buttons, with a prev_id or next_id already checked as non-empty.
		if(page_id != ""){
			oMap.put("page_id",page_id);
		}
		RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
		// The map is sent in HashMap.toString form, such as {id=..., page_id=...}, and entry order
		// is not guaranteed.
		params.addBodyParameter("requestData", PacketUtil.getRequestPacket(ViewPicture_Activity.this, "20018", "", oMap.toString()));
		x.http().post(params, new DefaultCommonCallBack(ViewPicture_Activity.this, true) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject object = new JSONObject(result);
							JSONObject data1 = object.optJSONObject("data");
							
							// A missing "list" throws before data.clear(), so the previous
							// pictures stay in place.
							JSONArray list = data1.getJSONArray("list");
							data.clear();
							for (int i = 0; i < list.length(); i++) {
								JSONObject opp = list.optJSONObject(i);
								final String url = opp.optString("url");
								// The same total is written on every iteration. For an empty list
								// the text is not updated.
								number.setText("共" + list.length() + "张图片");
								final ImageView imageView = new ImageView(ViewPicture_Activity.this);
								// The returned url is relative and is prefixed with a fixed host.
								// While loading, or if loading fails, the default image is shown.
								Glide.with(ViewPicture_Activity.this).load("http://api.example" + url).placeholder(R.mipmap.moren).error(R.mipmap.moren).into(imageView);
								Log.e("=======================", "onSuccess: " + url);
								data.add(imageView);
							}
							final String prev_id = data1.optString("prev_id");
							final String next_id = data1.optString("next_id");
							final String oid = data1.optString("oid");
							text_yitle.setText("推荐码" + oid);

							// Both listeners are replaced on every response, so they always hold
							// that page's ids. An empty id shows the first-page or last-page toast
							// instead of making a request.
							shang.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if(StringUtil.isEmpty(prev_id)){
										ToastUtil.show("第一页");
									}else{
										finish_pic(id,prev_id);
									}
								}
							});
							xia.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if(StringUtil.isEmpty(next_id)){
										ToastUtil.show("最后一页");
									}else{
										finish_pic(id,next_id);
									}
								}
							});
							// A new adapter is created for each response, so the pager starts
							// again at the first picture of the page.
							MyViewpager myViewpager = new MyViewpager(data);
							view_vp.setAdapter(myViewpager);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					
				});

	}

	@Event({R.id.pic_left_black, R.id.pic_right_black, R.id.rb1_pic, R.id.rb2_pic, R.id.rb3_pic, R.id.group_pic, R.id.shang, R.id.xia})
	private void onclick(View v) {
		int currentPage = view_vp.getCurrentItem();
		switch (v.getId()) {
		case R.id.pic_left_black:
			if (currentPage == 0) {
				ToastUtil.show("当前是第一张");
			} else {
				view_vp.setCurrentItem(currentPage - 1);
			}
			break;
		case R.id.pic_right_black:
			// The last index is data.size()-1; with 4 pictures, item 3 shows the last-picture
			// toast.
			if( currentPage == data.size()-1 ){
				ToastUtil.show("当前是最后一张，没有更多了");
			} else {
				view_vp.setCurrentItem(currentPage + 1);
			}
			break;
		case R.id.rb1_pic:
			showToast("首页");
			gotoActivity(MainActivity.class);
			break;
		case R.id.rb2_pic:
			gotoActivity(ReleaseTask_Activity.class);
			break;
		case R.id.rb3_pic:
			gotoActivity(Withdrawals_Activity.class);
			break;

		}

	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Both tabs are unchecked on return so neither stays highlighted after it was used to
		// leave this screen.
		rb3_pic.setChecked(false);
		rb2_pic.setChecked(false);
	}

	/**
	 * Each page's view is built ahead of time, so instantiateItem only attaches it. The view
	 * itself is the page key, and isViewFromObject therefore compares by identity.
	 */
	class MyViewpager extends PagerAdapter {
		List<View> views;

		public MyViewpager(List<View> views) {
			super();
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
