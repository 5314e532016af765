package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import com.lenovo.lecontactus.CheckVersionAsync;
import com.lenovo.lecontactus.CommonUtil;
import com.lenovo.lecontactus.ContactUsActivity;
import com.lenovo.lecontactus.ContactUsActivityGroup;
import com.lenovo.lecontactus.ContactUsSuggestActivity;
import com.lenovo.lecontactus.ContactUsWebActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import localserver.ShellRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The contact-us activity group with its foot pane, and its version check. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTest {

    /** The group as the foot pane's "首页" part starts it. */
    private static ContactUsActivityGroup group() throws Exception {
        AppHost.start();
        return (ContactUsActivityGroup) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), ContactUsActivityGroup.class).putExtra("ActivityGroupShow", 1));
    }

    private static Activity child(ContactUsActivityGroup g) {
        Activity c = g.getLocalActivityManager().getCurrentActivity();
        ViewGroup container = (ViewGroup) g.findViewById(R.id.contactus_group_container);
        assertEquals(1, container.getChildCount());
        assertSame(c.getWindow().getDecorView(), container.getChildAt(0));
        return c;
    }

    @Test
    public void footPaneSwitchesTheChildren() throws Exception {
        ContactUsActivityGroup g = group();
        assertTrue(child(g) instanceof ContactUsActivity);

        g.findViewById(R.id.contactus_website_part).performClick();
        assertTrue(g.isFinishing());
        g = (ContactUsActivityGroup) AppHost.follow(g);
        assertTrue(child(g) instanceof ContactUsWebActivity);

        g.findViewById(R.id.contactus_more_part).performClick();
        g = (ContactUsActivityGroup) AppHost.follow(g);
        assertTrue(child(g) instanceof ContactUsSuggestActivity);

        g.findViewById(R.id.contactus_index_part).performClick();
        g = (ContactUsActivityGroup) AppHost.follow(g);
        assertTrue(child(g) instanceof ContactUsActivity);

        g.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出程序?", shadowOf(quit).getMessage());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(g.isFinishing());
    }

    private static CheckVersionAsync check(Activity a, int type) {
        CheckVersionAsync task = new CheckVersionAsync(a, a, a, type);
        task.execute();
        ShadowLooper.idleMainLooper();
        return task;
    }

    @Test
    public void versionCheckOffersANewerVersionAndGoesOnAsInitItem() throws Exception {
        ContactUsActivityGroup g = group();
        String version = ShellRoutes.version;
        try {
            check(g, CheckVersionAsync.AUTO_UPDATE_TYPE);
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
            assertTrue(g.isFinishing());
            g = (ContactUsActivityGroup) AppHost.follow(g);

            ShellRoutes.version = "Beta1.1";
            check(g, CheckVersionAsync.AUTO_UPDATE_TYPE);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            assertTrue(shadowOf(offer).getMessage().toString().contains("Beta1.1\n目前版本Beta1.0\n修复若干问题\n优化网点查询"));
            assertFalse(g.isFinishing());
            offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), CommonUtil.isNextDownload);
            g = (ContactUsActivityGroup) AppHost.follow(g);

            // declined today: no dialog, the next page opens as InitItem's check does
            check(g, CheckVersionAsync.AUTO_UPDATE_TYPE);
            assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
            g = (ContactUsActivityGroup) AppHost.follow(g);

            // the user's own check asks anyway, and "马上升级" downloads and opens the package
            check(g, CheckVersionAsync.USER_UPDATE_TYPE);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask != offer && ask.isShowing());
            int before = AppHost.server().requests("LeContactUs.apk").size();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(before + 1, AppHost.server().requests("LeContactUs.apk").size());
            Intent install = shadowOf((Activity) g).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/download/LeContactUs.apk"));
            assertTrue(install.getData().getPath().startsWith(g.getFilesDir().getPath()));
        } finally {
            ShellRoutes.version = version;
            CommonUtil.isNextDownload = "2013-1-15";
        }
    }
}
