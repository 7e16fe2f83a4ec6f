/*
 * The contract for SDK components whose init PluginManager calls.
 */
package com.beltador.gamelib.Plugin;

public interface PluginHolder {

    public void init();

}
