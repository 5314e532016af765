/*
 * Robolectric test of the route button on a station row, from the user's position to the station.
 * Option 1 of the route dialog leads to a transit plan list, a plan description and its map;
 * option 0 runs a driving search whose result is held in the static
 * ServiceSiteOfAroundItemizedOverlay.drivingResult. The driving list screen is then launched on
 * its own and reads that same static result, so the order of the steps matters.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static com.td.lenovo.packages.SiteHomeTest.text;
import static com.td.lenovo.packages.SiteListTest.choose;
import static com.td.lenovo.packages.SiteListTest.row;
import static com.td.lenovo.packages.SiteListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.td.lenovo.packages.map.SearchDriverRouteResult;
import com.td.lenovo.packages.map.SearchDrivingRouthRusultDesc;
import com.td.lenovo.packages.map.SearchRouthRusultDesc;
import com.td.lenovo.packages.util.CommonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A station row's route button (from my position) and the screens it opens: plan list, descriptions, their maps. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {
    @Test
    public void listsAndDescribesTheRoutesAndShowsThemOnTheMap() throws Exception {
        Activity list = SiteHomeTest.search("学院路");
        // A free street search sends an empty area and the typed text as key.
        assertEquals("", SiteListTest.last("station.php").get("area"));
        assertEquals("学院路", SiteListTest.last("station.php").get("key"));
        ListView lv = (ListView) list.findViewById(R.id.servicesitelist);

        // a route search done before on the route screen does not take the place of this one
        CommonUtils.isFromLineSearch = true;
        row(lv, 0).findViewById(R.id.bnTohere).performClick();
        // Item 1 of the route dialog is transit; item 0, used further down, is driving.
        choose(1);
        ListView plans = (ListView) AppHost.follow(list).findViewById(R.id.routesearchreslist);
        plans.performItemClick(row(plans, 0), 0, 0);
        Intent desc = nextStarted();
        assertEquals(SearchRouthRusultDesc.class.getName(), desc.getComponent().getClassName());
        Activity transit = AppHost.launch(desc);
        String steps = text(transit, R.id.friendroutedesc_text);
        // Bus numbers vary, so the middle step is matched with a pattern; the walking legs are 500
        // m each.
        assertTrue(steps, steps.matches("→步行至起点附近公交站--500米\n\n→乘坐\\d+路\\(起点附近-终点附近\\),在终点附近站下车--\\d+站\n\n→步行至目标地点--500米\n"));
        transit.findViewById(R.id.friendroutedesc_map).performClick();
        Activity map = AppHost.follow(transit);
        assertTrue(((MapView) map.findViewById(R.id.bdmapView)).getOverlays().get(0) instanceof TransitOverlay);
        // On a route map the back button is hidden and the around-site button becomes "show
        // detailed plan", which opens the description again.
        assertEquals(View.GONE, map.findViewById(R.id.contentback).getVisibility());
        assertEquals("显示详细方案", text(map, R.id.aroundsite));
        map.findViewById(R.id.aroundsite).performClick();
        assertEquals(SearchRouthRusultDesc.class.getName(), nextStarted().getComponent().getClassName());

        row(lv, 0).findViewById(R.id.bnTohere).performClick();
        choose(0);
        Activity driving = AppHost.follow(list);
        // The driving route starts at the device latitude, 39.96 degrees, or 39960000 in
        // microdegrees.
        assertEquals(39960000, ServiceSiteOfAroundItemizedOverlay.drivingResult.m_drivingroute.getStart().pt.getLatitudeE6());
        assertTrue(text(driving, R.id.friendroutedesc_text).startsWith("→从起点向东北行驶"));
        driving.findViewById(R.id.friendroutedesc_map).performClick();
        map = AppHost.follow(driving);
        assertTrue(((MapView) map.findViewById(R.id.bdmapView)).getOverlays().get(0) instanceof RouteOverlay);

        // Launched with no extras, the list shows the one driving route stored by the search
        // above; its detail text equals the description screen's.
        Activity drivingList = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SearchDriverRouteResult.class));
        ListView routes = (ListView) drivingList.findViewById(R.id.routesearchreslist);
        assertEquals(1, routes.getAdapter().getCount());
        assertEquals(text(driving, R.id.friendroutedesc_text), rowText(routes, 0, R.id.common_detail));
        routes.performItemClick(row(routes, 0), 0, 0);
        assertEquals(SearchDrivingRouthRusultDesc.class.getName(), nextStarted().getComponent().getClassName());
        // The right-hand button on the row opens the same description as a tap on the row.
        row(routes, 0).findViewById(R.id.com_bt_right).performClick();
        assertEquals(SearchDrivingRouthRusultDesc.class.getName(), nextStarted().getComponent().getClassName());
    }
}
