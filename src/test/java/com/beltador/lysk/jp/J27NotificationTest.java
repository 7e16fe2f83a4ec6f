package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J27: local notifications: register sets the alarm, the alarm's broadcast shows it, remove, settings. */
@RunWith(RobolectricTestRunner.class)
public class J27NotificationTest {

    @Test
    public void notificationIsScheduledShownAndRemoved() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        // Registers a notification 60 s ahead. msg holds JSON text with the requestId that
        // removeWithIds takes.
        host.route("notification/register", "{\"title\":\"Stamina\",\"body\":\"Your stamina is full\","
                + "\"extra\":\"stamina\",\"timeInterval\":60}");
        JSONObject answer = host.answer("notification/register", 10000);
        assertEquals(0, answer.getIntValue("ret"));
        // msg is a string of JSON, so it is parsed a second time.
        String requestId = JSON.parseObject(answer.getString("msg")).getString("requestId");
        assertNotNull(requestId);
        // Registering only sets an alarm; nothing is shown until it goes off.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime > 0);

        // The alarm goes off: its broadcast reaches the receiver, which shows the notification.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.beltador.notification", fired.getAction());
        new com.beltador.gamelib.notification.PaperNotificationReceiver().onReceive(context, fired);
        // Idles so that whatever the receiver posted runs before the notification is checked.
        host.idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Stamina", shadowOf(shown).getContentTitle().toString());
        assertEquals("Your stamina is full", shadowOf(shown).getContentText().toString());

        // Invalid input is refused.
        host.route("notification/register", "{\"title\":\"x\",\"body\":\"y\"}");
        // Without timeInterval, register is refused with -4.
        assertEquals(-4, host.answer("notification/register", 10000).getIntValue("ret"));

        // removeIds takes the requestId from register and cancels that alarm.
        host.route("notification/removeWithIds", "{\"removeIds\":\"" + requestId + "\"}");
        assertEquals(0, host.answer("notification/removeWithIds", 10000).getIntValue("ret"));
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());

        host.route("notification/register", "{\"title\":\"A\",\"body\":\"a\",\"timeInterval\":30}");
        assertEquals(0, host.answer("notification/register", 10000).getIntValue("ret"));
        host.route("notification/register", "{\"title\":\"B\",\"body\":\"b\",\"timeInterval\":90}");
        assertEquals(0, host.answer("notification/register", 10000).getIntValue("ret"));
        // Each register sets its own alarm, and removeAll cancels both of them.
        assertEquals(2, shadowAlarms.getScheduledAlarms().size());
        host.route("notification/removeAll", "{}");
        assertEquals(0, host.answer("notification/removeAll", 10000).getIntValue("ret"));
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());

        host.route("notification/isenabled", "{}");
        // isenabled answers in "result" (1 or 0) and follows the system's notification setting.
        assertEquals(1, host.answer("notification/isenabled", 10000).getIntValue("result"));
        shadowOf(manager).setNotificationsEnabled(false);
        host.route("notification/isenabled", "{}");
        assertEquals(0, host.answer("notification/isenabled", 10000).getIntValue("result"));

        host.route("notification/setting", "{}");
        assertEquals(0, host.answer("notification/setting", 10000).getIntValue("ret"));
        // setting is checked through the host's "activity started" log line, because its answer
        // carries only ret.
        assertNotNull(host.await(line -> line.startsWith("activity started") && line.contains("NOTIFICATION_SETTINGS"), 5000));
    }
}
