/*
 * Robolectric tests of the online repair order tab. Small helpers type into fields, click views
 * and answer the latest dialog, each idling the main looper so toasts, dialogs and posted work
 * appear before the next step. The Media provider stands in for the phone's media store, recording
 * where a camera shot goes and returning one gallery picture. The tests cover a full order with a
 * camera and a gallery photo, the validation messages in their order, the Think time-slot list and
 * its cache, and opening the form from a fault or from a saved computer, along with the tab Back
 * goes to. Static CommonUtils fields carry state between screens and tests, so several are set or
 * cleared on purpose.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import localserver.LocalServer;
import localserver.RepairRoutes;
import localserver.ShellRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Online repair order (tab "repair"): the form, its pickers and photo, the serial number check and the order on the server. */
@RunWith(RobolectricTestRunner.class)
public class RepairItemTest {
    /** The photo the camera writes or the gallery holds. */
    static void photo(String path) throws Exception {
        // The camera's target folder may not exist yet, so it is created before writing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 40 by 30 JPEG; width() later checks for 40 to show the decoded picture is this
            // one.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The phone's media store: records the file a camera shot goes to; the gallery holds one picture, its path in column _data. */
    public static class Media extends ContentProvider {
        /**
         * shot is the file a camera capture was told to write; path is the gallery file, which
         * must be set before a query.
         */
        static String shot, path;
        public boolean onCreate() { return true; }
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The argument of call is kept as the camera target, and the reply carries a fixed
            // content URI under EXTRA_STREAM.
            shot = arg;
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
            return b;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A null projection falls back to the three columns listed; with a narrower
            // projection, MatrixCursor ignores the columns the caller did not ask for.
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[] {"_id", "_display_name", "_data"});
            c.newRow().add("_id", 1).add("_display_name", new File(path).getName()).add("_data", path);
            return c;
        }
        public String getType(Uri u) { return "image/jpeg"; }
        /**
         * Nothing is stored: the provider only answers reads.
         */
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static RepairItem openFromHome(MainTabActivity main) {
        // Switching to home first makes the grid below belong to the current tab.
        main.getTabHost().setCurrentTabByTag("tab_tag_home");
        GridView grid = (GridView) AppHost.tab(main).findViewById(R.id.utilgridview);
        // Position 2 is the third tile, the online repair tile, and the click goes to its image.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.itemImage).performClick();
        return (RepairItem) AppHost.tab(main);
    }

    static TextView text(Activity a, int id) { return (TextView) a.findViewById(id); }

    static void type(Activity a, int id, String s) { text(a, id).setText(s); ShadowLooper.idleMainLooper(); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); ShadowLooper.idleMainLooper(); }

    /** Taps item (none if -1) in the dialog shown last, then its button. */
    static void choose(int item, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item -1 skips the list click, so the button confirms whatever is already selected.
        if (item >= 0) shadowOf(d).clickOnItem(item);
        // DialogInterface.BUTTON_POSITIVE is -1, so choose(n, -1) taps item n and then the
        // positive button.
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Width of the picture an ImageView shows (the pictures here are 40 wide). */
    static int width(Activity a, int id) { return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getWidth(); }

    static String title() { return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); }

    static CharSequence[] items() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems(); }

    static Map<String, String> lastOrder() { return RepairRoutes.orders.get(RepairRoutes.orders.size() - 1); }

    /**
     * Turns a slot label into the sent start time: for "1-2~3" the dashes become slashes and the
     * part before "~" is kept, giving "1/2".
     */
    static String slotStart(CharSequence slot) { return slot.toString().replace("-", "/").split("~")[0]; }

    @Test
    public void orderFromTheHomeGrid() throws Exception {
        LocalServer s = AppHost.server();
        MainTabActivity main = AppHost.start();
        Robolectric.setupContentProvider(Media.class, "media");
        RepairItem r = openFromHome(main);
        // The remark field stays hidden until fault item 4 is chosen.
        assertEquals(View.GONE, r.findViewById(R.id.remark).getVisibility());
        type(r, R.id.username, "张三");
        type(r, R.id.usertel, "13900000001");
        // Typed in lower case; the order sends it upper case.
        type(r, R.id.machinesn, "eb20202020");
        click(r, R.id.machineno);
        assertEquals("请选择机型", title());
        choose(0, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ideapad笔记本", text(r, R.id.machineno).getText().toString());
        click(r, R.id.seldesc);
        choose(4, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, r.findViewById(R.id.remark).getVisibility());
        type(r, R.id.remark, "屏幕不亮");
        // the slots of the serial number check; a second opening confirmed untouched shows and sends the first slot
        click(r, R.id.sp1);
        CharSequence[] slots = items();
        assertEquals(6, slots.length);
        choose(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(slots[1], text(r, R.id.sp1).getText().toString());
        click(r, R.id.sp1);
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(slots[0], text(r, R.id.sp1).getText().toString());
        // a camera photo, deleted by a tap on the preview, then one from the gallery
        click(r, R.id.userphoto);
        choose(0, -1);
        // The capture intent is started from the parent activity, since the form runs inside a
        // tab.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf((Activity) main).getNextStartedActivityForResult().intent.getAction());
        photo(Media.shot);
        // Request code 1 with null data means the result is read from the file Media.shot points
        // to.
        r.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, r.findViewById(R.id.imagePicLayout).getVisibility());
        click(r, R.id.imagePic);
        assertEquals("删除照片吗？", title());
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, r.findViewById(R.id.imagePicLayout).getVisibility());
        Media.path = new File(r.getCacheDir(), "p.jpg").getPath();
        photo(Media.path);
        click(r, R.id.userphoto);
        choose(1, -1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf((Activity) main).getNextStartedActivityForResult().intent.getAction());
        // The gallery result's URI is resolved through Media.query to the _data path.
        r.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(View.VISIBLE, r.findViewById(R.id.imagePicLayout).getVisibility());
        assertEquals(40, width(r, R.id.imagePic));
        click(r, R.id.savebtn);
        assertEquals("报修成功", title());
        Map<String, String> o = lastOrder();
        assertEquals("EB20202020", o.get("ProductSN"));
        assertEquals(slotStart(slots[0]), o.get("ExpectStartTime"));
        // Pulls the uploaded file name, a run of digits plus .jpg, out of the problem text, then
        // checks the server holds that file.
        String img = o.get("ProblemDesc").replaceAll(".*upload/([0-9]+\\.jpg).*", "$1");
        assertTrue(o.get("ProblemDesc"), o.get("ProblemDesc").startsWith("屏幕不亮") && s.files.containsKey(img));
        assertEquals("EB20202020", s.requests("repairuserinfocreate.php").get(s.requests("repairuserinfocreate.php").size() - 1).get("sn"));
        // "继续报修" clears the form; the same machine and slot again is refused
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals("", text(r, R.id.remark).getText().toString());
        assertEquals("请选择回复时段", text(r, R.id.sp1).getText().toString());
        assertEquals(View.GONE, r.findViewById(R.id.imagePicLayout).getVisibility());
        click(r, R.id.savebtn);
        // After the form is cleared, saving stops at the empty slot.
        assertEquals("请选择回复时段", ShadowToast.getTextOfLatestToast());
        click(r, R.id.sp1);
        choose(0, AlertDialog.BUTTON_POSITIVE);
        int orders = RepairRoutes.orders.size();
        click(r, R.id.savebtn);
        assertEquals("报修失败", title());
        // The same machine and slot again is refused, and no order is added.
        assertEquals(orders, RepairRoutes.orders.size());
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        click(r, R.id.sp1);
        choose(3, AlertDialog.BUTTON_POSITIVE);
        click(r, R.id.savebtn);
        assertEquals(slotStart(slots[3]), lastOrder().get("ExpectStartTime"));
        // "关闭" closes the visit and goes home; the next form has the last order's name and phone
        choose(-1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
        boolean closed = false;
        // Searches every recorded visit for one with the form's RepairItemTime and type "关闭".
        for (Map<String, String> v : ShellRoutes.visits) closed |= CommonUtils.RepairItemTime.equals(v.get("temptime")) && "关闭".equals(v.get("type"));
        assertTrue(closed);
        r = openFromHome(main);
        assertEquals("张三", text(r, R.id.username).getText().toString());
        assertEquals("13900000001", text(r, R.id.usertel).getText().toString());
        // the online form proposes the ordered machine's serial number
        assertEquals("EB20202020", text(RepairOnlineSendTest.open(main, "蓝屏"), R.id.machineno).getText().toString());
    }

    @Test
    public void saveRefusesWithTheCodesMessages() throws Exception {
        MainTabActivity main = AppHost.start();
        // signed in: the form has the user's name and phone
        main.getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit().putString("packagename", "zhaoliu").commit();
        // The names TureName and Phone are static values the form fills in when the user is signed
        // in.
        CommonUtils.TureName = "赵六";
        CommonUtils.Phone = "13900000004";
        RepairItem r = openFromHome(main);
        assertEquals("赵六 13900000004 我的信息", text(r, R.id.username).getText() + " " + text(r, R.id.usertel).getText() + " "
                + text(r, R.id.login).getText());
        int orders = RepairRoutes.orders.size();
        // no slots before a serial number is checked
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(r, R.id.sp1);
        // The same dialog object means opening the slot picker showed no new dialog.
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        click(r, R.id.savebtn);
        assertEquals("请输入主机编号", ShadowToast.getTextOfLatestToast());
        String[][] cases = {
            {"machinesn", "XX999", "没有查询到对应产品"},
            {"machinesn", "EB40404040", "请选择回复时段"},
            {"username", "", "请输入您的真实姓名"},
            {"username", "一二三四五六七八九", "真实姓名长度不能超过 8 位"},
            {"username", "赵六", null},
            {"usertel", "", "请输入您的手机号码"},
            {"usertel", "1390000000", "手机号码格式错误"},
        };
        // The cases run in order and fields keep their values, so each later case meets the
        // earlier fields already filled; the null row only restores a valid name without saving.
        for (String[] c : cases) {
            // getIdentifier turns the field name in the case into its view id.
            type(r, r.getResources().getIdentifier(c[0], "id", r.getPackageName()), c[1]);
            if (c[2] == null) continue;
            click(r, R.id.savebtn);
            // Messages are checked by prefix, and a failure shows the input and the actual toast.
            assertTrue(c[1] + " " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(c[2]));
        }
        // None of the refused saves made an order.
        assertEquals(orders, RepairRoutes.orders.size());
    }

    @Test
    public void thinkModelsGetTheThinkSlots() throws Exception {
        MainTabActivity main = AppHost.start();
        // Emptying the cached date list makes the Think slots load from the server.
        CommonUtils.repairDateContent = "";
        RepairItem r = openFromHome(main);
        type(r, R.id.machinesn, "EB70707070");
        // an Idea slot, then a Think model: the slot shown goes back to its prompt, which save refuses
        click(r, R.id.machineno);
        choose(0, AlertDialog.BUTTON_POSITIVE);
        click(r, R.id.sp1);
        choose(5, AlertDialog.BUTTON_POSITIVE);
        click(r, R.id.machineno);
        choose(1, AlertDialog.BUTTON_POSITIVE);
        // Changing to a Think model resets the shown slot to its prompt.
        assertEquals("请选择回复时段", text(r, R.id.sp1).getText().toString());
        click(r, R.id.sp1);
        CharSequence[] slots = items();
        // The Think list has ten entries, the first being the prompt.
        assertEquals("请选择回复时段 10", slots[0] + " " + slots.length);
        // Opening the picker shows the first real slot, and an untouched confirm keeps it.
        assertEquals(slots[1], text(r, R.id.sp1).getText().toString());
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(slots[1], text(r, R.id.sp1).getText().toString());
        // the list is kept for half an hour; a failed load says so
        int loads = AppHost.server().requests("thinkrepairdate.aspx").size();
        click(r, R.id.sp1);
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        // A second opening inside the cache time sends no new thinkrepairdate.aspx request.
        assertEquals(loads, AppHost.server().requests("thinkrepairdate.aspx").size());
        CommonUtils.repairDateContent = "";
        // With the cache cleared and the date route failing, the picker shows a network error
        // instead of a list.
        RepairRoutes.datesDown = true;
        try {
            click(r, R.id.sp1);
            assertEquals("网络连接异常，检查网络", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            RepairRoutes.datesDown = false;
            CommonUtils.repairDateContent = "";
        }
    }

    @Test
    public void opensWithTheFaultOrTheComputerAndGoesBack() throws Exception {
        MainTabActivity main = AppHost.start();
        // a fault's repair button (fault screens): the fault title in the remark, Back to the fault
        CommonUtils.failtureViewVal = "1@@笔记本";
        CommonUtils.RepairTab = 3;
        CommonUtils.RepairReturn = "failturedetailview";
        CommonUtils.RepairContent = "开机黑屏";
        ((android.widget.RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
        MainTabActivity.mTabHost.setCurrentTabByTag("repair");
        RepairItem r = (RepairItem) AppHost.tab(main);
        assertEquals("开机黑屏", text(r, R.id.remark).getText().toString());
        click(r, R.id.contentback);
        assertEquals("failturedetailview", main.getTabHost().getCurrentTabTag());
        // a signed-in user's computer row, its repair button (user account screens): the serial number is checked and sent,
        // Back to the list
        main.getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit().putString("packagename", "qianqi").commit();
        CommonUtils.RepairTab = 3;
        CommonUtils.RepairReturn = "tab_tag_usercomputer";
        CommonUtils.RepairContent = "";
        // A preset sN hides the model picker and shows the number as fixed text, and it is checked
        // and sent as ProductSN.
        CommonUtils.sN = "EB60606060";
        MainTabActivity.mTabHost.setCurrentTabByTag("repair");
        r = (RepairItem) AppHost.tab(main);
        assertEquals(View.GONE, r.findViewById(R.id.machineno).getVisibility());
        assertEquals("EB60606060", text(r, R.id.machineno_no).getText().toString());
        type(r, R.id.username, "钱七");
        type(r, R.id.usertel, "13900000005");
        click(r, R.id.sp1);
        CharSequence first = items()[0];
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        click(r, R.id.savebtn);
        assertEquals("报修成功", title());
        assertEquals("EB60606060 " + slotStart(first), lastOrder().get("ProductSN") + " " + lastOrder().get("ExpectStartTime"));
        choose(-1, AlertDialog.BUTTON_POSITIVE);
        // Back on the form returns to the tab named in RepairReturn.
        r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("tab_tag_usercomputer", main.getTabHost().getCurrentTabTag());
    }
}
