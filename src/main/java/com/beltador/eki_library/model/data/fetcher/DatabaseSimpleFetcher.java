/*
 * Database fetcher whose loaded value is already the result type, passed through unchanged.
 */
package com.beltador.eki_library.model.data.fetcher;

public abstract class DatabaseSimpleFetcher<T> extends DataBaseTransformFetcher<T, T> {

	@Override
	public T transformData(T t) {
		return t;
	}
}
