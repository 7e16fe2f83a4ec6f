package com.dalmeto.oaid;

public final class R {
    private R() {
        // no instance
    }
}
