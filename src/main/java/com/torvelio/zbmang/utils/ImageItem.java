/*
 * Describes one album picture by id, thumbnail path, full path and selection flag. getBitmap
 * decodes a downsampled Bitmap of the full image on demand and keeps it.
 */
package com.torvelio.zbmang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相册里的一张图片
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    /**
     * Null until getBitmap decodes it or setBitmap supplies one.
     */
    private Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 采样解码原图（短边约 500~1000 像素），解码一次后缓存
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills in only the image size, so inSampleSize can be chosen without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;
            // If decoding fails, decodeFile returns null, so the field stays null and the next
            // call tries again.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
