/*
 * Base callback whose handlers all do nothing, so subclasses override only the ones they need.
 * post runs the task at once on the calling thread.
 */
package com.beltador.oss.callback;

public class OssCallback<T> {
    public void onNext(T response) throws Exception {
    }

    public void onError(Throwable t) {
    }

    public void onComplete() {
    }

    public void post(Runnable runnable) {
        runnable.run();
    }
}
