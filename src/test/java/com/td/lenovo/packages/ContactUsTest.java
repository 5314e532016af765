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
        return detail(contactUs(), mainRow, contact);
    }

    private static ContactUsItemDetailActivity detail(ContactUsActivity list, int mainRow, int contact) throws Exception {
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
        assertNotNull(types.findViewById(R.id.contactus_detail_titletv).getAnimation());
        assertEquals(R.drawable.buy_white, shadowOf(types.findViewById(R.id.contactus_detail_buytv).getBackground()).getCreatedFromResId());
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

    @Test
    public void detailShowsFilledSectionsAndAddToHomeTogglesTheListRow() throws Exception {
        ContactUsActivity list = contactUs();
        ContactUsItemDetailActivity d = detail(list, 0, 0);
        assertEquals("售后服务热线", text(d, R.id.contactus_titletv).getText());
        assertEquals("http://support.example/", text(d, R.id.contactus_detail_fixonline_tv).getText());
        int[] phones = {R.id.contactus_detail_phone_tv_1, R.id.contactus_detail_phone_tv_2, R.id.contactus_detail_phone_tv_3,
                R.id.contactus_detail_phone_tv_4, R.id.contactus_detail_phone_tv_5, R.id.contactus_detail_phone_tv_6};
        for (int i = 0; i < 6; i++) assertEquals("400-300-000" + (i + 1), text(d, phones[i]).getText());
        assertEquals("7x24小时", text(d, R.id.contactus_detail_servertime_tv).getText());
        assertEquals("请准备好主机序列号", text(d, R.id.contactus_detail_describe_tv).getText());
        assertFalse(shown(d, R.id.contactus_detail_copyandsend_diss_part));

        ContactUsItemDetailActivity three = detail(list, 0, 1);
        assertTrue(shown(three, R.id.contactus_detail_phone_tv_3));
        assertFalse(shown(three, R.id.contactus_detail_phone_tv_4));
        assertFalse(shown(three, R.id.contactus_detail_phone_part_56));
        assertFalse(shown(three, R.id.contactus_detail_describe_part));

        ContactUsItemDetailActivity mail = detail(list, 4, 1);
        assertFalse(shown(mail, R.id.contactus_detail_fixonline_part));
        assertFalse(shown(mail, R.id.contactus_detail_phone_part));
        assertFalse(shown(mail, R.id.contactus_detail_servertime_part));
        assertEquals("suggest@mail.example", text(mail, R.id.contactus_detail_describe_tv).getText());

        TextView add = text(d, R.id.contactus_detail_addtoindex_tv);
        assertEquals("添加至首页", add.getText());
        add.performClick();
        assertEquals("取消添加", add.getText());
        backTo(d);
        assertEquals("售后技术咨询及保修 售前咨询及购买 网上报修及微信支持 增值服务 产品意见及建议 售后服务热线", mainTitles(list));
        d = (ContactUsItemDetailActivity) open(list, row(list, R.id.contactus_lv, 5).findViewById(R.id.contactus_item_part));
        assertEquals("售后服务热线", text(d, R.id.contactus_titletv).getText());
        add = text(d, R.id.contactus_detail_addtoindex_tv);
        assertEquals("取消添加", add.getText());
        add.performClick();
        assertEquals("添加至首页", add.getText());
        backTo(d);
        assertEquals(5, ((ListView) list.findViewById(R.id.contactus_lv)).getAdapter().getCount());
    }

    /** Back on a screen started over the tabs: it finishes and the tab host comes back (stop, restart, start, resume). */
    private void backTo(Activity shown) {
        shown.findViewById(R.id.contactus_back_tv).performClick();
        assertTrue(shown.isFinishing());
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        in.callActivityOnStop(main);
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void copyAndSendToPhoneCarryTheSummary() throws Exception {
        ContactUsItemDetailActivity d = detail(1, 1);
        String summary = "笔记本购买咨询\nhttp://shop.example/\n服务热线：400-100-0001\n服务热线：400-100-0002\n服务时间：周一至周日 9:00-21:00";
        d.findViewById(R.id.contactus_detail_copy_tv).performClick();
        assertEquals(summary, clip());
        Dialog toast = ShadowDialog.getLatestDialog();
        assertEquals("信息已复制", ((TextView) toast.findViewById(R.id.toast_text)).getText());
        for (int i = 0; i < 40 && toast.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(toast.isShowing());

        d.findViewById(R.id.contactus_detail_sendtomobile_tv).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        assertEquals(summary, ((EditText) send.findViewById(R.id.contactus_sendtomobile_dialog_content)).getText().toString());
        send.findViewById(R.id.contactus_sendtomobile_dialog_send).performClick();
        assertTrue(send.isShowing());
        assertNull(shadowOf(d).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.contactus_sendtomobile_dialog_phone)).setText("13800000000");
        send.findViewById(R.id.contactus_sendtomobile_dialog_send).performClick();
        Intent sms = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals(summary, sms.getStringExtra("sms_body"));
        assertFalse(send.isShowing());
    }

    private static Map<String, String> lastVisit() {
        return ShellRoutes.visits.isEmpty() ? null : ShellRoutes.visits.get(ShellRoutes.visits.size() - 1);
    }

    @Test
    public void repairButtonRecordsTheClickAndOpensTheRepairPage() throws Exception {
        ContactUsItemDetailActivity d = detail(2, 0);
        TextView button = text(d, R.id.contactus_detail_fixonline_tv);
        assertEquals("点击报修", button.getText());
        assertFalse(shown(d, R.id.contactus_detail_copy_tv));
        assertFalse(shown(d, R.id.contactus_detail_sendtomobile_tv));
        assertEquals("添加至首页", text(d, R.id.contactus_detail_addtoindex_tv2).getText());
        assertTrue(shown(d, R.id.contactus_detail_copyandsend_diss_part));
        button.performClick();
        Map<String, String> visit = lastVisit();
        assertEquals("联想服务箱-点击报修", visit.get("appname"));
        assertEquals("打开", visit.get("type"));
        assertEquals("add", visit.get("flag"));
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://repair.example/web2/html/module_repair.aspx", web.getDataString());
    }

    @Test
    public void weChatButtonOpensWeChatOnlyWhenInstalled() throws Exception {
        ContactUsItemDetailActivity d = detail(2, 1);
        TextView button = text(d, R.id.contactus_detail_fixonline_tv);
        assertEquals("打开微信", button.getText());
        int visits = ShellRoutes.visits.size();
        button.performClick();
        assertEquals("打开失败,请检查是否安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals(visits, ShellRoutes.visits.size());

        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(d.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(d.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        button.performClick();
        assertEquals("com.tencent.mm", shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("联想服务箱-打开微信", lastVisit().get("appname"));
    }

    @Test
    public void appsPageOpensTheWebsiteAndTheFeedbackForm() throws Exception {
        ContactUsActivity list = contactUs();
        ContactUsAppsActivity apps = (ContactUsAppsActivity) open(list, list.findViewById(R.id.contactus_apps_tv));
        assertEquals("更多", text(apps, R.id.contactus_titletv).getText());
        assertEquals("联想网站 意见反馈", titles(apps, R.id.contactus_apps_listview, R.id.contactus_apps_item_title));
        ListView lv = (ListView) apps.findViewById(R.id.contactus_apps_listview);

        lv.performItemClick(null, 0, 0);
        ContactUsWebActivity web = (ContactUsWebActivity) AppHost.follow(apps);
        android.webkit.WebView wv = (android.webkit.WebView) web.findViewById(R.id.contactus_web_webview);
        assertEquals("http://mobile.shop.example/", shadowOf(wv).getLastLoadedUrl());
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://mobile.shop.example/a"));
        assertEquals("http://mobile.shop.example/a", shadowOf(wv).getLastLoadedUrl());
        // a link off the site opens in the browser, away from the page's bridge
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(web).getNextStartedActivity().getDataString());
        assertEquals("http://mobile.shop.example/a", shadowOf(wv).getLastLoadedUrl());
        web.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        lv.performItemClick(null, 1, 0);
        ContactUsSuggestActivity form = (ContactUsSuggestActivity) AppHost.follow(apps);
        assertEquals("意见及建议", text(form, R.id.contactus_titletv).getText());
        form.findViewById(R.id.contactus_suggest_commit).performClick();
        assertEquals("提交", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        form.findViewById(R.id.contactus_suggest_cancel).performClick();
        assertTrue(form.isFinishing());
    }
}
