/*
 * Checks that each home-grid tile, the login button and each bottom-bar button select the expected
 * tab. The current tab's activity must also be the expected class. assertTab is shared by other
 * tests: it reads the shown activity through AppHost.tab and compares both the tag and the class.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home grid's tiles, its login button and the bottom bar, each opening its tab. */
@RunWith(RobolectricTestRunner.class)
public class ShellHomeTest {
    static void assertTab(MainTabActivity main, String tag, Class<? extends Activity> shown) {
        // The tab's activity is read before the tag check; both must match, because a tag alone
        // does not prove which activity is shown.
        Activity now = AppHost.tab(main);
        assertEquals(tag, main.getTabHost().getCurrentTabTag());
        assertEquals(shown, now.getClass());
    }

    @Test
    public void eachTileOpensItsTab() throws Exception {
        MainTabActivity main = AppHost.start();
        GridView grid = (GridView) AppHost.tab(main).findViewById(R.id.utilgridview);
        // Tags and classes are parallel arrays in grid order, so tile i must open tags[i] showing
        // shown[i].
        String[] tags = {"tel", "servicesite", "repair", "questionmain", "productmain", "wcactivity"};
        Class<?>[] shown = {com.lenovo.lecontactus.ContactUsActivity.class, ServiceSiteItem1.class, RepairItem.class, QuestionMain.class, ProductMain.class, WcActivity.class};
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).findViewById(R.id.itemImage).performClick();
            // asSubclass turns the wildcard class into the Activity type that assertTab takes, and
            // fails on any non-Activity entry.
            assertTab(main, tags[i], shown[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void loginButtonAndBottomBarSwitchTabs() throws Exception {
        // A stored packagename counts as signed in, so the login button reads "我的信息" and opens the
        // user info tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit()
                .putString("packagename", "homeuser").commit();
        MainTabActivity main = AppHost.start();
        Button login = (Button) AppHost.tab(main).findViewById(R.id.userlogin);
        assertEquals("我的信息", login.getText().toString());
        login.performClick();
        assertTab(main, "tab_tag_userinfo", UserinfoItem.class);

        // The bottom bar lives in MainTabActivity itself, not in the tab's activity, so it is
        // found on main.
        RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_tab);
        bar.findViewById(R.id.homecontent).performClick();
        assertTab(main, "tab_tag_home", PackageItem.class);
        bar.findViewById(R.id.userinfocontent).performClick();
        assertTab(main, "wap3gitem", Wap3GItem.class);
        bar.findViewById(R.id.settingcontent).performClick();
        assertTab(main, "feedbacktext", FeedBackText.class);
        bar.findViewById(R.id.morecontent).performClick();
        assertTab(main, "tab_tag_more", MoreView.class);
    }
}
