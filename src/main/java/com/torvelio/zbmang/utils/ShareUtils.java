/*
 * Helpers for building a share message: they download a picture over HTTP into a Bitmap, compress
 * a Bitmap to PNG bytes, and make a transaction string from an optional prefix plus the current
 * milliseconds.
 */
package com.torvelio.zbmang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信分享用的工具
 */
public class ShareUtils {

    /**
     * 下载网络图片（在子线程调用）；失败时返回一张 60x60 的空白图，调用处会直接缩放它
     */
    public static Bitmap getbitmap(String imageUri) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
            // Connecting and reading are each limited to ten seconds, so a stalled server ends in
            // the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, which falls through to the
            // fallback below.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            // The fallback's pixels are fully transparent, and callers never receive null.
            bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * 缩略图转字节数组（微信要求 thumbData 小于 32K）
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 has no effect; only the bitmap's size and content decide how
        // many bytes come out.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled after compress has read the pixels; the caller must not draw this bitmap
            // afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String buildTransaction(final String type) {
        // For example, type "img" at 1234 ms gives "img1234", and a null type gives just "1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
