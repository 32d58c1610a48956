/*
 * Prepares photos for upload. compressImage samples the source down, rotates it upright from its
 * EXIF tag, and re-encodes it as JPEG at falling quality until it fits a size limit. It then
 * writes the result to a freshly named file. The helpers for rotation, naming and sample size are
 * also public or package-visible for reuse, and sequence is shared state that keeps file names
 * unique.
 */
package com.torvelio.zbmang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtil {

    /**
     * 压缩图片的存放目录
     */
    public static String mypic = FileUtil.getExternalCacheDir().getAbsolutePath();

    //保证同一秒内生成的文件名也不重复
    private static int sequence = 0;

    /**
     * 读取图片的旋转角度
     */
    public static int readPictureDegree(String path) {
        // Stays 0 for normal, flipped or unknown orientations and when the file cannot be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The last argument asks for filtering, which gives smoother pixels at angles other than
        // multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片保存到图片目录下，返回文件路径
     */
    public static String saveFile(Bitmap bm, String fileName) {
        File file = new File(FileUtil.getExternalCacheDir(), fileName);
        FileUtil.saveBitmap(bm, file);
        return file.getAbsolutePath();
    }

    /**
     * 以当前时间命名的新文件名
     */
    public static synchronized String getPhotoFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The counter is never reset, so two calls in the same second still differ; synchronized
        // keeps two threads from reading the same counter value.
        return "IMG_" + time + "_" + (sequence++) + ".jpg";
    }

    /**
     * 按尺寸采样后压缩成 JPEG，尽量不超过 size KB。每次都写一个新文件并返回它的路径：
     * destPath 是目录时写在其中，否则（例如传入原图路径）写在 mypic 目录下
     */
    public static String compressImage(String srcPath, String destPath, int size) {
        Bitmap bitmap = getSmallBitmap(srcPath);
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division lets the result exceed the limit by up to 1023 bytes. Quality steps 90,
        // 80 and so on down to 10 and stops there even if the file is still too large; for
        // example, a size of 0 always ends at quality 10.
        while (baos.size() / 1024 > size && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File dir = new File(destPath);
        // Falls back to mypic when destPath is a file or does not exist, so the source image is
        // never overwritten.
        if (!dir.isDirectory()) {
            dir = new File(mypic);
            dir.mkdirs();
        }
        File outFile = new File(dir, getPhotoFileName());
        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so the file at that path may be missing
        // or incomplete.
        return outFile.getAbsolutePath();
    }

    /**
     * 按 480x800 采样解码
     */
    private static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions into options without allocating pixels; the
        // second decode, with the sample size set, loads the real bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while both halved sides still reach the target. For a 3000x4000 photo and
        // 480x800: step 2 gives 1500x2000 and step 4 gives 750x1000, but step 8 would give a width
        // of 375, so the result is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
