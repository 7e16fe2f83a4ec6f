/*
 * Int codes 1 through 5 for plugin kinds: user, pay, push, share and analytics.
 */
package com.beltador.gamelib.constant;

public @interface PluginType {
    int USER = 1;
    int PAY = 2;
    int PUSH = 3;
    int SHARE = 4;
    int ANALYTICS = 5;
}
