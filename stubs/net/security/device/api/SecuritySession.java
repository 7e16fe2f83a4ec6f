/*
 * Stand-in for the Alibaba Cloud device-security SDK (net.security.device.api), not served by Maven Central:
 * a session answer, code 10000 with a session token, or an error code without one.
 */
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;

    public SecuritySession(int code, String session) {
        this.code = code;
        this.session = session;
    }
}
