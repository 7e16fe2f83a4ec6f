/*
 * Int codes 1 through 5 for the ways an account is registered or signed in.
 */
package com.beltador.gamelib.constant;

public @interface RegisterType {

    int VERIFY_CODE = 1;
    int PASSWORD = 2;
    int PHONE_AUTH = 3;
    int THIRD_PARTY = 4;
    int REFRESH_TOKEN = 5;

}
