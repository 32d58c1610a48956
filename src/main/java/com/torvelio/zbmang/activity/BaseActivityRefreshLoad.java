/*
 * Base for list screens that load data from the network with pull-to-refresh and load-more, using
 * xUtils request callbacks. Pull-down calls LoadResultData(0) and the list's load-more calls
 * LoadResultData(1); subclasses implement the request, and mCacheUrl and mWhat, set through
 * setBaseRequestParams, decide the cache key and whether old rows are cleared. On success a status
 * code of "000" stores the data object under the cache key and hands it to disposeResultData; on
 * error the cached copy is replayed the same way. onFinished stops both loading indicators and
 * repaints after either path.
 */
package com.torvelio.zbmang.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.CacheUtils;
import com.torvelio.zbmang.utils.StringUtil;
import com.torvelio.zbmang.widget.AutoListView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 继承自Activity基类实现数据下拉刷新列表。
 */
public abstract class BaseActivityRefreshLoad extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AutoListView.OnLoadListener, Callback.CommonCallback<String> {
	private static String TAG = BaseActivityRefreshLoad.class.getSimpleName();
	/**
	 * Cache key used both to save successful data and to read it back on error.
	 */
	protected String mCacheUrl;
	/**
	 * 0 means refresh, so old rows are cleared before new data is applied; any other value
	 * appends, matching the 1 passed by onLoad.
	 */
	protected int mWhat;
	/* 下拉刷新控件 */
	protected SwipeRefreshLayout mSwipeRefreshLayout = null;
	protected View EmptyView = null;
	/* 分页控件 */
	protected AutoListView mAutoListView = null;
	/**
	 * 请求的数据方法
	 * @param mType 用于区分刷新或者加载更多
     */
	public abstract void LoadResultData(int mType);

	/**
	 * 清空集合等原始数据
	 */
	protected abstract void clearResultData();

	/**
	 * 返回成功后处理数据
     */
	protected abstract void disposeResultData(JSONObject mObject);


	/**
	 * 处理完成后刷新页面
	 */
	protected abstract void notifyDataSetChanged();

	/**
	 * 设置需要返回成功或失败后处理缓存的参数
	 * @param CacheUrl url路径
     * @param what 刷新或加载 用于区分
     */
	public void setBaseRequestParams(String CacheUrl,int what){
		mCacheUrl = CacheUrl;
		mWhat = what;
	}
	@Override
	public void onLoad() {
		LoadResultData(1);
	}
	@Override
	public void onRefresh() {
		LoadResultData(0);
	}
	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}
	/**
	 * 下拉刷新控件使用
	 * */
	protected void setRefreshLoadListView(){
		// Must be called after setContentView with a layout containing these three ids, otherwise
		// findViewById returns null and the calls below throw.
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		EmptyView =  findViewById(R.id.common_layout_no_data);
		mAutoListView = (AutoListView) findViewById(R.id.autoListView);
		/* 下拉刷新 监听 setOnRefreshListener */
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.pink, R.color.blue, R.color.gray);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		/* 分页监听 setOnLoadListener */
		mAutoListView.setOnLoadListener(this);
		setRefreshLayout();
	}
	/**
	 * 第一次进入页面设置刷新
	 * */
	protected void setRefreshLayout(){
		// Posted so setRefreshing runs once the layout is attached; setRefreshing(true) does not
		// call onRefresh, so the first load has to be started separately.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		mAutoListView.footer.setVisibility(View.GONE);
		mAutoListView.setSwipeRefreshLayout(mSwipeRefreshLayout);
	}
	/**
	 * 请求失败
	 * */
	@Override
	public void onError(Throwable throwable, boolean isOnCallback) {
		Toast.makeText(this,"请检查网络环境是否正常",Toast.LENGTH_SHORT).show();
		// Falls back to the cached copy so the list can still show the last stored data.
		disposeCache();
	}

	/**
	 * 读取缓存
	 */
	private void disposeCache(){
		JSONObject mCacheJson = null;
		try {
			// Mirrors onSuccess: a refresh replaces rows with cached data, a load-more appends it.
			if(mWhat == 0){
				clearResultData();
			}
			// If the cached text does not parse, the JSONException is caught after clearResultData
			// has already run, so a refresh then shows no rows.
			mCacheJson = new JSONObject(CacheUtils.getCacheToLocalJson(mCacheUrl));
			disposeResultData(mCacheJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求成功
	 * */
	@Override
	public void onSuccess(String s) {
		Log.i("json",s);//打印json
		JSONObject mJsonObject = null;
		try {
			// Expects a status object with string code and message; if either key is missing
			// getString throws JSONException, which is caught and printed.
			mJsonObject = new JSONObject(new String(s.getBytes(), "UTF-8"));
			if(StringUtil.isJSONObjectNotEmpty(mJsonObject)){
				String mCode = mJsonObject.optJSONObject("status").getString("code");
				String mMessage = mJsonObject.optJSONObject("status").getString("message");
				Log.i(TAG,mMessage+":"+mCode);
				// Any code other than "000" shows the server's message and leaves the rows
				// unchanged.
				if("000".equals(mCode)){
					JSONObject mDataObject = mJsonObject.optJSONObject("data");
					if(StringUtil.isJSONObjectNotEmpty(mDataObject)){
						if(StringUtil.isNotEmpty(mCacheUrl)){
							// Only a non-empty data object is cached, so an empty response never
							// overwrites the last stored copy.
							CacheUtils.setCacheToLocalJson(mCacheUrl, mDataObject.toString());
						}
						if(mWhat == 0){
							clearResultData();
						}
						disposeResultData(mDataObject);
					}
					// Runs even when data was empty, so a refresh that returns no data leaves the
					// old rows in place.
					notifyDataSetChanged();
				}else{
					Toast.makeText(this, mMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 完成请求
	 * */
	@Override
	public void onFinished() {
		// xUtils calls this after onSuccess, onError or onCancelled, so both indicators are reset
		// on every outcome.
		mSwipeRefreshLayout.setRefreshing(false);// 关闭刷新条
		mAutoListView.onLoadComplete();
		notifyDataSetChanged();
	}
}
