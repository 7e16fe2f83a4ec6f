/*
 * Wraps one permission compliance request to the router as an RxJava Observable that emits a
 * single Compliance value. Each subscription builds a JSON body holding the permission, gives the
 * observer a RouterCallbackObserver as its Disposable, then calls the router with that same object
 * as the callback. The callback parses the response and ends the stream either with onNext then
 * onComplete, or with onError.
 */
package com.beltador.gamelib.rx;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.model.bean.request.Compliance;
import com.beltador.gamelib.router.interceptor.RouterCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CompliancePermissionObservable extends Observable<Compliance> {

    String permission;

    public CompliancePermissionObservable(String permission) {
        this.permission = permission;
    }

    public static Observable<Compliance> create(String permission) {
        return new CompliancePermissionObservable(permission);
    }

    @Override
    protected void subscribeActual(Observer<? super Compliance> observer) {
        JSONObject params = new JSONObject();
        params.put("permission", permission);
        RouterCallbackObserver routerCallbackObserver = new RouterCallbackObserver(observer);
        // onSubscribe must reach the observer before any other signal, so it is called before the
        // router request that may answer through the callback.
        observer.onSubscribe(routerCallbackObserver);
        PCRouter.router("papersdk://api/permission/compliancerequest", params.toJSONString(), routerCallbackObserver);
    }

    /**
     * Serves as both the router callback and the observer's Disposable, so the isDispose flag is
     * shared between the two roles.
     */
    private static class RouterCallbackObserver implements RouterCallback, Disposable {

        boolean isDispose = false;
        Observer<? super Compliance> source;

        public RouterCallbackObserver(Observer<? super Compliance> source) {
            this.source = source;
        }

        @Override
        public void dispose() {
            isDispose = true;
        }

        @Override
        public boolean isDisposed() {
            return isDispose;
        }

        @Override
        public void onRouterResult(String action, String response) {
            Compliance result;
            // Only a RuntimeException from parsing goes to onError; a successful parse yields
            // exactly one onNext followed by onComplete.
            try {
                result = JSON.parseObject(response, Compliance.class);
            } catch (RuntimeException e) {
                source.onError(e);
                dispose();
                return;
            }
            source.onNext(result);
            source.onComplete();
            dispose();
        }
    }
}
