/*
 * Lower-case field name strings for server data. REFRESH_TOKEN here is "refreshtoken", while
 * JsonParams uses "refreshToken". The two sets cannot be swapped, because the keys differ in case.
 */
package com.beltador.gamelib.constant;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public interface ServerField {

    String TOKEN = "token";
    String REFRESH_TOKEN = "refreshtoken";

    String NID = "nid";

    String TYPE = "type";

    String PHONE = "phone";

    String EMAIL = "email";

    String ACCOUNT = "account";

    String PASSWORD = "password";

    String DEVICE = "device";

    String CHANNEL = "channel";

    String DEVICE_TOKEN = "devicetoken";

    String EXTRA = "extra";

    String CODE = "code";

}
