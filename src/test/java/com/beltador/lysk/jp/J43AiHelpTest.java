package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** J43: the four AIHelp routes through the customer-service stand-in: "not init" without the app's keys,
 * and, with keys the test sets for itself, init, unread-count listening, user info, language and the pages. */
@RunWith(RobolectricTestRunner.class)
public class J43AiHelpTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aiHelpRoutes() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();

        // The app's keys are unset: the pages refuse with "not init", and init never reports ready.
        host.route("aiHelp/openUI", "{\"aiHelpType\":1}");
        JSONObject notInit = host.answer("aiHelp/openUI", 5000);
        assertEquals(-1, notInit.getIntValue("ret"));
        assertEquals("not init", notInit.getString("msg"));
        host.route("aiHelp/initAndStartMsgCountListener", "{}");
        assertNull(host.await(line -> line.contains("initAndStartMsgCountListener"), 1500));

        host.route("aiHelp/setLanguage", "{\"language\":\"ja\"}");
        assertEquals(0, host.answer("aiHelp/setLanguage", 5000).getIntValue("ret"));
        host.route("aiHelp/setLanguage", "{\"language\":\"xx\"}");
        assertEquals(-4, host.answer("aiHelp/setLanguage", 5000).getIntValue("ret"));
        host.route("aiHelp/updateUserInfo", "{\"userConfig\":{\"userId\":\"u1\",\"userName\":\"Ann\",\"serverId\":\"s1\"}}");
        assertEquals(0, host.answer("aiHelp/updateUserInfo", 5000).getIntValue("ret"));

        // Keys of the test's own, in the loaded configuration only.
        ResUtils.fetchConfig(host.activity());
        Field field = ResUtils.class.getDeclaredField("sConfig");
        field.setAccessible(true);
        Map<String, String> config = (Map<String, String>) field.get(null);
        config.put("AIHELP_APP_KEY", "test-key");
        config.put("AIHELP_DOMAIN", "aihelp.localhost");
        config.put("AIHELP_APP_ID", "test-app");
        host.route("aiHelp/initAndStartMsgCountListener", "{\"userConfig\":{\"userId\":\"u1\"}}");
        JSONObject ready = host.answer("aiHelp/initAndStartMsgCountListener", 5000);
        assertEquals(0, ready.getIntValue("ret"));
        assertTrue(ready.getBooleanValue("isInit"));

        host.route("aiHelp/openUI", "{\"aiHelpType\":2}");
        assertEquals(0, host.answer("aiHelp/openUI", 5000).getIntValue("ret"));
        host.route("aiHelp/openUI", "{\"aiHelpType\":3,\"operationConfig\":{\"selectIndex\":-1}}");
        assertEquals(0, host.answer("aiHelp/openUI", 5000).getIntValue("ret"));
        host.route("aiHelp/openUI", "{\"aiHelpType\":7}");
        JSONObject wrong = host.answer("aiHelp/openUI", 5000);
        assertEquals(-4, wrong.getIntValue("ret"));
        assertFalse(wrong.getString("msg").isEmpty());
    }
}
