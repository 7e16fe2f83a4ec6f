package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltador.gamelib.PCSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The init answer goes out once both the init result and the game's url are there, whichever comes last. */
@RunWith(RobolectricTestRunner.class)
public class InitAnswerTest {

    @Test
    public void initAnswerWaitsForWhicheverOfResultAndUrlComesLast() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        // The store's setup gives the init result at start; it waits for the game's url.
        host.idle();
        assertTrue(host.messages.stream().noneMatch(line -> line.contains("game/init")));
        PCSDK sdk = PCSDK.getInstance();
        // Setting the url flag releases the stored result, within the short 1000 ms wait.
        sdk.setSetUrl(true);
        assertEquals(0, host.answer("game/init", 1000).getIntValue("ret"));

        // Once the url is there, a later result goes out at once.
        sdk.initCallback(-101, "billing unavailable");
        assertEquals(-101, host.answer("game/init", 1000).getIntValue("ret"));
    }
}
