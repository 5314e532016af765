/*
 * Tests the profile edit tab: loading the saved profile, choosing sex from a list dialog, checking
 * the fields, taking or picking a photo, uploading it with the save, and, while signed out, the
 * tab's own login and register forms. Gallery is a content provider registered under the media and
 * gallery.test authorities that serves one picture file named by Gallery.path. picture writes PNG
 * files. openModify reselects the tab so it loads again. pick and ok drive the list dialogs, and
 * save taps save and returns the toast.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.UserInfoTest.text;
import static com.td.lenovo.packages.UserLoginTest.shown;
import static com.td.lenovo.packages.UserLoginTest.type;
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
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import com.td.lenovo.packages.util.CommonUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import localserver.LocalServer;
import localserver.UserRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserModifyTest {
    /** The phone's media store (the camera's output file stays a file) and gallery: one picture; the columns asked for, else its own order. */
    public static class Gallery extends ContentProvider {
        /**
         * The file every query row and openFile serves; it must be set before the app reads a
         * picked image.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Uses the caller's projection when one is given, else the three default columns.
            // Values are added by column name, so columns the caller did not ask for are left out.
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[] {"_id", "_display_name", "_data"});
            c.newRow().add("_id", 1).add("_display_name", "picked.png").add("_data", path);
            return c;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri uri) { return "image/png"; }
        /**
         * Returns a Bundle holding a file Uri for the path given as arg, under
         * Intent.EXTRA_STREAM.
         */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void picture(String path) throws Exception {
        // Parent folders are created first so a path in a new folder can be written. The picture
        // is a blank 400 by 300 PNG at quality 100.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static UserinfoModify openModify(MainTabActivity main) {
        // Moving to the home tab first makes selecting userinfomodify a real tab change on every
        // call.
        CommonUtils.UserinfoReturn = "";
        MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
        MainTabActivity.mTabHost.setCurrentTabByTag("userinfomodify");
        return (UserinfoModify) shown(main);
    }

    static AlertDialog pick(Activity a, int button, int item) {
        a.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Taps list item `item` without confirming; ok then presses the positive button and idles
        // the looper.
        shadowOf(d).clickOnItem(item);
        return d;
    }

    static void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String save(UserinfoModify m) {
        m.findViewById(R.id.userregisterbtn).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void modifyLoadsProfileTakesPhotosChecksAndSaves() throws Exception {
        LocalServer s = AppHost.server();
        // A name the register form takes: it must reach the server intact wherever it goes into a URL.
        String name = "小明同学" + UserLoginTest.account();
        // The profile is seeded with sex "2" and no photo, which the form shows as 女.
        UserRoutes.regUser(name, "pw1", "13900000000", "z@mail.example", "张三");
        Map<String, String> p = new HashMap<>();
        p.put("sex", "2"); p.put("truename", "张三"); p.put("tel", "13900000000"); p.put("email", "z@mail.example"); p.put("photo", "");
        UserRoutes.profiles.put(name, p);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        MainTabActivity main = AppHost.start();
        UserLoginTest.signIn(main, name, "pw1");
        UserinfoModify m = openModify(main);
        assertEquals(name, text(m, R.id.etregistername));
        assertEquals("女", text(m, R.id.etloginsex));
        assertEquals("张三", text(m, R.id.etregisterrealname));

        m.findViewById(R.id.etloginsex).performClick();
        ok(ShadowAlertDialog.getLatestAlertDialog()); // no tap: the loaded sex stays
        assertEquals("女", text(m, R.id.etloginsex));
        // Item 0 gives 未选择, which save refuses; item 1 gives 男, which is stored as sex "1".
        ok(pick(m, R.id.etloginsex, 0));
        assertEquals("未选择", text(m, R.id.etloginsex));
        assertEquals("请选择性别", save(m));
        ok(pick(m, R.id.etloginsex, 1));
        assertEquals("男", text(m, R.id.etloginsex));
        type(m, R.id.etregistermail, "z@mail");
        assertEquals("邮箱格式错误", save(m));
        type(m, R.id.etregistermail, "zs@mail.example");
        type(m, R.id.etregisterrealname, "张三丰");

        pick(m, R.id.etphoto, 0); // 拍照
        Intent camera = shadowOf(m).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's output Uri names the upload file, the user name plus .jpg under
        // lenovodata/lenovopackage. A picture is written there before the result with request code
        // 1 is delivered.
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertTrue(shot.endsWith("/lenovodata/lenovopackage/" + name + ".jpg"));
        picture(shot);
        m.onActivityResult(1, Activity.RESULT_OK, null);
        String port = System.getProperty("http.proxyPort");
        // Setting http.proxyPort to 1 makes the upload fail. The old value is put back in finally
        // so the next save reaches the server.
        System.setProperty("http.proxyPort", "1"); // the upload meets a network error
        try {
            assertEquals("信息修改失败", save(m));
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // A good save switches to the info tab, stores the uploaded bytes on the server, and
        // updates sex, name, email and the photo path under uploadfiles.
        assertEquals("信息修改成功", save(m));
        assertEquals("tab_tag_userinfo", main.getTabHost().getCurrentTabTag());
        assertTrue(s.files.get(name + ".jpg").length > 0);
        assertEquals("1", UserRoutes.profiles.get(name).get("sex"));
        assertEquals("张三丰", UserRoutes.profiles.get(name).get("truename"));
        assertEquals("zs@mail.example", UserRoutes.profiles.get(name).get("email"));
        assertEquals("/lenovopackage_admin/uploadfiles/" + name + ".jpg", UserRoutes.profiles.get(name).get("photo"));

        // The gallery: the picked picture is resized to the upload file; a photo not on the card comes from the server.
        Gallery.path = new File(shot).getParent() + "/picked.png";
        picture(Gallery.path);
        m = openModify(main);
        pick(m, R.id.etphoto, 1); // 相册选择
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(m).getNextStartedActivity().getAction());
        new File(shot).delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, a path that holds no picture decodes to nothing
        // Request code 12 with a content Uri from gallery.test: the picked file is resized into
        // the upload path, so the deleted shot exists again.
        m.onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        assertTrue(new File(shot).exists());
        new File(shot).delete();
        // With the local file deleted again, reopening has to fetch the photo from the server. The
        // loop polls up to 100 times at 20 ms for a new request for that file.
        int before = s.requests(name + ".jpg").size();
        openModify(main);
        for (int i = 0; i < 100 && s.requests(name + ".jpg").size() == before; i++) Thread.sleep(20);
        assertTrue(s.requests(name + ".jpg").get(before).path.contains("/lenovopackage_admin/uploadfiles/"));
    }

    @Test
    public void signedOutItOffersItsOwnLoginAndRegisterForms() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        // Signed out, the tab shows a login form: a bad password gives 登录失败, and the right one
        // fills in the profile fields.
        UserinfoModify m = openModify(main);
        type(m, R.id.username_, name);
        type(m, R.id.password_, "bad");
        m.findViewById(R.id.login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        type(m, R.id.username_, name);
        type(m, R.id.password_, "pw1");
        m.findViewById(R.id.login).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(name, text(m, R.id.etregistername));
        assertEquals("张三", text(m, R.id.etregisterrealname));

        // Clearing packageValue signs the user out, so the reopened tab shows the forms again. The
        // first reg tap switches to the register form and the second submits it.
        m.getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit().clear().commit();
        m = openModify(main);
        m.findViewById(R.id.reg).performClick();
        String fresh = "m" + System.nanoTime() % 100000000;
        type(m, R.id.username_, fresh);
        type(m, R.id.password_, "pw3");
        type(m, R.id.truename_, "赵六");
        type(m, R.id.tel_, "01088888888");
        type(m, R.id.email_, "zl@mail.example");
        m.findViewById(R.id.reg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(fresh, text(m, R.id.etregistername));
        assertEquals("赵六", text(m, R.id.etregisterrealname));
        assertEquals("01088888888", UserRoutes.users.get(fresh).get("mobile"));
    }
}
