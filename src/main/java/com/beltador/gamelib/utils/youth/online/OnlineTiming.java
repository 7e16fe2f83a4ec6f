/*
 * Static facade whose event methods forward to the lazily created OnlineTimingImpl.instance(), so
 * the first of them to be called runs its setup. setReportPeriod instead sets the shared period
 * directly and creates nothing.
 */
package com.beltador.gamelib.utils.youth.online;

public class OnlineTiming {

    private OnlineTiming() {
    }

    public static IOnlineTiming getInstance() {
        return OnlineTimingImpl.instance();
    }

    public static void onBackground() {
        getInstance().onBackground();
    }

    public static void onEnterGame() {
        getInstance().onEnterGame();
    }

    public static void onExitGame() {
        getInstance().onExitGame();
    }

    public static void onForeground() {
        getInstance().onForeground();
    }

    public static void onLogin() {
        getInstance().onLogin();
    }

    public static void onLogout() {
        getInstance().onLogout();
    }

    public static void onStartTiming() {
        getInstance().onStartTiming();
    }

    public static void onStopTiming() {
        getInstance().onStopTiming();
    }

    /**
     * Throws for millis <= 0; a new value applies to the next normal timer created, not to one
     * already running.
     */
    public static void setReportPeriod(long millis) {
        OnlineTimingImpl.setReportPeriod(millis);
    }

}
