/*
 * Drives the online repair form the way the fault end screen opens it, then checks its required
 * fields and reply-time picker. It also checks the machine-number link, the three photo slots and
 * the order sent to the local server. The static helpers open, shoot and shown are shared: open
 * prepares CommonUtils.failtureViewVal and switches tabs, and every later step works on the
 * OnlineSend that open returns. Both tests share the static RepairRoutes and CommonUtils state.
 * The second test resets the datesDown flag it changes, even when an assertion fails.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.RepairItemTest.choose;
import static com.td.lenovo.packages.RepairItemTest.click;
import static com.td.lenovo.packages.RepairItemTest.items;
import static com.td.lenovo.packages.RepairItemTest.text;
import static com.td.lenovo.packages.RepairItemTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioButton;
import com.td.lenovo.packages.util.CommonUtils;
import java.io.File;
import java.util.Map;
import localserver.LocalServer;
import localserver.RepairRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The online form after a diagnosis (tab "onlinesendview"), opened as the fault's end screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class RepairOnlineSendTest {
    /**
     * The diagnosis steps added to the fault text; the sent order's desc must start with the title
     * followed by exactly this string.
     */
    static final String STEPS = "<br>1.检查电源<br>2.重启电脑";

    /** What FailtureEndView's second button does: the fault title and steps, then the tab. */
    static OnlineSend open(MainTabActivity main, String title) {
        // The form reads this field to fill its remark and description. With "开机黑屏" the value
        // becomes "开机黑屏@@@@开机黑屏<br>1.检查电源…". The remark shows the title, and the order's desc
        // starts with title plus STEPS.
        CommonUtils.failtureViewVal = title + "@@@@" + title + STEPS;
        ((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
        MainTabActivity.mTabHost.setCurrentTabByTag("onlinesendview");
        return (OnlineSend) AppHost.tab(main);
    }

    /**
     * Adds one camera photo. It taps the photo button, picks the chooser's first entry and readies
     * a shot with RepairItemTest.photo. It then delivers the result as request code 1 with null
     * data, which is the camera path; the gallery path passes a content Uri instead.
     */
    static void shoot(MainTabActivity main, OnlineSend o) throws Exception {
        click(o, R.id.userphoto);
        choose(0, -1);
        RepairItemTest.photo(RepairItemTest.Media.shot);
        o.onActivityResult(1, Activity.RESULT_OK, null);
    }

    /**
     * A slot counts as filled only when its ImageView holds a BitmapDrawable with a bitmap. A null
     * drawable means the slot is empty.
     */
    static boolean shown(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d != null && ((BitmapDrawable) d).getBitmap() != null;
    }

    @Test
    public void requestAfterDiagnosis() throws Exception {
        LocalServer s = AppHost.server();
        MainTabActivity main = AppHost.start();
        Robolectric.setupContentProvider(RepairItemTest.Media.class, "media");
        OnlineSend o = open(main, "开机黑屏");
        assertEquals("开机黑屏", text(o, R.id.remark).getText().toString());
        assertEquals("请选择回复时段", text(o, R.id.sp1).getText().toString());
        click(o, R.id.savebtn);
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        type(o, R.id.username, "李四");
        type(o, R.id.usertel, "1390000");
        click(o, R.id.savebtn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("手机号码格式错误"));
        type(o, R.id.usertel, "13900000002");
        click(o, R.id.savebtn);
        assertEquals("请选择回复时段", ShadowToast.getTextOfLatestToast());
        click(o, R.id.sp1);
        // The picker's entries; entry 0 is the prompt, so real reply slots start at index 1.
        CharSequence[] slots = items();
        assertEquals("请选择回复时段", slots[0]);
        choose(2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(slots[2], text(o, R.id.sp1).getText().toString());
        click(o, R.id.searchno);
        Intent browser = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://wap.repair.example/Machine_No.aspx", browser.getAction() + " " + browser.getDataString());
        // three photo slots; a fourth photo finds none free; a tap on a slot deletes its photo
        for (int i = 0; i < 4; i++) shoot(main, o);
        assertTrue(shown(o, R.id.imagePic) && shown(o, R.id.imagePic1) && shown(o, R.id.imagePic2));
        click(o, R.id.imagePicLayout1);
        assertEquals("删除照片吗？", RepairItemTest.title());
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shown(o, R.id.imagePic) && !shown(o, R.id.imagePic1) && shown(o, R.id.imagePic2));
        // A deleted slot falls back to the image_no background, which marks it free for the next
        // photo.
        assertEquals(R.drawable.image_no, shadowOf(o.findViewById(R.id.imagePicLayout1).getBackground()).getCreatedFromResId());
        // a gallery picture fills the free slot
        RepairItemTest.Media.path = new File(o.getCacheDir(), "g.jpg").getPath();
        // Readies a picture at the gallery path, which the gallery choice reads through the
        // "media" provider registered at the start of the test.
        RepairItemTest.photo(RepairItemTest.Media.path);
        click(o, R.id.userphoto);
        choose(1, -1);
        o.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(40, RepairItemTest.width(o, R.id.imagePic1));
        // "取消" only closes the question
        click(o, R.id.cancelbtn);
        assertEquals("确定要放弃？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        choose(-1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("onlinesendview", main.getTabHost().getCurrentTabTag());
        type(o, R.id.machineno, "EB30303030");
        // Server file count before saving, so the three photo uploads can be counted.
        int files = s.files.size();
        click(o, R.id.savebtn);
        assertEquals("报修成功", RepairItemTest.title());
        Map<String, String> order = RepairItemTest.lastOrder();
        assertEquals("NewWios EB30303030 李四 13900000002", order.get("method") + " " + order.get("machineno") + " " + order.get("username") + " " + order.get("tel"));
        // Derives rt_id from the chosen slot label. It takes the first ten characters with dashes
        // removed, then adds "1" if the label contains "09:00" and "2" otherwise. A label starting
        // "YYYY-MM-DD" with 09:00 gives "YYYYMMDD1".
        String rangeId = slots[2].toString().substring(0, 10).replace("-", "") + (slots[2].toString().contains("09:00") ? "1" : "2");
        assertEquals(rangeId, order.get("rt_id"));
        // Splitting on "<img " gives four pieces only when the desc holds three image tags, one
        // per photo. The desc itself is the failure message.
        assertTrue(order.get("desc"), order.get("desc").startsWith("开机黑屏" + STEPS) && order.get("desc").split("<img ").length == 4);
        assertEquals(files + 3, s.files.size());
        // Confirming the success dialog leaves the form for the fault list tab.
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("failturemain", main.getTabHost().getCurrentTabTag());
        // the next form has this request's name, phone and machine number
        o = open(main, "蓝屏");
        assertEquals("李四 13900000002 EB30303030", text(o, R.id.username).getText() + " " + text(o, R.id.usertel).getText() + " "
                + text(o, R.id.machineno).getText());
        click(o, R.id.cancelbtn);
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("failturemain", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void slotsThatFailToLoad() throws Exception {
        MainTabActivity main = AppHost.start();
        // Makes the local server's reply-slot route fail, so the form shows the network toast and
        // the picker holds only the prompt.
        RepairRoutes.datesDown = true;
        try {
            OnlineSend o = open(main, "无法开机");
            assertEquals("网络连接异常，检查网络", ShadowToast.getTextOfLatestToast());
            click(o, R.id.sp1);
            assertEquals(1, items().length);
            choose(-1, AlertDialog.BUTTON_POSITIVE);
            type(o, R.id.username, "王五");
            type(o, R.id.usertel, "13900000003");
            int orders = RepairRoutes.orders.size();
            click(o, R.id.savebtn);
            assertEquals("请选择回复时段", ShadowToast.getTextOfLatestToast());
            // With only the prompt available, saving is refused before any order reaches the
            // server.
            assertEquals(orders, RepairRoutes.orders.size());
        } finally {
            // The flag is static and shared across tests, so it is cleared even when an assertion
            // above fails.
            RepairRoutes.datesDown = false;
        }
        // back to the end screen; offline, the form loads nothing, and the picker offers only the prompt
        click(AppHost.tab(main), R.id.contentback);
        // A null active network makes the device look offline before the form opens again.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OnlineSend o = open(main, "蓝屏");
        click(o, R.id.sp1);
        assertEquals(1, items().length);
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("请选择回复时段", text(o, R.id.sp1).getText().toString());
    }
}
