package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: device/isEmulator answers on its own thread with {ret, isEmulator}. */
@RunWith(RobolectricTestRunner.class)
public class J44EmulatorTest {

    @Test
    public void isEmulatorAnswers() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        host.init();
        host.route("device/isEmulator", "{}");
        // The answer comes from a separate thread, so this route is given 10 s instead of 5.
        JSONObject answer = host.answer("device/isEmulator", 10000);
        assertEquals(0, answer.getIntValue("ret"));
        // fastjson reads a missing key as false, so the key is checked on its own first.
        assertTrue(answer.containsKey("isEmulator"));
        // Robolectric's build is the SDK's "robolectric" one with no light sensor: it counts as an emulator.
        assertTrue(answer.getBooleanValue("isEmulator"));
    }
}
