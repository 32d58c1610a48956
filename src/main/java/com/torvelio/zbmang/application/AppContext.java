/*
 * Application subclass that keeps a static handle to itself for code without a Context,
 * initialises xUtils at startup, and reads the app's version code.
 */
package com.torvelio.zbmang.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * 全局Application
 */
public class AppContext extends Application {
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this assignment has run.
        instance = this;
        x.Ext.init(this);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 当前版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package cannot be found, so callers cannot tell that case from a
            // real version 0.
            return 0;
        }
    }
}
