/*
 * Robolectric tests of the repair detail screen for a computer saved in the user's list. open
 * inserts a Computer row into the app database, reads the first row's id into the static
 * CommonUtils.failtureViewVal, and launches RepairDetail, which uses that value. The screen makes
 * three GetMachineService.asmx calls for the serial number and renders their tables as HTML in a
 * WebView. One test checks a known machine; the other checks an unknown one and a service outage
 * that shows an error dialog.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.td.lenovo.packages.bean.Computer;
import com.td.lenovo.packages.db.DatabaseHelper;
import com.td.lenovo.packages.util.CommonUtils;
import java.util.List;
import localserver.LocalServer;
import localserver.RepairRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Repair detail of one of the user's computers, opened from its row as the computer list does. */
@RunWith(RobolectricTestRunner.class)
public class RepairDetailTest {
    /** The computer row the user's list keeps (user account screens), then the row's "repair detail" Intent. */
    static Activity open(MainTabActivity main, String sn, String title) throws Exception {
        DatabaseHelper db = new DatabaseHelper(main);
        Computer c = new Computer();
        c.setSn(sn);
        c.setTitle(title);
        c.setImage("http://support.example/machines/" + sn + ".png");
        c.setImagesec("");
        // Content holds the start and end of warranty joined by "$$"; the detail line shows them
        // joined by "到".
        c.setContent("2010-1-1 0:00:00$$2013-1-1 0:00:00");
        c.setContentsec("");
        c.setStatus("1");
        c.setUserid("u");
        db.AddComputer(c);
        // Page 0 with size 1 and an empty filter returns the first row; column 0 is the value the
        // detail screen looks up.
        Cursor cur = db.getComputerData(0, 1, "");
        cur.moveToFirst();
        CommonUtils.failtureViewVal = cur.getString(0);
        cur.close();
        db.close();
        Intent intent = new Intent();
        intent.setClass(main, RepairDetail.class);
        return AppHost.launch(intent);
    }

    @Test
    public void showsTheMachineAndItsThreeServiceTables() throws Exception {
        LocalServer s = AppHost.server();
        int calls = s.requests("GetMachineService.asmx").size();
        Activity d = open(AppHost.start(), "EB10101010", "ThinkPad T400");
        assertEquals("ThinkPad T400", ((TextView) d.findViewById(R.id.common_name)).getText().toString());
        assertEquals("保修日期：2010-1-1到2013-1-1", ((TextView) d.findViewById(R.id.common_detail)).getText().toString());
        ImageView image = (ImageView) d.findViewById(R.id.common_image);
        // The image loads off the main thread, so the loop waits up to 100 times 50 ms, idling the
        // looper after each sleep, until a drawable arrives.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
        assertNotNull(image.getDrawable());
        List<LocalServer.Req> req = s.requests("GetMachineService.asmx");
        // One open makes three calls in a fixed order, counted from the requests made before it.
        assertEquals(calls + 3, req.size());
        assertEquals("EB10101010", req.get(calls).get("ProductSN"));
        assertEquals("BaseService PartServiceProduct ProductService",
                req.get(calls).get("Method") + " " + req.get(calls + 1).get("Method") + " " + req.get(calls + 2).get("Method"));
        String html = shadowOf((WebView) d.findViewById(R.id.repairdetailswebview)).getLastLoadDataWithBaseURL().data;
        // base service with its dates, the extended service after the warranty, the parts with their ends
        for (String cell : new String[] {">标准保修<", ">整机有限保修<", ">2010-01-01<", ">2013-01-01<", ">延保服务<", ">2014-01-01<",
                ">主板<", ">主板保修<", ">电池<", ">2011-01-01<"}) {
            assertTrue(cell, html.contains(cell));
        }
        d.findViewById(R.id.contentback).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void anUnknownMachineHasNoServicesAndAFailedLookupShowsTheError() throws Exception {
        MainTabActivity main = AppHost.start();
        Activity d = open(main, "XX00000000", "Unknown");
        // An unknown serial number yields empty tables, not an error dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the three tables with their headings only
        String html = shadowOf((WebView) d.findViewById(R.id.repairdetailswebview)).getLastLoadDataWithBaseURL().data;
        // Splitting on a tag gives one more piece than there are tags, so "3 3" means three tables
        // with only a heading row each.
        assertEquals("3 3", (html.split("<table").length - 1) + " " + (html.split("<tr").length - 1));
        d.findViewById(R.id.contentback).performClick();
        assertTrue(d.isFinishing());
        // servicesDown is static, so the finally block resets it even if an assertion fails,
        // keeping later tests unaffected.
        RepairRoutes.servicesDown = true;
        try {
            open(main, "EB10101010", "ThinkPad T400");
            // The error message starts with the computer's id from the database followed by a
            // colon.
            assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                    .startsWith(CommonUtils.failtureViewVal + ":"));
        } finally {
            RepairRoutes.servicesDown = false;
        }
    }
}
