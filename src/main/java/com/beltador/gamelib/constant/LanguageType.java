/*
 * Int codes for supported languages, numbered from 0 with English first.
 */
package com.beltador.gamelib.constant;

public @interface LanguageType {

    int ENGLISH = 0;
    int Simplified_Chinese = 1;
    int Traditional_Chinese = 2;
    int KOREAN = 3;

}
