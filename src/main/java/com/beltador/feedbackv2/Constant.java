/*
 * Holds the ParentType codes 0, 1 and 2; fields declared in an annotation type are implicitly
 * static constants.
 */
package com.beltador.feedbackv2;

public class Constant {

    public @interface ParentType {
        int ACCOUNT_SYSTEM = 1;
        int GAME_SERVER = 2;
        /** 本地网路 */
        int LOCAL_NETWORK = 0;
    }

}
