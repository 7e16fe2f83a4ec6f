/*
 * Observer that ignores the loading state; only onSuccess and onError remain abstract.
 */
package com.beltador.eki_library.model.data.observer;

public abstract class SuccessAndErrorObserver<T> extends ResourceObserver<T> {

	@Override
	public void onLoading(T call) {

	}

}
