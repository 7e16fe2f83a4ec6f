/*
 * Wraps each value emitted by getCall as a success Resource after transformData, and hands a copy
 * of the raw value to saveData on the io scheduler. Saving runs as a separate task that the stream
 * does not wait for, so subscribers may get data before it is stored.
 */
package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public abstract class NetworkTransformFetcher<T, K> implements DataFetcher<T>, DataFetcherOperate<T, K> {

	@Override
	public Flowable<Resource<T>> asFlowable() {
		return getCall()
        		.doOnNext(new Consumer<K>() {
					@Override
					public void accept(K k) throws Exception {
						// scheduleDirect queues the save and returns at once; the item continues
						// downstream without waiting.
						Schedulers.io().scheduleDirect(new Runnable() {
							@Override
							public void run() {
								try{
									saveData(k);
								}catch (Exception e){
									// A failing save is only printed and does not reach the
									// stream's error path.
									e.printStackTrace();
								}

							}
						});
					}
				})
        		.map(new Function<K, Resource<T>>() {
					@Override
					public Resource<T> apply(K k) throws Exception {
						return Resource.success(transformData(k));
					}
				});
	}

	/**
	 * Persisting is optional: the default does nothing, so subclasses override only when they
	 * store responses.
	 */
	@Override
	public void saveData(K k) {
	}
}
