/*
 * Drives the first-run guide through its notice dialog and horizontal flings. The first test
 * checks the page indicator, and the second checks when the device-named marker file is written.
 * The helpers are used together: fling sends one synthetic swipe and runs the main looper,
 * assertPage checks the flipper and its three dots, and marker names the file the guide writes
 * under external storage. The last test only checks that TabHostActivity inflates a layout with a
 * flipper and a tab host.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TabHost;
import android.widget.ViewFlipper;
import com.td.lenovo.packages.util.CommonUtils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The first-run guide (HelpView) and TabHostActivity, each opened by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ShellGuideTest {
    /** A quick horizontal swipe of dx pixels across the activity's window. */
    static void fling(Activity a, int dx) {
        // All three events share one down time and are only 20 ms apart, which makes the gesture
        // read as a fast fling and not a slow drag.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 400, 0));
        // Runs work the gesture posted to the main looper, so the page change is visible before
        // the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The page must be the flipper's displayed child, and exactly that dot must use notice_sel
     * while the other two use notice_nor.
     */
    static void assertPage(HelpView help, int page) {
        assertEquals(page, ((ViewFlipper) help.findViewById(R.id.view_flipper)).getDisplayedChild());
        int[] dots = {R.id.noticeicon1, R.id.noticeicon2, R.id.noticeicon3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == page ? R.drawable.notice_sel : R.drawable.notice_nor,
                    shadowOf(help.findViewById(dots[i]).getBackground()).getCreatedFromResId());
        }
    }

    static File marker() {
        // The file name is the device's ANDROID_ID, so tests set it to "guide-device" before
        // launching the guide.
        return new File(Environment.getExternalStorageDirectory(), "lenovodata/lenovopackage/command/userecho/guide-device");
    }

    @Test
    public void tickedNoticeFlingsThroughThePagesWritesTheMarkerAndStarts() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "guide-device");
        HelpView help = (HelpView) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HelpView.class));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the notice box sets CommonUtils.userNotice to 1, and only then is the marker
        // written on leaving the guide.
        notice.findViewById(R.id.isnotice_).performClick();
        assertEquals(1, CommonUtils.userNotice);
        notice.findViewById(R.id.submit_).performClick();
        assertFalse(notice.isShowing());

        // A negative dx swipes left, moving one page forward; two swipes from page 0 reach the
        // last page, index 2.
        fling(help, -200);
        fling(help, -200);
        assertPage(help, 2);
        fling(help, 200);
        assertPage(help, 1);
        fling(help, -200);
        assertPage(help, 2);
        assertFalse(marker().exists());
        // A forward fling on the last page leaves the guide: it writes the marker, starts InitItem
        // and finishes.
        fling(help, -200);
        assertTrue(marker().isFile());
        assertEquals(InitItem.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void untickedNoticeWritesNoMarker() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "guide-device");
        HelpView help = (HelpView) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HelpView.class));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit_).performClick();
        // Closing the notice without ticking leaves userNotice at 0.
        assertEquals(0, CommonUtils.userNotice);
        // Two flings reach the last page and the third leaves the guide; still no marker is
        // written.
        for (int i = 0; i < 3; i++) fling(help, -200);
        assertEquals(InitItem.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertFalse(marker().exists());
    }

    @Test
    public void tabHostActivityOpensOnItsLayout() throws Exception {
        TabHostActivity a = (TabHostActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class));
        assertTrue(a.findViewById(R.id.view_flipper) instanceof ViewFlipper);
        assertTrue(a.findViewById(android.R.id.tabhost) instanceof TabHost);
    }
}
