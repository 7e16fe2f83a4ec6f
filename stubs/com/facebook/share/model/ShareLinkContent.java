/*
 * Stand-in for Facebook sharing (com.facebook.android:facebook-share), whose servers can not be
 * reached here. Written from the project's callers: content goes to the Facebook app by a plain
 * send intent, and its activity result is the share result.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Uri contentUrl, String quote) {
        this.contentUrl = contentUrl;
        this.quote = quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, quote);
        }
    }
}
