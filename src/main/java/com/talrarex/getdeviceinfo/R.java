package com.talrarex.getdeviceinfo;

/**
 * Wrapper class for application resources.
 */
public final class R {

    /**
     * Private constructor to prevent instantiation.
     */
    private R() {
    }
}
