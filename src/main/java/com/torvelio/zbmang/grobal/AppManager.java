/*
 * Tracks open activities in one static stack so the whole app can be closed at once. Activities
 * register with addActivity and leave with finishActivity. AppExit finishes every registered one
 * and empties the stack.
 */
package com.torvelio.zbmang.grobal;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的Activity，用于退出程序
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        // Created lazily on first call; the stack itself is static, so all callers share it.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出程序：结束所有Activity
     */
    public void AppExit(Context context) {
        // Iterates over a copy so that removals from the stack during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
