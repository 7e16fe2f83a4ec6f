/*
 * Runs a Geetest captcha check as an RxJava Observable of JiYanEvent. create first calls
 * captchaInit on the server; an error result or a pass is emitted at once, and otherwise the raw
 * init JSON is kept in data and this same object is subscribed on the main thread. subscribeActual
 * then configures GT3GeetestUtils, registers a JiYanObserver as its listener and starts the custom
 * flow. The observer hands the init data to the SDK on button click, sends the dialog result to
 * captchaVerify, and turns the SDK callbacks into events. When the SDK classes are absent, one
 * default event is emitted instead.
 */
package com.beltador.gamelib.utils.risk.geetest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.GT3LoadImageView;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.CaptchaInitResult;
import com.beltador.gamelib.model.event.JiYanEvent;
import com.beltador.gamelib.utils.Results;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JiYanObservable extends Observable<JiYanEvent> {

    /**
     * Collects the request parameters; channel starts as CHANNEL and handle as 0. Only builder()
     * creates it, and build() returns the chain made by create.
     */
    public static class Builder {

        public static final String CHANNEL = "3";
        private final Context context;
        private String channel = CHANNEL;
        private String nid;
        private String account;
        private String phone;
        private String extra;
        private int handle;
        private String data;

        private Builder(Context context) {
            this.context = context;
        }

        public Observable<JiYanEvent> build() {
            return new JiYanObservable(this).create();
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setHandle(int handle) {
            this.handle = handle;
            return this;
        }

        public Builder setNid(String nid) {
            this.nid = nid;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final String channel;
    private final String nid;
    private final String account;
    private final String phone;
    private final String extra;
    private final int handle;
    /**
     * Not final because create overwrites it with the init response before subscribing, and
     * onButtonClick later reads it.
     */
    private String data;
    private Context context;
    /**
     * Both are rebuilt on every subscription, so these fields hold the most recent ones.
     */
    private GT3GeetestUtils utils;
    private GT3ConfigBean bean;

    private JiYanObservable(Builder builder) {
        this.context = builder.context;
        this.channel = builder.channel;
        this.nid = builder.nid;
        this.account = builder.account;
        this.phone = builder.phone;
        this.extra = builder.extra;
        this.handle = builder.handle;
        this.data = builder.data;
    }

    private Observable<JiYanEvent> create() {
        // Without the Geetest SDK classes, no server call is made and one default event is
        // emitted.
        if (!JiYanUtil.hasGeetestEnv()) {
            return Observable.just(new JiYanEvent());
        }
        // The init request runs on the io scheduler, and its result is handled on the main thread.
        return RetrofitClient.create(UserApi.class)
                .captchaInit(channel, nid, account, phone, extra, handle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> {
                    // There are three outcomes: an error result copied into one event, a pass that
                    // emits an empty event, or a captcha that is still needed.
                    CaptchaInitResult result = JSON.parseObject(data, CaptchaInitResult.class);
                    if (Results.isError(result)) {
                        JiYanEvent event = new JiYanEvent();
                        Results.assign(event, result);
                        return Observable.just(event);
                    } else if (result.pass) {
                        return Observable.just(new JiYanEvent());
                    } else {
                        // 需要人机验证时，保存初始化数据并在主线程启动极验流程
                        this.data = data;
                        // Returning this makes flatMap subscribe to the object itself, which
                        // triggers subscribeActual; data must be set first because onButtonClick
                        // reads it.
                        return this.subscribeOn(AndroidSchedulers.mainThread());
                    }
                });
    }

    @Override
    protected void subscribeActual(Observer<? super JiYanEvent> observer) {
        //初始化极验
        utils = new GT3GeetestUtils(context);
        // A fresh config is made per subscription; pattern 1 and the NODE_CHINA service node are
        // passed to the SDK unchanged.
        bean = new GT3ConfigBean();
        bean.setPattern(1);
        // 点击灰色区域不关闭
        bean.setCanceledOnTouchOutside(false);
        bean.setLang(null);
        // 超时时间，单位毫秒
        bean.setTimeout(5000);
        bean.setWebviewTimeout(5000);
        bean.setGt3ServiceNode(GT3ServiceNode.NODE_CHINA);

        GT3LoadImageView loadImageView = new GT3LoadImageView(context);
        loadImageView.setLoadViewWidth(48);
        loadImageView.setLoadViewHeight(48);
        bean.setLoadImageView(loadImageView);

        // One JiYanObserver serves as both the SDK listener and the Disposable handed downstream,
        // so disposing it both stops further events and tears down the utils.
        JiYanObserver d = new JiYanObserver(this, observer, utils, bean);
        bean.setListener(d);
        utils.init(bean);

        // onSubscribe comes before startCustomFlow, as the Rx contract requires onSubscribe before
        // any onNext that a callback might send.
        observer.onSubscribe(d);
        //开启自定义流程，结果通过 onSuccess、onFailed、onClosed 等回调返回
        utils.startCustomFlow();
    }

    /**
     * Bridges GT3Listener callbacks to the downstream observer. It sends onNext from the SDK
     * callbacks and onError when a verify request fails, and it never calls onComplete.
     */
    static class JiYanObserver extends GT3Listener implements Disposable {

        /**
         * Set by dispose; onFailed, onSuccess and onClosed check it before emitting.
         */
        boolean isDisposed;
        final JiYanObservable param;
        final Observer<? super JiYanEvent> observer;
        /**
         * Holds the captchaVerify subscriptions, so dispose also cancels a pending verify request.
         */
        CompositeDisposable disposable = new CompositeDisposable();

        /**
         * Main-looper handler shared by all instances and used to run SDK teardown on the UI
         * thread.
         */
        private static final Handler H = new Handler(Looper.getMainLooper());

        private static void uiThread(Runnable runnable) {
            H.post(runnable);
        }

        private static void uiThread(Runnable runnable, long delayMillis) {
            H.postDelayed(runnable, delayMillis);
        }

        final GT3ConfigBean bean;
        final GT3GeetestUtils utils;
        /**
         * Server result of a failed verify, kept so onFailed can report it in place of the SDK
         * error; it is cleared before each verify.
         */
        private BaseSvrResult captchaVerifyResult;

        public JiYanObserver(JiYanObservable param, Observer<? super JiYanEvent> observer, GT3GeetestUtils utils, GT3ConfigBean bean) {
            this.param = param;
            this.observer = observer;
            this.utils = utils;
            this.bean = bean;
        }

        @Override
        public void dispose() {
            isDisposed = true;
            // destory is posted rather than called, so teardown runs on the main thread even when
            // dispose comes from another thread.
            uiThread(utils::destory);
            disposable.dispose();
        }


        @Override
        public boolean isDisposed() {
            return isDisposed;
        }

        @Override
        public void onButtonClick() {
            // Passes the saved init response to the SDK as its api1 JSON and then asks it to fetch
            // the challenge; if data does not parse, obj stays null and null is passed.
            JSONObject obj = null;
            try {
                obj = new JSONObject(param.data);
            } catch (JSONException e) {
            }
            bean.setApi1Json(obj);
            utils.getGeetest();
        }

        @Override
        public void onDialogReady(String s) {
            super.onDialogReady(s);
        }

        @Override
        public void onDialogResult(String s) {
            // Flattens the SDK result into string values and drops null entries, so
            // {"a":1,"b":null} becomes {a="1"}.
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(s);
            HashMap<String, String> map = new HashMap<>();
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
            // Cleared so a failure saved by an earlier attempt is not reported by onFailed.
            captchaVerifyResult = null;
            Disposable d = RetrofitClient.create(UserApi.class)
                    .captchaVerify(param.channel, param.nid, param.account, param.phone, map, param.handle)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(captchaVerifyResult -> {
                        // The lambda parameter shadows the field, hence this. on the assignment;
                        // the result is saved before showFailedDialog so onFailed can read it.
                        if (Results.isSuccess(captchaVerifyResult)) {// 后台直接验证成功
                            utils.showSuccessDialog();
                        } else {
                            this.captchaVerifyResult = captchaVerifyResult;
                            utils.showFailedDialog();
                        }
                    }, throwable -> {
                        // A network or parse failure of the verify request ends the stream with
                        // onError.
                        observer.onError(throwable);
                    });
            disposable.add(d);
        }

        @Override
        public void onFailed(GT3ErrorBean gt3ErrorBean) {
            // Reports the saved server verify result if there is one; otherwise it emits code -1
            // with the error bean's text.
            if (!isDisposed()) {
                if (captchaVerifyResult != null) {
                    observer.onNext(Results.assign(new JiYanEvent(), captchaVerifyResult));
                } else {
                    observer.onNext(Results.error(new JiYanEvent(), -1, gt3ErrorBean.toString()));
                }
            }
        }

        @Override
        public void onReceiveCaptchaCode(int i) {
        }

        @Override
        public void onStatistics(String s) {

        }

        @Override
        public void onSuccess(String s) {
            if (!isDisposed()) observer.onNext(Results.success(new JiYanEvent(), "success"));
        }

        public void onClosed(int i) {
            // A closed dialog is reported as an error event with -1 and the SDK's number in the
            // message.
            if (!isDisposed()) observer.onNext(Results.error(new JiYanEvent(), -1, "closed, num=" + i));
        }
    }
}
