/*
 * Stand-in for Facebook sharing (com.facebook.android:facebook-share), whose servers can not be
 * reached here. Written from the project's callers: content goes to the Facebook app by a plain
 * send intent, and its activity result is the share result.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}
