/*
 * Contract for network fetchers: supply the call, persist its raw value, convert it.
 */
package com.beltador.eki_library.model.data.fetcher;

import io.reactivex.Flowable;

public interface DataFetcherOperate<T, K> {

	Flowable<K> getCall();

	void saveData(K k);

	T transformData(K k);

}
