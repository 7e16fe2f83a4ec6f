/*
 * Blocks a route when an SDK key it needs is not configured in the app. Rules are loaded from the
 * JSON files in the key_config asset folder; each file maps route patterns to entities that hold
 * optional conditions on the callback JSON and a list of aliases. Each alias names keys looked up
 * in a Configurable source, such as meta-data, client properties, string resources or sources
 * defined in the files. The first route seen before loading is held and replayed once a background
 * thread has loaded the rules; later routes are checked synchronously.
 */
package com.beltador.gamelib.router.interceptor;

import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.contentEquals;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.contentMatches;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.evaluateJsonValue;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.isEmpty;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.isWrapperType;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.keyNotConfigured;
import static com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil.mergeConfig;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil;
import com.beltador.gamelib.router.interceptor.keycheck.Configurable;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckKeyConfig;
import com.beltador.gamelib.router.interceptor.keycheck.bean.CheckRouterEntity;
import com.beltador.gamelib.router.interceptor.keycheck.bean.ConfigDefine;
import com.beltador.gamelib.router.interceptor.keycheck.bean.SdkConfig;
import com.beltador.gamelib.router.interceptor.keycheck.config.ClientPropertyConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.MetaDataConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.ResConfigurable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckKeyInterceptor extends NoneInterceptor {

  /**
   * Splits comma lists and trims spaces around the commas, so "a , b" gives a and b.
   */
  private static final String COMMA_SPLIT = "\\s*,\\s*";

  private static final List<String> unCheckedRouters =
      Arrays.asList(
          "papersdk://api/game/init"
      );

  /**
   * Set only when initConfiguration ends; volatile so routing threads see that the background load
   * has finished.
   */
  private volatile boolean init;

  /**
   * Keyed by source type name; defines merged later replace a built-in source that has the same
   * name.
   */
  private final Map<String, Configurable> configurableMap = new HashMap<>();
  /**
   * Maps a route to the api key it matched, which is the route itself for an exact hit, so later
   * lookups skip the regex scan; misses are not cached.
   */
  private final Map<String, String> routeKeyCache = new HashMap<>();
  private final CheckKeyConfig config = new CheckKeyConfig();

  private void buildinConfigurable(Application application) {
    configurableMap.put("meta-data", MetaDataConfigurable.getInstance(application));
    configurableMap.put("property", new ClientPropertyConfigurable(application));
    configurableMap.put("res-string", new ResConfigurable(application, "string"));
  }

  private boolean checkConfigurationConditions(final JSONObject json, final CheckRouterEntity e) {
    if (isEmpty(e.condition)) return true;

    Map<String, Object> condition = e.condition;
    // Values are regex patterns unless _regex is "false". Values accepted by isWrapperType are
    // compared for equality in either mode, and keys starting with an underscore, like _regex and
    // _source, are skipped.
    boolean isRegex = true;
    if (condition.containsKey("_regex"))
      isRegex = Boolean.parseBoolean(String.valueOf(condition.get("_regex")));
    boolean match = true;
    for (Map.Entry<String, Object> entry : condition.entrySet()) {
      String key = entry.getKey();
      if (key.startsWith("_")) continue;
      Object actualValue = entry.getValue();
      Object value = evaluateJsonValue(json, key);
      match &=
          isWrapperType(actualValue) || !isRegex
              ? contentEquals(value, actualValue)
              : contentMatches(value, actualValue);
    }
    return match;
  }

  /**
   * Returns true as soon as any key of any resolved alias is unconfigured; aliases absent from
   * configurations or without keys add nothing.
   */
  private boolean checkConfigurationKeys(String route, CheckRouterEntity e) {
    String[] combineKeys = e.config.split(COMMA_SPLIT);
    HashSet<String> keys = new HashSet<>();
    for (String key : combineKeys) {
      keys.addAll(getRealAlias(key));
    }
    for (String key : keys) {
      SdkConfig sdkConfig = config.configurations.get(key);
      if (sdkConfig == null || sdkConfig.keys == null) continue;
      for (String configKey : sdkConfig.keys) {
        Configurable configurable = configurableMap.get(sdkConfig.type);
        if (keyNotConfigured(configurable, configKey, route)) return true;
      }
    }
    return false;
  }

  /**
   * Tries the cache first, then an exact key, then the first key in iteration order that the route
   * matches as a regex; returns null if none match.
   */
  private List<CheckRouterEntity> getCheckKeyEntities(final String router) {
    if (router == null) return null;
    Map<String, List<CheckRouterEntity>> apis = config.api;
    if (isEmpty(apis)) return null;
    String regex = routeKeyCache.get(router);
    if (regex != null) return apis.get(regex);
    List<CheckRouterEntity> entities = apis.get(router);
    if (entities != null) {
      routeKeyCache.put(router, router);
      return entities;
    }
    for (String reg : apis.keySet()) {
      if (router.matches(reg)) {
        routeKeyCache.put(router, reg);
        return apis.get(reg);
      }
    }
    return null;
  }

  /**
   * The synchronized method and the init flag together mean loading runs at most once; if listing
   * the folder fails, init is still set with whatever was loaded.
   */
  private synchronized void initConfiguration() {
    if (init) return;
    Application application = PCSDK.getInstance().getApplication();
    buildinConfigurable(application);
    try {
      readConfigFromAsset(application);
    } catch (IOException e) {
      e.printStackTrace();
    }
    init = true;
  }

  /**
   * Only the first entity whose conditions match is used. The route is blocked if that entity
   * finds a missing key; it passes otherwise, or when no entity matches.
   */
  private boolean interceptActual(String router, String cb) {
    List<CheckRouterEntity> entities = getCheckKeyEntities(router);
    if (entities == null || entities.isEmpty()) return false;
    JSONObject json = JSON.parseObject(cb);
    for (CheckRouterEntity e : entities) {
      if (!checkConfigurationConditions(json, e)) continue;
      if (checkConfigurationKeys(router, e)) return true;
      break;
    }
    PGLog.d("check key success");
    return false;
  }

  /**
   * Tags each SdkConfig and condition map with the file name under _source, and expands the api
   * keys with getCompletionRoute in their original order, before merging into the shared config.
   */
  private void mergeAssetConfig(Application application, String folder, String file)
      throws IOException {
    String path = folder + "/" + file;
    InputStream inputStream = application.getAssets().open(path);
    CheckKeyConfig config =
        JSON.parseObject(inputStream, new TypeReference<CheckKeyConfig>() {}.getType());
    Iterator<Map.Entry<String, SdkConfig>> iterator = config.configurations.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, SdkConfig> e = iterator.next();
      e.getValue()._source = file;
    }
    Map<String, List<CheckRouterEntity>> replace = new LinkedHashMap<>();
    Iterator<Map.Entry<String, List<CheckRouterEntity>>> it = config.api.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, List<CheckRouterEntity>> e = it.next();
      String key = CheckKeyUtil.getCompletionRoute(e.getKey());
      List<CheckRouterEntity> value = e.getValue();
      if (!isEmpty(value)) {
        for (CheckRouterEntity entity : value) {
          if (entity.condition != null) entity.condition.put("_source", file);
        }
      }
      replace.put(key, value);
    }
    config.api = replace;
    mergeConfig(this.config, config);
  }

  /**
   * Runs after every file is merged, so a define from any file is visible to all aliases.
   */
  private void mergeConfigDefines(Context context) {
    Iterator<Map.Entry<String, ConfigDefine>> iterator = config.define.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, ConfigDefine> e = iterator.next();
      ConfigDefine define = e.getValue();
      configurableMap.put(e.getKey(), Configurable.create(context, define.type, define.path));
    }
  }

  private void readConfigFromAsset(Application application) throws IOException {
    AssetManager assets = application.getAssets();
    String path = "key_config";
    String[] files = assets.list(path);
    // Sorting by name fixes the order in which files are merged; a file that fails to open is
    // skipped.
    Arrays.sort(files);
    if (isEmpty(files)) return;
    for (String file : files) {
      if (!file.endsWith(".json")) continue;
      try {
        mergeAssetConfig(application, path, file);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    mergeConfigDefines(application);
  }

  /**
   * Replays the held route through PCRouter on the caller's looper, or on the main looper if the
   * calling thread has none, once loading is done.
   */
  private void startInitializedThread(String router, String cb) {
      Looper looper = Looper.myLooper();
      if (looper == null) looper = Looper.getMainLooper();
      final Handler handler = new Handler(looper);
      new Thread(() -> {
          initConfiguration();
          handler.post(() -> PCRouter.router(router, cb));
      }).start();
  }

  /**
   * Follows combine lists recursively and keeps only aliases that have a type; e.g. if x has no
   * type and combines typed y and z, the result is {y, z}.
   */
  public HashSet<String> getRealAlias(String alias) {
    HashSet<String> set = new HashSet<>();
    SdkConfig config = this.config.configurations.get(alias);
    if (config == null) return set;
    if (!isEmpty(config.type)) set.add(alias);
    if (isEmpty(config.combine)) return set;
    String[] heads = config.combine.split(COMMA_SPLIT);
    for (String head : heads) {
      set.addAll(getRealAlias(head));
    }
    return set;
  }

  @Override
  public boolean interceptBeforeRoute(String router, String cb) {
      for (String key : unCheckedRouters) {
          if (key.matches(router)) {
              return false;
          }
      }
    // Returning true holds this first route until startInitializedThread replays it.
    if (!init) {
        startInitializedThread(router, cb);
        return true;
    }
    return interceptActual(router, cb);
  }
}
