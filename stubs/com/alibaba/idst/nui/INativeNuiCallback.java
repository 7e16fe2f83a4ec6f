// Stand-in for the Alibaba NUI speech SDK's callback interface (com.alibaba.idst.nui.INativeNuiCallback):
// the five callbacks AliyunASRBridge implements.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {

    /** A dialog event; kwsResult and asrResult are null unless the event carries one. */
    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    /** Fill data with up to len bytes of 16-bit mono PCM; returns the bytes written, or a negative error. */
    int onNuiNeedAudioData(byte[] data, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    /** Level of the last audio frame in dBFS (-160 for digital silence up to 0). */
    void onNuiAudioRMSChanged(float val);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
