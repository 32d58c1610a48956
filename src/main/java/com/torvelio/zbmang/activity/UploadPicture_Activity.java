/*
 * Collects photos in the static list Bimp.tempSelectBitmap, shows them in a grid with an extra add
 * tile, and uploads them for a task. The "boss" extra is the minimum number of photos needed; it
 * is also copied into Bimp.max, which caps how many cells the grid shows. Tapping the add tile
 * opens AlbumActivity, and tapping a photo opens ViewpageActiviy at that index. onRestart redraws
 * the grid to pick up changes made while another screen was in front, and onDestroy empties the
 * shared list. A successful upload closes this screen together with the Reward_Activity.arr and
 * TaskShow_Activity.arr instances.
 */
package com.torvelio.zbmang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.Bimp;
import com.torvelio.zbmang.utils.BitmapUtil;
import com.torvelio.zbmang.utils.DefaultCommonCallBack;
import com.torvelio.zbmang.utils.PacketUtil;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class UploadPicture_Activity extends BaseActivity {
	private GridAdapter adapter;
	private MyGridView noScrollgridview;
	/**
	 * Set back to 1 when the back key is pressed.
	 */
	public int index = 1;

	/**
	 * The task id from the extras, sent in the upload request.
	 */
	String id;

	/**
	 * Kept as a string and parsed with Integer.parseInt when used; a value that is not a number
	 * throws NumberFormatException at those points.
	 */
	String boss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadpicture_activity);
		x.view().inject(this);
		noScrollgridview = (MyGridView) findViewById(R.id.toppian_gv);
		setColor(this, ContextCompat.getColor(this, R.color.bage));
		setTitle();
		mTvForTitle.setText("上传图片");

		// 返回
		mImgvForLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		boss = bundle.getString("boss");
		// The grid adapter parses Bimp.max to decide whether the add tile is shown.
		Bimp.max = boss;
		Init();
	}

	//初始化数据
	private void Init() {
		noScrollgridview = (MyGridView) findViewById(R.id.toppian_gv);
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is the add tile. With 2 photos, position 2 opens the album, and
				// positions 0 and 1 open the viewer with every path plus the tapped index.
				if (position == Bimp.tempSelectBitmap.size()) {
					// 添加照片
					Intent intent = new Intent(UploadPicture_Activity.this,AlbumActivity.class);
					startActivity(intent);
				} else {
					ArrayList<String> pList = new ArrayList<String>();
					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						pList.add(Bimp.tempSelectBitmap.get(i).getImagePath());
					}
					Bundle mBundle = new Bundle();
					mBundle.putStringArrayList("TouchImageList", pList);
					mBundle.putInt("TouchImagePosition", position);
					Intent intent = new Intent(UploadPicture_Activity.this,
							ViewpageActiviy.class);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}

		});

	}
	@Event(value = { R.id.show_but1})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.show_but1:

			task_order(id, true);

			break;

		}

	}

	//上传图片
	private void task_order(String id, boolean blag) {
		// Checks run in order: no photos, then too few photos. For example, with boss "3" and 2
		// photos the second check shows a toast and nothing is sent.
		if (Bimp.tempSelectBitmap.size() < 1) {
			ToastUtil.show("图片不能为空");
		} else if (Integer.parseInt(boss) > Bimp.tempSelectBitmap.size()) {
			ToastUtil.show("图片数量少于" + boss + "张");
		} else {
			RequestParams params = new RequestParams("https://api.example/app.php?m=App&c=api&a=processing");
			Map<String,String> oMap=new HashMap<String, String>();
			oMap.put("id", id);
			// Each photo is saved under a fresh file name and compressed from its original path
			// into BitmapUtil.mypic. The compressed file is attached as img0, img1 and so on, in
			// list order.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				String pic_path = Bimp.tempSelectBitmap.get(i).getImagePath();
				BitmapUtil.saveFile(Bimp.tempSelectBitmap.get(i).getBitmap(), BitmapUtil.getPhotoFileName());
				String compressImage = BitmapUtil.compressImage(pic_path,BitmapUtil.mypic,15);
				File compressedPic = new File(compressImage);
				params.addBodyParameter("img" + i,compressedPic );
			}
			// The request packet carries only the task id; the images travel as separate body
			// parts.
			params.addBodyParameter("requestData", PacketUtil.getRequestPacket2(UploadPicture_Activity.this, "20007", "", oMap));
			// blag is passed on to DefaultCommonCallBack, and super.onSuccess runs before the
			// response is parsed here.
			x.http().post(params, new DefaultCommonCallBack(UploadPicture_Activity.this, blag) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							try {
								JSONObject object = new JSONObject(result);
								// "data" is required, so if it is missing getJSONObject throws.
								// The catch below only prints that exception, and the user sees
								// nothing.
								JSONObject data = object.getJSONObject("data");
								JSONObject stats = object.optJSONObject("status");

								if (StringUtil.isJSONObjectNotEmpty(stats)) {
									String mCode = stats.optString("code");
									switch (mCode) {
									// On code "000" the outcome depends on data.type. "0" reports
									// failure. "1" opens Reward_Activity, closes the two static
									// instances and then this screen. Any other type shows
									// nothing.
									case "000":		//000成功
										String type = data.getString("type");
										switch (type) {
										case "0":
											ToastUtil.TextToast("上传失败");
											break;
										case "1":
											ToastUtil.TextToast("上传成功");
											gotoActivity(Reward_Activity.class);
											Reward_Activity.arr.finish();
											TaskShow_Activity.arr.finish();
											finish();
											break;
										}
										break;
									default:	//失败
										// For any other status code, ERROR_Param_Format picks the
										// message. A value that is not listed shows no toast.
										String err = data.optString("ERROR_Param_Format");
										switch (err) {
										case "time_out":		//截止
											ToastUtil.TextToast("时间已截止");
											break;
										case "frozen":		//冻结
											ToastUtil.TextToast("任务已冻结");
											break;
										case "over":			//清算
											ToastUtil.TextToast("任务已清算");
											break;
										case "end":			//完成
											ToastUtil.TextToast("任务已完成");
											break;
										case "repeat":			//重复
											ToastUtil.TextToast("已经提交过");
											break;
										case "id":			//id
											ToastUtil.TextToast("任务id为空");
											break;
										case "url":			//图片
											ToastUtil.TextToast("图片为空");
											break;
										}
										break;
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						
					}
				);

		}

	}

	public class GridAdapter extends BaseAdapter {
		/**
		 * shape and selectedPosition are only stored and returned by their accessors.
		 */
		private boolean shape;
		private LayoutInflater inflater;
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

		/**
		 * The add tile is counted unless the photos have reached Bimp.max. With max 3, 2 photos
		 * give 3 cells (2 photos plus the add tile) and 3 photos give 3 cells with no add tile.
		 */
		public int getCount() {
			int size = Bimp.tempSelectBitmap.size();
			if (size == Integer.parseInt(Bimp.max)) {
				return size;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * ListView Item设置
		 */
		@SuppressLint("HandlerLeak")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled views reuse the ViewHolder kept in the tag, so the two ImageViews are
			// looked up only once per inflated cell.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.imageButton = (ImageView) convertView
						.findViewById(R.id.gv_imagebut);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile draws the placeholder icon and hides the delete button that the same
			// recycled view may have shown for a photo.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.new_voiting_photo));
				holder.imageButton.setVisibility(View.GONE);
				if (position == Integer.parseInt(Bimp.max)) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.imageButton.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				// The listener captures this bind's position. After the removal,
				// notifyDataSetChanged rebinds every cell, so the other cells get updated
				// positions.
				holder.imageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bimp.tempSelectBitmap.remove(position);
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
		// Redraws the grid from the shared list, which other screens may have changed while this
		// one was stopped.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static list makes the next upload screen start with no photos.
		Bimp.tempSelectBitmap.clear();
	}

	/**
	 * Back resets index and finishes. Every key, back included, returns false from this method.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			index = 1;
			finish();
		}
		return false;
	}
}
