/*
 * Fallback binder that AudioCtrl uses when none is set. Its playback commands only log, Update
 * does nothing, and GetDatas returns one fixed key/value pair.
 */
package com.bratetia.x3sdk.wwise;

import android.util.Log;

public class DefaultAudioCtrlBinder implements IAudioCtrlBinder {

    private String Tag = "DefaultAudioCtrlBinder";
    /**
     * Key "test1" matches no AudioExtraDataType, so with this binder the notification keeps its
     * layout's default text and icons.
     */
    private final String[] defaultDatas = new String[]{"test1", "test2"};

    @Override
    public void Init() {
        Log.d("[Notification]", "Init");
    }

    @Override
    public void Update() {
        
    }

    @Override
    public void Play() {
        Log.d("[Notification]", "Play");
    }

    @Override
    public void Pause() {
        Log.d("[Notification]", "Pause");
    }

    @Override
    public void Stop() {
        Log.d("[Notification]", "Stop");
    }

    @Override
    public void Next() {
        Log.d("[Notification]", "Next");
    }

    @Override
    public void Prev() {
        Log.d("[Notification]", "Prev");
    }

    @Override
    public String[] GetDatas() {
        return defaultDatas;
    }
}
