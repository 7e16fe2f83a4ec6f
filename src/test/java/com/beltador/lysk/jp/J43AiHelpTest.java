package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: the four AIHelp routes through the customer-service stand-in: "not init" before init, and, with the
 * local keys of u8_developer_config.properties, init, unread-count listening, user info, language and the pages. */
@RunWith(RobolectricTestRunner.class)
public class J43AiHelpTest {

    @Test
    public void aiHelpRoutes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();

        // Before init the pages refuse with "not init".
        host.route("aiHelp/openUI", "{\"aiHelpType\":1}");
        // The refusal still answers the route, so it is awaited like a success.
        JSONObject notInit = host.answer("aiHelp/openUI", 5000);
        assertEquals(-1, notInit.getIntValue("ret"));
        assertEquals("not init", notInit.getString("msg"));
        // The answer has already arrived, so 500 ms is enough to show that the refusal opened no
        // page.
        assertNull(host.await(line -> line.startsWith("dialog shown"), 500));

        // Language and user info work before init. Only an unknown language code such as "xx" is
        // refused, with -4.
        host.route("aiHelp/setLanguage", "{\"language\":\"ja\"}");
        assertEquals(0, host.answer("aiHelp/setLanguage", 5000).getIntValue("ret"));
        host.route("aiHelp/setLanguage", "{\"language\":\"xx\"}");
        assertEquals(-4, host.answer("aiHelp/setLanguage", 5000).getIntValue("ret"));
        host.route("aiHelp/updateUserInfo", "{\"userConfig\":{\"userId\":\"u1\",\"userName\":\"Ann\",\"serverId\":\"s1\"}}");
        assertEquals(0, host.answer("aiHelp/updateUserInfo", 5000).getIntValue("ret"));

        // This is the call that lets openUI through afterwards; its answer also reports isInit
        // true.
        host.route("aiHelp/initAndStartMsgCountListener", "{\"userConfig\":{\"userId\":\"u1\"}}");
        JSONObject ready = host.answer("aiHelp/initAndStartMsgCountListener", 5000);
        assertEquals(0, ready.getIntValue("ret"));
        assertTrue(ready.getBooleanValue("isInit"));

        // Init came while the game's activity was resumed: the page shows on it at once.
        host.route("aiHelp/openUI", "{\"aiHelpType\":2}");
        assertEquals(0, host.answer("aiHelp/openUI", 5000).getIntValue("ret"));
        assertNotNull(host.await(line -> line.startsWith("dialog shown"), 5000));
        // A selectIndex of -1 inside operationConfig is still accepted with 0.
        host.route("aiHelp/openUI", "{\"aiHelpType\":3,\"operationConfig\":{\"selectIndex\":-1}}");
        assertEquals(0, host.answer("aiHelp/openUI", 5000).getIntValue("ret"));
        // Type 7 is refused with -4 and a non-empty message, unlike types 2 and 3.
        host.route("aiHelp/openUI", "{\"aiHelpType\":7}");
        JSONObject wrong = host.answer("aiHelp/openUI", 5000);
        assertEquals(-4, wrong.getIntValue("ret"));
        assertFalse(wrong.getString("msg").isEmpty());
    }
}
