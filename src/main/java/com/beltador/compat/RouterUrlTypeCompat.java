package com.beltador.compat;

/**
 * papersdk://api 格式的路由
 */
public class RouterUrlTypeCompat {
    /**
     * 登录失效
     */
    public static final String LOGIN_INVALID = "papersdk://api/account/login/invalid";
}
