/*
 * Callbacks supplied through Entry.SetAudioCtrlBinder; Update runs on each timer tick.
 */
package com.bratetia.x3sdk.wwise;

public interface IAudioCtrlBinder {
    String[] GetDatas();
    void Init();
    void Next();
    void Pause();
    void Play();
    void Prev();
    void Stop();
    void Update();
}
