package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;

import com.beltador.gamelib.PCRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: how the router answers what it can't serve. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * An unknown route and a null route are both answered with ret -9, and a handler that throws
     * is answered with -4, so a caller always gets a reply.
     */
    @Test
    public void unknownRouteThrowingHandlerAndNullUrlAreAnswered() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();

        host.route("no/such/route", "{}");
        assertEquals(-9, host.answer("no/such/route", 5000).getIntValue("ret"));

        // game/update parses its JSON: a broken one makes the handler throw, which is answered -4.
        host.route("game/update", "{\"region\":");
        assertEquals(-4, host.answer("game/update", 5000).getIntValue("ret"));

        // A null route is answered under the key "null", which is what the next line waits for.
        PCRouter.router(null, "{}");
        assertEquals(-9, host.answer("null", 5000).getIntValue("ret"));
    }
}
