/*
 * Process-wide singleton that hands identifier values, each tagged with one of the TYPE_ strings,
 * to every registered listener. Registration uses a lock-free concurrent queue. dispatch is
 * synchronized, so two dispatches never interleave. Each dispatch calls listeners on the caller's
 * thread, in registration order.
 */
package com.beltador.gamelib.utils.tlog.api;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TLogIdManager {
    private static final TLogIdManager INSTANCE = new TLogIdManager();
    public static final String TYPE_GAID = "gaid";
    public static final String TYPE_IDFA = "idfa";
    public static final String TYPE_OAID = "oaid";
    public static final String TYPE_CAID = "caid";
    public static final String TYPE_ANDROID = "android";
    public static final String TYPE_APPSFLYER = "appsflyer";
    public static final String TYPE_FIREBASE = "firebase";
    public static final String TYPE_BOX = "box";

    private TLogIdManager() {

    }

    public static TLogIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Iteration is weakly consistent: a listener added or removed during a dispatch may or may not
     * be called. Registering the same listener twice makes it receive each id twice.
     */
    private final ConcurrentLinkedQueue<IdDispatcher> queue = new ConcurrentLinkedQueue<>();

    public synchronized void dispatch(String type, String id) {
        for (IdDispatcher dispatcher : queue) {
            dispatcher.onIdReceived(type, id);
        }
    }

    public void register(IdDispatcher dispatcher) {
        queue.add(dispatcher);
    }

    public void unregister(IdDispatcher dispatcher) {
        // Removes a single occurrence, so a listener registered twice stays registered once.
        queue.remove(dispatcher);
    }

    public interface IdDispatcher {
        void onIdReceived(String type, String id);
    }
}
