/*
 * Lazily created singleton holding the binder that receives playback commands. getBinder returns
 * DefaultAudioCtrlBinder until setBinder supplies a binder, and falls back to it again after
 * setBinder(null).
 */
package com.bratetia.x3sdk.wwise;

public class AudioCtrl {

    private static AudioCtrl Instance;

    private IAudioCtrlBinder defaultBInder = new DefaultAudioCtrlBinder();
    private IAudioCtrlBinder binder;

    public static AudioCtrl getInstance() {
        if(Instance == null){
            Instance = new AudioCtrl();
        }
        return  Instance;
    }

    public IAudioCtrlBinder getBinder() {
        return binder == null ? defaultBInder : binder;
    }

    public void setBinder(IAudioCtrlBinder binder) {
        this.binder = binder;
    }
}
