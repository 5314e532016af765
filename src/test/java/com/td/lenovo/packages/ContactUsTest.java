package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.lenovo.lecontactus.ContactUsActivity;
import com.lenovo.lecontactus.ContactUsAppsActivity;
import com.lenovo.lecontactus.ContactUsItemDetailActivity;
import com.lenovo.lecontactus.ContactUsSuggestActivity;
import com.lenovo.lecontactus.ContactUsTypeListActivity;
import com.lenovo.lecontactus.ContactUsWebActivity;
import com.td.lenovo.packages.util.CommonUtils;
import java.util.Map;
import localserver.ShellRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Contact us, from the home grid's contact tile: the list, the categories, the detail card, the apps page. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private MainTabActivity main;

    /** Taps the home grid's contact tile and returns the contact-us tab. */
    private ContactUsActivity contactUs() throws Exception {
        main = AppHost.start();
        GridView grid = (GridView) AppHost.tab(main).findViewById(R.id.utilgridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.itemImage).performClick();
        assertEquals("tel", MainTabActivity.mTabHost.getCurrentTabTag());
        return (ContactUsActivity) AppHost.tab(main);
    }

    private static View row(Activity a, int listId, int pos) {
        ListView lv = (ListView) a.findViewById(listId);
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String titles(Activity a, int listId, int titleId) {
        ListView lv = (ListView) a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(((TextView) row(a, listId, i).findViewById(titleId)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private static String mainTitles(Activity a) {
        return titles(a, R.id.contactus_lv, R.id.contactus_item_title);
    }

    private static String typeTitles(Activity a) {
        return titles(a, R.id.contactus_detail_listlv, R.id.contactus_typelist_item_title);
    }

    /** Clicks a view of `from` and launches what it started. */
    private static Activity open(Activity from, View v) throws Exception {
        v.performClick();
        return AppHost.follow(from);
    }

    /** The type list of a main row, then the detail of one of its contacts. */
    private ContactUsItemDetailActivity detail(int mainRow, int contact) throws Exception {
        ContactUsActivity list = contactUs();
        Activity types = open(list, row(list, R.id.contactus_lv, mainRow).findViewById(R.id.contactus_item_part));
        return (ContactUsItemDetailActivity) open(types,
                row(types, R.id.contactus_detail_listlv, contact).findViewById(R.id.contactus_typelist_item_part));
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void listOpensCategoriesBannerCopiesWeChatAndBackFollowsTelReturn() throws Exception {
        ContactUsActivity list = contactUs();
        assertEquals("售后技术咨询及保修 售前咨询及购买 网上报修及微信支持 增值服务 产品意见及建议", mainTitles(list));
        int[] types = {3, 1, 5, 2, 4};
        for (int i = 0; i < 5; i++) {
            row(list, R.id.contactus_lv, i).findViewById(R.id.contactus_item_part).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(ContactUsTypeListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("OpenActivityType", 0));
        }

        list.findViewById(R.id.contactus_adv_img).performClick();
        Dialog adv = ShadowDialog.getLatestDialog();
        adv.findViewById(R.id.contactus_adv_copy).performClick();
        assertEquals("联想服务", clip());
        assertEquals("联想服务微信号已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(adv.isShowing());

        list.onBackPressed();
        assertEquals("tab_tag_home", MainTabActivity.mTabHost.getCurrentTabTag());
        assertTrue(((RadioButton) MainTabActivity.mainTab.getChildAt(0)).isChecked());

        MainTabActivity.mTabHost.setCurrentTabByTag("tel");
        CommonUtils.TelReturn = "feedback";
        CommonUtils.TelTab = 2;
        try {
            list.findViewById(R.id.contactus_back_tv).performClick();
            assertEquals("feedback", MainTabActivity.mTabHost.getCurrentTabTag());
            assertTrue(((RadioButton) MainTabActivity.mainTab.getChildAt(2)).isChecked());
        } finally {
            CommonUtils.TelReturn = "";
            CommonUtils.TelTab = 0;
        }
    }

    @Test
    public void categoryBarSwitchesListsAndUserAddedListsTheAddedContacts() throws Exception {
        ContactUsActivity list = contactUs();
        Activity types = open(list, row(list, R.id.contactus_lv, 0).findViewById(R.id.contactus_item_part));
        assertEquals("售后技术咨询及保修", text(types, R.id.contactus_detail_titletv).getText());
        assertEquals("售后服务热线 保修期查询", typeTitles(types));
        assertNotNull(types.findViewById(R.id.contactus_detail_fixpart).getBackground());
        assertNull(types.findViewById(R.id.contactus_detail_buypart).getBackground());

        types.findViewById(R.id.contactus_detail_buypart).performClick();
        assertEquals("售前咨询及购买", text(types, R.id.contactus_detail_title_behind_tv).getText());
        assertTrue(shown(types, R.id.contactus_detail_title_behind_tv));
        assertEquals("台式机购买咨询 笔记本购买咨询", typeTitles(types));
        assertNotNull(types.findViewById(R.id.contactus_detail_buypart).getBackground());
        assertNull(types.findViewById(R.id.contactus_detail_fixpart).getBackground());

        types.findViewById(R.id.contactus_detail_wcpart).performClick();
        assertEquals("网上报修及微信支持", text(types, R.id.contactus_detail_title_behind_tv).getText());
        assertEquals("网上报修 微信支持", typeTitles(types));

        types.findViewById(R.id.contactus_detail_sppart).performClick();
        ContactUsItemDetailActivity d = (ContactUsItemDetailActivity) open(types,
                row(types, R.id.contactus_detail_listlv, 1).findViewById(R.id.contactus_typelist_item_part));
        assertEquals("上门安装调试", text(d, R.id.contactus_titletv).getText());
        d.findViewById(R.id.contactus_detail_addtoindex_tv).performClick();

        types.findViewById(R.id.contactus_detail_useraddpart).performClick();
        assertEquals("用户添加", text(types, R.id.contactus_detail_title_behind_tv).getText());
        assertEquals("上门安装调试", typeTitles(types));
        d = (ContactUsItemDetailActivity) open(types, row(types, R.id.contactus_detail_listlv, 0).findViewById(R.id.contactus_typelist_item_part));
        d.findViewById(R.id.contactus_detail_addtoindex_tv).performClick();
        assertEquals("添加至首页", text(d, R.id.contactus_detail_addtoindex_tv).getText());
        types.findViewById(R.id.contactus_detail_useraddpart).performClick();
        assertEquals("", typeTitles(types));
    }
}
