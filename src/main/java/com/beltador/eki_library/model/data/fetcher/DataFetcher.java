/*
 * Common source type: anything that can expose its result as a Flowable of Resource.
 */
package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;

public interface DataFetcher<T> {

	Flowable<Resource<T>> asFlowable();

}
