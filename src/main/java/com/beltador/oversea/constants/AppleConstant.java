/*
 * A URL-encoded scope string and the Apple authorize and token endpoints, held as mutable static
 * fields.
 */
package com.beltador.oversea.constants;

public class AppleConstant {
    public static String SCOPE = "name%20email";
    public static String AUTHURL = "https://appleid.apple.com/auth/authorize";
    public static String TOKENURL = "https://appleid.apple.com/auth/token";
}
