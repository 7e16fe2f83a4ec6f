package com.beltador.lysk.jp;

import static com.beltador.lysk.jp.J28PushTest.ask;
import static com.beltador.lysk.jp.J28PushTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: the rules of tags (FCM topics) and of remote messages, and the mistakes refused. */
@RunWith(RobolectricTestRunner.class)
public class J28PushRulesTest {

    @Test
    public void tagsAndMessagesFollowTheRules() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // Mistakes: an unknown bind type, a tag FCM can't take as a topic.
        assertEquals(-4, ask(host, "cloudpush/tags", "{\"bindType\":3,\"Tags\":\"events\"}").getIntValue("ret"));
        // A tag with a space passes the input check but fails as a topic. It gives ret -1, and msg
        // carries the topic error text.
        JSONObject badTag = ask(host, "cloudpush/tags", "{\"bindType\":1,\"Tags\":\"guild 7\"}");
        assertEquals(-1, badTag.getIntValue("ret"));
        assertTrue(badTag.getString("msg"), badTag.getString("msg").contains("Invalid topic name"));

        // A topic message reaches only a subscribed device.
        host.handle("fcm {\"from\":\"/topics/news\",\"messageId\":\"m2\",\"title\":\"News\",\"body\":\"a\"}");
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(0, ask(host, "cloudpush/tags", "{\"bindType\":1,\"Tags\":\"news\"}").getIntValue("ret"));
        host.handle("fcm {\"from\":\"/topics/news\",\"messageId\":\"m3\",\"title\":\"News\",\"body\":\"b\"}");
        assertEquals("b", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText().toString());
        // bindType 2 unsubscribes. Later "news" messages are dropped, and "b" stays shown.
        assertEquals(0, ask(host, "cloudpush/tags", "{\"bindType\":2,\"Tags\":\"news\"}").getIntValue("ret"));
        host.handle("fcm {\"from\":\"/topics/news\",\"messageId\":\"m4\",\"title\":\"News\",\"body\":\"c\"}");
        assertEquals("b", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText().toString());

        // AppsFlyer's uninstall check and data-only messages show nothing; a message to this device does,
        // replacing the last one.
        host.handle("fcm {\"messageId\":\"m5\",\"title\":\"x\",\"body\":\"d\",\"data\":{\"af-uinstall-tracking\":\"1\"}}");
        host.handle("fcm {\"messageId\":\"m6\",\"data\":{\"gift\":\"gem\"}}");
        assertEquals("b", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText().toString());
        // Only one notification is kept: a message to this device replaces "b", and the count
        // stays 1.
        host.handle("fcm {\"messageId\":\"m7\",\"title\":\"Gift\",\"body\":\"e\"}");
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("e", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText().toString());
    }
}
