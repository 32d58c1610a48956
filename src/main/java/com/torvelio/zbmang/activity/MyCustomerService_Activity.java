/*
 * Runs the customer-service screen in one of two modes. With type "1" it shows only a form for a
 * new question. With type "2" and a conversation id from the intent extras, it also shows that
 * conversation as a chat-style list loaded through the refresh-load base class. customer() posts
 * the form text and up to three picked, compressed images. On a "000" status the returned
 * consult_id becomes the id, type switches to "2", and the list is built if needed and reloaded.
 * The title-bar right button opens a dialog whose confirm button posts its text as a complaint.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.adapter.MyGridViewApapter;
import com.torvelio.zbmang.adapter.MyGridViewApaptert;
import com.torvelio.zbmang.bean.CustomerServiceBean;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.BitmapUtil;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.DialogView;
import com.torvelio.zbmang.view.MyGridView;

import java.io.File;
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

//我要客服

public class MyCustomerService_Activity extends BaseActivityRefreshLoad {
	/**
	 * Local paths of picked images. onclick caps the list at three and onActivityResult refuses
	 * duplicates. They are sent as img parts and cleared after a successful submit.
	 */
	private List<String> list;
	@ViewInject(R.id.ll_list)
	private LinearLayout ll_list;
	@ViewInject(R.id.mu_gv)
	private MyGridView mu_gv;
	@ViewInject(R.id.mywan_msg)
	private EditText mywan_msg;
	private CommonAdapter<CustomerServiceBean> mAdapter = null;
	/**
	 * Conversation rows backing mAdapter, emptied by clearResultData and filled by
	 * disposeResultData.
	 */
	private ArrayList<CustomerServiceBean> mData = new ArrayList<>();
	/**
	 * Stays null until the first image is picked, so the submit handler checks it before
	 * notifying.
	 */
	private MyGridViewApapter myGridViewApapter = null;
	DialogView dialogView;
	/**
	 * Conversation id, empty until it is set from the extras or from consult_id after a submit.
	 * LoadResultData sends nothing while it is empty.
	 */
	String id = "";
	/**
	 * Screen mode from the intent extra. customer() switches it to "2" after a successful submit,
	 * so later submits carry the id.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycustomerservice_activity);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		// The title-bar listener set here reads dialogView only when clicked, and by then it has
		// been created further down.
		initData();
		x.view().inject(this);
		list = new ArrayList<>();
		Bundle bundle = getIntent().getExtras();

		type = bundle.getString("type");
		//如果和客服有会话进入本页面
		//type等于2 就加载数据 否则显示提交内容
		dialogView = new DialogView(MyCustomerService_Activity.this, R.style.AlertDialogStyle);
		//确定按钮的点击事件
		dialogView.setOnLeftClickListener(new DialogView.setOnLeftClickListener() {
			@Override
			public void onClick(View view) {
				String info = dialogView.getEditString();
				complain(info);
			}
		});

		// Type "1" needs no setup beyond the form. Only "2" builds the list and loads the
		// conversation.
		switch (type) {
			case "1":

				break;
			case "2":
				id = bundle.getString("id");
				setRefreshLoadListView();
				initAutoListView();
				// A what of 0 is a first load, so LoadResultData rebuilds the cache key before
				// requesting.
				LoadResultData(0);
				break;
		}
	}

	//初始化数据
	private void initAutoListView() {
		// Each row holds two layouts and shows one. Item type "1" fills the myserice_item_wo
		// layout with id, time, text and an image grid. Type "2" fills myserice_item_ke without
		// images. Any other type leaves visibility as the reused view had it.
		mAdapter = new CommonAdapter<CustomerServiceBean>(this, mData, R.layout.myservice_item) {
			@Override
			public void convert(ViewHolder mHolder, CustomerServiceBean item, int position) {
				LinearLayout layout = (LinearLayout) mHolder.getConvertView().findViewById(R.id.myserice_item_ke);
				LinearLayout layou = (LinearLayout) mHolder.getConvertView().findViewById(R.id.myserice_item_wo);
				switch (item.getType()) {
					case "1":
						mHolder.setText(R.id.myserice_id, item.getUid());
						mHolder.setText(R.id.myserice_time, DateUtil.timeStamp2Date(item.getAdd_time(), ""));
						mHolder.setText(R.id.myserice_mes, item.getInfo());
						MyGridView myserice_gv = (MyGridView) mHolder.getConvertView().findViewById(R.id.myserice_gv);
						myserice_gv.setAdapter(new MyGridViewApaptert(item.getImg(), MyCustomerService_Activity.this));
						layou.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						switch (item.getIs_read()) {
							case "1":

								break;
							case "2":

								break;
						}
						break;
					case "2":
						layout.setVisibility(View.VISIBLE);
						layou.setVisibility(View.GONE);
						mHolder.setText(R.id.myserice_id_ni, item.getUid());
						mHolder.setText(R.id.myserice_time_ni, DateUtil.timeStamp2Date(item.getAdd_time(), ""));
						mHolder.setText(R.id.myserice_msg_ni, item.getInfo());
						break;
				}
			}

		};

		mAutoListView.setAdapter(mAdapter);
		// ALWAYS_SCROLL keeps the list scrolled to its last row whenever the data changes, so the
		// newest reply stays in view.
		mAutoListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	//投诉客服
	private void complain(String info) {
		Map<String, String> oMap = new HashMap<>();
		oMap.put("info", info);
		RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
		// The dialog text travels as the info entry of a map wrapped by getRequestPacket2.
		params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(MyCustomerService_Activity.this, "20025", "", oMap));
		x.http().post(params, new DefaultCommonCallBack(MyCustomerService_Activity.this, false) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.optJSONObject("data");
					JSONObject state = obj.optJSONObject("status");
					if (StringUtil.isJSONObjectNotEmpty(data)) {

					}
					if (StringUtil.isJSONObjectNotEmpty(state)) {

						String mCode = state.optString("code");

						// Only a "000" status reads data.type. "1" shows success and closes the
						// dialog, while "2" shows failure and leaves it open for another try.
						if ("000".equals(mCode)) {
							String type = data.optString("type");
							switch (type) {
								case "1":
									ToastUtil.show("投诉成功");
									dialogView.dismiss();
									break;
								case "2":
									ToastUtil.show("投诉失败");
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

	//初始化
	private void initData() {
		setTitle();
		mTvForTitle.setText("问题提交");
		mTvForTitleRight.setText("投诉客服");
		mTvForTitleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//投诉
				dialogView.show();

			}
		});
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCustomerService_Activity.this.finish();
			}
		});
	}

	@Override
	protected void clearResultData() {
		mData.clear();
	}

	//获取和客服的会话内容
	@Override
	protected void disposeResultData(JSONObject result) {
		Log.e("tttttttttttttttt", result.toString());
		JSONArray list = result.optJSONArray("list");
		// Rows are appended in the order the server lists them. Nothing here removes earlier rows;
		// that is left to clearResultData.
		if (StringUtil.isJSONArrayNotEmpty(list)) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = (JSONObject) list.opt(i);
				String id = obj.optString("id");
				String type = obj.optString("type");
				String info = obj.optString("info");
				String add_time = obj.optString("add_time");
				String status = obj.optString("status");
				String cid = obj.optString("cid");
				String consult_id = obj.optString("consult_id");
				String is_read = obj.optString("is_read");
				String uid = obj.optString("uid");
				List<String> img = new ArrayList<>();
				JSONArray imgs = obj.optJSONArray("img");
				// A missing img array yields an empty list rather than null, so every bean gets a
				// list for its image grid.
				for (int j = 0; imgs != null && j < imgs.length(); j++) {
					String im = (String) imgs.opt(j);
					img.add(im);
				}
				ToastUtil.TextToast(info);

				CustomerServiceBean ben = new CustomerServiceBean(img, id, type, info, add_time, status, cid, consult_id, is_read, uid);
				mData.add(ben);
			}
		}
	}

	@Override
	protected void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void LoadResultData(int what) {
		// Without an id no request is made, so a type "1" screen loads nothing until a submit
		// supplies consult_id.
		if (!StringUtil.isEmpty(id)) {
			RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
			Map<String, String> data = new HashMap<>();
			data.put("id", id);
			// A what of 1 keeps the previous mCacheUrl. Any other value rebuilds it from the map,
			// e.g. id 42 gives the URL followed by 20024{id=42}.
			if (what != 1) {
				mCacheUrl = "https://api.example/app.php?m=App&c=api&a=processing20024" + data.toString();
			}
			setBaseRequestParams(mCacheUrl, what);
			// The same map string is the payload here, passed to getRequestPacket rather than the
			// map-taking getRequestPacket2.
			params.addBodyParameter("requestData", PacketUtil.getRequestPacket(MyCustomerService_Activity.this, "20024", "", data.toString()));
			x.http().post(params, this);
		}
	}

	@Event({R.id.tijiao_but, R.id.shang_but})
	private void onclick(View v) {
		switch (v.getId()) {
			case R.id.tijiao_but:
				//提交
				customer();
				break;
			case R.id.shang_but:
				//通过Intent.ACTION_PICK调用Images.Media.EXTERNAL_CONTENT_URI，返回所选择的
				if (list.size() < 3) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 1);
				} else {
					ToastUtil.show("只能上传3张图片");
				}

				break;
		}
	}

	//提交按钮的方法

	private void customer() {
		String msg = mywan_msg.getText().toString().trim();
		RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
		// An empty type is rejected. In mode "2" the conversation id is added, so the text is sent
		// as a reply to that conversation.
		if (type.equals("")) {
			ToastUtil.show("类型不能为空");
		} else {
			Map<String, String> oMap = new HashMap<>();

			switch (type) {
				case "2":
					oMap.put("id", id);
					break;

			}
			oMap.put("info", msg);
			oMap.put("type", type);
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					String pic_path = list.get(i).toString();
					//把图片的分辨率进行压缩
					String compressImage = BitmapUtil.compressImage(pic_path, pic_path, 60);
					//把压缩后的图片存放的路径
					File compressedPic = new File(compressImage);
					params.addBodyParameter("img", compressedPic);
				}


			}
			params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(MyCustomerService_Activity.this, "20022", "", oMap));
			x.http().post(params, new DefaultCommonCallBack(MyCustomerService_Activity.this, true) {
				@Override
				public void onSuccess(String json) {
					super.onSuccess(json);
					try {
						JSONObject object = new JSONObject(json);
						// getJSONObject throws when data is absent. The catch below then only
						// prints the stack trace and shows no toast.
						JSONObject data = object.getJSONObject("data");
						JSONObject state = object.optJSONObject("status");

						if (StringUtil.isJSONObjectNotEmpty(state)) {
							String mCode = state.optString("code");

							if ("000".equals(mCode)) {
								ToastUtil.show("提交成功");

								//刷新页面
								mywan_msg.setText("");
								mywan_msg.clearFocus();
								list.clear();
								if (myGridViewApapter != null) {
									myGridViewApapter.notifyDataSetChanged();
								}
								JSONObject listObject = data.optJSONObject("list");
								// The new conversation id comes from data.list.consult_id. Setting
								// type to "2" turns later submits into replies.
								id = listObject.getString("consult_id");
								type = "2";
								//从提问进来时会话列表还没初始化
								if (mAdapter == null) {
									setRefreshLoadListView();
									initAutoListView();
								}
								// A what of 0 reloads from a fresh cache key, so the new question
								// appears in the list.
								LoadResultData(0);

							} else {
								// For any other code the server names the rejected field in
								// ERROR_Param_Format. A field name not listed below shows nothing.
								String err = data.optString("ERROR_Param_Format");
								switch (err) {
									case "id":
										ToastUtil.TextToast("问题id为空！!");
										break;
									case "type":
										ToastUtil.TextToast("为空！!");
										break;
									case "info":
										ToastUtil.TextToast("内容和图片都为空!");
										break;
									case "count":
										ToastUtil.TextToast("最近提交问题超过3个!");
										break;
									case "is_done":
										ToastUtil.TextToast("这个问题已解决不能回复!");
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


//	获取图片路径

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is handled whatever its request code. A cancelled pick changes nothing.
		if (resultCode == RESULT_OK) {
			//解析返回的Uri
			Uri uri = data.getData();
			//获取返回的数据的cursor对象
			Cursor cursor = getContentResolver()
					.query(uri, null, null, null, null);

			if (null == cursor) return;
			// An empty cursor is closed before returning, so no path is added.
			if (cursor.moveToFirst() == false) {
				cursor.close();
				return;
			}

			//获取被选择图片的存储路径
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
			Log.e("uri", path);
			// A duplicate path is refused, but the grid adapter is still rebuilt below.
			if (list.contains(path)) {
				ToastUtil.show("不能上传同一张图片");

			} else {
				list.add(path);
			}
			// A new adapter is built over the shared list on each pick. customer() notifies
			// whichever instance is current after clearing that list.
			myGridViewApapter = new MyGridViewApapter(list, this);
			mu_gv.setAdapter(myGridViewApapter);
		}
	}

}
