/*
 * Stores whether the user agreed to the privacy agreement as a boolean preference under one fixed
 * key; it reads false until set.
 */
package com.beltador.compat;

import com.beltador.gamelib.PCPrefer;

/**
 * @hide
 */
public class CommonSharedPrefer {

    private static final String USER_PRIVACY_AGREEMENT = "agree_to_user_privacy_agreement";

    public static boolean isAgreeToPrivacyAgreement() {
        return PCPrefer.getBoolean(USER_PRIVACY_AGREEMENT, false);
    }

    public static void setAgreeToPrivacyAgreement(boolean set) {
        PCPrefer.setBoolean(USER_PRIVACY_AGREEMENT, set);
    }

}
