package com.beltador.mulchannel;

public final class R {
    private R() {
    }
}
