/*
 * Drives the fault-diagnosis screens under Robolectric against a LocalServer: the home tiles and
 * common-fault list, the product-filtered catalogue with its search, the step screen and the end
 * screen. Helpers switch tabs through MainTabActivity's static tab host and then read whatever
 * AppHost.tab reports as the current tab activity. Every click is followed by idling the main
 * looper, so posted tab switches and server replies land before the asserts run. Each screen is
 * reached from the one before it. The CommonUtils return fields are read only after the buttons
 * that write them have been pressed.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Fault diagnosis from the failturemain tab: tiles and common faults, the catalogue, the steps, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class FailtureTest {
    /**
     * A fault title longer than the lists show. Expected rows are therefore built with
     * substring(0, 28) rather than written out in full.
     */
    static final String LONG = "连接无线网络后频繁掉线并且每次都需要重新输入密码才能再次连接";

    /** The app's way to a tab, then the tab's activity. */
    static Activity open(MainTabActivity main, String tag) {
        // mTabHost is static, so this switches the tabs of the MainTabActivity that set it last;
        // call it only after AppHost.start.
        MainTabActivity.mTabHost.setCurrentTabByTag(tag);
        return AppHost.tab(main);
    }

    /** The texts an adapter view shows, one view id looked up in each row. */
    static String rows(AdapterView<?> v, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, so rows
            // off screen are read too. Each text ends with '|', so an empty adapter gives "" and
            // three tiles give e.g. "开机|无线网络|显示|".
            sb.append(((TextView) v.getAdapter().getView(i, null, v).findViewById(id)).getText()).append('|');
        }
        return sb.toString();
    }

    /** Groups and their children as "group: child, child|". */
    static String catalogue(ExpandableListView ex) {
        ExpandableListAdapter a = ex.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Group and child objects are appended through toString. Each child gets a leading
            // space, e.g. "网络连接: A B|".
            sb.append(a.getGroup(g)).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++) sb.append(' ').append(a.getChild(g, c));
            sb.append('|');
        }
        return sb.toString();
    }

    static void click(MainTabActivity main, int id) {
        AppHost.tab(main).findViewById(id).performClick();
        // Runs what the click posted, such as tab switches and the handlers of server replies,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void item(AdapterView<?> v, int position) {
        // A null view with the id equal to the position; the listener only gets the position.
        v.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mainShowsTilesTagsCommonFaultsAndSearches() throws Exception {
        LocalServer s = AppHost.server();
        MainTabActivity main = AppHost.start();
        MainView mv = (MainView) open(main, "failturemain");
        // Four product-line tiles. Each bracketed character in the common-fault rows below is the
        // first character of one of these lines.
        assertEquals("笔记本|台式机|一体机|服务器|", rows(mv.findViewById(R.id.gridView1), R.id.productName));
        assertEquals("开机|无线网络|显示|", rows(mv.findViewById(R.id.gridView2), R.id.productName));
        ListView list = (ListView) mv.findViewById(R.id.mainview);
        assertEquals("[笔][台]按下电源键后没有任何反应|[笔]开机后屏幕黑屏只有风扇在转|[笔][体]无线网络搜索不到任何热点|"
                + "[台]有线网络连接受限或无连接|[体]扬声器没有声音但耳机正常|", rows(list, R.id.sortContent));

        ((EditText) mv.findViewById(R.id.searchedit)).setText(" '' ");
        click(main, R.id.searchbtn);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // Counting first lets the next assert prove that a search sends exactly one troubles.php
        // request.
        int asked = s.requests("troubles.php").size();
        ((EditText) mv.findViewById(R.id.searchedit)).setText("无线");
        click(main, R.id.searchbtn);
        assertEquals(asked + 1, s.requests("troubles.php").size());
        // The 28-character cut counts the tags as well. "[笔][台][体]" takes 9 characters, so only
        // the first 19 of LONG remain.
        assertEquals("[笔][体]无线网络搜索不到任何热点|" + ("[笔][台][体]" + LONG).substring(0, 28) + "|", rows(list, R.id.sortContent));
    }

    @Test
    public void tilesOpenTheCatalogueWhichReloadsAndSearches() throws Exception {
        MainTabActivity main = AppHost.start();
        MainView mv = (MainView) open(main, "failturemain");
        // Position 1 of the category grid is "无线网络"; choosing it moves to the catalogue tab.
        item(mv.findViewById(R.id.gridView2), 1);
        assertEquals("failtureview", main.getTabHost().getCurrentTabTag());
        FailtureView fv = (FailtureView) AppHost.tab(main);
        ExpandableListView ex = (ExpandableListView) fv.findViewById(R.id.failtureview);
        assertEquals("笔记本(2)|台式机(2)|一体机(2)|", rows(fv.findViewById(R.id.failtureGridView), R.id.productName));
        // In the catalogue, LONG is cut to 28 characters with no tags in front, unlike on the home
        // list.
        assertEquals("网络连接: 无线网络搜索不到任何热点 " + LONG.substring(0, 28) + "|", catalogue(ex));

        // Choosing the second product tile changes only the catalogue's faults; the tile counts
        // stay the same.
        item(fv.findViewById(R.id.failtureGridView), 1);
        assertEquals("笔记本(2)|台式机(2)|一体机(2)|", rows(fv.findViewById(R.id.failtureGridView), R.id.productName));
        assertEquals("网络连接: 有线网络连接受限或无连接 " + LONG.substring(0, 28) + "|", catalogue(ex));

        EditText search = (EditText) fv.findViewById(R.id.searchedit);
        search.setText("");
        click(main, R.id.searchbtn);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        search.setText("受限");
        click(main, R.id.searchbtn);
        // The search keeps only matching faults within the current product, so LONG drops out.
        assertEquals("网络连接: 有线网络连接受限或无连接|", catalogue((ExpandableListView) fv.findViewById(R.id.failtureview)));

        // A product-line tile of MainView, from the third (the server's) on.
        fv.findViewById(R.id.contentback).performClick();
        // The current tab activity changes on every switch, so it is fetched again rather than
        // kept.
        mv = (MainView) AppHost.tab(main);
        // Position 2 is the third line, "一体机". Its catalogue gets different counts and a second
        // group.
        item(mv.findViewById(R.id.gridView1), 2);
        fv = (FailtureView) AppHost.tab(main);
        assertEquals("笔记本(5)|台式机(3)|一体机(3)|", rows(fv.findViewById(R.id.failtureGridView), R.id.productName));
        ex = (ExpandableListView) fv.findViewById(R.id.failtureview);
        assertEquals("网络连接: 无线网络搜索不到任何热点 " + LONG.substring(0, 28) + "|显示与声音: 扬声器没有声音但耳机正常|", catalogue(ex));
        // Opens the speaker fault, which leads to the step screen with the chosen line as its
        // title.
        firstOfSecondGroup(ex);
        assertEquals("failturedetailview", main.getTabHost().getCurrentTabTag());
        FailtureDetailView dv = (FailtureDetailView) AppHost.tab(main);
        assertEquals("扬声器没有声音但耳机正常", ((TextView) dv.findViewById(R.id.cSort)).getText().toString());
        assertEquals("一体机", ((TextView) dv.findViewById(R.id.titleSortContent)).getText().toString());
    }

    @Test
    public void stepsGrowToTheEndAndTheButtonsLeaveWithTheirReturn() throws Exception {
        MainTabActivity main = AppHost.start();
        MainView mv = (MainView) open(main, "failturemain");
        // Position 0 is the first common fault, whose steps begin below.
        item(mv.findViewById(R.id.mainview), 0);
        FailtureDetailView dv = (FailtureDetailView) AppHost.tab(main);
        ListView steps = (ListView) dv.findViewById(R.id.failturedetailview);
        TextView second = (TextView) dv.findViewById(R.id.second);
        assertEquals("按下电源键后没有任何反应", ((TextView) dv.findViewById(R.id.cSort)).getText().toString());
        assertEquals("开机|", rows(dv.findViewById(R.id.gridView), R.id.productName));
        // Only the first step is shown at first.
        assertEquals("步骤 1:确认电源适配器已插好并且插座有电|", rows(steps, R.id.sortContent));
        String label = second.getText().toString();
        // Each press of "second" adds the next step. The label keeps its text until the last step
        // is listed, and a press after that opens the end screen.
        click(main, R.id.second);
        assertEquals(label, second.getText().toString());
        click(main, R.id.second);
        assertEquals("步骤 1:确认电源适配器已插好并且插座有电|步骤 2:取下电池只用电源适配器开机|步骤 3:长按电源键十秒后再开机|",
                rows(steps, R.id.sortContent));
        assertEquals("请工程师回拨", second.getText().toString());
        click(main, R.id.second);
        assertEquals("failtureendview", main.getTabHost().getCurrentTabTag());

        // Switching back to the detail tab shows the same fault, since its activity is reused.
        open(main, "failturedetailview");
        click(main, R.id.first);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜您，问题解决了，感谢您的使用", shadowOf(d).getMessage().toString());
        // The dialog's positive button returns to the home tab.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("failturemain", main.getTabHost().getCurrentTabTag());

        // Parallel arrays: button i must lead to tab i.
        int[] buttons = {R.id.repairItem, R.id.telItem, R.id.serviceItem, R.id.wcItem};
        String[] tabs = {"repair", "tel", "servicesite", "wcactivity"};
        // Each pass reopens the detail tab, because every button leaves it.
        for (int i = 0; i < buttons.length; i++) {
            open(main, "failturedetailview");
            click(main, buttons[i]);
            assertEquals(tabs[i], main.getTabHost().getCurrentTabTag());
        }
        // Each button writes its own return fields, so all of them are checked together once the
        // loop has pressed all four.
        assertEquals("failturedetailview|3|按下电源键后没有任何反应", CommonUtils.RepairReturn + "|" + CommonUtils.RepairTab + "|" + CommonUtils.RepairContent);
        assertEquals("failturedetailview|3", CommonUtils.TelReturn + "|" + CommonUtils.TelTab);
        assertEquals("failturedetailview|3", CommonUtils.ServiceSiteReturn + "|" + CommonUtils.ServiceSiteTab);
        assertEquals("failturedetailview|3", CommonUtils.WcReturn + "|" + CommonUtils.WcTab);
    }

    /** Opens the first fault of the catalogue's second group. */
    static void firstOfSecondGroup(ExpandableListView ex) {
        // A child of a collapsed group has no flat position, so the group is expanded before its
        // position is taken.
        ex.expandGroup(1);
        ex.performItemClick(null, ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ShadowLooper.idleMainLooper();
    }

    static void back(MainTabActivity main) {
        // The back key goes straight to the current tab activity's onKeyDown, then the looper is
        // idled so the tab switch happens.
        AppHost.tab(main).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The steps screen shown now, as "title|line|step|step|". */
    static String steps(MainTabActivity main) {
        // Checking the tag first makes a wrong screen fail with its tag rather than a cast or
        // lookup error.
        assertEquals("failturedetailview", main.getTabHost().getCurrentTabTag());
        Activity dv = AppHost.tab(main);
        return ((TextView) dv.findViewById(R.id.cSort)).getText() + "|" + ((TextView) dv.findViewById(R.id.titleSortContent)).getText()
                + "|" + rows(dv.findViewById(R.id.failturedetailview), R.id.sortContent);
    }

    @Test
    public void endViewGoesBackOrOnForTheFaultJustSeen() throws Exception {
        MainTabActivity main = AppHost.start();
        MainView mv = (MainView) open(main, "failturemain");
        item(mv.findViewById(R.id.mainview), 4);
        // The number of presses needed to reach the end screen depends on how many steps the fault
        // has.
        click(main, R.id.second);
        click(main, R.id.second);
        assertEquals("failtureendview", main.getTabHost().getCurrentTabTag());
        click(main, R.id.first);
        // Returning from the end screen shows the fault again from its first step only, under the
        // default product "笔记本".
        assertEquals("扬声器没有声音但耳机正常|笔记本|步骤 1:检查是否设置了静音|", steps(main));

        // Another fault: the end screen's tab is reused, and it must pass on this one.
        mv = (MainView) open(main, "failturemain");
        // A one-step fault; a single press of "second" reaches the end screen.
        item(mv.findViewById(R.id.mainview), 3);
        click(main, R.id.second);
        assertEquals("failtureendview", main.getTabHost().getCurrentTabTag());
        // Clicked without idling the looper: the form is read as it opens (RepairOnlineSendTest covers its slot list).
        AppHost.tab(main).findViewById(R.id.second).performClick();
        assertEquals("onlinesendview", main.getTabHost().getCurrentTabTag());
        OnlineSend send = (OnlineSend) main.getLocalActivityManager().getCurrentActivity();
        assertEquals("有线网络连接受限或无连接", ((TextView) send.findViewById(R.id.remark)).getText().toString());
        // The send string joins the title and its steps with "@@@@" and "<br>" markers, ending
        // with the last step.
        assertTrue(send.sendStr, send.sendStr.endsWith("@@@@有线网络连接受限或无连接<br>步骤 1:检查网线两端是否插紧<br>"));

        // Back from the form, then back to the steps: the same fault, by the button and by the key.
        String fault = "有线网络连接受限或无连接|笔记本|步骤 1:检查网线两端是否插紧|";
        // Back from the form lands on the end screen, and its "first" button returns to the same
        // steps.
        back(main);
        assertEquals("failtureendview", main.getTabHost().getCurrentTabTag());
        click(main, R.id.first);
        assertEquals(fault, steps(main));
        click(main, R.id.second);
        click(main, R.id.second);
        assertEquals("onlinesendview", main.getTabHost().getCurrentTabTag());
        // contentback leaves the form for the end screen; the back key there then returns to the
        // steps.
        click(main, R.id.contentback);
        back(main);
        assertEquals(fault, steps(main));
    }

    @Test
    public void backFromTheStepsAndTheSiteScreensKeepsTheFault() throws Exception {
        // Places the device at fixed coordinates before start, so the site screens reached below
        // have a position.
        SiteHomeTest.at(39.96, 116.30);
        MainTabActivity main = AppHost.start();
        MainView mv = (MainView) open(main, "failturemain");
        item(mv.findViewById(R.id.gridView1), 2);
        // The catalogue as first shown, to compare against after each return.
        String line = catalogue((ExpandableListView) AppHost.tab(main).findViewById(R.id.failtureview));
        String fault = "扬声器没有声音但耳机正常|一体机|步骤 1:检查是否设置了静音|";
        // Pass 0 leaves by the on-screen back button, pass 1 by the back key; both must land on
        // the same catalogue.
        for (int way = 0; way < 2; way++) {
            firstOfSecondGroup((ExpandableListView) AppHost.tab(main).findViewById(R.id.failtureview));
            assertEquals(fault, steps(main));
            if (way == 0) click(main, R.id.contentback); else back(main);
            assertEquals("failtureview", main.getTabHost().getCurrentTabTag());
            assertEquals(line, catalogue((ExpandableListView) AppHost.tab(main).findViewById(R.id.failtureview)));
        }

        // The site screens pass a keyword, or nothing, in the same field; back on the site tab is back on the fault.
        firstOfSecondGroup((ExpandableListView) AppHost.tab(main).findViewById(R.id.failtureview));
        for (int way = 0; way < 2; way++) {
            click(main, R.id.serviceItem);
            // Waits for the site screen's asynchronous load before reading it.
            SiteHomeTest.idle(1500);
            ServiceSiteItem1 site = (ServiceSiteItem1) AppHost.tab(main);
            if (way == 0) {
                ((EditText) site.findViewById(R.id.searchEdit)).setText("中关村");
                // Pass 0 searches by keyword; pass 1 picks a supplier tile and sends no keyword.
                site.findViewById(R.id.aroundsite).performClick();
            } else {
                ((GridView) site.findViewById(R.id.supplier_grid)).performItemClick(null, 3, 3);
            }
            // follow returns the list activity the site screen started. The back key finishes it,
            // then back on the site tab must return to the steps.
            Activity list = AppHost.follow(site);
            list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(list.isFinishing());
            back(main);
            assertEquals(fault, steps(main));
        }
    }
}
