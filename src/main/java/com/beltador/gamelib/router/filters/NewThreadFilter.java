/*
 * Runs the next stage on a pooled worker thread instead of the caller's thread.
 */
package com.beltador.gamelib.router.filters;

import com.beltador.gamelib.utils.youth.RouterRunnable;
import com.talrarex.router.filter.RouterFilter;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NewThreadFilter extends RouterFilter {

    /**
     * A SynchronousQueue holds no tasks, so each task reuses an idle thread or starts a new one;
     * idle threads exit after five minutes.
     */
    Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            5L, TimeUnit.MINUTES,
            new SynchronousQueue<>()
    );

    @Override
    public void process(String router, String cb) {
        executor.execute(new RouterRunnable(router, ()-> source.process(router, cb)));
    }
}
