/*
 * Fronts analytics reporting through a singleton that, on its first getInstance call, fetches
 * plugin 5 from PluginFactory and keeps it as IAnalytics. The lifecycle calls (init,
 * onActiveEvent, onApplicationCreate) and trackEvent reach that plugin only when it is non-null.
 * Charge, open-game, login, router and register reports go straight to the static PCAnalyseHelper,
 * so they run even without the plugin.
 */
package com.beltador.gamelib.Plugin;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.Plugin.base.ICallback;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.proguard.PCAnalyseHelper;

import java.util.Map;

public class PCAnalyse implements PluginHolder {
  private static PCAnalyse mInstance;
  /**
   * Bound once inside getInstance and null when the factory yields no plugin 5; checkNotNull
   * guards every direct use.
   */
  private IAnalytics mAnalytics;
  private static final PCAnalyseHelper helper = PCAnalyseHelper.getInstance();

  /**
   * Logs at debug level and returns false when the plugin is absent, and callers then skip the
   * plugin call.
   */
  private boolean checkNotNull() {
    if (mAnalytics == null) PGLog.d("analyse plugin is null");
    return mAnalytics != null;
  }


  /**
   * Stage and ret reach the helper unchanged; PCPay calls this with stage 0 and the order-creation
   * ret.
   */
  public void sendChargeTLog(ChargeEntity entity, int chargeStage, int ret) {
    helper.sendChargeTLog(entity, chargeStage, ret);
  }

  public void sendChargeTLog(final String orderId, final int chargeStage, final int ret) {
    helper.sendChargeTLog(orderId, chargeStage, ret);
  }

  public void sendOpenGameTLog(Context context) {
    helper.sendOpenGameTLog(context);

  }

  public void sendLoginUITLog(Map<String, Object> params) {
    helper.sendLoginUITLog(params);
  }

  public void sendRouterTLog(Map<String, Object> params) {
    helper.sendRouterTLog(params);
  }

  public void sendLoginTLog(Map<String, Object> params) {
    helper.sendLoginTLog(params);
  }

  public static PCAnalyse getInstance() {
    if (mInstance == null) {
      // The plugin is bound only on the call that creates the instance; later calls return the
      // same object without asking the factory again.
      mInstance = new PCAnalyse();
      mInstance.mAnalytics = ((IAnalytics) PluginFactory.getInstance().getPlugin(5));
    }
    return mInstance;
  }


  @Override
  public void init() {
    if (checkNotNull()) mAnalytics.init();
    PGLog.e("mAnalytics=null");
  }

  /**
   * 第三方应用打开事件上报
   */
  public void onActiveEvent(ICallback callback) {
    // Without a plugin, a non-null callback is still invoked once, with null.
    if (checkNotNull()) mAnalytics.onActiveEvent(callback);
    else if (callback != null) callback.callback(null);
    PGLog.e("mAnalytics=null");
  }

  public void onApplicationCreate(Context context) {
    if (checkNotNull()) mAnalytics.onApplicationCreate(context);
    PGLog.e("mAnalytics=null");
  }


  /**
   * 跳转事件上报
   */
  public void routerReport(String apId, String id_name, String user_id, int creativeId,
                           int event_type) {
    helper.routerReport(apId, id_name, user_id, creativeId, event_type);
  }

  public void routerReport(final String appId, final String event_type, final String id_name, String user_id, int creativeId, int eventType) {
    helper.routerReport(appId, event_type, id_name, user_id, creativeId, eventType);
  }

  public void registerReport(String userAccount, String eventType, String gameId,
                             int serverId, int roleId, Long count) {
    // Goes to the helper's seven-argument routerReport, with a fixed event label inserted as the
    // second argument ahead of the caller's eventType.
    helper.routerReport(userAccount, "Regitser", eventType, gameId, serverId, roleId, count);
  }

  public void trackEvent(String eventType, String eventName, int eventValue) {
    // Skipped entirely when the plugin is null, because the helper receives the plugin itself as
    // its first argument.
    if (checkNotNull()) helper.trackEvent(mAnalytics, eventType, eventName, eventValue);
  }
}
