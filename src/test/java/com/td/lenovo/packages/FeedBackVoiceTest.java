/*
 * Robolectric test of the voice feedback screen from recording to upload. The test writes a
 * sign-in name into preferences, launches FeedBackVoice directly, and presses record twice,
 * writing bytes into the screen's recordFile in between, as a device recorder would. It then picks
 * that file in the list dialog, plays it through a shadowed MediaPlayer with a fixed duration, and
 * sends it. Last, it checks that the server holds the same bytes under the same name and that the
 * contentcreate.php request names the file and the sender.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import com.td.lenovo.packages.util.CommonUtils;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;
import localserver.LocalServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** FeedBackVoice: record, stop, pick the recording, listen to it, send it as a voice message. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackVoiceTest {
    @Test
    public void recordsPicksPlaysAndSendsARecording() throws Exception {
        LocalServer s = AppHost.server();
        // signed in, with a name the register form takes; the voice screen is the first to need the sender
        String user = "小明同学" + System.nanoTime() % 1000;
        // The packagename preference is the name expected as createby in the last request.
        AppHost.start().getSharedPreferences("packageValue", Context.MODE_PRIVATE).edit().putString("packagename", user).commit();
        // Username is static and shared across tests; it is emptied so the sender checked at the
        // end comes from the stored preference.
        CommonUtils.Username = "";
        // Every media source reports 500 ms, so idling one second below carries playback past its
        // end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        FeedBackVoice v = (FeedBackVoice) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FeedBackVoice.class));
        TextView time = (TextView) v.findViewById(R.id.recordtime);

        v.findViewById(R.id.recordbtn).performClick();
        assertEquals("正在录音......", time.getText().toString());
        byte[] voice = "#!AMR\nrecorded words".getBytes("UTF-8");
        // The file must exist before the second click, which stops recording and opens the chooser
        // of recordings.
        Files.write(v.recordFile.toPath(), voice); // what the device's recorder writes where it was told to
        v.findViewById(R.id.recordbtn).performClick();
        ShadowLooper.idleMainLooper();
        // After a stop the record button stays disabled while the picker is open.
        assertTrue(!v.findViewById(R.id.recordbtn).isEnabled());

        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择录音", shadowOf(list).getTitle().toString());
        List<CharSequence> names = Arrays.asList(shadowOf(list).getItems());
        // Recordings are named after v.sN with an .amr suffix; the index is looked up by name
        // because the list may hold other files.
        String name = v.sN + ".amr";
        shadowOf(list).clickOnItem(names.indexOf(name));

        v.findViewById(R.id.voicebtn).performClick();
        assertEquals(" 开始试听... ", time.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(" 试听结束 ", time.getText().toString());

        v.findViewById(R.id.sendbtn).performClick();
        ShadowLooper.idleMainLooper();
        // The upload is keyed by the same file name, and its bytes must match byte for byte what
        // was written above.
        assertArrayEquals(voice, s.files.get(name));
        List<LocalServer.Req> created = s.requests("contentcreate.php");
        // An inputtype of "2" marks a voice entry, and inputcontent is the server-side upload path
        // of the file.
        assertEquals("2", created.get(created.size() - 1).get("inputtype"));
        assertEquals("/lenovopackage_admin/uploadfiles/" + name, created.get(created.size() - 1).get("inputcontent"));
        assertEquals(user, created.get(created.size() - 1).get("createby"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
