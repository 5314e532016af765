/*
 * Robolectric tests of the map of stations around the user. Taps are made by projecting a point in
 * microdegrees to pixels and sending a touch just above it, so a marker's hit area catches it.
 * markers reads the overlay count and the size of the last overlay, which the tests treat as the
 * station layer. One test filters by product and then searches the whole area; the other covers a
 * station with no phone number.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static com.td.lenovo.packages.SiteListTest.choose;
import static com.td.lenovo.packages.SiteListTest.last;
import static com.td.lenovo.packages.SiteListTest.pickProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The stations-around map (ServiceSiteOfAroundItemizedOverlay): my marker, the station markers, filter, search all. */
@RunWith(RobolectricTestRunner.class)
public class MapAroundTest {
    /** A finger on the map just above the point, where its marker stands. */
    static void tap(MapView mv, int latE6, int lngE6) {
        // A null second argument to toPixels lets the projection create the Point it returns.
        Point p = mv.getProjection().toPixels(new GeoPoint(latE6, lngE6), null);
        long t = SystemClock.uptimeMillis();
        // Down and up share one timestamp and one spot, which makes a plain tap; the 8 pixel lift
        // lands on the marker image above its anchor point.
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 8, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - 8, 0));
        nextStarted();
    }

    /** "overlays:stations" on the map. */
    static String markers(MapView mv) {
        int n = mv.getOverlays().size();
        // For example, "2:2" means two overlays, the last holding two stations; "2:0" means the
        // station layer is empty but still present. The cast assumes the last overlay is itemized.
        return n + ":" + (n == 0 ? 0 : ((ItemizedOverlay<?>) mv.getOverlays().get(n - 1)).size());
    }

    @Test
    public void showsMeAndTheStationsAroundAndFiltersThem() throws Exception {
        SiteHomeTest.at(39.96, 116.30);
        ServiceSiteItem1 site = SiteHomeTest.siteTab(AppHost.start());
        site.findViewById(R.id.searchtop).performClick();
        Activity map = AppHost.follow(site);
        MapView mv = (MapView) map.findViewById(R.id.bdmapView);
        // The search key is the district found for the device location.
        assertEquals("海淀区", last("station.php").get("key"));
        assertEquals("2:2", markers(mv));

        // These microdegree values equal the device location set above, so the tap hits the user's
        // own marker and gives a toast, not a popup.
        tap(mv, 39960000, 116300000);
        assertEquals("我当前的位置：\n北京市海淀区", ShadowToast.getTextOfLatestToast());

        tap(mv, 39991230, 116355670);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        TextView info = (TextView) popup.findViewById(R.id.datatext);
        assertEquals("维修站编号:1002\n地址:北京市海淀区学院路15号\n电话:010-82345678转8001/010-82345679\n支持产品:服务器,ThinkVision\n服务时间:周一至周五8:30-17:30",
                info.getText().toString());
        popup.findViewById(R.id.tel).performClick();
        // The phone field holds two numbers split by "/"; item 0 dials the first, and any text
        // after it, such as an extension, is dropped from the tel URI.
        choose(0);
        assertEquals("tel:010-82345678", nextStarted().getDataString());
        popup.findViewById(R.id.tohere).performClick();
        Intent route = nextStarted();
        assertEquals("com.from.aroundsearch", route.getAction());
        // Coordinates travel as microdegree ints, which equal the tapped marker's values.
        assertEquals(39991230, route.getIntExtra("lat", 0));
        assertEquals(116355670, route.getIntExtra("lng", 0));
        // Launching the route intent runs the driving search from here to the station.
        assertTrue(SiteHomeTest.text(AppHost.launch(route), R.id.drivingText).startsWith("→从起点向东北行驶"));
        // Choosing a route closes the station popup.
        assertFalse(popup.isShowing());

        // Product index 2 filters by type, leaving one station; index 5 leaves none, yet the
        // user's marker still answers taps.
        pickProduct(map, 2);
        assertEquals("台式", last("station.php").get("type"));
        assertEquals("2:1", markers(mv));
        pickProduct(map, 5);
        assertEquals("2:0", markers(mv));
        pickProduct(map, 3);
        assertEquals("NewThinkCentre", last("station.php").get("type"));
        tap(mv, 39960000, 116300000);
        assertEquals("我当前的位置：\n北京市海淀区", ShadowToast.getTextOfLatestToast());

        pickProduct(map, 0);
        map.findViewById(R.id.bn_searchAll).performClick();
        nextStarted();
        // Search all drops the key parameter and sends only the area code.
        assertFalse(last("station.php").params.containsKey("key"));
        assertEquals("010", last("station.php").get("area"));
        assertEquals("2:2", markers(mv));
        tap(mv, 39908450, 116470210);
        popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维修站编号:1003", ((TextView) popup.findViewById(R.id.datatext)).getText().toString().split("\n")[0]);
        popup.findViewById(R.id.tel).performClick();
        // Confirming this station's phone dialog starts no activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aStationWithoutPhoneOffersNoNumber() throws Exception {
        // A location whose nearby station has an empty phone field.
        SiteHomeTest.at(23.13, 113.33);
        ServiceSiteItem1 site = SiteHomeTest.siteTab(AppHost.start());
        site.findViewById(R.id.searchtop).performClick();
        MapView mv = (MapView) AppHost.follow(site).findViewById(R.id.bdmapView);
        tap(mv, 23145000, 113310000);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) popup.findViewById(R.id.datatext)).getText().toString().contains("\n电话:\n"));
        popup.findViewById(R.id.tel).performClick();
        choose(0);
        // With no number to dial, choosing the first entry starts nothing.
        assertNull(nextStarted());
    }
}
