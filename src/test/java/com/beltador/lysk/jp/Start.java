package com.beltador.lysk.jp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): launches the app under Robolectric and reads the game's lines from standard
 * input, one at a time, until "quit" or the input's end: "<route> <json>" goes to paperRouter, "call <class>.<method> <args…>"
 * calls a static bridge. What comes back is printed.
 */
public class Start {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Host.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            GameHost host = new GameHost(System.out);
            host.start();
            BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                        lines.put(line);
                    }
                } catch (Exception ignored) {
                    // end of input
                }
                lines.add("\u0004");
            }, "stdin");
            reader.setDaemon(true);
            reader.start();
            System.out.println("ready; the game's server is at " + host.server.url() + " (type $SERVER for it)");
            for (String line; !"\u0004".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
                if (line != null) {
                    try {
                        host.handle(line);
                    } catch (Exception e) {
                        System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
                    }
                }
                host.idle();
            }
        }
    }
}
