/*
 * Bridges RxJava streams into MutableLiveData of Resource. The work runs on the io scheduler and
 * results are observed on the Android main thread. Each emitted resource is posted as is, and a
 * stream error becomes an error resource carrying the throwable's message and null data. startLoad
 * posts a loading state first, so the same LiveData can move through loading to success or error.
 */
package com.beltador.eki_library.model.networkTool;

import android.arch.lifecycle.MutableLiveData;

import com.beltador.eki_library.model.data.Resource;
import com.beltador.eki_library.model.data.fetcher.DataFetcher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LiveDataPoster {


    /**
     * asFlowable is called here, so a fetcher's work begins only when fromFlowable subscribes.
     */
    public static <T> void fromDataFetcher(MutableLiveData<Resource<T>> data, DataFetcher<T> dataFetcher) {
        fromFlowable(data, dataFetcher.asFlowable());
    }

    public static <T> void fromFlowable(MutableLiveData<Resource<T>> data, Flowable<Resource<T>> flowable){
        flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Resource<T>>() {
                    @Override
                    public void accept(Resource<T> tResource) throws Exception {
                        // postValue hands the value to the main thread; if several are posted
                        // before it runs, observers see only the latest.
                        data.postValue(tResource);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error resource carries only the message; the throwable itself and
                        // its stack are not kept.
                        data.postValue(Resource.<T>error(throwable.getMessage(), null));
                    }
                });
    }

    public static <T> void startLoad(MutableLiveData<Resource<T>> data){
        // Loading carries no data, so observers of this state must handle a null payload.
        data.postValue(Resource.<T>loading(null));
    }
}
