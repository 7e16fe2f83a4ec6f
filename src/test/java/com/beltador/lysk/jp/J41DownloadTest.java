package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J41: download/download fetches a file from the server through FileDownloader (its download service bound as on
 * a device) into the app's files; download/query and download/list/query answer it. */
@RunWith(RobolectricTestRunner.class)
public class J41DownloadTest {

    /** What the server's file host serves for a name and size: lines naming the file. */
    static String content(String name, int size) {
        // For example content("c.bin", 100) begins "c.bin 0\nc.bin 8\nc.bin 16\n": each number is
        // the offset where its line starts. The server must build the same text.
        StringBuilder text = new StringBuilder(size);
        while (text.length() < size) {
            text.append(name).append(' ').append(text.length()).append('\n');
        }
        return text.substring(0, size);
    }

    static JSONObject download(String id, String url, String dest, int mobileNetwork) {
        // The true argument keeps the keys in insertion order. mobileNetwork 1 allows mobile data,
        // 0 means Wi-Fi only, and 2 is refused with -4.
        return new JSONObject(true).fluentPut("id", id).fluentPut("url", url).fluentPut("dest", dest)
                .fluentPut("mobileNetwork", mobileNetwork);
    }

    /** Asks download/query until the download reaches the status, or the time runs out; returns the last answer. */
    static JSONObject queryUntil(GameHost host, String id, int status, long millis) throws Exception {
        // Returns the last answer even when time runs out, so callers still check the status.
        // Statuses used: 0 started, 1 paused, 2 running, 3 completed, 4 error, 6 deleted, 7
        // unknown.
        long end = System.currentTimeMillis() + millis;
        JSONObject answer;
        do {
            host.route("download/query", new JSONObject().fluentPut("id", id).toJSONString());
            answer = host.answer("download/query", 5000);
            if (answer.getIntValue("status") == status) {
                return answer;
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return answer;
    }

    @Test
    public void downloadsIntoTheAppsFiles() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.init();
        String root = activity.getExternalFilesDir(null).getAbsolutePath();

        host.route("download/download", download("a", host.server.url() + "/files/a.txt?size=3000", "/dl/a.txt", 1).toJSONString());
        JSONObject started = host.answer("download/download", 10000);
        assertEquals(0, started.getIntValue("ret"));
        assertEquals(0, started.getIntValue("status"));
        // The path is the external files dir plus dest.
        assertEquals(root + "/dl/a.txt", started.getString("path"));
        assertEquals("a.txt", started.getString("name"));

        JSONObject done = queryUntil(host, "a", 3, 15000);
        assertEquals("completed", done.getString("status_msg"));
        assertEquals(3000, done.getLongValue("fileSize"));
        assertEquals(3000, done.getLongValue("downloadedsize"));
        assertEquals(100, done.getIntValue("progress"));
        File file = new File(root, "dl/a.txt");
        assertEquals(content("a.txt", 3000), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // FileDownloader first asked for one byte to learn the size, then fetched the file.
        GameServer.Request trial = host.server.requests.stream().filter(r -> r.path.equals("/files/a.txt")).findFirst().get();
        // The first request to /files/a.txt must be the one-byte range.
        assertEquals("bytes=0-0", trial.headers.get("range"));
        // All downloads done: the completion notification.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title is checked for null first, since not every notification has one.
        assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) != null
                && n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(activity.getString(com.beltador.gamelib.R.string.pcsdk_download_completed_title))));

        // A list: both files come, each answered; list/query answers them and an id never downloaded.
        JSONArray list = new JSONArray();
        list.add(download("b", host.server.url() + "/files/b.bin?size=2048", "/dl/b.bin", 0));
        list.add(download("c", host.server.url() + "/files/c.bin?size=100", "/dl/more/c.bin", 0));
        host.route("download/list/download", new JSONObject().fluentPut("list", list).toJSONString());
        JSONObject many = host.answer("download/list/download", 10000);
        assertEquals(0, many.getIntValue("ret"));
        // The start answer holds one entry per requested file.
        assertEquals(2, many.getJSONArray("list").size());
        assertNotNull(queryUntil(host, "b", 3, 15000));
        assertEquals(3, queryUntil(host, "c", 3, 15000).getIntValue("status"));
        // "x" was never downloaded: it is answered with ret -1 and status 7, and the list keeps
        // all four entries.
        host.route("download/list/query", "{\"list\":[\"a\",\"b\",\"c\",\"x\"]}");
        JSONArray results = host.answer("download/list/query", 10000).getJSONArray("list");
        assertEquals(4, results.size());
        for (Object item : results) {
            JSONObject result = (JSONObject) item;
            String id = result.getString("id");
            if (id.equals("x")) {
                assertEquals(-1, result.getIntValue("ret"));
                assertEquals(7, result.getIntValue("status"));
            } else {
                assertEquals(id, 3, result.getIntValue("status"));
                assertEquals(id, id.equals("a") ? 3000 : id.equals("b") ? 2048 : 100, result.getLongValue("fileSize"));
            }
        }
        assertEquals(content("c.bin", 100), new String(Files.readAllBytes(new File(root, "dl/more/c.bin").toPath()), StandardCharsets.UTF_8));

        // Deleting a finished download answers what it was, and the file goes.
        host.route("download/list/delete", "{\"list\":[\"a\"]}");
        JSONObject deleted = host.answer("download/list/delete", 10000).getJSONArray("list").getJSONObject(0);
        // A deleted finished download keeps reporting its size and 100% progress.
        assertEquals(6, deleted.getIntValue("status"));
        assertEquals(3000, deleted.getLongValue("fileSize"));
        assertEquals(100, deleted.getIntValue("progress"));
        assertTrue(!file.exists());

        // Bad parameters: -4.
        host.route("download/download", "{\"id\":\"d\",\"url\":\"" + host.server.url() + "/files/d\"}");
        assertEquals(-4, host.answer("download/download", 5000).getIntValue("ret"));
        // mobileNetwork 2 is out of range.
        host.route("download/download", download("d", host.server.url() + "/files/d", "/d", 2).toJSONString());
        assertEquals(-4, host.answer("download/download", 5000).getIntValue("ret"));
        // An empty list is a bad parameter.
        host.route("download/list/query", "{\"list\":[]}");
        assertEquals(-4, host.answer("download/list/query", 5000).getIntValue("ret"));
        // A dest leaving the app's files is refused, and nothing is fetched.
        host.route("download/download", download("e", host.server.url() + "/files/e", "/../../e", 1).toJSONString());
        JSONObject outside = host.answer("download/download", 5000);
        assertTrue(outside.getIntValue("ret") != 0);
        assertTrue(host.server.requests.stream().noneMatch(r -> r.path.equals("/files/e")));
    }
}
