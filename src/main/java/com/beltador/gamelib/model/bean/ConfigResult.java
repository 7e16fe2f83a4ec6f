/*
 * Server response that wraps a ServerConfig, which stays null when the config key is absent.
 */
package com.beltador.gamelib.model.bean;

public class ConfigResult extends BaseSvrResult {
    private ServerConfig config;

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}
