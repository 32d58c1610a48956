/*
 * Lists every image the MediaStore query returns, newest first, in a grid and lets the user toggle
 * images into the shared selection list Bimp.tempSelectBitmap, capped at the number in Bimp.max.
 * init builds one ImageItem per row, reusing the object already in the selection when the path
 * matches, and groups the same objects by folder name into the static contentList that ImageFile
 * reads. Grid taps come back through AlbumGridViewAdapter's listener, which adds or removes the
 * item and then updates the done button through isShowOkBt. onRestart repaints the grid and the
 * button so they match the selection after returning from another screen.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvelio.zbmang.R;
import com.torvelio.zbmang.adapter.AlbumGridViewAdapter;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.Bimp;
import com.torvelio.zbmang.utils.ImageBucket;
import com.torvelio.zbmang.utils.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：显示手机里所有图片，选中的图片放进 Bimp.tempSelectBitmap
 */
public class AlbumActivity extends BaseActivity {
    // ShowAllPhoto 完成时用它关闭本页
    public static Activity ab;
    // 按文件夹分组的图片，ImageFile 显示它们（和 dataList 是同一批 ImageItem）
    static List<ImageBucket> contentList = new ArrayList<ImageBucket>();
    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    // 完成按钮
    private Button okButton;
    // 相册（文件夹）按钮
    private Button folderButton;
    /**
     * Flat list in query order; the adapter and the click handler both index it by grid position,
     * so it must stay in step with what the adapter shows.
     */
    private ArrayList<ImageItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        // Stored statically so another activity can finish this one.
        ab = this;
        folderButton = (Button) findViewById(R.id.album_folder);
        folderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(AlbumActivity.this, ImageFile.class));
            }
        });
        okButton = (Button) findViewById(R.id.album_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 选中的图片留在 Bimp.tempSelectBitmap，调用页在 onRestart 里刷新
                finish();
            }
        });
        // init must run before initListener, which uses the adapter that init creates, and
        // isShowOkBt needs the okButton found above.
        init();
        initListener();
        isShowOkBt();
    }

    // 读取所有图片并按文件夹分组
    private void init() {
        dataList = new ArrayList<ImageItem>();
        // Rebuilt on every create, so the folders reflect the current query rather than a previous
        // visit.
        contentList = new ArrayList<ImageBucket>();
        // LinkedHashMap keeps folders in order of first appearance, which with DATE_ADDED
        // descending puts the folder of the newest image first; contentList mirrors that order,
        // and ImageFile uses those positions.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // The projection order fixes the column indexes read below: 0 is the file path and 1 is
        // the folder display name.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                // 已选过的图片沿用原来的对象，这样能显示为选中，取消时也能从选中列表里移除
                ImageItem item = null;
                // Linear scan of the selection for each row; if two selected items share a path,
                // the later match wins because the loop does not stop early.
                for (ImageItem selected : Bimp.tempSelectBitmap) {
                    if (path.equals(selected.getImagePath())) {
                        item = selected;
                    }
                }
                if (item == null) {
                    item = new ImageItem();
                    item.setImagePath(path);
                }
                dataList.add(item);
                // A null folder name is a valid key for a LinkedHashMap, so images without one
                // share a single bucket.
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                    // A bucket joins contentList only when it is first created and receives an
                    // image right after, so every bucket holds at least one image.
                    contentList.add(bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
            cursor.close();
        }
        gridView = (GridView) findViewById(R.id.album_grid);
        // The adapter keeps the live selection list itself, so the membership changes made in the
        // listener are what its getView checks.
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            public void onItemClick(final ToggleButton toggleButton,
                                    int position, boolean isChecked, Button chooseBt) {
                // 超过最大数时取消这次选择
                if (Bimp.tempSelectBitmap.size() >= Integer.parseInt(Bimp.max) && isChecked) {
                    chooseBt.setVisibility(View.GONE);
                    toggleButton.setChecked(false);
                    Toast.makeText(AlbumActivity.this, R.string.only_choose_num,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    // The same object that sits in dataList and in its bucket is added, so remove
                    // below and the adapter's contains find it whether or not ImageItem overrides
                    // equals.
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                } else {
                    chooseBt.setVisibility(View.GONE);
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                }
                isShowOkBt();
            }
        });
    }

    /**
     * 根据已选图片数量设置“完成”按钮的文字和状态
     */
    public void isShowOkBt() {
        // Example: three selected with max "9" gives 完成(3/9).
        okButton.setText("完成(" + Bimp.tempSelectBitmap.size()
                + "/" + Integer.parseInt(Bimp.max) + ")");
        // setClickable(false) blocks taps, so the button cannot finish the screen with an empty
        // selection.
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
        } else {
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    protected void onRestart() {
        // 从 ShowAllPhoto 回来时选中列表可能变了
        gridImageAdapter.notifyDataSetChanged();
        isShowOkBt();
        super.onRestart();
    }
}
