package com.beltador.gamelib.Plugin.base;

/**
 * Common type of every plugin that PluginFactory loads.
 */
public interface IPlugin {
    /**
     * Matched by exact method name; true only for methods this plugin provides itself.
     */
    boolean isSupportMethod(String methodName);
}
