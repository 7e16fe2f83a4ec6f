/*
 * Makes sure server configuration is loaded before a request goes on. When the first request finds
 * none, it fetches the config over the network and reports the outcome through FetchSdkConfig. It
 * resumes that request only after the fetch ends, whether it succeeded or not; every other request
 * passes straight to the next stage.
 */
package com.beltador.gamelib.router.filters;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.talrarex.router.filter.RouterFilter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class PayFilter extends RouterFilter {

    /**
     * Cleared by the first request that finds no configuration and never set back, so a failed
     * fetch is not retried here.
     */
    private static volatile boolean isFirst = true;

    private boolean hasConfiguration() {
        return PCSDK.getInstance().getServerConfig() != null;
    }

    @Override
    public void process(String router, String cb) {
        if (isFirst && !hasConfiguration()) {
            isFirst = false;
            RetrofitClient.create(ServerConfigApi.class)
                    .getConfig()
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<ConfigResult>() {
                        @Override
                        public void onComplete() {
                            // The held request resumes on completion, and on error after the
                            // failure event is dispatched.
                            source.process(router, cb);
                        }

                        @Override
                        public void onError(Throwable e) {
                            FetchSdkConfig.getInstance().dispatchEvent(FetchSdkConfig.Status.FAILED, e);
                            source.process(router, cb);
                        }

                        @Override
                        public void onNext(ConfigResult t) {
                            // Reports the fetched config; the held request resumes later in
                            // onComplete.
                            FetchSdkConfig.getInstance().dispatchEvent(FetchSdkConfig.Status.SUCCESS, t);
                        }
                    });
            return;
        }
        // Requests that arrive while the fetch is still running also continue here without waiting
        // for it.
        source.process(router, cb);
    }
}
