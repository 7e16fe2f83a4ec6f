// Stand-in for the Alibaba NUI speech SDK's constants (com.alibaba.idst.nui.Constants): only the values
// AliyunASRBridge and the stand-in NativeNui use. The bridge sends AudioState and NuiEvent ordinals to Unity,
// so the C# side must use the order written here.
package com.alibaba.idst.nui;

public class Constants {

    /** What NativeNui asks of the app's recorder. */
    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    /** Dialog events passed to INativeNuiCallback.onNuiEventCallback. */
    public enum NuiEvent {
        EVENT_VAD_START,
        EVENT_VAD_TIMEOUT,
        EVENT_VAD_END,
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_SENTENCE_END,
        EVENT_ASR_ERROR
    }

    /** Voiceprint events; the stand-in has no voiceprint service and sends none. */
    public enum NuiVprEvent {
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }

    /** TYPE_P2T: push to talk, the dialog listens from startDialog until stopDialog or the end of a sentence. */
    public enum VadMode {
        TYPE_P2T
    }
}
