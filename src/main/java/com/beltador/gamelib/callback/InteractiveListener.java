package com.beltador.gamelib.callback;

/**
 * Receives every message the SDK sends to the game (a CallBackEntity JSON string).
 */
public interface InteractiveListener {

    /**
     * Called once per message; parse result as a CallBackEntity JSON string.
     */
    void onResult(String result);
}
