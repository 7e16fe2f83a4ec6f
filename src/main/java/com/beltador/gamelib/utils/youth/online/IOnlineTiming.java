/*
 * Lifecycle and timing events that start or stop online-time reporting, implemented by
 * OnlineTimingImpl.
 */
package com.beltador.gamelib.utils.youth.online;

public interface IOnlineTiming {

    void onBackground();

    void onEnterGame();

    void onExitGame();

    void onForeground();

    void onLogin();

    void onLogout();

    void onStartTiming();

    void onStopTiming();

}
