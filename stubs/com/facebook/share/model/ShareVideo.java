/*
 * Stand-in for Facebook sharing (com.facebook.android:facebook-share), whose servers can not be
 * reached here. Written from the project's callers: content goes to the Facebook app by a plain
 * send intent, and its activity result is the share result.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {
    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUrl() {
        return localUrl;
    }

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }
}
