/*
 * Int codes for an authentication state. Value 1 is not used, so the codes are 0, 2, 3 and 4.
 */
package com.beltador.gamelib.constant;

public @interface AuthStatus {

    int NONE = 0;
    int ING = 2;
    int SUCCESS = 3;
    int FAILED = 4;

}
