/*
 * Observer that ignores loading and error, leaving only onSuccess abstract.
 */
package com.beltador.eki_library.model.data.observer;

public abstract class SuccessObserver<T> extends ResourceObserver<T> {

	@Override
	public void onLoading(T call) {

	}

	@Override
	public void onError(T call,String error){}

}
