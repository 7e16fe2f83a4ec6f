/*
 * Lets JS command subclasses hand work to a background executor.
 */
package com.beltador.gamelib.ui.webview.js.command;

import com.beltador.gamelib.ui.webview.js.JsCommand;
import com.beltador.gamelib.utils.ThreadPoolUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class BaseJsCommand implements JsCommand {

    /**
     * An instance field, so each command object builds its own pool.
     */
    private Executor executor = ThreadPoolUtil.newExecutor(
            5,
            5,
            2L,
            TimeUnit.MINUTES,
            new LinkedBlockingQueue<>(),
            Executors.defaultThreadFactory(),
            true
    );

    /**
     * Returns at once; the runnable runs later on a pool thread.
     */
    protected void io(Runnable runnable) {
        executor.execute(runnable);
    }

}
