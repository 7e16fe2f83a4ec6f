/*
 * Holds process-wide SDK state in one eager singleton: the application and current activity,
 * client id and key, region, server and UI config, and the InteractiveListener. Getters prefer
 * values set at runtime, then values read through ResUtils, then hardcoded defaults. Application
 * lifecycle calls are forwarded to an optional ApplicationLCListener whose class name comes from
 * manifest meta-data and is instantiated in onAttachBaseContext. Results reach the listener
 * through sendCB2Unity, which gives the router and the share plugin the first chance to take a
 * url. The init result is delivered only once both initCallback and setSetUrl have run, in either
 * order.
 */
package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.callback.AbsLCListener;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.callback.InteractiveListener;
import com.beltador.gamelib.internal.OnFetchSdkConfigEventListener;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.model.bean.RegionClient;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.model.bean.result.InitResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.receiver.NetworkConnectionReceiver;
import com.beltador.gamelib.router.interceptor.DependsInitInterceptor;
import com.beltador.gamelib.sdk.Sdk;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.RouterHelper;
import com.beltador.gamelib.utils.tlog.TLogLazy;
import com.beltador.gamelib.utils.tlog.log.qos.Qos;
import com.beltador.gamelib.utils.tlog.provider.SubPlatIdProvider;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The private constructor plus the eager static instance make getInstance the only way to reach
 * this state.
 */
public class PCSDK {
    private final static PCSDK mInstance = new PCSDK();
    /**
     * A LinkedHashSet drops duplicate registrations and keeps them in insertion order.
     */
    private final Collection<ActivityLifecycleListener> mActivityLifeCycleListener = new LinkedHashSet<>();
    /**
     * Collects the fetch listeners that fetchServerConfig hands to FetchSdkConfig.start.
     */
    private final OnFetchSdkConfigEventListener listener = new OnFetchSdkConfigEventListener();
    /**
     * Filled by onApplicationCreate or setApplication, or lazily by getApplication through
     * reflection.
     */
    private volatile Application mApplication;
    /**
     * A weak reference, so a finished activity can be collected, after which getActivity returns
     * null.
     */
    private WeakReference<Activity> mActivityRef;
    private ApplicationLCListener mApplicationLCListener;
    private String mClientKey;
    private InteractiveListener mListener;
    /**
     * Zero means "not set", and getAppId then falls back to the U8_APPID config.
     */
    private int mClientId;
    private volatile ServerConfig mServerConfig;
    private UiConfigEntity mUiConfigEntity;
    private String mRegion;
    /**
     * Together with mInitResult, this forms a two-sided handshake: whichever of initCallback and
     * setSetUrl runs second sends the init callback.
     */
    private volatile boolean mIsSetUrl = false;
    private volatile InitResult mInitResult;
    /**
     * Set only by InternalOnFetchClientConfigListener and never reset to false.
     */
    private volatile boolean initiallized;

    private PCSDK() {
    }

    public static void execute(Runnable runnable) {
        SdkExecutors.getDefaultExecutorService().execute(runnable);
    }

    /**
     * Calls the static ActivityThread.currentApplication by reflection. Because the method is
     * static, the receiver passed to invoke is ignored. Any failure yields null.
     */
    private static Application getCurrentApplication() {
        try {
            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClazz.getDeclaredMethod("currentApplication");
            return (Application) method.invoke(activityThreadClazz);
        } catch (Throwable e) {
            return null;
        }
    }

    public static PCSDK getInstance() {
        return mInstance;
    }

    /**
     * Returns the U8_APPLICATION_PROXY_NAME meta-data value. It returns "" when the key is absent
     * or the lookup throws, and newApplicationInstance treats that as no proxy.
     */
    private String getProxyApplication(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && ai.metaData.containsKey("U8_APPLICATION_PROXY_NAME")) {
                return ai.metaData.getString("U8_APPLICATION_PROXY_NAME");
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return "";
    }

    public static long getSdkTimeMillis() {
        return Sdk.getSdkTimeMillis();
    }

    public static boolean isInitSuccess() {
        return DependsInitInterceptor.isInitSuccess();
    }

    /**
     * A name starting with "." is taken relative to com.beltador.pcsdktp, so ".Foo" loads
     * com.beltador.pcsdktp.Foo. The class needs a public no-arg constructor; a load or cast
     * failure is logged and gives null.
     */
    private ApplicationLCListener newApplicationInstance(String classPath) {
        // A null or empty name skips class loading entirely.
        if (TextUtils.isEmpty(classPath))
            return null;

        if (classPath.startsWith(".")) {
            classPath = "com.beltador.pcsdktp" + classPath;
        }
        try {
            Class<?> lc = Class.forName(classPath);
            return (ApplicationLCListener) lc.newInstance();
        } catch (Exception e) {
            PGLog.w(e);
        }

        return null;
    }

    public static String version() {
        return BuildConfig.SDK_VERSION;
    }

    public void addActivityLifeCycleListener(ActivityLifecycleListener lifecycleListener) {
        this.mActivityLifeCycleListener.add(lifecycleListener);
    }

    @Deprecated
    public void addLifeCycleListener(AbsLCListener lifeCycleListener) {
        throw new UnsupportedOperationException("unsupported method");
    }

    /**
     * The lookup passes the listener's runtime class, not the instance. A null listener throws
     * here.
     */
    public void addOnFetchConfigListener(FetchSdkConfig.OnFetchListener listener) {
        if (!this.listener.contains(listener.getClass())) {
            this.listener.add(listener);
        }
    }

    /**
     * After this, a new init result is not sent until both initCallback and setSetUrl have been
     * called again.
     */
    public void clearInitResult() {
        mIsSetUrl = false;
        mInitResult = null;
    }

    public void fetchServerConfig() {
        FetchSdkConfig.start(listener);
    }

    public int getAccountType() {
        return UserHelper.getAccountType();
    }

    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    /**
     * Returns a copy, so callers can iterate it while listeners are added or removed.
     */
    public List<ActivityLifecycleListener> getActivityLifeCycleListener() {
        return new ArrayList<>(mActivityLifeCycleListener);
    }

    /**
     * setClientId or a matching setRegion overrides the configured value.
     */
    public int getAppId() {
        if (mClientId == 0) {
            return ResUtils.getIntConfig(getApplication(), "U8_APPID");
        } else {
            return mClientId;
        }
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(mClientKey)) {
            return ResUtils.getStringConfig(getApplication(), "U8_APPKEY");
        } else {
            return mClientKey;
        }
    }

    /**
     * If reflection fails, this returns null, and the next call tries again.
     */
    public Application getApplication() {
        if (mApplication == null) {
            mApplication = getCurrentApplication();
        }

        return mApplication;
    }

    public String getAssembledRegion() {
        return TextUtils.isEmpty(mRegion) ? getChannel() : mRegion;
    }

    /**
     * A missing channel config gives "2", and isOfficial treats "2" as official.
     */
    public String getChannel() {
        String channel = ResUtils.getStringConfig(getApplication(), "U8_Channel");
        if (channel == null)
            return "2";
        return channel;
    }

    /**
     * A non-numeric channel such as "abc" falls back to 2.
     */
    public int getChannelInt() {
        try {
            return Integer.parseInt(getChannel());
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public String getChannelVersion() {
        String version = ResUtils.getStringConfig(getApplication(), "CHANNEL_VERSION");
        if (version == null)
            return "unknown";
        return version;
    }

    public Activity getContext() {
        return getActivity();
    }

    public long getEventId() {
        return TLogLazy.eventId.getValue();
    }

    @Deprecated
    public List<AbsLCListener> getLifeCycleListener() {
        throw new UnsupportedOperationException("unsupported method");
    }

    public boolean getOversea() {
        return ResUtils.getBooleanConfig(getApplication(), "U8_SDK_OVERSEA_CHANNEL");
    }

    public String getRegion() {
        return mRegion;
    }

    /**
     * A null config or a count of 0 gives 20. A configured count of 5 gives 5.
     */
    public int getRetryTimes() {
        return mServerConfig == null || mServerConfig.getDeliver_retry_count() == 0 ? 20 : mServerConfig.getDeliver_retry_count();
    }

    public synchronized ServerConfig getServerConfig() {
        return mServerConfig;
    }

    public String getSubPlatId() {
        return String.valueOf(getSubPlatId2());
    }

    public int getSubPlatId2() {
        return SubPlatIdProvider.getId();
    }

    public String getTlogUrl() {
        String tlogUrl = mServerConfig != null ? mServerConfig.getSendTlogUrl() : null;
        if (TextUtils.isEmpty(tlogUrl)) {
            try {
                tlogUrl = ResUtils.getStringConfig(getApplication(), "TLOG_URL");
            } catch (Exception e) {
                PGLog.w(e);
            }
        }
        return String.format("%s/v1/log/sendtlog", TextUtils.isEmpty(tlogUrl) ? "https://apm.logs.example:12101" : tlogUrl);
    }

    public UiConfigEntity getUiConfigEntity() {
        return mUiConfigEntity;
    }

    /**
     * The result is always stored, so a later setSetUrl can still deliver it. A null or empty
     * error becomes an empty msg.
     */
    public void initCallback(int ret, String error) {
        mInitResult = new InitResult();
        mInitResult.setRet(ret);
        mInitResult.setMsg(TextUtils.isEmpty(error) ? "" : error);
        mInitResult.setPlatId(getChannel());
        mInitResult.setSubId(getSubPlatId());
        if (mIsSetUrl) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public boolean isAgreeUserPrivacyProtocol() {
        return isInitialized();
    }

    public boolean isDebugMode() {
        return isDebugMode(getApplication());
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed package. Returns false if the lookup fails.
     */
    public boolean isDebugMode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return false;
    }

    public boolean isInitialized() {
        return initiallized;
    }

    public boolean isOfficial() {
        return "2".equals(getChannel());
    }

    /**
     * Records the application before forwarding, so the proxy listener's onCreate can already call
     * getApplication.
     */
    public void onApplicationCreate(Application application) {
        PcActivityManager.init(application);
        mApplication = application;

        if (mApplicationLCListener != null)
            mApplicationLCListener.onCreate(application);
    }

    /**
     * A proxy from meta-data replaces any listener set earlier through setApplicationLCListener.
     * Without one, the earlier listener is kept and receives attachBaseContext. The proxy only
     * receives onCreate if this runs before onApplicationCreate.
     */
    public void onAttachBaseContext(Context base) {
        String proxy = getProxyApplication(base);
        ApplicationLCListener listener = newApplicationInstance(proxy);
        if (listener != null) {
            setApplicationLCListener(listener);
        }

        if (mApplicationLCListener != null)
            mApplicationLCListener.attachBaseContext(base);
    }

    public void onTerminate() {
        if (mApplicationLCListener != null)
            mApplicationLCListener.onTerminate();
    }

    /**
     * Falls back to the application when no activity is alive. NEW_TASK is added because starting
     * an activity from a non-activity context requires it.
     */
    public void openUrl(String url, final String title) {
        Intent intent = new Intent();
        Context context = getActivity();
        if (context == null) {
            context = mApplication;
        }
        intent.setClass(context, NativeWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void registerNetworkConnectionCallback(NetworkConnectionReceiver.Callback callback) {
        NetworkConnectionReceiver.registerCallbacks(callback);
    }

    public void removeActivityLifeCycleListener(ActivityLifecycleListener lifecycleListener) {
        this.mActivityLifeCycleListener.remove(lifecycleListener);
    }

    /**
     * Logs and hands the string straight to the listener. With no listener set, the callback is
     * dropped.
     */
    public void sendCB2Unity(String callbackUrl) {
        PGLog.d(callbackUrl);

        if (mListener != null) {
            mListener.onResult(callbackUrl);
        }
    }

    public void sendCB2Unity(String url, BaseResult entity) {
        String json = JSON.toJSONString(entity);
        sendCB2Unity(url, json);
    }

    /**
     * Routing order: the router interceptor first (the entity is logged but not delivered), then
     * the share plugin, then the listener. An intercepted url never reaches the init QoS report
     * below.
     */
    public void sendCB2Unity(String url, String message) {
        CallBackEntity entity = new CallBackEntity();
        entity.setUrl(url);
        entity.setContent(message);

        if (RouterHelper.intercept(url, message)) {
            PGLog.d(JSON.toJSONString(entity));
            return;
        }

        if (PCShare.getInstance().intercepted(url, message)) {
            return;
        }

        sendCB2Unity(JSON.toJSONString(entity));

        // Runs after delivery and only for the init url. A message that fails to parse passes a
        // null BaseResult to Results.getRet.
        if ("papersdk://api/game/init".equals(url)) {
            BaseResult baseResult = null;
            try {
                baseResult = JSON.parseObject(message, BaseResult.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Qos.reportInitialized(Results.getRet(baseResult));
        }
    }

    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void setApplicationLCListener(ApplicationLCListener listener) {
        this.mApplicationLCListener = listener;
    }

    public void setClientId(final int mClientId) {
        this.mClientId = mClientId;
    }

    public void setClientKey(final String mClientKey) {
        this.mClientKey = mClientKey;
    }

    public void setListener(InteractiveListener listener) {
        this.mListener = listener;
    }

    /**
     * An empty region clears the field and leaves mClientId unchanged. Otherwise the region_client
     * config is parsed, and the first entry whose r equals the region supplies the client id. For
     * example, region "eu" with an entry whose r is "eu" and c is 1001 makes getAppId return 1001.
     * With no match, the id is unchanged.
     */
    void setRegion(final String region) {
        this.mRegion = region;
        if (TextUtils.isEmpty(mRegion)) return;
        List<RegionClient> reginClient = JSONObject.parseArray(ResUtils.getStringConfig(getApplication(), "region_client"), RegionClient.class);
        if (reginClient != null && !reginClient.isEmpty()) {
            for (RegionClient regionClient : reginClient) {
                if (mRegion.equals(regionClient.getR())) {
                    mClientId = regionClient.getC();
                    return;
                }
            }
        }
    }

    public synchronized void setServerConfig(ServerConfig serverConfig) {
        this.mServerConfig = serverConfig;
    }

    /**
     * The stored result is sent whenever one exists, whatever value is passed in.
     */
    public void setSetUrl(boolean setUrl) {
        this.mIsSetUrl = setUrl;
        if (mInitResult != null) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public void setUiConfigEntity(UiConfigEntity uiConfigEntity) {
        this.mUiConfigEntity = uiConfigEntity;
    }

    public void unregisterNetworkConnectionCallback(NetworkConnectionReceiver.Callback callback) {
        NetworkConnectionReceiver.unregisterCallbacks(callback);
    }

    /**
     * Only a FINISH status changes state. It marks the singleton initialized, which isInitialized
     * and isAgreeUserPrivacyProtocol then report.
     */
    public static class InternalOnFetchClientConfigListener implements FetchSdkConfig.OnFetchListener {

        @Override
        public void onEvent(FetchSdkConfig.Status status, Object msg) {
            if (status == FetchSdkConfig.Status.FINISH) {
                getInstance().initiallized = true;
            }
        }
    }
}
