/*
 * Creates JPEG files in a folder on external storage, naming them from the current time to the
 * second, with an optional index. getExternalCacheDir creates the folder when needed. The two
 * getPictureFile methods work out the path; if a file already exists at that path, they replace it
 * with an empty file. saveFile joins the index-named path with saveBitmap and returns the absolute
 * path.
 */
package com.torvelio.zbmang.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {


    /**
     * 建立APP所需图片的根文件
     *
     * @return
     */
    public static File getExternalCacheDir() {
        File file = new File(Environment
                .getExternalStorageDirectory(),
                "LvNongMaoYi");
        if (!file.exists() || !file.isDirectory()) {

            // Creates any missing parent folders as well. The result is not checked.
            file.mkdirs();

        }
        return file;
    }

    /**
     * 在图片根目录下生成以当前时间命名的图片文件
     */

    public static File getPictureFile() {

        File file = getExternalCacheDir();

        File mFile = null;

        Date date = new Date(System.currentTimeMillis());

        // The name has one-second precision, so two calls within the same second return the same
        // path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        try {

            mFile = new File(file.getAbsolutePath(), dateFormat.format(date)
                    + ".jpg");

            // An existing file is replaced with an empty one. If no file exists yet, nothing is
            // created here; the FileOutputStream in saveBitmap creates it later.
            if (mFile.exists()) {

                mFile.delete();

                mFile.createNewFile();
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
        return mFile;
    }

    /**
     * 在图片根目录下生成以当前时间加序号命名的图片文件
     */

    public static File getPictureFile(int index) {

        File file = getExternalCacheDir();

        File mFile = null;

        Date date = new Date(System.currentTimeMillis());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        try {

            // The index follows the seconds with no separator, so index 12 gives a name ending in
            // "_HHmmss12.jpg".
            mFile = new File(file.getAbsolutePath(), dateFormat.format(date) + index
                    + ".jpg");

            if (mFile.exists()) {

                mFile.delete();

                mFile.createNewFile();
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
        return mFile;
    }

    //保存图像到文件
    public static String saveFile(Bitmap bm, int index) {

        File newFile = getPictureFile(index);

        LogUtil.e("手机路径：", newFile.getAbsolutePath());

        saveBitmap(bm, newFile);

        // The path is returned even if writing the bitmap failed.
        return newFile.getAbsolutePath();
    }

    /**
     * 保存图像
     *
     * @param bm
     * @param mFile
     */
    public static void saveBitmap(Bitmap bm, File mFile) {

        // try-with-resources closes the stream on every path. An IOException is printed and not
        // passed on to the caller.
        try (BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(mFile))) {

            // JPEG quality 80 on the 0–100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.flush();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }


}
