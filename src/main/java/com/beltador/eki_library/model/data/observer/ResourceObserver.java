/*
 * Callback base for the states of a request: loading, success, error, plus an optional return
 * hook.
 */
package com.beltador.eki_library.model.data.observer;

public abstract class ResourceObserver<T> {

    /**
     * Empty by default, so subclasses override it only when needed.
     */
    public void onReturn(T call){

    }

    public abstract void onLoading(T call);

    public abstract void onSuccess(T t);

    public abstract void onError(T call, String error);


}
