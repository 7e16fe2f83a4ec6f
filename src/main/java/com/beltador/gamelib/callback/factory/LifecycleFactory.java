/*
 * Static factory that returns each lifecycle listener as ActivityLifecycleListener, building a new
 * instance per call. SetLanguageListener is package-private, so outside code can only get it here.
 */
package com.beltador.gamelib.callback.factory;

import com.beltador.gamelib.callback.ActivityLifecycleListener;

public class LifecycleFactory {

    public static ActivityLifecycleListener createSetLanguageListener() {
        return new SetLanguageListener();
    }

    public static ActivityLifecycleListener createDispatchFragmentResultListener() {
        return new DispatchFragmentResultListener();
    }

}
