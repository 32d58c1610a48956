/*
 * Stores and reads JSON strings in files under a json folder in the app cache directory. Both
 * directions go through getCacheFile, which turns the key into a file name, and both use UTF-8, so
 * text written by setCacheToLocalJson reads back unchanged through getCacheToLocalJson.
 */
package com.torvelio.zbmang.utils;

import com.torvelio.zbmang.application.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 列表数据的本地缓存：应用缓存目录下的文件，文件名为 key 的 MD5
 */
public class CacheUtils {

    public static void setCacheToLocalJson(String key, String json) {
        try {
            // Each write replaces the whole file for that key; a null json throws
            // NullPointerException, which the IOException catch does not handle.
            FileOutputStream fos = new FileOutputStream(getCacheFile(key));
            fos.write(json.getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时返回 ""
     */
    public static String getCacheToLocalJson(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            // A missing cache and a read error both return "", so callers cannot tell them apart
            // and should treat "" as having no data.
            return "";
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static File getCacheFile(String key) {
        File dir = new File(AppContext.getContext().getCacheDir(), "json");
        // Runs on every call, so the folder exists before the first write even if the cache
        // directory was cleared.
        dir.mkdirs();
        return new File(dir, MD5keyBean.newInstance().getkeyBeanofStr(key));
    }
}
