package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.beltador.gamelib.utils.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J42: download/keepAlive sets the texts, keepAlive/test drives the foreground service's progress
 * notification, clearNotification stops it. */
@RunWith(RobolectricTestRunner.class)
public class J42KeepAliveTest {

    /** The system's part: runs the service for the intent the app started it with. */
    private static ServiceController<DownloadService> run(ServiceController<DownloadService> service) {
        // Robolectric does not run started services by itself, so the test takes the next start
        // intent and delivers it.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // The controller is created on the first call only; later calls reuse it so every intent
        // reaches the same instance.
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, intent).create();
        }
        // Flags 0, start id 1.
        service.withIntent(intent).startCommand(0, 1);
        return service;
    }

    @Test
    public void keepAliveNotification() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The downloading texts are for progress notifications; the others are for the finished
        // one.
        host.route("download/keepAlive", "{\"title\":\"Done\",\"body\":\"All here\",\"downloadingTitle\":\"Getting\",\"downloadingBody\":\"Wait\"}");
        assertEquals(0, host.answer("download/keepAlive", 5000).getIntValue("ret"));

        host.route("download/keepAlive/test", "{\"progress\":40}");
        assertEquals(0, host.answer("download/keepAlive/test", 5000).getIntValue("ret"));
        ServiceController<DownloadService> service = run(null);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(foreground);
        // The progress notification must carry 40 and the downloadingTitle.
        Notification progress = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> n.extras.getInt(Notification.EXTRA_PROGRESS, -1) == 40).findFirst().orElse(null);
        assertNotNull(progress);
        assertEquals("Getting", String.valueOf(progress.extras.getCharSequence(Notification.EXTRA_TITLE)));

        host.route("download/keepAlive/test", "{\"progress\":100}");
        assertEquals(0, host.answer("download/keepAlive/test", 5000).getIntValue("ret"));
        // At 100 the service stops itself and posts a notification titled with the finished text.
        run(service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "Done".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));

        host.route("download/clearNotification", "{}");
        assertEquals(0, host.answer("download/clearNotification", 5000).getIntValue("ret"));
        // clearNotification also starts the service, and that start stops it.
        run(service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
