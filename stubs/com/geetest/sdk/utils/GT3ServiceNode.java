/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), not served by Maven Central: the service region.
 */
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA,
    NODE_NORTH_AMERICA
}
