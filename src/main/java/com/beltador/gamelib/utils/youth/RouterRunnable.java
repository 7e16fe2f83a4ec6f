package com.beltador.gamelib.utils.youth;

/**
 * Runs a router's work on a pool thread, naming the thread after the route while it runs so logs
 * and stack dumps show which route it serves.
 */
public class RouterRunnable implements Runnable {

    private final String router;
    private final Runnable runnable;

    public RouterRunnable(String router, Runnable runnable) {
        this.router = router;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        String name = thread.getName();
        thread.setName("router:" + router);
        try {
            runnable.run();
        } finally {
            // Restores the pool thread's own name even when the work throws, so the next task on
            // that thread does not appear under this route.
            thread.setName(name);
        }
    }
}
