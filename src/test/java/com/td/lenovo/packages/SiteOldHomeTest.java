/*
 * Covers ServiceSiteItem, an older site home launched directly, and two MapView screens, all using
 * a fix at 22.54, 113.95. ServiceSiteItem reports the fix, checks its search box and opens the
 * station list. Its left tab opens a map whose single overlay appears after a delay.
 * ServiceSiteMap shows a MyLocationOverlay centred on the same point. The last part opens
 * ServiceSiteMap with no network, then restores the network before pausing it.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.idle;
import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.td.lenovo.packages.util.CommonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older site home (ServiceSiteItem) and the my-position maps (ServiceSiteOfMap, ServiceSiteMap, also opened offline). */
@RunWith(RobolectricTestRunner.class)
public class SiteOldHomeTest {
    static void centredOnMe(MapView mv) {
        // GeoPoint takes microdegrees, so 22540000, 113950000 is the 22.54, 113.95 fed by at; that
        // point must project onto the view's centre pixel.
        Point me = mv.getProjection().toPixels(new GeoPoint(22540000, 113950000), null);
        assertEquals(new Point(mv.getWidth() / 2, mv.getHeight() / 2), me);
    }

    @Test
    public void locatesSearchesAndOpensTheListAndTheMaps() throws Exception {
        SiteHomeTest.at(22.54, 113.95);
        AppHost.start();
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ServiceSiteItem.class));
        idle(1500);
        assertEquals("定位成功", ShadowToast.getTextOfLatestToast());
        // Joins three statics so city, area code and district are checked in one assertion.
        assertEquals("深圳 0755 南山区", CommonUtils.city + " " + CommonUtils.cityAreaCode + " " + CommonUtils.district);

        home.findViewById(R.id.searchitem).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) home.findViewById(R.id.searchtext);
        edit.requestFocus();
        edit.setText("科技园");
        home.findViewById(R.id.searchitem).performClick();
        assertEquals(ServiceSiteDetailItem.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("科技园", CommonUtils.failtureViewVal);
        // aroundsite opens the same list but clears failtureViewVal, so the list is fetched
        // without a keyword.
        home.findViewById(R.id.aroundsite).performClick();
        assertEquals(ServiceSiteDetailItem.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", CommonUtils.failtureViewVal);

        home.findViewById(R.id.sitetableft).performClick();
        Activity myMap = AppHost.follow(home);
        MapView mv = (MapView) myMap.findViewById(R.id.bdmapView);
        // The overlay is added asynchronously, so the loop sleeps 20 ms and runs due looper tasks
        // up to 50 times, about one second, before asserting.
        for (int i = 0; i < 50 && mv.getOverlays().isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals(1, mv.getOverlays().size());
        centredOnMe(mv);
        // Tapping the user's own point shows a toast with that position's address.
        MapAroundTest.tap(mv, 22540000, 113950000);
        assertEquals("我当前的位置：\n广东省深圳市南山区", ShadowToast.getTextOfLatestToast());

        Activity map = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ServiceSiteMap.class));
        mv = (MapView) map.findViewById(R.id.bdmapView);
        assertTrue(mv.getOverlays().get(0) instanceof MyLocationOverlay);
        centredOnMe(mv);
        map.findViewById(R.id.aroundsite).performClick();
        assertEquals(ServiceSiteOfAroundItemizedOverlay.class.getName(), nextStarted().getComponent().getClassName());

        // opened without network, left once the network is back
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back after the offline part.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // setup runs create, start and resume, so the no-network toast has been shown by the time
        // it returns; pause comes only after the network info is restored.
        ActivityController<ServiceSiteMap> offline = Robolectric.buildActivity(ServiceSiteMap.class).setup();
        assertEquals("没有找到网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        offline.pause();
    }
}
