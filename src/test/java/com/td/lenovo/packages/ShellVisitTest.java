/*
 * Checks the visit records the app sends to the local server, which collects them in the shared
 * list ShellRoutes.visits. Starting the home grid adds one "打开" record. Opening the
 * fault-diagnosis screen adds another whose type later reads "关闭" after Back. The list outlives
 * each test, so only records past a saved size are read.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import com.td.lenovo.packages.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import localserver.ShellRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Visit records: the home grid's first start, and the fault-diagnosis screen's open and close paired by temptime. */
@RunWith(RobolectricTestRunner.class)
public class ShellVisitTest {
    /** The Back key, pressed and released on an activity's window. */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles so the tab change and close handling posted by the Back key are done before
        // assertions run.
        ShadowLooper.idleMainLooper();
    }

    static List<Map<String, String>> since(int from) {
        // Copies the tail while holding the list's lock, so records added concurrently cannot
        // disturb the copy.
        synchronized (ShellRoutes.visits) {
            return new ArrayList<>(ShellRoutes.visits.subList(from, ShellRoutes.visits.size()));
        }
    }

    @Test
    public void startAndFaultScreenOpenAndBackAreRecorded() throws Exception {
        AppHost.server();
        int before = ShellRoutes.visits.size();
        MainTabActivity main = AppHost.start();
        List<Map<String, String>> got = since(before);
        assertEquals(1, got.size());
        assertTrue(got.get(0).get("appname").endsWith("服务箱"));
        assertEquals("打开", got.get(0).get("type"));
        assertEquals("add", got.get(0).get("flag"));

        MainTabActivity.mTabHost.setCurrentTabByTag("failturemain");
        MainView fault = (MainView) AppHost.tab(main);
        got = since(before + 1);
        assertEquals(1, got.size());
        Map<String, String> open = got.get(0);
        assertEquals("故障诊断", open.get("appname"));
        assertEquals("打开", open.get("type"));
        // The record's temptime equals CommonUtils.MainViewTime, the value that pairs the open
        // record with its close.
        assertEquals(CommonUtils.MainViewTime, open.get("temptime"));

        back(fault);
        assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
        // Closing adds no record: the open map read earlier now holds type "关闭", so the close
        // updates that same record in place.
        assertEquals(1, since(before + 1).size());
        assertEquals("关闭", open.get("type"));
    }
}
