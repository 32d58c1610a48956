/*
 * Builds the app's folder paths on external storage: one root folder plus db, log and apk
 * subfolders. Each path is computed once when the class loads and ends in a separator, so a file
 * name can be appended directly.
 */
package com.torvelio.zbmang.grobal;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    // sd卡相关
	public static final String APP_SDCAR_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "YongBing" + File.separator;// 一级目录
    public static final String DEFAULT_SAVE_DB_PATH = APP_SDCAR_FOLDER + "db" + File.separator;
    public static final String DEFAULT_SAVE_LOG_PATH = APP_SDCAR_FOLDER + "log" + File.separator;
    public static final String DEFAULT_SAVE_APK_PATH = APP_SDCAR_FOLDER + "apk" + File.separator;
}
