package com.talrarex.xpu;

/**
 * This class like {@link android.R} for some constant
 */
@SuppressWarnings("ALL")
public final class R {
    private R() {
    }
}
