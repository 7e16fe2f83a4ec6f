package com.beltador.gamelib.ui.webview.js.command;

import com.beltador.gamelib.ui.webview.js.JsCommand;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseJsCommand implements JsCommand {

    /**
     * Each command instance owns its own pool. With core size 0 and an unbounded queue, tasks run
     * one at a time, and the thread exits after two idle minutes.
     */
    private Executor executor = new ThreadPoolExecutor(
            0,
            5,
            2L,
            TimeUnit.MINUTES,
            new LinkedBlockingQueue<>()
    );

    /**
     * Runs the task on the pool rather than the caller's thread.
     */
    protected void io(Runnable runnable) {
        executor.execute(runnable);
    }

}
