/*
 * Tests ServiceSiteItem1, the service-site tab behind the home grid's second tile. It waits for a
 * GPS position, shows city and district, checks the search keyword, and opens the station list,
 * the product lists or the map. at hands a position to the shadow LocationManager before the tab
 * asks for one. idle advances the main looper's clock so the tab's delayed polling and timeout
 * run. Results are read from CommonUtils statics and from intents recorded by the shadow
 * application; other site tests reuse search and nextStarted.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The service-site home (tab servicesite): locating, keyword search, product icons, the map button, Back. */
@RunWith(RobolectricTestRunner.class)
public class SiteHomeTest {
    /** The device's position, as its GPS reports it. */
    static void at(double lat, double lng) {
        // Accuracy and the current time give a complete, recent fix; the shadow location manager
        // reports it for the GPS provider.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(30);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs every task due in that time; e.g. 1500 ms
        // lets the tab's position polling see the fix.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
    }

    /** Taps the home grid's service-site tile and waits for the position; returns the tab's screen. */
    static ServiceSiteItem1 siteTab(MainTabActivity main) {
        GridView grid = (GridView) AppHost.tab(main).findViewById(R.id.utilgridview);
        // Builds the cell at position 1 through the adapter and clicks its image, because the grid
        // has no laid-out children to click in a test.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.itemImage).performClick();
        idle(1500);
        return (ServiceSiteItem1) AppHost.tab(main);
    }

    /** From the start in Haidian: the site tab's keyword search for key; returns the station list. */
    static Activity search(String key) throws Exception {
        at(39.96, 116.30);
        // Starts a new main activity on each call, so each search begins from a fresh tab.
        ServiceSiteItem1 site = siteTab(AppHost.start());
        EditText edit = (EditText) site.findViewById(R.id.searchEdit);
        edit.requestFocus();
        edit.setText(key);
        site.findViewById(R.id.aroundsite).performClick();
        return AppHost.follow(site);
    }

    static Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        // Returns null when nothing was started, which is how tests show that a click did nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void locatesSearchesAndOpensTheListsAndTheMap() throws Exception {
        at(39.96, 116.30);
        MainTabActivity main = AppHost.start();
        ServiceSiteItem1 site = siteTab(main);
        assertEquals("servicesite", main.getTabHost().getCurrentTabTag());
        // The fix at 39.96, 116.30 yields city 北京, area code 010 and district 海淀区.
        assertEquals("北京", text(site, R.id.curlocation));
        assertEquals("北京", text(site, R.id.curLocation_text));
        assertEquals("010", CommonUtils.cityAreaCode);
        assertEquals("海淀区", CommonUtils.district);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the polling ended with the fix: nothing is left on the looper
        idle(2000);
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        // An empty keyword only shows a toast and starts nothing.
        site.findViewById(R.id.aroundsite).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        EditText edit = (EditText) site.findViewById(R.id.searchEdit);
        edit.requestFocus();
        // The leading space and quote are removed before the keyword is stored in failtureViewVal,
        // as the expected "中关村" shows.
        edit.setText(" 中关村'");
        site.findViewById(R.id.aroundsite).performClick();
        assertEquals(ServiceSiteDetailItem.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("中关村", CommonUtils.failtureViewVal);

        GridView grid = (GridView) site.findViewById(R.id.supplier_grid);
        // Product icons pass their type as the "type" extra and clear failtureViewVal. The icon at
        // position 4 gives ThinkStation, and an item click at position 3 gives ThinkPad.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.productImage).performClick();
        assertEquals("ThinkStation", nextStarted().getStringExtra("type"));
        assertEquals("", CommonUtils.failtureViewVal);
        grid.performItemClick(null, 3, 3);
        assertEquals("ThinkPad", nextStarted().getStringExtra("type"));

        site.findViewById(R.id.searchtop).performClick();
        assertEquals(ServiceSiteOfAroundItemizedOverlay.class.getName(), nextStarted().getComponent().getClassName());

        site.findViewById(R.id.contentback).performClick();
        assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void withoutAFixItSaysSoAndRetries() throws Exception {
        CommonUtils.city = ""; // as in a fresh process: no city from an earlier fix
        MainTabActivity main = AppHost.start();
        ServiceSiteItem1 site = siteTab(main);
        // Without a fix the label reads "搜索中.." under a progress dialog. After 10 s of looper time
        // the tab gives up with a toast, hides the dialog and turns the label into "重定位".
        assertEquals("搜索中..", text(site, R.id.curLocation_text));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(10000);
        assertEquals("没有找到您的位置, 请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("重定位", text(site, R.id.curLocation_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        at(30.51, 114.35);
        // Clicking the label retries with the new position 30.51, 114.35, which resolves to 武汉 and
        // 洪山区.
        site.findViewById(R.id.curLocation_text).performClick();
        idle(1500);
        assertEquals("武汉", text(site, R.id.curLocation_text));
        assertEquals("洪山区", CommonUtils.district);

        // Back goes to the tab tag stored in ServiceSiteReturn, here servicesitemapview, and a
        // key-down alone is enough to switch.
        CommonUtils.ServiceSiteReturn = "servicesitemapview";
        CommonUtils.ServiceSiteTab = 3;
        site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("servicesitemapview", main.getTabHost().getCurrentTabTag());
    }
}
