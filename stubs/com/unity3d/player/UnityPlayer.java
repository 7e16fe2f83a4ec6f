// Stand-in for Unity's player view (com.unity3d.player.UnityPlayer): the engine itself is not rebuilt.
// It is a plain FrameLayout that shows, keeps the activity the game runs in, owns the soft-input dialog that
// UnityKeyboardMgr reaches by reflection, and hands every UnitySendMessage to the listeners that the start
// and the tests register, as the game's scripts would receive it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    /** What the game receives: one call of UnitySendMessage. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static Activity currentActivity;

    private static final List<MessageListener> LISTENERS = new CopyOnWriteArrayList<>();

    private final k mSoftInputDialog;

    private boolean mResumed;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(20, 24, 40));
        mSoftInputDialog = new k(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        for (MessageListener listener : LISTENERS) {
            listener.onMessage(gameObject, method, message);
        }
    }

    public static void addMessageListener(MessageListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeMessageListener(MessageListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Only records the state; Unity's player resumes and pauses the engine here.
     */
    public void resume() {
        mResumed = true;
    }

    public void pause() {
        mResumed = false;
    }

    public boolean isResumed() {
        return mResumed;
    }
}
