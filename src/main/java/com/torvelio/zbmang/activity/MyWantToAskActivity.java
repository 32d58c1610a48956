/*
 * Composes a new support question from text plus up to three gallery pictures. Each picked image
 * comes back through onActivityResult as a file path in list, which also feeds the grid. customer
 * posts service code "20022" with type "1" and the text, and attaches each path as an "img" file
 * part next to requestData. On "000" it toasts and closes; other codes become a toast chosen by an
 * error key. The title-right text opens a dialog whose left button toasts the typed text and
 * dismisses it.
 */
package com.torvelio.zbmang.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.MyGridViewApapter;
import com.torvelio.zbmang.base.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyWantToAskActivity extends BaseActivity {

        @ViewInject(R.id.mywan_msg)private EditText mywan_msg;//输入框
        @ViewInject(R.id.mu_gv)private MyGridView mu_gv;
        private MyGridViewApapter myGridViewApapter;
        /**
         * File paths of the picked images in pick order; the limit of three is enforced in onclick
         * before the picker opens.
         */
        private List<String>list;
        String id;
        DialogView dialogView;




        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.mywanttoask_activity);
                setColor(this, ContextCompat.getColor(this,R.color.bage));
                x.view().inject(MyWantToAskActivity.this);
                // Created before initData because initData attaches the dialog's left-button
                // listener.
                dialogView=new DialogView(MyWantToAskActivity.this,R.style.AlertDialogStyle);
                list=new ArrayList<>();
                initData();

        }

        private void initData() {
                setTitle();
                mTvForTitle.setText("提问详情");
                mTvForTitleRight.setText("投诉客服");

                mTvForTitleRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                dialogView.show();
                        }
                });
                mImgvForLeft.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
                dialogView.setOnLeftClickListener(new DialogView.setOnLeftClickListener() {
                        @Override
                        public void onClick(View view) {
                                String text=dialogView.getEditString();
                                ToastUtil.show(text);
                                dialogView.dismiss();
                        }
                });
        }

        @Event({R.id.shang_but,R.id.tijiao_but})//上传图片  提交
        private void onclick(View v) {

                switch (v.getId()) {
                        case R.id.shang_but:
                                // With two paths the picker still opens, and the third pick fills
                                // the list, after which taps only toast; onActivityResult checks
                                // resultCode but not this request code 1.
                                if (list.size()<3) {
                                        Intent i =new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(i, 1);
                                }else {
                                        ToastUtil.show("只能上传3张图片");
                                }
                                break;
                        case R.id.tijiao_but://发送
                                customer();

                                break;
                        default:
                                break;
                }

        }
        private void customer() {
                String msg = mywan_msg.getText().toString().trim();
                // An empty message stops here even when images were chosen, so pictures alone are
                // never sent.
                if (TextUtils.isEmpty(msg)) {
                        ToastUtil.show("输入内容不能为空");
                        return;
                }
                        Map<String, String> oMap = new HashMap<>();
                        oMap.put("type", "1");

                        oMap.put( "info", msg);
                        RequestParams params = new RequestParams("https://app-server.example/app.php?m=App&c=api&a=processing");

                     // Each path becomes its own part under the same name "img"; with no picks
                     // only requestData is posted.
                     if (list.size()!=0) {
                                for (int i = 0; i<list.size ( ); i++) {
                                        params.addBodyParameter ("img", new File(list.get(i).toString()));
                                        Log.e("1111",list.toString());
                                }
                        }
                        // Unlike the map-to-string packing on the other screens, getRequestPacket2
                        // receives the map object itself.
                        params.addBodyParameter ("requestData", PacketUtil.getRequestPacket2 (this, "20022", "", oMap));

                        x.http().post(params, new DefaultCommonCallBack(this, true)  {
                                @Override
                                public void onSuccess(String json) {
                                        super.onSuccess(json);

				     try {
                         JSONObject object = new JSONObject(json);

                         // getJSONObject throws when "data" is missing or not an object; the catch
                         // below then logs it and no toast is shown, even on "000".
                         JSONObject data = object.getJSONObject("data");

				    	 JSONObject state = object.optJSONObject("status");
				    	 if (StringUtil.isJSONObjectNotEmpty(state)){
                        String mCode=state.optString("code");
					    		 if ("000".equals(mCode)) {
                        ToastUtil.show("提交成功");
						    		 MyWantToAskActivity.this.finish( );
				    		 }	else {
                         // The error key is read from "data"; keys other than the listed cases
                         // produce no toast.
                         String err = data.optString("ERROR_Param_Format");
                         switch (err) {
							    	  case "type":
								     ToastUtil.TextToast("为空！!");
								     break;
							    	case "id":
								     ToastUtil.TextToast("问题id为空！!");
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

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // A cancelled pick returns a code other than RESULT_OK and leaves list unchanged.
                if (resultCode==RESULT_OK) {
                        Uri uri =data.getData();
                        ContentResolver cr =this.getContentResolver();
                        Cursor cursor =cr.query(uri, null, null,null,null);
                        if (cursor!=null&&cursor.moveToFirst ( )){
                                // The DATA column gives the file path, which customer later turns
                                // into a File part.
                                String path =cursor.getString (cursor.getColumnIndexOrThrow (MediaStore.Images.Media.DATA));
                                Log.e("uri",path);
                                list.add(path);
                                // A new adapter over the whole list is set after every pick
                                // instead of updating the old one.
                                myGridViewApapter =new MyGridViewApapter(list,this);
                                mu_gv.setAdapter (myGridViewApapter);
                        }
                        // The cursor is closed whether or not it had a first row.
                        if (cursor!=null) cursor.close();
                }
        }
}
