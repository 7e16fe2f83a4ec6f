/*
 * Turns a subclass's loadData/transformData pair into a one-shot Flowable of success resources.
 * Nothing is loaded until subscription. Then loadData runs on the subscribing thread, its value is
 * wrapped, emitted once and completed, and the map step unwraps it and passes it through
 * transformData.
 */
package com.beltador.eki_library.model.data.fetcher;

import com.beltador.eki_library.model.data.Resource;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

public abstract class DataBaseTransformFetcher<T, K> implements DataBaseOperate<T, K>, DataFetcher<T> {

	@Override
	public Flowable<Resource<T>> asFlowable() {
		// Flowable.create turns an exception thrown from subscribe, such as one from loadData,
		// into onError, so no success is emitted in that case.
		return Flowable.create(new FlowableOnSubscribe<Resource<K>>() {
			@Override
			public void subscribe(FlowableEmitter<Resource<K>> emitter) throws Exception {
				emitter.onNext(Resource.success(loadData()));
				emitter.onComplete();
			}
		}, BackpressureStrategy.LATEST).map(new Function<Resource<K>, Resource<T>>() {
			@Override
			public Resource<T> apply(Resource<K> kResource) throws Exception {
				// Only the data is carried over; the result is always re-wrapped as success.
				return Resource.success(transformData(kResource.getData()));
			}
		});
	}
}
