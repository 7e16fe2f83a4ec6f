package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.RetrofitClientManager;
import com.beltador.log.Logcat;
import com.beltador.log.widget.LogcatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J39: test/logswitch, debug/openlog with its logcat capture and viewer, and the local log files. */
@RunWith(RobolectricTestRunner.class)
public class J39LogTest {

    /**
     * Returns "" when the file does not exist yet, so the polling loops can read before the file
     * is created.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void logSwitchOpenLogAndFiles() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.init();
        // init's own follow-ups set request logging from debug mode; let them finish first.
        host.await(line -> line.startsWith("server got") && line.contains("sendtlog"), 5000);
        // The extra second and idle let those follow-ups set the flag before the switch is tested;
        // otherwise they could overwrite it.
        Thread.sleep(1000);
        host.idle();
        File logs = activity.getApplication().getExternalFilesDir("Logs");

        // The switch turns request logging on and off; with it on, PGLog lines reach Logs/paperLog.txt.
        host.route("test/logswitch", "{\"logSwitch\":true}");
        // The predicate ignores the line and waits up to 5 s for the static flag to turn on.
        assertNotNull(host.await(line -> RetrofitClientManager.isRecordRequestLog(), 5000));
        PGLog.d("j39 probe line");
        // The file is read right after PGLog.d, so the line must already be written when the call
        // returns.
        assertTrue(read(new File(logs, "paperLog.txt")).contains("j39 probe line"));
        host.route("test/logswitch", "{\"logSwitch\":false}");
        host.idle();
        // Turning the switch off must clear the flag again.
        assertFalse(RetrofitClientManager.isRecordRequestLog());

        // This machine has no "logcat" command: the test's own capture command prints one logcat line.
        Logcat.getGlobalConfig().setCommand(new String[]{"sh", "-c",
                "echo '12-14 09:00:00.000 I/J39Tag( 123): captured by logcat'"});
        host.route("debug/openlog", "{}");
        assertEquals(0, host.answer("debug/openlog", 5000).getIntValue("ret"));
        host.idle();
        View viewer = activity.getWindow().getDecorView().findViewWithTag("pcsdk_logcat_viewer");
        assertNotNull(viewer);
        assertTrue(viewer instanceof LogcatView);
        File logcat = new File(logs, "logcat.txt");
        // The capture runs apart from the test, so logcat.txt is polled for up to 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!read(logcat).contains("captured by logcat") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(read(logcat).contains("captured by logcat"));
        // A tap closes the viewer.
        viewer.performClick();
        // The viewer must be gone from the decor view right after the click, with no idle in
        // between.
        assertEquals(null, activity.getWindow().getDecorView().findViewWithTag("pcsdk_logcat_viewer"));
    }
}
