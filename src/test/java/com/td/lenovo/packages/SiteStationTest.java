/*
 * Drives the station card end to end: a search for a district opens the result list, and tapping
 * its first row opens the card. The test then checks the card's fields, rates the station, shares
 * it by text message, calls it, asks for a route and opens its map. The rate and share helpers
 * each open the card's dialog, fill it in, confirm it and then call nextStarted. Results are read
 * back from the StationRoutes lists, whose last entry is the request just sent, so the steps rely
 * on running in this order.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static com.td.lenovo.packages.SiteHomeTest.text;
import static com.td.lenovo.packages.SiteListTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import java.util.Map;
import localserver.StationRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station card (ServiceSiteContent): its details and rating, map, call, route, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class SiteStationTest {
    /**
     * Opens the rating dialog, sets the stars and suggestion, and confirms. The dialog is taken as
     * the latest one shown, so no other dialog may open between the click and the lookup.
     */
    static void rate(Activity card, float stars, String suggestion) {
        card.findViewById(R.id.layout_rating).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((RatingBar) d.findViewById(R.id.ratingBar3)).setRating(stars);
        ((EditText) d.findViewById(R.id.et_suggestion)).setText(suggestion);
        d.findViewById(R.id.bn_rating_sure).performClick();
        nextStarted();
    }

    /**
     * Same pattern as rate, for the share dialog: the phone number goes into edit_phone and bnsure
     * sends it.
     */
    static void share(Activity card, String phone) {
        card.findViewById(R.id.layout_share).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_phone)).setText(phone);
        d.findViewById(R.id.bnsure).performClick();
        nextStarted();
    }

    @Test
    public void showsTheStationAndRatesSharesCallsAndRoutes() throws Exception {
        Activity list = SiteHomeTest.search("望京");
        ListView lv = (ListView) list.findViewById(R.id.servicesitelist);
        // Passes 1004 as the row id, and the card that opens is station 1004, the id the comment
        // and share checks below expect.
        lv.performItemClick(SiteListTest.row(lv, 0), 0, 1004);
        // The opening intent is kept so the card can be launched again later and reload its
        // rating.
        Intent open = nextStarted();
        Activity card = AppHost.launch(open);
        assertEquals("联想服务中心", text(card, R.id.content_name));
        assertEquals("ThinkCentre,NewThinkCentre,ThinkVision", text(card, R.id.content_supportType));
        assertEquals("北京市朝阳区望京街10号", text(card, R.id.content_address));
        assertEquals("周一至周日9:00-17:00", text(card, R.id.content_service_time));
        assertEquals("15.96", text(card, R.id.content_distance));

        // Three ratings are sent: 5 stars with a suggestion, 4 with an empty one, and 4 with a
        // suggestion. Only the last is read back, as the final entry of StationRoutes.comments.
        rate(card, 5, "很好");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        rate(card, 4, "");
        rate(card, 4, "等待时间长");
        Map<String, String> c = StationRoutes.comments.get(StationRoutes.comments.size() - 1);
        assertEquals("1004 4.0 等待时间长", c.get("stationid") + " " + c.get("level") + " " + c.get("contents"));
        // (5+4+4)/3 shows rounded down to a half star
        card = AppHost.launch(open);
        // Worked numbers: 13 / 3 = 4.33, which shows as 4.0. Relaunching from the saved intent is
        // what makes the card fetch the new average.
        assertEquals(4.0f, ((RatingBar) card.findViewById(R.id.content_ratingBar)).getRating(), 0);

        // A ten-digit number is refused with a toast and the eleven-digit one is sent. The sent
        // text starts with the station id, the address and both phone numbers.
        share(card, "1380013800");
        assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());
        share(card, "13800138000");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> m = StationRoutes.messages.get(StationRoutes.messages.size() - 1);
        assertEquals("13800138000", m.get("num"));
        assertTrue(m.get("mess"), m.get("mess").startsWith("维修站编号:1004\n地址:北京市朝阳区望京街10号\n电话:010-64712345、010-64712346"));

        card.findViewById(R.id.layout_callphone).performClick();
        // The call button offers the station's two numbers, and choose(1) picks the second, so the
        // dial intent carries 010-64712346.
        choose(1);
        assertEquals("tel:010-64712346", nextStarted().getDataString());

        card.findViewById(R.id.layout_search_line).performClick();
        Intent route = nextStarted();
        assertEquals(LineSearchActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("com.from.productline", route.getAction());
        assertEquals("39.996310", route.getStringExtra("lat"));

        // The map puts the station in overlay index 1. Its latitude in E6 form is 39996310, the
        // route intent's "39.996310" times 1,000,000.
        card.findViewById(R.id.layout_address).performClick();
        Activity map = AppHost.launch(nextStarted());
        MapView mv = (MapView) map.findViewById(R.id.bdmapView);
        ItemizedOverlay<?> stations = (ItemizedOverlay<?>) mv.getOverlays().get(1);
        assertEquals(1, stations.size());
        assertTrue(stations.getItem(0).getSnippet().startsWith("维修站编号:1004\n"));
        assertEquals(39996310, stations.getItem(0).getPoint().getLatitudeE6());
    }
}
