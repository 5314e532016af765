/*
 * Tests ServiceSiteDetailItem, the station list opened from a product icon on the site tab. It
 * requests station.php with the area code and product type and shows stations nearest first.
 * Picking another product refetches the list, each row has a call dialog, and a row click opens
 * the station's page. Rows are built straight from the list adapters, and last reads back the
 * newest request the local server received so its parameters can be checked.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.SiteHomeTest.nextStarted;
import static com.td.lenovo.packages.SiteHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lenovo.td.failture.bean.UtilsBean;
import java.util.List;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The station list (ServiceSiteDetailItem): nearest first, product filter, a row's call button (nothing chosen, nothing dialled) and station (its route button: MapRouteTest). */
@RunWith(RobolectricTestRunner.class)
public class SiteListTest {
    static View row(ListView lv, int i) {
        // Builds row i through the adapter with no recycled view, so no layout pass is needed;
        // every call makes a new view.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String rowText(ListView lv, int i, int id) {
        return ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    /** Picks item i of the list's product filter. */
    static void pickProduct(Activity screen, int i) {
        screen.findViewById(R.id.pdtselect).performClick();
        ListView products = (ListView) screen.findViewById(R.id.product_list);
        // Passes the row view with position and id both i; nextStarted then idles the looper so
        // the refetch completes, and drains any started intent.
        products.performItemClick(products.getAdapter().getView(i, null, products), i, i);
        nextStarted();
    }

    /** Chooses item i of the latest single-choice dialog and confirms it. */
    static void choose(int i) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem selects entry i of the dialog's single-choice list, and the positive button
        // then acts on that choice.
        shadowOf(d).clickOnItem(i);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsNearestFirstFiltersByProductCallsAndOpensTheStation() throws Exception {
        SiteHomeTest.at(39.96, 116.30);
        ServiceSiteItem1 site = SiteHomeTest.siteTab(AppHost.start());
        GridView grid = (GridView) site.findViewById(R.id.supplier_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.productImage).performClick();
        ServiceSiteDetailItem list = (ServiceSiteDetailItem) AppHost.follow(site);
        // Product 0 sends type 笔记本 with area 010, the code from the Beijing fix.
        LocalServer.Req req = last("station.php");
        assertEquals("010", req.get("area"));
        assertEquals("笔记本", req.get("type"));
        ListView lv = (ListView) list.findViewById(R.id.servicesitelist);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("地址:北京市海淀区中关村大街27号\n支持产品:笔记本,台式,ThinkPad,ThinkCentre", rowText(lv, 0, R.id.common_detail));
        // Distances are printed with two decimals and ordered nearest first, e.g. 2.93 before
        // 15.62.
        assertEquals("2.93", rowText(lv, 0, R.id.tv_distance));
        assertEquals("地址:北京市朝阳区建国路88号\n支持产品:笔记本,ThinkPad,台式", rowText(lv, 1, R.id.common_detail));
        assertEquals("15.62", rowText(lv, 1, R.id.tv_distance));

        pickProduct(list, 4);
        // Item 4 is labelled 联想服务器 but sends type 服务器, and the list shrinks to the one matching
        // station.
        assertEquals("联想服务器", text(list, R.id.pdttext));
        assertEquals("服务器", last("station.php").get("type"));
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(rowText(lv, 0, R.id.common_detail).startsWith("地址:北京市海淀区学院路15号"));
        pickProduct(list, 5);
        // A type with no stations empties the list and shows a toast.
        assertEquals("没有找到相关的服务网点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getAdapter().getCount());
        pickProduct(list, 3);
        assertEquals("NewThinkCentre", last("station.php").get("type"));

        pickProduct(list, 0);
        assertEquals(2, lv.getAdapter().getCount());
        row(lv, 0).findViewById(R.id.bnCall).performClick();
        // Choosing entry 1 opens the dialler with ACTION_DIAL for that number; no call is placed.
        choose(1);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
        row(lv, 1).findViewById(R.id.bnCall).performClick();
        // Confirming without choosing an entry starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(nextStarted());
        lv.performItemClick(row(lv, 1), 1, 1003);
        Intent open = nextStarted();
        assertEquals(ServiceSiteContent.class.getName(), open.getComponent().getClassName());
        // The station page receives the row's UtilsBean as the "detailContent" extra; its appid is
        // 1003 here.
        assertEquals("1003", ((UtilsBean) open.getSerializableExtra("detailContent")).getAppid());
    }

    static LocalServer.Req last(String name) throws Exception {
        List<LocalServer.Req> all = AppHost.server().requests(name);
        // Requests are kept oldest first, so the last entry is the newest.
        return all.get(all.size() - 1);
    }
}
