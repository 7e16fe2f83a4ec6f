/*
 * Shared login constants: three groups of region codes, the Korean language code, and two contract
 * URL prefixes that end in a lang parameter waiting for a language code.
 */
package com.beltador.login;

public class Constants {

    public static final String[] TW_REGION = {"69","75","81"};

    public static final String[] JP_REGION = {"67","73","79"};

    public static final String[] KO_REGION = {"68","74","80"};

    public static final String KOREAN_ABBR = "ko";

    public static final String PROTOCOL_ONE = "https://account.publisher.example/contract?key=userContract&lang=";

    public static final String PROTOCOL_TWO= "https://account.publisher.example/contract?key=privacyContract&lang=";

}
