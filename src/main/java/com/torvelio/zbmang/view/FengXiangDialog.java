/*
 * Shows a share sheet anchored to the bottom of the screen, with four TextView targets, and wraps
 * WeChat and QQ SDK sharing calls. The constructor that takes a theme registers the WeChat API and
 * creates the QQ instance. onCreate then inflates the layout and routes every target's clicks to
 * this dialog's onClick. Callers pass share content to test for WeChat, which builds its request
 * on a background thread, or to Qfenxiang for QQ, whose result arrives at loginListener.
 */
package com.torvelio.zbmang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.utils.ShareUtils;
import com.torvelio.zbmang.utils.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class FengXiangDialog extends Dialog implements View.OnClickListener {
	private TextView weixin_pyq;
	private TextView weixin_fenxiang;
	private TextView qq_kongjian;
	private TextView qq_fenxiang;
	/**
	 * Default share content; test and Qfenxiang take their own arguments and do not read these
	 * fields.
	 */
	String image = "http://images.example/app/post/post.png";// 图片的URL
	String title = "分享";// 标题
	String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.shareapp";// 点击图片跳转路径
	String description = "游驿站,最好玩app。赶快来下载吧" + url;// 简介
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	String AppId = "YOUR_QQ_APP_ID";
	Tencent mTencent;
	
	private setQQClickListener setQQClickListener;
	private setQQkongjianClickListener setQQ_kongjianClickListener;
	private setweixinpyqClickListener setweixin_pyqClickListener;
	private setweixinClickListener setweixinClickListener;
	private Context context;
	public IWXAPI api;
	public FengXiangDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only this constructor creates api and mTencent; the other two leave them null, so test and
	 * Qfenxiang need a dialog built this way.
	 */
	public FengXiangDialog(final Context context, int themeResId) {
		
		super(context, themeResId);
		this.context = context;
		// 通过WXAPIFactory工厂，获取IWXAPI的示例
		api = WXAPIFactory.createWXAPI(
                context,
				FengXiangDialog.APP_ID, true);
		// 将应用的appId注册到微信
		api.registerApp(FengXiangDialog.APP_ID);
		
		//实例化qq
		mTencent = Tencent.createInstance(AppId, context.getApplicationContext());
	}

	protected FengXiangDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView();		
	}

	/**
	 * Runs from onCreate, so the four TextView fields stay null until the dialog has been created
	 * or shown.
	 */
	private void setView() {
		setContentView(R.layout.fenxiang_dialog);

		weixin_pyq = (TextView) findViewById(R.id.weixin_pyq);
		weixin_fenxiang = (TextView) findViewById(R.id.weixin_fenxiang);
		qq_kongjian = (TextView) findViewById(R.id.qq_kongjian);
		qq_fenxiang = (TextView) findViewById(R.id.qq_fenxiang);

		qq_fenxiang.setOnClickListener(this);
		qq_kongjian.setOnClickListener(this);
		weixin_fenxiang.setOnClickListener(this);
		weixin_pyq.setOnClickListener(this);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        // Uses the full display width in pixels so the sheet spans the screen, while its height
        // wraps the layout's content.
        lp.width =  (context.getResources().getDisplayMetrics().widthPixels); // 宽度
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        
        lp.alpha = 9.0f; // 透明度          
        
        dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Hides whatever TextView is passed in; a null argument does nothing.
	 */
	public void qq_fenxiangsetVisibility(TextView t) {
		if (t != null) {
			t.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		// Only the WeChat friend target has a case here, and it calls setweixinClickListener, so
		// that callback must be set before the view is tapped; taps on the other three targets do
		// nothing in this class.
		switch (v.getId()) {

		case R.id.weixin_fenxiang:
			setweixinClickListener.onClick(v);
			break;
			
		}
	}

	/**
	 * Builds a WeChat webpage message. toTimeline true sends it to the timeline scene and false to
	 * a single chat. All of the work, including loading the image through ShareUtils, runs on a
	 * new thread.
	 */
	public void test(final boolean toTimeline,final String url, final String image, final String title, final String description) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();//webpage对象
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);//msg对象
				msg.title = title;
				msg.description = description;
				Bitmap b = ShareUtils.getbitmap(image);
				// Scales the loaded image to a 60 by 60 thumbnail before turning it into the
				// message's byte array.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(b, 60, 60,true);// 缩略图
				msg.thumbData = ShareUtils.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();//Req对象
				req.transaction = ShareUtils.buildTransaction("webpage");
				req.message = msg;
			    if (toTimeline){  
			        req.scene = SendMessageToWX.Req.WXSceneTimeline;//发送到朋友圈  
			    }else{  
			        req.scene = SendMessageToWX.Req.WXSceneSession;//发送到好友  
			    }  
				api.sendReq(req);//微信api发送请求
			}
		}).start();
	}

	/**
	 * Shares a default-type link to QQ with the given title, summary, target URL and image URL;
	 * context is cast to Activity, so the dialog must be built from an Activity.
	 */
	public void Qfenxiang(final boolean tt,final String url,final String image,final String title,final String description){ 
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  description);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME,  "测试应用222222");
		params.putString(QQShare.SHARE_TO_QQ_EXT_INT,"其他附加功能");
		// Putting a second value under the same Bundle key replaces the string stored above, so
		// with tt true the extra key holds the integer 1.
		if (tt) {
			params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 1);

		}

		mTencent.shareToQQ((Activity) context, params,loginListener);
	}
	/**
	 * Handles the QQ share result: completion with a null response or an empty JSON object shows a
	 * failure toast, while any other response, an error or a cancel produces no feedback.
	 */
	IUiListener loginListener = new IUiListener() {
		
		@Override
		public void onError(UiError uiError) {
			
		}
		
		@Override
		public void onComplete(Object response) {
			if (response == null) {
				ToastUtil.show("分享失败");
				return;
			}
			// The response is cast to JSONObject, so a non-null response of another type would
			// throw here.
			JSONObject jsonRet = (JSONObject) response;
			if (jsonRet != null && jsonRet.length() == 0) {
				ToastUtil.show("分享失败");
				return;
			}
		}
		
		@Override
		public void onCancel() {
			
		}
	};

	/**
	 * Each of these setters only stores a callback; of the four, only the WeChat one is ever
	 * invoked by onClick.
	 */
	public void setQQClickListener(setQQClickListener listener) {
		this.setQQClickListener = listener;
	}
	
	public interface setQQClickListener{
		public void onClick(View v);
	}
	// 准备点击时触发事件
	public void setQQkongjianClickListener(setQQkongjianClickListener listener) {
		this.setQQ_kongjianClickListener = listener;
	}
	
	public interface setQQkongjianClickListener{
		public void onClick(View v);
	}
	
	
	public void setweixinClickListener(setweixinClickListener listener) {
		this.setweixinClickListener = listener;
	}
	
	public interface setweixinClickListener{
		public void onClick(View v);
	}
	
	
	public void setweixinpyqClickListener(setweixinpyqClickListener listener) {
		this.setweixin_pyqClickListener = listener;
	}
	
	public interface setweixinpyqClickListener{
		public void onClick(View v);
	}
	
	
	
}
