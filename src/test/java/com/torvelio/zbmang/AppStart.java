/*
 * Launches MainActivity, waits until tab_layou has children and then one more second, and prints
 * the app name. It then prints every visible, non-empty text in the window, indented one space per
 * nesting level, and the child count of tab_layou.
 */
package com.torvelio.zbmang;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvelio.zbmang.activity.MainActivity;

import org.junit.Test;

/** 启动命令（README）：像系统那样启动启动器界面，等首批请求完成，打印屏幕上的内容。不是测试集的一部分。 */
public class AppStart extends Screens {

    @Test
    public void start() throws Exception {
        MainActivity m = open(MainActivity.class);
        waitUntil(() -> ((ViewGroup) m.findViewById(R.id.tab_layou)).getChildCount() > 0);
        later(1000);
        System.out.println("== " + m.getString(R.string.app_name) + " ==");
        print(m.getWindow().getDecorView(), "");
        System.out.println("banner pictures from the stand-in: " + ((ViewGroup) m.findViewById(R.id.tab_layou)).getChildCount());
    }

    private static void print(View v, String indent) {
        // Returning here skips the whole subtree of a view that is INVISIBLE or GONE.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Walks children depth-first in child order, adding one space of indent per level.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }
}
