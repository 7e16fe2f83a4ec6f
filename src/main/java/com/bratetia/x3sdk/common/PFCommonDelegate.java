/*
 * Receives the events that PFCommonBridge.onAndroidCallback forwards, with the arguments passed
 * through unchanged.
 */
package com.bratetia.x3sdk.common;

public interface PFCommonDelegate {
    void OnAndroidCallback(int type, int type1, int code, String result, boolean once);
}
