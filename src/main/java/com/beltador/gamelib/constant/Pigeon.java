package com.beltador.gamelib.constant;

/**
 * Paths relative to the configured server URL.
 */
public interface Pigeon {

    /** 账号 - 登录 */
    String LOGIN = "/v1/login";

    /** 账号 - 注册 */
    String REG_ACCOUNT = "/v1/regaccount";

}
