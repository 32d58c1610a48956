/*
 * Shows the folders that AlbumActivity grouped into its static contentList, each with its first
 * image as cover and its image count. Tapping a folder copies that folder's image list into
 * ShowAllPhoto.dataList, starts ShowAllPhoto with the folder name, and finishes this screen.
 */
package com.torvelio.zbmang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvelio.zbmang.R;
import com.torvelio.zbmang.base.BaseActivity;
import com.torvelio.zbmang.utils.ImageBucket;

import java.util.ArrayList;

/**
 * 图片文件夹列表，点击一个文件夹用 ShowAllPhoto 显示其中的图片
 */
public class ImageFile extends BaseActivity {
    // ShowAllPhoto 完成时用它关闭本页
    public static Activity im;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file);
        setColor(this, ContextCompat.getColor(this, R.color.bage));
        im = this;
        listView = (ListView) findViewById(R.id.image_file_list);
        // The adapter reads contentList directly, so it must have been filled by AlbumActivity
        // before this screen opens; otherwise the list is empty.
        listView.setAdapter(new FolderAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions map one to one onto contentList because getCount and getItem use
                // it without filtering.
                ImageBucket bucket = AlbumActivity.contentList.get(position);
                // A new ArrayList holding the same ImageItem objects, so ShowAllPhoto can change
                // its list without altering the bucket.
                ShowAllPhoto.dataList = new ArrayList<>(bucket.imageList);
                Intent intent = new Intent(ImageFile.this, ShowAllPhoto.class);
                intent.putExtra("folderName", bucket.bucketName);
                startActivity(intent);
                // ShowAllPhoto 的返回按钮会重新打开本页
                finish();
            }
        });
    }

    // 文件夹列表：第一张图片做封面，名称后面是图片数
    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AlbumActivity.contentList.size();
        }

        @Override
        public Object getItem(int position) {
            return AlbumActivity.contentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only the cover and the label are set again
            // below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.plugin_camera_image_file_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
            TextView name = (TextView) convertView.findViewById(R.id.file_name);
            ImageBucket bucket = AlbumActivity.contentList.get(position);
            // Example: a folder named Camera with 12 images shows Camera(12); a bucket with a null
            // name shows null(12).
            name.setText(bucket.bucketName + "(" + bucket.count + ")");
            // Index 0 always exists because AlbumActivity creates a bucket only when adding its
            // first image; with the newest-first query that image is the folder's newest.
            Glide.with(ImageFile.this).load(bucket.imageList.get(0).getImagePath()).placeholder(R.mipmap.moren)
                    .error(R.mipmap.moren).centerCrop().into(image);
            return convertView;
        }
    }
}
