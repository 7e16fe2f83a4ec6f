package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J41DownloadTest.content;
import static com.beltador.lysk.jp.J41DownloadTest.download;
import static com.beltador.lysk.jp.J41DownloadTest.queryUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J41's rules: suspend and delete, failed downloads answered as failed, and failed downloads resumed when the
 * network changes (Wi-Fi-only ones once Wi-Fi is back, the others on any connection). */
@RunWith(RobolectricTestRunner.class)
public class J41DownloadRulesTest {

    /**
     * Throws instead of returning null, so a missing id fails with the whole list shown.
     */
    private static JSONObject byId(JSONArray list, String id) {
        for (Object item : list) {
            if (id.equals(((JSONObject) item).getString("id"))) {
                return (JSONObject) item;
            }
        }
        throw new AssertionError("no " + id + " in " + list);
    }

    /**
     * Switches the server's file host on or off; reading the whole reply ensures the switch took
     * effect before the test goes on.
     */
    private static void link(GameHost host, boolean up) throws Exception {
        try (InputStream in = new URL(host.server.url() + "/files-link?up=" + (up ? 1 : 0)).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void suspendDeleteFailAndResume() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.init();
        String root = activity.getExternalFilesDir(null).getAbsolutePath();
        String files = host.server.url() + "/files/";

        // Suspend: a slow file (20 kB at 4 kB/s) is paused while it runs; the part fetched stays.
        host.route("download/download", download("s", files + "s.bin?size=20000&rate=4000", "/s.bin", 1).toJSONString());
        assertEquals(0, host.answer("download/download", 10000).getIntValue("ret"));
        // Status 2 is running.
        JSONObject running = queryUntil(host, "s", 2, 10000);
        assertEquals("running", running.getString("status_msg"));
        assertEquals(20000, running.getLongValue("fileSize"));
        host.route("download/list/suspend", "{\"list\":[\"s\",\"nope\"]}");
        JSONObject suspended = host.answer("download/list/suspend", 10000);
        assertEquals(0, suspended.getIntValue("ret"));
        // An unknown id is answered in the list with status 7 and does not fail the call.
        assertEquals(7, byId(suspended.getJSONArray("list"), "nope").getIntValue("status"));
        // Status 1 is paused.
        JSONObject paused = queryUntil(host, "s", 1, 10000);
        assertEquals("paused", paused.getString("status_msg"));
        assertTrue(paused.getLongValue("downloadedsize") < 20000);
        // The partial data stays in a ".temp" file beside the destination.
        assertTrue(new File(root, "s.bin.temp").exists());

        // Delete: the record and the partial file go; the id is then unknown.
        host.route("download/list/delete", "{\"list\":[\"s\",\"nope\"]}");
        JSONArray deleted = host.answer("download/list/delete", 10000).getJSONArray("list");
        // Status 6 is deleted; the unknown id also gets ret -1.
        assertEquals(6, byId(deleted, "s").getIntValue("status"));
        assertEquals(7, byId(deleted, "nope").getIntValue("status"));
        assertEquals(-1, byId(deleted, "nope").getIntValue("ret"));
        assertFalse(new File(root, "s.bin.temp").exists());
        assertFalse(new File(root, "s.bin").exists());
        host.route("download/query", "{\"id\":\"s\"}");
        // Once deleted, the id is unknown to query as well.
        assertEquals(7, host.answer("download/query", 5000).getIntValue("status"));

        // A download deleted while it runs stops, and nothing of it stays.
        host.route("download/download", download("r", files + "r.bin?size=20000&rate=4000", "/r.bin", 1).toJSONString());
        assertEquals(0, host.answer("download/download", 10000).getIntValue("ret"));
        assertEquals(2, queryUntil(host, "r", 2, 10000).getIntValue("status"));
        host.route("download/list/delete", "{\"list\":[\"r\"]}");
        assertEquals(6, host.answer("download/list/delete", 10000).getJSONArray("list").getJSONObject(0).getIntValue("status"));
        // 6 s is longer than the 5 s the whole file would take, so a download that kept running
        // would have written its file by now.
        Thread.sleep(6000);
        host.idle();
        assertFalse(new File(root, "r.bin").exists());
        assertFalse(new File(root, "r.bin.temp").exists());

        // A download whose connection breaks off is answered as failed, with what it got so far ...
        link(host, false);
        host.route("download/download", download("f", files + "f.bin?size=6000", "/f.bin", 1).toJSONString());
        assertEquals(0, host.answer("download/download", 10000).getIntValue("ret"));
        // Status 4 is error; fileSize stays 6000 and downloadedsize is less.
        JSONObject failed = queryUntil(host, "f", 4, 15000);
        assertEquals("error", failed.getString("status_msg"));
        assertEquals(6000, failed.getLongValue("fileSize"));
        assertTrue(failed.getLongValue("downloadedsize") < 6000);
        // ... and one the server doesn't have (404) fails before anything is written: nothing to tell but "unknown".
        host.route("download/download", download("n", host.server.url() + "/nofile/n.bin", "/n.bin", 1).toJSONString());
        assertEquals(0, host.answer("download/download", 10000).getIntValue("ret"));
        // Only the server's request is checked; the answer for this id is not.
        assertTrue(host.await(line -> line.startsWith("server got GET /nofile/n.bin"), 10000) != null);

        // A Wi-Fi-only download on mobile data fails too, and waits for Wi-Fi with a notification.
        host.network("mobile");
        // mobileNetwork 0 makes the download Wi-Fi only.
        host.route("download/download", download("w", files + "w.bin?size=3000", "/w.bin", 0).toJSONString());
        assertEquals(0, host.answer("download/download", 10000).getIntValue("ret"));
        // (the failure comes from the library's thread; the manager takes it in 2 s later)
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String waiting = activity.getString(com.beltador.gamelib.R.string.pcsdk_download_paused_wifi);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, letting the host wait 500 ms each round, until the waiting
        // notification appears.
        do {
            host.handle("wait 500");
            Thread.sleep(50);
        } while (shadowOf(manager).getAllNotifications().stream()
                .noneMatch(n -> waiting.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
                && System.currentTimeMillis() < end);
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> waiting.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // On mobile data the Wi-Fi-only file must not have been requested at all.
        assertTrue(host.server.requests.stream().noneMatch(r -> r.path.equals("/files/w.bin")));

        // The link mended, the network changes to Wi-Fi: after the 3 s the manager waits, both failed downloads
        // start again; the broken one goes on where it stopped.
        link(host, true);
        // Saved before the resume, to match the Range header of the resumed request.
        long fetched = failed.getLongValue("downloadedsize");
        host.network("wifi");
        // 3500 ms covers the 3 s the manager waits after the network change.
        host.handle("wait 3500");
        JSONObject resumed = queryUntil(host, "f", 3, 15000);
        assertEquals(6000, resumed.getLongValue("fileSize"));
        assertEquals(content("f.bin", 6000), new String(Files.readAllBytes(new File(root, "f.bin").toPath()), StandardCharsets.UTF_8));
        // A resume asks for "bytes=N-", where N is what was fetched before; for example N = 2048
        // gives "bytes=2048-".
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/files/f.bin")
                && ("bytes=" + fetched + "-").equals(r.headers.get("range"))));
        assertEquals(3, queryUntil(host, "w", 3, 15000).getIntValue("status"));
        assertEquals(content("w.bin", 3000), new String(Files.readAllBytes(new File(root, "w.bin").toPath()), StandardCharsets.UTF_8));
        // The "waiting for Wi-Fi" notification is gone; the 404 was asked again.
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .noneMatch(n -> waiting.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        // More than three requests for n shows it was retried after the network change.
        assertTrue(host.server.requests.stream().filter(r -> r.path.equals("/nofile/n.bin")).count() > 3);
        // The download deleted while it ran did not come back with them.
        assertFalse(new File(root, "r.bin").exists());
    }
}
