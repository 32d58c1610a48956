/*
 * Downloads an installer with xUtils to a fixed update.apk under AppConfig.DEFAULT_SAVE_APK_PATH.
 * On success it opens the system installer on that file through a VIEW intent; on a failed
 * download it shows a toast.
 */
package com.torvelio.zbmang.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvelio.zbmang.grobal.AppConfig;
import com.torvelio.zbmang.utils.ToastUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载新版本安装包并打开安装界面
 */
public class AppUpdate {
    private Context mContext;

    public AppUpdate(Context context) {
        // 用Application的Context，页面关闭后仍可继续
        this.mContext = context.getApplicationContext();
    }

    public void updateApp(String url) {
        // Creates the folder tree before downloading; a folder that already exists is left as is.
        new File(AppConfig.DEFAULT_SAVE_APK_PATH).mkdirs();
        RequestParams params = new RequestParams(url);
        // Plain concatenation, so DEFAULT_SAVE_APK_PATH must end with a path separator.
        params.setSaveFilePath(AppConfig.DEFAULT_SAVE_APK_PATH + "update.apk");
        // With renaming off, every download goes to the same update.apk.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                installApk(file);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.TextToast("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because an Application context has no activity task of its own to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
