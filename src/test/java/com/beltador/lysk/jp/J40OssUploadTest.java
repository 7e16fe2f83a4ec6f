package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J40: oss/upload acquires a slot from the server, then posts the file to the address it returned. */
@RunWith(RobolectricTestRunner.class)
public class J40OssUploadTest {

    @Test
    public void uploadReachesTheServer() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.init();
        File file = new File(activity.getFilesDir(), "report.txt");
        // The exact contents are checked again at the end, when the file is read back from the
        // returned url.
        Files.write(file.toPath(), "a crash report\nline two\n".getBytes(StandardCharsets.UTF_8));
        JSONObject args = new JSONObject().fluentPut("nid", "7001").fluentPut("token", "t-7001")
                .fluentPut("channelid", "1").fluentPut("category", "feedback").fluentPut("ext", "txt")
                .fluentPut("filename", "report.txt").fluentPut("filepath", file.getAbsolutePath());

        host.route("oss/upload", args.toJSONString());
        JSONObject answer = host.answer("oss/upload", 15000);
        assertEquals(0, answer.getIntValue("ret"));
        // expires is in seconds, so it is compared with the current time in seconds.
        assertTrue(answer.getLongValue("expires") > System.currentTimeMillis() / 1000);
        // get() fails the test if the acquire request was never sent.
        GameServer.Request acquire = host.server.requests.stream()
                .filter(r -> r.path.equals("/v1/tempstorage/acquire")).findFirst().get();
        assertEquals("7001", acquire.param("nid"));
        assertEquals("feedback", acquire.param("category"));
        assertTrue(host.server.requests.stream().anyMatch(r -> r.path.equals("/oss/put") && r.method.equals("POST")));
        // The url answered gives back the file the server received.
        try (InputStream in = new URL(answer.getString("url")).openStream()) {
            assertEquals("a crash report\nline two\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Without a user (no nid/token given, none logged in) the server's refusal comes back as it is.
        args.remove("nid");
        args.remove("token");
        host.route("oss/upload", args.toJSONString());
        JSONObject refused = host.answer("oss/upload", 15000);
        // The server's own error code, 1001, is passed through as ret.
        assertEquals(1001, refused.getIntValue("ret"));
    }
}
