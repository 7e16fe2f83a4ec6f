/*
 * One check entry: a config string and a map of condition values, both empty by default.
 */
package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.HashMap;
import java.util.Map;

public class CheckRouterEntity {
    public String config = "";
    public Map<String, Object> condition = new HashMap<>();
}
