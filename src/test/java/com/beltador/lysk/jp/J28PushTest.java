package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.Plugin.PCPush;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: push through the Firebase messaging stand-in: the token bound to the account after login, tags as
 * topics, the switches, and a remote message shown by the messaging service. */
@RunWith(RobolectricTestRunner.class)
public class J28PushTest {

    /**
     * Shared with J28PushRulesTest: sends the route and waits up to 5 s.
     */
    static JSONObject ask(GameHost host, String route, String json) throws Exception {
        host.route(route, json);
        return host.answer(route, 5000);
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The bind is sent on its own after login. The helper waits for the server's log line, then
     * takes the last matching request.
     */
    private static GameServer.Request bind(GameHost host) throws InterruptedException {
        host.await(line -> line.startsWith("server got GET /v1/device/bind"), 5000);
        return host.last("/v1/device/bind");
    }

    @Test
    public void pushRegistersBindsAndShowsARemoteMessage() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        String deviceId = PCPush.getInstance().getDeviceId();
        // The push device id is 64 characters long, and the bind sends it as "deviceid".
        assertEquals(64, deviceId.length());

        // After login the device's push token is bound to the account.
        assertEquals(0, ask(host, "account/phonecode", "{\"phone\":\"13700137000\"}").getIntValue("ret"));
        JSONObject login = ask(host, "account/youth/regloginphone", "{\"phone\":\"13700137000\",\"verifyCode\":\""
                + AccountEndpoints.codeSentTo("13700137000") + "\"}");
        assertEquals(0, login.getIntValue("ret"));
        GameServer.Request bind = bind(host);
        assertEquals(login.getString("nid"), bind.param("nid"));
        assertEquals(login.getString("token"), bind.param("token"));
        assertEquals(deviceId, bind.param("deviceid"));
        // The bind sends channel "1" and os "Android" as fixed values.
        assertEquals("1", bind.param("channel"));
        assertEquals("Android", bind.param("os"));

        // Several tags go in one comma-separated string, and each becomes its own topic.
        assertEquals(0, ask(host, "cloudpush/tags", "{\"bindType\":1,\"Tags\":\"events,guild_7\"}").getIntValue("ret"));
        assertEquals(0, ask(host, "push/switch", "{\"master\":true,\"night\":true}").getIntValue("ret"));
        assertTrue(PCPrefer.getBoolean(PCPrefer.PUSH_NIGHT_SWITCH, false));
        // The night range is kept as text, and a range that wraps past midnight (22:00 to 08:00)
        // is accepted.
        assertEquals(0, ask(host, "push/nightarea", "{\"start\":\"22:00\",\"end\":\"08:00\"}").getIntValue("ret"));
        assertEquals("22:00", PCPrefer.getString(PCPrefer.PUSH_NIGHT_TIME, ""));

        // "events" was subscribed above, so this topic message is shown as notification 0.
        host.handle("fcm {\"from\":\"/topics/events\",\"messageId\":\"m1\",\"title\":\"Festival\",\"body\":\"The festival starts now\"}");
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("Festival", shadowOf(shown).getContentTitle().toString());
        assertEquals("The festival starts now", shadowOf(shown).getContentText().toString());
    }
}
