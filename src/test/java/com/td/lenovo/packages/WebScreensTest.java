/*
 * Robolectric tests of the app's web and contact pages inside MainTabActivity: the website and
 * question pages, the product page's dial rows, the messaging page, the product-line dialer and
 * the shop web view. Most tests start the host and open a page from a home-grid tile or a button.
 * They then leave by Back, contentback or login and check the current tab tag. browse gathers the
 * checks that both browsemain pages share, and bridge calls the page script's interface. back,
 * press and tile simulate input and then idle the main looper. Static state is shared across
 * tests: MainTabActivity.mTabHost and mainTab, CommonUtils fields and ShellRoutes.visits.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.lang.reflect.Method;
import java.util.Map;
import localserver.ShellRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void websiteTabShowsTheSiteWithItsBridgeAndLeavesByBackOrLogin() throws Exception {
        MainTabActivity main = AppHost.start();
        // The userinfocontent button opens the website page. This first visit goes through the
        // shared browse checks, which end back on the home tab.
        main.findViewById(R.id.userinfocontent).performClick();
        Activity page = AppHost.tab(main);
        assertTrue(page instanceof Wap3GItem);
        assertEquals("联想网站", text(page, R.id.title));
        browse(main, page, "http://mobile.example/");

        // A second visit covers what browse does not: off-site links, the script bridge and
        // hardware Back.
        main.findViewById(R.id.userinfocontent).performClick();
        page = AppHost.tab(main);
        assertEquals(View.GONE, MainTabActivity.mainTab.getVisibility());
        WebView web = (WebView) page.findViewById(R.id.web_content);
        // a link off the site opens in the browser, away from the page's bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
        // getNextStartedActivity hands out each started intent once, so this reads the browser
        // intent just fired.
        assertEquals("http://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
        // A deeper page on the site, recorded in history, gives the bridge somewhere to leave. The
        // assertion after the bridge call shows that it reloaded the site's start address.
        web.loadUrl("http://mobile.example/news");
        shadowOf(web).pushEntryToHistory("http://mobile.example/news");
        bridge(web);
        assertEquals("http://mobile.example/", shadowOf(web).getLastLoadedUrl());
        back(page);
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());

        // A third visit leaves by login, which first checks that the user tab has not been created
        // yet.
        main.findViewById(R.id.userinfocontent).performClick();
        login(main, AppHost.tab(main));
    }

    @Test
    public void questionTileShowsTheQuestionPage() throws Exception {
        MainTabActivity main = AppHost.start();
        // Tile 3 of the home grid opens the question page, which is checked with the same browse
        // steps against its own address.
        tile(main, 3);
        Activity page = AppHost.tab(main);
        assertTrue(page instanceof QuestionMain);
        browse(main, page, "http://m.shop.example/question.aspx");

        tile(main, 3);
        page = AppHost.tab(main);
        // Hardware Back skips the page history.
        shadowOf((WebView) page.findViewById(R.id.web_content)).pushEntryToHistory("http://m.shop.example/q2.aspx");
        back(page);
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());

        // Opened once more so that it can be left by login.
        tile(main, 3);
        login(main, AppHost.tab(main));
    }

    @Test
    public void consultAndBuyRowsEachDialTheSalesLine() throws Exception {
        MainTabActivity main = AppHost.start();
        tile(main, 4);
        Activity page = AppHost.tab(main);
        assertTrue(page instanceof ProductMain);
        // All five rows carry the same label and dial the same sales number.
        int[] rows = {R.id.pbuy01, R.id.pbuy02, R.id.pbuy03, R.id.pbuy04, R.id.pbuy05};
        for (int row : rows) {
            assertEquals("咨询&购买", text(page, row));
            page.findViewById(row).performClick();
            // Each row's intent is read and removed here, so the next row's check cannot see an
            // earlier one.
            Intent dial = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4001234567", dial.getDataString());
        }
        // Back and contentback both return to the home tab; the page is reopened between the two
        // checks.
        back(page);
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());

        tile(main, 4);
        AppHost.tab(main).findViewById(R.id.contentback).performClick();
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
        tile(main, 4);
        login(main, AppHost.tab(main));
    }

    @Test
    public void wechatTileOpensWechatOrSaysItIsMissingAndReturnsWhereWcReturnSays() throws Exception {
        MainTabActivity main = AppHost.start();
        tile(main, 5);
        Activity page = AppHost.tab(main);
        assertTrue(page instanceof WcActivity);
        // With no launcher activity installed for the com.tencent.mm package, opening only shows a
        // toast and starts nothing.
        page.findViewById(R.id.wc_open_tv).performClick();
        assertEquals("打开失败,请确认已安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering that component with a MAIN/LAUNCHER filter in the shadow package manager
        // lets the page find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wx, launcher);
        // The earlier toast is cleared, so the null check after the click proves that the second
        // click showed none.
        ShadowToast.reset();
        page.findViewById(R.id.wc_open_tv).performClick();
        assertEquals(wx, shadowOf(page).getNextStartedActivity().getComponent());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With WcReturn empty, contentback goes to the home tab.
        page.findViewById(R.id.contentback).performClick();
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
        // WcReturn names the tab that contentback returns to. Both statics are put back in
        // finally, even if an assertion fails, because they outlive this test.
        try {
            CommonUtils.WcReturn = "productmain";
            CommonUtils.WcTab = 3;
            tile(main, 5);
            AppHost.tab(main).findViewById(R.id.contentback).performClick();
            assertEquals("productmain", MainTabActivity.mTabHost.getCurrentTabTag());
        } finally {
            CommonUtils.WcReturn = "";
            CommonUtils.WcTab = 0;
        }
    }

    @Test
    public void productLineDialerDialsTheConfirmedLineAndPairsItsVisitRecords() throws Exception {
        MainTabActivity main = AppHost.start();
        // TelItem is launched on its own after the host has started.
        Activity tel = AppHost.launch(new Intent(main, TelItem.class));
        // Before a line is chosen, the call button dials nothing.
        tel.findViewById(R.id.telbtn).performClick();
        assertNull(shadowOf(tel).getNextStartedActivity());

        tel.findViewById(R.id.telselect).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists 13 lines. Item 2, confirmed with the positive button, sets both the
        // label and the number dialled next.
        assertEquals(13, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(2);
        press(picker);
        assertEquals("服务产品及延保咨询", text(tel, R.id.teltext));
        // The index of the record this call adds is read before the call, so records left by
        // earlier tests in the static list don't matter.
        int before = ShellRoutes.visits.size();
        tel.findViewById(R.id.telbtn).performClick();
        assertEquals("tel:555-0102", shadowOf(tel).getNextStartedActivity().getDataString());
        // The record names the screen with the line's label prefixed, marks the action as a call
        // and carries a time stamp.
        Map<String, String> visit = ShellRoutes.visits.get(before);
        assertEquals("联系客服-服务产品及延保咨询", visit.get("appname"));
        assertEquals("拨打电话", visit.get("type"));
        assertFalse(visit.get("temptime").isEmpty());

        // A line picked and then cancelled changes neither the label nor the number.
        tel.findViewById(R.id.teltext).performClick();
        // Tapping the label opens the same picker as the select button.
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(5);
        picker.cancel();
        // Idling lets the cancel handling run before the button is checked.
        ShadowLooper.idleMainLooper();
        tel.findViewById(R.id.telbtn).performClick();
        Intent dial = shadowOf(tel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0102", dial.getDataString());
        assertEquals("服务产品及延保咨询", text(tel, R.id.teltext));

        // 确定 keeps the first 15 characters of the line, without its line break.
        tel.findViewById(R.id.telselect).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(6);
        press(picker);
        // Counted: 家用台式电脑 is 6 characters, the bracket 1, 包括 2 and IdeaCe 6, making 15.
        assertEquals("家用台式电脑(包括IdeaCe", text(tel, R.id.teltext));

        // Leaving by Back adds a closing record as the latest visit, pairing it with the call
        // record, and returns home.
        back(tel);
        assertEquals("关闭", ShellRoutes.visits.get(ShellRoutes.visits.size() - 1).get("type"));
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void shopWebViewShowsTheShopAndBackWalksItsHistory() throws Exception {
        AppHost.start();
        // The shop page is launched directly and loads its start address on create.
        Activity shop = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewWap3GItem.class));
        WebView web = (WebView) shop.findViewById(R.id.contactus_web_webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://wap.shop.example/", sw.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        sw.pushEntryToHistory("http://wap.shop.example/");
        // A link on the shop's own host is loaded into the web view and starts no activity.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.shop.example/item"));
        assertEquals("http://wap.shop.example/item", sw.getLastLoadedUrl());
        sw.pushEntryToHistory("http://wap.shop.example/item");
        assertNull(shadowOf(shop).getNextStartedActivity());
        // An off-site link starts an activity with its URL and leaves the web view on the item
        // page.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(shop).getNextStartedActivity().getDataString());
        assertEquals("http://wap.shop.example/item", sw.getLastLoadedUrl());
        // The bridge returns the web view to the shop's start address.
        bridge(web);
        assertEquals("http://wap.shop.example/", sw.getLastLoadedUrl());

        // With history [start, item], the first Back steps to the start page and keeps the
        // activity. With no history left, the second Back finishes it.
        back(shop);
        assertEquals("http://wap.shop.example/", web.getUrl());
        assertFalse(shop.isFinishing());
        back(shop);
        assertTrue(shop.isFinishing());
    }

    // Robolectric's WebView keeps no page history of its own: the tests record each page shown, as a WebView would.

    /** What both browsemain pages do: bar hidden, page and settings, links kept inside, progress, back then home. */
    private static void browse(MainTabActivity main, Activity page, String url) {
        // Browse pages hide the tab bar, and pausing and resuming the host must not bring it back.
        assertEquals(View.GONE, MainTabActivity.mainTab.getVisibility());
        Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(main); // the user leaves the app and comes back
        in.callActivityOnResume(main);
        assertEquals(View.GONE, MainTabActivity.mainTab.getVisibility());
        WebView web = (WebView) page.findViewById(R.id.web_content);
        ShadowWebView sw = shadowOf(web);
        assertEquals(url, sw.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Pages load with JavaScript on and without the cache.
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        sw.pushEntryToHistory(url);
        // A link that extends the page's own address is loaded in place, starting no activity.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, url + "?page=2"));
        assertEquals(url + "?page=2", sw.getLastLoadedUrl());
        sw.pushEntryToHistory(url + "?page=2");
        assertNull(shadowOf(page).getNextStartedActivity());

        TextView hint = (TextView) page.findViewById(R.id.web_text);
        // Progress below 100 shows as a percentage in the hint; at 100 the hint is hidden.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("页面已加载40%", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, hint.getVisibility());

        // The first contentback steps back through the recorded history and stays on the page. The
        // second, with no history left, goes to the home tab.
        page.findViewById(R.id.contentback).performClick();
        assertEquals(url, web.getUrl());
        assertSame(page, AppHost.tab(main));
        page.findViewById(R.id.contentback).performClick();
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
        // The bar is checked only after the main looper has run, which is when it shows again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, MainTabActivity.mainTab.getVisibility());
    }

    /** Calls le.clickOnAndroid() as the page's script would. */
    private static void bridge(WebView web) throws Exception {
        Object le = shadowOf(web).getJavascriptInterface("le");
        // setAccessible is needed because reflection refuses to call a public method declared in a
        // non-public class, which the interface object's class may be.
        Method click = le.getClass().getMethod("clickOnAndroid");
        click.setAccessible(true);
        click.invoke(le);
        ShadowLooper.idleMainLooper();
    }

    private static void tile(MainTabActivity main, int i) {
        // Builds item i's view from the home grid's adapter and clicks its image, so the grid need
        // not be laid out. Idling then lets posted work finish.
        GridView grid = (GridView) AppHost.tab(main).findViewById(R.id.utilgridview);
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.itemImage).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void back(Activity a) {
        // Both down and up are sent because Activity's default Back handling acts on the up event,
        // and only after it has seen the down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog picker) {
        // Confirms the picker and idles so that work posted by its handler has run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The login button opens the user tab (which sends a logged-out user on to its login tab). */
    private static void login(MainTabActivity main, Activity page) {
        // The user tab is checked absent first, so the assertion after the click shows that the
        // click created it.
        assertNull(main.getLocalActivityManager().getActivity("tab_tag_userinfo"));
        page.findViewById(R.id.login).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getLocalActivityManager().getActivity("tab_tag_userinfo") instanceof UserinfoItem);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
