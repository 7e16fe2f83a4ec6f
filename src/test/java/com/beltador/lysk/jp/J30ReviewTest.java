package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: app/review through the user plugin to the in-app review flow (the Play review stand-in). */
@RunWith(RobolectricTestRunner.class)
public class J30ReviewTest {

    @Test
    public void reviewFlowRunsWithThePlayStoreAndFailsWithoutIt() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));

        // No Play Store app on the device: the review can't be asked for.
        host.route("app/review", "{}");
        JSONObject refused = host.answer("app/review", 5000);
        // The review needs the com.android.vending package. Without it the answer is -1, and msg
        // says why.
        assertEquals(-1, refused.getIntValue("ret"));
        assertTrue(refused.getString("msg"), refused.getString("msg").contains("Play Store app is not installed"));

        // Installing that package is enough for the flow to answer "success".
        GameHost.install("com.android.vending", null);
        host.route("app/review", "{}");
        JSONObject done = host.answer("app/review", 5000);
        assertEquals(0, done.getIntValue("ret"));
        assertEquals("success", done.getString("msg"));
    }
}
