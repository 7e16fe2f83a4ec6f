/*
 * Fallback for an unrecognised source type. Every key reports missing, and location() returns
 * type/path, so error messages show what was requested.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

public class UndefinedConfigurable implements Configurable {
    String type;
    String path;

    public UndefinedConfigurable(String type, String path) {
        this.type = type;
        this.path = path;
    }

    @Override
    public boolean isConfigured(String key) {
        return false;
    }

    @Override
    public String location() {
        return type + "/" + path;
    }
}
