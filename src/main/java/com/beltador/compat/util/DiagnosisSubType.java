package com.beltador.compat.util;

/**
 * Integer codes for diagnosis subtypes; values are fixed and must stay distinct.
 */
public interface DiagnosisSubType {
    int SIGNAL = 0;
    int PROXY = 1;
    int DNS = 2;
    int PUBLIC_NET = 3;
    int ACCOUNT_SERVER = 4;
    int CDN_LINK = 5;
    int CDN_DOWNLOAD = 6;
    int GAME_GATE_DELAY = 7;
    int GAME_GATE_CHECK = 8;
}
