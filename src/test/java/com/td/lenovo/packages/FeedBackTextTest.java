/*
 * Robolectric tests that drive the feedback screens inside the main tab host. The first test walks
 * the chooser: a menu item opens it, its text button switches to the text form, its voice button
 * starts the history screen, and Back returns to the home tab. The second test submits the opinion
 * form three times against the local server: blank text is stopped in the app, text with only
 * quotes and brackets is refused by the server, and written text is stored and then leads to the
 * more tab. Tab state is read through the static MainTabActivity.mTabHost, so each assertion sees
 * whichever tab the app last switched to.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import java.util.List;
import java.util.Map;
import localserver.FeedbackRoutes;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The feedback chooser (menu "意见反馈") and the text opinion form. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTextTest {
    @Test
    public void chooserOpensTextTabAndHistoryAndBackGoesHome() throws Exception {
        MainTabActivity main = AppHost.start();
        // Menu item index 3 opens the chooser as a tab switch, so the chooser is read back as the
        // current tab's activity rather than from a return value.
        shadowOf(AppHost.tab(main)).clickMenuItem(3);
        FeedBackItem chooser = (FeedBackItem) AppHost.tab(main);
        assertEquals("feedback", MainTabActivity.mTabHost.getCurrentTabTag());

        chooser.findViewById(R.id.text).performClick();
        assertEquals("feedbacktext", MainTabActivity.mTabHost.getCurrentTabTag());
        assertTrue(AppHost.tab(main) instanceof FeedBackText);

        // The home button puts the host back on home, so the menu call below opens a fresh chooser
        // instead of acting on the text form.
        main.findViewById(R.id.homecontent).performClick();
        shadowOf(AppHost.tab(main)).clickMenuItem(3);
        chooser = (FeedBackItem) AppHost.tab(main);
        chooser.findViewById(R.id.voice).performClick();
        // The voice button starts an activity rather than switching tabs, so the history screen is
        // found by following what the chooser started.
        assertTrue(AppHost.follow(chooser) instanceof FeedBackHistoryView);

        // Back is sent to the chooser's own onKeyDown, the same path a hardware key would take
        // inside the tab.
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
        assertTrue(AppHost.tab(main) instanceof PackageItem);
    }

    @Test
    public void opinionIsRefusedWhenEmptySentWhenWrittenAndFailsWhenTheServerRefusesIt() throws Exception {
        LocalServer s = AppHost.server();
        MainTabActivity main = AppHost.start();
        main.findViewById(R.id.settingcontent).performClick(); // the bottom bar's feedback button
        FeedBackText form = (FeedBackText) AppHost.tab(main);
        EditText remark = (EditText) form.findViewById(R.id.remark);
        // The count is taken first because the server is shared with other tests; the blank case
        // below must leave it unchanged.
        int sent = s.requests("comments.php").size();

        // Three spaces count as empty: a toast is shown and no comments.php request is made.
        remark.setText("   ");
        form.findViewById(R.id.savebtn).performClick();
        // Idling the main looper runs the posted work, so the toast or dialog exists before it is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, s.requests("comments.php").size());

        remark.setText("'\"<>"); // nothing is left once the app strips quotes and brackets; the server refuses it
        form.findViewById(R.id.savebtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提交失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The nanoTime suffix makes the text unique, so the last stored comment can only match
        // this run.
        String text = "希望增加夜间服务 " + System.nanoTime();
        remark.setText(text);
        form.findViewById(R.id.savebtn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功", shadowOf(done).getTitle().toString());
        List<Map<String, String>> comments = FeedbackRoutes.comments;
        Map<String, String> last = comments.get(comments.size() - 1);
        assertEquals(text, last.get("remark"));
        // The server stamps createdate as a four-digit year and two-digit month, day, hour, minute
        // and second; the message shows the actual value if the pattern fails.
        assertTrue(last.get("createdate"), last.get("createdate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Confirming the success dialog switches the host to the more tab, which is checked after
        // the looper runs.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("tab_tag_more", MainTabActivity.mTabHost.getCurrentTabTag());
        assertTrue(AppHost.tab(main) instanceof MoreView);
    }
}
