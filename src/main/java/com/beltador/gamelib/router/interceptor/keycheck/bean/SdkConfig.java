/*
 * Plain holder of a type that defaults to empty, a combine string, a list of keys and a source
 * marker.
 */
package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {
    public String type = "";
    public String combine;
    public List<String> keys = new ArrayList<>();

    /**
     * 声明配置所在源的标记
     */
    public String _source;

}
