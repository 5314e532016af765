/*
 * Drives the More and Settings tabs of MainTabActivity under Robolectric. Each test clicks a row
 * and checks which tab tag and view class become current, or which activity or dialog follows.
 * signIn stores a user name in the "packageValue" preferences, and helpers from ShellHomeTest,
 * ShellStartTest and ShellVisitTest assert tabs, press dialog buttons and send Back. The version
 * check test changes the static ShellRoutes.version that the local server reports, so reset
 * restores it from version.txt after every test.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.ShellHomeTest.assertTab;
import static com.td.lenovo.packages.ShellStartTest.press;
import static com.td.lenovo.packages.ShellStartTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import localserver.LocalServer;
import localserver.ShellRoutes;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The More tab's rows and the Settings tab's rows. */
@RunWith(RobolectricTestRunner.class)
public class ShellMoreTest {
    /**
     * Runs after each test so a changed ShellRoutes.version does not leak into later tests in the
     * same JVM; column 0 of row 0 of version.txt holds the version the server reports by default.
     */
    @After
    public void reset() throws Exception {
        ShellRoutes.version = LocalServer.table("version.txt").get(0)[0];
    }

    /**
     * Uses commit rather than apply so the name is written before AppHost.start reads it. Returns
     * the preferences so a test can later check that logging out cleared the key.
     */
    static SharedPreferences signIn(String name) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("packageValue", Context.MODE_PRIVATE);
        p.edit().putString("packagename", name).commit();
        return p;
    }

    /**
     * Clicks the activity's More button, asserts the tab switched and returns that tab's content
     * activity. Calling it again after a row moved to another tab is how a test gets back to More.
     */
    static MoreView more(MainTabActivity main) {
        main.findViewById(R.id.morecontent).performClick();
        assertTab(main, "tab_tag_more", MoreView.class);
        return (MoreView) AppHost.tab(main);
    }

    @Test
    public void moreRowsOpenTheirTabsAndPages() throws Exception {
        signIn("moreuser");
        MainTabActivity main = AppHost.start();
        MoreView more = more(main);
        // LeAbout opens as a separate activity, so it is read from the started intents with
        // AppHost.follow; the other rows are checked through the tab host.
        more.findViewById(R.id.useritem).performClick();
        assertTab(main, "feedbacktext", FeedBackText.class);
        more(main).findViewById(R.id.userinfo_).performClick();
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);
        more(main).findViewById(R.id.tabout).performClick();
        assertTrue(AppHost.follow(more) instanceof LeAbout);
        // Uses the MoreView captured at the start, which still responds after other tabs were
        // shown; its back button lands on the home tab.
        more.findViewById(R.id.contentback).performClick();
        assertTab(main, "tab_tag_home", PackageItem.class);
        more(main).findViewById(R.id.login).performClick();
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);
        // Switching to home and back to More before pressing Back checks that Back from More
        // returns to home.
        main.findViewById(R.id.homecontent).performClick();
        ShellVisitTest.back(more(main));
        assertTab(main, "tab_tag_home", PackageItem.class);
    }

    @Test
    public void moreVersionCheckSaysLatestOrDownloadsTheNewOne() throws Exception {
        MainTabActivity main = AppHost.start();
        MoreView more = more(main);
        more.findViewById(R.id.batareload).performClick();
        // Idling lets the version reply be handled, so the dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", title(d));
        assertEquals("此安装版本为最新版本", shadowOf(d).getMessage().toString());
        press("取消");

        // A served version that differs from the app's brings up the upgrade prompt. The first
        // download is served without a Content-Length, so progress stays 0; the second is served
        // with one, so progress reaches 100.
        ShellRoutes.version = "Beta2.0";
        more.findViewById(R.id.batareload).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("升级提示", title(ShadowAlertDialog.getLatestAlertDialog()));
        ShellStartTest.pressUpgradeWithoutLength();
        ShellStartTest.assertInstalled(more, 0);
        more.findViewById(R.id.batareload).performClick();
        ShadowLooper.idleMainLooper();
        press("马上升级");
        ShellStartTest.assertInstalled(more, 100);

        ConnectivityManager cm = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the check shows its error dialog at once, so no looper idling is
        // needed before reading it.
        shadowOf(cm).setActiveNetworkInfo(null);
        more.findViewById(R.id.batareload).performClick();
        assertEquals("网络连接错误，请检查网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void moreExitConfirmsAndLeaves() throws Exception {
        MainTabActivity main = AppHost.start();
        more(main).findViewById(R.id.exitbtn).performClick();
        assertEquals("确定退出服务箱？", title(ShadowAlertDialog.getLatestAlertDialog()));
        press("确定");
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingRowsOpenTabsAndLogOut() throws Exception {
        SharedPreferences prefs = signIn("settinguser");
        MainTabActivity main = AppHost.start();
        // Settings has no button clicked here, so it is selected by its tag.
        main.getTabHost().setCurrentTabByTag("tab_tag_setting");
        SettingView setting = (SettingView) AppHost.tab(main);
        setting.findViewById(R.id.useritem).performClick();
        assertTab(main, "userinfomodify", UserinfoModify.class);
        setting.findViewById(R.id.changuser).performClick();
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);
        // Logging out empties the stored "packagename" and returns to the home tab.
        setting.findViewById(R.id.canceluser).performClick();
        assertEquals("", prefs.getString("packagename", ""));
        assertTab(main, "tab_tag_home", PackageItem.class);

        main.getTabHost().setCurrentTabByTag("tab_tag_setting");
        assertTab(main, "tab_tag_setting", SettingView.class);
        // Back on Settings asks the same exit question as More's exit row.
        ShellVisitTest.back(setting);
        assertEquals("确定退出服务箱？", title(ShadowAlertDialog.getLatestAlertDialog()));
        press("确定");
        assertTrue(main.isFinishing());
    }
}
