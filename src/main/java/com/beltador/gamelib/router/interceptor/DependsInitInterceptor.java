/*
 * Gates the APIs in dependApis on the init route. interceptBeforeRoute clears the stored init
 * result when init is called, and intercept records init's callback when it returns, marking
 * success for a success or NO_GOOGLRPLAY result. A gated API called before a successful init is
 * blocked and answered at once with error -14, carrying either a not-initialized message or the
 * failed init result.
 */
package com.beltador.gamelib.router.interceptor;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.utils.Results;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** 接口依赖{@link #INIT}接口 */
public class DependsInitInterceptor extends NoneInterceptor {

  public static final String INIT = "papersdk://api/game/init";

  /**
   * An init code treated as success for gating, so gated APIs still run when init returns it.
   */
  public static final int NO_GOOGLRPLAY = -101;

  private final String[] dependApis = {
    "papersdk://api/account/login",
    "papersdk://api/account/youth/login",
    "papersdk://api/account/youth/phone/automatic/check",
    "papersdk://api/account/youth/phone/automatic/login",
    "papersdk://api/account/logout",
    "papersdk://api/game/exit",
    "papersdk://api/share",
    "papersdk://api/track",
    "papersdk://api/pay/buy",
    "papersdk://api/pay/productinfo",
  };

  private final Set<String> apiSet = new HashSet<>(Arrays.asList(dependApis));
  private volatile String initContent;

  /**
   * Null until init returns, and null again after each new init call, so gated APIs are blocked
   * while init is in flight.
   */
  private volatile BaseResult initResult;

  /**
   * Static and never cleared, unlike initResult, so a later failed init does not reset it.
   */
  private static volatile boolean initSuccess;
  private static volatile long initSuccessTimeMillis;

  public static long getInitSuccessTimeMillis() {
      return initSuccessTimeMillis;
  }

  /**
   * Returns true, after sending the error to Unity, when the API must be blocked.
   */
  private boolean initializeCheck(String api) {
    if (Results.isSuccess(initResult)) return false;
    if (Results.getRet(initResult) == NO_GOOGLRPLAY) return false;
    BaseResult result = new BaseResult();
    if (initResult == null) Results.error(result, -14, "未调用初始化接口");
    else Results.error(result, -14, JSON.toJSONString(initResult));
    CallBackEntity entity = new CallBackEntity();
    entity.setUrl(api);
    entity.setContent(JSON.toJSONString(result));
    PCSDK.getInstance().sendCB2Unity(JSON.toJSONString(entity));
    return true;
  }


  public static boolean isInitSuccess() {
      return initSuccess;
  }

  private boolean shouldCheckInitDepends(String api, String cb) {
    return apiSet.contains(api);
  }

  @Override
  public boolean intercept(String router, String cb) {
    if (INIT.equals(router)) {
      initResult = JSON.parseObject(cb, BaseResult.class);
      initContent = cb;
      if (Results.isSuccess(initResult) || Results.hasSameCode(initResult, NO_GOOGLRPLAY)) {
         initSuccessTimeMillis = System.currentTimeMillis();
         initSuccess = true;
      }
    }
    return super.intercept(router, cb);
  }

  @Override
  public boolean interceptBeforeRoute(String router, String cb) {
    if (INIT.equals(router)) {
      initResult = null;
      initContent = null;
      return super.interceptBeforeRoute(router, cb);
    }
    if (shouldCheckInitDepends(router, cb)) return initializeCheck(router);
    return super.interceptBeforeRoute(router, cb);
  }
}
