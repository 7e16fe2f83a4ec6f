package com.beltador.gamelib.internal;

import com.beltador.gamelib.utils.FetchSdkConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Passes fetch-config events on to a list of registered listeners, while itself acting as one
 * listener. Every method synchronizes on the instance, so adding, lookups and dispatch never
 * overlap. onEvent forwards each event to the listeners in the order they were added and drops any
 * null entries it finds. contains checks either for the same instance by identity or for a
 * listener whose runtime class equals the given type.
 */
public class OnFetchSdkConfigEventListener implements FetchSdkConfig.OnFetchListener {

    private final ArrayList<FetchSdkConfig.OnFetchListener> onFetchListeners = new ArrayList<>();

    /**
     * Null is ignored, but duplicates are not, so a listener added twice receives each event
     * twice.
     */
    synchronized public void add(FetchSdkConfig.OnFetchListener listener) {
        if (listener != null) {
            onFetchListeners.add(listener);
        }
    }

    synchronized public boolean contains(FetchSdkConfig.OnFetchListener listener) {
        for (FetchSdkConfig.OnFetchListener item : onFetchListeners) {
            if (item == listener)
                return true;
        }
        return false;
    }

    synchronized public boolean contains(Class<? extends FetchSdkConfig.OnFetchListener> type) {
        for (FetchSdkConfig.OnFetchListener item : onFetchListeners) {
            // Exact class comparison: an instance of a subclass of type does not match.
            if (item != null && item.getClass() == type) {
                return true;
            }
        }
        return false;
    }


    @Override
    synchronized public void onEvent(FetchSdkConfig.Status status, Object value) {
        Iterator<FetchSdkConfig.OnFetchListener> iterator = onFetchListeners.iterator();
        while (iterator.hasNext()) {
            FetchSdkConfig.OnFetchListener item = iterator.next();
            if (item == null) {
                iterator.remove();
                continue;
            }
            // Each listener runs on the caller's thread while this object's monitor is held.
            item.onEvent(status, value);
        }
    }
}
