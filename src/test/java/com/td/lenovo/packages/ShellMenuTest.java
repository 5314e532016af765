/*
 * Exercises the home grid's options menu and checks each item. Some items switch tabs, one opens
 * the about page, one checks the version against the local server, and one asks before exiting.
 * Back on the home grid asks the same exit question. The menu helper builds a fresh RoboMenu each
 * time and dispatches the matching item as the options panel would. ShellRoutes.version is static
 * and changed by the version test, so the After method restores it from the server's version table
 * after every test.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.ShellHomeTest.assertTab;
import static com.td.lenovo.packages.ShellStartTest.press;
import static com.td.lenovo.packages.ShellStartTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import localserver.LocalServer;
import localserver.ShellRoutes;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home grid's options menu, the about page it opens, and Back on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ShellMenuTest {
    @After
    public void reset() throws Exception {
        // Resets the served version to the first cell of version.txt, so a changed version cannot
        // leak into the next test.
        ShellRoutes.version = LocalServer.table("version.txt").get(0)[0];
    }

    /** Opens the activity's options menu and picks the item with that title. */
    static void menu(Activity a, String title) {
        // Each call fills a new menu, so items never build up across calls.
        Menu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // Dispatches through onMenuItemSelected with the options-panel feature, as a real
                // menu tap does. It then runs the main looper so any resulting dialog or tab
                // switch is in place.
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails loudly when no item has that exact title, instead of silently doing nothing.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Returns to the home tab between menu checks, so each item starts from the grid.
     */
    static void home(MainTabActivity main) {
        main.findViewById(R.id.homecontent).performClick();
        assertTab(main, "tab_tag_home", PackageItem.class);
    }

    @Test
    public void itemsOpenTheirTabsAndTheAboutPage() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit()
                .putString("packagename", "menuuser").commit(); // signed in: the user tabs stay open
        MainTabActivity main = AppHost.start();
        PackageItem home = (PackageItem) AppHost.tab(main);
        menu(home, "我的信息");
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);
        home(main);
        menu(home, "意见反馈");
        assertTab(main, "feedback", FeedBackItem.class);
        home(main);
        menu(home, "主机信息");
        assertTab(main, "tab_tag_usercomputer", UserComputerItem.class);
        home(main);

        menu(home, "关于");
        // The about page is started as a separate activity, so it is picked up with AppHost.follow
        // and not read from the tab host.
        LeAbout about = (LeAbout) AppHost.follow(home);
        assertEquals("程序版本：v1.0", ((TextView) about.findViewById(R.id.itemAbout)).getText().toString());
        assertEquals("版权所有: 1998－2013 示例公司", ((TextView) about.findViewById(R.id.itemAboutCopyRight)).getText().toString());
        about.findViewById(R.id.contentback).performClick();
        assertTrue(about.isFinishing());
        // The first about page finished on back, so a new one is launched to test its login
        // button.
        LeAbout again = (LeAbout) AppHost.launch(new Intent(home, LeAbout.class));
        again.findViewById(R.id.login).performClick();
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void versionUpdateSaysLatestOrDownloadsTheNewOne() throws Exception {
        MainTabActivity main = AppHost.start();
        PackageItem home = (PackageItem) AppHost.tab(main);
        menu(home, "版本更新");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", title(d));
        assertEquals("此安装版本为最新版本", shadowOf(d).getMessage().toString());
        press("确定");

        // A served version that differs from the installed one makes the menu show the upgrade
        // prompt in place of the latest-version message.
        ShellRoutes.version = "Beta2.0";
        menu(home, "版本更新");
        assertEquals("升级提示", title(ShadowAlertDialog.getLatestAlertDialog()));
        // The first download is served without a length and the second with one. assertInstalled
        // is expected to see 0 for the first and 100 for the second.
        ShellStartTest.pressUpgradeWithoutLength();
        ShellStartTest.assertInstalled(home, 0);
        menu(home, "版本更新");
        press("马上升级");
        ShellStartTest.assertInstalled(home, 100);

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the version check shows its network error without contacting the
        // server.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu(home, "版本更新");
        assertEquals("网络连接错误，请检查网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exitAndBackAskBeforeLeaving() throws Exception {
        MainTabActivity main = AppHost.start();
        PackageItem home = (PackageItem) AppHost.tab(main);
        menu(home, "退出程序");
        assertEquals("确定退出服务箱？", title(ShadowAlertDialog.getLatestAlertDialog()));
        press("取消");
        assertFalse(main.isFinishing());
        menu(home, "退出程序");
        press("确定");
        assertTrue(main.isFinishing());

        main = AppHost.start();
        home = (PackageItem) AppHost.tab(main);
        // Back on the home grid asks the same exit question. Confirming it finishes both the tab
        // activity and MainTabActivity.
        ShellVisitTest.back(home);
        assertEquals("确定退出服务箱？", title(ShadowAlertDialog.getLatestAlertDialog()));
        press("确定");
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
    }
}
