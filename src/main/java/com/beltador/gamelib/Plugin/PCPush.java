/*
 * Wraps the push plugin, factory id 3, which is bound when the singleton is first created. init
 * registers push through the plugin, and application creation and tag changes are passed to it.
 * bindDeviceId sends the plugin's device ID, paired with the user's nid and token, to PushApi.
 * When the plugin is missing, calls do nothing, getDeviceId returns null, and pushTag reports an
 * error to Unity.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.model.api.PushApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class PCPush implements PluginHolder {

  private IPush mPush;
  private static PCPush mInstance;

  public static PCPush getInstance() {
    if (mInstance == null) {
      mInstance = new PCPush();
      // Unlike PCPay, binding happens here in getInstance, so init needs no factory lookup.
      mInstance.mPush = (IPush) PluginFactory.getInstance().getPlugin(3);
    }
    return mInstance;
  }

  private boolean notNull() {
    if (mPush == null) PGLog.d("push plugin is null");
    return mPush != null;
  }

  public void onApplicationCreate(Application application) {
    if (notNull()) mPush.onApplicationCreated(application);
  }

  public String getDeviceId() {
    // Returns null when no plugin is bound, which makes bindDeviceId skip the request.
    return notNull() ? mPush.getDeviceId() : null;
  }

  public void bindDeviceId(String nid, String token) {
    String deviceId = getDeviceId();
    // Skips silently when nid, token or the device ID is null or empty, including when there is no
    // plugin.
    if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(token)
        && !TextUtils.isEmpty(deviceId)) {
      Map<String, String> params = new HashMap<>();
      params.put("nid", nid);
      params.put("token", token);
      // Channel is always "1" and os is always "Android"; only nid, token and the device ID vary.
      params.put("channel", "1");
      params.put("deviceid", deviceId);
      params.put("os", "Android");
      SimpleRequestPoster.commit(
          RetrofitClient.create(PushApi.class).bindDeviceId(params),
          new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult result) throws Exception {
              // The reply is only logged, and nothing is sent to Unity on success or failure.
              PGLog.d(result.getRet() + result.getMsg());
            }
          },
          new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
              PGLog.d(throwable.getMessage());
            }
          }
      );
    }

  }

  /**
   * @param bindType 1绑定 2解绑，其他为错误
   */
  public void pushTag(int bindType, String tags) {
    // A missing plugin yields -1 and an unknown bindType yields -4. For types 1 and 2, tags is
    // split on commas, so "a,b" becomes ["a","b"], and tags must then be non-null.
    if (notNull()) {
      switch (bindType) {
        case 1:
          mPush.addTag(tags.split(","));
          break;
        case 2:
          mPush.removeTag(tags.split(","));
          break;
        default:  //错误类型
          PCSDK.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-4, "bindType error"));
          break;
      }
    } else {
      PCSDK.getInstance().sendCB2Unity("papersdk://api/cloudpush/tags", new BaseResult(-1, "push plugin not init"));
    }
  }

  @Override
  public void init() {
    // Registers push only when the plugin is bound; otherwise it only logs at debug level.
    if (notNull()) mPush.onRegisterPush();
  }
}
