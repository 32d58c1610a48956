package com.torvelio.zbmang.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Runs as an AsyncTask whose background step produces a path string. On the UI thread it then
 * shows that string in a short toast and turns off the image view's drawing cache.
 */
public class SaveImageUtils extends AsyncTask<Bitmap, Void, String> {

    ImageView mImageView;

    Activity mActivity;

    String Name;

    public SaveImageUtils(Activity activity, ImageView imageView, String Name) {
        mImageView = imageView;
        mActivity = activity;
        this.Name = Name;
    }

    @Override
    protected String doInBackground(Bitmap... params) {
        String filePath = "";
        return filePath;
    }

    @Override
    protected void onPostExecute(String result) {
        Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();

        mImageView.setDrawingCacheEnabled(false);
    }

}
