/*
 * Shows a grid of the photos in one album folder and lets the user tick up to Bimp.max of them.
 * The picks go into the shared static list Bimp.tempSelectBitmap. The grid reads the static
 * dataList, which this class never fills. Each toggle adds or removes an item and then calls
 * isShowOkBt to sync the done and preview buttons. Done closes the ImageFile and AlbumActivity
 * screens and this one, leaving the picks in Bimp.tempSelectBitmap. Cancel clears the picks, and
 * back reopens ImageFile.
 */
package com.torvelio.zbmang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.AlbumGridViewAdapter;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.Bimp;
import com.torvelio.zbmang.utils.ImageItem;

import java.util.ArrayList;

/**
 * 显示当前文件的所有照片和相应操作的类
 */
public class ShowAllPhoto extends BaseActivity {
    // 返回按钮
    private ImageView back;
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    // 完成按钮
    private Button okButton;
    // 预览按钮
    private Button preview;
    // 取消按钮
    private Button cancel;
    private Intent intent;
    // 标题
    private TextView headTitle;
    private ProgressBar progressBar;
    /**
     * Static and filled outside this class; it must hold the folder's images before this screen
     * starts, since grid positions index into it.
     */
    public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_show_all_photo);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        mContext = this;
        back = (ImageView) findViewById(R.id.showallphoto_back);
        okButton = (Button) findViewById(R.id.showallphoto_ok_button);
        headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
        // 预览按钮
        preview = (Button) findViewById(R.id.preview);
        preview.setOnClickListener(new PreviewListener());
        // 取消按钮
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 清空选择的图片
                Bimp.tempSelectBitmap.clear();
                // 销毁当前Activity
                finish();
            }
        });

        intent = getIntent();
        String folderName = intent.getStringExtra("folderName");
        // The caller must put a "folderName" extra, or length() throws. Names longer than 8
        // characters keep their first 9: "Screenshots" becomes "Screensho...".
        if (folderName.length() > 8) {
            // 如果相册名称的长度大于8，则进行下面裁剪
            folderName = folderName.substring(0, 9) + "...";
        }
        headTitle.setText(folderName);
        // BackListener keeps the incoming intent so its extras travel back to ImageFile.
        back.setOnClickListener(new BackListener(intent));

        init();
        initListener();
        // 判断选择按钮的显示
        isShowOkBt();
    }

    // 加载并显示gridView
    private void init() {

        progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
        // Hidden straight away, because the grid's data is already in memory.
        progressBar.setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
        // The adapter gets the same selection list, so the ticks it draws match
        // Bimp.tempSelectBitmap.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        okButton = (Button) findViewById(R.id.showallphoto_ok_button);
    }

    /**
     * 监听 点击事件
     */
    private void initListener() {

        gridImageAdapter
                .setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
                    public void onItemClick(final ToggleButton toggleButton,
                                            int position, boolean isChecked, Button chooseBt) {
                        // 如果选择的超过最大数，则清除选择
                        if (Bimp.tempSelectBitmap.size() >= Integer
                                .parseInt(Bimp.max)
                                && isChecked) {
                            chooseBt.setVisibility(View.GONE);
                            // 设置按钮按下去的效果，也就是未点击的状态
                            toggleButton.setChecked(false);
                            Toast.makeText(ShowAllPhoto.this,
                                    R.string.only_choose_num, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // 根据isChecked 判断选中的view
                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            // 设置选中的图片
                            Bimp.tempSelectBitmap.add(dataList.get(position));
                            // 显示点击完成几张图片
                            okButton.setText(R.string.finish
                                    + "("
                                    + Bimp.tempSelectBitmap.size()
                                    + "/"
                                    + Integer.parseInt(Bimp.max) + ")");
                        } else {
                            chooseBt.setVisibility(View.GONE);
                            Bimp.tempSelectBitmap.remove(dataList.get(position));
                            okButton.setText(R.string.finish
                                    + "("
                                    + Bimp.tempSelectBitmap.size()
                                    + "/"
                                    + Integer.parseInt(Bimp.max) + ")");
                        }
                        // 判断选择按钮的显示
                        isShowOkBt();
                    }
                });

        // 点击完成按钮
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ImageFile.im and AlbumActivity.ab are static references that must be set before
                // this tap.
                ImageFile.im.finish();
                AlbumActivity.ab.finish();
                finish();
            }
        });
    }

    /**
     * 根据已选图片数量设置“完成”按钮和预览按钮的状态
     */
    public void isShowOkBt() {
        // With 3 picked and max "9" both branches set "完成(3/9)"; only the enabled look differs.
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setText("完成(" + Bimp.tempSelectBitmap.size()
                    + "/" + Integer.parseInt(Bimp.max) + ")");
            okButton.setPressed(true);
            preview.setPressed(true);
            preview.setClickable(true);
            preview.setTextColor(Color.WHITE);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText("完成(" + Bimp.tempSelectBitmap.size()
                    + "/" + Integer.parseInt(Bimp.max) + ")");
            okButton.setPressed(false);
            preview.setPressed(false);
            preview.setClickable(false);
            // With no picks, preview and done are greyed to #E1E0DE and made unclickable.
            preview.setTextColor(Color.parseColor("#E1E0DE"));
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    // 返回按钮监听
    private class BackListener implements View.OnClickListener {
        Intent intent;

        public BackListener(Intent intent) {
            this.intent = intent;
        }

        public void onClick(View v) {
            // Retargets the original intent rather than building a new one, then closes this
            // screen; the picks are kept.
            intent.setClass(ShowAllPhoto.this, ImageFile.class);
            startActivity(intent);
            finish();
        }
    }

    // 预览按钮的监听
    private class PreviewListener implements View.OnClickListener {
        public void onClick(View v) {
            if (Bimp.tempSelectBitmap.size() > 0) {
                ArrayList<String> pList = new ArrayList<>();
                Bundle mBundle = new Bundle();
                // Passes the picked paths in selection order, starting the viewer at the first
                // one.
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    pList.add(Bimp.tempSelectBitmap.get(i).getImagePath());
                }
                mBundle.putInt("TouchImagePosition", 0);
                mBundle.putStringArrayList("TouchImageList", pList);
                Intent intent = new Intent(ShowAllPhoto.this,
                        ViewpageActiviy.class);
                intent.putExtras(mBundle);
                startActivity(intent);
            }

        }

    }

    /**
     * 监听back按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back only closes this screen and, unlike cancel, leaves Bimp.tempSelectBitmap as it
            // is.
            finish();
        }

        return false;
    }

    @Override
    protected void onRestart() {
        // Bimp.tempSelectBitmap is public and static, so other screens can change it; the buttons
        // are recounted whenever this screen comes back.
        isShowOkBt();
        super.onRestart();
    }

}
