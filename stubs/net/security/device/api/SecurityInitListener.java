/*
 * Stand-in for the Alibaba Cloud device-security SDK (net.security.device.api), not served by Maven Central:
 * the init callback.
 */
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
