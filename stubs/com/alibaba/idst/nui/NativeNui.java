// Stand-in for the Alibaba NUI speech SDK's engine (com.alibaba.idst.nui.NativeNui). The real SDK streams the
// audio to Alibaba's speech server, which these machines can't reach, so this one recognises nothing itself:
// - initialize/setParams check and keep the JSON settings; no connection is made.
// - startDialog opens the app's recorder (AudioState.STATE_OPEN) and pulls 20 ms frames of 16-bit mono PCM through
//   onNuiNeedAudioData on a thread of its own, reporting each frame's level (onNuiAudioRMSChanged, dBFS).
// - A frame louder than -40 dBFS counts as speech (EVENT_VAD_START). After speech, nls_config.max_sentence_silence ms
//   (default 800) of quiet end the sentence: EVENT_VAD_END, STATE_PAUSE, then EVENT_ASR_ERROR with
//   ERROR_SERVER_UNREACHABLE, since only the server could tell what was said.
// - If no speech comes within nls_config.max_start_silence ms (default 10000), the dialog ends as quiet audio does:
//   EVENT_VAD_TIMEOUT, STATE_PAUSE, then EVENT_ASR_RESULT (finish, code 0) with an empty result text.
// - stopDialog cancels: the thread stops, STATE_PAUSE is sent on the caller's thread before stopDialog returns, and
//   no result follows. release stops a running dialog and closes the recorder (STATE_CLOSE).
// - A negative onNuiNeedAudioData ends the dialog with EVENT_ASR_ERROR and ERROR_AUDIO.
// Return codes are this stand-in's own: 0 success, the ERROR_* values below otherwise.
package com.alibaba.idst.nui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NativeNui {
    private static final String TAG = "NativeNui";

    private static final int ERROR_INVALID_PARAMS = 1;
    private static final int ERROR_NOT_INITIALIZED = 2;
    private static final int ERROR_DIALOG_RUNNING = 3;
    private static final int ERROR_SERVER_UNREACHABLE = 4;
    private static final int ERROR_AUDIO = 5;

    private static final float SPEECH_DBFS = -40f;
    private static final int FRAME_MS = 20;

    private final Object lock = new Object();
    private INativeNuiCallback callback;
    private boolean initialized;
    private int sampleRate = 16000;
    private int maxSentenceSilenceMs = 800;
    private int maxStartSilenceMs = 10000;

    private Thread dialogThread;
    /** True from startDialog until the dialog ends (by itself, by stopDialog or by release). */
    private boolean listening;
    private volatile boolean stopRequested;

    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        if (callback == null || parameters == null) {
            return ERROR_INVALID_PARAMS;
        }
        try {
            JSONObject params = new JSONObject(parameters);
            String workspace = params.optString("workspace", "");
            if (workspace.isEmpty() || !new File(workspace).isDirectory()) {
                Log.e(TAG, "workspace is not a folder: " + workspace);
                return ERROR_INVALID_PARAMS;
            }
            if (params.optString("url", "").isEmpty()) {
                Log.e(TAG, "no url");
                return ERROR_INVALID_PARAMS;
            }
        } catch (JSONException e) {
            Log.e(TAG, "initialize: bad JSON", e);
            return ERROR_INVALID_PARAMS;
        }
        stopDialogInternal(false);
        synchronized (lock) {
            this.callback = callback;
            initialized = true;
        }
        Log.i(TAG, "initialized (level " + level + ")");
        return 0;
    }

    /** Reads nls_config.sample_rate, max_sentence_silence and max_start_silence when present. */
    public int setParams(String params) {
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            try {
                JSONObject nls = new JSONObject(params).optJSONObject("nls_config");
                if (nls != null) {
                    sampleRate = nls.optInt("sample_rate", sampleRate);
                    maxSentenceSilenceMs = nls.optInt("max_sentence_silence", maxSentenceSilenceMs);
                    maxStartSilenceMs = nls.optInt("max_start_silence", maxStartSilenceMs);
                }
                if (sampleRate <= 0) {
                    sampleRate = 16000;
                    return ERROR_INVALID_PARAMS;
                }
                return 0;
            } catch (JSONException | NullPointerException e) {
                return ERROR_INVALID_PARAMS;
            }
        }
    }

    public int startDialog(Constants.VadMode mode, String dialogParams) {
        final INativeNuiCallback cb;
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            if (listening) {
                return ERROR_DIALOG_RUNNING;
            }
            listening = true;
            stopRequested = false;
            cb = callback;
        }
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        Thread thread = new Thread(() -> listen(cb), "nui_dialog");
        synchronized (lock) {
            dialogThread = thread;
        }
        thread.start();
        return 0;
    }

    /** Cancels a running dialog; STATE_PAUSE is sent before this returns. */
    public int stopDialog() {
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
        }
        stopDialogInternal(true);
        return 0;
    }

    public int release() {
        final INativeNuiCallback cb;
        synchronized (lock) {
            if (!initialized) {
                return ERROR_NOT_INITIALIZED;
            }
            cb = callback;
        }
        stopDialogInternal(false);
        synchronized (lock) {
            initialized = false;
            callback = null;
        }
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        return 0;
    }

    private void stopDialogInternal(boolean notifyPause) {
        final Thread thread;
        final boolean wasListening;
        final INativeNuiCallback cb;
        synchronized (lock) {
            wasListening = listening;
            listening = false;
            stopRequested = true;
            thread = dialogThread;
            dialogThread = null;
            cb = callback;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (wasListening && notifyPause && cb != null) {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        }
    }

    /** Claims the end of the dialog for the listening thread; false when stopDialog or release came first. */
    private boolean endByItself() {
        synchronized (lock) {
            if (!listening || stopRequested) {
                return false;
            }
            listening = false;
            return true;
        }
    }

    private void listen(INativeNuiCallback cb) {
        final int rate;
        final int sentenceSilence;
        final int startSilence;
        synchronized (lock) {
            rate = sampleRate;
            sentenceSilence = maxSentenceSilenceMs;
            startSilence = maxStartSilenceMs;
        }
        byte[] frame = new byte[rate * FRAME_MS / 1000 * 2];
        double audioMs = 0;
        double quietMs = 0;
        boolean speech = false;
        while (!stopRequested) {
            int n = cb.onNuiNeedAudioData(frame, frame.length);
            if (n < 0) {
                if (endByItself()) {
                    Log.e(TAG, "audio read failed: " + n);
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_AUDIO, 0, null, null);
                }
                return;
            }
            if (n < 2) {
                try {
                    Thread.sleep(FRAME_MS / 2);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            if (stopRequested) {
                return;
            }
            float db = levelDbfs(frame, n);
            cb.onNuiAudioRMSChanged(db);
            double frameMs = (n / 2) * 1000.0 / rate;
            audioMs += frameMs;
            if (db > SPEECH_DBFS) {
                quietMs = 0;
                if (!speech) {
                    speech = true;
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_START, 0, 0, null, null);
                }
            } else {
                quietMs += frameMs;
            }
            if (speech && quietMs >= sentenceSilence) {
                if (endByItself()) {
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_END, 0, 0, null, null);
                    cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_SERVER_UNREACHABLE, 0, null, null);
                }
                return;
            }
            if (!speech && quietMs >= startSilence) {
                if (endByItself()) {
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_TIMEOUT, 0, 0, null, null);
                    cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
                    String text = "{\"payload\":{\"result\":\"\",\"duration\":" + Math.round(audioMs) + "}}";
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, new AsrResult(true, 0, text));
                }
                return;
            }
        }
    }

    /** RMS level of n bytes of 16-bit little-endian PCM, in dBFS (-160 for silence). */
    private static float levelDbfs(byte[] pcm, int n) {
        int samples = n / 2;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1e-8) {
            return -160f;
        }
        return (float) Math.max(-160.0, 20 * Math.log10(rms / 32768.0));
    }
}
