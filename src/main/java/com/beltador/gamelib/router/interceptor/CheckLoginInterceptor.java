/*
 * Holds back the result of a login route until anti-addiction status is known. setInterception
 * records which callback route gets a login route's result, and intercept takes that record out
 * when the result comes in. Unless anti-addiction is closed, it has the youth API check the login,
 * adds the guest flag and message to the login data, stores the data in PCUser and answers on the
 * recorded route. A login result with no record is left to normal routing.
 */
package com.beltador.gamelib.router.interceptor;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

public class CheckLoginInterceptor extends MapInterceptor {
  private static final HashSet<String> login_routers = new HashSet<>();

  static {
    login_routers.add("papersdk://api/account/youth/phone/automatic/login");
    login_routers.add("papersdk://api/account/login");
    login_routers.add("papersdk://api/account/passwordlogin");
  }

  /**
   * Inputs that are not an AntiAddictionResult are copied through a JSON round trip so the youth
   * fields can be set.
   */
  public static void checkLogin(final String router, AuthLoginResult loginResult) {
    AntiAddictionResult result =
        loginResult instanceof AntiAddictionResult
            ? (AntiAddictionResult) loginResult
            : JSON.parseObject(JSON.toJSONString(loginResult), AntiAddictionResult.class);
    // A failed login is answered at once with its own code and message, without a youth check.
    if (Results.isError(result)) {
      onError(router, Results.getRet(result), Results.getMsg(result));
      return;
    }
    final AntiAddictionResult data = result;
    RetrofitClient.create(YouthApi.class)
        .checkLogin(
            result.getNid(),
            result.getToken(),
            PCSDK.getInstance().getAssembledRegion(),
            DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getApplication()),
            PCSDK.getInstance().getRegion())
        .onErrorReturn(e -> Results.error(new YouthResult(), e))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            youthResult -> {
              boolean isError = Results.isError(youthResult);
              // Errors other than code -1 get a fixed message; a -1 error keeps its own.
              if (isError && !Results.hasSameCode(youthResult, -1)) {
                youthResult.setMsg("防沉迷信息拉取错误");
              }
              data.setIsguest(youthResult.getIsGuest());
              data.setYouthMsg(youthResult.export());
              // Every account stores the login data and clears the logout flag before answering.
              PCUser.getInstance().setAuthLoginData(data);
              GameUtil.setOnThePointOfLogout(false);
              onSuccess(router, JSON.toJSONString(data));
            });
  }

  public static void checkLogin(final String router, final String cb) {
    checkLogin(router, JSON.parseObject(cb, AntiAddictionResult.class));
  }

  protected static void onError(final String router, int ret, String msg) {
    onError(router, Results.toJson(ret, msg));
  }

  protected static void onError(final String router, String cb) {
    PCSDK.getInstance().sendCB2Unity(router, cb);
  }

  protected static void onSuccess(String router, String cb) {
    PCSDK.getInstance().sendCB2Unity(router, cb);
  }

  @Override
  public boolean intercept(String router, String cb) {
    if (!login_routers.contains(router)) return false;
    // Removing the record lets each recorded callback serve one login result only.
    String selectedCallback = remove(router);
    if (selectedCallback == null) {
      return false;
    }
    // True means anti-addiction is closed, in which case the login result is forwarded unchanged.
    boolean antiAddiction = ServerConfig.isAntiAddictionClosed();
    PGLog.d(
        String.format("intercept %s --> %s, check login: %s", router, selectedCallback, !antiAddiction
            ));
    if (antiAddiction) {
      onSuccess(selectedCallback, cb);
      return true;
    }
    checkLogin(selectedCallback, cb);
    return true;
  }

  @Override
  public void setInterception(String router, String selectedCallback, String remark) {
    // Only login routes are recorded; others are ignored.
    if (!login_routers.contains(router)) return;
    super.setInterception(router, selectedCallback, remark);
  }
}
