/*
 * Gives every callback an empty body, so a subclass overrides only the events it needs and the
 * other calls have no effect.
 */
package com.beltador.compat.inters.impl;

import com.beltador.compat.inters.OnFetchConfigListener;

/**
 * 简单的拉取配置监听器实现
 */
public class SimpleOnFetchConfigListener implements OnFetchConfigListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onFetched(String payload, boolean isVerifySign) {

    }

    @Override
    public void onRetry(String payload, Throwable throwable) {

    }

    @Override
    public void onSuccess(String payload) {

    }

    @Override
    public void onFailed(Throwable throwable) {

    }

    @Override
    public void onFinish(String payload, Throwable throwable) {

    }

}
