package com.beltador.compat.entities;

import com.beltador.eki_library.annotation.ParseData;
import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Response bean that carries a ServerConfigCompat under the config property, alongside the fields
 * of BaseSvrResult.
 */
@ParseData
public class ConfigResultCompat extends BaseSvrResult {
    private ServerConfigCompat config;

    public ServerConfigCompat getConfig() {
        return config;
    }

    public void setConfig(ServerConfigCompat config) {
        this.config = config;
    }
}
