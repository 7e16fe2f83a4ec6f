/*
 * Gives shared JSON key names and an abstract read-only view of a JSON string. The static factory
 * always builds a FastJsonParams from the string, and callers read values by key through
 * getString.
 */
package com.beltador.gamelib.constant;

import com.beltador.gamelib.constant.impl.FastJsonParams;

public abstract class JsonParams {

    public static final String YOUTH_MSG = "youth_msg";
    public static final String MOBILE_NETWORK = "mobileNetwork";

    public static final String RISK_TOKEN = "risk_token";

    public static final String ACCOUNT_TYPE = "accountType";
    public static final String NID = "nid";

    public static final String TOKEN = "token";
    public static final String REFRESH_TOKEN = "refreshToken";

    public static final String ID = "id";

    public static final String ACCOUNT = "account";

    public static final String EMAIL = "email";
    public static final String PHONE = "phone";
    public static final String VERIFY_CODE = "verifyCode";

    public static final String  LIST = "list";

    /**
     * Every JsonParams comes from here, so the FastJsonParams implementation is fixed at this one
     * point.
     */
    public static JsonParams of(String string) {
        return new FastJsonParams(string);
    }

    public abstract String getString(String key);

    /**
     * The base version returns false for any keys, including none. It reports a real presence
     * check only when a subclass overrides it.
     */
    public boolean contains(String... keys) {
        return false;
    }

}
