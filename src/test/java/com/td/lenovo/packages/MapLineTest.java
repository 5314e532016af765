/*
 * Robolectric test of the route screen opened from a station card. The test searches a street,
 * opens the first result and its route screen, and checks the driving text, the radio buttons that
 * switch between the driving panel and the transit plan list, and the contents of the one transit
 * plan. It then opens the transit and driving maps, each with a single overlay of the matching
 * type, and toggles live traffic on the driving map.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static com.td.lenovo.packages.SiteHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The route search (LineSearchActivity) from a station card, its transit plans and the route maps. */
@RunWith(RobolectricTestRunner.class)
public class MapLineTest {
    @Test
    public void showsTheDrivingStepsAndTransitPlansAndTheirMaps() throws Exception {
        Activity list = SiteHomeTest.search("建国路");
        ListView lv = (ListView) list.findViewById(R.id.servicesitelist);
        // The last argument, 1003, is the row id handed to the list's item listener.
        lv.performItemClick(SiteListTest.row(lv, 0), 0, 1003);
        Activity card = AppHost.follow(list);
        card.findViewById(R.id.layout_search_line).performClick();
        Activity line = AppHost.follow(card);

        String steps = text(line, R.id.drivingText);
        // Each driving step ends with a blank line, so a one-step route ends with two newlines.
        assertEquals("→从起点向东行驶15603米\n\n", steps);
        line.findViewById(R.id.radiobn_drive).performClick();
        assertEquals(View.VISIBLE, line.findViewById(R.id.layout_driving).getVisibility());
        ExpandableListView plans = (ExpandableListView) line.findViewById(R.id.ExpandableListView01);
        // The plan list is made INVISIBLE, not GONE, while the driving panel shows.
        assertEquals(View.INVISIBLE, plans.getVisibility());
        line.findViewById(R.id.radiobn_trans).performClick();
        assertEquals(View.VISIBLE, plans.getVisibility());

        ExpandableListAdapter a = plans.getExpandableListAdapter();
        assertEquals(1, a.getGroupCount());
        TextView plan = (TextView) a.getGroupView(0, false, null, plans).findViewById(R.id.fanganList);
        // Line numbers are matched as single digits; the message shows the actual text if the
        // match fails.
        assertTrue(plan.getText().toString(), plan.getText().toString().matches("方案1:地铁\\d号线→目标地点"));
        assertEquals(3, a.getChildrenCount(0));
        assertTrue(a.getChild(0, 0).toString(), a.getChild(0, 0).toString().matches("→步行至起点附近地铁站--\\d+米"));
        assertTrue(a.getChild(0, 1).toString(), a.getChild(0, 1).toString().matches("→乘坐地铁\\d号线\\(起点附近-终点附近\\),在终点附近站下车--\\d+站"));
        assertTrue(a.getChild(0, 2).toString(), a.getChild(0, 2).toString().matches("→步行至目标地点--\\d+米"));
        // The map button sits in the child view and starts a com.map.show intent, which is
        // launched by hand here.
        a.getChildView(0, 2, true, null, plans).findViewById(R.id.mapShow).performClick();
        Intent transit = nextStarted();
        assertEquals("com.map.show", transit.getAction());
        MapView mv = (MapView) AppHost.launch(transit).findViewById(R.id.bdmapView1);
        assertEquals(1, mv.getOverlays().size());
        assertTrue(mv.getOverlays().get(0) instanceof TransitOverlay);

        line.findViewById(R.id.drivemapShow).performClick();
        Activity driving = AppHost.follow(line);
        mv = (MapView) driving.findViewById(R.id.bdmapView1);
        assertEquals(1, mv.getOverlays().size());
        assertTrue(mv.getOverlays().get(0) instanceof RouteOverlay);
        CheckBox traffic = (CheckBox) driving.findViewById(R.id.realTimeTraffic);
        // Each click flips the box and shows a toast with the new state, so two clicks turn
        // traffic on and then off.
        traffic.performClick();
        assertEquals("实时路况已开启", ShadowToast.getTextOfLatestToast());
        traffic.performClick();
        assertEquals("实时路况已关闭", ShadowToast.getTextOfLatestToast());
    }
}
