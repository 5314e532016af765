/*
 * Tests the signed-in user's info tab and computers tab: profile fields, the list of bound
 * computers with a trailing add row, editing and saving the profile, logging out, binding
 * computers through a dialog, the ten-computer limit, and the buttons inside a row. Each test
 * makes a fresh account with UserLoginTest.account, seeds its computers from SNS into UserRoutes,
 * signs in through the login form and opens a tab with open. The UserRoutes maps on the local
 * server hold what the app reads and writes, so assertions check both the screen and those maps.
 * Rows are built straight from the list's adapter rather than found on screen.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.UserLoginTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.util.Arrays;
import localserver.UserRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Eleven serial numbers: open seeds the first n, and the eleventh, EC20202020, is the one the
     * limit test tries to add after ten.
     */
    static final String[] SNS = {"EB10101010", "EB20202020", "EB30303030", "EB40404040", "EB50505050",
        "EB60606060", "EB70707070", "EB80808080", "EB90909090", "EC10101010", "EC20202020"};

    /** Signs a fresh account with the first `computers` serial numbers in and opens the tab the home screen leads to. */
    static Activity open(MainTabActivity main, String name, int computers, boolean myInfo) {
        // The serials go into the account's server list before sign-in, so the first load already
        // lists them. subList throws if computers exceeds the 11 entries of SNS.
        UserRoutes.computers.get(name).addAll(Arrays.asList(SNS).subList(0, computers));
        UserLoginTest.signIn(main, name, "pw1");
        // With myInfo set, the home tab's login button opens the info tab; otherwise menu item
        // index 4 opens the computers tab.
        if (myInfo) shown(main).findViewById(R.id.userlogin).performClick();
        else shadowOf(shown(main)).clickMenuItem(4);
        return shown(main);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListAdapter list(Activity a) {
        return ((ListView) a.findViewById(R.id.computerlist)).getAdapter();
    }

    static View row(Activity a, int i) {
        // Asks the adapter for row i with no view to reuse and the list as parent, so it works for
        // the footer row too.
        return list(a).getView(i, null, (ListView) a.findViewById(R.id.computerlist));
    }

    /** Types a serial number into the add dialog and taps 保存; returns the toast. */
    static String add(String sn) {
        // Acts on the latest shown dialog, so the add dialog must already be open. Idling the main
        // looper lets the save's posted work run before the toast is read.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.computercode_)).setText(sn);
        d.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myInfoShowsProfileAndComputersSavesEditsAndLogsOut() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        // While signed out, the login button lands on the login form tab, and contentback leaves
        // it before signing in.
        shown(main).findViewById(R.id.userlogin).performClick();
        assertEquals("userinfologin", main.getTabHost().getCurrentTabTag());
        shown(main).findViewById(R.id.contentback).performClick();

        Activity info = open(main, name, 2, true);
        assertTrue(info instanceof UserinfoItem);
        assertEquals("张三", text(info, R.id.username_t));
        assertEquals("13900000000", text(info, R.id.phone_t));
        assertEquals(name + "@mail.example", text(info, R.id.email_t));
        assertEquals(3, list(info).getCount()); // two computers and the footer
        assertEquals("IdeaPad Y470", text(row(info, 0), R.id.common_name));
        assertEquals("保修日期：2011-6-15到2014-6-15", text(row(info, 0), R.id.common_detail));
        assertEquals("ThinkPad T400", text(row(info, 1), R.id.common_name));
        // The row image loads in the background, so this polls up to 100 times at 20 ms, about two
        // seconds, until the server has seen the request for EB20202020's picture.
        for (int i = 0; i < 100 && AppHost.server().requests("EB20202020.png").isEmpty(); i++) Thread.sleep(20);
        assertTrue(!AppHost.server().requests("EB20202020.png").isEmpty()); // the row's image

        // The first tap puts the form into edit mode and relabels the button 保存; the second tap
        // saves.
        info.findViewById(R.id.usersave).performClick();
        assertEquals("保存", text(info, R.id.usersave));
        ((EditText) info.findViewById(R.id.username)).setText("张三丰");
        ((EditText) info.findViewById(R.id.phone)).setText("13955556666");
        info.findViewById(R.id.usersave).performClick();
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三丰|13955556666", text(info, R.id.username_t) + "|" + text(info, R.id.phone_t));
        // The save is sent to userinfocreate.php with utype "modify", and the server profile then
        // holds the new name and phone.
        java.util.List<localserver.LocalServer.Req> sent = AppHost.server().requests("userinfocreate.php");
        assertEquals("modify", sent.get(sent.size() - 1).get("utype"));
        assertEquals("张三丰", UserRoutes.profiles.get(name).get("truename"));
        assertEquals("13955556666", UserRoutes.profiles.get(name).get("tel"));

        // Leaving and reopening the tab reloads the profile from the server. CommonUtils.sN ends
        // up as EB10101010, the first serial seeded.
        info.findViewById(R.id.contentback).performClick();
        shown(main).findViewById(R.id.userlogin).performClick();
        info = shown(main);
        assertEquals("张三丰", text(info, R.id.username_t));
        assertEquals("EB10101010", CommonUtils.sN);

        // Logging out returns to the login tab and empties the saved packagename.
        info.findViewById(R.id.userexit).performClick();
        assertEquals("userinfologin", main.getTabHost().getCurrentTabTag());
        assertEquals("", info.getSharedPreferences("packageValue", Context.MODE_PRIVATE).getString("packagename", ""));
    }

    @Test
    public void addComputerBindsTheNumberAndListsIt() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        Activity info = open(main, name, 0, true);
        // With no computers, the nocomputer view is shown and is the way into the add dialog; sN
        // stays empty.
        assertEquals(View.VISIBLE, info.findViewById(R.id.nocomputer).getVisibility());
        assertEquals("", CommonUtils.sN); // no computer: the saved row holds no serial number
        info.findViewById(R.id.nocomputer).performClick();
        // The expected toasts end with a space and are matched exactly. An empty field and an
        // unknown serial are refused; a known serial binds and the list replaces the nocomputer
        // view.
        assertEquals("请填写主机编号 ", add(""));
        assertEquals("添加主机失败", add("XX00000000"));
        assertEquals("添加主机成功", add("EB30303030"));
        assertEquals(Arrays.asList("EB30303030"), UserRoutes.computers.get(name));
        assertEquals("IdeaCentre B320", text(row(info, 0), R.id.common_name));
        assertEquals(View.GONE, info.findViewById(R.id.nocomputer).getVisibility());
    }

    @Test
    public void tenComputersAreTheLimitOnBothScreens() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        Activity info = open(main, name, 10, true);
        // Ten computers plus the footer make 11 rows. The footer at index 10 opens the add dialog,
        // and both tabs refuse an eleventh while the server keeps ten.
        assertEquals(11, list(info).getCount());
        row(info, 10).performClick(); // the footer 添加新主机
        assertEquals("最多可以添加10台主机 ", add("EC20202020"));

        info.findViewById(R.id.contentback).performClick();
        shadowOf(shown(main)).clickMenuItem(4);
        Activity computers = shown(main);
        assertTrue(computers instanceof UserComputerItem);
        row(computers, 10).performClick();
        assertEquals("最多可以添加10台主机 ", add("EC20202020"));
        assertEquals(10, UserRoutes.computers.get(name).size());
    }

    @Test
    public void aComputerWithoutPictureEndsTheLoadWithAnAlert() throws Exception {
        String name = UserLoginTest.account();
        // A machine whose picture field is empty, bound alongside a normal one, makes the load end
        // in the same error alert on both tabs.
        UserRoutes.machines.put("EC90909090", new String[] {"EC90909090", "ThinkPad S1", "", "2013-1-1", "2016-1-1"});
        UserRoutes.computers.get(name).addAll(Arrays.asList("EB10101010", "EC90909090"));
        MainTabActivity main = AppHost.start();
        open(main, name, 0, true);
        assertEquals("获取数据出现异常，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shown(main).findViewById(R.id.contentback).performClick();
        shadowOf(shown(main)).clickMenuItem(4);
        assertTrue(shown(main) instanceof UserComputerItem);
        assertEquals("获取数据出现异常，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Every dialog shown so far must be closed, so no progress dialog is left open after the
        // error.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing()); // no spinner left up
    }

    @Test
    public void computerInfoListsAndAddsComputers() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        // With myInfo false, open reaches the computers tab, whose login button leads back to the
        // info tab.
        Activity computers = open(main, name, 1, false);
        assertEquals("tab_tag_usercomputer", main.getTabHost().getCurrentTabTag());
        assertEquals("我的信息", text(computers, R.id.login));
        assertEquals("张三", text(computers, R.id.username_t));
        assertEquals("ThinkPad T400", text(row(computers, 0), R.id.common_name));
        row(computers, 1).performClick();
        assertEquals("请填写主机编号 ", add(""));
        assertEquals("添加主机成功", add("EB20202020"));
        // The new computer is listed first. One seeded machine, one added machine and the footer
        // make three rows.
        assertEquals("IdeaPad Y470", text(row(computers, 0), R.id.common_name));
        assertEquals(3, list(computers).getCount());
        computers.findViewById(R.id.login).performClick();
        assertEquals("tab_tag_userinfo", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void rowButtonsOpenDetailRepairAndAdd() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        Activity info = open(main, name, 1, true);
        View row = row(info, 0);
        // The right button expands the row's bottom layout, which holds the detail, repair detail,
        // add and repair buttons.
        row.findViewById(R.id.com_bt_right).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.bottomlayout).getVisibility());

        row.findViewById(R.id.computerdetail).performClick();
        Activity detail = AppHost.follow(info);
        assertTrue(detail instanceof ComputerDetail);
        assertEquals("ThinkPad T400", text(detail, R.id.computerdetailtitle));
        assertEquals("主机编号：EB10101010\n保修日期：2010-1-1到2013-1-1", text(detail, R.id.computerdetails));
        // The detail tap leaves a value in failtureViewVal. The value is cleared here so the
        // repair detail tap is shown to set that same value again.
        String rowId = CommonUtils.failtureViewVal;

        CommonUtils.failtureViewVal = "";
        row.findViewById(R.id.repairdetail).performClick();
        Intent repairDetail = shadowOf(info).getNextStartedActivity();
        assertEquals(RepairDetail.class.getName(), repairDetail.getComponent().getClassName());
        assertEquals(rowId, CommonUtils.failtureViewVal);

        // failtrueItem opens the add dialog, which is recognised by its computercode_ field.
        row.findViewById(R.id.failtrueItem).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.computercode_) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // repairItem switches to the repair tab, puts the row's serial in sN and records
        // tab_tag_usercomputer as the tab to return to.
        CommonUtils.sN = "";
        row.findViewById(R.id.repairItem).performClick();
        assertEquals("repair", main.getTabHost().getCurrentTabTag());
        assertEquals("EB10101010", CommonUtils.sN);
        assertEquals("tab_tag_usercomputer", CommonUtils.RepairReturn);
    }
}
