/*
 * Smoke test: the home screen opens with its banner view, and a new phone number logs in, with the
 * returned number starting 13.
 */
package com.torvelio.zbmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvelio.zbmang.activity.MainActivity;
import com.torvelio.zbmang.activity.Lonin_Activity;

import org.junit.Test;

public class LaunchTest extends Screens {

    @Test
    public void launcherShowsHomeAndLogsIn() throws Exception {
        MainActivity m = open(MainActivity.class);
        waitUntil(() -> m.findViewById(R.id.tab_viewpage) != null);
        String phone = login(newPhone());
        assertTrue(phone.startsWith("13"));
    }
}
