package com.dalmeto.gaid;

public final class R {
    private R() {
        // no instance
    }
}
