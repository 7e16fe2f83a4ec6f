/*
 * Wraps the NativeNui speech engine for Unity as a lazily created shared instance. initSDK checks
 * microphone permission, registers a headset receiver and activity lifecycle callbacks once,
 * builds a 16 kHz mono 16-bit AudioRecord, copies assets and initializes the engine with JSON
 * built from the caller's parameters. startDialog and stopDialog run on one dedicated handler
 * thread. The engine then calls back into this object to open, pause or close the recorder, to
 * pull audio bytes and to deliver recognition events. Every result goes to Unity as a
 * "51|subType|code[|data]" string, and each engine callback is first forwarded to an optional
 * extra listener.
 */
package com.bratetia.x3sdk.aliyun;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.unity3d.player.UnityPlayer;

public class AliyunASRBridge implements INativeNuiCallback {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AliyunASRBridge instance;

    private NativeNui nui_instance;
    /**
     * Owns the looper that runs every posted startDialog and stopDialog call, so those calls
     * execute one at a time in posting order.
     */
    private HandlerThread mHanderThread;
    private Handler mHandler;
    private Activity curActivity = null;

    /**
     * Optional extra listener; each engine callback forwards to it first when it is non-null.
     */
    private INativeNuiCallback androidDemoCallback;

    /**
     * 20 ms × 2 bytes per sample × 1 channel × 16000 samples/s = 640 bytes per frame; the recorder
     * buffer is four frames, or 2560 bytes.
     */
    final int WAVE_FRAM_SIZE = 20 * 2 * 1 * 16000 / 1000; // 20ms audio for 16k/16bit/mono
    public final int SAMPLE_RATE = 16000;

    private final String TAG = "com.bratetia.x3sdk.aliyun";
    private SDKParams sdkParams;
    private AudioRecord mAudioRecorder;
    /**
     * Becomes true only when the engine's initialize returned 0, and nothing shown resets it, so a
     * later failed init still returns true.
     */
    private boolean mInit = false;
    /**
     * Makes registration of the receiver and lifecycle callbacks happen once, and lets release
     * unregister them only once.
     */
    private boolean mRegistered = false;
    private String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Brands are compared case-insensitively with Build.BRAND during init. A match sets
     * isSpecialPhone, which turns on the audio-mode switching below.
     */
    private String[] blackList = {"Sony"};
    /**
     * Set only while stopDialog runs on the handler thread. A pause callback delivered during that
     * window reports 1 instead of 0.
     */
    static boolean cancelDiagloueGuard = false;
    /**
     * Once set by a matching brand it stays true for the life of the instance.
     */
    private boolean isSpecialPhone = false;

    // 帮助日志
    private void Log(String Tag, String log) {
        // Unlike the Log.d and Log.i calls, which only reach logcat, this helper also sends every
        // message to Unity as a Log event with code 0.
        String wrapper = Tag + " " + log;
        Log.d("Aliyun", wrapper);
        callToUnity(AliyunASRSubBuzyType.Log, 0, wrapper);
    }

    // 注意下面的值与C#里的一致
    private enum AliyunASRSubBuzyType {
        Unknown(0),
        Initialize(1),
        StartDialogue(2),
        CancelDialogue(3),
        Release(4),
        Event(5),
        StateChanged(6),
        CancelByInterruption(7),
        Log(8);
        private final int value;

        AliyunASRSubBuzyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // 注意值也要跟CS一致，JAVA理论上也是一样的
    private enum AliyunASROperateResult {
        /**
         * Sent as the third field; Success is 1 and failures are negative, while UnknownError (0)
         * is used when startDialog fails.
         */
        UnknownError(0),

        Success(1),
        InvalidParams(-1),
        InitializeFailed(-2),
        NotInitialized(-3),
        InvalidAudioSessionCategory(-4),
        NoMicrophonePermission(-5),
        IsOnCall(-6);

        private final int value;

        AliyunASROperateResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // UnityCallSharp 支持当unity是String类型返回值
    // 不带data的不要null了
    private void callToUnity(AliyunASRSubBuzyType subType, int errno, String data) {
        // For example, Initialize with InvalidParams yields "51|1|-1". Data is appended as a
        // fourth field only when it is non-null and non-empty.
        String msgRet = "51|" + subType.getValue() + "|" + errno;
        if (data != null && data.length() != 0) {
            msgRet += "|" + data;
        }
        UnityPlayer.UnitySendMessage("SdkMgr", "OnAndroidCallbackString", msgRet);
    }

    /**
     * Acts only on special phones: headset removed selects communication mode, so the phone
     * microphone is used, and headset connected restores normal mode. Bluetooth toasts are shown
     * on every phone.
     */
    private final BroadcastReceiver mHeadSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "mHeadSetReceiver:" + intent.getAction());
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    // An unplug reports state 0 and a plug reports state 1; any other value
                    // changes nothing.
                    if (intent.getIntExtra("state", 0) == 0) {
                        Log.i(TAG, "headset not connected");
                        // 针对某些机型有杂音的问题
                        //耳机拔出的时候，切换到通话模式使用手机麦克风
                        if (isSpecialPhone) {
                            AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        Log.i(TAG, "headset connected");
                        if (isSpecialPhone) {
                            //手机耳机连接上，用耳机扬声器，默认耳机优先
                            AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                            am.setMode(AudioManager.MODE_NORMAL);
                        }
                    }
                }
            } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // Defaults to -1 when the extra is missing, which matches neither branch.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    Toast.makeText(context, "\u84dd\u7259\u8033\u673a\u65ad\u5f00", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "Bluetooth HEADSET STATE_DISCONNECTED");
                    if (isSpecialPhone) {
                        //断开耳机的时候，用手机麦克风，切换到通话模式
                        AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                } else if (state == BluetoothHeadset.STATE_CONNECTED) {
                    Toast.makeText(context, "\u84dd\u7259\u8033\u673a\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "Bluetooth HEADSET STATE_CONNECTED");
                    if (isSpecialPhone) {
                        //耳机连接上，用耳机扬声器，默认耳机优先
                        AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                        am.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            }
        }
    };

    /**
     * Reacts only when the stopped activity's simple class name contains "UnityPlayer". It then
     * stops the dialog and, on special phones, turns the speakerphone off.
     */
    private final AbsActivityLifecycleCallback activityLifecycleCallback = new AbsActivityLifecycleCallback() {
        @Override
        public void onActivityPostStarted(Activity activity) {
            super.onActivityPostStarted(activity);
            Log.i(TAG, "onActivityPostStarted");
        }

        @Override
        public void onActivityPostStopped(Activity activity) {
            super.onActivityPostStopped(activity);
            Log.i(TAG, "onActivityPostStopped,activity=" + activity.getClass().getSimpleName());
            if (activity.getClass().getSimpleName().contains("UnityPlayer")) {
                stopDialog();
                // 针对某些机型有杂音的问题
                if (isSpecialPhone) {
                    AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                    am.setSpeakerphoneOn(false);
                }
            }
        }
    };

    /**
     * Starts from the caller's JSON, or from an empty object when that is null or empty, then
     * overwrites url, device_id, workspace, debug_path, format and service_mode. Caller values for
     * these keys are replaced. A parse failure leaves the result as the empty string.
     */
    private String genInitParams(String inParams, String workpath, String debugpath) {
        String str = "";
        try {
            JSONObject object = inParams == null || inParams.length() == 0 ? new JSONObject() : JSON.parseObject(inParams);
            String url = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";
            object.put("url", url);
            object.put("device_id", Utils.getDeviceId());

            object.put("workspace", workpath);                                // 存放语音识别资源的工作目录（必填）
            object.put("debug_path", debugpath);                              // debug模式下dump保存路径（可选）
            object.put("format", "opus");
            object.put("service_mode", "1");
            str = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log("com.bratetia.x3sdk.aliyun", "InsideUserContext:" + str);
        return str;
    }

    // dialog param
    private String genDialogParams() {
        // Always produces an empty JSON object.
        String params = "";
        try {
            JSONObject dialog_params = new JSONObject();
            params = dialog_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log("com.bratetia.x3sdk.aliyun", "dialog params: " + params);
        return params;
    }

    /**
     * Session settings: intermediate results on, 800 of silence ending a sentence, and a
     * sample_rate equal to SAMPLE_RATE, so the engine matches the recorder. service_type is 4.
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("max_sentence_silence", 800);
            nls_config.put("sample_rate", 16000);

            JSONObject object = new JSONObject();
            object.put("nls_config", nls_config);
            object.put("service_type", 4);

            params = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }



    /**
     * The activity captured here is used by every later call, including receiver registration and
     * the audio-mode changes.
     */
    public AliyunASRBridge() {
        curActivity = UnityPlayer.currentActivity;
        nui_instance = new NativeNui();
        mHanderThread = new HandlerThread("process_thread");
        mHanderThread.start();
        mHandler = new Handler(mHanderThread.getLooper());
    }

    public static AliyunASRBridge getInstance() {
        if (instance == null) {
            instance = new AliyunASRBridge();
        }
        return instance;
    }

    /**
     * Only logs, then delegates to initSDK.
     */
    public boolean init(String parmaJson) {
        Log(TAG, "SDK Init Start");
        return initSDK(parmaJson);
    }

    /**
     * Steps in order: parameter check, microphone permission (API 23+), one-time registrations,
     * brand detection, recorder creation, debug directory, asset copy, engine initialize, then
     * session params. Each early failure sends Initialize with a negative code and returns without
     * doing the later steps.
     */
    public boolean initSDK(String inParams) {
        if (inParams == null || inParams.length() == 0) {
            Log(TAG, "initParam is invalid");
            callToUnity(AliyunASRSubBuzyType.Initialize, AliyunASROperateResult.InvalidParams.getValue(), null);
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(curActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                Log(TAG, "InitSDKWithoutAudioPermission");
                callToUnity(AliyunASRSubBuzyType.Initialize, AliyunASROperateResult.NoMicrophonePermission.getValue(), null);
                return false;
            } else {
                Log(TAG, "InitSDKWithAudioPermission");
            }
        }

        // 1.注册耳机广播
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        localIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        // Registered once: a later init keeps them, release unregisters both.
        if (!mRegistered) {
        mRegistered = true;
        curActivity.registerReceiver(mHeadSetReceiver, localIntentFilter);

        // 2.注册app前后台监听
        curActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallback);
        }

        // The model path becomes the engine's workspace.
        String modelPath = CommonUtils.getModelPath(curActivity);
        String brand = android.os.Build.BRAND;
        Log(TAG, "brand=" + brand);

        for (int i = 0; i < blackList.length; i++) {
            if (blackList[i].equalsIgnoreCase(brand)) {
                isSpecialPhone = true;
                break;
            }
        }
        Log(TAG, "isSpecialPhone=" + isSpecialPhone);
        // A new recorder is built on every init call. It uses the voice communication source and
        // the sample rate and buffer size described above.
        mAudioRecorder = new AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4
        );
        // The millisecond timestamp gives each init its own debug directory.
        String debugPath = curActivity.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        Utils.createDir(debugPath);
        if (CommonUtils.copyAssetsData(curActivity)) {
            Log(TAG, "copy assets data done");
        } else {
            Log(TAG,"copy assets failed");
            // Data "0" marks an asset copy failure, while engine failures carry their nonzero
            // initialize return code.
            String error_code = String.valueOf(0);
            callToUnity(AliyunASRSubBuzyType.Initialize, AliyunASROperateResult.InitializeFailed.getValue(), error_code);
            // Returns the current mInit, which is false unless an earlier init succeeded.
            return mInit;
        }

        String paramsInit = genInitParams(inParams, modelPath, debugPath);
        // Passing this object as the callback routes the engine's audio and event callbacks to the
        // overrides below.
        int ret = nui_instance.initialize(this, paramsInit, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        Log(TAG, "result = " + ret);
        if (ret == 0) {
            mInit = true;
            // Session params are applied only after a successful initialize.
            String param = genParams();
            nui_instance.setParams(param);
            callToUnity(AliyunASRSubBuzyType.Initialize, AliyunASROperateResult.Success.getValue(), null);
        } else {
            String error_code = String.valueOf(ret);
            callToUnity(AliyunASRSubBuzyType.Initialize, AliyunASROperateResult.InitializeFailed.getValue(), error_code);
        }
        return mInit;
    }

    /**
     * Requests RECORD_AUDIO with request code 321 only on API 23+ and only when it is not yet
     * granted. Nothing is returned or sent to Unity.
     */
    public void isHavePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(curActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.currentActivity.requestPermissions(permissions, 321);
            }
            // The answer comes to the activity; init then reports NoMicrophonePermission until it is granted.
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
        if (androidDemoCallback != null) {
            androidDemoCallback.onNuiAudioRMSChanged(val);
        }
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        if (androidDemoCallback != null) {
            androidDemoCallback.onNuiAudioStateChanged(state);
        }
        Log(TAG, "onNuiAudioStateChanged");
        String raw = null;
        // OPEN starts recording, PAUSE stops it and CLOSE releases the recorder. After a release,
        // recording needs the new recorder that the next init creates.
        if (state == Constants.AudioState.STATE_OPEN) {
            Log(TAG, "audio recorder start");
            mAudioRecorder.startRecording();
            Log(TAG, "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log(TAG, "audio recorder close");
            mAudioRecorder.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log(TAG, "audio recorder pause");
            mAudioRecorder.stop();
            // Read on the handler thread while stopDialog is running, so this data tells a user
            // cancel (1) apart from a normal stop (0).
            if (cancelDiagloueGuard) {
                //主动取消录音，通知上层取消为了不开启识别
                raw = String.valueOf(1);
            } else {
                //主动停止录音，通知上层开启识别
                raw = String.valueOf(0);
            }
        }
        //格式: 51|6|state|raw
        callToUnity(AliyunASRSubBuzyType.StateChanged, state.ordinal(), raw);
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        if (androidDemoCallback != null) {
            androidDemoCallback.onNuiEventCallback(event, resultCode, arg2, kwsResult, asrResult);
        }
        Log(TAG, "event=" + event);
        String raw = null;
        // Final results and sentence ends carry JSON with finish, resultCode and asrResult, and
        // errors carry resultCode as text. Every other event sends only its ordinal.
        if (event == Constants.NuiEvent.EVENT_ASR_RESULT || event == Constants.NuiEvent.EVENT_SENTENCE_END) {
            JSONObject data = new JSONObject();
            data.put("finish", asrResult.finish);
            data.put("resultCode", asrResult.resultCode);
            data.put("asrResult", asrResult.asrResult);
            raw = data.toString();
        } else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {

        } else if (event == Constants.NuiEvent.EVENT_VAD_START) {

        } else if (event == Constants.NuiEvent.EVENT_VAD_END || event == Constants.NuiEvent.EVENT_VAD_TIMEOUT) {

        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            raw = String.valueOf(resultCode);
        }
        callToUnity(AliyunASRSubBuzyType.Event, event.ordinal(), raw);
    }

    @Override
    public int onNuiNeedAudioData(byte[] data, int len) {
        if (androidDemoCallback != null) {
            androidDemoCallback.onNuiNeedAudioData(data, len);
        }
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }
        return mAudioRecorder.read(data, 0, len);
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log(TAG, "onNuiVprEventCallback event " + event);
        if (androidDemoCallback != null) {
            androidDemoCallback.onNuiVprEventCallback(event);
        }

    }

    /**
     * Releases the engine and, if registered, unregisters both listeners and clears mRegistered,
     * so a later initSDK registers them again.
     */
    public void release() {
        if (nui_instance != null) {
            nui_instance.release();
        }
        if (curActivity != null && mRegistered) {
            mRegistered = false;
            curActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
            curActivity.unregisterReceiver(mHeadSetReceiver);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setAndroidDemoCallback(INativeNuiCallback callback) {
        androidDemoCallback = callback;
    }


    /**
     * On special phones with no wired headset, switches first to communication mode with
     * speakerphone on and volume keys bound to the music stream. It then starts a push-to-talk
     * dialog on the handler thread.
     */
    public void startDialog() {
        if (isSpecialPhone) {
            boolean checkIsWired = Utils.checkHeadsetOn(curActivity);
            Log.i(TAG, "checkIsWired=" + checkIsWired);
            if (!checkIsWired) {
                //检测不是耳机，用手机扬声器和麦克风模式, speaker;
                AudioManager am = (AudioManager) curActivity.getSystemService(Context.AUDIO_SERVICE);
                {
                    am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    am.setSpeakerphoneOn(true);
                    curActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nui_instance != null) {
                    int ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams());
                    Log(TAG, "start done with " + ret);
                    // Success is reported only when startDialog returned 0; otherwise ret goes as data.
                    if (ret == 0) {
                        callToUnity(AliyunASRSubBuzyType.StartDialogue, AliyunASROperateResult.Success.getValue(), null);
                    } else {
                        callToUnity(AliyunASRSubBuzyType.StartDialogue, AliyunASROperateResult.UnknownError.getValue(), String.valueOf(ret));
                    }
                }
            }
        });
    }

    /**
     * Posted to the handler thread, so it runs after any startDialog posted earlier. The flag is
     * raised only around the engine's stopDialog call.
     */
    public void stopDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelDiagloueGuard = true;
                if (nui_instance != null) {
                    nui_instance.stopDialog();
                }
                cancelDiagloueGuard = false;
            }
        });
    }
}
