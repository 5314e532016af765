/*
 * Robolectric tests of two user screens. The user-info editor checks its fields in a fixed order
 * on save, copies them into CommonUtils' static fields, and adds computer rows through a dialog
 * that addComputer drives. The content page shows a title and body carried in
 * CommonUtils.failtureViewVal, so the second test sets that static value before switching tabs.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.UserInfoTest.text;
import static com.td.lenovo.packages.UserLoginTest.shown;
import static com.td.lenovo.packages.UserLoginTest.type;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.td.lenovo.packages.util.CommonUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Assumes the dialog opened by the click is the latest AlertDialog and that its custom panel
     * holds the serial field as child 0. Idling the main looper lets posted work finish before the
     * caller reads the list.
     */
    static void addComputer(ShowUserinfoItem a, String sn) {
        a.findViewById(R.id.addcomputer).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0)).setText(sn);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showUserinfoSavesItsFieldsAndAddsComputerRows() throws Exception {
        ShowUserinfoItem a = (ShowUserinfoItem) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShowUserinfoItem.class));
        // Each save with an empty field toasts only the first empty one, in the order name, phone,
        // email. Filling them one at a time therefore walks through all three messages before the
        // values reach CommonUtils.
        a.findViewById(R.id.usersave).performClick();
        assertEquals("用户 姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.username, "钱七");
        a.findViewById(R.id.usersave).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.phone, "13977778888");
        a.findViewById(R.id.usersave).performClick();
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.email, "q@mail.example");
        a.findViewById(R.id.usersave).performClick();
        assertEquals("钱七 13977778888 q@mail.example", CommonUtils.Username + " " + CommonUtils.Phone + " " + CommonUtils.Email);

        addComputer(a, "EB10101010");
        addComputer(a, "EB20202020");
        ListView lv = (ListView) a.findViewById(R.id.androidlist);
        // Two adds give two rows, and row 1 holds the second serial, so rows keep the order in
        // which they were added.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("EB20202020", text(lv.getAdapter().getView(1, null, lv), R.id.common_name));
    }

    @Test
    public void prepareUserinfoShowsTheCarriedTitleAndBody() throws Exception {
        MainTabActivity main = AppHost.start();
        // The value is split at @@: the page shows the middle part as title and the last part as
        // body, both without their markup.
        CommonUtils.failtureViewVal = "7@@<b>保修说明</b>@@<p>整机保修三年</p>";
        MainTabActivity.mTabHost.setCurrentTabByTag("showcontent");
        PrepareUserinfoItem p = (PrepareUserinfoItem) shown(main);
        assertEquals("保修说明", text(p, R.id.title));
        assertEquals("整机保修三年", text(p, R.id.content).trim());
        p.findViewById(R.id.contentback).performClick();
        assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
    }
}
