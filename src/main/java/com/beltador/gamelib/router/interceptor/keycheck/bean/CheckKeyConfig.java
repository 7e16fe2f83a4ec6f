/*
 * Holds the key-check maps: ConfigDefine entries, SdkConfig entries and lists of CheckRouterEntity
 * keyed by string, each empty by default.
 */
package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckKeyConfig {
    public Map<String, ConfigDefine> define = new HashMap<>();
    public Map<String, SdkConfig> configurations = new HashMap<>();
    public Map<String, List<CheckRouterEntity>> api = new HashMap<>();
}
