/*
 * Plain holder of a type string and a path string, both null by default.
 */
package com.beltador.gamelib.router.interceptor.keycheck.bean;

public class ConfigDefine {
    public String type;
    public String path;
}
