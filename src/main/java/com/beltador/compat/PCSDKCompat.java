/*
 * Hides differences between SDK versions by checking SdkVersion before choosing which PCSDK method
 * or wrapper to use. It also reads the server configuration into a compat type with layered
 * fallbacks. Callbacks to the game are forwarded to PCSDK's sendCB2Unity overloads.
 */
package com.beltador.compat;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.entities.ConfigResultCompat;
import com.beltador.compat.entities.ServerConfigCompat;
import com.beltador.compat.inters.OnFetchConfigListener;
import com.beltador.compat.inters.adapter.OnFetchConfigAdapter;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.compat.lifecycle.ActivityLifecycleImplDefault;
import com.beltador.compat.lifecycle.ActivityLifecycleImplV164;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;

/**
 * 该类目的是为了消除不同版本间的差异
 */
public class PCSDKCompat {

    /**
     * 注册ActivityLifecycleDelegate.
     *
     * @param delegate 生命周期委托类
     */
    public static void addActivityLifeCycleListener(ActivityLifecycleDelegate delegate) {
        // Below 1.6.4 the delegate is wrapped in ActivityLifecycleImplDefault and registered with
        // addLifeCycleListener; from 1.6.4 on, ActivityLifecycleImplV164 and
        // addActivityLifeCycleListener are used.
        if (SdkVersion.lt(SdkVersion.V1_6_4)) {
            PCSDK.getInstance().addLifeCycleListener(new ActivityLifecycleImplDefault(delegate));
        } else {
            PCSDK.getInstance().addActivityLifeCycleListener(new ActivityLifecycleImplV164(delegate));
        }
    }

    /**
     * 获取服务器端配置
     */
    public static ServerConfigCompat getServerConfig() {
        ServerConfigCompat serverConfig = null;
        try {
            // First source: the cached "client_config" JSON. It is used only when it parses and
            // reports success, and any exception in this step is only logged so that the fallback
            // runs.
            String string = PCPrefer.getString("client_config", null);
            ConfigResultCompat configResult = JSON.parseObject(string, ConfigResultCompat.class);
            if (configResult.isSuccess()) {
                serverConfig = configResult.getConfig();
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        if (serverConfig == null) {
            ServerConfig sc = PCSDK.getInstance().getServerConfig();
            if (sc == null) {
                return new ServerConfigCompat();
            }
            try {
                // The SDK's own ServerConfig is converted by serializing it to JSON and parsing it
                // back, so only properties whose JSON names match ServerConfigCompat carry over.
                serverConfig = JSON.parseObject(JSON.toJSONString(sc), ServerConfigCompat.class);
            } catch (Exception e) {
                PGLog.d(e.getMessage());
            }
        }
        // Reached when the conversion failed; because of this step the method never returns null.
        if (serverConfig == null) {
            serverConfig = new ServerConfigCompat();
        }
        return serverConfig;
    }

    /**
     * 注册OnFetchConfigListener. 低于1.9.5版本时不做任何处理
     */
    public static void addOnFetchConfigListener(OnFetchConfigListener listener) {
        // On SDKs older than 1.9.5 the listener is dropped without notice and is never called.
        if (SdkVersion.ge(SdkVersion.V1_9_5)) {
            PCSDK.getInstance().addOnFetchConfigListener(new OnFetchConfigAdapter(listener));
        }
    }

    /**
     * 发送回调到游戏
     */
    public static void callback2Game(String url, BaseResult result) {
        PCSDK.getInstance().sendCB2Unity(url, result);
    }

    /**
     * 发送string回调到游戏
     */
    public static void callback2Game(String url, String content) {
        PCSDK.getInstance().sendCB2Unity(url, content);
    }

    public static void callback2GameWithoutInterceptor(String url, String content) {
        // Packs url and content into a CallBackEntity and sends its JSON through the single-string
        // sendCB2Unity overload.
        CallBackEntity cbe = new CallBackEntity();
        cbe.setUrl(url);
        cbe.setContent(content);
        callback2GameWithoutInterceptor(JSON.toJSONString(cbe));
    }

    public static void callback2GameWithoutInterceptor(String msg) {
        PCSDK.getInstance().sendCB2Unity(msg);
    }

}
