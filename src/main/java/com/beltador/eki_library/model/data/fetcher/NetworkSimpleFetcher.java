/*
 * Network fetcher whose response is already the result type, passed through unchanged.
 */
package com.beltador.eki_library.model.data.fetcher;

public abstract class NetworkSimpleFetcher<T> extends NetworkTransformFetcher<T, T> {

	@Override
	public T transformData(T t) {
		return t;
	}

}
