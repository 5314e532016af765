/*
 * Tests the launch path: the InitItem splash asks the local server's version.php, then either goes
 * to MainTabActivity's home tab or shows an upgrade prompt. The prompt's 马上升级 button downloads the
 * package into the app's files folder and opens the installer. The server must be started before
 * anything reads version.txt. Tests change the statics ShellRoutes.version,
 * ShellRoutes.versionContent and CommonUtils.isNextDownload, and reset puts them back. Other test
 * classes reuse press, title, pressUpgradeWithoutLength and assertInstalled for the same dialogs.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import localserver.LocalServer;
import localserver.ShellRoutes;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.util.concurrent.InlineExecutorService;

/** Start-up: the splash, its version check, the upgrade prompt and the download that ends in the installer. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    @Before
    public void serve() throws Exception {
        AppHost.server(); // first: its start reads version.txt
    }

    @After
    public void reset() throws Exception {
        // Restores both columns of version.txt's first row and clears isNextDownload. A stored
        // "later" date of today would otherwise suppress the prompt in the tests that follow.
        ShellRoutes.version = LocalServer.table("version.txt").get(0)[0];
        ShellRoutes.versionContent = LocalServer.table("version.txt").get(0)[1];
        CommonUtils.isNextDownload = "";
    }

    /** Launches the splash as the launcher does and lets its version check run. */
    static InitItem splash() throws Exception {
        AppHost.server();
        // The inline executor runs AsyncTask work on the calling thread, so the version request
        // has finished by the time launch returns and its dialog or next activity can be read.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Context app = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, so the activity tested is the one the manifest
        // marks as the launcher.
        return (InitItem) AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Presses a button of the dialog shown last. */
    static void press(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive and negative buttons are searched; any other text ends in an
        // AssertionError naming it.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (d.getButton(which).getText().toString().equals(text)) {
                d.getButton(which).performClick();
                // Idles so the work the click posted, such as starting a download or switching
                // activity, has run before press returns.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    /** Presses 马上升级 while the server sends the package without a Content-Length. */
    static void pressUpgradeWithoutLength() throws Exception {
        // chunked is a flag on the shared server, and it is reset in finally so a failing press
        // cannot leave later downloads without a length.
        AppHost.server().chunked = true;
        try {
            press("马上升级");
        } finally {
            AppHost.server().chunked = false;
        }
    }

    /** After 马上升级: the package arrived in full into the app's own folder, the progress shown, the installer asked to open it. */
    static void assertInstalled(Activity from, int progress) throws Exception {
        ShadowLooper.idleMainLooper();
        // 100 only when the bytes read reach the Content-Length the server sent; 0 without one
        assertEquals(progress, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        // getNextStartedActivity consumes the intent, so each call checks the install request of a
        // new download.
        Intent install = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.getPath().endsWith("/download/LenovoPackage.apk"));
        assertTrue(apk.getPath().startsWith(from.getFilesDir().getPath()));
        byte[] got = Files.readAllBytes(apk.toPath());
        // The served file is 64 KiB and begins with "version " plus the current version, e.g.
        // "version Beta2.0". This shows the bytes came from the current route and were written in
        // full.
        assertEquals(64 * 1024, got.length);
        byte[] head = ("version " + ShellRoutes.version).getBytes();
        byte[] gotHead = new byte[head.length];
        System.arraycopy(got, 0, gotHead, 0, head.length);
        assertArrayEquals(head, gotHead);
        assertTrue(from.isFinishing());
    }

    @Test
    public void sameVersionGoesStraightToTheHomeGrid() throws Exception {
        // Earlier version.php requests are counted because the server is shared across tests;
        // exactly one more proves the splash asked once.
        int asked = AppHost.server().requests("version.php").size();
        InitItem init = splash();
        assertEquals("程序版本：v1.0", ((TextView) init.findViewById(R.id.itemAbout)).getText().toString());
        assertEquals(asked + 1, AppHost.server().requests("version.php").size());
        MainTabActivity main = (MainTabActivity) AppHost.follow(init);
        assertTrue(init.isFinishing());
        assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
        assertTrue(AppHost.tab(main) instanceof PackageItem);
    }

    @Test
    public void newerVersionAsksAndLaterGoesHomeAndIsNotAskedAgainToday() throws Exception {
        ShellRoutes.version = "Beta2.0";
        InitItem init = splash();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", title(d));
        assertEquals("已检测到最新版本Beta2.0\n目前版本Beta1.0\n修复若干问题\n优化网点查询\n是否需要升级？",
                shadowOf(d).getMessage().toString());
        press("以后再说");
        // "以后再说" stores today's date as yyyy-MM-dd. A second splash on the same date shows no
        // dialog, which is checked after ShadowAlertDialog.reset clears the earlier one.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CommonUtils.isNextDownload);
        assertTrue(AppHost.follow(init) instanceof MainTabActivity);

        ShadowAlertDialog.reset();
        InitItem again = splash();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppHost.follow(again) instanceof MainTabActivity);

        // a version without notes asks as well
        CommonUtils.isNextDownload = "";
        // With empty notes, the message keeps an empty line between the version lines and the
        // question.
        ShellRoutes.versionContent = "";
        splash();
        assertEquals("已检测到最新版本Beta2.0\n目前版本Beta1.0\n\n是否需要升级？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void upgradeNowDownloadsThePackageAndOpensTheInstaller() throws Exception {
        ShellRoutes.version = "Beta2.0";
        InitItem init = splash();
        // Counted before pressing so the later check proves that a new download request was made.
        int fetched = AppHost.server().requests("LenovoPackage.apk").size();
        press("马上升级");
        assertInstalled(init, 100);
        assertTrue(AppHost.server().requests("download/LenovoPackage.apk").size() > fetched);

        // A new splash is launched because the previous one finished after handing off to the
        // installer.
        init = splash();
        pressUpgradeWithoutLength();
        assertInstalled(init, 0);

        // a download that fails says so and goes on to the home grid
        init = splash();
        // Port 0 binds a free port, and the socket closes when the try block ends, so nothing
        // listens on the port written to http.proxyPort. The download then fails with a toast and
        // the app continues to home; the old value is restored in finally.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
        }
        try {
            press("马上升级");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("网络连接异常，检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.follow(init) instanceof MainTabActivity);
    }

    @Test
    public void serverErrorOrNoNetworkStillReachesTheHomeGrid() throws Exception {
        // A reply without a version is handled like a network failure: a toast appears and the
        // splash still moves on.
        ShellRoutes.version = null; // the server's reply then lacks "version"
        InitItem init = splash();
        assertEquals("网络连接异常，检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.follow(init) instanceof MainTabActivity);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // the test's own application: gone with it
        // The count must not change, because with no network the splash never contacts the server.
        int asked = AppHost.server().requests("version.php").size();
        MainTabActivity main = (MainTabActivity) AppHost.follow(splash());
        assertEquals(asked, AppHost.server().requests("version.php").size());
        assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.tab(main) instanceof PackageItem);
    }
}
