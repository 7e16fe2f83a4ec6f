/*
 * A thread-safe map from a route to the callback route chosen for it: setInterception fills it,
 * and subclasses read or remove entries as results arrive.
 */
package com.beltador.gamelib.router.interceptor;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MapInterceptor implements RouterInterceptor {
  private final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

  public boolean contains(String router) {
    return map.containsKey(router);
  }

  public String get(String router) {
    return map.get(router);
  }

  public String put(String router, String callback) {
    return map.put(router, callback);
  }

  public String remove(String router) {
    return map.remove(router);
  }

  @Override
  public void setInterception(String router, String selectedCallback, String remark) {
    // A second call for the same route replaces the earlier callback.
    map.put(router, selectedCallback);
  }
}
