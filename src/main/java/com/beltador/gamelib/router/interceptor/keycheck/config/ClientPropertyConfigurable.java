/*
 * A property source fixed to the asset u8_developer_config.properties.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

public class ClientPropertyConfigurable extends PropertyConfigurable {

    public ClientPropertyConfigurable(Context context) {
        super(context, "u8_developer_config.properties");
    }
}
