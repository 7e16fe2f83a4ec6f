package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J29: track events reach the analytics stand-ins by event type; the AppsFlyer deep link without one. */
@RunWith(RobolectricTestRunner.class)
public class J29TrackTest {

    /**
     * Substring match over every log entry for the tag; entries pile up during the test.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Polls 250 times, 20 ms apart (about 5 s plus idling). Each round idles first so queued work
     * can log. It returns false on timeout.
     */
    static boolean awaitLogged(GameHost host, String tag, String text) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            host.idle();
            if (logged(tag, text)) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void eventsAreTrackedByType() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        // AppsFlyer started with the local APPSFLYER_APP_KEY of u8_developer_config.properties.
        assertTrue(logged("AppsFlyer", "started"));

        // eventValue is JSON text inside the JSON, hence the escaped quotes. Type 1 goes to
        // AppsFlyer only.
        host.route("track", "{\"eventName\":\"level_up\",\"eventValue\":\"{\\\"level\\\":5}\",\"eventType\":1}");
        assertEquals(0, host.answer("track", 10000).getIntValue("ret"));
        assertTrue(awaitLogged(host, "AppsFlyer", "event level_up"));
        assertTrue(!logged("AppEventsLogger", "level_up") && !logged("FirebaseAnalytics", "level_up"));

        // Type 2 goes to AppEventsLogger only.
        host.route("track", "{\"eventName\":\"tutorial_done\",\"eventType\":2}");
        assertEquals(0, host.answer("track", 10000).getIntValue("ret"));
        assertTrue(awaitLogged(host, "AppEventsLogger", "tutorial_done"));
        assertTrue(!logged("AppsFlyer", "tutorial_done") && !logged("FirebaseAnalytics", "tutorial_done"));

        // Firebase analytics runs with the local GOOGLE_CLIENT_ID of u8_developer_config.properties.
        host.route("track", "{\"eventName\":\"stage_clear\",\"eventType\":3}");
        assertEquals(0, host.answer("track", 10000).getIntValue("ret"));
        // Type 3 goes to FirebaseAnalytics only.
        assertTrue(awaitLogged(host, "FirebaseAnalytics", "event stage_clear"));
        assertTrue(!logged("AppsFlyer", "stage_clear") && !logged("AppEventsLogger", "stage_clear"));

        // Type 0 goes to all three loggers.
        host.route("track", "{\"eventName\":\"first_login\",\"eventType\":0}");
        assertEquals(0, host.answer("track", 10000).getIntValue("ret"));
        assertTrue(awaitLogged(host, "AppsFlyer", "event first_login"));
        assertTrue(awaitLogged(host, "AppEventsLogger", "first_login"));
        assertTrue(awaitLogged(host, "FirebaseAnalytics", "event first_login"));

        // Purchases are reported by the store flow, not by the game: this one is dropped.
        host.route("track", "{\"eventName\":\"fb_mobile_purchase\",\"eventType\":0}");
        assertEquals(0, host.answer("track", 10000).getIntValue("ret"));
        // There is no log to wait for when an event is dropped, so a fixed wait and an idle come
        // before checking all three.
        Thread.sleep(500);
        host.idle();
        assertTrue(!logged("AppsFlyer", "fb_mobile_purchase") && !logged("AppEventsLogger", "fb_mobile_purchase")
                && !logged("FirebaseAnalytics", "fb_mobile_purchase"));

        // The app was not opened by a deep link.
        host.route("track/appsflyer/deeplink", "{}");
        // With no deep link, the answer is ret -1.
        assertEquals(-1, host.answer("track/appsflyer/deeplink", 10000).getIntValue("ret"));
    }
}
