/*
 * Lists the user's support questions and reloads page 0 each time the screen resumes, using the
 * refresh/load base class. LoadResultData posts service code "20023" with an empty parameter map.
 * The base class hands the parsed reply to disposeResultData, which appends QuestionTBean rows to
 * mData, and notifyDataSetChanged then refreshes the adapter. clearResultData lets the base class
 * empty mData. Tapping a row opens MyCustomerService_Activity with type "2" and that question's
 * id. The title-right text opens the same screen with type "1".
 */
package com.torvelio.zbmang.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.CommonAdapter;
import com.torvelio.zbmang.bean.QuestionTBean;
import com.torvelio.zbmang.holder.ViewHolder;
import com.torvelio.zbmang.utils.DateUtil;
import com.torvelio.zbmang.utils.DefaultDisplayImageOptions;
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

public class MyQuestionActivity extends BaseActivityRefreshLoad {
	/**
	 * Built over mData in initAutoListView, so mData must stay the same list instance and be
	 * changed in place for the adapter to see new rows.
	 */
	private CommonAdapter<QuestionTBean> mAdapter = null;
	private ArrayList<QuestionTBean> mData = new ArrayList<> ( );
	@ViewInject(R.id.image_wu) private ImageView image_wu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.myquestion_activity);
		setColor (MyQuestionActivity.this, ContextCompat.getColor (MyQuestionActivity.this, R.color.bage));
		initData ( );
		// Fills image_wu, which LoadResultData and disposeResultData use, so this must come before
		// the first load in onResume.
		x.view ().inject (MyQuestionActivity.this);
		setRefreshLoadListView ( );
		initAutoListView ( );

	}

	@Override
	protected void onResume() {
		super.onResume ();
		// Runs on every return to the foreground, so the list is refetched after coming back from
		// the customer-service screen.
		LoadResultData (0);
	}
	
	private void initData() {
		setTitle ( );
		mTvForTitle.setText ("联系客服");
		mTvForTitleRight.setText ("我要提问");
		mImgvForLeft.setOnClickListener (new View.OnClickListener ( ) {
			@Override
			public void onClick(View view) {
				finish ( );
			}
		});
		mTvForTitleRight.setOnClickListener (new View.OnClickListener ( ) {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle ();
				bundle.putString ( "type","1");
				gotoActivity (bundle,MyCustomerService_Activity.class);
				
			}
		});

	}

	private void initAutoListView() {
		DefaultDisplayImageOptions.
				getDefaultDisplayImageOptionsRounded (MyQuestionActivity.this,360);//设置图片完整展示
		mAdapter = new CommonAdapter<QuestionTBean> (MyQuestionActivity.this,mData,R.layout.myquestion_item) {
			@Override
			public void convert(ViewHolder mHolder, QuestionTBean item, int position) {
				ImageView imageView = (ImageView) mHolder.getConvertView ().findViewById(R.id.question_image);
				// For beans built in disposeResultData the image list is never null, only empty
				// when "img" is absent; only the first image is shown, with the server host
				// prefixed to its path.
				if (item.getImg().size()>0) {
					imageView.setVisibility (View.VISIBLE);
					mHolder.setImageByUrl (R.id.question_image,"http://app-server.example"+item.getImg().get (0),
							MyQuestionActivity.this,mHolder.getWholeOptions());
				} else {
					imageView.setVisibility (View.GONE);
				}
				mHolder.setText (R.id.question_id,item.getUid ());
				mHolder.setText (R.id.tv_msg,item.getInfo ());
				mHolder.setText (R.id.question_time, DateUtil.timeStamp2Date (item.getAdd_time (),""));
				// is_read 1, 2 and 3 select the "unanswered", "replied" and "resolved" labels and
				// colours; any other value leaves the label untouched.
				switch (item.getIs_read ()) {
					case 1:
						mHolder.setTextColor (R.id.question_reply,"未回复",
								ContextCompat.getColor (MyQuestionActivity.this,R.color.cardview_dark_background));
						break;
					case 2:
						mHolder.setTextColor (R.id.question_reply,"已回复",
								ContextCompat.getColor (MyQuestionActivity.this,R.color.actionsheet_blue));
						break;
					case 3:
						mHolder.setTextColor (R.id.question_reply,"已解决",
								ContextCompat.getColor (MyQuestionActivity.this,R.color.cardview_dark_background));
						break;
				}
			}
			
		};
		mAutoListView.setAdapter(mAdapter);
		mAutoListView.setOnItemClickListener (new AdapterView.OnItemClickListener ( ) {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Position indexes mData directly, relying on the adapter showing mData in the
				// same order.
				QuestionTBean bean = mData.get (position);
				Bundle bundle = new Bundle ();

				bundle.putString ("id",bean.getId ());
				bundle.putString ("type","2");
				gotoActivity (bundle,MyCustomerService_Activity.class);
			}
		});
	}

	@Override
	protected void clearResultData() {
			mData.clear();
	}

	@Override
	protected void disposeResultData(JSONObject json) {
		Log.e ("json",json.toString ());
		JSONArray array = json.optJSONArray ("list");
		if (StringUtil.isJSONArrayNotEmpty (array)) {
			for (int i=0; i<array.length (); i++) {
				JSONObject object1 = (JSONObject) array.opt (i);
				String add_time = object1.optString ("add_time");
				String info = object1.optString ("info");
				int is_read = object1.optInt ("is_read");
				String id = object1.optString ("id");
				String uid = object1.optString ("uid");
				JSONArray imgs = object1.optJSONArray ("img");
				List<String> img = new ArrayList<> ();
				// "img" may be missing or not an array
				if (imgs != null) {
					for (int j=0; j<imgs.length (); j++) {
						String im = (String) imgs.opt (j);
						img.add (im);
					}
				}
				QuestionTBean data = new QuestionTBean (add_time,info,is_read,id,uid,img);
				mData.add (data);

			}

			// A non-empty page hides the empty view and reports this page's row count, e.g. 10 for
			// a ten-item "list".
			EmptyView.setVisibility(View.GONE);
			mAutoListView.setVisibility (View.VISIBLE);
			mAutoListView.setResultSize(array.length ());
		} else {
			// An empty page shows image_wu and reports 0 rows; EmptyView appears only if the
			// adapter holds no rows, so rows from earlier pages stay visible.
			image_wu.setVisibility (View.VISIBLE);
			mAutoListView.setResultSize(0);
			if(mAdapter.getCount ()==0){
				EmptyView.setVisibility(View.VISIBLE);
			}else{
				EmptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged ();
	}

	@Override
	public void LoadResultData(int what) {
		// Hidden before every request; disposeResultData shows it again only when the reply list
		// is empty.
		image_wu.setVisibility (View.GONE);
		RequestParams params = new RequestParams("https://app-server.example/app.php?m=App&c=api&a=processing");
		Map<String, String> data = new HashMap<>();
		// For any what other than 1 the cache key becomes the URL plus "20023" plus "{}" from the
		// empty map; when what is 1 the previous mCacheUrl is reused.
		if (what!=1) {
			mCacheUrl= "https://app-server.example/app.php?m=App&c=api&a=processing" + "20023"+data.toString();
		}
		setBaseRequestParams(mCacheUrl, what);
		params.addBodyParameter ("requestData", PacketUtil.getRequestPacket (this, "20023", "", data.toString ()));
		x.http ().post (params, this);
	}
}
