/*
 * Tests the feedback history screen, reached from the menu's chooser by its voice button, against
 * a LocalServer whose FeedbackRoutes rows hold the messages. Each test sets a new ANDROID_ID, so
 * the history starts empty and earlier tests' messages stay apart. The media player shadow reports
 * half-second clips, so a one-second idle always finishes playback. Helpers render rows to text,
 * locate a row by its content, send typed text and play clips. The nested Media provider stands in
 * for the media store, so camera and gallery Uris resolve to file paths.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.List;
import localserver.FeedbackRoutes;
import localserver.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** FeedBackHistoryView, opened from the chooser's voice button: the history, text, voice and photo messages, delete. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackHistoryTest {
    LocalServer s;
    String device;
    Activity chooser;

    @Before
    public void freshDevice() throws Exception {
        s = AppHost.server();
        // nanoTime keeps each test's id unique, so rows stored by earlier tests on the shared
        // server never match it.
        device = "dev" + System.nanoTime(); // the history belongs to the device id when nobody is signed in
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Every clip reports 500 ms. The one-second idles below therefore always reach the end of
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private FeedBackHistoryView open() throws Exception {
        MainTabActivity main = AppHost.start();
        shadowOf(AppHost.tab(main)).clickMenuItem(3);
        // The chooser is kept so reopen can start the history again after it finishes.
        chooser = AppHost.tab(main);
        return reopen();
    }

    private FeedBackHistoryView reopen() throws Exception {
        chooser.findViewById(R.id.voice).performClick();
        // follow returns the activity the chooser just started.
        return (FeedBackHistoryView) AppHost.follow(chooser);
    }

    /** The rows as shown, one line each. */
    private static String rows(FeedBackHistoryView h) {
        ListView lv = (ListView) h.findViewById(R.id.textlist);
        StringBuilder sb = new StringBuilder();
        // Newlines inside a row are flattened, so line i of the result is adapter position i,
        // which find relies on.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(AppHost.screen(row(h, i)).replace('\n', ' ')).append('\n');
        return sb.toString();
    }

    /** Row i as the list shows it, or as the list would show it when scrolled there. */
    private static View row(FeedBackHistoryView h, int i) {
        ListView lv = (ListView) h.findViewById(R.id.textlist);
        // getChildAt is indexed from the first visible row; it returns null for rows not on
        // screen, which are then built fresh.
        View shown = lv.getChildAt(i - lv.getFirstVisiblePosition());
        return shown != null ? shown : lv.getAdapter().getView(i, null, lv);
    }

    private static int find(FeedBackHistoryView h, String text) {
        String[] lines = rows(h).split("\n");
        for (int i = 0; i < lines.length; i++) if (lines[i].contains(text)) return i;
        // Fails with the whole list, so the rows that were present show in the error.
        throw new AssertionError(text + " not in\n" + rows(h));
    }

    private static void send(FeedBackHistoryView h, String text) {
        ((EditText) h.findViewById(R.id.remark)).setText(text);
        h.findViewById(R.id.sendbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void play(View row) throws Exception {
        row.performClick();
        // The toast texts carry surrounding spaces, which must match exactly.
        assertEquals(" 开始播放... ", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(" 播放结束 ", ShadowToast.getTextOfLatestToast());
    }

    private static File local(String name) {
        // The local cache that downloaded clips are written to and played from.
        return new File(Environment.getExternalStorageDirectory(), "lenovodata/lenovopackage/" + name);
    }

    @Test
    public void emptyHistoryShowsTheHint() throws Exception {
        FeedBackHistoryView h = open();
        // An empty history still has one row, the hint.
        assertEquals(1, ((ListView) h.findViewById(R.id.textlist)).getAdapter().getCount());
        assertTrue(rows(h), rows(h).contains("您可以通过以下三种方式发表意见"));
        List<LocalServer.Req> asked = s.requests("content.php");
        // With nobody signed in, the list request's createby is the device id.
        assertEquals(device, asked.get(asked.size() - 1).get("createby"));
    }

    @Test
    public void typedMessagesAreSentListedNewestFirstWithRepliesAndDeletedByLongPress() throws Exception {
        FeedBackHistoryView h = open();
        int created = s.requests("contentcreate.php").size();
        // Whitespace only: a toast and no contentcreate.php request.
        send(h, " \n\t");
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());
        assertEquals(created, s.requests("contentcreate.php").size());

        send(h, "电池续航太短");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The input field is cleared after a successful send.
        assertEquals("", ((EditText) h.findViewById(R.id.remark)).getText().toString());
        send(h, "屏幕有坏点");
        // Newest first, with each desk reply directly below its message, one position further
        // down.
        assertEquals(1, find(h, "您好，屏幕问题请预约服务网点维修") - find(h, "屏幕有坏点"));
        assertTrue(find(h, "屏幕有坏点") < find(h, "电池续航太短"));
        assertEquals(1, find(h, "您好，电池问题请带机器到服务网点检测") - find(h, "电池续航太短"));
        assertFalse(rows(h).contains("您可以通过"));

        // the desk's spoken reply was downloaded with the list and plays from there
        assertArrayEquals(("#!AMR\n您好，电池问题请带机器到服务网点检测").getBytes("UTF-8"), Files.readAllBytes(local("reply_battery.amr").toPath()));
        play(row(h, find(h, "您好，电池问题")));
        // tapped again while it plays, the clip starts over: started twice, ended once
        int toasts = ShadowToast.shownToastCount();
        row(h, find(h, "您好，电池问题")).performClick();
        row(h, find(h, "您好，电池问题")).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Three toasts: two starts and a single end, since the restart cut the first play short.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());

        int count = ((ListView) h.findViewById(R.id.textlist)).getAdapter().getCount();
        row(h, find(h, "屏幕有坏点")).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除消息
        ShadowLooper.idleMainLooper();
        // the message and the desk's reply under it leave the list
        assertEquals(count - 2, ((ListView) h.findViewById(R.id.textlist)).getAdapter().getCount());
        assertFalse(rows(h).contains("屏幕有坏点"));
        assertFalse(rows(h).contains("您好，屏幕问题请预约服务网点维修"));
        // The server's stored rows no longer hold the message either.
        for (java.util.Map<String, String> m : FeedbackRoutes.rows) assertFalse("屏幕有坏点".equals(m.get("inputcontent")));
    }

    @Test
    public void holdingTheRecordButtonSendsAVoiceMessage() throws Exception {
        FeedBackHistoryView h = open();
        View record = h.findViewById(R.id.recordbtn);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 2000 ms apart, as a held press.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] voice = "#!AMR\nvoice of the user".getBytes("UTF-8");
        Files.write(h.recordFile.toPath(), voice); // what the device's recorder writes where it was told to
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();

        // The upload name is sN in upper case plus ".amr"; it is also the local file name used
        // below.
        String name = h.sN.toUpperCase() + ".amr";
        assertArrayEquals(voice, s.files.get(name));
        List<LocalServer.Req> created = s.requests("contentcreate.php");
        LocalServer.Req req = created.get(created.size() - 1);
        // Voice messages are sent with inputtype "2", pictures with "3".
        assertEquals("2", req.get("inputtype"));
        assertEquals("/lenovopackage_admin/uploadfiles/" + name, req.get("inputcontent"));
        assertEquals(device, req.get("createby"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The voice message shows as a "#content_voice_time" row, with the desk's reply one row
        // below.
        assertEquals(1, find(h, "已收到您的语音留言") - find(h, "#content_voice_time"));
        // Removing the local copy makes the reopened screen download the clip again.
        local(name).delete();
        h.findViewById(R.id.contentback).performClick();
        assertTrue(h.isFinishing());
        h = reopen(); // the voice is fetched again from the server
        assertArrayEquals(voice, Files.readAllBytes(local(name).toPath()));
        play(row(h, find(h, "#content_voice_time")));
    }

    /** The device's media store: a content Uri for each picture file (the camera's output, the gallery's pictures). */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by all tests; a Uri's last path segment is the path's index in this
         * list.
         */
        static final List<String> files = new java.util.ArrayList<>();
        static Uri add(String path) {
            files.add(path);
            return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
        }
        static String path(Uri uri) { return files.get(Integer.parseInt(uri.getLastPathSegment())); }
        @Override public boolean onCreate() { return true; }
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The call registers the path given as arg and returns its new Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, add(arg)); // scan_file
            return out;
        }
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // the columns asked for, else all of them, the path not second
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[] {"_id", "_display_name", "_data"});
            // Any Uri gives one row, taking its path from the index in the Uri.
            c.newRow().add("_id", uri.getLastPathSegment()).add("_display_name", new File(path(uri)).getName()).add("_data", path(uri));
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String sel, String[] args) { return 0; }
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreUploadedAndSent() throws Exception {
        FeedBackHistoryView h = open();
        Robolectric.setupContentProvider(Media.class, "media");
        h.findViewById(R.id.imagePicLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Intent camera = shadowOf(h).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The EXTRA_OUTPUT Uri maps back to a file path; writing to it plays the camera's part.
        File out = new File(Media.path(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        Files.write(out.toPath(), "camera picture".getBytes("UTF-8"));
        shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        String name = out.getName();
        assertTrue(s.files.containsKey(name));
        List<LocalServer.Req> created = s.requests("contentcreate.php");
        assertEquals("3", created.get(created.size() - 1).get("inputtype"));
        assertEquals("/lenovopackage_admin/uploadfiles/" + name, created.get(created.size() - 1).get("inputcontent"));
        assertTrue(rows(h), rows(h).contains("已收到您的图片"));
        // the picture is shown from the server
        for (int i = 0; i < 50 && s.requests("uploadfiles/" + name).isEmpty(); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        assertFalse(s.requests("uploadfiles/" + name).isEmpty());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Uri inGallery = Media.add(picture.getPath());
        Thread.sleep(1000); // a new second, a new file name
        h.findViewById(R.id.imagePicLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册选择
        Intent pick = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(inGallery));
        ShadowLooper.idleMainLooper();
        created = s.requests("contentcreate.php");
        String sent = created.get(created.size() - 1).get("inputcontent");
        // The gallery upload must carry a new name, not the camera picture's.
        assertFalse(sent.endsWith(name));
        byte[] up = s.files.get(sent.substring(sent.lastIndexOf('/') + 1));
        // A width of 30 proves the bytes uploaded are the picture just picked.
        assertEquals(30, BitmapFactory.decodeByteArray(up, 0, up.length).getWidth()); // the picture picked
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one counts
        // the occurrences.
        assertEquals(2, rows(h).split("已收到您的图片", -1).length - 1);

        // out of the server's reach, the picture is not added and the user is told so
        System.setProperty("http.proxyPort", "1");
        h.findViewById(R.id.imagePicLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(inGallery));
        ShadowLooper.idleMainLooper();
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }
}
