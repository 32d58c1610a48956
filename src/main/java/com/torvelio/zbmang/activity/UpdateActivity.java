/*
 * Shows an update prompt as a dialog-like window sized to 90% of the screen width and slightly
 * translucent. initData reads the version, release notes and download link from the intent extras,
 * shows the first two, and keeps all three in an UpDataData. Cancel just closes the window.
 * Confirm hands the stored link to AppUpdate.updateApp and then closes.
 */
package com.torvelio.zbmang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.ToastUtil;
import com.torvelio.zbmang.widget.AppUpdate;
import com.torvelio.zbmang.widget.UpDataData;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 
 * @Description: 版本更新弹出页面
 */
public class UpdateActivity extends BaseActivity {
	
	/**
	 * These fields are filled by x.view().inject(this) in onCreate, so they are null until that
	 * call has run.
	 */
	@ViewInject(R.id.updata_cancel_btn)
    Button mUpdataCancelBtn;
	@ViewInject(R.id.updata_confirm_btn)
	Button mUpdataConfirmBtn;
	@ViewInject(R.id.updata_contentText_tv)
	TextView mUpdataContentTextTv;
	
	/**
	 * Set once in initData and read when confirm is tapped.
	 */
	UpDataData up;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.act_update);
       x.view().inject(this);
       
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is derived from the display width; a 1080 px wide screen gives a window 972 px
		// wide.
		params.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		params.alpha = 0.95f;
		getWindow().setAttributes(params);
		
        setFinishOnTouchOutside(false);//设置点击对话框之外的区域不可以取消
        initData();
    }
    
    //初始化数据
    public void initData() {
    	// A missing extra comes back as null, and string concatenation then prints the word "null"
    	// in the text below.
    	Intent intent = getIntent();
    	String version = intent.getStringExtra("version");
		String release_notes = intent.getStringExtra("release_notes");
		String uploadurl = intent.getStringExtra("uploadurl");
		
		StringBuffer mBuffer=new StringBuffer();
		mBuffer.append("找帮忙"+"\n");
		mBuffer.append("版本号："+version+"\n");
		mBuffer.append("更新说明："+release_notes+"\n");
		
    	mUpdataContentTextTv.setText(mBuffer);
    	
    	up = new UpDataData();
    	up.version = version;
    	up.release_notes = release_notes;
    	up.uploadurl = uploadurl;
	}
    
    /**
     * xUtils routes clicks on both buttons here; this only works after the inject call in
     * onCreate.
     */
    @Event(value = {R.id.updata_cancel_btn,	R.id.updata_confirm_btn }) 
	private void onclick(View v) {
    	switch (v.getId()) {
		case R.id.updata_cancel_btn:	//取消
			finish();
			break;

		case R.id.updata_confirm_btn:	//确认
			if (up == null) {
            	ToastUtil.TextToast("下载失败");
            } else {
            	// AppUpdate gets this activity as its context, and the activity finishes right
            	// after the call on both branches.
            	AppUpdate systemUpdate=new AppUpdate(UpdateActivity.this);
            	systemUpdate.updateApp(up.uploadurl);  //uploadurl:下载链接
            }
			finish();
			break;
			
		default:
			break;
		}
		
    }
    
}
