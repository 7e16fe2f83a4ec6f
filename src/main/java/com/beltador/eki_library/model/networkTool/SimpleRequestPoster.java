/*
 * Fire-and-forget request helper: subscribes a Flowable on the io scheduler and delivers results
 * on the Android main thread. The shorter overloads fill in empty consumers, so with them results
 * and errors are dropped silently.
 */
package com.beltador.eki_library.model.networkTool;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class SimpleRequestPoster {

    public static <T> void commit(Flowable<T> flowable) {
        commit(flowable, Functions.<T>emptyConsumer());
    }

    public static <T> void commit(Flowable<T> flowable , Consumer<T> next) {
        // An explicit empty error consumer means errors are ignored rather than raised as
        // unhandled.
        commit(flowable, next, Functions.<Throwable>emptyConsumer());
    }

    public static <T> void commit(Flowable<T> flowable, Consumer<T> next, Consumer<? super Throwable> error){
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }
}
